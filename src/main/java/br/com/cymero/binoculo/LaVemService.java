/*
 * Tracks the device through the passive location provider and, on one background thread, keeps the
 * locally stored LaVem record updated with the distance and time from the device to the first
 * child of the stored user. Each pass of the worker reloads the user and the record and stops the
 * service when either is gone or the status is "3". Inside the child's radius it moves status "1"
 * to "2". On leaving the radius in status "2" it shows a one-time notification and sends the
 * record to the web service, which it otherwise does only after more than 180 s. onLocationChanged
 * writes the shared location field that the worker reads, and onDestroy interrupts the worker and
 * removes the location updates.
 */
package br.com.cymero.binoculo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.LaVemDao;
import br.com.cymero.binoculo.model.LaVem;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.LaVemRequest;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LaVemService extends Service implements LocationListener {


    /**
     * Android creates the service through this no-argument constructor.
     */
    public LaVemService() {
    }
    /**
     * Loop flag for the worker; the worker, the network callback and lavemLinear clear it, and
     * once false the loop ends at its next check.
     */
    boolean running = true;
    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service runs only through startService.
        return null;

    }
    int distanciaFaltante;
    String tempoAproximado;
    Location destination;
    /**
     * Kept in a field so onDestroy can remove the listener that onStartCommand registered.
     */
    LocationManager locationManager;
    /**
     * Time of the last upload, first set when the service object is built; the worker compares it
     * with the current time.
     */
    Date lastupdate = Calendar.getInstance().getTime();
    /**
     * Latest fix, written on the main thread by onStartCommand and onLocationChanged and read by
     * the worker on each pass.
     */
    Location location;
    /**
     * Registers passive updates (3000 ms, 10 m) and seeds location from the last known fix. With
     * no fix yet the worker is not started on this call. Without the location permission the
     * request is refused and the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Script", "flags: " + flags);
        Log.i("Script", "startId: " + startId);
        // A restart by the system can arrive with a null intent, and that call registers nothing.
        if (intent != null) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {

                        // Both branches register the same updates; only the first turns a
                        // SecurityException into stopSelf.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            try {
                                // Passive provider with at least 3000 ms and 10 m between updates,
                                // so fixes arrive only when something else on the device requests
                                // location.
                                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000L, 10, this);
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                if (location != null) {
                                    // Repeated start commands are harmless: lavemLinear ignores
                                    // the call once the worker thread exists.
                                    lavemLinear(intent);
                                }
                            } catch (SecurityException e) {
                                stopSelf();
                            }
                        } else {
                            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 3000L, 10, this);
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                            if (location != null) {
                                lavemLinear(intent);
                            }
                        }

            }

        }
        // For apps targeting API 5 or later the default result is START_STICKY, so the system may
        // restart the service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }
    Thread thread;
    private ResultReceiver rr;
    /**
     * Starts the worker at most once per service instance, because the thread field stays set
     * until onDestroy. Without intent extras it stops the service and starts nothing.
     */
    public void lavemLinear(Intent intent) {
        if (thread==null) {

            Bundle b = intent.getExtras();
            if (b != null) {
                rr = intent.getParcelableExtra("receiver");

                thread = new Thread(){
                    @Override
                    public void run() {
                        while (running ) {
                            try {
                                // User and record are read again from the local store on every
                                // pass, so changes made elsewhere are picked up within one sleep.
                                User user = new LocalDbImplement<User>(getBaseContext()).getDefault(User.class);
                                LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext()).getDefault(LaVem.class);
                                if (laVem==null || user ==null || "3".equalsIgnoreCase(laVem.getSituacao()))
                                {
                                    new LocalDbImplement<LaVem>(getBaseContext()).clearObject(LaVem.class);
                                    synchronized (this) {
                                        running = false;
                                    }
                                    stopSelf();
                                    break;
                                }
                                // Only a record with a non-empty id is processed and announced;
                                // otherwise the pass only sleeps.
                                if (laVem!=null && laVem.getId()!=null && laVem.getId().length()>0) {
                                    try {
                                        // Reloaded again so a status "3" written since the check
                                        // above ends the loop before any work.
                                        LaVem laVem2 = new LocalDbImplement<LaVem>(getBaseContext()).getDefault(LaVem.class);
                                        if (laVem2==null || user ==null || "3".equalsIgnoreCase(laVem2.getSituacao()))
                                        {
                                            new LocalDbImplement<LaVem>(getBaseContext()).clearObject(LaVem.class);
                                            synchronized (this) {
                                                running = false;
                                            }
                                            stopSelf();
                                            break;
                                        }
                                        try {

                                            // Recomputes distance and time from the shared
                                            // location into laVem2 and saves it.
                                            timeCalculation(getBaseContext(), user, location, laVem2);
                                            // The radius is compared directly with the distance in
                                            // metres; an empty child list or a non-numeric radius
                                            // throws, is logged below, and skips the rest of the
                                            // pass.
                                            int bound = Integer.parseInt(user.getFilhos().get(0).getRaio());

                                            boolean doit =false;
                                            // Example: radius "500" and distance 320 with status
                                            // "1" give status "2". A later distance of 800 with
                                            // status "2" and forceChegou false sets doit, sets the
                                            // flag and shows the notification, and the flag keeps
                                            // it from firing again.
                                            if (laVem2.getDistanciaValue()<=bound)
                                            {
                                                if ("1".equalsIgnoreCase(laVem2.getSituacao())) {
                                                    laVem2.setSituacao("2");
                                                }
                                            } else{
                                                if("2".equalsIgnoreCase(laVem2.getSituacao()) && !laVem2.isForceChegou())
                                                {
                                                    doit = true;
                                                    laVem2.setForceChegou(true);
                                                    notificacaoBuscouFilho();


                                                }
                                            }
                                            new LocalDbImplement<LaVem>(getBaseContext()).save(laVem2);
                                            // Read once more after saving so a status "3" written
                                            // during this pass stops the service before any
                                            // upload.
                                            LaVem laVem3 = new LocalDbImplement<LaVem>(getBaseContext()).getDefault(LaVem.class);
                                            if (laVem3==null || user ==null || "3".equalsIgnoreCase(laVem3.getSituacao()))
                                            {
                                                new LocalDbImplement<LaVem>(getBaseContext()).clearObject(LaVem.class);
                                                synchronized (this) {
                                                    running = false;
                                                }
                                                stopSelf();
                                                break;
                                            }

                                            Date currentdate = Calendar.getInstance().getTime();

                                            // Integer seconds: 180999 ms gives 180, which is not
                                            // above 180, so an upload needs at least 181 s since
                                            // lastupdate unless doit forces it.
                                            if((currentdate.getTime()-lastupdate.getTime())/1000>180 || doit)
                                            {
                                                // Reset before the request, so the next upload waits
                                                // another full interval whatever the response.
                                                lastupdate = Calendar.getInstance().getTime();
                                                CallListener<LaVemRequest> callListener = new CallListener<LaVemRequest>(getBaseContext(), null, null) {
                                                    @Override
                                                    public void onResponse(LaVemRequest laVemRequest) {
                                                        super.onResponse(laVemRequest);
                                                        Log.e("onResponse", laVemRequest.getId() == null ? "null" : laVemRequest.getId());
                                                        LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext()).getDefault(LaVem.class);
                                                        if (laVem == null || "0".equalsIgnoreCase(laVem.getSituacao()) || "3".equalsIgnoreCase(laVem.getSituacao())) {
                                                            new LocalDbImplement<LaVem>(getBaseContext()).clearObject(LaVem.class);
                                                            synchronized (this) {
                                                                running = false;
                                                            }
                                                            stopSelf();
                                                        }
                                                    }
                                                };
                                                new LaVemDao(getBaseContext()).lavem(callListener, laVem2);
                                            }

                                        } catch (Exception e) {
                                            // Errors in this pass are only logged; the loop
                                            // continues and retries after the sleep.
                                            Log.e("onClickBtEnviarContato", "Exception", e);
                                        }
                                    } catch (Exception e) {
                                        Log.e("onClickBtEnviarContato", "Exception", e);
                                    }

                                // Posts an empty Bundle after each processed pass, so subscribers
                                // learn only that a pass finished.
                                EventBus.getDefault().post(new Bundle());

                                }


                                // Three minutes between passes; an interrupt from onDestroy during
                                // the sleep lands in the catch below.
                                sleep(1000*60*3);
                            } catch ( InterruptedException e) {
                                // Interruption ends the loop, stops the service and deletes the
                                // stored record.
                                synchronized (this) {
                                    running = false;
                                }
                                stopSelf();
                                new LocalDbImplement<LaVem>(getBaseContext()).clearObject(LaVem.class);
                                break;
                            }

                        }
                    }
                };
                thread.start();
            } else {
                stopSelf();
                running =false;
            }
        }
    }

    /**
     * Asks the user whether the child was picked up; tapping the body opens LaVemActivity and the
     * two actions broadcast "SIM" or "NAO" to LaVemReceiver.
     */
    public void notificacaoBuscouFilho()
    {
        Intent intent = new Intent(this, LaVemActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentsim = new Intent(this, LaVemReceiver.class);
        intentsim.putExtra(LaVemReceiver.ACTION_EXTRA, "SIM");

        // Prepara Acao
        PendingIntent pendingIntentsim = PendingIntent.getBroadcast(this,
                0, intentsim, PendingIntent.FLAG_ONE_SHOT);
        Intent intentnao = new Intent(this, LaVemReceiver.class);
        intentnao.putExtra(LaVemReceiver.ACTION_EXTRA, "NAO");

        // Prepara Acao
        PendingIntent pendingIntennao = PendingIntent.getBroadcast(this,
                1, intentnao, PendingIntent.FLAG_ONE_SHOT);
        // Above KitKat the notification also gets the small app icon, the launcher image as large
        // icon and the primary colour; older versions use the launcher icon as small icon.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentText("Você buscou seu filho?")
                    .setSmallIcon(R.drawable.binoculo_small)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Você buscou seu filho?"))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .addAction(android.R.drawable.ic_menu_more, "SIM", pendingIntentsim)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "NAO", pendingIntennao);



            NotificationManager nm = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id of 8888 means a new notification replaces any earlier one instead of
            // stacking.
            nm.notify(8888, builder.build());
        }else {


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentText("Você buscou seu filho?")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Você buscou seu filho?"))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .addAction(android.R.drawable.ic_menu_more, "SIM", pendingIntentsim)
                    .addAction(android.R.drawable.ic_menu_close_clear_cancel, "NAO", pendingIntennao);



            NotificationManager nm = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(8888, builder.build());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The worker may never have started; location updates are removed either way.
            if (thread != null) {
                // Interrupting wakes the worker from its sleep, so it clears the record and exits.
                thread.interrupt();
            }
            thread = null;
            if (locationManager != null) {
                // On API 23 updates are removed only when the coarse permission is granted.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.removeUpdates(this);
                    }
                } else {
                    locationManager.removeUpdates(this);
                }
            }
        }catch (Exception e){



    }

    }

    @Override
    public void onLocationChanged(Location location) {

        // Copies the fix into the field the worker reads; null updates leave the previous fix in
        // place.
        if (location != null) {
            this.location = new Location(location);
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Straight-line distance from the device to the first child's coordinates, with time estimated
     * at a fixed 40 km/h. Example: 12500 m gives "12 km" and 12.5 / 40 * 60 = 18.75 min, so "18
     * minutos" with tempoValue 18; 50000 m gives 75 min, so "1 horas 15 minutos".
     */
    public static void timeCalculation(Context context, User usuario, Location location, LaVem laVem) {
        try {


            // A null record is replaced by a new one, which is then filled and saved as the stored
            // record.
            if (laVem==null) laVem = new LaVem();

            // The Location serves only as a target for distanceTo, so it has no provider name.
            Location destination = new Location("");

            destination.setLongitude(Double.parseDouble(usuario.getFilhos().get(0).getLongitude()));
            destination.setLatitude(Double.parseDouble(usuario.getFilhos().get(0).getLatitude()));

            // The record keeps the device position, not the child's.
            laVem.setLatitude(String.valueOf(location.getLatitude()));
            laVem.setLongitude(String.valueOf(location.getLongitude()));
            // Truncated to whole metres; the km text divides the int, so 999 m shows "0 km".
            int distance = (int) location.distanceTo(destination);

            String distanceText = String.valueOf((int) location.distanceTo(destination) / 1000) + " km";
            laVem.setDistancia(distanceText);
            laVem.setDistanciaValue(distance);
            // The initial distance is the trip's starting distance, set when none is set yet.
            if (laVem.getDistanciaInicial() == 0) laVem.setDistanciaInicial(distance);
            float distanceKm = distance / 1000.0F;
            int kmH = 40;
            float time = distanceKm / kmH * 60;
            int timeH = (int) (time / 60);
            int timeM = (int) (time % 60);
            String timeText = timeH > 0 ? String.valueOf(timeH) + " horas " + String.valueOf(timeM) + " minutos" : String.valueOf(timeM) + " minutos";

            laVem.setTempoValue((int) time);
            laVem.setTempo(timeText);
            laVem.setIdUnidade(usuario.getFilhos().get(0).getIdUnidade());
            new LocalDbImplement<LaVem>(context).save(laVem);
        }catch (Exception e)
        {
            // Any failure, such as a null location or unparsable coordinates, is only logged, and
            // the record may already be partly updated without being saved.
            Log.e("TimeCalculation", e.getMessage());
        }
    }

}
