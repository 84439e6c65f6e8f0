/*
 * Concrete subclass of AbstractLocalDb that only passes the context to its constructor.
 */
package br.com.cymero.binoculo.dao.local;

import android.content.Context;

public class LocalDbImplement<E> extends AbstractLocalDb<E>{

	public LocalDbImplement(Context context) {
		super(context);
	}

}
