/*
 * Builds the settings menu as a RecyclerView list. emitSettings produces the entries on an I/O
 * thread, and an observer collects them into items on the main thread, redrawing once at the end.
 * Each Tagged entry pairs a drawable id, stored in code with 0 meaning no icon, a title string id,
 * stored in index, and the fragment or support object the entry opens. onBindViewHolder loads the
 * icon with Glide when there is one, and otherwise hides the icon and indents the title instead.
 */
package com.brivirel.myclockfree.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.PurchaseActivity;
import com.brivirel.myclockfree.data.Tagged;
import com.brivirel.myclockfree.fragments.AdvancedSettingsFragment;
import com.brivirel.myclockfree.fragments.AlarmsFragment;
import com.brivirel.myclockfree.fragments.DisplaySettingsFragment;
import com.brivirel.myclockfree.fragments.TimersFragment;
import com.brivirel.myclockfree.fragments.WeatherSettingsFragment;
import com.brivirel.myclockfree.support.DefaultSupport;
import com.brivirel.myclockfree.support.SettingsSupport;
import com.brivirel.myclockfree.utils.AppUtils;
import com.brivirel.myclockfref.R;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.FunctionViewHolder> {

    public final Activity activity;
    public ArrayList<Tagged> items = new ArrayList<>();

    public SettingsAdapter(Activity activity) {
        this.activity = activity;
        reloadSettings();
    }

    public static ArrayList getItems(SettingsAdapter adapter) {
        return adapter.items;
    }

    /**
     * Emits nothing if already disposed. The emission order is the menu order: alarms, timers,
     * weather, display and advanced, then the optional remove-ads entry and the rate entry last.
     * Any exception while building entries is passed to onError.
     */
    private void emitSettings(ObservableEmitter<Tagged> emitter) throws Exception {

        if (emitter.isDisposed()) {
            return;
        }

        try {
            emitter.onNext(new Tagged(R.drawable.preference_alarm, R.string.settings_alarms, new AlarmsFragment()));
            emitter.onNext(new Tagged(R.drawable.preference_timer, R.string.timers, new TimersFragment()));
            emitter.onNext(new Tagged(R.drawable.preference_weather, R.string.settings_weather, new WeatherSettingsFragment()));
            emitter.onNext(new Tagged(R.drawable.preference_display, R.string.settings_display, new DisplaySettingsFragment()));
            emitter.onNext(new Tagged(R.drawable.preference_advanced, R.string.settings_advanced, new AdvancedSettingsFragment()));

            // The remove-ads entry appears only when the host is a PurchaseActivity and the
            // application's isEnabled returns false. Like the rate entry, it has icon code 0 and
            // so shows no icon.
            if (activity instanceof PurchaseActivity && !ClockApplication.getInstance().isEnabled()) {
                emitter.onNext(new Tagged(0, R.string.remove_ads, new SettingsSupport()));
            }

            emitter.onNext(new Tagged(0, R.string.rate_title, new DefaultSupport()));
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    public final void reloadSettings() {

        Observable<Tagged> settings = Observable.create(emitter -> emitSettings(emitter));
        settings.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Tagged>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Cleared on subscribe, so calling reloadSettings again replaces the
                        // entries instead of appending to them.
                        getItems(SettingsAdapter.this).clear();
                    }

                    @Override
                    public void onNext(Tagged tagged) {
                        getItems(SettingsAdapter.this).add(tagged);
                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        notifyDataSetChanged();
                    }
                });
    }

    public Tagged getItem(int pos) {
        // No bounds check: an out-of-range position throws from the ArrayList.
        return items.get(pos);
    }

    @Override
    public void onBindViewHolder(FunctionViewHolder viewHolder, int i) {
        final Tagged item = items.get(i);

        // Visibility is changed only when it differs. The title gets no padding next to an icon,
        // and a 10dp left padding when there is none, so icon-less entries still sit indented.
        if (item.code != 0) {
            Glide.with(activity).load(item.code).into(FunctionViewHolder.getIcon(viewHolder));

            if (FunctionViewHolder.getIcon(viewHolder).getVisibility() != View.VISIBLE) {
                FunctionViewHolder.getIcon(viewHolder).setVisibility(View.VISIBLE);
            }

            FunctionViewHolder.getTitle(viewHolder).setPadding(0, 0, 0, 0);
        } else {
            if (FunctionViewHolder.getIcon(viewHolder).getVisibility() != View.GONE) {
                FunctionViewHolder.getIcon(viewHolder).setVisibility(View.GONE);
            }

            FunctionViewHolder.getTitle(viewHolder).setPadding(AppUtils.dpToPx(10), 0, 0, 0);
        }
        // index is used as the string resource id for the title.
        FunctionViewHolder.getTitle(viewHolder).setText(activity.getResources().getString(item.index));
    }

    @Override
    public FunctionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_settings_function, viewGroup, false);

        return new FunctionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class FunctionViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public FunctionViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.itemFuncIco);
            title = (TextView) v.findViewById(R.id.itemFuncTitle);
        }

        public static ImageView getIcon(FunctionViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitle(FunctionViewHolder holder) {
            return holder.title;
        }
    }
}
