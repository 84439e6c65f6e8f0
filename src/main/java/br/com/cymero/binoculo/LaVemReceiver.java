/*
 * Handles a broadcast carrying ACTION_EXTRA. When the extra equals "SIM" in any case, it cancels
 * notification 8888, marks the stored LaVem record "3", saves it and starts LaVemIntentService to
 * send it. A missing extra or any other value does nothing.
 */
package br.com.cymero.binoculo;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.model.LaVem;

public class LaVemReceiver extends BroadcastReceiver {
    public static final String ACTION_EXTRA = "br.com.devmaker.seb.LaVemReceiver.ACTION_EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(ACTION_EXTRA)) {
            if ("SIM".equalsIgnoreCase(intent.getStringExtra(ACTION_EXTRA))) {
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(8888);
                LaVem laVem = new LocalDbImplement<LaVem>(context)
                        .getDefault(LaVem.class);
                // With no stored record, only the notification is cancelled and nothing is sent.
                if (laVem == null) {
                    return;
                }
                laVem.setSituacao("3");
                new LocalDbImplement<LaVem>(context)
                        .save(laVem);
                // The service's reply sees status "3" and clears the stored record.
                Intent service = new Intent(context, LaVemIntentService.class);
                context.startService(service);

            }
        }
    }
}
