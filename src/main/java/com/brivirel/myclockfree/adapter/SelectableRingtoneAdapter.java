/*
 * Lists the preset ringtones from RingtoneCatalog as radio-button rows and keeps the checked one
 * as a ringtone id in selectedId. selectPosition and clearSelection change that id and redraw.
 * getSelectedItem finds the matching item or returns null.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class SelectableRingtoneAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * Holds the holder of the row most recently bound by getView; each row keeps its own holder in
     * its tag.
     */
    public SelectableRingtoneHolder holder;

    /**
     * Id of the checked preset, or -1 after clearSelection.
     */
    public int selectedId;

    public SelectableRingtoneAdapter(Context context, int selectedId) {
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = RingtoneCatalog.getPresetRingtones();
        this.selectedId = selectedId;
    }

    public void clearSelection() {
        selectedId = -1;
        notifyDataSetChanged();
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns null when selectedId is -1 or matches no preset.
     */
    public Ringtone getSelectedItem() {
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x).ringtoneId == selectedId) {
                return items.get(x);
            }
        }
        return null;
    }

    public void selectPosition(int position) {
        selectedId = getItem(position).ringtoneId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).ringtoneId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Ringtone item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone, parent, false);

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            holder = new SelectableRingtoneHolder();
            holder.title = (TextView) convertView.findViewById(R.id.ringtoneTitle);
            holder.selected = (RadioButton) convertView.findViewById(R.id.ringtoneSelected);

            convertView.setTag(holder);
        } else {
            holder = (SelectableRingtoneHolder) convertView.getTag();
        }

        holder.title.setText(item.name);

        // Sets the button both ways on every bind, so a recycled row shows only its current item's
        // state.
        holder.selected.setChecked(selectedId == item.ringtoneId);

        return convertView;
    }

    //Holder
    public static class SelectableRingtoneHolder {
        public TextView title;
        public RadioButton selected;
    }
}
