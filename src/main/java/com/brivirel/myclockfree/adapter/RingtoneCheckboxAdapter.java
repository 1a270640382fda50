/*
 * Shows custom ringtones as check-box rows for multiple selection. The constructor reads the
 * already selected media ids from SelectedMusicDao and asks the catalog for ringtones excluding
 * them. toggleSelection adds or removes ids in the same selectedIds list that getSelectedIds hands
 * out, and getView checks each row whose id is in it.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class RingtoneCheckboxAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * Ids loaded from the DAO at construction plus those toggled since; it can hold ids that are
     * not among the shown items.
     */
    public ArrayList<Integer> selectedIds;

    public RingtoneCheckboxAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SelectedMusicDao dao = new SelectedMusicDao();
        selectedIds = dao.getSelectedMediaIds();

        // The same selectedIds instance is passed here as the exclusion list and is later changed
        // by toggleSelection.
        items = RingtoneCatalog.getCustomRingtonesExcluding(selectedIds);
    }

    /**
     * Counts only selected ids that appear among the shown items; for example, selectedIds {3, 7}
     * with only 7 shown gives 1.
     */
    public int countSelected() {
        int selected = 0;
        for (int x = 0; x < items.size(); x++) {
            if (selectedIds.contains(items.get(x).ringtoneId)) {
                selected++;
            }
        }
        return selected;
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller change the check states.
     */
    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelected(int ringtoneId) {
        return selectedIds.contains(ringtoneId);
    }

    public void toggleSelection(int ringtoneId) {
        if (!selectedIds.contains(ringtoneId)) {
            selectedIds.add(ringtoneId);
        } else {
            // The cast to Object makes remove delete the value rather than the element at index
            // ringtoneId; without it, id 5 would remove the sixth entry or throw.
            selectedIds.remove((Object)ringtoneId);
        }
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
        CheckboxRingtoneHolder holder;
        Ringtone item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone_checkbox, parent, false);

            // Creates a ViewHolder and store references to the three children views
            // we want to bind data to.
            holder = new CheckboxRingtoneHolder();
            convertView.setTag(holder);

            holder.root = (LinearLayout) convertView.findViewById(R.id.ringtoneRoot);
            holder.title = (TextView) convertView.findViewById(R.id.ringtoneTitle);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ringtoneSelected);
        } else {
            holder = (CheckboxRingtoneHolder) convertView.getTag();
        }

        holder.title.setText(item.name);

        holder.checkBox.setChecked(selectedIds.contains(item.ringtoneId));

        return convertView;
    }

    //Holder
    public static class CheckboxRingtoneHolder {
        public LinearLayout root;
        public TextView title;
        public CheckBox checkBox;
    }
}
