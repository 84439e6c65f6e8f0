/*
 * Defines a request subclass that hands every constructor argument unchanged to DefaultRequest and
 * only overrides getHeaders.
 */
package br.com.cymero.binoculo.dao.custom;

import android.content.Context;

import br.com.cymero.binoculo.dao.voley.DefaultRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Request type whose headers are always an empty map, so any headers the parent would send are
 * dropped; the type parameter is unused.
 */
public class CustomPostResquest<T> extends DefaultRequest {

	/**
	 * Constructors that take no method argument leave the HTTP method to DefaultRequest, and those
	 * that take a Context pass it on. Callers in the webservice DAOs use the (Class, int, String,
	 * Map, listeners) form.
	 */
	public CustomPostResquest(Class clazz, String url, Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz,url, params, reponseListener, errorListener);
	}
	
	public CustomPostResquest(Class clazz, Context context, String url, Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz, context,url, params, reponseListener, errorListener);
	}
	
	public CustomPostResquest(Class clazz, int method, String url,Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz, method, url,params,  reponseListener, errorListener);
	}
	public CustomPostResquest(Class clazz,Context context, int method, String url,Map<String, String> params,
			Response.Listener reponseListener, Response.ErrorListener errorListener) {
		super(clazz,context, method, url,params,  reponseListener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A fresh map is built on each call, so entries a caller adds to the returned map do not
		// carry over to later calls.
		Map<String, String> params = new HashMap<String, String>();
		
		return params;
	}
}
