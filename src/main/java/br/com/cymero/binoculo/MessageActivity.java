package br.com.cymero.binoculo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.RecycleMessageAdapter;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.RecadoDao;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.MessageRequest;

import java.util.ArrayList;

/**
 * Lists the messages (recados); a tapped one is marked read and opened in MessageWriteActivity.
 */
public class MessageActivity extends ToolbarListActivity {
    RecycleMessageAdapter adapter;
    ArrayList<Message> itens = new ArrayList<>();

    @Override
    protected String getTitulo() {
        return "RECADOS";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new RecycleMessageAdapter(this, itens);
        listItens.setAdapter(adapter);
        adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            @Override
            public void onClickListener(View view, int position) {
                Message message = itens.get(position);
                new RecadoDao(getBaseContext()).addLido(new CallListener<BaseRequest>(getBaseContext(), null, null), message.getId());
                Intent intent = new Intent(getApplication(), MessageWriteActivity.class);
                intent.putExtra("br.com.devmaker.seb.MessageWriteActivity.Message", message);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every start, so a message read in MessageWriteActivity loses its unread marker.
     */
    @Override
    protected void onStart() {
        super.onStart();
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

        CallListener<MessageRequest> callListener = new CallListener<MessageRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(MessageRequest response) {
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
        new RecadoDao(getBaseContext()).getRecadosMobile(callListener);
    }
}
