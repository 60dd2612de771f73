/*
 * Drives the shelter list, the shelter position screen and the main map under Robolectric, feeding
 * simulated GPS fixes through the shadow LocationManager and stepping the main looper until each
 * screen reaches an expected state. device() resets location state and loads the guest config
 * before every test. advance() then pumps fixes and time, touch() and drag() synthesize gestures,
 * and TestSupport.field reads private fields to check layers, counters and flags. The list tests
 * read shelters from the service started once in service(), which answers for the region code with
 * 32 shelters. The position screen is reached only through the list's item click, so it gets the
 * intent and the static JSON object the list sets.
 */
package cn.quavalor.alarmsearch;

import static cn.quavalor.alarmsearch.TestSupport.field;
import static cn.quavalor.alarmsearch.TestSupport.project;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavalor.alarmsearch.activity.EmergencyShelterListActivity;
import cn.quavalor.alarmsearch.activity.EmergencyshelterPositionActivity;
import cn.quavalor.alarmsearch.activity.MainActivity;
import cn.quavalor.alarmsearch.activity.ViewPagerActivity;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.func.AMapLocationError;
import cn.quavalor.alarmsearch.func.LoadGuestConfigs;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;
import cn.quavalor.alarmsearch.map.GaoDeMapLayer;
import cn.quavalor.alarmsearch.util.TransLoLaUtil;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** Shelter list and position screen, the locate button, the base map layers; the shelter list's paging and search. */
@RunWith(RobolectricTestRunner.class)
public class ShelterLocationTest {
    /**
     * The fix fed to the provider. The app stores converted coordinates in ConstantDefine, so
     * tests convert back or project those globals instead of comparing with LA and LO directly.
     */
    private static final double LA = 25.52, LO = 118.46;

    @BeforeClass
    public static void service() throws Exception {
        // Started once for the class; openList and the stored reply in the paging test both read
        // what it serves.
        TestSupport.startService();
    }

