/*
 * Draws a vertical wheel of zero-padded numbers that loops from the last item back to the first,
 * and lets the user drag, fling or tap it to pick one value. All motion funnels into scrollBy,
 * which wraps scrollOffset and calls updateCells to recompute the index, text, scale, alpha and
 * position of each visible cell. onDraw then only paints those cells. Drags move the offset
 * directly, while flings and single steps run on flingScroller and snaps run on snapScroller, and
 * computeScroll advances both. A finished fling hands over to snapToValue, and a finished snap
 * calls notifyValueChanged, which reports to the listener only when the selected index has
 * changed.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.TimeUtils;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;

import static com.brivirel.myclockfree.view.picker.PickerConstants.SCROLL_STATE_FLING;
import static com.brivirel.myclockfree.view.picker.PickerConstants.SCROLL_STATE_IDLE;
import static com.brivirel.myclockfree.view.picker.PickerConstants.SCROLL_STATE_TOUCH_SCROLL;

public class NumPicker extends View {

    /**
     * Lower value of the range for this picker.
     */
    public int minValue = 0;

    /**
     * Higher value of the range for this picker.
     */
    public int maxValue = 60;

    /**
     * The update step
     */
    public int step;

    /**
     * The number of items show in the selector wheel.
     */
    public int visibleCount = 5;

    /**
     * Label strings are keyed by item index rather than by value, so applyRange clears them
     * because a new minimum or step changes every label.
     */
    public SparseArray<String> labelCache = new SparseArray<String>();

    /**
     * Sized once from the initial visibleCount of 5. updateCells fills the slots lazily and onDraw
     * skips any slot still null.
     */
    public PickerCell [] cells = new PickerCell[visibleCount];

    public int scrollState = SCROLL_STATE_IDLE;

    /**
     * The number of the items in the list.
     */
    public int itemCount;

    /**
     * The position in wheel in pixels
     */
    public int scrollOffset;

    /**
     * Measured height minus vertical padding, set in onMeasure. updateCells derives the vertical
     * spread of the cells from it.
     */
    public float viewportHeight;

    /**
     * Paint for drawing text strings.
     */
    public Paint textPaint;

    public OnValueChangedListener valueListener;

    /**
     * Scroller for snapping to the nearest item.
     */
    public Scroller snapScroller;

    /**
     * Scroller for flings and single-step scrolls.
     */
    public Scroller flingScroller;

    /**
     * Used for tracking drag events.
     */
    public VelocityTracker velocityTracker;

    /**
     * Y of the ACTION_DOWN. A release within touchSlop of it can count as a tap, and moving past
     * the slop starts a touch scroll.
     */
    public float downY;
    /**
     * Y of the previous event, so each move scrolls by the difference since then.
     */
    public float lastTouchY;

    /**
     * The last y position of the active scroller.
     */
    public int lastScrollY;

    /**
     * The last delivered value for notification.
     */
    public int notifiedIndex = -1;

    /**
     * The currently selected index.
     */
    public int selectedIndex;

    /**
     * The height of a selection drawable text.
     */
    public int textHeight;

    /**
     * The touch slop used for detecting touch gestures.
     */
    public int touchSlop;

    /**
     * The minimal allowed velocity for starting fling.
     */
    public int minFlingVelocity;

    /**
     * The maximal velocity used when computing a fling.
     */
    public int maxFlingVelocity;

    public NumPicker(Context context) {
        this(context, null);
    }

    public NumPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getResources();

        // Set up a temporary TypedArray so we can read a style from the inflating layout, if it's present
        final TypedArray numPickerTa = context.obtainStyledAttributes(attrs, R.styleable.Picker, defStyle, 0);
        // A missing textSize attribute gives 0, which makes textHeight 0, and snapToValue and
        // updateCells divide by textHeight.
        final float textSize = numPickerTa.getDimension(R.styleable.Picker_textSize, 0);
        numPickerTa.recycle();

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontManager.getInstance().lightTypeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // textHeight depends on the paint, so it is measured only after the text size and typeface
        // are set.
        updateTextHeight();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // The fling cap is an eighth of the platform maximum.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 8;

        // visibleCount is passed as the step, so the default range 0 to 60 starts with step 5 and
        // 13 items.
        applyRange(minValue, maxValue, visibleCount);

        final Interpolator snapInterpolator = new DecelerateInterpolator(2.5f);
        snapScroller = new Scroller(getContext(), snapInterpolator);

        // A null interpolator makes Scroller use its default, and the third argument turns on the
        // Scroller flywheel behaviour for consecutive flings.
        final Interpolator flingInterpolator = null;
        flingScroller = new Scroller(getContext(), flingInterpolator, true);


    }


    /**
     * Animate to the nearest item.
     */
    public final void snapToValue() {
        final int offset = scrollOffset;
        // scrollOffset stays in [0, itemCount * textHeight), so deltaY is the distance past the
        // previous row. With textHeight 40, offset 130 gives deltaY 10 and snaps back by 10 to
        // 120, while offset 150 gives 30 and moves forward by 10 to 160.
        final int deltaY = offset % textHeight;

        if (deltaY != 0) {
            final int deltaOffset;
            if (Math.abs(deltaY) > textHeight / 2) {
                deltaOffset = textHeight - deltaY;
            } else {
                deltaOffset = -1 * deltaY;
            }

            // Zero tells computeScroll to take the scroller's start Y as the previous position.
            lastScrollY = 0;
            int snapDuration = 4 * 200;
            // The snap runs from 0 to deltaOffset over 800 ms. computeScroll feeds each step into
            // scrollBy, and the end of the snap calls notifyValueChanged through onScrollFinished.
            snapScroller.startScroll(0, 0, 0, deltaOffset, snapDuration);
            invalidate();
        } else {
            // The wheel is already aligned, so the value is reported at once.
            notifyValueChanged();
        }
    }


    /**
     * Alpha falls to 0.15 at one row from the center and then by two thirds per further row, and
     * both branches meet at 0.15 for distance 1. Distance 0 gives 1 (alpha 255) and distance 2
     * gives 0.1 (about 25).
     */
    public final double alphaForDistance(float distance) {
        if (distance <= 1) {
            return Math.pow(0.15f, distance);
        } else {
            return Math.pow(0.6666666f, distance - 1) * 0.15f;
        }
    }

    public final void updateTextHeight() {
        Rect bounds = new Rect();

        // Height of the bounds of the digit 0 at the current paint. This single value is the row
        // pitch everywhere in the class.
        textPaint.getTextBounds("0", 0, 1, bounds);
        textHeight = bounds.height();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();


        // The snap scroller is checked first, and the fling scroller runs only when no snap is
        // active. With both finished, nothing happens.
        Scroller scroller = snapScroller;
        if (scroller.isFinished()) {
            scroller = flingScroller;
            if (scroller.isFinished()) {
                return;
            }
        }

        scroller.computeScrollOffset();

        int currentY = scroller.getCurrY();
        // Callers reset lastScrollY to 0 before starting a scroller, so the first step measures
        // from the scroller's start position, which for a downward fling is Integer.MAX_VALUE.
        if (lastScrollY == 0) {
            lastScrollY = scroller.getStartY();
        }
        int deltaY = currentY - lastScrollY;
        // Only the change since the last frame is applied, so the scroller's absolute coordinates
        // never have to match scrollOffset.
        scrollBy(0, deltaY);
        lastScrollY = currentY;
        if (scroller.isFinished()) {
            onScrollFinished(scroller);
        } else {
            invalidate();
        }
    }

    /**
     * Moves the wheel one row in 300 ms on flingScroller, and increment raises the offset and with
     * it the selected index. When the step ends, onScrollFinished calls snapToValue, which finds
     * the offset aligned and reports the new value.
     */
    public void scrollStep(boolean increment) {
        lastScrollY = 0;

        if (increment) {
            flingScroller.startScroll(0, 0, 0, textHeight, 300);
        } else {
            flingScroller.startScroll(0, 0, 0, -textHeight, 300);
        }
        invalidate();
    }

    public final boolean handleTap(float y) {
        int pickerHeight = getMeasuredHeight();

        // The rows are centered vertically, so top is the gap above the first row. With height
        // 250, textHeight 40 and 5 rows, top is 25, the first band spans 25 to 125 and the second
        // spans 145 to 225.
        float visibleHeight = visibleCount * textHeight;
        float remainingHeight = pickerHeight - visibleHeight;
        float top = remainingHeight / 2;

        // Taps in the upper half step back, taps below the center cell step forward
        if (y > top && y < top + (textHeight * visibleCount)/2) {
            scrollStep(false);
            return true;
        } else if (y > top + textHeight*(visibleCount/2+1) && y < top + textHeight * visibleCount){
            scrollStep(true);
            return true;
        }

        // A tap on neither band returns false, so the caller snaps instead.
        return false;
    }

    /**
     * Recomputes every visible cell from scrollOffset, and selectedIndex follows scrolling through
     * this method. It does nothing until the view has a measured height.
     */
    public final void updateCells() {
        final int picketHeight =  getMeasuredHeight();

        if (picketHeight == 0) { // не доконца инициализирован
            return;
        }

        // Adding half a row rounds to the nearest item, so with textHeight 40, offset 130 gives
        // 150 / 40 = 3. Near the end of the loop the result can equal itemCount: offset 470 with
        // 12 items gives 12, which is item 0 again.
        int centerCellIndex = ((scrollOffset + textHeight/2) / textHeight);
        selectedIndex = centerCellIndex;

        if (selectedIndex == itemCount) {
            selectedIndex = 0;
        }

        // Signed pixel shift of the rows from their aligned positions, in (-textHeight, 0]. Offset
        // 130 gives -30.
        int centerCellOffset = -((scrollOffset + textHeight/2) % textHeight);
        float centerX = getMeasuredWidth()/2f;
        // Scale of the outermost rows, 0.55 to the power of half the visible count (0.3025 for 5).
        // halfHeight is the reach of the curve, leaving half a scaled outer row at each edge.
        float firstAndLastCellScale = (float)Math.pow(0.550000f, this.visibleCount/2);
        int halfHeight = (int)(viewportHeight/2 - firstAndLastCellScale * textHeight / 2);

        for (int i = 0; i < visibleCount; i++) {
            PickerCell cell = cells[i];
            if (cell == null) {
                cells[i] = cell = new PickerCell();
            }

            // Cells span from half the visible count above the selected index to half below.
            // Indices outside [0, itemCount) wrap once, so the wheel loops.
            int index = selectedIndex - visibleCount / 2 + i;

            cell.index = index;

            if (cell.index < 0) {
                cell.index += itemCount;
            } else if (cell.index >= itemCount) {
                cell.index -= itemCount;
            }

            cell.text = labelFor(cell.index);

            // Signed distance of this cell from the center, in rows. With offset 130 the center
            // cell (i = 2 of 5) gets -0.25, and its neighbours get -1.25 and 0.75.
            float distance = i - visibleCount/2 + (float) (centerCellOffset + textHeight/2)/textHeight;

            float distanceAbs = Math.abs(distance);
            // visibleCount / 2 is integer division (2 for 5), so d runs roughly from -1 to 1
            // across the window.
            float d = distance / (visibleCount / 2);
            // Each row away from the center shrinks the text by a factor of 0.55.
            cell.scaleX = cell.scaleY = (float) Math.pow(0.550000f, distanceAbs);

            cell.alpha = (int)(255*alphaForDistance(distanceAbs));

            // Row spacing follows a sine curve, so rows bunch toward the edges. At d = 1 the curve
            // gives about 0.78 of halfHeight.
            float posY = getMeasuredHeight()/2 + halfHeight* wheelCurve(d) + textHeight*cell.scaleY/2f;
            // Positions are divided by the scale because onDraw scales the canvas before drawing,
            // so the text lands at the unscaled point.
            cell.posX = centerX/cell.scaleX;
            cell.posY = posY/cell.scaleY;
        }
    }

    /**
     * Sine of x times pi over 3.5, which is 0 at the center and rises to about 0.78 at x = 1.
     */
    public final float wheelCurve(float x) {
        return (float)Math.sin((x * Math.PI) / 3.5);
    }

    @Override
    public int getBaseline() {
        // The baseline reported to layouts is the bottom of the centered row, so baseline-aligned
        // siblings line up with the selected number.
        return getSelectorBottom();
    }

    /**
     * Returns the value of the picker.
     *
     * @return The value of the picker.
     */
    public int getSelectedValue() {
        return valueAt(selectedIndex);
    }

    public int getSelectorBottom() {
        // Measured from the view's middle, without padding.
        int baseTop = 0 + getMeasuredHeight()/2;

        return baseTop + textHeight/2;
    }

    /**
     * Flings the selector with the given <code>velocity</code>.
     *
     * @param velocity The initial velocity.
     */
    public final void startFling(int velocity) {
        // Scroller coordinates only bound the fling, so the start sits at the end of [0,
        // Integer.MAX_VALUE] that leaves room to travel. An upward swipe (negative velocity)
        // starts at 0 and counts up, a downward one starts at the maximum and counts down, and
        // computeScroll turns the movement into matching scrollBy calls.
        lastScrollY = 0;
        if (velocity < 0) {
            flingScroller.fling(0, 0, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE);
        } else {
            flingScroller.fling(0, Integer.MAX_VALUE, 0, -velocity, 0, 0, 0, Integer.MAX_VALUE);
        }
        invalidate();
    }

    /**
     * Computes the value from the given <code>index</code>.
     *
     * @param index The index to convert.
     * @return The value represented by <code>index</code>.
     */
    public final int valueAt(int index) {
        // The last index can pass maxValue when the range is not a multiple of the step, so it is
        // clamped. For 0 to 10 with step 3 there are 5 items: 0, 3, 6, 9 and 10.
        final int value = minValue + index * step;
        return Math.min(value, maxValue);
    }

    /**
     * Formats a two-digit label for the given index.
     *
     * @return The formatted label string.
     */
    public final String labelFor(int index) {
        String labelForItem = labelCache.get(index);
        if (labelForItem == null) {
            int value = valueAt(index);
            labelForItem = String.valueOf(value);
            // Only single-character strings are padded, so 7 becomes 07 while -5 stays -5.
            if (labelForItem.length() == 1) {
                labelForItem = "0" + labelForItem;
            }
            labelCache.put(index, labelForItem);
        }

        return labelForItem;
    }

    public final void notifyValueChanged() {
        // notifiedIndex starts at -1, so the first settled value is always reported, and repeated
        // settles on the same index are not.
        if (notifiedIndex != selectedIndex) {
            notifiedIndex = selectedIndex;
            if (valueListener != null) {
                valueListener.onValueChanged(getSelectedValue());
            }

        }
    }

    public final void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Snaps to the nearest item after a fling, otherwise reports the
     * selected value, and resets the scroll state.
     */
    public final void onScrollFinished(Scroller scroller) {
        // scrollStep also runs on flingScroller, so a single step takes the snapToValue path too.
        if (scroller == flingScroller) {
            snapToValue();
        } else {
            notifyValueChanged();
        }
        setScrollState(SCROLL_STATE_IDLE);
    }

    /**
     * Set the range of numbers allowed for the number picker. The selected
     * index is clamped to the new number of items.
     *
     * @param start the start of the range (inclusive)
     * @param end the end of the range (inclusive)
     * @param step the difference between neighbouring values
     */
    public void setRange(int start, int end, int step) {
        applyRange(start, end, step);
        // A new layout is requested because onMeasure sizes the width from the labels of the
        // minimum and maximum values.
        requestLayout();
    }

    public final void applyRange(int start, int end, int step) {
        labelCache.clear();
        minValue = start;
        maxValue = end;
        // A step of zero or below is treated as 1.
        if (step <= 0) {
            this.step = 1;
        } else {
            this.step = step;
        }

        // Counts the values from start in whole steps and adds one more for a remainder. For
        // example, 0 to 60 with step 5 gives 13, and 0 to 10 with step 3 gives 4 plus 1, which is
        // 5.
        itemCount = (maxValue - minValue) / this.step + 1;
        if ((maxValue - minValue) % this.step > 0) itemCount++;

        // Only an index past the end is clamped, and scrollOffset is left as it is.
        if (selectedIndex >= itemCount) selectedIndex = itemCount -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < visibleCount; i++) {
            PickerCell cell = cells[i];
            if (cell == null) {
                continue;
            }

            textPaint.setAlpha(cell.alpha);

            canvas.save();
            canvas.scale(cell.scaleX, cell.scaleY);
            // The cached label is parsed back and reformatted with %02d before drawing.
            String text = String.format("%02d", Integer.parseInt(cell.text));
            canvas.drawText(text, cell.posX, cell.posY, textPaint);
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width fits the wider of the labels for the minimum and maximum values.
        float maxTextWidth = Math.max(textPaint.measureText(TimeUtils.formatTwoDigits(minValue)), textPaint.measureText(TimeUtils.formatTwoDigits(maxValue)));

        int measuredWidth = (int) maxTextWidth + getPaddingLeft() + getPaddingRight();
        // The height asks for exactly visibleCount rows of textHeight plus padding, and both sizes
        // go with their specs to ViewUtils.resolveMeasuredSize.
        int measuredHeight = (visibleCount * textHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(ViewUtils.resolveMeasuredSize(widthMeasureSpec, measuredWidth), ViewUtils.resolveMeasuredSize(heightMeasureSpec, measuredHeight));

        // Read after setMeasuredDimension, so it reflects the resolved height.
        viewportHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cells cannot be placed before the size is known, so they are rebuilt here.
        updateCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is obtained on the first event of a gesture and recycled on up or cancel.
        if (velocityTracker == null) {
            // Instantiate a VelocityTracker.
            velocityTracker = VelocityTracker.obtain();
        }
        // Add a user's movement to the tracker.
        velocityTracker.addMovement(event);

        float currentY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = currentY;

                // Touching stops any running snap or fling so the wheel stays under the finger.
                // Because computeScroll then finds both scrollers finished, onScrollFinished is
                // not called and no value is reported for the interrupted motion.
                if (!snapScroller.isFinished()) {
                    snapScroller.forceFinished(true);

                }

                if (!flingScroller.isFinished()) {
                    flingScroller.forceFinished(true);
                }

                if (scrollState != SCROLL_STATE_IDLE) {
                    setScrollState(SCROLL_STATE_IDLE);
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                    // Movement is ignored until it reaches touchSlop from the down point. After
                    // that, each move scrolls by the change since the last event, and moving the
                    // finger down lowers the offset.
                    if (Math.abs(currentY - downY) >= touchSlop) {
                        setScrollState(SCROLL_STATE_TOUCH_SCROLL);
                    }
                }

                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollBy(0, (int) (lastTouchY - currentY));
                }

                lastTouchY = event.getY();
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Fling when the release velocity is high enough, otherwise handle a tap or snap
                velocityTracker.computeCurrentVelocity(1000 /* pixels per second */, maxFlingVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(initialVelocity) > minFlingVelocity) {
                    startFling(initialVelocity);
                    setScrollState(SCROLL_STATE_FLING);
                } else {
                    // A short, nearly still touch counts as a tap. handleTap steps one row if the
                    // tap hit a band above or below the center, and otherwise the wheel snaps to
                    // the nearest row.
                    if (Math.abs(currentY - downY) < touchSlop &&
                            (event.getEventTime() - event.getDownTime()) < ViewConfiguration.getTapTimeout()) {
                        if (!handleTap(currentY)) {
                            snapToValue();
                        }
                    } else {
                        snapToValue();
                    }
                    setScrollState(SCROLL_STATE_IDLE);
                }
                // Releasing the tracker here means the next ACTION_DOWN obtains a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        // Every event, including ACTION_DOWN, records its y, so the first move measures from the
        // touch point.
        lastTouchY = event.getY();

        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Overrides View.scrollBy without calling super, so only scrollOffset moves and the view's
        // own scroll position is not changed. The offset wraps into [0, itemCount * textHeight) to
        // make the wheel loop: with 12 items of 40 px, -10 becomes 470.
        scrollOffset += y;
        final int totalItemlHeight = textHeight * itemCount;
        if (scrollOffset < 0) {
            scrollOffset = totalItemlHeight + scrollOffset;
        } else if (scrollOffset >= totalItemlHeight) {
            scrollOffset = scrollOffset - totalItemlHeight;
        }
        updateCells();
        invalidate();
    }

    /**
     * Per-row drawing state computed by updateCells. posX and posY are in canvas coordinates after
     * scaling by scaleX and scaleY.
     */
    static public class PickerCell {
        public int alpha;
        public float posX;
        public float posY;
        public float scaleX;
        public float scaleY;

        public String text;
        public int index;
    }

    public void setOnValueChangedListener(OnValueChangedListener valueChangedListener) {
        this.valueListener = valueChangedListener;
    }

    /**
     * Jumps to the row without animation and without calling the listener. The comparison uses
     * selectedIndex, which updateCells sets only once the view has a height.
     */
    public void setPosition(int newPosition) {
        if (newPosition != selectedIndex) {
            scrollOffset = newPosition*textHeight;
            updateCells();
            invalidate();
        }
    }

    public void setTextSize(float textSizePx) {
        textPaint.setTextSize(textSizePx);
        // textHeight is remeasured first because updateCells uses it as the row pitch.
        updateTextHeight();
        updateCells();
    }

    public void setValue(int newValue) {
        if (newValue >= minValue && newValue <= maxValue) {
            // Integer division picks the row at or below the value, so 0 to 60 with step 5 maps 17
            // to row 3 (value 15). Values outside the range are ignored.
            setPosition((newValue-minValue)/step);
        }
    }

    public interface OnValueChangedListener {

        /**
         * Called upon a value change.
         *
         * @param newValue The new value.
         */
        void onValueChanged(int newValue);
    }
}
