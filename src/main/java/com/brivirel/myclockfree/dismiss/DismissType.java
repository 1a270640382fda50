/*
 * Lists the three ways to dismiss an alarm, each with a numeric id, a title string and an icon,
 * and offers them as a single-choice list. Ids follow declaration order and the order of
 * getDialogItems, so a list position, an id and fromId line up. Unknown ids fall back to STANDARD.
 */
package com.brivirel.myclockfree.dismiss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfref.R;

/**
 * Types of methods to dismiss an alarm
 */
public enum DismissType {
    STANDARD     (0, R.string.turn_off_standard, R.drawable.ic_default),
    SHAKE        (1, R.string.turn_off_shake, R.drawable.ic_shake),
    MATH         (2, R.string.turn_off_math, R.drawable.ic_math);

    public final int id;
    public final int titleId;
    public final int iconId;

    DismissType(int id, int titleId, int iconId) {
        this.id = id;
        this.titleId = titleId;
        this.iconId = iconId;
    }

    public static ListAdapter asListAdapter(Context context, int selIdx) {
        return new DismissTypeAdapter(context, selIdx);
    }

    /**
     * Strings are taken from the application's resources rather than a passed Context.
     */
    public static String[] getDialogItems() {
        return  new String[] {
                        ClockApplication.getAppResources().getString(DismissType.STANDARD.titleId),
                        ClockApplication.getAppResources().getString(DismissType.SHAKE.titleId),
                        ClockApplication.getAppResources().getString(DismissType.MATH.titleId),
                };
    }

    /**
     * Example: fromId(2) gives MATH, while 5 or -1 falls through to STANDARD.
     */
    public static DismissType fromId(int id) {
        switch (id) {
            case 0:
                return STANDARD;
            case 1:
                return SHAKE;
            case 2:
                return MATH;
            default:
                return STANDARD;
        }
    }

    public static class DismissTypeAdapter extends ArrayAdapter<String> {

        public final Context context;
        /**
         * Position of the row drawn as checked; each row compares it with its own position.
         */
        public int selectedType;

        public DismissTypeAdapter(Context context, int selectedType) {
            // The item strings fix the row count; getView takes the title and icon from the enum.
            super(context, R.layout.li_dismiss_type, DismissType.getDialogItems());
            this.context = context;
            this.selectedType = selectedType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.li_dismiss_type, parent, false);

            TextView title = (TextView) rowView.findViewById(R.id.title);
            ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
            RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.rType);

            radioButton.setChecked(this.selectedType == position);

            // The position is used as an id, which holds because the items are listed in id order.
            DismissType item = DismissType.fromId(position);
            icon.setImageResource(item.iconId);
            title.setText(item.titleId);

            return rowView;
        }
    }
}
