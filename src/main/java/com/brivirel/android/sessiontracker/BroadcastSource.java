/*
 * Wraps a dynamically registered BroadcastReceiver as an RxJava Observable of Intents. Subscribing
 * stores the emitter, registers the receiver for the given filter on the application context, and
 * forwards each received Intent to that emitter. Disposing the subscription unregisters the
 * receiver, and isDisposed reports true from then on.
 */
package com.brivirel.android.sessiontracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Emitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class BroadcastSource implements ObservableOnSubscribe<Intent>, Disposable {

    public BroadcastReceiver receiver;
    public final WeakReference<Context> contextRef;
    public final IntentFilter filter;
    public Emitter<? super Intent> emitter;

    /**
     * Defer builds a fresh BroadcastSource for each subscriber, so every subscription gets its own
     * receiver and emitter rather than sharing one registration.
     */
    public static Observable<Intent> create(Context c, IntentFilter filter) {
        return Observable.defer(() -> BroadcastSource.createSource(c, filter));
    }

    public static ObservableSource createSource(Context c, IntentFilter filter) throws Exception {
        return Observable.create(new BroadcastSource(c, filter));
    }

    public BroadcastSource(Context appContext, IntentFilter filter) {
        // Only the application context is kept, and only weakly, so the source never holds an
        // Activity alive.
        contextRef = new WeakReference<>(appContext.getApplicationContext());
        this.filter = filter;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                emitter.onNext(intent);
            }
        };
    }

    @Override
    public void subscribe(ObservableEmitter<Intent> observableEmitter) throws Exception {
        emitter = observableEmitter;
        // Disposing the subscription unregisters the receiver (see dispose()).
        observableEmitter.setDisposable(this);
        if (contextRef != null && contextRef.get() != null) {
            contextRef.get().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void dispose() {
        if (contextRef != null && contextRef.get() != null && receiver != null) {
            contextRef.get().unregisterReceiver(receiver);
        }
        // Nulling the receiver marks disposal, and the null check above keeps a second dispose
        // from unregistering twice.
        receiver = null;
    }

    @Override
    public boolean isDisposed() {
        return receiver == null;
    }
}
