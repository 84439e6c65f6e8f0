package br.com.cymero.binoculo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
public abstract class ItenListActivity extends BaseActivity {
    RecyclerView listItens;
    RecycleItenAdapter adapter;
    ArrayList<Iten> itens = new ArrayList<>();
    Toolbar toolbar;

    protected abstract String getTitulo();

    protected abstract void requestItens(ItenDao itenDao, CallListener<ItenRequest> callListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View thisView = getLayoutInflater().inflate(R.layout.activity_iten_list, frameLayout);
        toolbar = (Toolbar) thisView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle(getTitulo());
        toolbar.setNavigationIcon(R.drawable.nav_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        setSupportActionBar(toolbar);

        listItens = (RecyclerView) thisView.findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listItens.setLayoutManager(llm);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.person) {
            intent = new Intent(getApplication(), PersonActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(PersonActivity.ESCOLHA, PersonActivity.TODOS);
            startActivity(intent);
        }

        if (id == R.id.chat) {
            intent = new Intent(getApplication(), MessageWriteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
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
