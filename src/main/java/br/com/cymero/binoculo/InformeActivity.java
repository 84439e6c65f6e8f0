package br.com.cymero.binoculo;

import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.request.ItenRequest;

/**
 * Drawer section listing the cards of the school's notices (informes).
 */
public class InformeActivity extends ItenListActivity {

    @Override
    protected String getTitulo() {
        return "INFORME";
    }

    @Override
    protected void requestItens(ItenDao itenDao, CallListener<ItenRequest> callListener) {
        itenDao.getInforme(callListener);
    }
}
