/*
 * Builds the navigation drawer shared by the app's screens. onCreate inflates the drawer layout
 * and wires an ActionBarDrawerToggle that slides the content frame along with the drawer. It then
 * calls setUp, which fills eight menu entries, adds a footer with logout, help and notification
 * switches, and highlights the entry named by the incoming "position" extra. Entries are
 * identified by ids 1 to 8: getPosition turns an id into a list index, selectItem marks one entry
 * active, and goToActivity starts the screen for an id. The grades entry may go through a child
 * picker whose result comes back in onActivityResult under request code 999.
 */
package br.com.cymero.binoculo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.cymero.binoculo.adapter.MenuAdapter;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.LeftMenu;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public FrameLayout frameLayout;
    public ListView drawerListView;
    public ArrayList<LeftMenu> leftMenus;
    public MenuAdapter menuAdapter;
    /**
     * Holds a menu id (1 to 8), not a list index; it defaults to the first entry.
     */
    private int currentPosition = 1;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Index i here belongs to the menu entry with id i + 1, so the order must match the entries
     * built in setUp.
     */
    public int[] icons = {
            R.drawable.ic_inicio,
            R.drawable.ic_agenda,
            R.drawable.ic_recados,
            R.drawable.ic_informe,
            R.drawable.ic_lavem,
            R.drawable.ic_notas,
            R.drawable.ic_calendario,
            R.drawable.ic_lista_material
    };

    public int[] icons_active = {
            R.drawable.ic_inicio,
            R.drawable.ic_agenda,
            R.drawable.ic_recados,
            R.drawable.ic_informe,
            R.drawable.ic_lavem,
            R.drawable.ic_notas,
            R.drawable.ic_calendario,
            R.drawable.ic_lista_material
    };
    /**
     * Set to true only after a successful child-picker result (request 999) and reset to false on
     * any other result.
     */
    public boolean activityResult = false;
    /**
     * These four switches are looked up only when a stored user exists, so they stay null
     * otherwise.
     */
    SwitchCompat novidades;
    SwitchCompat recados;
    SwitchCompat notas;
    SwitchCompat lembrete;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        drawerListView = (ListView) findViewById(R.id.left_drawer);
        // A scrim colour of 0 is fully transparent, so the content is not darkened while it slides
        // beside the open drawer.
        drawerLayout.setScrimColor(0);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.menu_lateral, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // The x offset applied by the previous slide step, so each new animation starts where
            // the last one left the content.
            float lastTranslate = 0.0f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shift the content along with the opening drawer
                int moveFactor = (int) (drawerListView.getWidth() * slideOffset);
                // A zero-length animation with fill-after moves the frame at once and keeps it
                // there; for example a 300 px wide list at offset 0.5 moves the content from the
                // last offset to 150 px.
                TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                frameLayout.startAnimation(anim);

                lastTranslate = moveFactor;
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.setHomeAsUpIndicator(R.drawable.menu_lateral);

        // Posting defers syncState until the view has been laid out, so the indicator matches the
        // drawer's actual state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registering the toggle as listener is what delivers the slide callbacks above.
        drawerLayout.setDrawerListener(drawerToggle);

        setUp(drawerListView, frameLayout);
    }

    /**
     * Each call appends eight entries to leftMenus, so it expects to run once per activity, after
     * onCreate has created drawerToggle and found the views.
     */
    public void setUp(final ListView drawerListView, final FrameLayout frameLayout) {
        if (this.leftMenus == null) {
            this.leftMenus = new ArrayList<LeftMenu>();
        }

        this.leftMenus.add(new LeftMenu(1, "INÍCIO", R.color.menuinicio, icons[0], icons_active[0], true));
        this.leftMenus.add(new LeftMenu(2, "AGENDA", R.color.menuagenda, icons[1], icons_active[1], false));
        this.leftMenus.add(new LeftMenu(3, "RECADOS", R.color.menurecados, icons[2], icons_active[2], false));
        this.leftMenus.add(new LeftMenu(4, "INFORME", R.color.menuinforme, icons[3], icons_active[3], false));
        this.leftMenus.add(new LeftMenu(5, "LÁ VEM", R.color.menulavem, icons[4], icons_active[4], false));
        this.leftMenus.add(new LeftMenu(6, "NOTAS", R.color.menunotas, icons[5], icons_active[5], false));
        this.leftMenus.add(new LeftMenu(7, "CALENDÁRIO", R.color.menucalendario, icons[6], icons_active[6], false));
        this.leftMenus.add(new LeftMenu(8, "LISTA DE MATERIAIS", R.color.menulistamateriais, icons[7], icons_active[7], false));

        try {
            if (getIntent().hasExtra("position")) {
                // The extra holds a menu id: getPosition maps it to an index and the entry's id is
                // read back, so extra 3 gives index 2 and id 3, while an unknown id falls to index
                // 0 and id 1. Any exception, such as missing extras, also resets to entry 1.
                currentPosition = this.leftMenus.get(getPosition(getIntent().getExtras().getInt("position"))).getId();
            }
        } catch (Exception e) {
            currentPosition = 1;
        }

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both calls take the clicked entry's id, not the row position, because the two
                // methods work on ids.
                selectItem(((LeftMenu) parent.getItemAtPosition(position)).getId());
                goToActivity(((LeftMenu) parent.getItemAtPosition(position)).getId());
            }
        });

        menuAdapter = new MenuAdapter(BaseActivity.this, this.leftMenus);

        View footer = View.inflate(BaseActivity.this, R.layout.drawer_layout_footer, null);
        RelativeLayout buttonlogout = (RelativeLayout) footer.findViewById(R.id.buttonlogout);
        buttonlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this).create();

                alertDialog.setMessage("Você tem certeza que deseja sair deste aplicativo?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Logging out deletes the stored User and the saved "AlunoId"
                                // preference before returning to the login screen.
                                new LocalDbImplement<User>(getBaseContext()).clearObject(User.class);
                                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().remove("AlunoId").apply();

                                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // finishAffinity closes this activity and those below it in the
                                // task, so Back cannot return to the logged-in screens.
                                finishAffinity();
                            }
                        });

                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                alertDialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });
        final LinearLayout configlayout = (LinearLayout) footer.findViewById(R.id.configlayout);
        // The settings switches start hidden; the config button toggles them.
        configlayout.setVisibility(View.GONE);
        RelativeLayout buttonajuda = (RelativeLayout) footer.findViewById(R.id.buttonajuda);
        buttonajuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), AjudaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        RelativeLayout buttonconfig = (RelativeLayout) footer.findViewById(R.id.buttonconfig);
        buttonconfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (configlayout.getVisibility() == View.VISIBLE) {
                    configlayout.setVisibility(View.GONE);
                } else {
                    configlayout.setVisibility(View.VISIBLE);

                    // Scroll down so the expanded settings become visible
                    Handler handler = new Handler();
                    // The 100 ms delay gives the expanded footer time to be laid out before
                    // scrolling. getCount includes the footer view, so the last position is the
                    // footer itself.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    drawerListView.smoothScrollToPosition(drawerListView.getCount() - 1);
                                }
                            });
                        }
                    }, 100);
                }
            }
        });
        // The footer is added before setAdapter, which older ListView versions require. Passing
        // false as isSelectable keeps it from acting as a clickable menu row.
        drawerListView.addFooterView(footer, null, false);

        drawerListView.setAdapter(menuAdapter);
        // This runs after the adapter exists, because selectItem calls
        // menuAdapter.notifyDataSetChanged.
        selectItem(currentPosition);


        // The notification switches are wired only when a user is stored locally.
        final User user = new LocalDbImplement<User>(BaseActivity.this).getDefault(User.class);
        if (user != null) {

            novidades = (SwitchCompat) footer.findViewById(R.id.novidades);
            recados = (SwitchCompat) footer.findViewById(R.id.recados);
            notas = (SwitchCompat) footer.findViewById(R.id.notas);
            lembrete = (SwitchCompat) footer.findViewById(R.id.lembrete);

            // The server stores each flag as a string, so only "1" (in any case) checks a switch
            // and any other value, including null, leaves it off. Setting the checked state before
            // the listeners are attached keeps these initial values from sending requests.
            novidades.setChecked("1".equalsIgnoreCase(user.getConfig().getIsNovidades()) ? true : false);
            recados.setChecked("1".equalsIgnoreCase(user.getConfig().getIsRecados()) ? true : false);
            notas.setChecked("1".equalsIgnoreCase(user.getConfig().getIsNotas()) ? true : false);
            lembrete.setChecked("1".equalsIgnoreCase(user.getConfig().getIsLembretes()) ? true : false);

            novidades.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The shared user object is changed in memory first, and the whole user is
                    // sent to the server. Only a successful response saves it to the local
                    // database, so after a failed call the change stays only in memory.
                    user.getConfig().setIsNovidades(isChecked ? "1" : "0");
                    CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(BaseActivity.this.getBaseContext(), null, null) {
                        @Override
                        public void onResponse(BaseRequest response) {
                            super.onResponse(response);

                            Log.e("onResponse", response.getResult());
                            if (response.success()) {
                                new LocalDbImplement<User>(getBaseContext()).save(user);
                            }
                        }
                    };
                    new UserDao(BaseActivity.this.getBaseContext()).setConfig(callListener, user);
                }
            });

            recados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same flow as the novidades switch, but for the recados flag.
                    user.getConfig().setIsRecados(isChecked ? "1" : "0");
                    CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(BaseActivity.this.getBaseContext(), null, null) {
                        @Override
                        public void onResponse(BaseRequest response) {
                            super.onResponse(response);

                            Log.e("onResponse", response.getResult());
                            if (response.success()) {
                                new LocalDbImplement<User>(getBaseContext()).save(user);
                            }
                        }
                    };
                    new UserDao(BaseActivity.this.getBaseContext()).setConfig(callListener, user);
                }
            });

            notas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same flow as the novidades switch, but for the notas flag.
                    user.getConfig().setIsNotas(isChecked ? "1" : "0");
                    CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(BaseActivity.this.getBaseContext(), null, null) {
                        @Override
                        public void onResponse(BaseRequest response) {
                            super.onResponse(response);

                            Log.e("onResponse", response.getResult());
                            if (response.success()) {
                                new LocalDbImplement<User>(getBaseContext()).save(user);
                            }
                        }
                    };
                    new UserDao(BaseActivity.this.getBaseContext()).setConfig(callListener, user);
                }
            });

            lembrete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same flow as the novidades switch, but for the lembretes flag.
                    user.getConfig().setIsLembretes(isChecked ? "1" : "0");
                    CallListener<BaseRequest> callListener = new CallListener<BaseRequest>(BaseActivity.this.getBaseContext(), null, null) {
                        @Override
                        public void onResponse(BaseRequest response) {
                            super.onResponse(response);

                            Log.e("onResponse", response.getResult());
                            if (response.success()) {
                                new LocalDbImplement<User>(getBaseContext()).save(user);
                            }
                        }
                    };
                    new UserDao(BaseActivity.this.getBaseContext()).setConfig(callListener, user);
                }
            });
        }
    }

    /**
     * Linear scan from an entry id to its list index; for example id 5 gives index 4. An id that
     * is not found returns 0, so callers fall back to the first entry.
     */
    public int getPosition(int id) {
        for (int i = 0; i < leftMenus.size(); i++) {
            if (leftMenus.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The parameter is a menu id, not a row index. All entries are cleared so that exactly one is
     * active, then the adapter redraws. An unknown id activates the first entry.
     */
    public void selectItem(int position) {
        final int _position = getPosition(position);
        for (int i = 0; i < leftMenus.size(); i++) {
            leftMenus.get(i).setActive(false);
        }
        leftMenus.get(_position).setActive(true);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Takes a menu id from 1 to 8; any other value only closes the drawer. Most cases send the id
     * as the "position" extra, the key setUp reads to choose the highlighted entry, and CLEAR_TOP
     * brings back an existing instance of the target instead of stacking another.
     */
    public void goToActivity(int position) {

        drawerLayout.closeDrawer(Gravity.LEFT);

        switch (position) {
            case 1: {

                Intent intentInicio = new Intent(getApplication(), MainActivity.class).putExtra("position", position);
                intentInicio.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentInicio);
                break;
            }
            case 2: {
                Intent intentAgenda = new Intent(getApplication(), AgendaActivity.class).putExtra("position", position);
                intentAgenda.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentAgenda);
                break;
            }
            case 3: {
                Intent intentRecado = new Intent(getApplication(), MessageActivity.class).putExtra("position", position);
                intentRecado.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentRecado);
                break;
            }
            case 4: {
                Intent intentInforme = new Intent(getApplication(), InformeActivity.class).putExtra("position", position);
                intentInforme.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentInforme);
                break;
            }
            case 5: {
                Intent intentLavem = new Intent(getApplication(), LaVemActivity.class).putExtra("position", position);
                intentLavem.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentLavem);
                break;
            }
            case 6: {

                User user = new LocalDbImplement<User>(this).getDefault(User.class);
                // With exactly one child the grades screen opens directly. The child's
                // IsFundamental value picks ParecerActivity for "1" and NoteActivity for "0", and
                // any other value shows a message instead.
                if (user.getFilhos().size()==1) {

                    Filho filho = user.getFilhos().get(0);
                    if ("1".equalsIgnoreCase(filho.getIsFundamental())) {
                        Intent intent = new Intent(getApplication(), ParecerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(ParecerActivity.FILHO, filho);
                        startActivity(intent);
                    }
                    else if ("0".equalsIgnoreCase(filho.getIsFundamental())) {
                        Intent intent = new Intent(getApplication(), NoteActivity.class);
                        intent.putExtra(NoteActivity.CHILD, filho);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(getBaseContext(), "Não é possível exibir notas", Toast.LENGTH_LONG).show();
                    }
                }
                else {

                    // More than one child: let the user pick one first
                    Intent intentPerson = new Intent(getApplication(), PersonActivity.class);
                    // Zero children also end up in this branch, since only a count of exactly one
                    // skips the picker.
                    intentPerson.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentPerson.putExtra(PersonActivity.ESCOLHA, PersonActivity.INDIVIDUAL);
                    // Request code 999 is the value onActivityResult checks to resume this flow
                    // with the chosen child.
                    startActivityForResult(intentPerson, 999);
                }
                break;
            }
            case 7: {
                Intent intentCalendario = new Intent(getApplication(), CalendarioActivity.class).putExtra("position", position);
                intentCalendario.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentCalendario);
                break;
            }
            case 8: {
                Intent intentMateriais = new Intent(getApplication(), MaterialActivity.class).putExtra("position", position);
                intentMateriais.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentMateriais);
                break;
            }
        }
    }

    /**
     * Finishes the activity 400 ms after the call instead of at once.
     */
    public void myFinish() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                BaseActivity.this.finish();
            }
        }, 400);
    }

    /**
     * Closes the drawer 400 ms after the call.
     */
    public void myDrawerLayout() {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                });
            }
        }, 400);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer; other items go to
        // the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the saved state is restored keeps the indicator consistent with a drawer
        // that was left open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker started in goToActivity is handled; any other result,
        // including other request codes, just clears activityResult.
        if (resultCode == RESULT_OK && requestCode == 999) {

            activityResult = true;
            // The picked child arrives under PersonActivity.ALUNO and is routed by IsFundamental
            // exactly as in goToActivity's single-child case.
            Filho filho = (Filho) data.getSerializableExtra(PersonActivity.ALUNO);
            if ("1".equalsIgnoreCase(filho.getIsFundamental())) {

                final Intent intent = new Intent(getApplication(), ParecerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(ParecerActivity.FILHO, filho);
                startActivity(intent);
            }
            else if ("0".equalsIgnoreCase(filho.getIsFundamental())) {

                final Intent intent = new Intent(getApplication(), NoteActivity.class);
                intent.putExtra(NoteActivity.CHILD, filho);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else {

                Toast.makeText(getBaseContext(), "Não é possível exibir notas" , Toast.LENGTH_LONG).show();
            }
        }
        else {
            activityResult = false;
        }
    }
}
