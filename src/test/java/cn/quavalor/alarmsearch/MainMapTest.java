/*
 * Drives MainActivity under Robolectric with the demo region stored, against a local service that
 * TestSupport starts once for the class. Each test then checks the activity's private layers and
 * JSON fields by reflection through TestSupport.field. start stores the region and builds a fresh
 * activity. resetState zeroes the static position in ConstantDefine and stores an empty shelter
 * cache dated 1900, so each activity fetches shelters unless a test stores a newer date first.
 * Background work is awaited with TestSupport.waitFor and a timeout in milliseconds, and every
 * wait's result is asserted true. Several tests overwrite the static
 * GuestInfoDefine.RESTFULSERVICE_URL to reach a different port.
 */
package cn.quavalor.alarmsearch;

import static cn.quavalor.alarmsearch.TestSupport.field;
import static cn.quavalor.alarmsearch.TestSupport.project;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.quavalor.alarmsearch.activity.MainActivity;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** MainActivity with a stored region: map load, hazard toggle, map controls, position notice and leaving, plus the shelter cache and a down service. */
@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    /**
     * Region ID stored by start in most tests; its extent is checked in the first test as
     * longitude 118 to 119 and latitude 25 to 26.
     */
    private static final String DEMO = "111111111111";
    /**
     * Writes and parses shelter save dates in the pattern the test stores in preferences, so dates
     * 30 and 32 days back can be placed on either side of the cache window.
     */
    private static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Context app;

    /**
     * Static and run once, so all tests in the class share one service process.
     */
    @BeforeClass
    public static void service() throws Exception {
        TestSupport.startService();
    }

    @Before
    public void resetState() {
        // Kept in a field because the shelter cache and the region are read and written through
        // the application context.
        app = RuntimeEnvironment.getApplication();
        // The position fields are static, so a value left by an earlier test would still be
        // visible to a new activity.
        ConstantDefine._longitude = 0;
        ConstantDefine._latitude = 0;
        // An empty object plus a 1900 save date make the stored shelter cache look expired.
        SharedPreferConfig.SetEmergencyJsonString(app, "{}");
        SharedPreferConfig.SetEmergencySaveDate(app, "1900-01-01 00:00:00");
    }

    @After
    public void clearFix() {
        ConstantDefine._longitude = 0;
        ConstantDefine._latitude = 0;
    }

    /**
     * Reads a private field by reflection and casts it; a wrong name fails inside
     * TestSupport.field rather than here.
     */
    private static GraphicsLayer layer(MainActivity m, String name) throws Exception {
        return (GraphicsLayer) field(m, name);
    }

    /**
     * The region is written before setup() because setup() runs create through visible, and the
     * stored region is already in preferences when onCreate runs.
     */
    private MainActivity start(String region) {
        SharedPreferConfig.SetUserRegionID(app, region);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits until the latest alarm's attributes, polygons, hazard list and the boundary are in. */
    private static void waitLoaded(MainActivity m) throws Exception {
        // Four polygons is the count whose four fill colours the first test checks. The boundary
        // layer needs at least one graphic. The timeout is 15 s.
        assertTrue(TestSupport.waitFor(() -> layer(m, "mAlarmRegionLayer").getGraphicIDs().length == 4
                && field(m, "mAlarmInfoJSONObject") != null && field(m, "mAlarmDisasterJSONObject") != null
                && layer(m, "mRegionBoundaryLayer").getGraphicIDs().length > 0, 15000));
    }

    /**
     * A tolerance of 1 map unit on each axis allows for rounding in the projected centre.
     */
    private static void assertCenter(MapView map, double x, double y) {
        assertEquals(x, map.getCenter().getX(), 1);
        assertEquals(y, map.getCenter().getY(), 1);
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing the states
     * tells which resource an image came from without comparing pixels.
     */
    private static boolean sameImage(Drawable d, Context c, int res) {
        return d.getConstantState() == c.getDrawable(res).getConstantState();
    }

    /**
     * The shown-dialog list can keep dialogs that were already dismissed, so isShowing filters
     * them. A null result lets callers both wait for a dialog to appear and assert that it has
     * gone.
     */
    private static Dialog shownDialog(int textId, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(textId);
            if (d.isShowing() && tv != null && text.equals(tv.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * The centre is the midpoint of the projected corners (118, 25) and (119, 26), which is the
     * region's stored extent.
     */
    @Test
    public void loadsRegionExtentBoundaryAlarmPolygonsHazardsAndShelters() throws Exception {
        MainActivity m = start(DEMO);
        waitLoaded(m);
        MapView map = (MapView) field(m, "mMapView");
        Point sw = project(map, 118, 25), ne = project(map, 119, 26);
        assertCenter(map, (sw.getX() + ne.getX()) / 2, (sw.getY() + ne.getY()) / 2);
        assertEquals("金汀地质灾害预警", ((TextView) m.findViewById(R.id.textview_title)).getText().toString());
        assertEquals(1, layer(m, "mRegionBoundaryLayer").getGraphicIDs().length);
        // Colours are read in graphic ID order, which is the order the polygons were added.
        GraphicsLayer polygons = layer(m, "mAlarmRegionLayer");
        List<Integer> colors = new ArrayList<>();
        for (int id : polygons.getGraphicIDs()) {
            colors.add(((SimpleFillSymbol) polygons.getGraphic(id).getSymbol()).getColor());
        }
        assertEquals(Arrays.asList(Color.argb(85, 0, 157, 250), Color.argb(85, 255, 255, 0),
                Color.argb(85, 255, 140, 0), Color.argb(85, 255, 0, 51)), colors);
        JSONObject attr = ((JSONObject) field(m, "mAlarmInfoJSONObject")).getJSONObject("AlarmAttrInfo");
        assertEquals("1", attr.getString("StateCode"));
        assertEquals(32, ((JSONObject) field(m, "mAlarmDisasterJSONObject")).getJSONArray("AlarmPointRows").length());
        // Shelters are awaited separately because waitLoaded does not cover them.
        assertTrue(TestSupport.waitFor(() -> field(m, "mEmergencyShelterList") != null, 5000));
        assertEquals(32, ((JSONArray) field(m, "mEmergencyShelterList")).length());
        // The expired cache from resetState was replaced by the fetched list and written back to
        // preferences.
        assertEquals(32, new JSONObject(SharedPreferConfig.GetEmergencyJsonString(app))
                .getJSONArray("EmergencyShelterRows").length());
        // The normal service's clock agrees with the device, so the time-calibration dialog must
        // not appear.
        assertNull(shownDialog(android.R.id.message, "系统无法正常运行，请校准设备时间"));
    }

    @Test
    public void serverClockHoursOffShowsExitDialog() throws Exception {
        // A second service on a free port, started with a clock offset of 3. It runs from the
        // project directory so the relative script path resolves, and inheritIO shows its output
        // in the test log.
        int port = TestSupport.freePort();
        Process p = new ProcessBuilder("python3", "stubs/service/server.py", "--port", String.valueOf(port),
                "--clock-offset", "3").directory(new File(System.getProperty("user.dir"))).inheritIO().start();
        try {
            String root = "http://127.0.0.1:" + port + "/";
            // Polls the version endpoint until the new process answers, so the activity does not
            // race the server's start-up.
            assertTrue(TestSupport.waitFor(() -> TestSupport.get(root + "version").length() > 0, 10000));
            SharedPreferConfig.SetUserRegionID(app, DEMO);
            // Only create() runs here, leaving a gap before start() in which the static service
            // URL can be replaced.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
            // loadMapData's worker waits 1 s before its first request: point it at the offset clock.
            GuestInfoDefine.RESTFULSERVICE_URL = root + "region/" + DEMO + "/";
            MainActivity m = c.start().postCreate(null).resume().visible().get();
            String text = "系统无法正常运行，请校准设备时间";
            assertTrue(TestSupport.waitFor(() -> shownDialog(android.R.id.message, text) != null, 15000));
            // The cast to the support AlertDialog gives access to its positive button.
            android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) shownDialog(android.R.id.message, text);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the looper so that the work posted by the button click reaches finish().
            shadowOf(m.getMainLooper()).idle();
            assertTrue(m.isFinishing());
        } finally {
            // The process is destroyed in finally so a failed assertion does not leave the server
            // running.
            p.destroy();
        }
    }

    @Test
    public void hazardToggleDrawsMarkersByTypeWithPercentDialog() throws Exception {
        MainActivity m = start(DEMO);
        waitLoaded(m);
        JSONArray rows = ((JSONObject) field(m, "mAlarmDisasterJSONObject")).getJSONArray("AlarmPointRows");
        View button = m.findViewById(R.id.button_visableDisaster);
        // Markers start hidden, shown by the not-visible button image.
        assertTrue(sameImage(button.getBackground(), m, R.drawable.novisabledisaster));
        button.performClick();
        assertTrue(sameImage(button.getBackground(), m, R.drawable.visabledisaster));
        // The progress dialog appears right after the click and names the count of 32 points.
        assertNotNull(shownDialog(R.id.textview_progress_percent_text, "正在显示隐患点（32个），请稍候"));
        GraphicsLayer markers = layer(m, "mAlarmDisasterLayer");
        // Done means all 32 markers are drawn and the progress dialog has been dismissed.
        assertTrue(TestSupport.waitFor(() -> markers.getGraphicIDs().length == 32
                && shownDialog(R.id.textview_progress_percent_text, "正在显示隐患点（32个），请稍候") == null, 10000));
        assertTrue(markers.isVisible());
        List<String> types = Arrays.asList("不稳定斜坡", "滑坡", "崩塌", "泥石流", "地面塌陷", "地裂缝", "地面沉降");
        int[] icons = {R.drawable.distype00, R.drawable.distype01, R.drawable.distype02, R.drawable.distype03,
                R.drawable.distype04, R.drawable.distype05, R.drawable.distype06};
        // Marker i is matched with row i of AlarmPointRows. This relies on graphic IDs following
        // insertion order.
        int[] ids = markers.getGraphicIDs();
        boolean[] seen = new boolean[7];
        for (int i = 0; i < ids.length; i++) {
            // The type's index in this list picks the icon: for example 滑坡 is index 1, so
            // distype01 is expected.
            int t = types.indexOf(rows.getJSONObject(i).getString("DisType"));
            seen[t] = true;
            Drawable icon = ((PictureMarkerSymbol) markers.getGraphic(ids[i]).getSymbol()).getDrawable();
            assertTrue(sameImage(icon, m, icons[t]));
        }
        // All seven types occur among the 32 rows, so every icon mapping is exercised.
        assertFalse(Arrays.toString(seen).contains("false"));
        // The second click only hides the layer; the marker count is not checked again.
        button.performClick();
        assertTrue(sameImage(button.getBackground(), m, R.drawable.novisabledisaster));
        assertFalse(markers.isVisible());
    }

    @Test
    public void mapControlsCycleBaseLayerToggleExtentAndRefresh() throws Exception {
        MainActivity m = start(DEMO);
        waitLoaded(m);
        MapView map = (MapView) field(m, "mMapView");
        // The traffic layer is captured once because its index stays 1 while the base layer at
        // index 0 is replaced.
        Layer traffic = map.getLayers()[1];
        int count = map.getLayers().length;
        // The expected layer types after the first, second and third clicks are 2, 2 and 1.
        // Traffic is visible only after the second click, and the layer count never changes, so
        // the base layer is swapped rather than added.
        int[] types = {2, 2, 1};
        for (int i = 0; i < 3; i++) {
            Layer before = map.getLayers()[0];
            m.findViewById(R.id.button_switchMapType).performClick();
            assertNotSame(before, map.getLayers()[0]);
            assertEquals(types[i], field(map.getLayers()[0], "GaoDeMapLayerType"));
            assertEquals(i == 1, traffic.isVisible());
            assertEquals(count, map.getLayers().length);
        }

        Point regionCenter = map.getCenter();
        GraphicsLayer polygons = layer(m, "mAlarmRegionLayer");
        // Bounding box over every vertex of the four alarm polygons; the full-map button should
        // centre on its midpoint.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int id : polygons.getGraphicIDs()) {
            Polygon poly = (Polygon) polygons.getGraphic(id).getGeometry();
            for (int j = 0; j < poly.getPointCount(); j++) {
                minX = Math.min(minX, poly.getPoint(j).getX());
                maxX = Math.max(maxX, poly.getPoint(j).getX());
                minY = Math.min(minY, poly.getPoint(j).getY());
                maxY = Math.max(maxY, poly.getPoint(j).getY());
            }
        }
        m.findViewById(R.id.button_switchFullMap).performClick();
        // Runs posted main-looper work so the extent change has been applied before the centre is
        // read.
        shadowOf(m.getMainLooper()).idle();
        assertCenter(map, (minX + maxX) / 2, (minY + maxY) / 2);
        // A second click toggles back to the region's own centre, recorded before the first click.
        m.findViewById(R.id.button_switchFullMap).performClick();
        shadowOf(m.getMainLooper()).idle();
        assertCenter(map, regionCenter.getX(), regionCenter.getY());

        Object oldAlarm = field(m, "mAlarmInfoJSONObject");
        // The highest current graphic ID. After a refresh the first new ID must exceed it, which
        // shows the layer was cleared and redrawn rather than kept.
        int lastId = polygons.getGraphicIDs()[3];
        m.findViewById(R.id.button_refresh).performClick();
        assertNotNull(shownDialog(R.id.textview_progress_circle, "正在刷新数据，请稍候"));
        // The alarm object must also be a new reference, not the one loaded at start.
        assertTrue(TestSupport.waitFor(() -> field(m, "mAlarmInfoJSONObject") != null && field(m, "mAlarmInfoJSONObject") != oldAlarm
                && polygons.getGraphicIDs().length == 4 && polygons.getGraphicIDs()[0] > lastId, 15000));
    }

    @Test
    public void positionNoticeFiveSecondsAfterStartWithAFix() throws Exception {
        // Location access is granted before the activity starts so it can register for GPS
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity m = start(DEMO);
        long end = System.currentTimeMillis() + 5000;
        // Sends a fresh fix every 250 ms until the static longitude is set, giving up after 5 s.
        // Each fix carries the current wall and elapsed times so it is not treated as stale.
        while (ConstantDefine._longitude <= 0 && System.currentTimeMillis() < end) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(118.45);
            fix.setLatitude(25.50);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            shadowOf(m.getMainLooper()).idleFor(Duration.ofMillis(250));
            TestSupport.waitFor(() -> ConstantDefine._longitude > 0, 250);
        }
        assertTrue(ConstantDefine._longitude > 0 && ConstantDefine._latitude > 0);
        // No graphic is added to the location flag layer by the fix.
        assertEquals(0, layer(m, "mLocationFlagLayer").getGraphicIDs().length);
        // The grade is asked of the service directly with the same URL pattern. The placeholder
        // "x" fills the first format argument, then longitude and latitude follow.
        int grade = Integer.parseInt(TestSupport.get(String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETCURRENTPOSALARMGRADE,
                "x", ConstantDefine._longitude, ConstantDefine._latitude)).trim());
        assertTrue(grade >= 1 && grade <= 4);

        NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must appear within 9 s of the fix.
        assertTrue(TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 9000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("警告：当前位置有预警", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Grade 1 to 4 selects the level prefix, so grade 3 expects text starting with 三级预警.
        String level = new String[]{"一", "二", "三", "四"}[grade - 1] + "级预警";
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(level));
        // The notification must be removed again within 7 s.
        assertTrue(TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty(), 7000));
    }

    @Test
    public void backTwiceWithinASecondLeaves() throws Exception {
        MainActivity m = start(DEMO);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed, shows the toast and sets mIsExit.
        assertTrue(m.dispatchKeyEvent(back));
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        // mIsExit resets by itself within 3 s, so the next press counts as a first press again and
        // only toasts.
        assertTrue(TestSupport.waitFor(() -> !(Boolean) field(m, "mIsExit"), 3000));
        ShadowToast.reset();
        m.dispatchKeyEvent(back);
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns the exit into an exception.
        // The empty checkPermission allows every other check, including setting the old manager
        // back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            m.dispatchKeyEvent(back);
        } catch (SecurityException expected) {
            exited = true;
        } finally {
            System.setSecurityManager(old);
        }
        // Both finish() and the exit call must happen on the press inside the window.
        assertTrue(exited && m.isFinishing());
    }

    @Test
    public void shelterCacheIsReusedFor31DaysThenRefetched() throws Exception {
        String cached = "{\"EmergencyShelterRows\":[{\"Name\":\"cached\"}]}";
        // 30 days back lies inside the 31-day window, so the stored list is used and neither
        // preference is rewritten.
        String fresh = FMT.format(new Date(System.currentTimeMillis() - 30L * 86400000));
        SharedPreferConfig.SetEmergencyJsonString(app, cached);
        SharedPreferConfig.SetEmergencySaveDate(app, fresh);
        MainActivity m1 = start(DEMO);
        waitLoaded(m1);
        assertEquals("cached", ((JSONArray) field(m1, "mEmergencyShelterList")).getJSONObject(0).getString("Name"));
        assertEquals(fresh, SharedPreferConfig.GetEmergencySaveDate(app));
        assertEquals(cached, SharedPreferConfig.GetEmergencyJsonString(app));

        // 32 days back is outside the window, so the second activity must fetch.
        SharedPreferConfig.SetEmergencySaveDate(app, FMT.format(new Date(System.currentTimeMillis() - 32L * 86400000)));
        // The 2 s margin allows for the saved date dropping its milliseconds in the seconds-only
        // format.
        long before = System.currentTimeMillis() - 2000;
        MainActivity m2 = start(DEMO);
        assertTrue(TestSupport.waitFor(() -> field(m2, "mEmergencyShelterList") != null
                && ((JSONArray) field(m2, "mEmergencyShelterList")).length() == 32, 15000));
        long saved = FMT.parse(SharedPreferConfig.GetEmergencySaveDate(app)).getTime();
        assertTrue(saved >= before && saved <= System.currentTimeMillis());
        assertEquals(32, new JSONObject(SharedPreferConfig.GetEmergencyJsonString(app))
                .getJSONArray("EmergencyShelterRows").length());
    }

    @Test
    public void refreshWithServiceDownToastsFailure() throws Exception {
        MainActivity m = start(DEMO);
        waitLoaded(m);
        // Nothing listens on a freshly chosen free port, so the refresh's connection fails.
        GuestInfoDefine.RESTFULSERVICE_URL = "http://127.0.0.1:" + TestSupport.freePort() + "/region/" + DEMO + "/";
        m.findViewById(R.id.button_refresh).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("网络连接失败，请稍后重试"), 15000));
        // The refresh progress dialog must close after the failure.
        assertTrue(TestSupport.waitFor(() -> shownDialog(R.id.textview_progress_circle, "正在刷新数据，请稍候") == null, 2000));
    }
}
