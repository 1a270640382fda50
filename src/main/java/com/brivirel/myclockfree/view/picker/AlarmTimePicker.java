/*
 * Builds an alarm time chooser in code from scrolling hour, minute and second NumPicker columns,
 * ':' separator TextViews, short unit labels and an AmPmPicker. Two static flags are shared by
 * every instance. is24Hours is seeded from the app database when the class loads, and showSeconds
 * starts false. Together they decide the hour range and which children are visible at
 * construction, and layout and the time getters read them again. onMeasure sizes the children, and
 * onLayout centres the hour-minute separator and hangs the other columns off its edges. The
 * getters and setters translate between raw picker values and hour of day or minutes since
 * midnight.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;

/**
 * Registers itself as the value listener of each NumPicker and as the AM/PM listener of
 * amPmPicker, but only AM/PM changes are passed on to an outside listener.
 */
public class AlarmTimePicker extends ViewGroup implements NumPicker.OnValueChangedListener, AmPmPicker.AmPmChangedListener {

    /**
     * Static, so one value governs every instance. The constructor reads it once to pick the hour
     * range and AM/PM visibility, so setIs24Hours must run before a picker is created for those to
     * match. getHourOfDay, setHour and setTime read it on every call.
     */
    public static boolean is24Hours;
    /**
     * Also static. It fixes the seconds column's visibility at construction, and onLayout and
     * onMeasure read it again: they place and size that column only when it is true.
     */
    public static boolean showSeconds;

    static {
        // Runs once when the class is first loaded, so a later change to the stored format reaches
        // new pickers only through setIs24Hours.
        is24Hours = ClockApplication.findDatabase().isUse24HourFormat();
        showSeconds = false;
    }

    public NumPicker hourPicker;
    public NumPicker minutePicker;
    public NumPicker secondPicker;
    public TextView hourMinuteSeparator;
    public TextView minuteSecondSeparator;
    public AmPmPicker amPmPicker;
    public TextView hourLabel;
    public TextView minuteLabel;
    public TextView secondLabel;

    /**
     * Font descent of a Paint at the digit text size. onLayout adds it to the label line so the
     * separators' bottoms sit that far below the hour picker's selector bottom.
     */
    public int separatorDescent;
    /**
     * Outside listener that onAmPmChanged forwards to; while it is null, AM/PM changes go nowhere.
     */
    public AmPmPicker.AmPmChangedListener amPmListener;

    public AlarmTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = getResources();
        // The lookups below default to 0 px unless noted, so a layout without textSize gives
        // zero-size digits and separators.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AlarmTimePicker, defStyle, 0);

        // The label size falls back to 8 px.
        final float textSize = a.getDimension(R.styleable.AlarmTimePicker_textSize, 0);
        final float ampmTextSize = a.getDimension(R.styleable.AlarmTimePicker_ampmTextSize, 0);
        final float labelsTextSize = a.getDimension(R.styleable.AlarmTimePicker_labelsTextSize, 8);
        final int labelsBottomPadding = a.getDimensionPixelOffset(R.styleable.AlarmTimePicker_labelsBottomPadding, 0);
        final int separatorPadding = a.getDimensionPixelOffset(R.styleable.AlarmTimePicker_separatorPadding, 0);
        final int ampmPaddingStart = a.getDimensionPixelOffset(R.styleable.AlarmTimePicker_ampmPaddingStart, 0);
        final int ampmPaddingEnd = a.getDimensionPixelOffset(R.styleable.AlarmTimePicker_ampmPaddingEnd, 0);
        a.recycle();

        // hour
        hourPicker = new NumPicker(getContext());
        hourPicker.setTextSize(textSize);
        hourPicker.setOnValueChangedListener(this);
        // 12-hour mode uses 1..12, so hour 0 is never shown; setHour and getHourOfDay map between
        // this range and 0..23.
        if (is24Hours) {
            hourPicker.setRange(0, 23, 1);
        } else {
            hourPicker.setRange(1, 12, 1);
        }
        LayoutParams hourParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(hourPicker, hourParams);

        // minute
        minutePicker = new NumPicker(getContext());
        minutePicker.setTextSize(textSize);
        minutePicker.setOnValueChangedListener(this);
        minutePicker.setRange(0, 59, 1);
        LayoutParams minuteParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(minutePicker, minuteParams);

        // second
        secondPicker = new NumPicker(getContext());
        secondPicker.setTextSize(textSize);
        secondPicker.setOnValueChangedListener(this);
        // Seconds step by five, so this column only offers 0, 5, ..., 55.
        secondPicker.setRange(0, 55, 5);
        LayoutParams secondParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(secondPicker, secondParams);

