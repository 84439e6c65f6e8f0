/*
 * Feeds a list view from the caller's list of LeftMenu entries, one item_menu row per entry, and
 * reuses a recycled row view when one is passed in. getView gives the side bar the entry's colour
 * on every row. The row background, icon and label colour then switch between the active and
 * inactive look. The list is kept by reference, not copied.
 */
package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.model.LeftMenu;

import java.util.List;

/**
 * Drawer rows over LeftMenu entries; the active row is filled with its colour.
 */
public class MenuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<LeftMenu> itens;

    public MenuAdapter(Context context, List<LeftMenu> itens) {
        this.context = context;
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Row ids are the LeftMenu ids rather than positions, so a list click callback's id
        // argument is the entry's id.
        return itens.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_menu, parent, false);
        }
        LeftMenu menu = itens.get(position);
        // The entry's colour is a resource id; it is resolved here to an ARGB int so it can fill
        // both the bar and the active row.
        int color = ContextCompat.getColor(context, menu.getColor());
        View colorBar = convertView.findViewById(R.id.menu_color);
        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_icon);
        TextView name = (TextView) convertView.findViewById(R.id.menu_name);

        name.setText(menu.getName());
        colorBar.setBackgroundColor(color);
        // Both branches set background, icon and text colour, because a recycled view may still
        // carry the other state's look.
        if (menu.isActive()) {
            convertView.setBackgroundColor(color);
            icon.setImageResource(menu.getIconActive());
            name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            icon.setImageResource(menu.getIcon());
            // A literal opaque ARGB value, not a colour resource.
            name.setTextColor(0xFF212121);
        }
        return convertView;
    }
}
