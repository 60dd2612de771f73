/*
 * Displays one alarm sheet read from the shared ConstantDefine._transJSONObject, which must be
 * filled before this activity starts because nothing here loads it. Its AlarmAttrInfo string is
 * parsed for the publish time, a valid period built from the begin and end timestamps, and a state
 * flag that picks the valid or history image. The AlarmInfoSheetRows array is then split by Grade
 * 1 to 4 into four list views. Each list ends with a defense-guide row, or holds a single none row
 * if that grade has no entries.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AppFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmSheetInfoActivity extends AppCompatActivity {

    /**
     * Created at field initialization with this activity as its argument, before onCreate runs;
     * released in onDestroy.
     */
    AppFunction mAppFunction = new AppFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_alarm_sheet_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置成竖屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制状态栏背景
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));//状态栏颜色
        }

        Button button_close = (Button) findViewById(R.id.button_close);
        button_close.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        try {
            // AlarmAttrInfo is stored as JSON text, so it is read with getString and parsed into
            // its own object rather than fetched with getJSONObject.
            String strAlarmAttrInfo = ConstantDefine._transJSONObject.getString("AlarmAttrInfo").toString();
            JSONObject AlarmAttrInfoobj = new JSONObject(strAlarmAttrInfo);

            //设置预警发布时间
            TextView text_alarmPublishTime = (TextView) findViewById(R.id.text_alarmPublishTime);
            text_alarmPublishTime.setText("发布时间:" + AlarmAttrInfoobj.getString("PTime").toString());

            //设置预警生失效时间
            String strBeginTime = AlarmAttrInfoobj.getString("BTime").toString().substring(5, 7) + "月" +
                    AlarmAttrInfoobj.getString("BTime").toString().substring(8, 10) + "日" +
                    AlarmAttrInfoobj.getString("BTime").toString().substring(11, 13) + "时";
            // Like the begin time above, takes characters 5-6, 8-9 and 11-12 as month, day and
            // hour, which assumes a yyyy-MM-dd HH layout. A value shorter than 13 characters
            // throws StringIndexOutOfBoundsException, caught below, so the period text and every
            // view after it stay unset.
            String strEndTime = AlarmAttrInfoobj.getString("ETime").toString().substring(5, 7) + "月" +
                    AlarmAttrInfoobj.getString("ETime").toString().substring(8, 10) + "日" +
                    AlarmAttrInfoobj.getString("ETime").toString().substring(11, 13) + "时";
            String strAlarmPeriodTime = "预警时段:" + strBeginTime + "-" + strEndTime;
            TextView text_alarmVaildTime = (TextView) findViewById(R.id.text_alarmVaildTime);
            text_alarmVaildTime.setText(strAlarmPeriodTime);

            //设置预警是否生失效标志
            ImageView imageview_alarmVaild = (ImageView) findViewById(R.id.image_alarmVaild);
            // Only a trimmed StateCode of exactly "1" counts as in effect; any other value,
            // including empty, shows the history image.
            if (AlarmAttrInfoobj.getString("StateCode").toString().trim().equals("1"))
                imageview_alarmVaild.setImageResource(R.drawable.alarmvaild);
            else
                imageview_alarmVaild.setImageResource(R.drawable.alarmhistory);

            JSONArray AlarmInfoSheetRows = ConstantDefine._transJSONObject.getJSONArray("AlarmInfoSheetRows");


            // _Grade 0..3 maps to row Grade 1..4 and to listview_alarm_grade1..4, so rows whose
            // Grade falls outside 1..4 never appear. The whole array is rescanned for each grade,
            // and a row without an integer Grade throws.
            for (int _Grade = 0; _Grade < 4; _Grade++) {
                List<Map<String, Object>> listregion = new ArrayList<Map<String, Object>>();
                for (int idx = 0; idx < AlarmInfoSheetRows.length(); idx++) {
                    JSONObject AlarmInfoSheetRow = AlarmInfoSheetRows.getJSONObject(idx);
                    if (AlarmInfoSheetRow.getInt("Grade") == _Grade + 1) {
                        // Detail text is indented by seven spaces per character of ParentRegion,
                        // with a minimum of one unit. A three-character parent gives 21 spaces; an
                        // empty one gives 7.
                        int _nParentRegionLength = AlarmInfoSheetRow.getString("ParentRegion").length() < 1 ? 1 : AlarmInfoSheetRow.getString("ParentRegion").length();
                        String strBlank = "";
                        for (int nIdx = 0; nIdx < _nParentRegionLength; nIdx++)
                            strBlank = strBlank + "       ";
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("parent", "        " + AlarmInfoSheetRow.getString("ParentRegion"));
                        map.put("detail", strBlank + AlarmInfoSheetRow.getString("SheetDetial"));
                        listregion.add(map);
                    }
                }
                // A grade that has rows gets a trailing defense-guide row from alarmDefineGuide at
                // the same index, so that array needs at least four entries. A grade without rows
                // gets a single none row instead, so every list view holds at least one item.
                if (listregion.size() > 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("parent", "        防御指引：");
                    map.put("detail", "                           " + GuestInfoDefine.alarmDefineGuide[_Grade]);
                    listregion.add(map);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("parent", "        无");
                    map.put("detail", "");
                    listregion.add(map);
                }
                if (_Grade == 0) {
                    // The four branches differ only in the target ListView. Each adapter binds the
                    // parent and detail keys to the two text views of item_alarmregioninfo, and
                    // the list view, the display width and 1 are then passed to SetListViewHeight.
                    SimpleAdapter adapterregion = new SimpleAdapter(AlarmSheetInfoActivity.this, listregion, R.layout.item_alarmregioninfo, new String[]{"parent", "detail"}, new int[]{R.id.textview_alarm_parentregion, R.id.textview_alarm_detailregion});
                    ListView listview_alarm_grade1 = (ListView) findViewById(R.id.listview_alarm_grade1);
                    listview_alarm_grade1.setAdapter(adapterregion);

                    mAppFunction.SetListViewHeight(listview_alarm_grade1, getWindowManager().getDefaultDisplay().getWidth(), 1);
                } else if (_Grade == 1) {
                    SimpleAdapter adapterregion = new SimpleAdapter(AlarmSheetInfoActivity.this, listregion, R.layout.item_alarmregioninfo, new String[]{"parent", "detail"}, new int[]{R.id.textview_alarm_parentregion, R.id.textview_alarm_detailregion});
                    ListView listview_alarm_grade2 = (ListView) findViewById(R.id.listview_alarm_grade2);
                    listview_alarm_grade2.setAdapter(adapterregion);

                    mAppFunction.SetListViewHeight(listview_alarm_grade2, getWindowManager().getDefaultDisplay().getWidth(), 1);
                } else if (_Grade == 2) {
                    SimpleAdapter adapterregion = new SimpleAdapter(AlarmSheetInfoActivity.this, listregion, R.layout.item_alarmregioninfo, new String[]{"parent", "detail"}, new int[]{R.id.textview_alarm_parentregion, R.id.textview_alarm_detailregion});
                    ListView listview_alarm_grade3 = (ListView) findViewById(R.id.listview_alarm_grade3);
                    listview_alarm_grade3.setAdapter(adapterregion);

                    mAppFunction.SetListViewHeight(listview_alarm_grade3, getWindowManager().getDefaultDisplay().getWidth(), 1);
                } else if (_Grade == 3) {
                    SimpleAdapter adapterregion = new SimpleAdapter(AlarmSheetInfoActivity.this, listregion, R.layout.item_alarmregioninfo, new String[]{"parent", "detail"}, new int[]{R.id.textview_alarm_parentregion, R.id.textview_alarm_detailregion});
                    ListView listview_alarm_grade4 = (ListView) findViewById(R.id.listview_alarm_grade4);
                    listview_alarm_grade4.setAdapter(adapterregion);

                    mAppFunction.SetListViewHeight(listview_alarm_grade4, getWindowManager().getDefaultDisplay().getWidth(), 1);
                }
            }

        } catch (Exception e) {
            // One catch covers the whole block, so the first failing field stops the remaining
            // views from being filled but leaves the screen open.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the AppFunction reference, which was built with this activity, once the activity
        // is destroyed.
        mAppFunction = null;
    }
}
