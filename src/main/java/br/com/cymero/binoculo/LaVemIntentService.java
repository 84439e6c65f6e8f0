/*
 * Sends the stored LaVem record to the server on IntentService's worker thread. When the reply
 * arrives, it clears the record if it is gone or its status is "0" or "3". LaVemReceiver starts
 * this service right after setting status "3".
 */
package br.com.cymero.binoculo;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.LaVemDao;
import br.com.cymero.binoculo.model.LaVem;
import br.com.cymero.binoculo.model.request.LaVemRequest;

public class LaVemIntentService extends IntentService {
    public LaVemIntentService() {
        super("LaVemIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                    .getDefault(LaVem.class);
            // With a null message and a null retry action, the call goes out without the progress
            // text and retry action that the activity passes.
            CallListener<LaVemRequest> callListener = new CallListener<LaVemRequest>(getBaseContext(), null, null) {
                @Override
                public void onResponse(LaVemRequest response) {

                    super.onResponse(response);
                    Log.e("onResponse", response.getId());
                    // The record is read again at reply time, because it may have changed after
                    // the request was sent.
                    LaVem laVem = new LocalDbImplement<LaVem>(getBaseContext())
                            .getDefault(LaVem.class);
                    if (laVem == null||"0".equalsIgnoreCase(laVem.getSituacao())
                            ||"3".equalsIgnoreCase(laVem.getSituacao())) {
                        new LocalDbImplement<LaVem>(getBaseContext())
                                .clearObject(LaVem.class);
                    }

                }
            };
            new LaVemDao(getBaseContext()).lavem(callListener, laVem);
        }
    }
}
