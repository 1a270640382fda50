/*
 * Gathers the library's view and navigation id resources as public int constants, each holding the
 * value of the same-named R.id field.
 */
package com.dormevan.secretmenu;

/**
 * This class contains resource identifiers to all ids in the library
 */
public final class SecretMenuIds {

    public static final int newSecretMenuFragment = R.id.newSecretMenuFragment;
    public static final int secretMenuFragment = R.id.secretMenuFragment;
    public static final int newSecretMenuCustomFragment = R.id.newSecretMenuCustomFragment;
    public static final int secretMenuCustomFragment = R.id.secretMenuCustomFragment;

    public static final int nav_graph = R.id.nav_graph;

    /**
     * Holds the R.id value, while SecretMenuLayouts has a same-named constant holding the R.layout
     * value.
     */
    public static final int secret_menu_invisible_overlay = R.id.secret_menu_invisible_overlay;
    public static final int nav_host_fragment_secret_menu_lib = R.id.nav_host_fragment_secret_menu_lib;

}
