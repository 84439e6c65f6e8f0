/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package br.com.cymero.binoculo;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="br.com.cymero.binoculo.permission.C2D_MESSAGE";
  }
}
