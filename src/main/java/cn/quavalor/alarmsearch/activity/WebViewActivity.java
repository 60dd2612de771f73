package cn.quavalor.alarmsearch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.CustomWebView;

/**
 * Shows one web page with a title bar. The page comes from the Url extra, or, when that is empty,
 * from the HtmlData extra wrapped in a minimal HTML body. JavaScript and DOM storage are on, and
 * the page gets an app object for toasts and closing the window. With closeflag "1", Back closes
 * the activity; otherwise Back calls the page's clickKeyBack function.
 */
public class WebViewActivity extends AppCompatActivity {

    private CustomWebView _webview = null;

    private String mCloseFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_webview);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏

        //重点步骤:SDK21以上设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }


        Intent intent = getIntent();
        String url = "";

        // Callers must pass closeflag, because onKeyDown calls equals on it. SeftHelpBookActivity
        // passes "1".
        mCloseFlag = intent.getStringExtra("closeflag");

        TextView head = (TextView)findViewById(R.id.text_webviewHead);
        head.setText(intent.getStringExtra("title"));

        Button returnBtn = (Button)findViewById(R.id.button_webviewReturn);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Url must be present: an empty string selects the HtmlData path, and a non-empty one is
        // loaded directly.
        url = intent.getStringExtra("Url");
        _webview = (CustomWebView)findViewById(R.id.webview_web);
        _webview.getSettings().setTextZoom(100); // 锁定字体大小

        if (url.length() > 0)
            _webview.loadUrl(url);
        else
        {
            String html = "<html><body>";
            html += "<div>";
            html += intent.getStringExtra("HtmlData");
            html += "</div></body></html>";

            // A null base URL means relative links in the HTML have no base to resolve against.
            _webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }

        WebSettings webSetting = _webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden after each page finishes, including pages reached by following links.
                ProgressBar pBar = (ProgressBar)findViewById(R.id.progressBar_web);
                pBar.setVisibility(View.INVISIBLE);
            }
        });

        // 不使用缓存
        _webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加入https和http混合模式处理
        _webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Page scripts reach WebJsInteration as window.app, for example app.ShowHint('text') or
        // app.CloseWindow().
        _webview.addJavascriptInterface(new WebJsInteration(), "app");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) // 按返回键时会调用到
        {
            if (mCloseFlag.equals("1"))
                finish();
            else
                _webview.loadUrl("javascript:clickKeyBack()");

            // Consuming the key stops the default Back handling, so the activity closes only
            // through the branch above.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        _webview = null;
    }


    /**
     * JS出入参处理类
     */
    public class WebJsInteration {

        @JavascriptInterface
        public void ShowHint(String hintMsg) {
            // Shows the text passed by the page as a short toast.
            Toast.makeText(_webview.getContext(), hintMsg, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void CloseWindow() {
            // Lets the page close this activity. When opened from SeftHelpBookActivity, this
            // reaches its onActivityResult.
            finish();
        }

    }
}
