/*
 * Runs one pickup trip screen from a single LaVem record in the local store. Each button writes a
 * status code ("0", "1", "2" or "3") into that record and sends it through getData, and updateView
 * reads the record back to pick which of three layouts shows. onStart registers for EventBus
 * events, reads a last known location through locationState and calls start, which either checks
 * the stored trip with the server through getLavemMobile or begins refreshing. onStop undoes the
 * registration, the location updates and the refresh thread. Refreshes come from the 20-second
 * thread, from EventBus events and from result code 1 of LaVemService, and all of them end in
 * updateView.
 */
package br.com.cymero.binoculo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.OnDialogButtonClick;
import br.com.cymero.binoculo.dao.webservice.LaVemDao;
import br.com.cymero.binoculo.extras.CustomSeekBar;
import br.com.cymero.binoculo.model.LaVem;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.LaVemRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LaVemActivity extends AppCompatActivity implements LocationListener {

    /**
     * Static flag that is true between onStart and onStop; ResultReceiverListener ignores service
     * results while it is false.
     */
    private static boolean open = false;
    public static final int REQUEST_PERMISSIONS_CODE = 128;
    /**
     * updateView shows exactly one of layoutcaminho, layoutindo and layoutcheguei: layoutcaminho
     * when there is no record or an unlisted status, layoutindo for "1" and layoutcheguei for "2".
     */
    RelativeLayout buscafilho, layoutcaminho, layoutcheguei, layoutindo, linearLayoutCancelar;
    ImageButton caminho, cheguei;
    TextView time, distancecaminho;
    /**
     * Refresh thread, or null when none runs; lavemSituacao starts a thread only while this is
     * null, so at most one runs at a time.
     */
    Thread thread;
    /**
     * Loop flag for the refresh thread. onStop clears it, and start sets it again, so a new thread
     * can run after the screen returns. Volatile, so the thread sees onStop's change.
     */
    volatile boolean running = true;
    LocationManager locationManager;
    /**
     * location holds the latest fix. While it is null, start waits for a first update instead of
     * reading the stored trip.
     */
    Location location, destination;
    ProgressDialog progressDialog;
    /**
     * Progress bar whose range is 0 to the trip's initial distance and whose selected value is the
     * distance already covered.
     */
    CustomSeekBar customSeekBar;
    Toolbar toolbar;
    String tempoAproximado;
    TextView textView;
    int distanciaFaltante;
    /**
     * Receiver placed in the "receiver" extra of each LaVemService start; it is replaced by a new
     * instance on every start.
     */
    private ResultReceiverListener rr;

    /**
     * Wires the four trip buttons and the close button, each of which reads the stored record,
     * changes its status, saves it and sends it with getData. All three layouts start hidden, so
     * nothing shows until the first updateView picks one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_la_vem);
        // With a record, marks it "0", saves it and sends it before closing; the screen closes
        // right after the request goes out, without waiting for the reply.
        ImageButton fechar = findViewById(R.id.fechar);
        fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                        .getDefault(LaVem.class);
                if (laVem == null) {
                    finish();
                } else {
                    laVem.setSituacao("0");
                    new LocalDbImplement<LaVem>(getBaseContext())
                            .save(laVem);
                    getData(laVem);
                }
                finish();
            }
        });
        customSeekBar = findViewById(R.id.seekBar);
        // The bar only displays progress; the user cannot drag it.
        customSeekBar.setEnabled(false);
        customSeekBar.setSelectedMinValue(0);
        distancecaminho = findViewById(R.id.distancecaminho);
        distancecaminho.setVisibility(View.GONE);
        time = findViewById(R.id.time);
        layoutcaminho = findViewById(R.id.layoutcaminho);
        layoutcheguei = findViewById(R.id.layoutcheguei);
        layoutindo = findViewById(R.id.layoutindo);
        ImageButton imagecheguei = findViewById(R.id.imagecheguei);
        linearLayoutCancelar = findViewById(R.id.linearLayoutCancelar);
        // Same as the close button, but the screen stays open: it closes only when getData's reply
        // arrives, because a "0" reply clears the record and finishes.
        linearLayoutCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                        .getDefault(LaVem.class);
                if (laVem == null) {
                    finish();
                } else {
                    laVem.setSituacao("0");
                    new LocalDbImplement<LaVem>(getBaseContext())
                            .save(laVem);
                    getData(laVem);
                }

            }
        });
        caminho = findViewById(R.id.imageButtonindo);
        // Starts a trip. It reuses the stored record or creates one, fills in the user id and the
        // idAluno of the first child, sets "1" and saves. It then calls
        // LaVemService.timeCalculation with the current location, sends the record and starts the
        // service. It needs a stored User with at least one child, and the first child is always
        // the one used.
        caminho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = new LocalDbImplement<User>(getBaseContext())
                        .getDefault(User.class);
                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                        .getDefault(LaVem.class);
                if (laVem == null) {
                    laVem = new LaVem();
                }
                laVem.setIdUser(user.getId());
                laVem.setIdAluno(user.getFilhos().get(0).getIdAluno());
                laVem.setSituacao("1");
                new LocalDbImplement<LaVem>(getBaseContext()).save(laVem);

                LaVemService.timeCalculation(getBaseContext(), user, location, laVem);
                getData(laVem);
                startservice();
            }
        });
        cheguei = findViewById(R.id.imageButtoncheguei);
        // Marks the trip "2" with forceChegou set, so updateView switches to layoutcheguei after
        // the reply.
        cheguei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                        .getDefault(LaVem.class);
                if (laVem == null) {
                    Toast.makeText(getBaseContext(), "Ocorreu um erro!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    laVem.setSituacao("2");
                    laVem.setForceChegou(true);
                    new LocalDbImplement<LaVem>(getBaseContext()).save(laVem);
                    getData(laVem);
                }
            }
        });
        buscafilho = findViewById(R.id.layoutBuscaFilho);
        // Marks the trip "3". getData's reply then clears the stored record and finishes the
        // screen, as it does for "0".
        buscafilho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                        .getDefault(LaVem.class);
                if (laVem == null) {
                    Toast.makeText(getBaseContext(), "Ocorreu um erro!", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    laVem.setSituacao("3");
                    new LocalDbImplement<LaVem>(getBaseContext()).save(laVem);
                    getData(laVem);
                }
            }
        });
        textView = findViewById(R.id.mensagem);
        layoutcaminho.setVisibility(View.GONE);
        layoutcheguei.setVisibility(View.GONE);
        layoutindo.setVisibility(View.GONE);

    }

    // Refreshes the screen every 20 seconds while running
    public void lavemSituacao() {
        // The null check keeps a second call from starting another loop. The thread calls
        // updateView off the UI thread, which reads the store there and posts only the view
        // changes through runOnUiThread.
        if (thread == null) {
            thread = new Thread() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            updateView();
                            // onStop interrupts this sleep. The loop then checks running, which is
                            // already false, and the thread ends.
                            sleep(20000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Reads the stored record and shows the layout for its status. It can be called from any
     * thread because every view change goes through runOnUiThread, and laVem is final so the
     * posted runnables can read it.
     */
    public void updateView() {
        final LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                .getDefault(LaVem.class);
        if (laVem == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutcaminho.setVisibility(View.VISIBLE);
                    layoutcheguei.setVisibility(View.GONE);
                    layoutindo.setVisibility(View.GONE);
                }
            });
        } else if ("1".equalsIgnoreCase(laVem.getSituacao())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutcaminho.setVisibility(View.GONE);
                    layoutcheguei.setVisibility(View.GONE);
                    layoutindo.setVisibility(View.VISIBLE);
                    // Any exception in the progress and text updates is swallowed; by then the
                    // layout switch above has already happened.
                    try {
                        // The initial distance is raised in memory when the current distance
                        // exceeds it, and the bar range is reset. For example, an initial 1000
                        // with a current 1200 gives a range of 0..1200. Otherwise the range is set
                        // only while the bar's maximum is still 1.
                        if (laVem.getDistanciaInicial() < laVem.getDistanciaValue()) {
                            laVem.setDistanciaInicial(laVem.getDistanciaValue());
                            customSeekBar.setRangeValues(0, laVem.getDistanciaInicial());
                        } else if (customSeekBar.getAbsoluteMaxValue().intValue() == 1) {
                            customSeekBar.setRangeValues(0, laVem.getDistanciaInicial());
                        }
                        // Covered distance is initial minus remaining: an initial 1200 and a
                        // remaining 450 select 750.
                        customSeekBar.setSelectedMinValue
                                (laVem.getDistanciaInicial() - laVem.getDistanciaValue());
                        distancecaminho.setText(laVem.getDistancia());
                        time.setText(Html.fromHtml("Aproximadamente<br><strong>" + laVem.getTempo() + "</strong> de trajeto."));
                        textView.setText(laVem.getTempo() + " " + laVem.getDistancia());
                    } catch (Exception e) {

                    }
                }
            });
        } else if ("2".equalsIgnoreCase(laVem.getSituacao())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutcaminho.setVisibility(View.GONE);
                    layoutcheguei.setVisibility(View.VISIBLE);
                    layoutindo.setVisibility(View.GONE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutcaminho.setVisibility(View.VISIBLE);
                    layoutcheguei.setVisibility(View.GONE);
                    layoutindo.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Undoes onStart: unregisters from EventBus, clears open, removes location updates and stops
     * the refresh thread.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        open = false;
        // Updates asked for by start, which onStart asks for again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        try {
            // running is cleared before the interrupt so the woken thread leaves its loop.
            // Resetting thread to null lets lavemSituacao start a new one after onStart.
            running = false;
            if (thread.isAlive()) {
                thread.interrupt();
            }
            thread = null;
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen sends the trip as cancelled ("0"). A destroy by rotation or by the
        // system, which is not finishing, keeps the trip.
        LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                .getDefault(LaVem.class);
        if (laVem == null) {
            finish();
        } else if (isFinishing()) {
            laVem.setSituacao("0");
            new LocalDbImplement<LaVem>(getBaseContext())
                    .save(laVem);
            getData(laVem);
        }
        super.onDestroy();

    }

    /**
     * Registers with EventBus and sets open before any refresh can arrive. locationState fills
     * locationManager and location, which start relies on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        open = true;
        if (locationState()) {
            start();
        }
    }

    /**
     * With a known location and a stored record, the server state is checked first, and refreshing
     * starts only if that trip is still active. Without a stored record, refreshing starts
     * directly. Without a location, the location-settings prompt is offered only when GPS or the
     * network provider is off; otherwise the first position is awaited.
     */
    public void start() {
        if (this.location != null) {
            LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                    .getDefault(LaVem.class);
            if (laVem != null) {
                // The server reply decides the next step: a first item with status "0" or "3", or
                // no items at all, clears the record, and any other status calls startservice.
                getLavemMobile(laVem.getId());
            } else {
                running = true;
                lavemSituacao();
                startservice();
                updateView();
            }
            // Set in both branches. getLavemMobile's reply arrives later on the main thread, so
            // running is already true when startservice launches the thread.
            running = true;
        } else {
            // locationManager was set by locationState in onStart, and start only runs when that
            // call returned true or after a location arrived.
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!(isGPSEnabled && isNetworkEnabled)) {
                ativarGps();
            } else {
                // No position yet: the first fix continues the flow in onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
        }
    }

    /**
     * Refreshes at once, ensures the 20-second thread runs, then starts LaVemService with a fresh
     * receiver. With a null Handler, results arrive on whichever thread sends them, which
     * updateView handles through runOnUiThread.
     */
    public void startservice() {
        updateView();
        lavemSituacao();
        Intent intent = new Intent(getApplication(), LaVemService.class);
        rr = null;
        rr = new ResultReceiverListener(null);
        intent.putExtra("receiver", rr);
        startService(intent);
    }


    /**
     * Returns true after reading the passive provider's last known location, which may still be
     * null; start then waits for updates. Without the fine-location permission it requests it and
     * returns false, and the answer continues in onRequestPermissionsResult. Any other exception
     * shows a message and closes the screen.
     */
    public boolean locationState() {

        try {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);


            if (locationManager == null) {
                return false;
            }

            // The passive provider only returns fixes left by other providers and triggers no
            // request of its own.
            String provider = LocationManager.PASSIVE_PROVIDER;
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // When a rationale is due, the read is tried anyway; if it throws, the permission
                // is requested and false is returned.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        location = locationManager.getLastKnownLocation(provider);
                        return true;
                    } catch (Exception e) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS_CODE);
                        return false;
                    }

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_PERMISSIONS_CODE);
                    return false;
                }

            } else {
                location = locationManager.getLastKnownLocation(provider);
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Ocorreu um erro ao buscar localização!", Toast.LENGTH_LONG).show();
            finish();
            return false;
        }
    }

    /**
     * Like locationState, but void. From API 23 it only requests the permission, and only when no
     * rationale is due. Below 23 it reads the passive provider's last known location.
     */
    public void locationState2() {
        try {
            this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                REQUEST_PERMISSIONS_CODE);
                    }

                }
            } else {
                String provider = LocationManager.PASSIVE_PROVIDER;
                location = locationManager.getLastKnownLocation(provider);
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Ocorreu um erro!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On a grant, rereads the passive location and calls start only when it is not null;
     * otherwise, or on a denial, it shows a message and closes. Only the first permission in the
     * result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                if (permissions.length > 0) {
                    String permission = permissions[0];
                    if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getBaseContext(), "A permissão dever concedida para utilizar o La Vem!", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            String provider;
                            try {
                                provider = LocationManager.PASSIVE_PROVIDER;
                                location = locationManager.getLastKnownLocation(provider);
                                if (location != null) {
                                    start();
                                } else {
                                    Toast.makeText(getBaseContext(), "Ocorreu um erro ao solicitar localização!", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } catch (SecurityException exception) {
                                Toast.makeText(getBaseContext(), "Ocorreu um erro ao solicitar localização!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }
                    break;
                }
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
        }
    }

    /**
     * Leaving by back finishes the activity, so onDestroy then sends the trip as "0".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only the first fix, arriving while location is null, calls start. Later fixes just replace
     * the location that the caminho button passes to timeCalculation.
     */
    @Override
    public void onLocationChanged(Location location) {
        boolean first = this.location == null;
        this.location = location;
        if (first) {
            start();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * "Sim" opens the location settings with request code 888, which onActivityResult handles.
     * "Não" only dismisses the dialog and leaves the screen waiting.
     */
    public void ativarGps() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String message = "Localização desativado você gostaria de ativá-lo?";

        builder.setMessage(message)
                .setPositiveButton("Sim",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 888);
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Não",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings, locationState rereads the location; the screen closes only
        // when that call fails and there is still no location.
        if (requestCode == 888) {
            if (!locationState() && location == null) {
                finish();
                Toast.makeText(getBaseContext(), "Ocorreu um erro ao buscar localização, tente novamente!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same path as back, including the "0" send in
        // onDestroy.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the record through LaVemDao.lavem. The CallListener shows "Buscando dados", and its
     * retry action resends the same record.
     */
    protected void getData(final LaVem laVem) {
        final OnDialogButtonClick eventRefresh = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getData(laVem);
            }

            @Override
            public void onNegativeClick() {
            }
        };
        final CallListener<LaVemRequest> callListener = new CallListener<LaVemRequest>(this, "Buscando dados",
                eventRefresh) {
            @Override
            public void onResponse(LaVemRequest response) {
                super.onResponse(response);
                // A record without an id takes the server's id, is saved and starts LaVemService,
                // so a new trip gets its id on its first send. Records with "0" or "3" are cleared
                // and the screen closes. A reply without an id also closes the screen, and a
                // failed reply shows its exception text and closes.
                if (response.success()) {
                    if (response != null && response.getId() != null && laVem != null) {
                        if (laVem.getId() == null) {
                            laVem.setId(response.getId());
                            new LocalDbImplement<LaVem>(getBaseContext())
                                    .save(laVem);
                            Intent intent = new Intent(getApplication(), LaVemService.class);
                            rr = null;
                            rr = new ResultReceiverListener(null);
                            intent.putExtra("receiver", rr);
                            startService(intent);
                        }
                        if ("0".equalsIgnoreCase(laVem.getSituacao()) || "3".equalsIgnoreCase(laVem.getSituacao())) {
                            new LocalDbImplement<LaVem>(getBaseContext())
                                    .clearObject(LaVem.class);
                            finish();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Ocorreu um erro!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    updateView();
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        new LaVemDao(getBaseContext()).lavem(callListener, laVem);
    }

    /**
     * Asks the server for the trip with this id; the retry action repeats the same query.
     */
    protected void getLavemMobile(final String id) {
        final OnDialogButtonClick eventRefresh = new OnDialogButtonClick() {
            @Override
            public void onPositiveClick() {
                getLavemMobile(id);
            }

            @Override
            public void onNegativeClick() {
            }
        };
        final CallListener<LaVemRequest> callListener = new CallListener<LaVemRequest>(this, "Buscando dados",
                eventRefresh) {
            @Override
            public void onResponse(LaVemRequest response) {
                super.onResponse(response);
                if (response.success()) {
                    if (response != null) {
                        // Only the first item is checked. An empty or missing list is treated like
                        // an ended trip and clears the stored record.
                        if (response.getItens() != null && response.getItens().size() > 0) {
                            if ("0".equalsIgnoreCase(response.getItens().get(0).getSituacao()) ||
                                    "3".equalsIgnoreCase(response.getItens().get(0).getSituacao())) {
                                new LocalDbImplement<LaVem>(getBaseContext())
                                        .clearObject(LaVem.class);
                                updateView();
                            } else {
                                startservice();
                            }
                        } else {
                            new LocalDbImplement<LaVem>(getBaseContext())
                                    .clearObject(LaVem.class);
                            updateView();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "Ocorreu um erro!", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(getBaseContext(), response.getException(), Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        };
        new LaVemDao(getBaseContext()).getLavemMobile(callListener, id);
    }

    /**
     * Subscribing to Object makes every posted EventBus event, of any type, trigger a refresh.
     */
    @Subscribe
    public void onEvent(Object object) {
        updateView();
    }

    @SuppressLint("ParcelCreator")
    private class ResultReceiverListener extends ResultReceiver {
        public ResultReceiverListener(Handler handler) {
            super(handler);

        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 1 refreshes, and only while the screen sits between onStart and
            // onStop; other codes are ignored.
            if (resultCode == 1 && open) {
                updateView();
            }
        }
    }

}
