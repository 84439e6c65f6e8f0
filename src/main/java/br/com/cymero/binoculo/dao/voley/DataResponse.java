/*
 * Base for response types that report through success() whether a call succeeded.
 */
package br.com.cymero.binoculo.dao.voley;

public abstract class DataResponse {

    public abstract boolean success();
	
}
