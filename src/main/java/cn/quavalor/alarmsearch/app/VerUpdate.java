/*
 * Run starts a RestfulServiceThread on a new thread and handles its answer on the main looper. The
 * JSON's Version is compared number by number with the installed versionName, and only a newer one
 * leads to a dialog. Accepting starts a second thread that streams the package to update.apk while
 * a percent dialog shows progress. Back on the UI thread it then opens the installer or shows a
 * toast. Failures during the check are only logged, so an unreachable service or a malformed
 * answer shows the user nothing.
 */
package cn.quavalor.alarmsearch.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.widget.Toast;

import cn.quavalor.alarmsearch.define.ConstantDefine;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the service for the current version; when it is newer than the app's versionName, offers
 * to download the package and hands it to the package installer.
 */
public class VerUpdate {

    public void Run(final Activity activity) {
        // Bound to the main looper so offerUpdate builds its dialog on the UI thread whichever
        // thread calls Run.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // arg1 -1 is RestfulServiceThread's failure form, whose obj is a toast text rather
                // than JSON. A finishing activity cannot host the dialog.
                if (msg.arg1 < 0 || activity.isFinishing()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(msg.obj.toString());
                    String version = json.getString("Version");
                    String current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    if (compareVersion(version, current) > 0) {
                        // Url is resolved against the version URL. A relative "files/app.apk"
                        // therefore becomes SERVICE_ROOT + "files/app.apk", while an absolute URL
                        // is used unchanged.
                        offerUpdate(activity, version, new URL(new URL(ConstantDefine.GETVERSION_URL), json.getString("Url")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The handler does not check what, so the code 1 only labels the message.
        new Thread(new RestfulServiceThread(handler, 1, ConstantDefine.GETVERSION_URL)).start();
    }

    /**
     * Compares dotted versions number by number: "1.10" is newer than "1.9", "1.0" equals "1".
     */
    private static int compareVersion(String a, String b) {
        // "1.10" vs "1.9" gives parts [1,10] and [1,9]; the second pair decides, 10 > 9, so the
        // result is 1. "1.0" vs "1" treats the missing second part as 0 and returns 0. A null
        // versionName becomes "", which parses as 0.
        String[] pa = a.trim().split("\\.");
        String[] pb = (b == null ? "" : b).trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? parseNumber(pa[i]) : 0;
            int nb = i < pb.length ? parseNumber(pb[i]) : 0;
            if (na != nb) {
                return na > nb ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Non-numeric parts count as 0, so "2.beta" compares equal to "2.0".
     */
    private static int parseNumber(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void offerUpdate(final Activity activity, String version, final URL packageUrl) {
        // Not cancelable, so the user must pick a button. The negative button has no listener and
        // only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + version + "，是否立即更新？")
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, packageUrl);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(final Activity activity, final URL packageUrl) {
        // Built on the UI thread from the dialog click; the activity serves as both the context
        // and the host for runOnUiThread.
        final LoadDataProgressByPercent progress = new LoadDataProgressByPercent(activity, activity);
        progress.showProgress("正在下载新版本，请稍候");
        progress.setProgressStep(0);
        File dir = activity.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, in which case the
        // cache dir is used. An earlier update.apk is overwritten.
        final File file = new File(dir != null ? dir : activity.getCacheDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) packageUrl.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // A non-200 status leaves ok false and leads to the same toast as an
                    // exception.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // -1 when the server sends no length; the bar then stays at 0 while the
                        // download still completes.
                        long total = conn.getContentLength();
                        long done = 0;
                        InputStream in = conn.getInputStream();
                        FileOutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Computed in long: 2,000,000 done of 8,000,000 gives 200,000,000
                                // / 8,000,000 = 25. As an int, done * 100 would overflow past
                                // about 21 MB.
                                progress.setProgressStep((int) (done * 100 / total));
                            }
                        }
                        out.close();
                        in.close();
                        ok = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Dismissed on success and failure alike, before the result is handled.
                progress.closeProgress();
                final boolean success = ok;
                // The installer intent and the toast are both started on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            install(activity, file);
                        } else {
                            Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void install(Activity activity, File file) {
        // A file:// Uri is allowed through once the VM policy no longer forbids exposing it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // Reached when no installed app handles the package type.
            Toast.makeText(activity, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
