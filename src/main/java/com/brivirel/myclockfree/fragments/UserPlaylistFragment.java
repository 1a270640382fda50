/*
 * Shows the stored playlist in a DragSortListView, whose rows are reordered by dragging their
 * handle, with a button that opens MusicFragment to add tracks. The list is loaded from
 * SelectedMusicDao when the view is built and again on every resume, so tracks appended in
 * MusicFragment appear when the user returns. A label stands in for the list while it has no
 * tracks.
 */
package com.brivirel.myclockfree.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirel.myclockfree.adapter.SelectedRingtoneAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfref.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class UserPlaylistFragment extends BaseFragment {

    public DragSortListView dragListView;
    public SelectedRingtoneAdapter playlistAdapter;
    public SelectedMusicDao playlistManager;
    public TextView emptyLabel;
    public SelectedRingtoneAdapter.SelectedItemsListener playlistListener;

    /**
     * A drop on the row's own position is ignored; any other drop hands both positions to the
     * adapter's moveItem.
     */
    public DragSortListView.DropListener dropListener =
        new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to)
                    playlistAdapter.moveItem(from, to);
            }
        };

    public DragSortListView.RemoveListener removeListener =
        new DragSortListView.RemoveListener() {
            @Override
            public void remove(int position) {
            }
        };

    private void onAddMusicClick(View view) {
        openFragment(new MusicFragment(), null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_playlist, null);

        playlistManager = new SelectedMusicDao();

        dragListView = (DragSortListView) view.findViewById(R.id.dragSortListview);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);

        // Drags start from the R.id.dragImage handle, with removal off and sorting on. The
        // controller serves as both float view manager and touch listener, so it reads the touches
        // and also draws the row being dragged.
        DragSortController controller = new DragSortController(dragListView);
        controller.setDragHandleId(R.id.dragImage);
        controller.setRemoveEnabled(false);
        controller.setSortEnabled(true);
        controller.setDragInitMode(1);
        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);
        dragListView.setDragEnabled(true);

        // set playlist empty label visibility
        playlistListener = new SelectedRingtoneAdapter.SelectedItemsListener() {
            @Override
            public void onItemsChanged(ArrayList<Ringtone> selected) {
                emptyLabel.setVisibility(selected.size() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        playlistAdapter = new SelectedRingtoneAdapter(getActivity(), playlistManager.getSelectedMusic());
        playlistAdapter.setListener(playlistListener);
        dragListView.setAdapter(playlistAdapter);

        ((FloatingActionButton) view.findViewById(R.id.addMusicFAB)).setOnClickListener(view1 -> onAddMusicClick(view1));

        emptyLabel = (TextView) view.findViewById(R.id.noTraksLabel);
        // Initial visibility comes from the count of the first load.
        emptyLabel.setVisibility(playlistAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up tracks appended while this screen sat in the back stack.
        playlistAdapter.setItems(playlistManager.getSelectedMusic());
    }
}
