/*
 * Drives MainActivity and the screens its side menu opens, each built with Robolectric against the
 * local service that TestSupport starts once for the class. startMain stores the demo region and
 * waits until four alarm polygons and the alarm object are loaded. It then drains the activities
 * main started, so menu sees only the one its tap starts. List tests read rows through the
 * adapter, with footers excluded. The end of a list is reached by calling the list's scroll
 * listener directly. The network is cut with TestSupport.offline, always restored in finally.
 * Results are passed back by hand with receiveResult, since Robolectric does not deliver them
 * between activities.
 */
package cn.quavalor.alarmsearch;

import static cn.quavalor.alarmsearch.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavalor.alarmsearch.activity.AboutUsActivity;
import cn.quavalor.alarmsearch.activity.DisasterScienceActivity;
import cn.quavalor.alarmsearch.activity.DownloadActivity;
import cn.quavalor.alarmsearch.activity.EmergencyShelterListActivity;
import cn.quavalor.alarmsearch.activity.HelpActivity;
import cn.quavalor.alarmsearch.activity.HistorySearchActivity;
import cn.quavalor.alarmsearch.activity.MainActivity;
import cn.quavalor.alarmsearch.activity.SeftHelpBookActivity;
import cn.quavalor.alarmsearch.activity.SelectRegionActivity;
import cn.quavalor.alarmsearch.activity.WebViewActivity;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AppFunction;
import cn.quavalor.alarmsearch.func.LoadGuestConfigs;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;

