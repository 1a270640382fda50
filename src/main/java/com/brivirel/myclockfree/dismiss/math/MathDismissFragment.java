/*
 * Challenge dialog in which the user must solve a set of math questions on an on-screen keypad.
 * DismissDialogFragment.onCreate loads the MathProgress settings from the alarm before this
 * onCreate builds a MathChallenge from them. Digit buttons append to the typed answer, and OK
 * checks it against the current question. A wrong answer reports onError, turns the answer red and
 * locks the keypad for 500 ms. A right one marks the question solved and shows the next, or, when
 * none is left, reports onSuccess and closes the dialog.
 */
package com.brivirel.myclockfree.dismiss.math;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.config.DeviceConfig;
import com.brivirel.myclockfree.dismiss.DismissDialog;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;
import com.jakewharton.rxbinding2.view.RxView;

import org.json.JSONException;
import org.json.JSONObject;

public class MathDismissFragment extends DismissDialog implements View.OnClickListener {

    public FrameLayout container;
    public TextView expressionView;
    public TextView counterView;
    public TextView resultView;
    public ImageButton closeButton;

    public MathProgress settings = new MathProgress();
    public MathChallenge challenge;
    /**
     * Digits typed so far; an empty answer shows as ??? and OK reads it as 0.
     */
    public String input = "";
    /**
     * True for the 500 ms after a wrong answer; onClick ignores every key while it is set.
     */
    public boolean locked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_math_dialog, container, false);

        this.container = new FrameLayout(getActivity());
        this.container.addView(view);

        bindViews(this.container);
        return this.container;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate has already run loadAlarm, so MathChallenge receives the
        // alarm's settings; false stops onStart from stretching the window, and onResume sizes it
        // instead.
        fullScreen = false;
        challenge = new MathChallenge(settings);
        //reset input and show the first question, or finish if nothing is left to solve
        checkChallenge();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (DeviceConfig.isLargeScreen(getActivity())){
            Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            // Example: a 1200 px wide display gives 1080; if 600 dp is 1200 px the width stays
            // 1080 and the height becomes 648.
            int w = (int)(size.x * 0.9);
            w = Math.min(w, ViewUtils.dipToPixelsInt(600));
            window.setLayout(w, (int)(w * 0.6f));
            window.setGravity(Gravity.CENTER);
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refreshDisplay();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //re-create
        container.removeAllViews();
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_math_dialog, null, false);

        container.addView(view);
        // Rebinding gives the new keypad buttons this listener again and subscribes the new close
        // button.
        bindViews(container);
        // Called directly to resize the window for the new configuration and redraw the question,
        // answer and counter.
        onResume();
    }

    @Override
    public void loadAlarm() {
        try {
            // A missing alarm and bad JSON both reset the settings; no views exist yet, and
            // refreshDisplay runs later in onResume.
            if (alarm == null) throw new Exception("Alarm is NULL");
            settings.fromJson(new JSONObject(alarm.getDismissSettings()));
        } catch (JSONException e) {
            e.printStackTrace();
            settings.reset();
        } catch (Exception e) {
            settings.reset();
            e.printStackTrace();
        }
    }

    public final void bindViews(View container) {
        expressionView = (TextView) container.findViewById(R.id.expression);
        counterView = (TextView) container.findViewById(R.id.expressionCounter);
        resultView = (TextView) container.findViewById(R.id.etResult);
        closeButton = (ImageButton) container.findViewById(R.id.btnClose);

        applyClickListeners(container);

        addDisposable(RxView.clicks(closeButton)
                .subscribe(this::onCloseClick));
    }

    private void onCloseClick(Object ignore) throws Exception {
        // Closes without calling the listener, unlike back and other keys in the base dialog.
        dismissAllowingStateLoss();
    }

    public final void applyClickListeners(View view) {
        // Walks the view tree depth first; every Button or ImageButton except the close button
        // gets this fragment as its listener, so any key in the layout joins the keypad.
        if (view instanceof ViewGroup) {
            //go inside the ViewGroup
            for (int idx = 0; idx < ((ViewGroup) view).getChildCount(); idx++) {
                View child = ((ViewGroup) view).getChildAt(idx);
                applyClickListeners(child);
            }
        } else {
            if (view instanceof Button || view instanceof ImageButton) {
                //if button make it clickable
                if (view.getId() != R.id.btnClose) //close button has special handler
                    view.setOnClickListener(this);
            }
        }
    }

    private void resetInput() {
        locked = false;
        //reset input after time passed
        resultView.setTextColor(resultView.getResources().getColor(R.color.text_white));
        input = "";
        refreshDisplay();
    }

    public final void refreshDisplay() {
        // Each part is guarded because this runs before views are bound and after challenge is
        // cleared on success.
        if (expressionView != null && challenge != null && challenge.nextQuestion() != null) {
            expressionView.setText(challenge.nextQuestion().getText());
        }
        if (resultView != null) {
            resultView.setText(input.isEmpty() ? "???" : input);
        }
        if (counterView != null && challenge != null) {
            // Shows progress as solved over required, for example 2/3.
            counterView.setText(challenge.getSolved() + "/" + challenge.getRequired());
        }
    }

    public final void checkChallenge() {
        //if required amount of questions solved - exit
        if (challenge.nextQuestion() == null) {
            //report and dismiss dialog
            finishWithResult(true);
        } else {
            // show the presented question
            input = "";
            refreshDisplay();
        }
    }

    @Override
    public void onClick(View v) {
        //whole click logic
        if (!isAdded() || locked) return;
        if (v instanceof Button) {
            //append digit
            input += ((Button) v).getText();
            // Drops a leading zero once more digits follow: typing 0 then 7 gives 07, stored as 7,
            // while a lone 0 stays.
            if (input.startsWith("0") && input.length() > 1) input = input.substring(1);
        } else if (v instanceof ImageButton) {
            switch (v.getId()) {
                case R.id.keyOk:
                    //check solution and set answer
                    if (input.isEmpty()) input = "";
                    int result = 0;
                    try {
                        result = Integer.parseInt(input);
                    } catch (NumberFormatException e) {} //empty or invalid input counts as 0
                    // challenge is null after a success, so a later OK gets a fresh challenge
                    // rather than failing on null.
                    if (challenge == null) challenge = new MathChallenge(settings);
                    // With no question left, the else branch runs and checkChallenge finishes the
                    // dialog.
                    if (challenge.nextQuestion() != null && !challenge.nextQuestion().checkAnswer(result)) {
                        //report error and briefly lock the input
                        finishWithResult(false);
                        // The red colour and the lock last until resetInput runs on this thread's
                        // looper 500 ms later and clears the answer.
                        this.resultView.setTextColor(Color.RED);
                        locked = true;
                        //run it delayed in 500 ms
                        new Handler().postDelayed(this::resetInput, 500);
                    } else {
                        // checkChallenge then clears the typed digits before the next question is
                        // shown.
                        challenge.markSolved();
                        checkChallenge();
                    }
                    break;
                case R.id.keyDel:
                    //remove last char
                    if (input != null && input.length() > 0) input = input.substring(0, input.length() - 1);
                    break;
            }
        }
        // Runs after every key so the answer and counter show the change, including a deletion.
        refreshDisplay();
    }

    public final void finishWithResult(boolean isSuccess) {
        if (isSuccess) {
            if (listener != null) listener.onSuccess();
            this.dismiss();
            // Cleared after dismiss, so the refreshDisplay that follows in onClick skips the
            // question and the counter.
            challenge = null;
        } else {
            // A wrong answer only reports the error; the dialog stays open for another try.
            if(listener != null) listener.onError();
        }
    }
}
