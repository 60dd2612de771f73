/*
 * Reuses the base class's thread-safe show and close logic with the percent layout, starting with
 * an empty text. setProgressStep posts each value to the UI thread, where it moves the bar and
 * updates its label.
 */
package cn.quavalor.alarmsearch.app;

import android.app.Activity;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;

/**
 * The spinner dialog of LoadDataProgressByCircle with a percent bar instead of the spinner.
 * setProgressStep may be called from any thread.
 */
public class LoadDataProgressByPercent extends LoadDataProgressByCircle {

    private final TextView mPercentView;
    private final ProgressBar mProgressBar;

    public LoadDataProgressByPercent(Context context, Activity activity) {
        super(context, activity, "", R.layout.dialog_progress_percent, R.id.textview_progress_percent_text);
        mPercentView = (TextView) mDialog.findViewById(R.id.textview_progress_percent);
        mProgressBar = (ProgressBar) mDialog.findViewById(R.id.progressbar_progress_percent);
    }

    public void setProgressStep(final int percent) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setProgress(percent);
                // A value of 42 shows as "42%". The value is used as given, so callers keep it
                // within the bar's range.
                mPercentView.setText(percent + "%");
            }
        });
    }
}
