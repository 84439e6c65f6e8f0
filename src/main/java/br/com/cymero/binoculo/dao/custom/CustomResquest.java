/*
 * Defines a request subclass that forwards all constructor arguments to DefaultRequest and sends
 * an empty header map in place of the parent's headers.
 */
package br.com.cymero.binoculo.dao.custom;

import android.content.Context;

import br.com.cymero.binoculo.dao.voley.DefaultRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Type parameter T appears nowhere in the body. The webservice DAOs use this class for GET calls
 * with null params.
 */
public class CustomResquest<T> extends DefaultRequest {

	/**
	 * Four constructors mirror DefaultRequest's. Forms without an int method rely on the parent's
	 * default method.
	 */
	public CustomResquest(Class clazz, String url, Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz,url, params, reponseListener, errorListener);
	}
	
	public CustomResquest(Class clazz, Context context, String url, Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz, context,url, params, reponseListener, errorListener);
	}
	
	public CustomResquest(Class clazz, int method, String url,Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz, method, url,params,  reponseListener, errorListener);
	}
	public CustomResquest(Class clazz,Context context, int method, String url,Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz,context, method, url,params,  reponseListener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new empty map is returned on every call, so no header set by DefaultRequest is sent.
		Map<String, String> params = new HashMap<String, String>();
		
		return params;
	}
}
