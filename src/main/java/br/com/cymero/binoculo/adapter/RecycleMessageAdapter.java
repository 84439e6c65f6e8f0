/*
 * Binds a list of Message rows into RecyclerView cards: each card shows the creator name with an
 * optional count, the subject, a marker while the message is unread, and a last-edit time whose
 * format depends on how recent it is. The constructor keeps the list it is given, so getItemCount
 * and binding read that list's current contents. onBindViewHolder hands each row to prepare, and
 * row taps go to whichever RecyclerViewOnClickListenerHack was last set, along with the row's
 * position.
 */
package br.com.cymero.binoculo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cymero.binoculo.R;
import br.com.cymero.binoculo.extras.RecyclerViewOnClickListenerHack;
import br.com.cymero.binoculo.model.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecycleMessageAdapter extends RecyclerView.Adapter<RecycleMessageAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Message> itens;

    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;


    /**
     * Finds the card's views once per inflated row and forwards taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, date, name;
        RelativeLayout layoutrecent, content;
        LinearLayout top,bottom;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            name = (TextView) itemView.findViewById(R.id.name);
            layoutrecent = (RelativeLayout) itemView.findViewById(R.id.layoutrecent);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            top = (LinearLayout) itemView.findViewById(R.id.top);
            bottom = (LinearLayout) itemView.findViewById(R.id.bottom);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener is set; the position is read when the tap happens,
            // not when the row was bound.
            if (recyclerViewOnClickListenerHack != null) {
                recyclerViewOnClickListenerHack.onClickListener(v, getPosition());
            }
        }
    }

    public RecycleMessageAdapter(Context c, ArrayList<Message> itens) {
        this.context = c;
        this.itens = itens;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_card_message, viewGroup, false);
        ViewHolder mvh = new ViewHolder(v);
        return mvh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Message message = itens.get(position);
        prepare(viewHolder, message, position);
    }

    private void prepare(ViewHolder viewHolder, final Message message, int position) {
        // Only "1", with case ignored, counts as read. INVISIBLE keeps the marker's space so read
        // and unread rows line up. Both branches are needed because holders are recycled and would
        // otherwise keep the previous row's state.
        if ("1".equalsIgnoreCase(message.getLido())) {
            viewHolder.layoutrecent.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.layoutrecent.setVisibility(View.VISIBLE);
        }

        // The top spacer shows only on the first row and the bottom spacer only on the last, so a
        // one-item list shows both.
        if (position==0)
            viewHolder.top.setVisibility(View.VISIBLE);
        else
            viewHolder.top.setVisibility(View.GONE);

        if (position==itens.size()-1)
            viewHolder.bottom.setVisibility(View.VISIBLE);
        else
            viewHolder.bottom.setVisibility(View.GONE);

        // For example, a count of 3 reads as "Name (3)", while a count of zero shows the name
        // alone.
        if (message.getCountInt() > 0) {
            viewHolder.name.setText(message.getNomeCriador() + " (" + message.getCountInt().toString() + ")");
        } else {
            viewHolder.name.setText(message.getNomeCriador());
        }

        viewHolder.title.setText(message.getAssunto());
        try {
            DateFormat formatter;

            // The stored time is in 24-hour form, such as "15:00:00".
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat formatterday = new SimpleDateFormat("yyyy-MM-dd");

            // SimpleDateFormat.parse reads from the start of the text, so the day-only parses
            // below take just the date part of this same string.
            Date data = formatter.parse(message.getUltimaEdicao());
            Calendar calendarnow = Calendar.getInstance(new Locale("pt", "BR"));
            // Formatting and then reparsing with the day-only pattern drops the time of day, which
            // leaves today at midnight for comparison with the message's day.
            calendarnow.setTime(formatterday.parse(formatterday.format(calendarnow.getTime())));

            // today: show the time; within the last week: the weekday; otherwise the full date
            if (calendarnow.getTime().compareTo(formatterday.parse(message.getUltimaEdicao())) == 0) {
                DateFormat dfmt = new SimpleDateFormat("hh:mm a", new Locale("pt", "BR"));
                String dateformat = dfmt.format(data);
                viewHolder.date.setText(dateformat);
            } else {
                // From here calendarnow is midnight seven days ago. Date.compareTo returns 1 only
                // when the message day is later, so a message from three days ago shows a weekday
                // name and one from exactly seven days ago shows the full date.
                calendarnow.add(Calendar.DAY_OF_YEAR, -7);
                if (formatterday.parse(message.getUltimaEdicao()).compareTo(calendarnow.getTime()) == 1) {
                    DateFormat dfmt = new SimpleDateFormat("EEEE", new Locale("pt", "BR"));
                    String dateformat = dfmt.format(data);
                    viewHolder.date.setText(dateformat);
                } else {
                    DateFormat dfmt = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
                    String dateformat = dfmt.format(data);
                    viewHolder.date.setText(dateformat);
                }
            }
        } catch (Exception ex) {
            // On any parse failure the stored text is shown as it is.
            Log.e("Exception", ex.getMessage());
            viewHolder.date.setText(message.getUltimaEdicao());
        }
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }


    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r) {
        recyclerViewOnClickListenerHack = r;
    }

}
