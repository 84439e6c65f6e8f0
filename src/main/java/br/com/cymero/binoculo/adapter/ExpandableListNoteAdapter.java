package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.model.DisciplinasGeral;
import br.com.cymero.binoculo.model.Fase;
import br.com.cymero.binoculo.model.Geral;
import br.com.cymero.binoculo.model.Materia;

import java.util.List;

/**
 * Groups are Fase entries, whose children are subjects with their average, or a Geral entry,
 * whose children are the general lines with score, absences and result.
 */
public class ExpandableListNoteAdapter extends BaseExpandableListAdapter {

    private static final int TYPE_MATERIA = 0;
    private static final int TYPE_GERAL = 1;

    private LayoutInflater inflater;
    private List<Object> itens;

    public ExpandableListNoteAdapter(Context context, List<Object> itens) {
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private List<?> children(int groupPosition) {
        Object group = itens.get(groupPosition);
        if (group instanceof Fase) {
            return ((Fase) group).getMaterias();
        }
        return ((Geral) group).getDisciplinasGeral();
    }

    @Override
    public int getGroupCount() {
        return itens.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> children = children(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itens.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return itens.get(groupPosition) instanceof Fase ? TYPE_MATERIA : TYPE_GERAL;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_note_group, parent, false);
        }
        Object group = itens.get(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.note_group_title);
        title.setText(group instanceof Fase ? ((Fase) group).getDescricao() : "Geral");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Object child = getChild(groupPosition, childPosition);
        if (child instanceof Materia) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_note_child, parent, false);
            }
            Materia materia = (Materia) child;
            ((TextView) convertView.findViewById(R.id.note_child_discipline)).setText(materia.getDescricao());
            ((TextView) convertView.findViewById(R.id.note_child_media)).setText(materia.getMedia());
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_note_general, parent, false);
            }
            DisciplinasGeral disciplina = (DisciplinasGeral) child;
            ((TextView) convertView.findViewById(R.id.note_general_discipline)).setText(disciplina.getDescricao());
            ((TextView) convertView.findViewById(R.id.note_general_score)).setText(disciplina.getPontuacaoGeral());
            ((TextView) convertView.findViewById(R.id.note_general_absences)).setText(disciplina.getTotaldeFaltas());
            ((TextView) convertView.findViewById(R.id.note_general_result)).setText(disciplina.getResultado());
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
