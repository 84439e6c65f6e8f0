/*
 * A Volley request that carries a target class, optional form params and a success listener. The
 * constructors without a method pick POST when params are given and GET when params is null; the
 * constructors taking a Context ignore it and delegate. Volley calls getParams to build the body,
 * parseNetworkResponse on a network thread to turn the bytes into a T with Gson, and
 * deliverResponse on the main thread to pass that object to the listener.
 */
package br.com.cymero.binoculo.dao.voley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose POST params are the form body and whose JSON reply Gson parses into the class
 * given, handed to the listener.
 */
public class DefaultRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;
    private final Gson gson = new Gson();

    public DefaultRequest(Class<T> clazz, String url, Map<String, String> params,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Example: params {"id": "1"} makes a POST with that form body; null params make a GET.
        this(clazz, params == null ? Method.GET : Method.POST, url, params, listener, errorListener);
    }

    public DefaultRequest(Class<T> clazz, Context context, String url, Map<String, String> params,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(clazz, url, params, listener, errorListener);
    }

    public DefaultRequest(Class<T> clazz, int method, String url, Map<String, String> params,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.params = params;
        this.listener = listener;
    }

    public DefaultRequest(Class<T> clazz, Context context, int method, String url, Map<String, String> params,
                          Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(clazz, method, url, params, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body; a null map leaves the body empty.
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache entry is built from the response headers, so Volley's cache follows the
            // server's caching headers.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