        // separator
        hourMinuteSeparator = new TextView(getContext());
        hourMinuteSeparator.setPadding(separatorPadding, 0, separatorPadding, 0);
        hourMinuteSeparator.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        hourMinuteSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hourMinuteSeparator.setText(":");
        hourMinuteSeparator.setTypeface(FontManager.getInstance().lightTypeface);
        // This bare Paint is used only to read font metrics at the digit size for
        // separatorDescent.
        Paint p = new Paint();
        p.setTextSize(textSize);
        separatorDescent = (int) p.getFontMetrics().descent;
        LayoutParams hourMinuteSeparatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(hourMinuteSeparator, hourMinuteSeparatorParams);

        minuteSecondSeparator = new TextView(getContext());
        minuteSecondSeparator.setPadding(separatorPadding, 0, separatorPadding, 0);
        minuteSecondSeparator.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        minuteSecondSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        minuteSecondSeparator.setText(":");
        minuteSecondSeparator.setTypeface(FontManager.getInstance().lightTypeface);
        separatorDescent = (int) p.getFontMetrics().descent;
        LayoutParams minuteSecondSeparatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(minuteSecondSeparator, minuteSecondSeparatorParams);

        // ampm
        amPmPicker = new AmPmPicker(getContext());
        amPmPicker.setTextSize(ampmTextSize);
        amPmPicker.setOnAmPmChangedListener(this);
        amPmPicker.setPadding(ampmPaddingStart, 0, ampmPaddingEnd, 0);
        LayoutParams amPmParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(amPmPicker, amPmParams);
        // Visibility is fixed from the static flags at this moment; changing the flags later does
        // not show or hide these views.
        amPmPicker.setVisibility(is24Hours ? GONE : VISIBLE);
        minuteSecondSeparator.setVisibility(showSeconds ? VISIBLE : GONE);
        secondPicker.setVisibility(showSeconds ? VISIBLE : GONE);

