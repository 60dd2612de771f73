/*
 * Meant to run on a background thread. run encodes the URL's query values, requires HTTP 200,
 * reads the whole body into memory and decodes it as UTF-8. Any exception, including the one
 * raised for a non-200 status, produces the failure form of the message. The message is sent only
 * after the connection has been disconnected.
 */
package cn.quavalor.alarmsearch.app;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * GETs a service URL and hands the answer to the handler as one Message: what = the caller's
 * code, then arg1 = 0 and obj = the body text, or arg1 = -1 and obj = a message for a toast.
 */
public class RestfulServiceThread implements Runnable {

    private final Handler mHandler;
    private final int mWhat;
    private final String mUrl;

    public RestfulServiceThread(Handler handler, int what, String url) {
        mHandler = handler;
        mWhat = what;
        mUrl = url;
    }

    @Override
    public void run() {
        // Obtained before the try so the catch fills the same message; what stays the caller's
        // code in both outcomes.
        Message msg = mHandler.obtainMessage(mWhat);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeQuery(mUrl)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode performs the request, so connection errors also land in the catch
            // below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            msg.arg1 = 0;
            msg.obj = out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            msg.arg1 = -1;
            msg.obj = "网络连接失败，请稍后重试";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Percent-encodes each query value as UTF-8; a value that is already encoded stays as it is.
     */
    private static String encodeQuery(String url) throws Exception {
        // A URL without '?' is returned unchanged.
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        // The -1 limit keeps empty pieces, so "a=1&&b=" is rebuilt with the same number of '&'.
        String[] pairs = url.substring(q + 1).split("&", -1);
        for (int i = 0; i < pairs.length; i++) {
            if (i > 0) {
                sb.append('&');
            }
            int e = pairs[i].indexOf('=');
            if (e < 0) {
                sb.append(pairs[i]);
                continue;
            }
            String value = pairs[i].substring(e + 1);
            sb.append(pairs[i], 0, e + 1);
            // Keys and the part before '?' are never encoded. A value such as "a%20b" passes the
            // check and is kept. "a b" fails it: URLEncoder gives "a+b", and the replace turns
            // that into "a%20b".
            if (value.matches("([A-Za-z0-9_!.~'()*-]|%[0-9A-Fa-f]{2})*")) {
                sb.append(value);
            } else {
                sb.append(URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
            }
        }
        return sb.toString();
    }
}
