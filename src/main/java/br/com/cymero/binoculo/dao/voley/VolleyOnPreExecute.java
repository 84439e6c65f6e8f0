/*
 * Callback interface with a single no-argument hook, onPreExecute.
 */
package br.com.cymero.binoculo.dao.voley;

public interface  VolleyOnPreExecute {

	public void onPreExecute();
	
}
