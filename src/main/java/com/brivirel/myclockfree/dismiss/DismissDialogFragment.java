/*
 * Base dialog for an alarm dismiss challenge shown over the lock screen. Callers chain setAlarm
 * and setListener before the fragment is created, since onCreate calls the subclass's loadAlarm
 * straight away. The dialog it builds wakes and unlocks the screen and keeps it on. Back or any
 * key press reports onCancel(true) to the listener and closes the dialog, while onStart turns off
 * cancelling by an outside touch. Rx subscriptions added through addDisposable live until
 * onDestroy.
 */
package com.brivirel.myclockfree.dismiss;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.brivirel.myclockfree.data.Alarm;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DismissDialogFragment extends DialogFragment {

    public CompositeDisposable disposables = new CompositeDisposable();

    public DismissListener listener;
    public Alarm alarm;
    /**
     * Read in onStart: true stretches the window to the whole screen; a subclass that clears it in
     * onCreate sizes the window itself.
     */
    public boolean fullScreen = true;

    public DismissDialogFragment setAlarm(Alarm alarm) {
        this.alarm = alarm;
        return this;
    }

    public DismissDialogFragment setListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract void loadAlarm();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlarm();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous subclass routes back and key presses to the listener before closing the
        // dialog.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (listener != null) {
                    listener.onCancel(true);
                }
                dismiss();
            }

            @Override
            public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
                // any key cancels the dismiss challenge
                if (listener != null) {
                    listener.onCancel(true);
                }
                dismiss();
                // Returning true consumes the key so it gets no default handling while the
                // challenge is shown.
                return true;
            }
        };
        // Window features are requested before any content is set, which the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Disposing before super ends every subscription; anything added to the composite after
        // this is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(false); // do not allow cancelation by touching outside

        if (fullScreen) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public interface DismissListener {
        void onSuccess();
        /**
         * The back and key handlers above always pass true.
         */
        void onCancel(boolean shouldRequeue);
        void onError();
    }
}
