/*
 * Holds two static, non-final strings that any code can read or reassign.
 */
package br.com.cymero.binoculo.push;

public class Configuration {
    public static String SENDER_ID = "YOUR_SENDER_ID";

    public static String ID = "ID";

}
