package br.com.cymero.binoculo;

import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.request.ItenRequest;

/**
 * Drawer section listing the agenda cards (daily routine) of the chosen child or children.
 */
public class AgendaActivity extends ItenListActivity {

    @Override
    protected String getTitulo() {
        return "AGENDA";
    }

    @Override
    protected void requestItens(ItenDao itenDao, CallListener<ItenRequest> callListener) {
        itenDao.getAgenda(callListener);
    }
}
