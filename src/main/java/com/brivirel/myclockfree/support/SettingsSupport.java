/*
 * Support action that calls purchase on the activity with "Settings".
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.ClockActivity;

public class SettingsSupport extends SupportAction {

	@Override
	public void execute(ClockActivity activity) {
		activity.purchase("Settings");
	}

}
