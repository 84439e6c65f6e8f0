/*
 * Subclass of GerenicAbstractDaoImp that adds no members and only passes the context to its parent
 * constructor.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;

import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;

public class BaseDao  extends GerenicAbstractDaoImp {

	public BaseDao(Context context) {
		super(context);
	}
}
