/*
 * Holds the app's display label, package name and version name.
 */
package com.moloco.sdk.internal.services

internal class AppInfo(val applicationName: String, val packageName: String, val version: String)
