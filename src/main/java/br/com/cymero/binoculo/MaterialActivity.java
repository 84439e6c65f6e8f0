/*
 * Shows the student's material list and lets the user mark changes and send the list back.
 * onCreate builds the list and hides the send button, then getData loads the items. onStart
 * attaches a fresh adapter over the shared itens list. Any row click reveals the send button and
 * sets edit, which makes leaving ask for confirmation. The list is reloaded after a successful
 * send.
 */
package br.com.cymero.binoculo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.RecycleMaterialAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ListaMaterialDao;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.ListaMaterialAluno;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.ListaMaterialRequest;

import java.util.ArrayList;

public class MaterialActivity extends BaseActivity {
    RecyclerView listItens;
    RecycleMaterialAdapter adapter;
    /**
     * Shared by the adapter, getData and sendData: getData refills it in place, and sendData posts
     * its current contents.
     */
    ArrayList<ListaMaterialAluno> itens = new ArrayList<>();
    Toolbar toolbar;
    FloatingActionButton send;
    /**
     * Set by any row click and cleared by onStart or a successful send; while it is true, going
     * back asks before closing.
     */
    boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.voltar);
            setSupportActionBar(toolbar);
        }

        listItens = (RecyclerView) findViewById(R.id.list);
        listItens.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listItens.setLayoutManager(llm);

        send = (FloatingActionButton) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendData();
            }
        });

        // The send button stays hidden until the first row click, so nothing is sent before an
        // edit.
        send.setVisibility(View.GONE);

        getData();
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits a non-cancelable dialog asks for confirmation: "Sim" dismisses and
        // finishes, "Não" only dismisses and stays on the screen.
        if (edit) {

            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("Você não salvou suas alterações. Confima sair?");

            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Não", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start clears edit and builds a new adapter over itens, whose click listener only
        // reveals the send button and marks the screen as edited.
        edit = false;
        adapter = new RecycleMaterialAdapter(this, itens);
        listItens.setAdapter(adapter);
        adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            @Override
            public void onClickListener(View view, int position) {
                send.setVisibility(View.VISIBLE);
                edit = true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        User user = (User) new LocalDbImplement(this).getDefault(User.class);
        if (user.getFilhos().size() == 1)
            getMenuInflater().inflate(R.menu.menu_main, menu);
        else
            getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        // The toolbar back arrow goes through onBackPressed so it gets the same unsaved-changes
        // check.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.chat) {
            intent = new Intent(getApplication(), MessageWriteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog callback's positive button calls getData again. The list is cleared before
     * anything else, so a failed response leaves it empty and shows the error text. The adapter
     * null check covers a response that arrives before onStart has built an adapter.
     */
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

        CallListener callListener = new CallListener<ListaMaterialRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(ListaMaterialRequest response) {
                itens.clear();
                super.onResponse(response);
                if (response.success()) {
                    if (response != null && response.getItens() != null && response.getItens().size() > 0) {
                        itens.addAll(response.getItens());
                    }
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        };
        new ListaMaterialDao(getBaseContext()).getAlunoLista(callListener);
    }



    /**
     * Posts the whole itens list through addAlunoMaterial; the retry dialog's positive button
     * resends the list as it stands at that moment.
     */
    protected void sendData() {
        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                sendData();
            }

            @Override
            public void onNegativeClick() {
            }
        };

        CallListener callListener = new CallListener<BaseRequest>(this, "Enviando dados", onDialogButtonClick) {
            @Override
            public void onResponse(BaseRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    // Only a successful send clears edit, so a failed one still warns on leaving.
                    // The list is then reloaded from the server to show what was saved.
                    edit = false;
                    getData();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }

            }
        };

        new ListaMaterialDao(getBaseContext()).addAlunoMaterial(callListener, itens);
    }
}
