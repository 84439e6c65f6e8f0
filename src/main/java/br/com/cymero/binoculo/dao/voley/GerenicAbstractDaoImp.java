/*
 * Gives DAOs a server base URL and one Volley RequestQueue shared by every instance. addRequest
 * first lets a VolleyOnPreExecute error listener, such as CallListener, run its pre-execute step,
 * then queues the request on the static queue. The queue is created on first use and recreated
 * when the application context differs from the one it was built with.
 */
package br.com.cymero.binoculo.dao.voley;

import android.content.Context;

import br.com.cymero.binoculo.BuildConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

/**
 * Base of the DAOs: the server address (BuildConfig.SERVER_URL, or the system property
 * "binoculo.server" when set) and the app's one Volley queue.
 */
public abstract class GerenicAbstractDaoImp {

    /**
     * Static, shared by all DAOs, and read or replaced only under the class lock in addRequest.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    protected Context context;
    protected String serverUrl;

    public GerenicAbstractDaoImp(Context context) {
        this.context = context;
        // The system property, when set, overrides the built-in URL; it is read once per DAO
        // instance.
        this.serverUrl = System.getProperty("binoculo.server", BuildConfig.SERVER_URL);
    }

    protected void addRequest(Request request) {
        // Runs on the caller's thread before queuing, so a progress dialog appears before the
        // request can answer.
        if (request.getErrorListener() instanceof VolleyOnPreExecute) {
            ((VolleyOnPreExecute) request.getErrorListener()).onPreExecute();
        }
        synchronized (GerenicAbstractDaoImp.class) {
            if (requestQueue == null || queueContext != context.getApplicationContext()) {
                if (requestQueue != null) {
                    // The old queue is stopped before being replaced so its dispatcher threads
                    // end.
                    requestQueue.stop();
                }
                queueContext = context.getApplicationContext();
                requestQueue = Volley.newRequestQueue(queueContext);
            }
            requestQueue.add(request);
        }
    }

    protected void addRequest(Request request, RetryPolicy retryPolicy) {
        // The policy is set before queuing so it applies from the first attempt.
        request.setRetryPolicy(retryPolicy);
        addRequest(request);
    }
}
