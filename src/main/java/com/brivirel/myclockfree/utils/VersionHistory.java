package com.brivirel.myclockfree.utils;

import com.brivirel.myclockfree.AppSettings;
import com.brivirel.myclockfree.ClockApplication;

import java.util.ArrayList;

/**
 * VersionHistory is an utility class proving access to code of previously installed version.
 * Its intended use to detect app updates and do corresponding maintenance/transformations.
 */
public class VersionHistory {
    /**
     * Created lazily by getInstance on first call. Building it loads the stored history and
     * records the current version.
     */
    public static VersionHistory instance;

    public final AppSettings prefs;
    public ArrayList<Integer> versionCodes;

	/**
	 * Get an instance for the current app version
	 * 
	 * @return non null app version compare instance
	 */
	public static VersionHistory getInstance() {
		if (null == instance) {
			instance = new VersionHistory();
		}

		return instance;
	}

    /**
     * Checks if specifed version code is older than current
     *
     * @param anyVersionCode the version code to compare with the current
     * @return true if current version code is bigger than <code>anyVersionCode</code> false
     * otherwise
     */
	public boolean isBelowCurrent(int anyVersionCode) {
		// 23339 is the current version code
		return 23339 > anyVersionCode;
	}

    /**
     * Record current version code.
     */
    public VersionHistory() {
        prefs = ClockApplication.findDatabase();
        recordCurrentVersion();
    }

    public final void recordCurrentVersion() {
        // Retrieving version codes history
        loadVersionCodes();
        // Runs only while 23339 is missing from the stored list, so later constructions write
        // nothing.
        if (versionCodes.size() == 0 || !versionCodes.contains(23339)) {
            // current version is not recorded yet
            addVersionCode(23339);
            // Earlier clean launches with no recorded current code mean the app has run before.
            // Adding 23338 leaves two codes, so isFreshInstall returns false.
            if (prefs.getCleanLaunches() > 0) {
                addVersionCode(23338);
            }
        }
    }

    public boolean isFreshInstall() {
        // True only when the history holds exactly one code and it is the current one.
        return versionCodes.size() == 1 && versionCodes.contains(23339);
    }

    public final void loadVersionCodes() {
        // Retrieving version codes history
        versionCodes = prefs.parseIntList("prev_version_code", new ArrayList<>(), true);
        // A null result becomes an empty list, so the other methods can use versionCodes without a
        // null check.
        if (versionCodes == null) {
            versionCodes = new ArrayList<>();
        }
        for (int i = 0; i < versionCodes.size(); i++) {
            versionCodes.get(i).toString();
        }
    }

    public boolean addVersionCode(int versionCode) {
        // A duplicate code returns false and writes nothing.
        if (!versionCodes.contains(versionCode)) {
            versionCodes.add(versionCode);
            // Persists the whole list, then reloads it so versionCodes matches what was stored.
            prefs.setIntList("prev_version_code", versionCodes);
            loadVersionCodes();
            return true;
        } else {
            return false;
        }
    }

}
