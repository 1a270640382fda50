/*
 * Shows weekday rows with checkboxes, and tracks which days are chosen in a map keyed by day id. A
 * key present in the map means the day is selected. The constructor seeds the map from a list of
 * ids, setSelected adds or removes a key and redraws, and getSelectedIds returns the chosen ids
 * for saving.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivirel.myclockfree.data.DayOfWeekDao;
import com.brivirel.myclockfree.data.MediaEntry;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DaysAdapter extends BaseAdapter {
	public Context context;
	public ArrayList<MediaEntry> days;
	public HashMap<Integer, Boolean> selection;

	public DayViewHolder holder;
	public LayoutInflater inflater;

	public DaysAdapter(Context context, ArrayList<MediaEntry> days, ArrayList<Integer> selections) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.days = days;
		// The initial capacity matches the number of days, because at most one entry per day is
		// expected.
		this.selection = new HashMap<>(this.days.size());

		if (selections != null) {
			for (int i=0; i<selections.size(); i++) {
				// Only positive ids are seeded; for example, the selections 0, 2 and 5 select days
				// 2 and 5.
				if (selections.get(i) > 0) {
					this.selection.put(selections.get(i), Boolean.TRUE);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public MediaEntry getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return days.get(position).getItemId();
	}

	public HashMap<Integer, Boolean> getSelection() {
		return this.selection;
	}

	public ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> ids = new ArrayList<>();

		// HashMap iteration order is not defined, so the returned ids are in no particular order.
		for (Map.Entry<Integer, Boolean> entry : selection.entrySet()) {
			int id = (int) entry.getKey();
			
			if (entry.getValue().booleanValue()) {
				ids.add(id);
			}
		}
		return ids;
	}
	
	/**
	 * Membership alone decides selection. The long item id is narrowed to int to match the map's
	 * keys.
	 */
	public final boolean isSelected(long itemId) {
		return selection.containsKey((int) itemId);
	}
	
	public void setSelected(int itemId, boolean isSelected) {
		// Deselecting removes the key rather than storing false, which keeps isSelected, a key
		// check, consistent.
		if (isSelected) {
			selection.put(itemId, isSelected);
		} else if (selection.containsKey(itemId)) {
			selection.remove(itemId);
		}
		
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaEntry day = getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_day, parent, false);
			holder = new DayViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.dayTitle);
			holder.selectedBox = (CheckBox) convertView.findViewById(R.id.daySelected);
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder) convertView.getTag();
		}
		
		// The row label comes from DayOfWeekDao, looked up by the day's item id rather than by
		// position.
		holder.title.setText(DayOfWeekDao.getEveryDayLabel((int) day.getItemId()));
		holder.selectedBox.setChecked(isSelected(day.getItemId()));

		return convertView;
	}

	public static class DayViewHolder {
		public TextView title;
		public CheckBox selectedBox;
	}
	
}
