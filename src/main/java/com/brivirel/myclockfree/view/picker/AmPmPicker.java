/*
 * Draws a two-item AM/PM wheel as a custom View whose scroll offset, clamped between 0 (AM
 * centred) and itemHeight (PM centred), is the whole selection state. A drag moves the offset
 * directly, a tap toggles with a short animation, and releasing a drag starts a snap to the
 * nearest item. computeScroll feeds scroller motion into scrollTo frame by frame. updateStates
 * turns the offset into selectedIndex and per-item scale, alpha and position in the two ItemState
 * objects, which onDraw paints. When a scroll settles on an item, notifyIfChanged tells the
 * listener if the index differs from the last one reported.
 */
package com.brivirel.myclockfree.view.picker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfree.utils.ViewUtils;
import com.brivirel.myclockfref.R;

public class AmPmPicker extends View {

    public Scroller dragScroller;
    public Scroller snapScroller;
    public int touchSlop;
    public Paint textPaint;
    public String amText;
    public String pmText;
    // 0 - idle, 1 - dragging
    public int touchState = 0;
    public float downY;
    public float lastTouchY;
    /**
     * Starts at -1, which never equals index 0 or 1, so the first notifyIfChanged call always
     * reports.
     */
    public int lastNotifiedIndex = -1;
    public AmPmChangedListener amPmListener;
    public ItemState amState = new ItemState();
    public ItemState pmState = new ItemState();
    /**
     * Height of one item from the font metrics, and also the largest scroll offset: offset 0 shows
     * AM and offset itemHeight shows PM.
     */
    public int itemHeight;
    /**
     * 0 for AM and 1 for PM, recomputed from the scroll offset in updateStates.
     */
    public int selectedIndex;
    public int maxTextWidth;
    /**
     * Scroller position already applied by computeScroll; it is reset to 0 before each new scroll
     * starts.
     */
    public int lastScrollY;

    public AmPmPicker(Context context) {
        this(context, null);
    }

