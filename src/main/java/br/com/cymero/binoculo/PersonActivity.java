package br.com.cymero.binoculo;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import br.com.cymero.binoculo.adapter.RecyclePersonAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.User;

public class PersonActivity extends BaseAppActivity{

    public static  String ESCOLHA ="br.com.devmaker.seb.PersonActivity.ESCOLHA";
    public static  String TODOS ="br.com.devmaker.seb.PersonActivity.TODOS";
    public static  String INDIVIDUAL ="br.com.devmaker.seb.PersonActivity.INDIVIDUAL";
    public static  String ALUNO ="br.com.devmaker.seb.PersonActivity.ALUNO";
    User user;
    Toolbar toolbar;
    RecyclerView listItens;
    RecyclePersonAdapter adapter;
    boolean todos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);



        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.voltar);
            setSupportActionBar(toolbar);
        }

        listItens = (RecyclerView) findViewById(R.id.list);
        ImageButton fechar = (ImageButton) findViewById(R.id.fechar);
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listItens.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        listItens.setLayoutManager(llm);
        // Loaded once here; the list and the tap handler both use user.getFilhos(), so a tapped
        // position indexes that list directly.
        user = new LocalDbImplement<User>(getBaseContext()).getDefault(User.class);


        // Without ESCOLHA the activity finishes, and the else keeps the list setup from running.
        if(!getIntent().hasExtra(ESCOLHA)){
            finish();
        }else{
            if(getIntent().getStringExtra(ESCOLHA).equalsIgnoreCase(TODOS)&&user.getFilhos().size()>1) {
                todos = true;
            }
            adapter = new RecyclePersonAdapter(this,user.getFilhos(),todos);
            listItens.setAdapter(adapter);
            adapter.setRecyclerViewOnClickListenerHack(new RecyclerViewOnClickListenerHack() {
                @Override
                public void onClickListener(View view, int position) {
                    if(todos){
                        if(adapter.isTodos(position)) {
                            // The all row is recorded as the AlunoId value -1.
                            PreferenceManager.getDefaultSharedPreferences(PersonActivity.this).edit().putString("AlunoId","-1").apply();
                        }else{
                            PreferenceManager.getDefaultSharedPreferences(PersonActivity.this).edit().putString("AlunoId",user.getFilhos().get(position).getIdAluno()).apply();
                        }
                        Intent intent = new Intent();
                        // In all mode the result Intent carries no extras; the choice travels only
                        // through the AlunoId preference.
                        setResult(RESULT_OK,intent);

                    }else {
                        Intent intent = new Intent();
                        Filho filho = user.getFilhos().get(position);
                        // This putExtra call only compiles if Filho is Serializable or Parcelable.
                        intent.putExtra(ALUNO, filho);
                        setResult(RESULT_OK, intent);
                    }
                    // Every tap ends the screen right after setResult, so the caller gets the
                    // result set just above.
                    finish();
                }
            });
        }



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        User user = new LocalDbImplement<User>(this).getDefault(User.class);
        // Both branches inflate the same menu_main, whatever the number of children.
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
        // Only the home and chat items are handled here; other items go straight to the
        // superclass.
        if (id == R.id.chat) {
            Intent intent = new Intent(getApplication(), MessageWriteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


}
