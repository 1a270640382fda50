/*
 * Base type whose subclasses each run one behaviour against a ClockActivity.
 */
package com.brivirel.myclockfree.support;

import com.brivirel.myclockfree.activity.ClockActivity;

public abstract class SupportAction {

	public abstract void execute(ClockActivity activity);

}