        // labels
        hourLabel = new TextView(getContext());
        hourLabel.setText(resources.getString(R.string.hour_short));
        hourLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        hourLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelsTextSize);
        hourLabel.setPadding(0, 0, 0, labelsBottomPadding);
        addView(hourLabel);

        minuteLabel = new TextView(getContext());
        minuteLabel.setText(resources.getString(R.string.minute_short));
        minuteLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        minuteLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelsTextSize);
        minuteLabel.setPadding(0, 0, 0, labelsBottomPadding);
        addView(minuteLabel);

        secondLabel = new TextView(getContext());
        secondLabel.setText(resources.getString(R.string.second_short));
        secondLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelsTextSize);
        secondLabel.setPadding(0, 0, 0, labelsBottomPadding);
        addView(secondLabel);
    }

    /**
     * Changes the flag for every instance at once. Existing pickers keep the hour range and AM/PM
     * visibility they were built with, but their hour conversions follow the new value.
     */
    public static void setIs24Hours(boolean is24Hours) {
        AlarmTimePicker.is24Hours = is24Hours;
    }

    /**
     * Shared by all instances; existing pickers keep their seconds visibility but lay out and
     * measure according to the new value.
     */
    public static void setShowSeconds(boolean showSeconds) {
        AlarmTimePicker.showSeconds = showSeconds;
    }

    @Override
    public void onAmPmChanged() {
        // Drops the event in 24-hour mode, where the AM/PM picker is hidden, and when no outside
        // listener is set.
        if (amPmListener != null && !is24Hours) {
            amPmListener.onAmPmChanged();
        }
    }

    public boolean is24Hours() {
        return is24Hours;
    }

    /**
     * Get AM/PM selected
     *
     * @return true if AM selected
     */
    public boolean isAm() {
        return amPmPicker.isAm();
    }

    /**
     * Get AM/PM selected
     *
     * @return true if PM selected
     */
    public boolean isPm() {
        return !isAm();
    }

    public int getHour() {
        return hourPicker.getSelectedValue();
    }

    /**
     * @return 0-23 hour of day
     */
    public int getHourOfDay() {
        int hour = getHour();
        if (is24Hours()) {
            return hour;
        } else {
            // In 12-hour mode 12 AM maps to 0 and 12 PM stays 12, while other PM hours gain 12: 3
            // PM gives 15 and 3 AM gives 3.
            if (isAm()) {
                return hour == 12 ? 0 : hour;
            } else {
                return hour == 12 ? hour : hour + 12;
            }
        }
    }

    public int getMinute() {
        return minutePicker.getSelectedValue();
    }

    public int getSeconds() {
        return secondPicker.getSelectedValue();
    }

    public PickerState getTime() {
        // Packs raw picker values into PickerState fields: hour into current, minute into max,
        // seconds into count, the 24-hour flag into visible and AM into enabled. The hour stays in
        // the picker's own range, so it is 1..12 in 12-hour mode.
        final PickerState pickerState = new PickerState();
        pickerState.setCurrent(hourPicker.getSelectedValue());
        pickerState.setMax(minutePicker.getSelectedValue());
        pickerState.setCount(secondPicker.getSelectedValue());
        pickerState.setVisible(is24Hours);
        pickerState.setEnabled(amPmPicker.isAm());
        return pickerState;
    }

    /**
     * Get time picker value in minutes, where 180 is 3:00
     *
     * @return time in minutes starting from midnight
     */
    public int getTimeInMinutes24() {
        // Seconds are ignored. In 12-hour mode the shown hour first goes through
        // TimeUtils.convertHour with the AM flag. In 24-hour mode 3:00 gives 3 * 60 + 0 = 180.
        int hour = hourPicker.getSelectedValue();
        int min = minutePicker.getSelectedValue();
        if (!is24Hours) {
            hour = TimeUtils.convertHour(hour, isAm());
        }
        return hour * 60 + min;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {

        // The hour-minute separator is the anchor: it starts centred horizontally, and every other
        // column is placed relative to its edges.
        final int separatorX = (getMeasuredWidth() - hourMinuteSeparator.getMeasuredWidth()) / 2;
        // Pickers are centred vertically, and labelY is the bottom of the hour picker's selector
        // in this view's coordinates.
        final int pickersY = (getMeasuredHeight() - hourPicker.getMeasuredHeight()) / 2;
        final int labelY = hourPicker.getSelectorBottom() + pickersY;
        final int separatorY = labelY + separatorDescent;
        // With seconds shown, everything shifts left by half the width of the extra separator plus
        // the seconds column, so the three columns stay centred. For example, widths 20 and 100
        // shift the anchor 60 px left.
        int separatorOffset = showSeconds ? (minuteSecondSeparator.getMeasuredWidth() + secondPicker.getMeasuredWidth()) / 2 : 0;


        int startY = separatorY - hourLabel.getMeasuredHeight();
        int endY = separatorY;
        hourMinuteSeparator.layout(separatorX - separatorOffset, endY - hourMinuteSeparator.getMeasuredHeight(), separatorX + hourMinuteSeparator.getMeasuredWidth() - separatorOffset, endY);
        // The separator must be laid out first: the hour picker ends at its left edge and the
        // minute picker starts at its right edge.
        hourPicker.layout(hourMinuteSeparator.getLeft() - hourPicker.getMeasuredWidth(), pickersY, hourMinuteSeparator.getLeft(), pickersY + hourPicker.getMeasuredHeight());



        int labelStartX = hourPicker.getLeft() + hourPicker.getMeasuredWidth() / 2;
        // Each label is centred on its column and straddles the picker tops, with half its height
        // above hourPicker's top. All three use the hour picker's top and the hour label's height,
        // so they share one row.
        int labelStartY = hourPicker.getTop() - hourLabel.getMeasuredHeight() / 2;

        hourLabel.layout(labelStartX - hourLabel.getMeasuredWidth() / 2, labelStartY, labelStartX + hourLabel.getMeasuredWidth(), labelStartY + hourLabel.getMeasuredHeight());

        minutePicker.layout(hourMinuteSeparator.getRight(), pickersY, hourMinuteSeparator.getRight() + minutePicker.getMeasuredWidth(), pickersY + minutePicker.getMeasuredHeight());

        labelStartX = minutePicker.getLeft() + minutePicker.getMeasuredWidth() / 2;
        labelStartY = hourPicker.getTop() - hourLabel.getMeasuredHeight() / 2;

        minuteLabel.layout(labelStartX - minuteLabel.getMeasuredWidth() / 2, labelStartY, labelStartX + minuteLabel.getMeasuredWidth(), labelStartY + minuteLabel.getMeasuredHeight());

        if (showSeconds) {
            // The seconds separator follows the minute picker's right edge and reuses the first
            // separator's bottom line, and the seconds column follows it in turn.
            minuteSecondSeparator.layout(minutePicker.getRight(), endY - minuteSecondSeparator.getMeasuredHeight(), minutePicker.getRight() + minuteSecondSeparator.getMeasuredWidth(), endY);
            secondPicker.layout(minuteSecondSeparator.getRight(), pickersY, minuteSecondSeparator.getRight() + secondPicker.getMeasuredWidth(), pickersY + secondPicker.getMeasuredHeight());

            labelStartX = secondPicker.getLeft() + secondPicker.getMeasuredWidth() / 2;
            labelStartY = hourPicker.getTop() - hourLabel.getMeasuredHeight() / 2;

            secondLabel.layout(labelStartX - secondLabel.getMeasuredWidth() / 2, labelStartY, labelStartX + secondLabel.getMeasuredWidth(), labelStartY + secondLabel.getMeasuredHeight());
        }

        // The AM/PM picker is moved up so its selector bottom meets labelY. It sits at the right
        // edge of the last shown picker.
        final int amPmTop = labelY - amPmPicker.getSelectorBottom();
        final int amPmRight = showSeconds ? secondPicker.getRight() : minutePicker.getRight();
        amPmPicker.layout(amPmRight, amPmTop, amPmRight + amPmPicker.getMeasuredWidth(),
                amPmTop + amPmPicker.getMeasuredHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured in the order they were added, so hourPicker already has its height
        // when the AM/PM picker below is measured against it.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are not measured, so their measured sizes keep their previous values
            // (0 if never measured), and those are what the width sum below adds for them.
            if (child.getVisibility() == GONE) {
                continue;
            }

            if (child != amPmPicker) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                // ampm picker should match height of hour picker
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(hourPicker.getMeasuredHeight(),
                                MeasureSpec.EXACTLY));
            }
        }

        // Counts the AM/PM width twice, once for the picker and once as matching space left of the
        // hour column, because onLayout centres the separator rather than the whole row. For
        // example, hour 100, minute 100, separator 20 and AM/PM 40 give 300.
        int width = hourPicker.getMeasuredWidth() + minutePicker.getMeasuredWidth() + hourMinuteSeparator.getMeasuredWidth() + amPmPicker.getMeasuredWidth() * 2;
        if (showSeconds) {
            width += minuteSecondSeparator.getMeasuredWidth() + secondPicker.getMeasuredWidth();
        }
        // Height stacks one label height on top of the hour picker's height.
        int height = hourPicker.getMeasuredHeight() + hourLabel.getMeasuredHeight();

        setMeasuredDimension(ViewUtils.resolveMeasuredSize(widthMeasureSpec, width),
                ViewUtils.resolveMeasuredSize(heightMeasureSpec, height));
    }

    @Override
    public void onValueChanged(int value) {
    }

    public void setAm(boolean value) {
        amPmPicker.setAmPm(value);
    }

    public void setHour(int hour) {
        // Expects an hour of day from 0 to 23; in 24-hour mode it passes through unchanged. The
        // AM/PM picker is not touched here, so callers set it separately with setAm.
        if (!(is24Hours())) {
            // 0-0 -> 12, 1-1, ... 12-12
            // 13-1, 14-2, ... 23-11
            if (hour > 12) {
                hour = hour - 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        hourPicker.setValue(hour);
    }

    public void setMinute(int minute) {
        minutePicker.setValue(minute);
    }

    public void setOnAmPmChangedListener(AmPmPicker.AmPmChangedListener listener) {
        amPmListener = listener;
    }

    public void setOnTimeChangedListener(TimeChangedListener listener) {
    }

    public void setSeconds(int seconds) {
        secondPicker.setValue(seconds);
    }

    public void setTime(int totalMinutes) {
        // Splits minutes since midnight: 810 gives hour 13 and minute 30. In 12-hour mode hours
        // 12..23 select PM, and the hour then passes through TimeUtils.to12Hour. The seconds
        // picker is left as it is.
        int hour = totalMinutes / 60;
        int minute = totalMinutes % 60;
        if (!is24Hours()) {
            if (hour > 11) {
                amPmPicker.setAmPm(false);
            } else {
                amPmPicker.setAmPm(true);
            }
            hour = TimeUtils.to12Hour(hour);
        }
        hourPicker.setValue(hour);
        minutePicker.setValue(minute);
    }

    public void setTime(PickerState state) {
        // Reads back the fields getTime writes: current as hour, max as minute and enabled as AM.
        // Seconds and the visible flag are not restored, and the hour goes to the picker as
        // stored, with no 24-hour conversion.
        hourPicker.setValue(state.getCurrent());
        minutePicker.setValue(state.getMax());
        amPmPicker.setAmPm(state.isEnabled());
    }

    public interface TimeChangedListener {}
}
