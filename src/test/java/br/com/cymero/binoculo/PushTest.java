/*
 * Checks GCM push handling. RegistrationIntentService posts the stored user's device id and
 * instance token to the test server, and a received message becomes notification 9999, whose tap
 * opens MainActivity. receivePush delivers the message, checks the notification and returns its
 * saved intent. The last two tests start MainActivity with that intent, with and without a
 * logged-in user, and in both the notification must be cancelled.
 */
package br.com.cymero.binoculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import br.com.cymero.binoculo.push.Configuration;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: the device's registration after login, and a received message's notification.
 */
public class PushTest extends BaseServerTest {

    /**
     * Both come from the Robolectric application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void registrationPostsTokenAndDeviceIdOfStoredUser() {
        // Fixes the ANDROID_ID that the service reports, so the device entry can be compared.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        loginAs(CPF_ONE_CHILD);
        Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
                .create().startCommand(0, 1);

        // The devices array is taken before the wait and polled as it grows, because the service
        // posts in the background.
        JsonArray devices = server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("devices");
        waitUntil(() -> devices.size() > 0);
        JsonObject device = devices.get(0).getAsJsonObject();
        assertEquals("device-a", device.get("idDevice").getAsString());
        // The expected token comes from the same InstanceID call with the sender id and GCM scope,
        // so it matches whatever token Robolectric hands back.
        assertEquals(InstanceID.getInstance(app).getToken(Configuration.SENDER_ID, "GCM"), device.get("token").getAsString());
    }

    private Intent receivePush() throws Exception {
        // The intent is limited to the app's package. The package manager then picks the manifest
        // service that handles RECEIVE, and that service is built by name through reflection.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("message", "Novo recado da escola");
        String service = app.getPackageManager().resolveService(push, 0).serviceInfo.name;
        Robolectric.buildService(Class.forName(service).asSubclass(Service.class), push).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(notifications).getNotification(9999) != null);
        Notification notification = shadowOf(notifications).getNotification(9999);
        assertEquals("Novo recado da escola", shadowOf(notification).getContentText().toString());
        // Robolectric keeps the intent wrapped in the content PendingIntent, so its target and
        // extra can be read without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notificacao", false));
        return open;
    }

    @Test
    public void pushShowsNotificationThatOpensMainAndIsCancelled() throws Exception {
        loginAs(CPF_ONE_CHILD);
        Activity main = Robolectric.buildActivity(MainActivity.class, receivePush()).setup().get();
        // Starting MainActivity from the notification's intent removes notification 9999.
        assertNull(shadowOf(notifications).getNotification(9999));
        assertFalse(main.isFinishing());
    }

    @Test
    public void pushNotificationWithoutStoredUserGoesToLogin() throws Exception {
        // finish() in onCreate: Android runs no further lifecycle step, so only create() here.
        Activity main = Robolectric.buildActivity(MainActivity.class, receivePush()).create().get();
        assertNull(shadowOf(notifications).getNotification(9999));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
