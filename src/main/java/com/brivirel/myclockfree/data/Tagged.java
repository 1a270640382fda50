/*
 * Immutable holder pairing an integer code and an index with a payload object of any type.
 */
package com.brivirel.myclockfree.data;

public class Tagged {

    public final int code;
    public final int index;
    public final Object payload;

    public Tagged(int code, int index, Object payload) {
        this.code = code;
        this.index = index;
        this.payload = payload;
    }

}
