/*
 * Lists the available clock skins in a RecyclerView for picking. reloadClocks fetches skins from
 * ClockSkinManager on an I/O thread and appends them to clocks on the main thread, notifying once
 * at the end. A row is highlighted when its skin's colorId equals selectedId, which is read from
 * the stored clock config. refreshSelection rereads that config and rebinds every row after the
 * selection changes elsewhere.
 */
package com.brivirel.myclockfree.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.data.TintedBitmap;
import com.brivirel.myclockfree.utils.ClockSkinManager;
import com.brivirel.myclockfref.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ClockPickerAdapter extends RecyclerView.Adapter<ClockPickerAdapter.ClockViewHolder> {

    /**
     * Refilled by each reloadClocks call: it is cleared at subscribe time and appended to as skins
     * arrive.
     */
    public List<TintedBitmap> clocks = new ArrayList<>();

    public final Activity activity;

    /**
     * Compared with each TintedBitmap's colorId in onBindViewHolder to pick the highlighted row.
     */
    public int selectedId;

    public ClockPickerAdapter(Activity activity) {
        this.activity = activity;
        selectedId = ClockApplication.findDatabase().getClockConfig();
        reloadClocks();
    }

    public static List getClocks(ClockPickerAdapter adapter) {
        return adapter.clocks;
    }

    /**
     * Emits the skins in the manager's order and then completes. An exception from the manager
     * ends in onError.
     */
    public static void emitClocks(ObservableEmitter<TintedBitmap> emittr) throws Exception {
        final List<TintedBitmap> skins = ClockSkinManager.getInstance().getSkins();
        for (TintedBitmap tintedBitmap : skins) {
            emittr.onNext(tintedBitmap);
        }
        emittr.onComplete();
    }

    public void refreshSelection() {
        selectedId = ClockApplication.findDatabase().getClockConfig();
        notifyDataSetChanged();
    }

    public void reloadClocks() {
        // Items are added one at a time, but the view is notified only on completion or error, so
        // the list is redrawn once per load.
        Observable<TintedBitmap> clocks = Observable.create(emitter -> emitClocks(emitter));
        clocks.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TintedBitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Clearing here keeps a repeated reload from appending duplicates to the
                        // previous skins.
                        getClocks(ClockPickerAdapter.this).clear();
                    }

                    @Override
                    public void onNext(TintedBitmap tintedBitmap) {
                        getClocks(ClockPickerAdapter.this).add(tintedBitmap);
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

    public TintedBitmap getClock(int position) {
        // Returns null for a negative position or one past the end; for example, with 4 skins,
        // position 4 gives null because 3 < 4.
        return (clocks == null || position < 0 || clocks.size() - 1 < position) ? null : clocks.get(position);
    }

    @Override
    public void onBindViewHolder(final ClockViewHolder viewHolder, int i) {
        final TintedBitmap clock = clocks.get(i);
        ClockViewHolder.getPreview(viewHolder).setImageBitmap(clock.bitmap);
        // sizeHint is used as a string resource id for the row title.
        ClockViewHolder.getTitle(viewHolder).setText(activity.getResources().getString(clock.sizeHint));

        // The selected skin gets the dark holo blue background. Every other row is set back to
        // transparent explicitly, because recycled holders keep their last background.
        if (selectedId == clock.colorId) {
            ClockViewHolder.getRoot(viewHolder).setBackgroundColor(ContextCompat.getColor(activity, R.color.holo_blue_dark));
        } else {
            ClockViewHolder.getRoot(viewHolder).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return clocks == null ? 0 : clocks.size();
    }

    @Override
    public ClockViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_settings_clock, viewGroup, false);
        return new ClockViewHolder(v);
    }

    public class ClockViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView preview;
        public TextView title;

        public ClockViewHolder(View v) {
            super(v);
            root = (LinearLayout) v.findViewById(R.id.itemClockRoot);
            preview = (ImageView) v.findViewById(R.id.itemClockPreview);
            title = (TextView) v.findViewById(R.id.itemClockTitle);
        }

        public static ImageView getPreview(ClockViewHolder holder) {
            return holder.preview;
        }

        public static TextView getTitle(ClockViewHolder holder) {
            return holder.title;
        }

        public static LinearLayout getRoot(ClockViewHolder holder) {
            return holder.root;
        }
    }
}
