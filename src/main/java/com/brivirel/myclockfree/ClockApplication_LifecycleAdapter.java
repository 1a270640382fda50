/*
 * Forwards process lifecycle events to ClockApplication: ON_STOP calls onAppBackgrounded and
 * ON_START calls onAppForegrounded. Every other event is ignored.
 */
package com.brivirel.myclockfree;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for calling ClockApplication's lifecycle callbacks on ON_START/ON_STOP
 */
public class ClockApplication_LifecycleAdapter implements GeneratedAdapter {
  public final ClockApplication mReceiver;

  public ClockApplication_LifecycleAdapter(ClockApplication receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // ClockApplication has no ON_ANY handlers, so the onAny pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      // When a logger is supplied, the handler runs only if the logger approves, which prevents
      // the same method being called twice in one dispatch.
      if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
        mReceiver.onAppBackgrounded();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
        mReceiver.onAppForegrounded();
      }
    }
  }
}
