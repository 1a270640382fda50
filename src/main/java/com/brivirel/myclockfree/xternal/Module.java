/*
 * Callback contract for add-on modules: ModuleRegistry forwards activity lifecycle calls,
 * application creation, configuration changes and named events with arbitrary data to each
 * registered Module.
 */
package com.brivirel.myclockfree.xternal;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

public interface Module {
	void onActivityCreate(Activity activity);
	void onActivityStart(Activity activity);
	void onActivityStop(Activity activity);
	void onActivityPause(Activity activity);
	void onActivityResume(Activity activity);
	void onActivityDestroy(Activity activity);

	void onApplicationCreate(Application application);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onEvent(Activity activity, String event, Object data);
}
