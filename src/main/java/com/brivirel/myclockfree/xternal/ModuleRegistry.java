/*
 * Keeps a static list of Modules and forwards each callback to every one of them in list order.
 * Modules join through loadModule, which creates a ModuleFactory by class name and adds the module
 * it returns. dispatchApplicationCreate loads the license factory only when
 * BuildFlags.isDisabledFeature() is true and then notifies each module. A module loaded there gets
 * no other dispatches made before that call.
 */
package com.brivirel.myclockfree.xternal;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.brivirel.myclockfree.BuildFlags;

import java.util.ArrayList;

import timber.log.Timber;

public class ModuleRegistry {
	/**
	 * Dispatch loops walk this list with for-each, so adding or removing a module inside a
	 * callback would throw ConcurrentModificationException.
	 */
	public static ArrayList<Module> modules = new ArrayList<Module>();

	// Factories are loaded by name because a module may be left out of a build.
	public static void loadModule(ArrayList<Module> modules, String factoryClassName) {
		// Stays null if the class is missing, is not a ModuleFactory, cannot be created, or
		// factory() throws or returns null. In each of these cases nothing is added and no
		// exception escapes.
		Module module = null;
		try {
			Class<?> factoryClass = Class.forName(factoryClassName);
			ModuleFactory factory = (ModuleFactory)factoryClass.newInstance();
			module = factory.factory();
		} catch (ClassNotFoundException e) {
			Timber.e("Factory %s not found, not included in version?", factoryClassName);
		} catch (Exception e) {
			Timber.e(e);
		}
		if (module != null) {
			modules.add(module);
		}
	}

	public static void dispatchApplicationCreate(Application activity) {
		// Each call appends a new module from this factory before notifying the whole list.
		if (BuildFlags.isDisabledFeature()) {
			loadModule(modules, "com.brivirel.myclockfree.xternal.LicenseModuleFactory");
		}

		for (Module module : modules) {
			module.onApplicationCreate(activity);
		}
	}

	public static void dispatchActivityCreate(Activity activity) {
		for (Module module : modules) {
			module.onActivityCreate(activity);
		}
	}

	public static void dispatchActivityStart(Activity activity) {
		for (Module module : modules) {
			module.onActivityStart(activity);
		}
	}

	public static void dispatchActivityStop(Activity activity) {
		for (Module module : modules) {
			module.onActivityStop(activity);
		}
	}

	public static void dispatchActivityPause(Activity activity) {
		for (Module module : modules) {
			module.onActivityPause(activity);
		}
	}

	public static void dispatchActivityResume(Activity activity) {
		for (Module module : modules) {
			module.onActivityResume(activity);
		}
	}

	public static void dispatchActivityDestroy(Activity activity) {
		for (Module module : modules) {
			module.onActivityDestroy(activity);
		}
	}

	public static void dispatchConfigurationChanged(Activity activity, Configuration newConfig) {
		for (Module module : modules) {
			module.onConfigurationChanged(activity, newConfig);
		}
	}

	public static void dispatchEvent(Activity activity, String event, Object data) {
		for (Module module : modules) {
			module.onEvent(activity, event, data);
		}
	}

}
