/*
 * Declares an empty class with no members or behavior.
 */
package com.brivirel.android.verification.data

class AppModuleKt
