/*
 * Shows custom ringtones as radio-button rows and tracks the checked one by ringtone id in
 * selectedId rather than by position. reloadItems pulls the list from RingtoneCatalog, and
 * setItems swaps it in, tells the weakly held listener and redraws. getView reuses rows through a
 * holder stored as the view tag.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfref.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * The weak reference lets the listener be collected; setItems skips the callback once the
     * reference is cleared.
     */
    public WeakReference<ItemsChangedListener> listener;

    /**
     * Ringtone id of the checked row, taken from the constructor argument and set to -1 by
     * clearSelection.
     */
    public int selectedId;

    public interface ItemsChangedListener {
        void onItemsChanged(ArrayList<Ringtone> items);
    }

    public RingtoneAdapter(Context context, int selectedId, ItemsChangedListener listener) {
        // Starts empty, so no rows appear until reloadItems or setItems runs.
        this.items = new ArrayList<Ringtone>();

        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.listener = new WeakReference<ItemsChangedListener>(listener);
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
     * Linear search by id; returns null when the selection was cleared or the id is not in the
     * current list.
     */
    public Ringtone getSelectedItem() {
        for (int x = 0; x < items.size(); x++) {
            if (items.get(x).ringtoneId == selectedId) {
                return items.get(x);
            }
        }
        return null;
    }

    public void reloadItems() {
        ArrayList<Ringtone> all = RingtoneCatalog.getCustomRingtones();
        setItems(all);
    }

    /**
     * Keeps the caller's list itself, not a copy, and the listener receives that same instance
     * before the redraw.
     */
    public void setItems(ArrayList<Ringtone> items) {
        this.items = items;
        if (listener != null && listener.get() != null) {
            listener.get().onItemsChanged(this.items);
        }
        notifyDataSetChanged();
    }

    /**
     * Converts a position to its id, so the choice still holds after a reload as long as that id
     * stays in the list.
     */
    public void selectPosition(int position) {
        selectedId = getItem(position).ringtoneId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check makes setItems(null) show an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The ringtone id serves as the item id.
        return getItem(position).ringtoneId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RingtoneHolder holder;
        Ringtone item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone, parent, false);

            // Creates a ViewHolder and store references to the three children views
            // we want to bind data to.
            holder = new RingtoneHolder();
            convertView.setTag(holder);

            holder.root = (LinearLayout) convertView.findViewById(R.id.ringtoneRoot);
            holder.title = (TextView) convertView.findViewById(R.id.ringtoneTitle);
            holder.selected = (RadioButton) convertView.findViewById(R.id.ringtoneSelected);
        } else {
            holder = (RingtoneHolder) convertView.getTag();
        }

        holder.title.setText(item.name);

        // Sets the radio button both ways on every bind, so a recycled row never keeps the check
        // from its earlier item.
        holder.selected.setChecked(selectedId == item.ringtoneId);

        return convertView;
    }

    //Holder
    public static class RingtoneHolder {
        public LinearLayout root;
        public TextView title;
        public RadioButton selected;
    }
}
