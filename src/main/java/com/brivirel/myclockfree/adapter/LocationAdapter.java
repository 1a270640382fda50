/*
 * Holds a list of weather Place results for a ListView and shows each as a city line plus a
 * country and region line. Replacing or appending places reports the new count to a weakly held
 * IntValueListener, so a caller can react to an empty or non-empty result.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirel.myclockfree.listener.IntValueListener;
import com.brivirel.weather.data.weather.Place;
import com.brivirel.myclockfref.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LocationAdapter extends BaseAdapter {
	public ArrayList<Place> locations = new ArrayList<Place>();
	public Context context;
	public LocationViewHolder holder;
	public LayoutInflater inflater;
	public WeakReference<IntValueListener> listener;

	/**
	 * setLocations runs before the listener is assigned, so no count is reported during
	 * construction.
	 */
	public LocationAdapter(Context context, ArrayList<Place> locations) {
		this.context = context;
		this.setLocations(locations);
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public LocationAdapter(Context context, ArrayList<Place> locations, IntValueListener listener) {
		this(context, locations);

		this.listener = new WeakReference<>(listener);
	}
	
	public void addLocation(Place info) {
		locations.add(info);

		// The listener receives the new size before the view is told to redraw.
		if (listener != null && listener.get() != null) {
			listener.get().onValueChanged(locations.size());
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Place getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids do not follow a place when the list changes.
		return position;
	}

	public void setLocations(ArrayList<Place> locations) {
		// A null list becomes empty. A non-null list is stored by reference, so later changes to
		// the caller's list show up here.
		this.locations = locations == null ? new ArrayList<Place>() : locations;
		notifyDataSetChanged();

		if (listener != null && listener.get() != null) {
			listener.get().onValueChanged(this.locations.size());
		}
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Place info = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_location_info, parent, false);
			holder = new LocationViewHolder();
			holder.cityView = (TextView) convertView.findViewById(R.id.loc_city);
			holder.additionalView = (TextView) convertView.findViewById(R.id.loc_additional);
			
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();
		}

		// A place needs both a name and a country to be shown. For example, country "France" with
		// region "Normandy" becomes "France Normandy".
		if (info != null && info.getName() != null && info.getCountry() != null) {
			holder.cityView.setText(info.getName());

			StringBuilder sb = new StringBuilder(info.getCountry()).append(" ").append(info.getRegion());
			holder.additionalView.setText(sb.toString());
		} else {
			// A null place or a missing name or country shows N/A on both lines.
			holder.cityView.setText("N/A");
			holder.additionalView.setText("N/A");
		}

		return convertView;
	}

	public static class LocationViewHolder {
		public TextView cityView;
		public TextView additionalView;
	}
}
