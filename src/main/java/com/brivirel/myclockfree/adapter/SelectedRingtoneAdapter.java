/*
 * Shows the user's selected music in order, and each row has a delete button. Loads and writes go
 * through SelectedMusicDao on the RxJava io scheduler, and results come back on the Android main
 * thread. There, setItems replaces the list, notifies the weakly held listener and redraws.
 * moveItem swaps two rows in memory at once, then stores the swap and reloads from the database so
 * the list matches the saved order. A delete runs the DAO removal on the calling thread and then
 * reloads the same way.
 */
package com.brivirel.myclockfree.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfref.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SelectedRingtoneAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<Ringtone> items;
    /**
     * Null until setListener is called; setItems checks for both null and a cleared reference.
     */
    public WeakReference<SelectedItemsListener> listener;

    public interface SelectedItemsListener {
        void onItemsChanged(ArrayList<Ringtone> items);
    }

    public SelectedRingtoneAdapter(Context context, ArrayList<Ringtone> ringtones) {
        this.context = context;
        this.inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Goes through setItems for the redraw; the listener is still null at this point, so no
        // callback fires.
        setItems(ringtones);
    }

    @Override
    public Ringtone getItem(int position) {
        return items.get(position);
    }

    /**
     * Reads the selection on an io thread and applies it on the main thread; since onError does
     * nothing, a failed load leaves the current list as it was.
     */
    public void reloadFromDatabase() {
        final SelectedMusicDao dao = new SelectedMusicDao();
        Observable.<ArrayList<Ringtone>>create(emitter -> loadRingtones(dao, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<Ringtone>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<Ringtone> ringtones) {
                SelectedRingtoneAdapter.this.setItems(ringtones);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Swaps the two rows rather than shifting the rows between them, so moving 0 to 2 in [A, B, C]
     * gives [C, B, A]. The list updates first, then saveSwap swaps the two stored sort orders in
     * the background, and onComplete reloads.
     */
    public void moveItem(int position, int newPosition) {
        final Ringtone movedRingtone = getItem(position);
        final Ringtone insertAfter = getItem(newPosition);
        items.set(position, insertAfter);
        items.set(newPosition, movedRingtone);
        notifyDataSetChanged();

        Observable.<Boolean>create(emitter -> saveSwap(movedRingtone, insertAfter, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The reload starts only after the save completes, so it reads the new
                        // order.
                        SelectedRingtoneAdapter.this.reloadFromDatabase();
                    }
                });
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
        SelectedRingtoneHolder holder;
        Ringtone item = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ringtone_selected, parent, false);

            // Creates a ViewHolder and store references to the three children views
            // we want to bind data to.
            holder = new SelectedRingtoneHolder();
            convertView.setTag(holder);

            holder.root = (LinearLayout) convertView.findViewById(R.id.ringtoneRoot);
            holder.title = (TextView) convertView.findViewById(R.id.ringtoneTitle);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.btnDeleteSelectedTrack);
        } else {
            holder = (SelectedRingtoneHolder) convertView.getTag();
        }

        holder.title.setText(item.name);

        // The listener is set on every bind, so a recycled row deletes the item at its current
        // position, not the one it was first inflated for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedMusicDao dao = new SelectedMusicDao();
                // getItemId returns the ringtone id as a long, which is narrowed back to int for
                // the DAO.
                dao.removeSelection((int)getItemId(position));
                reloadFromDatabase();
            }
        });

        return convertView;
    }

    public void setItems(ArrayList<Ringtone> items) {
        this.items = items;
        if (this.listener != null && this.listener.get() != null) {
            this.listener.get().onItemsChanged(items);
        }
        notifyDataSetChanged();
    }

    public void setListener(SelectedItemsListener listener) {
        this.listener = new WeakReference<SelectedItemsListener>(listener);
    }

    //Holder
    public static class SelectedRingtoneHolder {
        public LinearLayout root;
        public TextView title;
        public ImageButton deleteButton;
    }

    /**
     * Runs on the io thread and emits the whole list once, then completes; an exception thrown
     * inside create reaches the subscriber's onError.
     */
    public static void loadRingtones(SelectedMusicDao dao, ObservableEmitter<ArrayList<Ringtone>> emitter) throws Exception{
            ArrayList<Ringtone> ringtones = dao.getSelectedMusic();
            emitter.onNext(ringtones);
            emitter.onComplete();
    }

    /**
     * Emits true only after swapSortOrder returns; the completion that follows triggers the reload
     * in moveItem.
     */
    public static void saveSwap(Ringtone selected, Ringtone dropped, ObservableEmitter<Boolean> emitter) throws Exception {
            SelectedMusicDao dao = new SelectedMusicDao();
            dao.swapSortOrder(selected.ringtoneId, dropped.ringtoneId);
            emitter.onNext(true);
            emitter.onComplete();
    }
}
