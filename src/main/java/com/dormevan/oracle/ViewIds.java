/*
 * Mirrors four view resource IDs from R.id as public int constants that keep the identical names.
 */
package com.dormevan.oracle;

public final class ViewIds {
    public static final int container = R.id.container;
    public static final int dropDownLayout = R.id.dropDownLayout;
    public static final int dropDownList = R.id.dropDownList;
    public static final int editText = R.id.editText;
}
