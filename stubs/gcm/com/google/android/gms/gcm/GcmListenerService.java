// Stand-in for a piece of Google's push library (not served by any registry here); see README, stubs/.
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;

/**
 * Stand-in for Google's push library's listener base class, which no registry here serves: a
 * service that hands each com.google.android.c2dm.intent.RECEIVE intent's sender and extras to
 * onMessageReceived.
 */
public abstract class GcmListenerService extends IntentService {

    public GcmListenerService() {
        super("GcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Google's class also reports deleted messages.
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        }
    }

    public abstract void onMessageReceived(String from, android.os.Bundle data);
}
