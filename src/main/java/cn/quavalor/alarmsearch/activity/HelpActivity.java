/*
 * Shows one service page in a full-screen web view with its own title bar and back button.
 * onCreate builds the screen and reads the title and page path from two overridable methods, which
 * is how subclasses such as DownloadActivity reuse the screen for other pages. A progress bar
 * stays visible until the web view reports a finished page.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.CustomWebView;
import cn.quavalor.alarmsearch.define.ConstantDefine;

/**
 * 避险知识: the service's help page in the web view layout.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own title text and return button, so the action bar is hidden.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_webview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // setStatusBarColor exists only from API 21, and the flag is needed for the window to
        // paint the status bar background in that color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        TextView head = (TextView) findViewById(R.id.text_webviewHead);
        head.setText(getTitleText());

        Button returnBtn = (Button) findViewById(R.id.button_webviewReturn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The cast requires webview_web in activity_webview to be a CustomWebView. Subclasses may
        // still find the same view as a plain WebView.
        CustomWebView webview = (CustomWebView) findViewById(R.id.webview_web);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including later navigations. INVISIBLE keeps the
                // bar's space in the layout.
                ProgressBar pBar = (ProgressBar) findViewById(R.id.progressBar_web);
                pBar.setVisibility(View.INVISIBLE);
            }
        });
        // Page paths are relative, so "files/pages/help.html" is appended directly to
        // SERVICE_ROOT, which ends with a slash.
        webview.loadUrl(ConstantDefine.SERVICE_ROOT + getPagePath());
    }

    /**
     * Called from onCreate, so an override must not rely on fields the subclass sets after
     * super.onCreate.
     */
    protected String getTitleText() {
        return "避险知识";
    }

    protected String getPagePath() {
        return "files/pages/help.html";
    }
}
