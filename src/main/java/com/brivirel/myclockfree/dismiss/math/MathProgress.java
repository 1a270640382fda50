/*
 * Holds the math dismissal settings, a difficulty id and a required question count, and converts
 * them to and from JSON; MathChallenge reads both through the getters.
 */
package com.brivirel.myclockfree.dismiss.math;

import org.json.JSONException;
import org.json.JSONObject;

public class MathProgress {

    public int level;
    public int iterations;

    public MathProgress() {
        this.reset();
    }

    /**
     * A JSONException is swallowed and null is returned instead.
     */
    public JSONObject toJson() {
        try {
            final JSONObject o = new JSONObject();
            o.put("level", this.level);
            o.put("iterations", this.iterations);
            return o;
        } catch (final JSONException e) {
        }

        return null;
    }

    public int getRequiredIterations() {
        return this.iterations;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Defaults are EASY (id 0) and one question; fromJson uses the same values for missing keys.
     */
    public void reset() {
        this.level = MathChallenge.Difficulty.EASY.getId();
        this.iterations = 1;
    }

    public void fromJson(final JSONObject obj) {
        this.level = obj.optInt("level", 0);
        this.iterations = obj.optInt("iterations", 1);
    }

    public void setIterations(final int it) {
        this.iterations = it;
    }

    public void setLevel(final int level) {
        this.level = level;
    }
}
