package cn.quavalor.alarmsearch.func;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.esri.core.geometry.Point;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

public class AppFunction {

    public AppFunction(Context context) {
    }

    /** The picture at url, null when it cannot be fetched or decoded. */
    public Bitmap GetBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Closed ring of points (last equals first) around center, radius in map units. */
    public Point[] GetCirclePoints(Point center, double radius) {
        int n = 72;
        Point[] points = new Point[n + 1];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            points[i] = new Point(center.getX() + radius * Math.cos(a), center.getY() + radius * Math.sin(a));
        }
        points[n] = new Point(points[0].getX(), points[0].getY());
        return points;
    }

    /**
     * Sets the list's height to the sum of its rows, each measured at width / n (n = 1: the full
     * screen width, n = 2: half of it, the width of the map callouts holding the picture lists).
     */
    public void SetListViewHeight(ListView listView, int width, int n) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width / n, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            height += row.getMeasuredHeight();
        }
        if (adapter.getCount() > 1) {
            height += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /** True when start ("yyyy-MM-dd HH:mm:ss") is at least 12 hours after end. */
    public boolean IsOver12Hource(String start, String end) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long diff = fmt.parse(start).getTime() - fmt.parse(end).getTime();
            return diff >= 12 * 3600 * 1000L;
        } catch (Exception ex) {
            return false;
        }
    }
}