import com.esri.android.map.GraphicsLayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The region picker's close, the update check, the side menu and its screens, and the rules loadGuest and IsOver12Hource. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    @BeforeClass
    public static void service() throws Exception {
        // Static and run once, so every test shares one service process.
        TestSupport.startService();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // All waits in this class use one 15 s timeout and fail the test if the condition never
        // holds.
        assertTrue(TestSupport.waitFor(condition, 15000));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A null intent is accepted and gives the screen a default launch intent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** MainActivity with the demo region stored, after its alarm in force has loaded. */
    private static MainActivity startMain() throws Exception {
        SharedPreferConfig.SetUserRegionID(RuntimeEnvironment.getApplication(), "111111111111");
        MainActivity main = start(MainActivity.class, null);
        GraphicsLayer polygons = (GraphicsLayer) field(main, "mAlarmRegionLayer");
        // Four polygons plus the alarm object mean the alarm in force has loaded.
        await(() -> polygons.getGraphicIDs().length == 4
                && field(main, "mAlarmInfoJSONObject") != null);
        // Drains both records of each activity main started while loading, so menu() returns only
        // the activity its own tap starts.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            shadowOf(main).getNextStartedActivity();
        }
        return main;
    }

    /** Opens the side menu, taps one entry and returns what main started. */
    private static IntentForResult menu(MainActivity main, int entry) {
        main.findViewById(R.id.button_menu).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel must be showing and attached to the right edge.
        assertTrue(panel.isShowing() && Gravity.RIGHT == panel.getWindow().getAttributes().gravity);
        panel.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static String cell(ListView list, int row, int id) {
        // Each call inflates a fresh row view from the adapter, so the check does not depend on
        // which rows are on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Labels of the rows shown: month headers and alarm numbers. */
    private static List<String> historyRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            String no = cell(list, i, R.id.textview_alarmNo);
            // A row with an empty alarm number is a month header, so its month label is used
            // instead.
            rows.add(no.isEmpty() ? cell(list, i, R.id.textview_alarmPublishMonth) : no);
        }
        return rows;
    }

    private static int rows(ListView list) {
        // No adapter yet counts as zero rows; footer views such as the loading line are excluded.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
    }

    /** The user scrolls to the list's end and lets go. */
    private static void scrollToEnd(ListView list) throws Exception {
        // setSelection alone does not report a scroll state. The test reads the private scroll
        // listener and reports SCROLL_STATE_IDLE itself, as a finished swipe would.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Checks that the last row is on screen before the idle state is reported.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        ((AbsListView.OnScrollListener) field(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user scrolls to the end while the network is lost; the page request fails with a toast. */
    private static void nextPageFailsOffline(ListView list) throws Exception {
        TestSupport.offline(true);
        try {
            scrollToEnd(list);
            await(() -> ShadowToast.showedToast("网络连接失败，请稍后重试"));
        } finally {
            // Restored in finally so a failed wait does not leave later tests offline.
            TestSupport.offline(false);
        }
    }

    private static void tapRow(ListView list, int position) {
        // Position doubles as the item ID.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void pickDate(TextView label, int year, int month, int day) {
        label.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 11 is December.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the date listener's reload is posted before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void regionPickerCloseFinishesMain() {
        MainActivity main = start(MainActivity.class, null);
        // With no region stored, main's first started activity is the region picker.
        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectRegionActivity picker = start(SelectRegionActivity.class, pick);
        picker.findViewById(R.id.button_close).performClick();
        assertTrue(picker.isFinishing());
        // The picker's close result is handed back by hand, and main finishes on it.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToInstaller() throws Exception {
        MainActivity main = startMain();
        // The version check offers 4.1.2612.1701, which is newer than the installed version.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertTrue(shadowOf(offer).getMessage().toString().contains("4.1.2612.1701"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // Captured through a one-element array because the lambda cannot assign a local variable.
        await(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The file handed to the installer has the same size as the file the service serves, so
        // the download is complete.
        assertEquals(new File("stubs/service/files/update/alarmsearch.apk").length(), apk.length());
        // The download dialog is found by its text starting with 正在下载; it must read 100% and be
        // dismissed.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.textview_progress_percent_text) != null
                && ((TextView) d.findViewById(R.id.textview_progress_percent_text)).getText().toString().startsWith("正在下载")).findFirst().get();
        assertEquals("100%", ((TextView) progress.findViewById(R.id.textview_progress_percent)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void sideMenuOpensEachScreenAndRefusesASecondWhileOneIsOpen() throws Exception {
        MainActivity main = startMain();
        int[] entries = {R.id.textview_menu2, R.id.textview_menu3, R.id.textview_menu4, R.id.textview_menu5,
                R.id.textview_menu6, R.id.textview_menu7, R.id.textview_menu8};
        Class<?>[] screens = {HistorySearchActivity.class, SeftHelpBookActivity.class, EmergencyShelterListActivity.class,
                DisasterScienceActivity.class, HelpActivity.class, DownloadActivity.class, AboutUsActivity.class};
        // Request codes in menu order: 100 for history, 222 for about, 19 for the rest.
        int[] codes = {100, 19, 19, 19, 19, 19, 222};
        for (int i = 0; i < entries.length; i++) {
            IntentForResult opened = menu(main, entries[i]);
            assertEquals(screens[i].getName(), opened.intent.getComponent().getClassName());
            assertEquals(codes[i], opened.requestCode);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // While the first screen is still open (no result received yet), a second entry is
            // refused with a toast and nothing is started.
            if (i == 0) {
                ShadowToast.reset();
                main.findViewById(R.id.button_menu).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.textview_menu3).performClick();
                assertEquals("服务器忙，请稍候再试", ShadowToast.getTextOfLatestToast());
                assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
            }
            // Handing back a result releases main so the next entry can open.
            shadowOf(main).receiveResult(opened.intent, 0, null);
        }
    }

    @Test
    public void historyShowsBannerPagesByMonthUpToPickedDateAndReturnsTheAlarm() throws Exception {
        // A static value shared with main is cleared before and after, so runs do not see a
        // leftover value.
        ConstantDefine._stringValue = "";
        MainActivity main = startMain();
        IntentForResult opened = menu(main, R.id.textview_menu2);
        HistorySearchActivity history = start(HistorySearchActivity.class, opened.intent);
        TextView banner = history.findViewById(R.id.text_alarmDisplayText);
        // The banner shows the newest alarm at grade 1, and the first page has finished loading.
        await(() -> banner.getText().toString().contains("【1级（风险很高）】")
                && !(Boolean) field(history, "mHistoryAlarmIsLoading"));
        assertTrue(banner.getText().toString().contains("12月16日17:30"));
        assertEquals(R.drawable.alarm1, shadowOf(((ImageView) history.findViewById(R.id.imageview_alarmDisplayPic))
                .getDrawable()).getCreatedFromResId());

        ListView list = history.findViewById(R.id.list_historyAlarmList);
        TextView date = history.findViewById(R.id.text_historySearchTime);
        TextView foot = history.findViewById(R.id.listview_footview_textview);
        pickDate(date, 2026, 11, 31);
        assertEquals("2026年12月31日", date.getText().toString());
        // Eleven rows newest first, month headers included, up to the picked date 2026-12-31; the
        // footer still says more is loading.
        List<String> page1 = Arrays.asList("2026.12", "1213", "1212", "1211", "1210", "2026.11", "1209", "1208", "1207", "1206", "1205");
        await(() -> historyRows(list).equals(page1));
        assertEquals("正在加载数据", foot.getText().toString());
        // A failed page request leaves the rows unchanged. The next scroll then loads the
        // remaining five rows, and the footer reports that loading is complete.
        nextPageFailsOffline(list);
        scrollToEnd(list);
        List<String> all = new ArrayList<>(page1);
        all.addAll(Arrays.asList("1204", "2026.10", "1203", "1202", "1201"));
        await(() -> historyRows(list).equals(all));
        assertEquals("数据加载完毕", foot.getText().toString());

        pickDate(date, 2026, 10, 10);
        // Picking 2026-11-10 reloads only alarms up to that date, starting with the November
        // header.
        List<String> upTo = Arrays.asList("2026.11", "1205", "1204", "2026.10", "1203", "1202", "1201");
        await(() -> historyRows(list).equals(upTo));
        // Row 0 is the November header, so row 1 is alarm 1205.
        tapRow(list, 1);
        assertTrue(history.isFinishing());
        assertEquals(100, shadowOf(history).getResultCode());
        Intent result = shadowOf(history).getResultIntent();
        assertEquals(1205, result.getIntExtra("alarmno", 0));
        shadowOf(main).receiveResult(opened.intent, 100, result);
        GraphicsLayer polygons = (GraphicsLayer) field(main, "mAlarmRegionLayer");
        // Main loads the returned alarm, which has one polygon and the publish time 2026-11-08
        // 09:00:00.
        await(() -> polygons.getGraphicIDs().length == 1
                && ((JSONObject) field(main, "mAlarmInfoJSONObject")).getJSONObject("AlarmAttrInfo")
                .getString("PTime").equals("2026-11-08 09:00:00"));

        HistorySearchActivity again = start(HistorySearchActivity.class, opened.intent);
        // Tapping the banner returns the newest alarm number, 1215, which is held in mNewAlarmNo.
        await(() -> (Integer) field(again, "mNewAlarmNo") > 0);
        again.findViewById(R.id.text_alarmDisplayText).performClick();
        assertEquals(100, shadowOf(again).getResultCode());
        assertEquals(1215, shadowOf(again).getResultIntent().getIntExtra("alarmno", 0));
        ConstantDefine._stringValue = "";

        TestSupport.offline(true);
        try {
            // A history screen created while offline is handed to TestSupport.closeBeforeReply.
            TestSupport.closeBeforeReply(Robolectric.buildActivity(HistorySearchActivity.class, opened.intent).create());
        } finally {
            TestSupport.offline(false);
        }
    }

    @Test
    public void booksListCoversPagesSearchesAndOpensThePage() throws Exception {
        // Loads the demo region's settings into GuestInfoDefine, because this screen is started
        // without main.
        LoadGuestConfigs.loadGuest("111111111111");
        SeftHelpBookActivity books = start(SeftHelpBookActivity.class, null);
        ListView list = books.findViewById(R.id.list_seftHelpBook);
        // The first page holds 8 books, each with a cover image; the second page brings the total
        // to 10.
        await(() -> rows(list) == 8);
        for (int i = 0; i < 8; i++) {
            assertTrue(((ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.imageview_conver)).getDrawable() != null);
        }
        nextPageFailsOffline(list);
        scrollToEnd(list);
        await(() -> rows(list) == 10);
        assertEquals("数据加载完毕", text(books, R.id.listview_footview_textview));

        EditText keys = books.findViewById(R.id.text_seftHelpBookSearch);
        keys.setText("滑坡");
        // Pressing Enter on the key field runs the search, which matches 2 books.
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> rows(list) == 2);
        assertEquals("遇到滑坡怎么办", cell(list, 0, R.id.text_seftHelpBookTitle));
        assertTrue(cell(list, 1, R.id.text_summary).contains("滑坡"));
        keys.setText("");
        // An empty search restores the first page of 8 and toasts that the query is done.
        TestSupport.imeAction(keys);
        assertEquals("数据查询完毕", ShadowToast.getTextOfLatestToast());
        await(() -> rows(list) == 8);

        tapRow(list, 0);
        Intent page = shadowOf(books).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The tapped book opens WebViewActivity with the page URL and title as extras.
        assertEquals(ConstantDefine.SERVICE_ROOT + "files/pages/article.html", page.getStringExtra("Url"));
        assertEquals("自救宝典信息", page.getStringExtra("title"));
        TestSupport.closeBeforeReply(Robolectric.buildActivity(SeftHelpBookActivity.class).create());
    }

    @Test
    public void scienceListSearchesAndOpensThePage() throws Exception {
        LoadGuestConfigs.loadGuest("111111111111");
        DisasterScienceActivity science = start(DisasterScienceActivity.class, null);
        ListView list = science.findViewById(R.id.list_disasterScience);
        await(() -> rows(list) == 8);
        EditText keys = science.findViewById(R.id.text_disasterScienceSearch);
        keys.setText("地面");
        TestSupport.imeAction(keys);
        await(() -> rows(list) == 3);
        tapRow(list, 2);
        Intent page = shadowOf(science).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("地灾科普信息", page.getStringExtra("title"));

        // The progress dialog is read through mLoadDataProgress's own mDialog field, so the test
        // can check it after the failure.
        Dialog circle = (Dialog) field(field(science, "mLoadDataProgress"), "mDialog");
        TestSupport.offline(true);
        TestSupport.imeAction(keys);
        await(() -> ShadowToast.showedToast("网络连接失败，请稍后重试"));
        TestSupport.offline(false);
        // A failed search must close the progress dialog.
        assertFalse(circle.isShowing());
        TestSupport.closeBeforeReply(Robolectric.buildActivity(DisasterScienceActivity.class).create());
    }

    /**
     * DownloadActivity extends HelpActivity, so both are checked through this helper.
     */
    private static HelpActivity showsPage(Class<? extends HelpActivity> screen, String title, String path) throws Exception {
        HelpActivity page = start(screen, null);
        assertEquals(title, text(page, R.id.text_webviewHead));
        assertEquals(ConstantDefine.SERVICE_ROOT + path, shadowOf((WebView) page.findViewById(R.id.webview_web)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void helpShowsTheHelpPage() throws Exception {
        showsPage(HelpActivity.class, "避险知识", "files/pages/help.html");
    }

    @Test
    public void downloadShowsTheDownloadPageAndHandsTheDownloadToTheSystem() throws Exception {
        HelpActivity page = showsPage(DownloadActivity.class, "下载", "files/pages/download.html");
        String apk = ConstantDefine.SERVICE_ROOT + "files/update/alarmsearch.apk";
        // The web view's download listener is called directly, as a link to the APK would trigger
        // it.
        shadowOf((WebView) page.findViewById(R.id.webview_web)).getDownloadListener()
                .onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + apk, download.getAction() + " " + download.getDataString());
    }

    @Test
    public void aboutShowsRegionNamesAndPickingARegionReloadsMain() throws Exception {
        MainActivity main = startMain();
        IntentForResult opened = menu(main, R.id.textview_menu8);
        AboutUsActivity about = start(AboutUsActivity.class, opened.intent);
        assertEquals("金汀地质灾害气象预警查询系统", text(about, R.id.text_aboutUsSystemName));
        assertEquals("金汀地灾预警", text(about, R.id.text_aboutUsShortSystemName));
        // One or more spaces separate the two parts of the label.
        assertTrue(text(about, R.id.text_aboutUsGuestName).matches("金汀自然资源主管部门 +制作演示"));
        assertEquals("地质灾害预警技术支持组    技术支持", text(about, R.id.text_aboutUsCompanyName));
        assertEquals("软件版本：4.0.2107.2012", text(about, R.id.text_aboutver));

        about.findViewById(R.id.imageview_aboutUs).performClick();
        IntentForResult pick = shadowOf(about).getNextStartedActivityForResult();
        SelectRegionActivity picker = start(SelectRegionActivity.class, pick.intent);
        // The picker's region11 button selects Guangdong, 440000000000.
        picker.findViewById(R.id.button_region11).performClick();
        picker.findViewById(R.id.button_select).performClick();
        shadowOf(about).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(about.isFinishing());
        assertEquals(222, shadowOf(about).getResultCode());
        // The about screen's result code 222 is handed to main, which stores the new region and
        // reloads.
        shadowOf(main).receiveResult(opened.intent, 222, shadowOf(about).getResultIntent());
        assertEquals("440000000000", SharedPreferConfig.GetUserRegionID(main));
        assertEquals("广东省地质灾害预警", text(main, R.id.textview_title));
        GraphicsLayer typhoons = (GraphicsLayer) field(main, "mTyphoonPathPointLayer");
        GraphicsLayer polygons = (GraphicsLayer) field(main, "mAlarmRegionLayer");
        // The new region has no alarm in force, so main toasts and draws no polygons, but typhoon
        // path points are present.
        await(() -> ShadowToast.showedToast("目前未发布地质灾害气象风险预警信息")
                && typhoons.getGraphicIDs().length > 0 && polygons.getGraphicIDs().length == 0);

        // A new about screen reads the stored region and shows Guangdong's supplier text.
        AboutUsActivity guangdong = start(AboutUsActivity.class, null);
        assertEquals("广东省自然资源主管部门    提供信息", text(guangdong, R.id.text_aboutUsGuestName));
    }

    @Test
    public void webViewLoadsUrlOrHtmlAndAnswersJsAndBack() {
        // Url is empty and HtmlData is set, so the page is loaded as HTML data with a base URL.
        WebViewActivity html = start(WebViewActivity.class, new Intent()
                .putExtra("Url", "").putExtra("HtmlData", "<p>防御指引</p>").putExtra("closeflag", "0"));
        ShadowWebView web2 = shadowOf((WebView) html.findViewById(R.id.webview_web));
        assertTrue(web2.getLastLoadDataWithBaseURL().data.contains("<p>防御指引</p>"));

        String url = ConstantDefine.SERVICE_ROOT + "files/pages/article.html";
        WebViewActivity page = start(WebViewActivity.class, new Intent()
                .putExtra("Url", url).putExtra("closeflag", "1"));
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview_web));
        assertEquals(url, web.getLastLoadedUrl());
        ((WebViewActivity.WebJsInteration) web.getJavascriptInterface("app")).ShowHint("已提交");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // closeflag "1": Back finishes the screen directly.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // closeflag "0": Back calls the page's clickKeyBack function instead, and the screen stays
        // open until the page calls CloseWindow.
        html.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(html.isFinishing());
        assertEquals("javascript:clickKeyBack()", web2.getLastLoadedUrl());
        ((WebViewActivity.WebJsInteration) web2.getJavascriptInterface("app")).CloseWindow();
        assertTrue(html.isFinishing());
    }

    @Test
    public void loadGuestFillsAKnownRegionAndRefusesAnUnknownOne() {
        assertTrue(LoadGuestConfigs.loadGuest("440100000000"));
        assertEquals("440100000000", GuestInfoDefine.regionID);
        assertEquals(ConstantDefine.SERVICE_ROOT + "region/440100000000/", GuestInfoDefine.RESTFULSERVICE_URL);
        assertEquals("广州市地质灾害预警", GuestInfoDefine.systemName);
        // An unknown region returns false and leaves the settings of the last known region in
        // place.
        assertFalse(LoadGuestConfigs.loadGuest("999999999999"));
        assertEquals("440100000000", GuestInfoDefine.regionID);
    }

    @Test
    public void isOver12HourceFromTwelveHoursOn() {
        AppFunction f = new AppFunction(RuntimeEnvironment.getApplication());
        // The first time must be at least 12 hours after the second. 08:00 against 20:00 the day
        // before is exactly 12 hours and gives true; one second less gives false.
        assertTrue(f.IsOver12Hource("2026-12-17 08:00:00", "2026-12-16 20:00:00"));
        assertFalse(f.IsOver12Hource("2026-12-17 07:59:59", "2026-12-16 20:00:00"));
        // Reversed order gives false, and so does a date without a time part.
        assertFalse(f.IsOver12Hource("2026-12-16 20:00:00", "2026-12-17 08:00:00"));
        assertFalse(f.IsOver12Hource("2026-12-17", "2026-12-16 20:00:00"));
    }
}
