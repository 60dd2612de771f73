/*
 * Tests MainActivity's map interactions under Robolectric against the local test service. Helpers
 * start the activity for a saved region and wait until named fields are loaded. Another helper
 * finds a graphic by one attribute in the JSON attributes of a layer. A third taps the map where
 * that graphic is drawn. The tests then read callout views, layer contents and started intents.
 * The fake location fix lives in static ConstantDefine fields, so an @After hook zeroes it to keep
 * tests independent. Intents are taken one at a time from the shadow's queue, so the order of
 * clicks decides which intent each assertion sees.
 */
package cn.quavalor.alarmsearch;

import static cn.quavalor.alarmsearch.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavalor.alarmsearch.activity.AlarmSheetInfoActivity;
import cn.quavalor.alarmsearch.activity.MainActivity;
import cn.quavalor.alarmsearch.activity.ViewPagerActivity;
import cn.quavalor.alarmsearch.activity.WebViewActivity;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;
import cn.quavalor.alarmsearch.util.TransLoLaUtil;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/** MainActivity's callouts (hazard, shelter, typhoon), its two sheets, the picture viewer and navigation, and the hazard callout's rules. */
@RunWith(RobolectricTestRunner.class)
public class MainCalloutTest {
    /**
     * Every picture URL handed to the viewer is this prefix plus a file name.
     */
    private static final String PICS = "http://127.0.0.1:8090/files/pics/";
    /**
     * The toast the main screen shows when a region has no current warning. It is checked both
     * after loading and after pressing the alarm sheet button.
     */
    private static final String NO_ALARM = "目前未发布地质灾害气象风险预警信息";

    @BeforeClass
    public static void service() throws Exception {
        TestSupport.startService();
    }

    /**
     * Without this reset, a fix set by one test would leak into later tests that expect the 无法获取
     * distance text.
     */
    @After
    public void clearFix() {
        ConstantDefine._longitude = 0;
        ConstantDefine._latitude = 0;
    }


    /**
     * The region is saved before the activity is built, so the activity starts on that region. The
     * helper then waits up to 15 s for the named field and the shelter list.
     */
    private static MainActivity start(String region, String loaded) throws Exception {
        SharedPreferConfig.SetUserRegionID(RuntimeEnvironment.getApplication(), region);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the start-up permission request so only the job's own intents follow.
        while (shadowOf(m).getNextStartedActivity() != null) {
            continue;
        }
        assertTrue(TestSupport.waitFor(() -> field(m, loaded) != null && field(m, "mEmergencyShelterList") != null, 15000));
        return m;
    }

    /** Demo region with the hazard points turned on (all 32 drawn). */
    private static MainActivity startWithPoints() throws Exception {
        MainActivity m = start("111111111111", "mAlarmDisasterJSONObject");
        // Hazard points are drawn only after this toggle, and the layer fills asynchronously. The
        // wait therefore asks for exactly 32 graphics, not just a non-empty layer.
        m.findViewById(R.id.button_visableDisaster).performClick();
        GraphicsLayer points = (GraphicsLayer) field(m, "mAlarmDisasterLayer");
        assertTrue(TestSupport.waitFor(() -> points.getGraphicIDs().length == 32, 10000));
        return m;
    }

    /** The graphic on the layer whose attribute JSON has key = value. */
    private static Graphic graphic(MainActivity m, String layer, String key, String value) throws Exception {
        GraphicsLayer l = (GraphicsLayer) field(m, layer);
        for (int id : l.getGraphicIDs()) {
            for (Object o : l.getGraphic(id).getAttributes().values()) {
                // Each attribute value is a JSONObject. optString lets a graphic that lacks the
                // key be skipped instead of throwing, and the first match wins.
                if (value.equals(((JSONObject) o).optString(key))) {
                    return l.getGraphic(id);
                }
            }
        }
        throw new AssertionError(key + "=" + value + " not on " + layer);
    }

    /** A finger tap on the map at the graphic's screen point. */
    private static MapView tap(MainActivity m, Graphic g) throws Exception {
        MapView map = (MapView) field(m, "mMapView");
        // Converts the map point to screen pixels at the current extent, so the tap lands where
        // the graphic is drawn.
        Point s = map.toScreenPoint((Point) g.getGeometry());
        long t = SystemClock.uptimeMillis();
        // The down and up events are 40 ms apart at the same pixel, with no move event between
        // them.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) s.getX(), (float) s.getY(), 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, (float) s.getX(), (float) s.getY(), 0));
        return map;
    }