    public AmPmPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmPmPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Resources res = getResources();
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Picker, defStyle, 0);
        final float textSize = a.getDimension(R.styleable.Picker_textSize, 0);
        a.recycle();

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.pickerTextColor));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(FontManager.getInstance().lightTypeface);
        textPaint.setTextAlign(Paint.Align.CENTER);

        amText = res.getString(R.string.str_am);
        pmText = res.getString(R.string.str_pm);

        setWillNotDraw(false);
        // Reads textPaint's metrics, so it has to come after the paint's size and typeface are
        // set.
        measureTexts();
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();

        // dragScroller eases out and carries snap-to-nearest motion; snapScroller carries tap
        // toggles and has flywheel on.
        dragScroller = new Scroller(getContext(), new DecelerateInterpolator(2.5f));
        snapScroller = new Scroller(getContext(), null, true);
    }

    public final void snapToNearest() {
        // Because scrollTo keeps the offset within 0..itemHeight, yMove is the offset itself,
        // except at itemHeight, where it is 0. Past the half-way point it scrolls on to PM,
        // otherwise back to AM: with itemHeight 60, offset 40 scrolls +20 and offset 20 scrolls
        // -20.
        final int yMove = getScrollY() % itemHeight;
        final int yScroll;
        if (yMove != 0) {
            if (Math.abs(yMove) > itemHeight / 2) {
                yScroll = itemHeight - yMove;
            } else {
                yScroll = yMove * -1;
            }

            lastScrollY = 0;
            dragScroller.startScroll(0, 0, 0, yScroll, 800);
            invalidate();
        } else {
            // Already aligned, so no animation runs and the listener is told at once.
            notifyIfChanged();
        }
    }

    public void smoothScrollByItem(boolean toPm) {
        // Moves a full item over 300 ms. The clamp in scrollTo stops the motion at the end stop,
        // and onScrollFinished then snaps whatever remains.
        lastScrollY = 0;
        if (toPm) {
            snapScroller.startScroll(0, 0, 0, itemHeight, 300);
        } else {
            snapScroller.startScroll(0, 0, 0, -itemHeight, 300);
        }
        invalidate();
    }

    public final void onTap(float y) {
        if (selectedIndex == 1) {
            smoothScrollByItem(false);
        } else if (selectedIndex == 0) {
            smoothScrollByItem(true);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        updateStates();

        // The drag scroller takes priority; the snap scroller is advanced only while the drag
        // scroller is idle.
        Scroller scroller = dragScroller;
        if (scroller.isFinished()) {
            scroller = snapScroller;
        }

        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();

            int currentCurrY = scroller.getCurrY();

            // previous in here can't be 0
            // at first start it will
            if (lastScrollY == 0) {
                lastScrollY = scroller.getStartY();
            }

            // Scrollers here report absolute positions starting from 0, so only the change since
            // the last frame is added to the current offset, letting a scroll start from wherever
            // the view already is.
            scrollTo(0, getScrollY() + (currentCurrY - lastScrollY));
            lastScrollY = currentCurrY;

            // at frame, when scrolling finished
            if (scroller.isFinished()) {
                onScrollFinished(scroller);
            } else {
                invalidate();
            }
        }
    }


    public final void updateStates() {
        // Nothing is positioned until the view has a height; onSizeChanged calls this again once
        // it does.
        if (getMeasuredHeight() == 0)
            return;

        // With itemHeight 60, offsets 0..29 select AM and 30..60 select PM. For offsets in range,
        // dAnchor equals the offset, because Java's remainder keeps the dividend's sign: offset 0
        // gives -30 % 60 + 30 = 0 and offset 60 gives 30 + 30 = 60.
        selectedIndex = (getScrollY() + itemHeight / 2) / itemHeight;

        // amount of unwanted offset
        int dAnchor = ((getScrollY() - itemHeight / 2) % itemHeight + itemHeight / 2);

        // value ranges from 0 to 1 and saying how far to move from anchor
        float relativePosition = (float) dAnchor / itemHeight;


        // toY is the horizontal centre between the paddings and serves as both items' x.
        float toY = (getMeasuredWidth() - getPaddingLeft() -  getPaddingRight()) /
                2 + getPaddingLeft();
        float toCY = getMeasuredHeight() / 2;
        // textOffset is half of ascent plus descent, so subtracting it from a centre line puts the
        // text's vertical middle on that line.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        amState.posX = toY;
        // The centred item is full size and opaque. One item away, the other shrinks to 0.9 and
        // fades to alpha 38 (255 * 0.15 = 38.25). Positions are divided by the scale because
        // onDraw scales the canvas before drawing.
        amState.scaleX = (float) Math.pow(0.9f, relativePosition);
        amState.scaleY = amState.scaleX;
        amState.posY = toCY - amState.scaleY * textOffset;
        amState.posX /= amState.scaleX;
        amState.posY /= amState.scaleX;
        amState.alpha = (int) (255 * Math.pow(0.15f, relativePosition));

        pmState.posX = toY;
        pmState.scaleX = (float) Math.pow(0.9f, 1 - relativePosition);
        pmState.scaleY = pmState.scaleX;
        // PM sits one item below AM in content coordinates, so scrolling by itemHeight brings it
        // to the centre.
        pmState.posY = toCY + itemHeight - pmState.scaleX * textOffset;
        pmState.posX /= pmState.scaleX;
        pmState.posY /= pmState.scaleX;
        pmState.alpha = (int) (255 * Math.pow(0.15f, 1 - relativePosition));
    }

    public final void measureTexts() {
        Rect bounds = new Rect();
        Paint paint = textPaint;
        paint.getTextBounds(amText, 0, amText.length(), bounds);
        paint.getTextBounds(pmText, 0, pmText.length(), bounds);

        // itemHeight is the font's line height from ascent to descent, independent of the two
        // strings.
        itemHeight = (int) (textPaint.descent() - textPaint.ascent());

        // value visible size
        maxTextWidth = (int) Math.max(textPaint.measureText(amText), textPaint.measureText(pmText));
    }

    public boolean isAm() {
        // index 0 holds the AM text
        return selectedIndex == 0;
    }

    /**
     * Notifies the listener when the selected index has changed since the last notification
     */
    public final void notifyIfChanged() {
        if (lastNotifiedIndex == selectedIndex)
            return;
        lastNotifiedIndex = selectedIndex;
        if (amPmListener != null) {
            amPmListener.onAmPmChanged();
        }
    }

    public int getSelectorBottom() {
        // Bottom edge of the centred item; AlarmTimePicker lines this up with its own label line.
        return getMeasuredHeight() / 2 + itemHeight / 2;
    }

    public final void setTouchState(int touchState) {
        this.touchState = touchState;
    }

    public final void onScrollFinished(Scroller scroller) {
        // A finished tap animation is followed by a snap that corrects any leftover offset; a
        // finished snap reports the result.
        if (scroller != dragScroller) {
            snapToNearest();
        } else {
            notifyIfChanged();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setAlpha(amState.alpha);
        canvas.save();
        canvas.scale(amState.scaleX, amState.scaleY);
        canvas.drawText(amText, amState.posX, amState.posY, textPaint);
        canvas.restore();

        textPaint.setAlpha(pmState.alpha);
        canvas.save();
        canvas.scale(pmState.scaleX, pmState.scaleY);
        canvas.drawText(pmText, pmState.posX, pmState.posY, textPaint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three item heights through ViewUtils.resolveMeasuredSize and takes a quarter of
        // the result as width. AlarmTimePicker forces the height to its hour picker's, so 300 px
        // tall gives 75 px wide.
        final int height = ViewUtils.resolveMeasuredSize(heightMeasureSpec, itemHeight * 3);
        final int width = height / 4;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre line depends on the height, so item states are recomputed for the new size.
        updateStates();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;

                // A touch stops a running snap so the finger takes over; a running tap animation
                // is left to finish.
                if (!dragScroller.isFinished()) {
                    dragScroller.forceFinished(true);
                }

                if (this.touchState != 0) {
                    setTouchState(0);
                }

                break;
            // CANCEL is handled like UP. A press that moved less than touchSlop and ended within
            // the tap timeout toggles; anything else snaps to the nearest item.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // is tap
                if (Math.abs(y - downY) < touchSlop &&
                        (event.getEventTime() - event.getDownTime())
                                < ViewConfiguration.getTapTimeout()) {
                    onTap(y);
                } else {
                    snapToNearest();
                }

                setTouchState(0);

                break;
            case MotionEvent.ACTION_MOVE:
                // check if we start dragging
                if (this.touchState != 1 &&
                        Math.abs(y - downY) >= touchSlop) {
                    setTouchState(1);
                }

                if (this.touchState == 1) {
                    // Moving the finger up raises the offset toward PM: lastTouchY 100 and y 90
                    // scroll by +10, and scrollTo clamps the result.
                    scrollTo(0, (int) (getScrollY() + (lastTouchY - y)));
                }

                lastTouchY = event.getY();
                break;
            default:
                break;
        }
        lastTouchY = event.getY();
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to 0..itemHeight: with itemHeight 60, a request for 75 becomes 60 and -5 becomes
        // 0. Every scroll in this class goes through here.
        super.scrollTo(x, Math.max(Math.min(y, itemHeight), 0));
    }

    public void setAmPm(boolean am) {
        // Jumps straight to the item with no animation and without calling notifyIfChanged, so the
        // listener is not told.
        if (am) {
            scrollTo(0, 0);
        } else {
            scrollTo(0, itemHeight);
        }
        updateStates();
        invalidate();
    }

    public void setOnAmPmChangedListener(AmPmChangedListener listener) {
        amPmListener = listener;
    }

    public void setTextSize(float size) {
        // Item height depends on text size, so it is measured again before the states are
        // recomputed.
        textPaint.setTextSize(size);
        measureTexts();
        updateStates();
    }


    public interface AmPmChangedListener {
        void onAmPmChanged();
    }

    /**
     * Per-frame drawing values written by updateStates and read by onDraw; posX and posY are
     * already divided by the scale.
     */
    public static class ItemState {
        public int alpha;

        public float posX;

        public float posY;

        public float scaleX;

        public float scaleY;
    }
}
