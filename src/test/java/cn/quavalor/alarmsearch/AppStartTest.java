/*
 * Runs the first-start path under Robolectric against the local test service. The splash screen
 * hands over to the main screen, the main screen asks for a region, the picker returns the demo
 * id, and the main screen then loads that region's data. Several of these steps run on timers or
 * worker threads, so each check polls with TestSupport.waitFor and a timeout instead of asserting
 * at once. The test also checks that leaving the splash with back cancels its handover.
 */
package cn.quavalor.alarmsearch;

import static cn.quavalor.alarmsearch.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.quavalor.alarmsearch.activity.MainActivity;
import cn.quavalor.alarmsearch.activity.SelectRegionActivity;
import cn.quavalor.alarmsearch.activity.SplashActivity;

import com.esri.android.map.GraphicsLayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


/** The README's start command: splash, region pick on first run, main screen loaded. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void service() throws Exception {
        // This runs once for the class, so every test method uses the same running service.
        TestSupport.startService();
    }


    @Test
    public void splashHandsOverAndFirstRunPicksTheDemoRegion() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        final ShadowActivity splashShadow = shadowOf(splash.get());
        final Intent[] next = new Intent[1];
        // Polls the shadow for the next started intent for up to 5 s. The one-element array lets
        // the lambda keep the intent it found.
        assertTrue(TestSupport.waitFor(() -> (next[0] = splashShadow.getNextStartedActivity()) != null, 5000));
        assertTrue(splash.get().isFinishing());
        // The handover finishes the splash and targets the main screen, not the picker.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        SplashActivity left = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A full back press is a down event followed by an up event. Both are sent to this second
        // splash instance.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
        // Sleeps 2.5 s and then drains the main looper, so a handover still queued on a timer
        // would have run before the null check.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a splash left with back opens no main screen", shadowOf(left).getNextStartedActivity());

        // Reuses the splash's intent. In this fresh test environment no region is saved yet, so
        // the main screen must launch the picker first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectRegionActivity.class.getName(), pick.getComponent().getClassName());

        SelectRegionActivity picker = Robolectric.buildActivity(SelectRegionActivity.class, pick).setup().get();
        picker.findViewById(R.id.button_select).performClick();
        // Confirming before any region is picked must leave the picker open.
        assertTrue(!picker.isFinishing());
        // This button chooses the demo region, as the id in the result extra confirms.
        picker.findViewById(R.id.button_region72).performClick();
        TextView chosen = picker.findViewById(R.id.textview_alreadyselect);
        assertTrue(chosen.getText().toString().startsWith("当前选择："));
        picker.findViewById(R.id.button_select).performClick();
        // Result code 111 and the extra selectregionid are what the main screen reads from the
        // picker.
        assertEquals(111, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("111111111111", result.getStringExtra("selectregionid"));

        // The result is delivered by hand, because the picker and the main screen are separate
        // controllers here.
        shadowOf(main).receiveResult(pick, 111, result);
        final GraphicsLayer polygons = (GraphicsLayer) field(main, "mAlarmRegionLayer");
        final MainActivity m = main;
        // Waits up to 15 s for at least one alarm polygon and both JSON objects. The fields are
        // private and are read through TestSupport.field.
        assertTrue(TestSupport.waitFor(() -> polygons.getGraphicIDs().length > 0
                && field(m, "mAlarmDisasterJSONObject") != null && field(m, "mAlarmInfoJSONObject") != null, 15000));
        String title = ((TextView) main.findViewById(R.id.textview_title)).getText().toString();
        int points = ((JSONObject) field(main, "mAlarmDisasterJSONObject")).getJSONArray("AlarmPointRows").length();
        assertEquals("金汀地质灾害预警", title);
        assertEquals("审图号：演示数据", ((TextView) main.findViewById(R.id.textview_mapcheckver)).getText().toString());
        System.out.println("Main screen: title=" + title + ", alarm loaded=" + (field(main, "mAlarmInfoJSONObject") != null)
                + ", alarm polygons=" + polygons.getGraphicIDs().length + ", hazard points=" + points);
    }
}
