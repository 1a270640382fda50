/*
 * Abstract WebViewClient holding one Boolean flag, read by a() and set by b().
 */
package com.amazon.aps.ads.util.adview

import android.webkit.WebViewClient

abstract class p_2 : WebViewClient() {
  @JvmField
  var a: Boolean = false

  fun a(): Boolean = a

  fun b(a: Boolean) {
    this.a = a
  }
}
