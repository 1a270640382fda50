/*
 * Stores the required shake count for shake dismissal and converts it to and from JSON.
 */
package com.brivirel.myclockfree.dismiss.shake;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeProgress {

    /**
     * Stays 0 on a new instance until reset, fromJson or setShakes runs; both defaults are 5.
     */
    public int shakes;

    /**
     * Returns null if a JSONException occurs.
     */
    public JSONObject toJson() {
        try {
            final JSONObject o = new JSONObject();
            o.put("shakes", this.shakes);
            return o;
        } catch (final JSONException e) {
        }

        return null;
    }

    public int getShakes() {
        return this.shakes;
    }

    public void reset() {
        this.shakes = 5;
    }

    public void fromJson(final JSONObject obj) {
        this.shakes = obj.optInt("shakes", 5);
    }

    public void setShakes(final int shakes) {
        this.shakes = shakes;
    }
}
