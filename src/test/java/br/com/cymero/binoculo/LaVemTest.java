/*
 * Drives the Lá Vem pickup trip end to end under Robolectric against the fake server from
 * BaseServerTest. Each test logs in, grants location, fixes a latitude with place and opens
 * LaVemActivity through open, then checks the trip saved on the device (stored), the trip record
 * the server holds (serverTrip) and the visible panels. The situacao codes checked here are "1"
 * for a started trip, "2" once arrived, "3" once the child is picked up and "0" when cancelled or
 * closed. Every screen and tracking service built is recorded so stopAll can tear it down after
 * each test.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.extras.CustomSeekBar;
import br.com.cymero.binoculo.model.LaVem;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lá Vem: a pickup trip from the device's position to the first child's school (seed: Lucas,
 * radius 200 m, at -23.561414; the trip starts 9967 m south of it).
 */
public class LaVemTest extends BaseServerTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open or runService is kept here so the teardown can stop it;
     * otherwise screens and worker threads would outlive their test and act on the next one's
     * state.
     */
    private final List<ActivityController<LaVemActivity>> screens = new ArrayList<>();
    private final List<ServiceController<LaVemService>> services = new ArrayList<>();

    @After
    public void stopAll() throws InterruptedException {
        // Pausing and stopping each screen ends whatever it started while resumed before the next
        // test logs in again.
        for (ActivityController<LaVemActivity> screen : screens) screen.pause().stop();
        for (ServiceController<LaVemService> service : services) {
            // The worker is read from the service before it is destroyed, so the join below still
            // has a thread to wait for.
            Thread worker = service.get().thread;
            service.destroy();
            // The join is bounded at 5000 ms, so a worker that never ends cannot hang the whole
            // suite; a service whose worker never started is simply skipped.
            if (worker != null) worker.join(5000);
        }
    }

    @Test
    public void startTripShowsTimeAndProgress() throws Exception {
        LaVemActivity screen = started();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, // the screen stays upright
                app.getPackageManager().getActivityInfo(screen.getComponentName(), 0).screenOrientation);
        // started has already waited until the stored trip has an id, so the values read here are
        // those after the server's answer to the first post.
        LaVem trip = stored();
        assertEquals("1", trip.getSituacao());
        assertEquals("101", trip.getIdAluno());
        // The school sits at -23.561414 and started places the device at -23.651414 on the same
        // longitude, so the distance is purely north to south: 0.09 degrees, 9967 m.
        assertEquals(9967, trip.getDistanciaValue());
        assertEquals("1", serverTrip(trip.getId(), "situacao"));
        assertEquals("14 minutos", serverTrip(trip.getId(), "tempoestimado"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutindo).getVisibility());
        // The same estimate the server stored, "14 minutos", appears both in the long message and
        // in the short one followed by the distance rounded down to whole kilometres.
        assertEquals("Aproximadamente\n14 minutos de trajeto.", text(screen, R.id.time));
        assertEquals("14 minutos 9 km", text(screen, R.id.mensagem));
        CustomSeekBar bar = screen.findViewById(R.id.seekBar);
        assertEquals(9967, bar.getMax());
        assertEquals(0, bar.getProgress());
        // started cleared the started services just before the click, so this is the service the
        // trip start itself launched.
        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals(LaVemService.class.getName(), tracking.getComponent().getClassName());

        // The service's cycle recalculates from a nearer position; the screen follows.
        place(-23.601414);
        // The service must be run with the screen's own intent, because the test replays it
        // instead of letting the framework start it.
        runService(tracking);
        waitUntil(() -> bar.getProgress() > 0);
        assertEquals(9967, bar.getMax());
        // The bar's progress is the distance already covered: -23.601414 is 0.04 degrees from the
        // school, about 4430 m, so progress goes from 0 to 9967 - 4430 = 5537 while the maximum
        // stays at the first distance.
        assertEquals(9967 - 4430, bar.getProgress());
    }

    @Test
    public void arrivedShowsArrivedPanel() {
        LaVemActivity screen = started();
        // Tapping arrived posts situacao "2" and swaps the on-the-way panel for the arrived one.
        screen.findViewById(R.id.imageButtoncheguei).performClick();
        waitUntil(() -> screen.findViewById(R.id.layoutcheguei).getVisibility() == View.VISIBLE);
        assertEquals("2", serverTrip(stored().getId(), "situacao"));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutindo).getVisibility());
    }

    @Test
    public void pickedUpCancelAndCloseEndTheTrip() {
        // Picking up (situacao "3"), cancelling and closing (both "0") are checked in one loop;
        // each pass starts a fresh trip with started, so each button acts on its own trip.
        int[] buttons = {R.id.layoutBuscaFilho, R.id.linearLayoutCancelar, R.id.fechar};
        String[] situacoes = {"3", "0", "0"};
        for (int i = 0; i < buttons.length; i++) {
            LaVemActivity screen = started();
            String id = stored().getId();
            screen.findViewById(buttons[i]).performClick();
            String situacao = situacoes[i];
            // The copy of i is needed for the lambda; the wait needs both the server's new
            // situacao and the local trip gone, because the post and the local clearing end
            // independently.
            waitUntil(() -> situacao.equals(serverTrip(id, "situacao")) && stored() == null);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void reopeningResumesOrClearsTheStoredTrip() {
        started();
        // A rebuild that is not the user leaving (the system reclaiming the screen) keeps the trip.
        ActivityController<LaVemActivity> rebuilt = screens.get(0).recreate();
        // recreate rebuilds the screen as the system would, not as the user leaving, so the trip
        // must still show as under way and the server must still hold situacao "1".
        waitUntil(() -> rebuilt.get().findViewById(R.id.layoutindo).getVisibility() == View.VISIBLE);
        assertEquals("1", serverTrip(stored().getId(), "situacao"));
        // Clearing the started services first lets the assertion below prove that opening a new
        // screen resumes tracking by starting the service again.
        shadowOf(app).clearStartedServices();
        LaVemActivity resumed = open();
        waitUntil(() -> resumed.findViewById(R.id.layoutindo).getVisibility() == View.VISIBLE);
        assertNotNull(shadowOf(app).getNextStartedService());

        // Ending the trip directly in the server's state makes the next opened screen find it
        // finished, so the screen drops the local copy and shows the route panel instead of
        // closing.
        server.state().getAsJsonArray("lavem").get(0).getAsJsonObject().addProperty("situacao", "3");
        LaVemActivity ended = open();
        waitUntil(() -> stored() == null);
        assertEquals(View.VISIBLE, ended.findViewById(R.id.layoutcaminho).getVisibility());
        assertFalse(ended.isFinishing());

        // A trip closed while its first post got no answer has no id; the server knows no such trip.
        LaVem unsent = new LaVem();
        // This trip is saved with no id, so the server has no record for it; opening must still
        // clear it and leave the screen open.
        unsent.setSituacao("0");
        new LocalDbImplement<LaVem>(app).save(unsent);
        LaVemActivity unknown = open();
        waitUntil(() -> stored() == null);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.layoutcaminho).getVisibility());
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void refusedPermissionClosesAndGrantedOneStarts() {
        LaVemActivity refused = open();
        // Opening without the location permission asks for fine location as the first permission
        // requested.
        assertEquals(FINE, shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        refused.onRequestPermissionsResult(LaVemActivity.REQUEST_PERMISSIONS_CODE,
                new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("A permissão dever concedida para utilizar o La Vem!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        LaVemActivity granted = open();
        assertEquals(FINE, shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted and a position placed before the result is delivered, because
        // the granted path reads the last known position at once.
        shadowOf(app).grantPermissions(FINE);
        place(-23.651414);
        granted.onRequestPermissionsResult(LaVemActivity.REQUEST_PERMISSIONS_CODE,
                new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs the work the granted result posted, after which the route
        // panel is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, granted.findViewById(R.id.layoutcaminho).getVisibility());
        assertFalse(granted.isFinishing());
    }

    @Test
    public void withNoKnownPositionTheFirstFixStartsTheScreen() {
        loginAs(CPF_ONE_CHILD);
        shadowOf(app).grantPermissions(FINE);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Only the network provider is enabled here and no position is placed, so the screen opens
        // with no known position and keeps the route panel hidden.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // GPS is on already
        LaVemActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.layoutcaminho).getVisibility());
        // The simulated fix goes to the network provider the screen listens to, and place also
        // returns the same location it sets as last known.
        locations.simulateLocation(LocationManager.NETWORK_PROVIDER, place(-23.651414));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutcaminho).getVisibility());
    }

    @Test
    public void serviceCycleArrivesThenAsksAndSimEndsTheTrip() throws Exception {
        started();
        String id = stored().getId();
        Intent tracking = shadowOf(app).getNextStartedService();
        // Placing the device at the school's own latitude makes the next service cycle count the
        // trip as arrived, which sets the local situacao to "2".
        place(-23.561414);
        runService(tracking);
        waitUntil(() -> "2".equals(situacao()));

        // A second cycle from far away, with the trip already arrived, asks through notification
        // 8888 whether the child was picked up instead of moving the trip on.
        place(-23.651414);
        runService(tracking);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service logs its post's answer under "onResponse".
        waitUntil(() -> shadowOf(nm).getNotification(8888) != null && !ShadowLog.getLogsForTag("onResponse").isEmpty());
        assertEquals("2", serverTrip(id, "situacao"));
        Notification asked = shadowOf(nm).getNotification(8888);
        assertEquals("Você buscou seu filho?", asked.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("SIM", asked.actions[0].title);
        assertEquals("NAO", asked.actions[1].title);

        // Clearing the started services first lets the wait below notice the service that the
        // "SIM" action starts.
        shadowOf(app).clearStartedServices();
        asked.actions[0].actionIntent.send();
        waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        // Answering "SIM" removes the question and marks the local trip as picked up before
        // anything is posted.
        assertNull(shadowOf(nm).getNotification(8888));
        assertEquals("3", situacao());
        // The intent service is run by hand with the intent the action started, because the test
        // does not let the framework run it; only then is the trip posted as "3" and cleared
        // locally.
        Robolectric.buildIntentService(LaVemIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        waitUntil(() -> stored() == null && "3".equals(serverTrip(id, "situacao")));
    }

    /** Logged in, location granted, 9967 m away: the trip started and posted. */
    private LaVemActivity started() {
        loginAs(CPF_ONE_CHILD);
        // Coarse location is granted with fine location, so this path runs with both location
        // permissions.
        shadowOf(app).grantPermissions(FINE, Manifest.permission.ACCESS_COARSE_LOCATION);
        place(-23.651414);
        LaVemActivity screen = open();
        // Services started while opening are cleared, so the next started service seen by a test
        // is the one the trip start launches.
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.imageButtonindo).performClick();
        // The trip is saved before the server answers, and only that answer gives it an id;
        // waiting for the id makes the server's record readable by serverTrip.
        waitUntil(() -> { LaVem trip = stored(); return trip != null && trip.getId() != null; });
        return screen;
    }

    private LaVemActivity open() {
        // setup carries the screen through create, start and resume, so it is already showing and
        // has asked for any permission it lacks.
        ActivityController<LaVemActivity> screen = Robolectric.buildActivity(LaVemActivity.class).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A fresh service instance started with the screen's intent; its worker runs one cycle at once. */
    private void runService(Intent intent) {
        // The start id 1 and flags 0 stand for a plain first start; each run builds a new service
        // instance, and its controller is recorded for stopAll.
        services.add(Robolectric.buildService(LaVemService.class, intent).create().startCommand(0, 1));
    }

    private Location place(double latitude) {
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(latitude);
        // Longitude never changes, so every placed position differs from the school only in
        // latitude and each distance in these tests follows from that latitude alone.
        here.setLongitude(-46.655881);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        return here;
    }

    private LaVem stored() {
        return new LocalDbImplement<LaVem>(app).getDefault(LaVem.class);
    }

    private String situacao() {
        LaVem trip = stored();
        return trip == null ? null : trip.getSituacao();
    }

    private static String serverTrip(String id, String field) {
        for (JsonElement trip : server.state().getAsJsonArray("lavem")) {
            // The search runs over the server's "lavem" array and compares ids as strings; a null
            // id would throw here, so it is only called once the trip has one.
            if (id.equals(trip.getAsJsonObject().get("id").getAsString())) {
                JsonElement value = trip.getAsJsonObject().get(field);
                // null comes back both when the trip is missing and when it lacks the field, so
                // callers cannot tell these two apart.
                return value == null ? null : value.getAsString();
            }
        }
        return null;
    }

    private static String text(LaVemActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
