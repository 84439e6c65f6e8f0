/*
 * Callback receiving a clicked View and an int position.
 */
package br.com.cymero.binoculo.extras;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {
    public void onClickListener(View view, int position);
}
