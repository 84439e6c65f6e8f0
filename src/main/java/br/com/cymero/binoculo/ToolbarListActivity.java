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

/**
 * Drawer section shown as a toolbar over a vertical list (activity_iten_list): the toolbar opens
 * the drawer and carries the child and write-a-message items. Subclasses give the title and set
 * the list's adapter.
 */
public abstract class ToolbarListActivity extends BaseActivity {
    RecyclerView listItens;
    Toolbar toolbar;

    protected abstract String getTitulo();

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
}
