/*
 * Shows a portrait about screen whose text views are filled from static GuestInfoDefine values,
 * with a return button that simply closes it. The publisher and technical-support names are padded
 * to equal length first. The guest-name line then gets a label suffix chosen by comparing
 * GuestInfoDefine.defaultRegionName against a fixed set of region names. Tapping the image opens
 * SelectRegionActivity for a result. When that reply carries the expected code, the chosen region
 * id is forwarded to this activity's caller and the screen closes.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.Intent;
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
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;

public class AboutUsActivity extends AppCompatActivity {

    /**
     * Serves as the request code when launching SelectRegionActivity and also as the result code
     * that activity must return; onActivityResult acts only when both equal 111.
     */
    private final int mReturnSelectRegionCodeForStart = 111;
    /**
     * Result code set when relaying a region selection back to the activity that started this one.
     */
    private final int mReturnSelectRegionCodeForAbout = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        setContentView(R.layout.activity_aboutus);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置成竖屏显示

        // setStatusBarColor exists only from API 21 (Lollipop), and the window must draw system
        // bar backgrounds for the color to take effect, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//由窗口绘制状态栏背景
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));//状态栏颜色
        }

        Button button_aboutUsReturn = (Button) findViewById(R.id.button_aboutUsReturn);
        button_aboutUsReturn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives the default canceled
                // result.
                finish();
            }
        });

        ImageView imageview_aboutUs = (ImageView) findViewById(R.id.imageview_aboutUs);
        imageview_aboutUs.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, SelectRegionActivity.class);
                // The reply comes back through onActivityResult with request code
                // mReturnSelectRegionCodeForStart.
                AboutUsActivity.this.startActivityForResult(intent, mReturnSelectRegionCodeForStart);
            }
        });

        TextView text_aboutUsSystemName = (TextView) findViewById(R.id.text_aboutUsSystemName);
        text_aboutUsSystemName.setText(GuestInfoDefine.aboutSystemName);

        TextView text_aboutUsShortSystemName = (TextView) findViewById(R.id.text_aboutUsShortSystemName);
        text_aboutUsShortSystemName.setText(GuestInfoDefine.shortSystemName);

        String infoPublishName = GuestInfoDefine.infoPublishName;
        String technicalSupport = GuestInfoDefine.technicalSupport;

        // Pads the shorter of the two names with trailing spaces up to the longer one's character
        // count, so the label suffixes appended later follow strings of equal length. Example:
        // lengths 6 and 4 give technicalSupport two extra spaces; equal lengths take the else
        // branch and add none.
        int InfoLen = infoPublishName.length();
        int TechLen = technicalSupport.length();
        //在较短的一方末尾补空格
        if (InfoLen > TechLen) {
            for (int i = 0; i < InfoLen - TechLen; i++)
                technicalSupport = technicalSupport + " ";
        } else {
            for (int i = 0; i < TechLen - InfoLen; i++)
                infoPublishName = infoPublishName + " ";
        }
        // Each check below compares against a different literal, so at most one can match. A match
        // sets the guest-name line to the padded publisher name, four spaces and a label that
        // varies by region: provides information, construction and operation, or production demo.
        // If defaultRegionName matches none of them, the view keeps the text given by the layout.
        if (GuestInfoDefine.defaultRegionName.equals("广东省")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("广州市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("珠海市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("韶关市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("河源市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("梅州市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("江门市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("肇庆市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }


        if (GuestInfoDefine.defaultRegionName.equals("清远市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("揭阳市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("云浮市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("山西省")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("贵港市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("柳州市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "提供信息");
        }

        if (GuestInfoDefine.defaultRegionName.equals("辽宁省")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("台山市")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("蓝田县")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("山阳县")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        if (GuestInfoDefine.defaultRegionName.equals("绥德县")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "建设运营");
        }

        // The only region that gets the production-demo suffix.
        if (GuestInfoDefine.defaultRegionName.equals("金汀")) {
            TextView text_aboutUsGuestName = (TextView) findViewById(R.id.text_aboutUsGuestName);
            text_aboutUsGuestName.setText(infoPublishName + "    " + "制作演示");
        }
        //技术支持单位
        TextView text_aboutUsCompanyName = (TextView) findViewById(R.id.text_aboutUsCompanyName);
        // Uses the padded technicalSupport and the same four-space gap, so this suffix starts at
        // the same character count as the guest-name suffix.
        text_aboutUsCompanyName.setText(technicalSupport + "    " + "技术支持");

        //版本
        TextView text_aboutver = (TextView) findViewById(R.id.text_aboutver);
        // The version text is a fixed literal here, not read from the package information.
        text_aboutver.setText("软件版本：4.0.2107.2012");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 111. The request code ties the reply to the region-picker launch, and
        // SelectRegionActivity must itself finish with result code 111 for the choice to be
        // accepted. Any other result, including a cancel, is ignored and this screen stays open.
        if (requestCode == mReturnSelectRegionCodeForStart && resultCode == mReturnSelectRegionCodeForStart) {
            String _getRegionid = data.getStringExtra("selectregionid");
            Intent intent = new Intent();
            // Forwards only the selectregionid extra under the same key. It then finishes, so
            // control returns straight to whoever started this screen, which sees result code 222.
            intent.putExtra("selectregionid", _getRegionid);
            setResult(mReturnSelectRegionCodeForAbout, intent);
            finish();
        }
    }
}
