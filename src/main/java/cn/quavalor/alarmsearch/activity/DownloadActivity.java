package cn.quavalor.alarmsearch.activity;

/**
 * 下载: the service's download page, in HelpActivity's web view screen.
 */
public class DownloadActivity extends HelpActivity {

    @Override
    protected String getTitleText() {
        return "下载";
    }

    @Override
    protected String getPagePath() {
        return "files/pages/download.html";
    }
}
