package br.com.cymero.binoculo.dao.local;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds a context and its own Gson instance, neither of them exposed.
 */
public class LocalDb{
	private Context context;
	private Gson gson;
	public LocalDb(Context context) {
		super();
		this.context = context;
		this.gson = new Gson();
	}
	
}
