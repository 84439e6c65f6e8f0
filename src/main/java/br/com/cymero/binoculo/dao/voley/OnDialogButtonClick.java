/*
 * Callback with one method for each dialog button, positive and negative.
 */
package br.com.cymero.binoculo.dao.voley;

public interface OnDialogButtonClick {
    void onPositiveClick();
    void onNegativeClick();
}
