/*
 * Support action whose execute hands the given activity to AppUtils.rateApp, nothing else.
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.ClockActivity;
import com.brivirel.myclockfree.utils.AppUtils;

public class DefaultSupport extends SupportAction {

	@Override
	public void execute(ClockActivity activity) {		
		AppUtils.rateApp(activity);
	}

}
