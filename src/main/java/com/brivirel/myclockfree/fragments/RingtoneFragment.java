/*
 * Lets the user pick an alarm sound from two swiped pages, built-in ringtones and music tracks,
 * and previews the choice through its own player on the alarm stream. Arguments give the starting
 * ringtone id, a preview volume and an optional settings key. A click on either list clears the
 * other list's selection, selects the item and calls preparePreview, which first calls
 * saveSelection; tab changes also save. saveSelection reads the selected item of whichever page is
 * showing, stores its id under the settings key if one was given, and posts it with a type as a
 * sticky event. The player is released when the view is destroyed.
 */
package com.brivirel.myclockfree.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.activity.BaseClockActivity;
import com.brivirel.myclockfree.adapter.RingtoneAdapter;
import com.brivirel.myclockfree.adapter.RingtonePagerAdapter;
import com.brivirel.myclockfree.adapter.SelectableRingtoneAdapter;
import com.brivirel.myclockfree.data.Ringtone;
import com.brivirel.myclockfree.data.RingtoneCatalog;
import com.brivirel.myclockfree.events.BundleEvent;
import com.brivirel.myclockfree.media.ClockMediaPlayer;
import com.brivirel.myclockfref.R;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RingtoneFragment extends BaseFragment {

    /**
     * Page indices for the pager and the tab strip; saveSelection maps them to types 1 and 2.
     */
    private static final int TAB_RINGTONE = 0;
    private static final int TAB_RINGTONE_MUSIC = 1;

    public ViewPager viewPager;
    public ListView ringtoneList;
    public SelectableRingtoneAdapter ringtoneAdapter;
    public RingtoneAdapter.ItemsChangedListener musicLoadListener;
    public ListView musicList;
    public RingtoneAdapter musicAdapter;
    public TextView musicEmptyLabel;

    /**
     * Preference key for the chosen id; when null, the selection is only posted as an event, not
     * stored.
     */
    public String settingsKey = null;

    public int selectedRingtoneId;
    public Ringtone selectedRingtone;

    /**
     * Created in onCreateView and set to null in onDestroyView; preparePreview skips playback
     * setup while it is null.
     */
    public ClockMediaPlayer previewPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ringtone, null);


        previewPlayer = new ClockMediaPlayer();
        previewPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

        int ringtoneId = 1;

        Bundle bundle = getArgs();

        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, and an id the catalog cannot find
            // falls back to ringtone 1 below.
            ringtoneId = bundle.getInt("intent_extra_ringtone_id");
        }

        int volume = 50;

        if (bundle != null) {
            volume = bundle.getInt("intent_extra_ringtone_volume", 50);
        }

        if (bundle != null) {
            settingsKey = bundle.getString("intent_extra_settings_key", null);
        }


        // A zero volume is raised to 1 before it becomes the preview limit, e.g. 0 gives 1 while
        // 50 stays 50.
        if (volume == 0) {
            volume = 1;
        }
        previewPlayer.setVolumeLimit(volume);


        selectedRingtone = RingtoneCatalog.findRingtone(ringtoneId);
        // selectedRingtoneId seeds the initial selection of both adapters; it is either the found
        // ringtone's id or 1.
        if (selectedRingtone != null) {
            selectedRingtoneId = selectedRingtone.ringtoneId;
        } else {
            selectedRingtoneId = 1;
            selectedRingtone = RingtoneCatalog.findRingtone(1);
        }

        setupToolbar(view, R.string.title_activity_ringtone);


        List<View> pages = new ArrayList<View>();

        View ringtonePageView = inflater.inflate(R.layout.fragment_ringtone, null);
        pages.add(ringtonePageView);

        View musicPageView = inflater.inflate(R.layout.fragment_music, null);
        pages.add(musicPageView);

        RingtonePagerAdapter pagerAdapter = new RingtonePagerAdapter(pages);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager1);
        viewPager.setAdapter(pagerAdapter);

        //
        //	Ringtone tab
        //
        ringtoneAdapter = new SelectableRingtoneAdapter(getActivity(), selectedRingtoneId);
        ringtoneList = (ListView) ringtonePageView.findViewById(R.id.ringtonList);
        ringtoneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ringtoneList.setAdapter(ringtoneAdapter);
        ringtoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the music selection first means the tapped ringtone replaces any music
                // choice.
                musicAdapter.clearSelection();

                ringtoneAdapter.selectPosition(position);
                selectedRingtone = ringtoneAdapter.getItem(position);
                preparePreview();
            }

        });

        //
        //	Music tab
        //
        musicList = (ListView) musicPageView.findViewById(R.id.musicList);
        musicEmptyLabel = (TextView) musicPageView.findViewById(R.id.music_no_tracks_label);
        musicLoadListener = new RingtoneAdapter.ItemsChangedListener() {
            @Override
            public void onItemsChanged(ArrayList<Ringtone> ringtones) {
                // A null or empty list shows the no-tracks label, and any item hides it.
                if (ringtones == null || ringtones.size() == 0) {
                    musicEmptyLabel.setVisibility(View.VISIBLE);
                } else {
                    musicEmptyLabel.setVisibility(View.GONE);
                }
            }
        };
        musicAdapter = new RingtoneAdapter(getActivity(), selectedRingtoneId, musicLoadListener);
        musicList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        musicList.setAdapter(musicAdapter);
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ringtoneAdapter.clearSelection();

                musicAdapter.selectPosition(position);
                selectedRingtone = musicAdapter.getItem(position);
                preparePreview();

            }

        });


        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(TAB_RINGTONE)));
        tabLayout.addTab(tabLayout.newTab().setText(pagerAdapter.getPageTitle(TAB_RINGTONE_MUSIC)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager moves first, so saveSelection reads the newly shown page; if that page
                // has no selection, nothing is saved.
                viewPager.setCurrentItem(tab.getPosition());
                saveSelection();
                if (tab.getPosition() == TAB_RINGTONE_MUSIC) {
                    ((BaseClockActivity) getActivity()).subscribeStoragePermission();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        int tabToShow = TAB_RINGTONE;
        // A user ringtone opens the music page, and anything else, including a null ringtone,
        // opens the built-in page.
        if (selectedRingtone != null && selectedRingtone.isUserRingtone()) {
            tabToShow = TAB_RINGTONE_MUSIC;
        }

        viewPager.setCurrentItem(tabToShow);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops preview playback and releases the player when the view goes away.
        if (previewPlayer != null) {
            if (previewPlayer.isPlaying()) {
                previewPlayer.stop();
            }
            previewPlayer.release();
            // Nulling the field makes a later preparePreview call skip playback setup instead of
            // using the released player.
            previewPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the music items on every resume, not only when the view is created.
        musicAdapter.reloadItems();
    }

    public final void preparePreview() {
        Context activity = getActivity();
        // Returns when the fragment has no activity, since the content resolver comes from it.
        if (activity == null) {
            return;
        }

        // The selection is saved before any player check, so it is posted even if preparing the
        // preview fails.
        saveSelection();


        if (previewPlayer != null && selectedRingtone != null) {
            try {
                if (previewPlayer.isPlaying()) {
                    previewPlayer.stop();
                }
                // Stopping and then resetting returns the player to a state where a new data
                // source can be set.
                previewPlayer.reset();
                Uri selectedRingtneUri = selectedRingtone.uri;
                ParcelFileDescriptor afd = activity.getContentResolver().openFileDescriptor(selectedRingtneUri, "r");
                if (afd != null) {
                    try {
                        FileDescriptor fd = afd.getFileDescriptor();

                        previewPlayer.setDataSource(fd);
                        previewPlayer.prepare();
                    } finally {
                        // The descriptor is closed in finally whether or not setDataSource or
                        // prepare throws, and an IOException is only logged.
                        afd.close();
                    }
                } else {
                    Timber.e("FileDescriptor is null");
                }

            } catch (IOException e) {
                Timber.e(e);
            }
        }

    }

    public final void saveSelection() {
        // Only the adapter of the page on show is read, so a selection on the hidden page is not
        // saved here.
        int currentItem = viewPager.getCurrentItem();
        Ringtone ringtone = null;
        // 1 = built-in ringtone, 2 = music track
        int type = 1;
        switch (currentItem) {
            case TAB_RINGTONE: {
                ringtone = ringtoneAdapter.getSelectedItem();
            }
            break;
            case TAB_RINGTONE_MUSIC: {
                ringtone = musicAdapter.getSelectedItem();
                type = 2;
            }
            break;
        }

        if (ringtone == null) {
            return;
        }


        if (settingsKey != null) {
            // The id is stored without the type, which travels only in the event.
            ClockApplication.findDatabase().setIntPref(settingsKey, ringtone.ringtoneId);
        }


        Bundle bundle = new Bundle();
        bundle.putInt("intent_extra_ringtone_id", ringtone.ringtoneId);
        bundle.putInt("intent_extra_ringtone_type", type);
        BundleEvent event = new BundleEvent(bundle);
        // Posted sticky, so a subscriber that registers later still receives the latest choice.
        EventBus.getDefault().postSticky(event);
    }
}
