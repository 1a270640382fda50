/*
 * Relays each fragment back stack change to the ClockActivity given at construction by calling its
 * refreshBackStack, with no filtering or state of its own.
 */
package com.brivirel.myclockfree.activity;

import androidx.fragment.app.FragmentManager;

/**
 * Forwards back stack changes to the clock activity.
 */
public final class ActivityBackStackListener implements FragmentManager.OnBackStackChangedListener {
  public final ClockActivity activity;

  public ActivityBackStackListener(ClockActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onBackStackChanged()
  {
    activity.refreshBackStack();
  }
}
