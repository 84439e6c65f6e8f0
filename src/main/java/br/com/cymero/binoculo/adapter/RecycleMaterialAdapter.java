/*
 * Flattens the children into one row sequence: each ListaMaterialAluno becomes a header row
 * followed by the materials of its first list only. rows() rebuilds that sequence on every count,
 * type, bind and click, so no separate index is kept and positions always match the current
 * children list. Header and material rows use different layouts, told apart by whether the row
 * object is a Material. A tap on a material row changes the Material object itself, rebinds that
 * one position, then calls the optional listener.
 */
package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.ListaMaterial;
import br.com.cymero.binoculo.model.ListaMaterialAluno;
import br.com.cymero.binoculo.model.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists each child's name followed by the materials of its first list; tapping a material flips
 * its marcado between "0" and "1" in place and reports the tap.
 */
public class RecycleMaterialAdapter extends RecyclerView.Adapter<RecycleMaterialAdapter.ViewHolder> {

    /**
     * The two view type values only need to differ; getItemViewType returns one and
     * onCreateViewHolder branches on it.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MATERIAL = 2;

    private LayoutInflater inflater;
    private ArrayList<ListaMaterialAluno> itens;
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;

    public RecycleMaterialAdapter(Context context, ArrayList<ListaMaterialAluno> itens) {
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The rows are rebuilt from the children on each call, so they follow changes to the list.
     */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        for (ListaMaterialAluno aluno : itens) {
            rows.add(aluno);
            // A child with null or empty listas still yields its header row, just with no
            // materials after it. Example: two children, the first with 3 materials in its first
            // list and the second with none, give 5 rows: header, three materials, header.
            if (aluno.getListas() != null && aluno.getListas().size() > 0) {
                // Only the first list is used; any later lists of the child are not shown.
                ListaMaterial lista = aluno.getListas().get(0);
                if (lista.getMateriais() != null) {
                    rows.addAll(lista.getMateriais());
                }
            }
        }
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position) instanceof Material ? TYPE_MATERIAL : TYPE_HEADER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MATERIAL) {
            return new ViewHolder(inflater.inflate(R.layout.item_material, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.item_material_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows().get(position);
        if (row instanceof Material) {
            Material material = (Material) row;
            holder.name.setText(material.getDescricao());
            // Checked only when marcado is exactly "1"; null or any other value shows unchecked,
            // and the constant-first equals avoids a null dereference.
            holder.check.setChecked("1".equals(material.getMarcado()));
        } else {
            holder.name.setText(((ListaMaterialAluno) row).getAlunoNome());
        }
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        recyclerViewOnClickListenerHack = r;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        CheckBox check;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.material_name);
            check = (CheckBox) itemView.findViewById(R.id.material_check);
            // The click listener is attached only when the layout has material_check, and onClick
            // casts its row to Material, so that view must exist only in item_material.
            if (check != null) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is no longer bound to a position, so the tap is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Material material = (Material) rows().get(position);
            // Toggles in place: "1" becomes "0", and anything else, null included, becomes "1".
            material.setMarcado("1".equals(material.getMarcado()) ? "0" : "1");
            // Rebinds just this row so the checkbox shows the new marcado.
            notifyItemChanged(position);
            if (recyclerViewOnClickListenerHack != null) {
                // The listener receives the flat row position, which counts header rows too, not
                // an index into itens or into a materials list.
                recyclerViewOnClickListenerHack.onClickListener(v, position);
            }
        }
    }
}
