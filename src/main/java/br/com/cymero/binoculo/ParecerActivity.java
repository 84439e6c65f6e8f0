/*
 * Shows a vertical list of Parecer items for the Filho passed in the launching Intent. onCreate
 * reads that Filho and starts two web calls through ItenDao. getData loads the items into the
 * shared itens list. getDataView sends a view notice and reacts only to failure. The adapter that
 * wraps itens is built in onStart, so a load reply refreshes the list only when the adapter
 * already exists. The toolbar menu opens PersonActivity or MessageWriteActivity.
 */
package br.com.cymero.binoculo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.RecycleParecerAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.ItenDao;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.Parecer;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.ParecerRequest;

import java.util.ArrayList;

public class ParecerActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller puts a serializable Filho; an exception thrown while
     * reading it or starting the requests makes onCreate finish the activity.
     */
    public static final  String  FILHO ="br.com.devmaker.seb.ParecerActivity.FILHO";


    /**
     * Shared state: the load callback appends to this list and onStart hands it to the adapter; it
     * starts empty so the adapter always gets a non-null list.
     */
    ArrayList<Parecer> itens = new ArrayList<>();
    RecyclerView listItens;
    RecycleParecerAdapter adapter;
    Toolbar toolbar;
    /**
     * Set once in onCreate and passed to both ItenDao calls, including the retries triggered from
     * the dialog.
     */
    Filho filho;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parecer);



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

        // Any exception from the cast or from starting either request ends the activity at once.
        try {
            filho = (Filho) getIntent().getSerializableExtra(FILHO);
            getData();
            getDataView();
        }catch (Exception e){
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new adapter is created on every onStart, so coming back to this screen rebinds the
        // current contents of itens.
        adapter = new RecycleParecerAdapter(this, itens);
        listItens.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        User user = new LocalDbImplement<User>(this).getDefault(User.class);
        // Both branches inflate menu_main, so the number of children does not change the menu
        // shown here.
        if(user.getFilhos().size()==1)
            getMenuInflater().inflate(R.menu.menu_main, menu);
        else
            getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            onBackPressed();
        }
        if (id == R.id.person) {
            Intent intent = new Intent(getApplication(), PersonActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(PersonActivity.ESCOLHA, PersonActivity.TODOS);
            startActivityForResult(intent,123);
        }
        if (id == R.id.chat) {
            Intent intent = new Intent(getApplication(), MessageWriteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button of the dialog handed to CallListener calls this method again, building a
     * fresh listener for each retry; the negative button does nothing.
     */
    protected void getDataView() {

        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {getDataView();}
            @Override
            public void onNegativeClick() {}
        };

        CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(this,"Buscando dados", onDialogButtonClick) {

            @Override
            public void onResponse(BaseRequest response) {
                super.onResponse(response);
                // Only failures are surfaced, as a long toast with the exception text; a
                // successful reply carries nothing this screen uses.
                if(!response.success()) {
                    Toast.makeText(getBaseContext(),response.getException(),Toast.LENGTH_LONG).show();
                }
            }
        };

        new ItenDao(getBaseContext()).setViewNota(callListener,filho);

    }

    /**
     * Retrying through the dialog's positive button reruns getData, and each successful reply is
     * appended to itens rather than replacing it.
     */
    protected void getData() {

        OnDialogButtonClick onDialogButtonClick = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {getData();}
            @Override
            public void onNegativeClick() {}
        };

        CallListener<ParecerRequest> callListener = new CallListener<ParecerRequest>(this,"Buscando dados", onDialogButtonClick) {

            @Override
            public void onResponse(ParecerRequest response) {
                super.onResponse(response);
                if(response.success()) {
                    // The null check on response comes after success() has already been called
                    // on it, so it cannot catch a null response.
                    if(response!=null && response.getItens()!=null && response.getItens().size()>0){
                        // Example: a reply with 4 items when itens is empty leaves 4 rows; an
                        // empty or null item list leaves itens unchanged and skips the refresh.
                        itens.addAll(response.getItens());
                        // adapter stays null until onStart runs, so this check skips the refresh
                        // when data arrives before then.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    Toast.makeText(getBaseContext(),response.getException(),Toast.LENGTH_LONG).show();
                }
            }
        };

        new ItenDao(getBaseContext()).getParecerMobile(callListener,filho);

    }


}
