/*
 * Reuses HelpActivity's web view screen: the two overridden hooks make the inherited onCreate load
 * the download page, and the added listener sends any file download started in the page to
 * whichever app handles a view intent for its URL.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import cn.quavalor.alarmsearch.R;

/**
 * 下载: the service's download page, in HelpActivity's web view screen. A tapped download is
 * handed to the system.
 */
public class DownloadActivity extends HelpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the super call sets the content view, so the web view can only be found
        // after it.
        super.onCreate(savedInstanceState);
        ((WebView) findViewById(R.id.webview_web)).setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "下载";
    }

    @Override
    protected String getPagePath() {
        return "files/pages/download.html";
    }
}
