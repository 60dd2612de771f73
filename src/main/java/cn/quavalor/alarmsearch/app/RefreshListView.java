/*
 * A pull-to-refresh state machine driven by onTouchEvent. A touch that starts while position 0
 * (the header) is visible records a start Y; moving down stretches a text header by half the
 * finger distance. The state moves from pull to release once the stretch exceeds the header's
 * natural height. Lifting in release state switches to refreshing and calls the listener, and the
 * header stays open until reflashComplete is called. The list is its own scroll listener and uses
 * this for the append callback.
 */
package cn.quavalor.alarmsearch.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh: pulling down past the top and letting go calls onReflashData,
 * and stopping a scroll on the last row calls onAppendData.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface IReflashListener {
        void onReflashData();

        void onAppendData();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private final TextView mHeader;
    /**
     * 15dp converted to pixels, used as both the top and bottom padding of the header.
     */
    private final int mPadding;
    private final int mHeaderHeight;
    private IReflashListener mListener;
    private int mState = STATE_NONE;
    private float mStartY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mHeader.setText("下拉刷新");
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        mHeader.setPadding(0, mPadding, 0, mPadding);
        // measure(0, 0) passes UNSPECIFIED specs, giving the natural height of the text plus both
        // paddings before the header is attached.
        mHeader.measure(0, 0);
        mHeaderHeight = mHeader.getMeasuredHeight();
        setHeaderVisibleHeight(0);
        // Added as non-selectable with no data, so the header takes position 0 but is never
        // clickable.
        addHeaderView(mHeader, null, false);
        setOnScrollListener(this);
    }

    public void setIReflashListener(IReflashListener listener) {
        mListener = listener;
    }

    /**
     * Closes the header after a refresh.
     */
    public void reflashComplete() {
        mState = STATE_NONE;
        setHeaderVisibleHeight(0);
    }

    /**
     * The header's top padding shrinks it from its full height down to the given one.
     */
    private void setHeaderVisibleHeight(int height) {
        // Example with mPadding 45 and mHeaderHeight 100 (10px of text): height 0 gives a top
        // padding of -55, so -55 + 10 + 45 = 0 visible pixels. Height 100 restores the top padding
        // to 45. Larger heights stretch the header past its natural size.
        mHeader.setPadding(0, mPadding + height - mHeaderHeight, 0, mPadding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // -1 means no pull is being tracked. A MOVE can still start tracking later once
                // the list has scrolled to the top.
                mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_REFRESHING) {
                    break;
                }
                if (mStartY < 0 && getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // The header follows at half the finger speed: 300px of finger travel opens it
                    // by 150px, which is release state whenever mHeaderHeight is below 150.
                    int pull = (int) ((ev.getY() - mStartY) / 2);
                    if (pull > 0) {
                        setHeaderVisibleHeight(pull);
                        mState = pull > mHeaderHeight ? STATE_RELEASE : STATE_PULL;
                        mHeader.setText(mState == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                    } else if (mState != STATE_NONE) {
                        reflashComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                // CANCEL never starts a refresh; it only closes the header.
                if (mState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                    mState = STATE_REFRESHING;
                    setHeaderVisibleHeight(mHeaderHeight);
                    mHeader.setText("正在刷新");
                    if (mListener != null) {
                        mListener.onReflashData();
                    }
                } else if (mState != STATE_REFRESHING) {
                    reflashComplete();
                }
                break;
        }
        // Every event is still passed on, so normal scrolling works alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only rows between the header and the footer count; an empty list has no last row.
        if (scrollState == SCROLL_STATE_IDLE && mListener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            // Fires on every idle stop at the bottom, so the listener may receive repeat calls
            // while a load is still running.
            mListener.onAppendData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