    private static MapView tapHazard(MainActivity m, String gno) throws Exception {
        MapView map = tap(m, graphic(m, "mAlarmDisasterLayer", "GNo", gno));
        // Waits until the callout title ends with the point number. That proves the callout was
        // rebuilt for this point and is not left over from an earlier tap.
        assertTrue(TestSupport.waitFor(() -> text(map, R.id.text_disaster_infotitle).endsWith(gno), 5000));
        return map;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asserts pairs of view id and expected text under root. */
    private static void texts(View root, Object... idText) {
        // Arguments alternate between a view id and its expected text, so the count must be even.
        for (int i = 0; i < idText.length; i += 2) {
            assertEquals(idText[i + 1], text(root, (Integer) idText[i]));
        }
    }

    private static int id(Activity a, String name) {
        // Looks ids up by name, so numbered views such as frame_emergency1 to frame_emergency3 can
        // be reached in a loop.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] i = new Intent[1];
        // The intent may start from a background callback, so the queue is polled for up to 10 s.
        assertTrue(TestSupport.waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null, 10000));
        return i[0];
    }

    private static Bundle viewer(Intent i, int index) {
        assertEquals(ViewPagerActivity.class.getName(), i.getComponent().getClassName());
        // The viewer receives its picture list and start index inside a bundle extra named bundle.
        assertEquals(index, i.getBundleExtra("bundle").getInt("index"));
        return i.getBundleExtra("bundle");
    }

