/*
 * Shows an AlertDialog whose title, message and positive-button label come from the chosen
 * CardType, with the negative button fixed to the OK label. The type is kept both in a field and
 * in the fragment arguments, so when the framework recreates the fragment, onCreateDialog restores
 * it by enum name. Either button logs the choice through AnalyticsEvents and then, if a listener
 * is set, calls onAction for the positive button or onDismiss for the negative one.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivirel.myclockfree.utils.AnalyticsEvents;
import com.brivirel.myclockfref.R;

/**
 * A promo card queued by CardManager: a short text about one feature with a button that opens it
 * and an OK that closes the card. The choice is logged as a promo message.
 */
public class CardDialogFragment extends DialogFragment {

    /**
     * Holds the CardType's enum name, not its ordinal.
     */
    private static final String ARG_CARD_TYPE = "card_type";

    /**
     * The nightstand and sleep timer cards are offered when a session starts; the pre-alarm card
     * after alarms are saved.
     */
    public enum CardType {
        NIGHTSTAND(true, R.string.card_nightstand_title, R.string.card_nightstand_text, R.string.card_nightstand_action),
        SLEEP_TIMER(true, R.string.sleep_timer, R.string.card_sleep_timer_text, R.string.sleep_timer),
        PRE_ALARM(false, R.string.pre_alarm, R.string.card_pre_alarm_text, R.string.card_pre_alarm_action);

        /**
         * Only showOnStart is exposed; the three string resource ids are read solely by
         * onCreateDialog.
         */
        private final boolean showOnStart;
        private final int title;
        private final int text;
        private final int action;

        CardType(boolean showOnStart, int title, int text, int action) {
            this.showOnStart = showOnStart;
            this.title = title;
            this.text = text;
            this.action = action;
        }

        public boolean isShowOnStart() {
            return showOnStart;
        }
    }

    public interface CardListener {
        void onDismiss();

        void onAction();
    }

    /**
     * The default applies when setCardType was never called and the arguments carry no type.
     */
    private CardType cardType = CardType.NIGHTSTAND;
    /**
     * Not kept in the arguments, so after recreation the choice is still logged but no listener
     * hears of it until setListener is called again.
     */
    @Nullable
    private CardListener listener;

    public CardType getCardType() {
        return cardType;
    }

    /**
     * Replaces any existing arguments, so it should be called before the fragment is added, while
     * setArguments is still allowed.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
        Bundle args = new Bundle();
        args.putString(ARG_CARD_TYPE, cardType.name());
        setArguments(args);
    }

    public void setListener(@Nullable CardListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getString(ARG_CARD_TYPE) != null) {
            // valueOf throws on an unknown name; the names written by setCardType always match a
            // constant.
            cardType = CardType.valueOf(getArguments().getString(ARG_CARD_TYPE));
        }
        // Closing the dialog with back or an outside touch reaches neither button handler, so
        // nothing is logged and the listener is not called.
        return new AlertDialog.Builder(requireContext())
                .setTitle(cardType.title)
                .setMessage(cardType.text)
                .setPositiveButton(cardType.action, (dialog, which) -> onChoice(true))
                .setNegativeButton(R.string.action_ok, (dialog, which) -> onChoice(false))
                .create();
    }

    private void onChoice(boolean action) {
        // Logged before the listener check, so every button tap is recorded even with no listener.
        AnalyticsEvents.logPromoMessage(cardType, action);
        if (listener == null) {
            return;
        }
        if (action) {
            listener.onAction();
        } else {
            listener.onDismiss();
        }
    }
}
