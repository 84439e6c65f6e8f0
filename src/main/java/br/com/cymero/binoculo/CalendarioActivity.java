package br.com.cymero.binoculo;

import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.request.ItenRequest;

/**
 * Drawer section listing the cards of the school calendar's events.
 */
public class CalendarioActivity extends ItenListActivity {

    @Override
    protected String getTitulo() {
        return "CALENDÁRIO";
    }

    @Override
    protected void requestItens(ItenDao itenDao, CallListener<ItenRequest> callListener) {
        itenDao.getCalendario(callListener);
    }
}
