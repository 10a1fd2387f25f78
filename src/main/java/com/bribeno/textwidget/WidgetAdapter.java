/*
 * Turns the shared widget list into cards of two kinds for MainActivity's RecyclerView.
 * getItemViewType returns each item's counter flag. onCreateViewHolder inflates the text layout
 * for 0 and the counter layout for any other value. onBindViewHolder fills the matching holder and
 * sets a click listener that opens Dialog_Text or Dialog_Counter with the widget's id. Counter
 * cards show the month name, day and year, plus the approximate days left from calcDaysLeft.
 */
package com.bribeno.textwidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list object is kept, so MainActivity's clearing and refilling show up here
     * after a notify or with a new adapter.
     */
    private List<Widget_List> widgetList;

    public WidgetAdapter(List<Widget_List> widgetList, Context context) {
        this.context = context;
        this.widgetList = widgetList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {

            case 0:
                View v1 = inflater.inflate(R.layout.list_rowtext, parent, false);
                viewHolder = new MyViewHolderText(v1);
                break;

            case 1:
                View v2 = inflater.inflate(R.layout.list_rowcounter, parent, false);
                viewHolder = new MyViewHolderCounter(v2);
                break;

            // Unknown view types get the counter layout, so a holder is always returned.
            default:
                View v3 = inflater.inflate(R.layout.list_rowcounter, parent, false);
                viewHolder = new MyViewHolderCounter(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item at this position is the same one getItemViewType read, so the holder's type
        // matches the item.
        final Widget_List widget = widgetList.get(position);

        // A flag other than 0 or 1 gets a counter holder from onCreateViewHolder, but it reaches
        // the default branch here, which sets nothing.
        switch (holder.getItemViewType()) {
            case 0:
                final MyViewHolderText holderText = (MyViewHolderText) holder;
                holderText.TextTV.setText(widget.getText());
                // As in the dialogs, white is swapped for dark grey #212121, and other colours are
                // used as stored.
                if(widget.getTextColor()== Color.WHITE){
                    holderText.TextTV.setTextColor(Color.parseColor("#212121"));
                }else{
                    holderText.TextTV.setTextColor(widget.getTextColor());
                }

                // The listener captures this item's widget. Rebinding a recycled holder replaces
                // it with a listener for the new item.
                holderText.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), Dialog_Text.class);
                        // This key must match the one Dialog_Text reads in onCreate.
                        intent.putExtra("TextwidId", widget.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                });

                break;
            case 1:

                MyViewHolderCounter holderCounter = (MyViewHolderCounter) holder;
                holderCounter.TitleTV.setText(widget.getTitle());

                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] months = dfs.getMonths();

                // The month is a zero-based index into the default locale's month names, so 0
                // gives January.
                String getMonth = months[widget.getMonth()];
                holderCounter.DateTV.setText(getMonth + " " + widget.getDay() + " " + widget.getYear());

                holderCounter.DateLeftTV.setText(String.valueOf(calcDaysLeft(widget.getYear(), widget.getMonth(), widget.getDay())) + " days left");


                // An empty note shows a placeholder instead.
                if (widget.getNote().isEmpty()) {
                    holderCounter.NoteTV.setText("No notes.");
                } else {
                    holderCounter.NoteTV.setText(widget.getNote());
                }


                // The same white-to-dark-grey swap applies to all four counter text views.
                if (widget.getTextColor() == Color.WHITE) {
                    holderCounter.TitleTV.setTextColor(Color.parseColor("#212121"));
                    holderCounter.DateLeftTV.setTextColor(Color.parseColor("#212121"));
                    holderCounter.DateTV.setTextColor(Color.parseColor("#212121"));
                    holderCounter.NoteTV.setTextColor(Color.parseColor("#212121"));

                } else {
                    holderCounter.TitleTV.setTextColor(widget.getTextColor());
                    holderCounter.DateLeftTV.setTextColor(widget.getTextColor());
                    holderCounter.DateTV.setTextColor(widget.getTextColor());
                    holderCounter.NoteTV.setTextColor(widget.getTextColor());
                }

                holderCounter.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), Dialog_Counter.class);
                        // "CounterwidId" must match the key Dialog_Counter reads.
                        intent.putExtra("CounterwidId", widget.getId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        view.getContext().startActivity(intent);
                    }
                });

                break;

            default:
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The counter flag doubles as the view type: 0 for text rows and 1 for counter rows.
        return widgetList.get(position).getCounter();
    }

    @Override
    public int getItemCount() {
        return widgetList.size();
    }

    /**
     * Holds the four text views and the clickable card of a counter row, looked up once per
     * inflated view.
     */
    public class MyViewHolderCounter extends RecyclerView.ViewHolder {
        TextView TitleTV, DateLeftTV, DateTV, NoteTV;
        CardView cardView;

        public MyViewHolderCounter(View itemView) {
            super(itemView);
            TitleTV = (TextView) itemView.findViewById(R.id.textView_listTitle);
            DateLeftTV = (TextView) itemView.findViewById(R.id.textView_CounterDaysLeft);
            DateTV = (TextView) itemView.findViewById(R.id.textView_CounterDate);
            NoteTV = (TextView) itemView.findViewById(R.id.textView_CounterNote);

            cardView = (CardView) itemView.findViewById(R.id.cardView_counter);
        }
    }

    /**
     * Holds the single text view and the clickable card of a text row.
     */
    public class MyViewHolderText extends RecyclerView.ViewHolder {
        TextView TextTV;
        CardView cardView;

        public MyViewHolderText(View itemView) {
            super(itemView);
            TextTV = (TextView) itemView.findViewById(R.id.textView_listText);
            cardView = (CardView) itemView.findViewById(R.id.cardView_text);

        }
    }

    /**
     * Same 365-day year and 30-day month approximation as Dialog_Counter and the widget, so the
     * card shows the same number of days as they do.
     */
    public int calcDaysLeft(int yearG, int monthG, int dayG) {
        Calendar c = Calendar.getInstance();
        int yearC = c.get(Calendar.YEAR);
        int monthC = c.get(Calendar.MONTH);
        int dayC = c.get(Calendar.DAY_OF_MONTH);

        // Example: in the same year, a target of month 3 day 10 with today at month 1 day 25 gives
        // (90 + 10) - (30 + 25) = 45 days.
        int daysTG = (yearG * 365) + (monthG * 30) + dayG;
        int daysTC = (yearC * 365) + (monthC * 30) + dayC;

        int daysLeft;

        // A target on or before today gives 0, never a negative count.
        if (daysTG <= daysTC) {
            daysLeft = 0;
        } else {
            daysLeft = (daysTG - daysTC);
        }

        return daysLeft;
    }

}
