/*
 * Wraps a non-cancelable dialog whose layout and text view are chosen by the protected
 * constructor; the public constructors supply the spinner layout and a default text. The volatile
 * mIsShow flag holds the latest requested state and is set at once on the calling thread. The
 * actual show or dismiss is posted to the UI thread and re-checks the flag there, so a show
 * quickly followed by a close leaves the dialog hidden.
 */
package cn.quavalor.alarmsearch.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;

/**
 * A spinner dialog with a text. Every call may come from any thread; the dialog itself is only
 * touched on the activity's UI thread.
 */
public class LoadDataProgressByCircle {

    protected final Activity mActivity;
    protected final Dialog mDialog;
    private final TextView mTextView;
    /**
     * Written by the caller's thread and read by the posted runnables, hence volatile.
     */
    private volatile boolean mIsShow = false;

    public LoadDataProgressByCircle(Context context, Activity activity) {
        this(context, activity, "正在加载数据，请稍候");
    }

    public LoadDataProgressByCircle(Context context, Activity activity, String text) {
        this(context, activity, text, R.layout.dialog_progress_circle, R.id.textview_progress_circle);
    }

    protected LoadDataProgressByCircle(Context context, Activity activity, String text, int layoutId, int textId) {
        mActivity = activity;
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(layoutId);
        mDialog.setCancelable(false);
        mTextView = (TextView) mDialog.findViewById(textId);
        mTextView.setText(text);
    }

    public void showProgress() {
        mIsShow = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If closeProgress ran after this was posted, the flag is false and nothing is
                // shown. The isFinishing check avoids opening a window for an activity that is
                // going away.
                if (mIsShow && !mDialog.isShowing() && !mActivity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    public void showProgress(String text) {
        // The text update is queued before the show request, so the dialog appears with the new
        // text.
        setmDisplayText(text);
        showProgress();
    }

    public void setmDisplayText(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(text);
            }
        });
    }

    public void closeProgress() {
        mIsShow = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsShow && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reports the requested state, which can briefly differ from whether the dialog is actually on
     * screen.
     */
    public boolean isShow() {
        return mIsShow;
    }
}
