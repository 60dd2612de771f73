package cn.quavalor.alarmsearch;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** Starts the alarm service stand-in once per test JVM and drives the main looper until a condition holds. */
public final class TestSupport {
    private static final ProxySelector NETWORK = ProxySelector.getDefault();
    private static Process service;

    private TestSupport() {
    }

    /** Starts stubs/service/server.py on 127.0.0.1:8090 unless it already answers. */
    public static synchronized void startService() throws Exception {
        if (answers()) {
            return;
        }
        service = new ProcessBuilder("python3", "stubs/service/server.py", "--port", "8090")
                .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> service.destroy()));
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
        if (!answers()) {
            throw new IllegalStateException("service stand-in did not start");
        }
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8090/version").openConnection();
            c.setConnectTimeout(500);
            return c.getResponseCode() == 200;
        } catch (Exception ex) {
            return false;
        }
    }

    /** A WGS84 longitude/latitude in the map's reference. */
    public static Point project(MapView map, double lo, double la) {
        return (Point) GeometryEngine.project(new Point(lo, la), SpatialReference.create(SpatialReference.WKID_WGS84),
                map.getSpatialReference());
    }

    /** A private field's value, read by reflection from the target's class or a superclass. */
    public static Object field(Object target, String name) {
        return ReflectionHelpers.getField(target, name);
    }

    /** The body at url, "" when it cannot be read. */
    public static String get(String url) {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (Exception ex) {
            return "";
        }
    }

    /** The keyboard's action key on a search box: the action the box asks for. */
    public static void imeAction(TextView box) {
        box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (letting worker threads run) until the condition holds or the time runs out. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                // not ready yet
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return Boolean.TRUE.equals(condition.call());
    }

    /** A loopback port that nothing listens on. */
    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Network lost (every HTTP request fails to connect) or back. */
    public static void offline(boolean off) throws Exception {
        if (!off) {
            ProxySelector.setDefault(NETWORK);
            return;
        }
        final Proxy closed = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", freePort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(closed);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /**
     * The user leaves the screen while its request is out: once the reply is back, the screen is
     * destroyed and the reply lands. Fails if that throws, or if the main thread is still in it
     * after 5 s (a list waiting on its cover flag is then let go, so the run ends).
     */
    public static void closeBeforeReply(final ActivityController<?> screen) throws Exception {
        Thread.sleep(1000);
        screen.destroy();
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicBoolean stuck = new AtomicBoolean();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                while (!done.get()) {
                    stuck.set(true);
                    ReflectionHelpers.setField(screen.get(), "mGetCoverImage", true);
                    Thread.sleep(10);
                }
            } catch (Exception ignored) {
                // no cover flag to let go
            }
        });
        watchdog.start();
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            done.set(true);
        }
        assertFalse("the main thread hung on the reply", stuck.get());
    }
}