    @Test
    public void hazardCalloutShowsDetailsSheltersRingsAndPictures() throws Exception {
        MainActivity m = startWithPoints();
        // The fake fix is the WGS84 point 25.5, 118.47 stored as GCJ-02, 0.02° east of the
        // hazard's WGS84 point 25.5, 118.45.
        double[] fix = TransLoLaUtil.gps84_To_Gcj02(25.5, 118.47);
        ConstantDefine._latitude = fix[0];
        ConstantDefine._longitude = fix[1];
        MapView map = tapHazard(m, "1111110001");
        assertTrue(((Callout) field(m, "mCurrentCallout")).isShowing());
        texts(map, R.id.text_disaster_disastername, "上坪村滑坡", R.id.text_disaster_location, "西岭县青石镇上坪村水库东侧山坡，距村..",
                R.id.text_disaster_scname, "陈建国：138****0100", R.id.text_disaster_alarmgrade, "一级(红色预警)，风险极高",
                R.id.text_disaster_dmlable, "滑坡体积：", R.id.text_disaster_sname, "张丽华：139****0200",
                R.id.text_disaster_reportname, "张丽华：139****0200", R.id.text_disaster_isdangerpointlabel, "是否隐患点：",
                R.id.text_disaster_isdangerpoint, "是");
        // 0.02° of longitude at 25.5°N is 111.32 × cos25.5° × 0.02 ≈ 2.01 km. The tolerance covers
        // rounding to two decimal places.
        assertEquals(2.01, Double.parseDouble(text(map, R.id.text_disaster_distance).replace("千米", "")), 0.011);
        // Four shelters lie within 10 km: the nearest three are listed, nearest first.
        String[] names = {"上坪村小学避险场所", "坑口村避灾点", "后垄村避灾点"};
        double last = 0;
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.VISIBLE, map.findViewById(id(m, "frame_emergency" + i)).getVisibility());
            assertEquals(names[i - 1], text(map, id(m, "textview_emergency_name" + i)));
            String a = text(map, id(m, "textview_emergency_address" + i));
            // The address ends with the distance in parentheses followed by 千米). Cutting from the
            // last ( to three characters before the end leaves only the number.
            double km = Double.parseDouble(a.substring(a.lastIndexOf('(') + 1, a.length() - 3));
            assertTrue(a, km >= last && km <= 10);
            last = km;
        }
        // Only the three listed shelters are drawn, although four lie within range.
        assertEquals(3, ((GraphicsLayer) field(m, "mEmergencyShelterLayer")).getGraphicIDs().length);
        GraphicsLayer rings = (GraphicsLayer) field(m, "mDisasterRangeLayer");
        Point c = (Point) graphic(m, "mAlarmDisasterLayer", "GNo", "1111110001").getGeometry();
        List<Long> radii = new ArrayList<>();
        for (int id : rings.getGraphicIDs()) {
            // Each ring is a polygon. The rounded distance from its first vertex to the hazard
            // point is its radius in map units.
            Point p = ((Polygon) rings.getGraphic(id).getGeometry()).getPoint(0);
            radii.add(Math.round(Math.hypot(p.getX() - c.getX(), p.getY() - c.getY())));
        }
        assertEquals(Arrays.asList(100L, 200L, 500L, 1000L), radii);
        // Five thumbnails in rows of two; the second one opens the viewer at index 1.
        ListView pics = map.findViewById(R.id.listview_disaster_smallpic);
        // Five thumbnails in rows of two make 3 rows (2 + 2 + 1).
        assertTrue(TestSupport.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 3, 10000));
        View row = pics.getAdapter().getView(0, null, pics);
        assertNotNull(((ImageView) row.findViewById(R.id.imageview_disasterpointsmallpic_pic1)).getDrawable());
        row.findViewById(R.id.imageview_disasterpointsmallpic_pic2).performClick();
        Intent intent = next(m);
        // The viewer receives all five URLs in order, not only the clicked one. The start index is
        // 1 because the second thumbnail was clicked.
        assertEquals(Arrays.asList(PICS + "p1.png", PICS + "p2.png", PICS + "p3.png", PICS + "p1.png", PICS + "p2.png"),
                viewer(intent, 1).getStringArrayList("list_image"));
        // The viewer pages those pictures with PhotoView from that index.
        ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        ViewPager pager = v.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The indicator is 1-based, so current item 1 reads 2/5.
        assertEquals("2/5", text(pager.getRootView(), R.id.viewpager_indicator));
        // Only the pages the pager has created are children, so the loop checks those pages.
        assertTrue(pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(pager.getChildAt(i) instanceof PhotoView);
        }
    }

    @Test
    public void shelterCalloutShowsRowsDialsAndPictures() throws Exception {
        MainActivity m = startWithPoints();
        tapHazard(m, "1111110001");
        // The hazard tap puts its nearby shelters on the shelter layer, so S0001 can be found
        // there.
        MapView map = tap(m, graphic(m, "mEmergencyShelterLayer", "ID", "S0001"));
        // Waits for the shelter callout's name view to exist, which means the callout layout has
        // replaced the hazard one.
        assertTrue(TestSupport.waitFor(() -> map.findViewById(R.id.textview_emergency_name) != null, 10000));
        // No fix is set in this test, so the distance row reads 无法获取.
        texts(map, R.id.textview_emergency_name, "上坪村小学避险场所", R.id.textview_emergency_cappeople, "100人",
                R.id.textview_emergency_buildarea, "200平方米", R.id.textview_emergency_cpeople, "陈建国",
                R.id.textview_emergency_cmobile, "13700000000", R.id.textview_emergency_distance, "无法获取");
        // The office phone icon opens the dialer with a tel: URI. It does not place the call.
        map.findViewById(R.id.imageview_emergency_odtel).performClick();
        Intent dial = next(m);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0599-6660000", dial.getDataString());
        ListView pics = map.findViewById(R.id.listview_emergency_smallpic);
        assertEquals(2, pics.getAdapter().getCount());
        // With rows of two, pic1 of row 1 is picture index 2. The viewer therefore opens at 2 with
        // all three URLs.
        pics.getAdapter().getView(1, null, pics).findViewById(R.id.imageview_emergencysheltersmallpic_pic1).performClick();
        assertEquals(Arrays.asList(PICS + "p1.png", PICS + "p2.png", PICS + "p3.png"),
                viewer(next(m), 2).getStringArrayList("list_image"));
        // A shelter without capacity, area, contacts or remark hides those rows.
        tapHazard(m, "1111110030");
        // The second hazard tap refreshes the shelter layer so that S0005 can be tapped.
        tap(m, graphic(m, "mEmergencyShelterLayer", "ID", "S0005"));
        assertTrue(TestSupport.waitFor(() -> "庵前村避灾点".equals(text(map, R.id.textview_emergency_name)), 10000));
        for (String row : new String[]{"cappeople", "buildarea", "cpeople", "odtel", "cmobile", "remark"}) {
            assertEquals(row, View.GONE, map.findViewById(id(m, "frame_emergency_" + row)).getVisibility());
        }
        // The picture list ends up with no rows.
        assertEquals(0, ((ListView) map.findViewById(R.id.listview_emergency_smallpic)).getCount());
    }

    @Test
    public void typhoonTracksCalloutAndChooser() throws Exception {
        // This region has no warning but does have typhoon data, so the wait is on the typhoon
        // array.
        MainActivity m = start("440000000000", "mTyphoonPathJSONArray");
        assertTrue(ShadowToast.showedToast(NO_ALARM));
        assertNull(field(m, "mAlarmInfoJSONObject"));
        assertEquals(0, ((GraphicsLayer) field(m, "mAlarmRegionLayer")).getGraphicIDs().length);
        assertTrue(((GraphicsLayer) field(m, "mRegionBoundaryLayer")).getGraphicIDs().length > 0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.button_typhoonpath).getVisibility());
        GraphicsLayer points = (GraphicsLayer) field(m, "mTyphoonPathPointLayer");
        // Each track point is one graphic: 29 in all across the two typhoons.
        assertEquals(9 + 8 + 6 + 6, points.getGraphicIDs().length);
        // First and last observed positions get large icons, the ones between small ones.
        Object[] icons = {"2026-12-14 02:00:00", R.drawable.windgrade7, "2026-12-14 08:00:00", R.drawable.windgradec2,
                "2026-12-16 02:00:00", R.drawable.windgrade5};
        for (int i = 0; i < icons.length; i += 2) {
            PictureMarkerSymbol s = (PictureMarkerSymbol) graphic(m, "mTyphoonPathPointLayer", "CurrentTime", (String) icons[i]).getSymbol();
            // Icons are compared by the drawable resource id the shadow recorded when the drawable
            // was created.
            assertEquals(icons[i + 1], shadowOf(s.getDrawable()).getCreatedFromResId());
        }
        // One solid track per typhoon; dashed forecasts in CN red, JP green, HK yellow, US cyan.
        GraphicsLayer lines = (GraphicsLayer) field(m, "mTyphoonPathLineLayer");
        HashSet<String> styles = new HashSet<>();
        for (int id : lines.getGraphicIDs()) {
            SimpleLineSymbol s = (SimpleLineSymbol) lines.getGraphic(id).getSymbol();
            // Style plus hex ARGB gives one key per line look.
            styles.add(s.getStyle() + " " + Integer.toHexString(s.getColor()));
        }
        // There are six lines, but collected as a set they give five keys, because the two solid
        // tracks share one style.
        assertEquals(6, lines.getGraphicIDs().length);
        assertEquals(new HashSet<>(Arrays.asList("SOLID ff062ef2", "DOT fffa0c0c", "DOT ff50da50", "DOT fff2f206", "DOT ff00c0c0")), styles);
        // A position with radii "250-300", "80-100" and "40" draws five circles.
        MapView map = tap(m, graphic(m, "mTyphoonPathPointLayer", "CurrentTime", "2026-12-15 20:00:00"));
        assertTrue(((Callout) field(m, "mCurrentCallout")).isShowing());
        texts(map, R.id.textview_typhoonpath_name, "青鸾", R.id.textview_typhoonpath_title, "12月15日20时 位置",
                R.id.textview_typhoonpath_levelradius1, "250-300Km");
        // Every circle drawn for the tapped position is one graphic on the polygon layer.
        assertEquals(5, ((GraphicsLayer) field(m, "mTyphoonPathPolyonLayer")).getGraphicIDs().length);
        // The chooser offers both names and 全部; 青鸾 fits its whole track into the view.
        m.findViewById(R.id.button_typhoonpath).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("青鸾", "白鹭", "全部"), Arrays.asList(shadowOf(chooser).getItems()));
        // Item 0 picks the first typhoon. Idling the main looper lets the zoom run before the
        // screen envelope is measured.
        shadowOf(chooser).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        Polyline track = new Polyline();
        for (int id : points.getGraphicIDs()) {
            Graphic g = points.getGraphic(id);
            if ("青鸾".equals(((JSONObject) g.getAttributes().get("DisasterPoint")).getString("Name"))) {
                // Screen coordinates at the new extent, gathered only for the chosen typhoon's
                // points.
                track.lineTo(map.toScreenPoint((Point) g.getGeometry()));
            }
        }
        Envelope box = new Envelope();
        track.queryEnvelope(box);
        int w = map.getWidth(), h = map.getHeight();
        // The track must lie inside the view with one pixel of slack on each side. It must also
        // nearly span the width or the height, which shows it was zoomed to fit and not merely
        // kept in view.
        assertTrue(box.getXMin() >= -1 && box.getYMin() >= -1 && box.getXMax() <= w + 1 && box.getYMax() <= h + 1);
        assertTrue(box.getXMax() - box.getXMin() >= w - 2 || box.getYMax() - box.getYMin() >= h - 2);
    }

    @Test
    public void publishUnitSheetShowsUnitTimesAndLinks() throws Exception {
        MainActivity m = start("111111111111", "mAlarmInfoJSONObject");
        m.findViewById(R.id.button_popuPublishUnit).performClick();
        // The sheet is a dialog, so its views are found under the dialog window's decor view, not
        // the activity's.
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        texts(v, R.id.textview_alarm_infofrom, "金汀自然资源主管部门", R.id.textview_alarm_mapver, "【审图号：演示数据】",
                R.id.textview_alarm_technicalsupport, "地质灾害预警技术支持组", R.id.textview_alarm_publishtime, "2026-12-16 17:30:00",
                R.id.textview_alarm_beginalarmtime, "2026-12-16 20:00:00", R.id.textview_alarm_endalarmtime, "2026-12-17 20:00:00");
        // Triples of clicked view id, expected page title and page file name.
        Object[] links = {R.id.textview_alarm_infofrom, "金汀自然资源主管部门", "publishunit.html", R.id.textview_alarm_map, "高德地图",
                "mapsource.html", R.id.textview_alarm_technicalsupport, "地质灾害预警技术支持组", "support.html"};
        for (int i = 0; i < links.length; i += 3) {
            v.findViewById((Integer) links[i]).performClick();
            // Each click must start WebViewActivity with the matching title and page URL. Taking
            // the intent off the queue keeps the next loop from reading this one.
            Intent web = shadowOf(m).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(links[i + 1], web.getStringExtra("title"));
            assertEquals("http://127.0.0.1:8090/files/pages/" + links[i + 2], web.getStringExtra("Url"));
            // The result is fed back to the main screen, as a real return from the web page would
            // be.
            shadowOf(m).receiveResult(web, Activity.RESULT_CANCELED, null);
        }
    }

    @Test
    public void alarmSheetOpensWithGradeListsOrToastsWithoutAlarm() throws Exception {
        MainActivity none = start("440000000000", "mTyphoonPathJSONArray");
        // Clears the toast raised during loading, so the assertion below sees only the toast from
        // the button.
        ShadowToast.reset();
        none.findViewById(R.id.button_popuAlarmWord).performClick();
        assertEquals(NO_ALARM, ShadowToast.getTextOfLatestToast());
        // Without a warning, the button shows only a toast and starts no activity.
        assertNull(shadowOf(none).getNextStartedActivity());

        MainActivity m = start("111111111111", "mAlarmInfoJSONObject");
        m.findViewById(R.id.button_popuAlarmWord).performClick();
        Intent sheet = shadowOf(m).getNextStartedActivity();
        assertEquals(AlarmSheetInfoActivity.class.getName(), sheet.getComponent().getClassName());
        AlarmSheetInfoActivity a = Robolectric.buildActivity(AlarmSheetInfoActivity.class, sheet).setup().get();
        View v = a.getWindow().getDecorView();
        // The valid period uses the format 月日时, not the full timestamp.
        texts(v, R.id.text_alarmPublishTime, "发布时间:2026-12-16 17:30:00", R.id.text_alarmVaildTime, "预警时段:12月16日20时-12月17日20时");
        assertEquals(R.drawable.alarmvaild, shadowOf(((ImageView) v.findViewById(R.id.image_alarmVaild)).getDrawable()).getCreatedFromResId());
        // Each grade list holds the parent region names followed by one 防御指引： row. Grade four
        // holds a single 无 row.
        String[][] expect = {{"西岭县", "防御指引："}, {"西岭县", "南坪县", "防御指引："}, {"南坪县", "北山县", "东溪区", "防御指引："}, {"无"}};
        for (int g = 0; g < 4; g++) {
            ListView lv = v.findViewById(id(a, "listview_alarm_grade" + (g + 1)));
            List<String> parents = new ArrayList<>();
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                parents.add(text(lv.getAdapter().getView(i, null, lv), R.id.textview_alarm_parentregion).trim());
            }
            assertEquals(Arrays.asList(expect[g]), parents);
        }
        ListView first = v.findViewById(R.id.listview_alarm_grade1);
        // Row 1 of grade one carries the first entry of the guide array, the highest-risk text.
        assertTrue(text(first.getAdapter().getView(1, null, first), R.id.textview_alarm_detailregion).contains("地质灾害发生风险很高"));
    }

    @Test
    public void guideIconsStartNavigationToTheDestination() throws Exception {
        MainActivity m = startWithPoints();
        MapView map = tapHazard(m, "1111110001");
        Application app = RuntimeEnvironment.getApplication();
        map.findViewById(R.id.imageview_emergency_guide1).performClick();
        // The guide is started through the application context, so its intent is read from the
        // application's shadow. The map app is not installed yet, so this is the web URL.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The web destination is lon,lat,name, with WGS84 values for the nearest shelter.
        assertEquals("118.47,25.53,上坪村小学避险场所", web.getData().getQueryParameter("to"));
        // With the map app installed, the intent goes to it.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package makes GuideToMap's getPackageInfo probe succeed, so the next
        // intent targets the app.
        shadowOf(app.getPackageManager()).installPackage(amap);
        map.findViewById(R.id.imageview_disaster_guide).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        Uri u = nav.getData();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The app URI carries the hazard's WGS84 point as separate lon and lat parameters, and the
        // name is readable again after decoding.
        assertEquals(Arrays.asList("上坪村滑坡", "118.45", "25.5"),
                Arrays.asList(u.getQueryParameter("poiname"), u.getQueryParameter("lon"), u.getQueryParameter("lat")));
    }

    @Test
    public void hazardCalloutMasksPhonesAndFormatsEventTimes() throws Exception {
        MainActivity m = startWithPoints();
        // Mobile blank: the fixed line "0599-5550001" is used, masked at characters 4-7. No fix: no distance.
        MapView map = tapHazard(m, "1111110002");
        texts(map, R.id.text_disaster_scname, "林秀英：059****50001", R.id.text_disaster_alarmgrade, "四级(蓝色预警)，有一定风险",
                R.id.text_disaster_distance, "无法获取");
        // This point carries an event time instead of the hazard flag, so both the label and the
        // value change.
        tapHazard(m, "1111110003");
        // The event time is shown in the pattern yyyy年MM月dd日HH时.
        texts(map, R.id.text_disaster_isdangerpointlabel, "发灾时间：", R.id.text_disaster_isdangerpoint, "2026年08月14日14时");
        tapHazard(m, "1111110004");
        // In that row, this point shows 调查未确定.
        texts(map, R.id.text_disaster_isdangerpoint, "调查未确定");
    }

    @Test
    public void wgs84AndGcj02RoundTrip() {
        // Four points inside China. Each must move by more than 1e-3° in total when converted, and
        // come back within 1e-4° per axis.
        for (double[] p : new double[][]{{25.5, 118.45}, {23.13, 113.27}, {39.9, 116.4}, {45.75, 126.63}}) {
            double[] gcj = TransLoLaUtil.gps84_To_Gcj02(p[0], p[1]);
            assertTrue(Math.abs(gcj[0] - p[0]) + Math.abs(gcj[1] - p[1]) > 1e-3);
            double[] back = TransLoLaUtil.gcj02_To_Gps84(gcj[0], gcj[1]);
            assertEquals(p[0], back[0], 1e-4);
            assertEquals(p[1], back[1], 1e-4);
        }
        // Paris lies outside the rectangle test, so the exact input array comes back.
        assertTrue(Arrays.equals(new double[]{48.85, 2.35}, TransLoLaUtil.gps84_To_Gcj02(48.85, 2.35)));
    }
}
