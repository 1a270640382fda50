/*
 * Callback invoked once the configured multi-finger touch has been held long enough.
 */
package com.dormevan.secretmenu.ui.overlay

interface SecretMenuListener {
    fun onActivated()
}
