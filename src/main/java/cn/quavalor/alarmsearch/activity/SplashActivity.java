/*
 * Shows a full-screen portrait splash, then a worker thread waits two seconds, finishes the splash
 * and starts MainActivity. The static _instance holds the most recently created splash. A thread
 * whose own instance has been replaced or is finishing exits without starting MainActivity.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.quavalor.alarmsearch.R;

public class SplashActivity extends AppCompatActivity {

    public static SplashActivity _instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉状态栏
        getSupportActionBar().hide();
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏

        _instance = this;

        // 开启线程自动关闭启动页
        new Thread(new CloseSplashThread()).start();

    }

    /**
     * 在子线程中休眠2秒钟，然后结束启动页
     */
    private class CloseSplashThread implements Runnable {
        @Override
        public void run() {

            // An interrupted sleep is ignored, so the delay may end early.
            try { Thread.sleep(2000); } catch (Exception e) { }

            // 启动页已被重建或已退出时不再打开首页
            if (_instance != SplashActivity.this || isFinishing()) return;

            // 结束当前的Activity实例
            _instance.finish();

            // 打开首页Activity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivityForResult(intent, 19);
        }
    }
}
