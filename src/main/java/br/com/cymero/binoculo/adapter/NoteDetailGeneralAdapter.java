package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.cymero.binoculo.R;

/**
 * One row per general line of a discipline: the period adapter's row, without an icon.
 */
public class NoteDetailGeneralAdapter extends NoteDetailPeriodAdapter {

    public NoteDetailGeneralAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // This runs on every bind, because rows may be recycled. GONE also frees the icon's space,
        // unlike INVISIBLE.
        row.findViewById(R.id.note_detail_icon).setVisibility(View.GONE);
        return row;
    }
}
