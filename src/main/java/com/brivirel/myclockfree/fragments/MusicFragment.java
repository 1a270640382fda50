/*
 * Lets the user tick tracks in a ringtone list. Each track that becomes ticked is previewed
 * through a bound SleepTimerService, and playback stops when a track is unticked or the fragment
 * stops. The service is bound when the view is created and unbound when it is destroyed, and
 * service stays null until the connection is made. The Add Selected bar is visible only while
 * something is ticked; it appends the ticked IDs to the stored playlist through SelectedMusicDao
 * and then goes back.
 */
package com.brivirel.myclockfree.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.adapter.RingtoneCheckboxAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.SelectedMusicDao;
import com.brivirel.myclockfree.service.SleepTimerService;
import com.brivirel.myclockfref.R;

import java.util.ArrayList;

public class MusicFragment extends BaseFragment {

    /**
     * Replaced in onCreateView by what the adapter's getSelectedIds returns; this is the list
     * written into the saved state.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public RingtoneCheckboxAdapter musicAdapter;
    public View emptyContainer;
    // sleep timer service
    public ServiceConnection serviceConnection;
    public SleepTimerService service;

    /**
     * savePlaylist stops any preview before storing, and only then does the screen pop back.
     */
    private void onAddSelectedClick(View view) {
        savePlaylist();
        navigateBack();
    }

    /**
     * Toggles the tapped track. A track that ends up ticked starts a preview and an unticked one
     * stops playback. The button bar is then shown or hidden from the new selection count.
     */
    private void onTrackClick(AdapterView<?> parent, View view, int position, long id) {
        Ringtone ringtone = musicAdapter.getItem(position);
        // update current selection set
        musicAdapter.toggleSelection(ringtone.ringtoneId);
        if (musicAdapter.isSelected(ringtone.ringtoneId)) {
            playPreview(ringtone);
        } else
            stopPlayback();
        updateEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_music, null);
        setupToolbar(rootView, R.string.title_activity_music);
        Context context = getActivity();

        Intent intent = new Intent(context, SleepTimerService.class);

        // service stays null until the binding connects; playPreview and stopPlayback do nothing
        // until it is set.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
                SleepTimerService.SleepTimerBinder binder = (SleepTimerService.SleepTimerBinder) serviceBinder;
                // The volume comes from AppSettings when it is available; with no settings the
                // service keeps its current volume.
                service = binder.getService();
                // set service's current volume
                AppSettings appSettings = ClockApplication.findDatabase();
                if (appSettings != null)
                    service.setVolume(appSettings.getSleepTimerVolume());
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                service = null;
            }
        };
        // Binding is skipped when there is no activity. BIND_AUTO_CREATE creates the service if it
        // is not already running.
        if (context != null) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // ADD SELECTED button
        ((Button) rootView.findViewById(R.id.btnAddSelected)).setOnClickListener(view -> onAddSelectedClick(view));

        emptyContainer = rootView.findViewById(R.id.btnContainer);

        // music tracks list
        ListView lvMusicList = (ListView) rootView.findViewById(R.id.lvMusic);
        lvMusicList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        musicAdapter = new RingtoneCheckboxAdapter(context);
        selectedIds = musicAdapter.getSelectedIds();
        lvMusicList.setAdapter(musicAdapter);
        lvMusicList.setOnItemClickListener((parent, view, position, id) -> onTrackClick(parent, view, position, id));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Context context = getActivity();
        if (context != null) {
            // Pairs with bindService in onCreateView, so the binding lasts only as long as the
            // view.
            context.unbindService(serviceConnection);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("selected_ids", selectedIds);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any preview once the screen is no longer visible.
        stopPlayback();
    }

    public final void updateEmptyState() {
        // Needs onCreateView to have run, since emptyContainer and musicAdapter are both set
        // there.
        emptyContainer.setVisibility(musicAdapter.countSelected() > 0 ? View.VISIBLE : View.GONE);
    }

    public final void playPreview(Ringtone ringtone) {
        // Before the service connects, or after it disconnects, no preview plays.
        if (service != null)
            service.playTrack(ringtone, 20);
    }

    // save user playlist
    public final void savePlaylist() {
        stopPlayback();
        // Reads the selection straight from the adapter rather than from selectedIds, and appends
        // it to the stored playlist.
        new SelectedMusicDao().appendSelections(musicAdapter.getSelectedIds());
    }

    // stop sleep timer service from playing
    public final void stopPlayback() {
        if (service != null)
            service.cancelTimer();
    }
}
