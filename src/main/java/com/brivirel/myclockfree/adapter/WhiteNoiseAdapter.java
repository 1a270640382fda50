/*
 * Lists noise ringtones as radio-button rows and persists the choice. The selected id is read from
 * the white_noise_id preference on creation and written back by selectPosition before the redraw.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class WhiteNoiseAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * Holder of the row most recently bound; each row stores its own holder in its tag.
     */
    public WhiteNoiseHolder holder;

    public int selectedId;

    public WhiteNoiseAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = RingtoneCatalog.getNoiseRingtones();
        // When no value is stored, falls back to the id of the preset looked up with id 1.
        this.selectedId = ClockApplication.findDatabase().getIntPref("white_noise_id", RingtoneCatalog.findPresetRingtoneById(1).ringtoneId);
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    public void selectPosition(int position) {
        selectedId = getItem(position).ringtoneId;

        // Saves at once, so the choice persists without a separate save step.
        ClockApplication.findDatabase().setIntPref("white_noise_id", selectedId);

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
            holder = new WhiteNoiseHolder();
            holder.title = (TextView) convertView.findViewById(R.id.ringtoneTitle);
            holder.selected = (RadioButton) convertView.findViewById(R.id.ringtoneSelected);

            convertView.setTag(holder);
        } else {
            holder = (WhiteNoiseHolder) convertView.getTag();
        }

        holder.title.setText(item.name);

        // Only the row whose id equals selectedId shows as checked; if the saved id is not among
        // the noise ringtones, no row is checked.
        holder.selected.setChecked(selectedId == item.ringtoneId);

        return convertView;
    }

    //Holder
    public static class WhiteNoiseHolder {
        public TextView title;
        public RadioButton selected;
    }
}
