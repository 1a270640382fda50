/*
 * Turns touches on a RecyclerView into per-item callbacks: a GestureDetector built in the
 * constructor classifies each gesture, and its handlers find the child view under the touch point
 * and report that view with its adapter position to the ItemTapListener. onInterceptTouchEvent
 * feeds the detector only touches that land on a child, and only while a listener is set, and
 * claims the event when the detector reports it handled.
 */
package com.brivirel.myclockfree.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Add item click listener to RecyclerView
 * <p/>
 * Use addOnItemTouchListener method to attach it to the view
 *
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * A plain tap calls onItemClick at once on release and onItemTapConfirmed later, once no
     * second tap follows; a double tap calls onItemClick for its first tap and then
     * onItemDoubleTap.
     */
    public interface ItemTapListener {
        void onItemClick(View view, int position);

        void onItemDoubleTap(View view, int position);

        void onItemTapConfirmed(View view, int position);

        void onItemLongPress(View view, int position);
    }

    public ItemTapListener listener;

    public GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemTapListener listener) {

        this.listener = listener;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && getListener() != null) {
                    // The reported position can be RecyclerView.NO_POSITION (-1) if the child has
                    // no current adapter position, for instance while it is being removed.
                    getListener().onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && getListener() != null) {
                    getListener().onItemDoubleTap(child, recyclerView.getChildAdapterPosition(child));
                }

                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && getListener() != null) {
                    getListener().onItemTapConfirmed(child, recyclerView.getChildAdapterPosition(child));

                    // Play the click sound for the tapped row
                    child.playSoundEffect(SoundEffectConstants.CLICK);
                }

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && getListener() != null) {
                    getListener().onItemLongPress(child, recyclerView.getChildAdapterPosition(child));
                }

            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {

        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());

        // Do not intercept touch if touching outside recycler view items
        if (child == null) {
            return false;
        }

        // The detector sees only events that land on a child, so a gesture whose release falls
        // outside every item is not reported as a tap.
        if (getListener() != null && gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * Left empty: once an event is intercepted, RecyclerView sends the rest of that gesture here
     * and it is dropped rather than passed to the detector.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private ItemTapListener getListener() {

        return listener;
    }
}
