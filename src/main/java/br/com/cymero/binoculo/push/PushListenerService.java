/*
 * Turns each incoming GCM message into one system notification whose tap opens MainActivity. As
 * the id is always 9999, a new message replaces the earlier notification instead of adding one.
 */
package br.com.cymero.binoculo.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import br.com.cymero.binoculo.MainActivity;
import br.com.cymero.binoculo.R;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Shows a received push message as notification 9999, whose tap opens MainActivity with the
 * "notificacao" extra.
 */
public class PushListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("notificacao", true);
        // CLEAR_TOP makes a tap reuse a running MainActivity and close the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT with request code 0 refreshes the extras of an existing pending
        // intent instead of keeping the older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The text is the payload's "message" value, so a payload without that key shows no text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(data.getString("message"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(9999, builder.build());
    }
}
