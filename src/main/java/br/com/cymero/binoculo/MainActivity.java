/*
 * Shows the home feed: a vertical list of summary rows followed by the items the server returns.
 * The summary rows are a new-message count (type 99), the material list (98) and the performance
 * report (97). Each start refreshes through a fixed chain: getDataUser, then getDataMaterial, then
 * getData. Every step moves on whether its call succeeds or fails. Pull-to-refresh runs a quieter
 * chain, getDataMaterialSwipe then getDataSwipe, which stops the spinner and offers a retry on
 * error. Clicks on summary rows open the matching screen.
 */
package br.com.cymero.binoculo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.RecycleItenAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.dao.webservice.ListaMaterialDao;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Iten;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.ItenRequest;
import br.com.cymero.binoculo.model.request.ListaMaterialRequest;
import br.com.cymero.binoculo.model.request.UserRequest;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    SwipeRefreshLayout swipe;
    RecyclerView listItens;
    RecycleItenAdapter adapter;
    /**
     * Feed rows given to the adapter; getData and getDataSwipe clear and refill this same list,
     * then call notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<Iten> itens = new ArrayList<>();
    Toolbar toolbar;
    View thisView;
    RelativeLayout recadonovo;

    /**
     * Stored user loaded in onCreate; the row click handler reads its children to choose between
     * the report screen and the child picker.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launch from a notification: the notification with id 9999 is cancelled, and if no user
        // is stored locally the app opens LoginActivity, finishes this task's activities and
        // returns before any layout is built.
        if (getIntent().hasExtra("notificacao")) {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(9999);
            User user = (User) new LocalDbImplement(this).getDefault(User.class);
            if (user == null) {
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finishAffinity();
                return;
            }
        }
        // The layout is inflated into the inherited frameLayout instead of being set as content
        // view, so it sits inside the base activity's drawer, which the toolbar's navigation icon
        // opens.
        thisView = getLayoutInflater().inflate(R.layout.activity_main, frameLayout);
        toolbar = (Toolbar) thisView.findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.nav_menu);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            setSupportActionBar(toolbar);
        }

        //floating button
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.lavem);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(getApplication(), LaVemActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataMaterialSwipe();
            }
        });

        listItens = (RecyclerView) thisView.findViewById(R.id.list);
        listItens.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listItens.setLayoutManager(llm);

        // A child's local file path is set only when localFile(idAluno) returns a non-empty
        // string, and the user is saved back so later reads of the stored user see those paths.
        user = (User) new LocalDbImplement(this).getDefault(User.class);
        for (Filho f : user.getFilhos()) {
            String localFile = f.localFile(f.getIdAluno());
            if (!localFile.isEmpty()) {
                f.setLocalFile(localFile);
            }
        }
        new LocalDbImplement(this).save(user);

        //setando o adapter no recycleview
        setAdapter();
    }

    /**
     * Builds the adapter over itens and routes clicks by row type: 99 opens MessageActivity and 98
     * opens MaterialActivity, both with feed=true, and 97 opens the performance report; other
     * types do nothing.
     */
    private void setAdapter() {
        adapter = new RecycleItenAdapter(this, itens);
        listItens.setAdapter(adapter);
        adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
            @Override
            public void onClickListener(View view, int position) {
                if (itens.get(position).getType() == 99) {
                    Intent intentRecado = new Intent(getApplication(), MessageActivity.class);
                    intentRecado.putExtra("feed", true);
                    intentRecado.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentRecado);
                } else if (itens.get(position).getType() == 98) {
                    Intent intentMaterial = new Intent(getApplication(), MaterialActivity.class);
                    intentMaterial.putExtra("feed", true);
                    intentMaterial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMaterial);
                } else if (itens.get(position).getType() == 97) {
                    // With exactly one child the report opens directly, but only if that child's
                    // isFundamental is "1"; otherwise a toast says it cannot be shown. With zero
                    // or several children PersonActivity opens in INDIVIDUAL mode for a result
                    // with request code 999.
                    if (user.getFilhos().size() == 1) {
                        Filho f = user.getFilhos().get(0);
                        if ("1".equalsIgnoreCase(f.getIsFundamental())) {
                            Intent intent;
                            intent = new Intent(getApplication(), ParecerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(ParecerActivity.FILHO, f);
                            startActivity(intent);
                        } else
                            Toast.makeText(getBaseContext(), "Não é possível exibir parecer de desempenho", Toast.LENGTH_LONG).show();

                    } else {
                        Intent intentPerson = new Intent(getApplication(), PersonActivity.class);
                        intentPerson.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentPerson.putExtra(PersonActivity.ESCOLHA, PersonActivity.INDIVIDUAL);
                        startActivityForResult(intentPerson, 999);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start refreshes the adapter's user and redraws, then runs the getDataUser chain
        // unless the inherited activityResult flag is set; the flag is cleared afterwards, so only
        // that one start skips the reload.
        if (adapter != null) {
            adapter.updateUser();
            adapter.notifyDataSetChanged();
        }

        if (!activityResult)
            getDataUser();

        activityResult = false;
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

    /**
     * Last step of the start chain; the dialog callback's positive button calls getData again, its
     * negative does nothing.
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

        CallListener callListener = new CallListener<ItenRequest>(this, "Buscando dados", onDialogButtonClick) {
            @Override
            public void onResponse(ItenRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    itens.clear();
                    // The message-count row is added only when the count is present and not "0". A
                    // count of "1" gives the singular label; any other value is used as is, so "3"
                    // gives "3 NOVOS RECADOS".
                    if (response.getCountRecados() != null && !"0".equalsIgnoreCase(response.getCountRecados())) {
                        if ("1".equalsIgnoreCase(response.getCountRecados())) {
                            itens.add(new Iten("1 NOVO RECADO", 99));
                        } else {
                            itens.add(new Iten(response.getCountRecados() + " NOVOS RECADOS", 99));
                        }
                    }

                    // Material and report rows are added only when their flag is "1" (case
                    // ignored), and server items come last, so summary rows stay at the top in the
                    // order 99, 98, 97.
                    if ("1".equalsIgnoreCase(response.getListaMaterial())) {
                        itens.add(new Iten("", 98));
                    }

                    if ("1".equalsIgnoreCase(response.getParecerDesempenho())) {
                        itens.add(new Iten("", 97));
                    }

                    if (response != null && response.getItens() != null && response.getItens().size() > 0) {
                        itens.addAll(response.getItens());
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    // On an unsuccessful response the list is already empty and the server's
                    // exception text is shown.
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
            }
        };
        new ItenDao(this).getFeed(callListener);
    }

    /**
     * Middle step of the start chain; the material response itself is not used here, and success
     * and error both continue to getData, so a failing material call never blocks the feed.
     */
    protected void getDataMaterial() {
        CallListener callListener = new CallListener<ListaMaterialRequest>(this, "Buscando dados", null) {
            @Override
            public void onResponse(ListaMaterialRequest response) {
                super.onResponse(response);
                getData();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                getData();
            }
        };
        new ListaMaterialDao(getBaseContext()).getAlunoLista(callListener);
    }

    /**
     * First step of the start chain: on success the first user in the response is saved as the
     * stored user; on a network error the stored user is kept and the chain still continues.
     */
    protected void getDataUser() {
        CallListener callListener = new CallListener<UserRequest>(this, "Buscando dados", null) {
            @Override
            public void onResponse(UserRequest response) {
                super.onResponse(response);
                new LocalDbImplement(getBaseContext()).save(response.getUsers().get(0));
                getDataMaterial();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                getDataMaterial();
            }


        };
        new UserDao(getBaseContext()).getAluno(callListener);
    }

    /**
     * Pull-to-refresh entry with the same material-then-feed order as the start chain, but with no
     * progress message and no dialog callback.
     */
    protected void getDataMaterialSwipe() {
        CallListener callListener = new CallListener<ListaMaterialRequest>(this, null, null) {
            @Override
            public void onResponse(ListaMaterialRequest response) {
                super.onResponse(response);
                getDataSwipe();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                getDataSwipe();
            }
        };
        new ListaMaterialDao(getBaseContext()).getAlunoLista(callListener);
    }

    /**
     * Rebuilds the feed the same way as getData; the spinner is stopped on every path, and a
     * network error shows a Snackbar whose action repeats only this feed call.
     */
    protected void getDataSwipe() {
        CallListener callListener = new CallListener<ItenRequest>(this, null, null) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                swipe.setRefreshing(false);
                Snackbar snackbar = Snackbar.make(listItens, "Problema de conexão", Snackbar.LENGTH_LONG)
                        .setAction("Tentar novamente", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDataSwipe();
                            }
                        });
                snackbar.show();
            }

            @Override
            public void onResponse(ItenRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    itens.clear();
                    if (response.getCountRecados() != null && !"0".equalsIgnoreCase(response.getCountRecados())) {
                        if ("1".equalsIgnoreCase(response.getCountRecados())) {
                            itens.add(new Iten("1 NOVO RECADO", 99));
                        } else {
                            itens.add(new Iten(response.getCountRecados() + " NOVOS RECADOS", 99));
                        }
                    }

                    if ("1".equalsIgnoreCase(response.getListaMaterial())) {
                        itens.add(new Iten("", 98));
                    }

                    if ("1".equalsIgnoreCase(response.getParecerDesempenho())) {
                        itens.add(new Iten("", 97));
                    }

                    if (response != null && response.getItens() != null && response.getItens().size() > 0) {
                        itens.addAll(response.getItens());
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                }
                swipe.setRefreshing(false);
            }
        };
        new ItenDao(getBaseContext()).getFeed(callListener);

    }
}
