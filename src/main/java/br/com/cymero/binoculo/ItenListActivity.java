package br.com.cymero.binoculo;

import android.os.Bundle;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.RecycleItenAdapter;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.Iten;
import br.com.cymero.binoculo.model.request.ItenRequest;

import java.util.ArrayList;

/**
 * Drawer section that lists the cards of one ItenDao call; subclasses give the title and the call.
 */
public abstract class ItenListActivity extends ToolbarListActivity {
    RecycleItenAdapter adapter;
    ArrayList<Iten> itens = new ArrayList<>();

    protected abstract void requestItens(ItenDao itenDao, CallListener<ItenRequest> callListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RecycleItenAdapter(this, itens);
        listItens.setAdapter(adapter);
    }

    /**
     * Reloads on every start, so a child chosen in PersonActivity or a new avatar shows on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adapter.updateUser();
        getData();
    }

    protected void getData() {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getData();
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener<ItenRequest> callListener = new CallListener<ItenRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(ItenRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    itens.clear();
                    if (response.getItens() != null) {
                        itens.addAll(response.getItens());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        requestItens(new ItenDao(getBaseContext()), callListener);
    }
}
