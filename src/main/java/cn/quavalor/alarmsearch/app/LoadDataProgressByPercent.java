package cn.quavalor.alarmsearch.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;

/**
 * A dialog with a text and a percent bar. Every call may come from any thread; the dialog itself
 * is only touched on the activity's UI thread.
 */
public class LoadDataProgressByPercent {

    private final Activity mActivity;
    private final Dialog mDialog;
    private final TextView mTextView;
    private final TextView mPercentView;
    private final ProgressBar mProgressBar;
    private volatile boolean mIsShow = false;

    public LoadDataProgressByPercent(Context context, Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(R.layout.dialog_progress_percent);
        mDialog.setCancelable(false);
        mTextView = (TextView) mDialog.findViewById(R.id.textview_progress_percent_text);
        mPercentView = (TextView) mDialog.findViewById(R.id.textview_progress_percent);
        mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progressbar_progress_percent);
    }

    public void showProgress(final String text) {
        mIsShow = true;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(text);
                if (mIsShow && !mDialog.isShowing() && !mActivity.isFinishing()) {
                    mDialog.show();
                }
            }
        });
    }

    public void setProgressStep(final int percent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(percent);
                mPercentView.setText(percent + "%");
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

    public boolean isShow() {
        return mIsShow;
    }
}
