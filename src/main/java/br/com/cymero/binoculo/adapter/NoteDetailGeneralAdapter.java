package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.model.NotaPeriodoDetalhe;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per general line of a discipline: its description and value, without an icon.
 */
public class NoteDetailGeneralAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NotaPeriodoDetalhe> itens = new ArrayList<>();

    public NoteDetailGeneralAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<NotaPeriodoDetalhe> itens) {
        this.itens = itens;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_detail, parent, false);
            convertView.findViewById(R.id.note_detail_icon).setVisibility(View.GONE);
        }
        NotaPeriodoDetalhe nota = itens.get(position);
        ((TextView) convertView.findViewById(R.id.note_detail_description)).setText(nota.getDescricao());
        ((TextView) convertView.findViewById(R.id.note_detail_value)).setText(nota.getValor());
        return convertView;
    }
}
