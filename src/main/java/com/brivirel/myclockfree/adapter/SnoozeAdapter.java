/*
 * Lists snooze durations as radio rows: 5, 10, 15, 20, 25 and 30 minutes, followed by 0, which is
 * shown as never. The selection is stored as a minute value, not a position. setSelectedValue
 * turns a tapped position into minutes, and getView checks the radio whose minutes match.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class SnoozeAdapter extends BaseAdapter {
    public final ArrayList<Integer> values = new ArrayList<>(7);
    public int selectedValue;
    public SnoozeViewHolder holder;
    public Context context;
    public LayoutInflater inflater;

    public SnoozeAdapter(Context context, int selected) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Produces six values. Appending 0 makes seven, matching the list's initial capacity.
        for (int i = 5; i <= 30; i += 5) values.add(i);
        values.add(0);
        // If selected matches none of these values, no row appears checked.
        selectedValue = selected;
    }

    public int getSelectedValue() {
        return selectedValue;
    }

    /**
     * Takes a list position: position 2 stores 15 minutes and position 6 stores 0. Notifying
     * redraws every row so only the new match is checked.
     */
    public void setSelectedValue(int answer) {
        selectedValue = (int) getItem(answer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the minute values, which are unique across the list.
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int minuteValue = (int) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_snooze, parent, false);
            holder = new SnoozeViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.snoozeTitle);
            holder.radio = (RadioButton) convertView.findViewById(R.id.snoozeSelected);
            convertView.setTag(holder);
        } else {
            holder = (SnoozeViewHolder) convertView.getTag();
        }

        // A value of 0 gets the never text. Other values use the minute plural, so 5 picks the
        // plural form for 5 and formats 5 into it.
        if (minuteValue == 0)
            holder.title.setText(context.getResources().getString(R.string.repeat_never));
        else
            holder.title.setText(context.getResources().getQuantityString(R.plurals.plurals_minute, minuteValue, minuteValue));

        holder.radio.setChecked(selectedValue == minuteValue);
        return convertView;
    }

    public static class SnoozeViewHolder {
        public TextView title;
        public RadioButton radio;
    }
}