    /**
     * AMap 5.5.0 keeps its last GPS fix in a static (com.loc.g.j) and hands it to any client started within 5 s of
     * its SystemClock.elapsedRealtime, a clock Robolectric restarts each test: drop it so no fix crosses tests.
     */
    @After
    public void forgetAMapFix() throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("com.loc.g"), "j", null);
    }

    @Before
    public void device() throws Exception {
        // Clearing here as well as after each test also covers a fix left by anything that ran
        // before this class.
        forgetAMapFix();
        // Both permissions plus an enabled GPS provider are needed before the location client
        // accepts the fixes simulateLocation pushes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Zeroed so a location left by an earlier test cannot satisfy assertions that project
        // ConstantDefine coordinates.
        ConstantDefine._longitude = 0;
        ConstantDefine._latitude = 0;
        // The same region code appears in the reply URL and as the RID search case, which matches
        // all 32 rows.
        LoadGuestConfigs.loadGuest("111111111111");
    }

    private static LocationManager locationManager() {
        return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    }


    /** Advances the main looper and real time together, feeding a GPS fix (time now) when la is not NaN. */
    private static boolean advance(double la, double lo, Callable<Boolean> done) throws Exception {
        // Real-time budget of 10 s. Each round pushes a fresh fix, moves virtual time 250 ms and
        // then waits up to 250 ms of real time, so the condition gets about 20 chances.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (!Double.isNaN(la)) {
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(la);
                l.setLongitude(lo);
                l.setAccuracy(8);
                // Stamped with the current time on every round so the fix is never older than the
                // moment it is delivered.
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // AMap drops fixes without it
                shadowOf(locationManager()).simulateLocation(l);
            }
            // idleFor advances SystemClock as well as running due tasks, which is what the
            // location client's timers and the map animations run on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (TestSupport.waitFor(done, 250)) {
                return true;
            }
        }
        // Returns false instead of throwing, so the retry loop in j10 can ignore a miss while
        // other callers wrap it in assertTrue.
        return false;
    }

    private static Point first(GraphicsLayer layer) {
        // Assumes the layer holds at least one graphic; on an empty layer the index 0 lookup
        // throws.
        return (Point) layer.getGraphic(layer.getGraphicIDs()[0]).getGeometry();
    }

    /** A drag from (x, y0) to (x, y1); a tap when they are equal. */
    private static void touch(View v, float x, float y0, float y1) {
        drag(v, x, y0, y1);
        // Idling runs whatever the gesture posted, such as a refresh, a page load or a callout,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same gesture, leaving what it posts to the main looper unhandled. */
    private static void drag(View v, float x, float y0, float y1) {
        // Down at t, ten moves 100 ms apart stepping y linearly, then up at t + 1500. For y0 = 30
        // and y1 = 400 the moves land at 67, 104, and so on up to 400.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y1, 0));
    }

    private static void back(android.app.Activity a) {
        // Both halves are sent because the activity reacts to the back key on its key-up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static List<String> ids(ListView lv) {
        List<String> out = new ArrayList<>();
        // Counts from the header count up to the footer's start, so only shelter rows are read,
        // each cast to EmergencyShelterInfo for its id.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add(((EmergencyShelterListActivity.EmergencyShelterInfo) lv.getAdapter().getItem(i)).id);
        }
        return out;
    }

    /** The next activity started, past the location-permission request. */
    private static Intent started(android.app.Activity a) {
        Intent i;
        // Skips the permission-request intents recorded without a component and returns the first
        // real start, or null when nothing else was started.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null && i.getAction().endsWith("REQUEST_PERMISSIONS"));
        return i;
    }

    /** Opens the list as the menu does and lets it locate at (LA, LO) and load. */
    private static ActivityController<EmergencyShelterListActivity> openList() throws Exception {
        // setup() runs create, start and resume, so locating begins before advance feeds the fix.
        ActivityController<EmergencyShelterListActivity> list = Robolectric.buildActivity(EmergencyShelterListActivity.class).setup();
        final TextView title = list.get().findViewById(R.id.textview_title);
        // The title count reaches 32 only after the fix has arrived and the shelters have loaded.
        assertTrue(advance(LA, LO, () -> title.getText().toString().equals("避险场所(32)")));
        return list;
    }

    private static void search(EmergencyShelterListActivity list, String keys) {
        TextView box = list.findViewById(R.id.text_seftHelpBookSearch);
        // Setting the text alone does not search; the IME action fires the query.
        box.setText(keys);
        TestSupport.imeAction(box);
    }

    @Test
    public void j17ShelterListLocatesFetchesAndOpensTheShelterWithItsRoute() throws Exception {
        EmergencyShelterListActivity list = openList().get();
        // The raw reply is cached in shared preferences, and its last shelter id proves the whole
        // reply was stored.
        assertTrue(SharedPreferConfig.GetEmergencyJsonString(list).contains("S0032")); // fetched and cached
        ListView lv = list.findViewById(R.id.list_seftHelpBook);
        // First page only: 30 of the 32 shelters, nearest first.
        assertEquals(30, ids(lv).size());
        assertEquals("S0001", ids(lv).get(0));
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("上坪村小学避险场所", ((TextView) row.findViewById(R.id.textview_name)).getText().toString());

        ((TextView) list.findViewById(R.id.text_seftHelpBookSearch)).setText("上坪");
        // Pulls down from y 30 to 400 with search text present; the refresh reloads page one and
        // empties the search box, as the next asserts check.
        touch(lv, 100, 30, 400);
        final TextView title = list.findViewById(R.id.textview_title);
        assertTrue(TestSupport.waitFor(() -> ids(lv).size() == 30 && title.getText().toString().equals("避险场所(32)"), 5000));
        assertEquals("", ((TextView) list.findViewById(R.id.text_seftHelpBookSearch)).getText().toString());

        row = lv.getChildAt(lv.getHeaderViewsCount());
        row.findViewById(R.id.imageview_guide).performClick();
        // The guide intent's "to" parameter carries longitude, latitude and name, with longitude
        // first.
        assertEquals("118.47,25.53,上坪村小学避险场所", started(list).getData().getQueryParameter("to"));
        row.findViewById(R.id.imageview_tel1).performClick();
        // The first phone icon starts an intent with only tel data; the second uses ACTION_DIAL.
        assertEquals("tel:0599-6660000", started(list).getDataString());
        row.findViewById(R.id.imageview_tel2).performClick();
        Intent dial = started(list);
        assertEquals(Intent.ACTION_DIAL + " tel:13700000000", dial.getAction() + " " + dial.getDataString());

        // The next start is awaited rather than read at once, since it may be posted after the
        // click returns.
        lv.performItemClick(row, lv.getHeaderViewsCount(), 0);
        final Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = started(list)) != null, 5000));
        assertEquals(EmergencyshelterPositionActivity.class.getName(), next[0].getComponent().getClassName());
        Bundle media = next[0].getBundleExtra("bundle");
        assertEquals(3, media.getStringArrayList("list_SmallImage").size());
        // The list leaves the clicked row in ConstantDefine._transJSONObject, which the position
        // screen reads instead of the intent.
        assertEquals("S0001", ConstantDefine._transJSONObject.getString("ID"));
        positionScreen(Robolectric.buildActivity(EmergencyshelterPositionActivity.class, next[0]).setup(), media);
    }

    private void positionScreen(ActivityController<EmergencyshelterPositionActivity> screen, Bundle media) throws Exception {
        final EmergencyshelterPositionActivity pos = screen.get();
        assertEquals("避险场所：上坪村小学避险场所", ((TextView) pos.findViewById(R.id.text_head)).getText().toString());
        // Back and close are pressed before the route arrives; the screen stays open until
        // mAllowClose turns true.
        back(pos);
        pos.findViewById(R.id.button_close).performClick();
        assertFalse(pos.isFinishing());
        final GraphicsLayer route = (GraphicsLayer) field(pos, "mOtherLayer");
        // NaN means no fix is fed; the wait is for the single route graphic and the close flag.
        assertTrue(advance(Double.NaN, 0, () -> route.getGraphicIDs().length == 1 && (Boolean) field(pos, "mAllowClose")));
        MapView map = pos.findViewById(R.id.map);
        GraphicsLayer shelter = (GraphicsLayer) field(pos, "mEmergencyShelterLayer");
        GraphicsLayer own = (GraphicsLayer) field(pos, "mLocationFlagLayer");
        // A product of 1 means each layer holds exactly one graphic.
        assertEquals(1, shelter.getGraphicIDs().length * own.getGraphicIDs().length);
        // The shelter's stored coordinates are converted to GCJ-02 before projection. The array
        // comes back as latitude then longitude, so gcj[1] is the longitude.
        double[] gcj = TransLoLaUtil.gps84_To_Gcj02(25.53, 118.47);
        Point shelterPt = project(map, gcj[1], gcj[0]);
        Point ownPt = project(map, ConstantDefine._longitude, ConstantDefine._latitude);
        // Tolerance of 1 map unit. The route must start at the own position and end at the
        // shelter.
        assertEquals(shelterPt.getX(), first(shelter).getX(), 1);
        assertEquals(ownPt.getY(), first(own).getY(), 1);
        Polyline line = (Polyline) route.getGraphic(route.getGraphicIDs()[0]).getGeometry();
        assertEquals(ownPt.getX(), line.getPoint(0).getX(), 1);
        assertEquals(shelterPt.getY(), line.getPoint(line.getPointCount() - 1).getY(), 1);
        // zoom mode 0 ran at load: both markers in view, centred between them
        assertEquals((ownPt.getX() + shelterPt.getX()) / 2, map.getCenter().getX(), 1);
        // Each marker's screen point must lie inside the map view, with 1 pixel of slack on every
        // edge.
        for (Point p : new Point[]{map.toScreenPoint(first(shelter)), map.toScreenPoint(first(own))}) {
            assertTrue(p.toString(), p.getX() >= -1 && p.getX() <= map.getWidth() + 1 && p.getY() >= -1 && p.getY() <= map.getHeight() + 1);
        }

        double metres = (Double) field(pos, "mDistance"), seconds = (Double) field(pos, "mDurSecond");
        assertTrue(metres > 1000 && metres < 3000 && seconds > 0);
        ViewPager pager = pos.findViewById(R.id.view_emergencyinfo);
        // The details page is the one whose indicator text is empty.
        View info = page(pager, R.id.frame_emergencyinfo, "");
        // Metres become kilometres with two decimals, e.g. 1534 m shows as 1.53Km.
        assertEquals(new DecimalFormat("0.00").format(metres / 1000) + "Km", ((TextView) info.findViewById(R.id.textview_length)).getText().toString());
        // Whole minutes, then seconds only when non-zero: 125 s gives 2分5秒 and 120 s gives 2分.
        assertEquals(((int) seconds / 60) + "分" + ((int) seconds % 60 > 0 ? ((int) seconds % 60) + "秒" : ""),
                ((TextView) info.findViewById(R.id.textview_time)).getText().toString());
        // Item 3 is the third photo, whose indicator reads 3/3.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View photo = page(pager, R.id.photoview, "3/3");
        // Reset so the null check proves the photo click raised no toast.
        ShadowToast.reset();
        photo.findViewById(R.id.photoview).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent viewer = started(pos);
        assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(media.getStringArrayList("list_LargeImage"), viewer.getBundleExtra("bundle").getStringArrayList("list_image"));
        // The viewer's index is zero-based, so the third image is 2.
        assertEquals(2, viewer.getBundleExtra("bundle").getInt("index"));

        // The first press re-centres between the markers; the second zooms to the shelter at scale
        // 60000.
        pos.findViewById(R.id.button_switchFullMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((ownPt.getX() + shelterPt.getX()) / 2, map.getCenter().getX(), 1);
        pos.findViewById(R.id.button_switchFullMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, map.getScale(), 1);
        assertEquals(shelterPt.getY(), map.getCenter().getY(), 1);

        // The layer at index 1 is captured before switching, so the asserts can show the same
        // object is hidden and shown again, not replaced.
        Layer traffic = map.getLayers()[1];
        // Three presses cycle the base layer type to 2 with that layer hidden, then show it again,
        // then set type 1 with it hidden and five layers in all.
        pos.findViewById(R.id.button_switchMapType).performClick();
        assertEquals(2, field(map.getLayers()[0], "GaoDeMapLayerType"));
        assertFalse(traffic.isVisible());
        pos.findViewById(R.id.button_switchMapType).performClick();
        assertTrue(traffic.isVisible() && map.getLayers()[1] == traffic);
        pos.findViewById(R.id.button_switchMapType).performClick();
        assertEquals(1, field(map.getLayers()[0], "GaoDeMapLayerType"));
        assertFalse(traffic.isVisible() || map.getLayers().length != 5);

        pos.findViewById(R.id.button_locatePos).performClick();
        assertEquals("正在获取位置，请稍候", ShadowToast.getTextOfLatestToast());
        // Fixes are fed until the locate zoom reaches scale 20000.
        assertTrue(advance(LA, LO, () -> Math.abs(map.getScale() - 20000) < 1));
        // Still one graphic, so the own-position marker is replaced rather than added.
        assertEquals(1, own.getGraphicIDs().length);
        assertEquals(project(map, ConstantDefine._longitude, ConstantDefine._latitude).getY(), map.getCenter().getY(), 1);

        Point s = map.toScreenPoint(first(shelter));
        // A tap is a drag with equal start and end; landing on the shelter marker opens the
        // callout.
        touch(map, (float) s.getX(), (float) s.getY(), (float) s.getY());
        final Callout callout = map.getCallout();
        assertTrue(callout.isShowing());
        long shown = System.currentTimeMillis();
        // The callout hides itself no sooner than 2.5 s and within 6 s.
        assertTrue(TestSupport.waitFor(() -> !callout.isShowing(), 6000));
        assertTrue(System.currentTimeMillis() - shown >= 2500);
        back(pos);
        // Back finishes the screen now that the route has loaded.
        assertTrue(pos.isFinishing());
        screen.pause().stop().destroy();
        // After destroy, the counter is zeroed and 1.5 s of real time passes; if it is still zero,
        // nothing keeps incrementing it.
        ReflectionHelpers.setField(pos, "mTimeInfoCount", 0);
        TestSupport.waitFor(() -> false, 1500);
        assertEquals("the callout timer stops with the screen", 0, field(pos, "mTimeInfoCount"));
    }

    /** The pager's page that shows the view id and the indicator text. */
    private static View page(ViewGroup pager, int id, String indicator) {
        // Only some pager pages exist as children, so each child is checked for both a visible
        // target view and the matching indicator text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (p.findViewById(id).getVisibility() == View.VISIBLE
                    && indicator.equals(((TextView) p.findViewById(R.id.indicator)).getText().toString())) {
                return p;
            }
        }
        throw new AssertionError("no page shows " + id + " " + indicator);
    }

    @Test
    public void j10LocateButtonToastsTheErrorWithoutFixAndDrawsTheFix() throws Exception {
        // The region id is stored before MainActivity is built, which reads it during setup.
        SharedPreferConfig.SetUserRegionID(RuntimeEnvironment.getApplication(), "111111111111");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_locatePos).performClick();
        assertEquals("正在获取位置，请稍候", ShadowToast.getTextOfLatestToast());
        final String failed = "定位失败，信息：" + AMapLocationError.GetErrorInfo(13);
        // No fix is fed, so the client fails, and the toast must carry the error text for code 13.
        assertTrue(advance(Double.NaN, 0, () -> failed.equals(ShadowToast.getTextOfLatestToast())));
        final GraphicsLayer flag = (GraphicsLayer) field(main, "mLocationFlagLayer");
        assertEquals(0, flag.getGraphicIDs().length);

        // AMap may answer a new client at once with the last error while the destroyed one winds down
        // (about 1 run in 10): the user presses again.
        for (int i = 0; i < 3 && flag.getGraphicIDs().length == 0; i++) {
            main.findViewById(R.id.button_locatePos).performClick();
            // The return value is ignored; the assert after the loop decides the outcome.
            advance(LA, LO, () -> flag.getGraphicIDs().length == 2 || failed.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Two graphics per fix: a polygon first, then the point at the projected location.
        assertEquals(2, flag.getGraphicIDs().length);
        MapView map = main.findViewById(R.id.map);
        assertEquals(20000, map.getScale(), 1);
        assertTrue(flag.getGraphic(flag.getGraphicIDs()[0]).getGeometry() instanceof Polygon);
        Point at = project(map, ConstantDefine._longitude, ConstantDefine._latitude);
        assertEquals(at.getX(), ((Point) flag.getGraphic(flag.getGraphicIDs()[1]).getGeometry()).getX(), 1);
        assertEquals(at.getY(), map.getCenter().getY(), 1);
        // The globals hold GCJ-02; converting back must give the fed WGS-84 fix within 1e-4
        // degrees.
        double[] wgs = TransLoLaUtil.gcj02_To_Gps84(ConstantDefine._latitude, ConstantDefine._longitude);
        assertEquals(LA, wgs[0], 1e-4);
        assertEquals(LO, wgs[1], 1e-4);
    }

    @Test
    public void j25GaoDeLayersInitialiseInTheMainMap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapView map = main.findViewById(R.id.map);
        assertEquals(102113, map.getSpatialReference().getID());
        // The first two map layers are both GaoDeMapLayer and must share the map's spatial
        // reference id.
        for (int i = 0; i < 2; i++) {
            GaoDeMapLayer layer = (GaoDeMapLayer) map.getLayers()[i];
            assertNotEquals(0, layer.getID());
            assertEquals(OnStatusChangedListener.STATUS.INITIALIZED, layer.getStatus());
            assertEquals(102113, layer.getSpatialReference().getID());
            Envelope e = layer.getFullExtent();
            assertArrayEquals(new double[]{5924556.637387031, -775249.7470273119, 18166863.9615974, 10046331.025449697},
                    new double[]{e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax()}, 1e-6);
            TiledServiceLayer.TileInfo t = layer.getTileInfo();
            // Checks 20 levels with 20 scales and 20 resolutions, the first scale and the last
            // resolution, the tile origin, 96 DPI and 256 by 256 tiles.
            assertArrayEquals(new double[]{20, 20, 20, 591657527.591555, 0.29858214164761665, -20037508.342787, 20037508.342787,
                    96, 256, 256}, new double[]{t.getLevels(), t.getScales().length, t.getResolutions().length, t.getScales()[0],
                    t.getResolutions()[19], t.getOrigin().getX(), t.getOrigin().getY(), t.getDPI(), t.getTileWidth(),
                    t.getTileHeight()}, 1e-9);
        }
        // The map starts centred horizontally on the midpoint of the layers' full extent.
        assertEquals((5924556.637387031 + 18166863.9615974) / 2, map.getCenter().getX(), 1e-3);
    }

    @Test
    public void shelterListPagesThirtyAndSearchesEightFieldsNearestFirst() throws Exception {
        // a stored reply whose nearest shelter has no area and a capacity that is not a number
        JSONObject reply = new JSONObject(TestSupport.get(String.format(ConstantDefine.GETEMERGENCYSHELTERLIST_FUNC_URL, "111111111111")));
        // Only row 0 is altered: BuildArea becomes JSON null and CapPeople becomes non-numeric
        // text.
        reply.getJSONArray("EmergencyShelterRows").getJSONObject(0).put("BuildArea", JSONObject.NULL).put("CapPeople", "不详");
        SharedPreferConfig.SetEmergencySaveDate(RuntimeEnvironment.getApplication(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The reply is stored with a save time of now; the row check below shows the list displays
        // this altered copy.
        SharedPreferConfig.SetEmergencyJsonString(RuntimeEnvironment.getApplication(), reply.toString());
        ActivityController<EmergencyShelterListActivity> screen = openList();
        EmergencyShelterListActivity list = screen.get();
        ListView lv = list.findViewById(R.id.list_seftHelpBook);
        View nearest = lv.getChildAt(lv.getHeaderViewsCount());
        // Both a missing area and a non-numeric capacity show the same placeholder text.
        assertEquals("S0001 待调查 待调查", ((TextView) nearest.findViewById(R.id.textview_shelterid)).getText() + " "
                + ((TextView) nearest.findViewById(R.id.textview_area)).getText() + " "
                + ((TextView) nearest.findViewById(R.id.textview_peoplecount)).getText());
        JSONArray rows = (JSONArray) field(list, "mListJSONArray");
        // The list array is sorted ascending by Distince.
        for (int i = 1; i < rows.length(); i++) {
            assertTrue(rows.getJSONObject(i - 1).getInt("Distince") <= rows.getJSONObject(i).getInt("Distince"));
        }
        int d = rows.getJSONObject(0).getInt("Distince");
        // Under 1000 the distance shows in metres, e.g. 850 gives 850m, and from 1000 up in
        // kilometres, e.g. 1534 gives 1.53Km.
        assertEquals(d < 1000 ? d + "m" : new DecimalFormat("0.00").format(d / 1000.0) + "Km", ((TextView) lv.getChildAt(
                lv.getHeaderViewsCount()).findViewById(R.id.textview_distance)).getText().toString());

        TextView foot = list.findViewById(R.id.listview_footview_textview);
        assertEquals(30, ids(lv).size());
        // The footer shows the loading text while rows remain unshown.
        assertEquals("正在加载数据", foot.getText().toString());
        // Selecting the last row and dragging up from 330 to 10 loads the last 2 rows and switches
        // the footer to the finished text.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        touch(lv, 100, 330, 10);
        assertEquals(32, ids(lv).size());
        assertEquals("数据加载完毕", foot.getText().toString());
        // A second drag adds nothing and keeps the sorted order through the 32nd row.
        touch(lv, 100, 330, 10);
        assertEquals(32, ids(lv).size());
        assertEquals(rows.getJSONObject(31).getString("ID"), ids(lv).get(31));

        // Name, Address, BelongUnit, CPeople, CMobile, ODTel, Remark, RID, no match, empty
        String[][] cases = {{"庵前村避灾点", "[S0005]"}, {"白沙镇林坊村", "[S0006]"}, {"高岗镇人民政府", "[S0032]"},
                {"吴永福", "[S0015, S0025]"}, {"13700000099", "[S0006]"}, {"0599-6660029", "[S0030]"},
                {"可容纳", "[S0007, S0013, S0019, S0025, S0031]"}, {"111111111111", "32"}, {"不存在", "[]"}, {"", "32"}};
        for (String[] c : cases) {
            search(list, c[0]);
            // When the array still holds all 32 rows, the result is recorded as "32"; otherwise it
            // is the sorted id set shown.
            List<String> found = ((JSONArray) field(list, "mListJSONArray")).length() == 32 ? null : ids(lv);
            assertEquals(c[0], c[1], found == null ? "32" : new TreeSet<>(found).toString());
            // Every search, including no match and empty, ends with the same toast.
            assertEquals("数据查询完毕", ShadowToast.getTextOfLatestToast());
        }
        // The empty search last in the cases restores the first page of 30, the footer and the
        // title.
        assertEquals(30, ids(lv).size());
        assertEquals("正在加载数据", foot.getText().toString());
        assertEquals("避险场所(32)", ((TextView) list.findViewById(R.id.textview_title)).getText().toString());

        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(lv, 100, 30, 400); // pull to refresh, then leave before the list comes back
        // Closes the screen before the refresh reply comes back.
        TestSupport.closeBeforeReply(screen);
    }
}
