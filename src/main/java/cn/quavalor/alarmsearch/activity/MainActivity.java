package cn.quavalor.alarmsearch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.LoadDataProgressByCircle;
import cn.quavalor.alarmsearch.app.LoadDataProgressByPercent;
import cn.quavalor.alarmsearch.app.RestfulServiceThread;
import cn.quavalor.alarmsearch.app.VerUpdate;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AMapLocationError;
import cn.quavalor.alarmsearch.func.AppFunction;
import cn.quavalor.alarmsearch.func.CommonFunction;
import cn.quavalor.alarmsearch.func.GuideToMap;
import cn.quavalor.alarmsearch.func.LoadGuestConfigs;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;
import cn.quavalor.alarmsearch.map.GaoDeMapLayer;
import cn.quavalor.alarmsearch.map.GaoDeMapLayerTypes;
import cn.quavalor.alarmsearch.util.FileUtil;
import cn.quavalor.alarmsearch.util.TransLoLaUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.esri.android.map.Callout;
import com.esri.android.map.CalloutStyle;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all map layers, fetched JSON and UI flags in instance fields. Worker threads started here
 * (loadMapData, the polygon and hazard drawing threads) add graphics to the layers, while the main
 * looper runs the handler, the listeners and the callouts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Message.what codes for mHandler. mSetMapCustomFullOperate is posted locally with a list of
     * projected points to fit the view. GetInterfaceData hands the others to RestfulServiceThread
     * together with mHandler, and handleMessage picks its branch by comparing msg.what with them.
     * A new request type needs its own distinct value here and a matching branch in handleMessage.
     */
    final private int mSetMapCustomFullOperate = 1;
    final private int mGetNewAlarmInfoOperate = 5;
    final private int mGetAlarmAttrInfoOperate = 10;
    final private int mGetAlarmPolygonOperate = 20;
    final private int mGetDisasterPointListOperate = 30;
    final private int mGetDisasterPointSmallImgOperate = 40;
    final private int mGetDisasterPointLargeImgOperate = 50;
    final private int mGetTyphoonPathOperate = 60;
    final private int mGetEmergencyShelterListOperate = 70;
    final private int mGetEmergencyShelterMediaOperate = 80;
    final private int mGetServerTimeOperate = 90;
    final private int mGetCurrentAlarmOperate = 100;
    /**
     * Request and result code for HistorySearchActivity, compared only in onActivityResult. The
     * same value 100 is mGetCurrentAlarmOperate, but that one is only matched as a Message.what
     * inside mHandler, so the two uses never meet. The picker must return this same code as its
     * result for the chosen alarm to load.
     */
    final private int mReturnSelectAlarmCode = 100;
    /**
     * Region-picker codes. 111 marks the first-run pick from onCreate (and its retry), where
     * cancelling closes this activity. 222 marks a region change started from AboutUsActivity. In
     * both cases the result code must equal the request code for the new region to be applied.
     */
    final private int mReturnSelectRegionCodeForStart = 111;

    final private int mReturnSelectRegionCodeForAbout = 222;

    /**
     * Set to null in onDestroy; onResume and onPause check for null before pausing or resuming it.
     */
    private MapView mMapView = null;

    /**
     * Traffic overlay, kept at layer index 1 for the life of the activity.
     * onSwitchMapTypeClickListener replaces only index 0 and shows this layer for map type 3
     * alone.
     */
    private GaoDeMapLayer mTrafficLayer;
    /**
     * WGS84 reference, used as the source of every GeometryEngine.project call in this class. It
     * turns longitude/latitude degrees into points in the map view's own spatial reference.
     */
    private SpatialReference mSpatialRef;

    /**
     * onCreate appends the graphics layers after the two tile layers in this order: boundary,
     * alarm regions, typhoon areas, typhoon lines, typhoon points, hazard range rings, shelters,
     * hazard points, location flag. A later layer draws above an earlier one, so hazard markers
     * and the location flag sit on top of the area fills.
     */
    private GraphicsLayer mRegionBoundaryLayer;
    private GraphicsLayer mAlarmRegionLayer;
    private GraphicsLayer mTyphoonPathPointLayer;
    private GraphicsLayer mTyphoonPathLineLayer;
    private GraphicsLayer mTyphoonPathPolyonLayer;
    private GraphicsLayer mAlarmDisasterLayer;
    private GraphicsLayer mDisasterRangeLayer;
    private GraphicsLayer mEmergencyShelterLayer;
    private GraphicsLayer mLocationFlagLayer;

    /**
     * The map view's single callout, reused by the hazard, shelter and typhoon popups.
     * onSingleTap, the hazard toggle and a region change hide it before new content replaces it.
     */
    private Callout mCurrentCallout;
    /**
     * Attributes of the last tapped hazard point or shelter. The small-image and shelter-media
     * replies read GNo or ID from this field and fill the callout with it, so a new tap changes
     * what any reply still on its way will show.
     */
    private JSONObject mJSONObject;
    /**
     * TyphoonPathRows from the latest typhoon reply. The typhoon button and locateTyphoonPath read
     * names and positions from it. It is null until a reply has been parsed, and loadAlarmInfo
     * resets it to null.
     */
    private JSONArray mTyphoonPathJSONArray = null;
    /**
     * The whole alarm-attribute reply. Null means no alarm is loaded: the alarm-sheet button then
     * shows the no-alarm toast, and the publish-unit popup leaves the alarm times blank.
     */
    private JSONObject mAlarmInfoJSONObject = null;
    /**
     * Hazard-point list of the current alarm. The visibility toggle draws from it once and then
     * sets it to null, so later toggles only show or hide the markers already on the layer.
     */
    private JSONObject mAlarmDisasterJSONObject = null;
    private Button mTyphoonPath;
    private JSONArray mEmergencyShelterPicJsonArray;
    private JSONArray mDisasterPointSmallPicJsonArray;
    private JSONArray mEmergencyShelterList = null;

    /**
     * Search radius in metres for shelters shown near a hazard point: 10000
     * means 10 km.
     */
    private double mDisplayEmergencyDistince = 10000;

    /**
     * Whether hazard markers are shown. onSingleTap hit-tests hazard markers only while this is
     * true, and every new load resets it to false.
     */
    private Boolean mAlarmDisasterVisable = false;
    /**
     * Base-map style. Each switch click cycles it through 1 (vector), 2 (image) and 3 (image plus
     * traffic).
     */
    private int mMapType = 1;
    /**
     * 0 means the configured region box, 1 means the extent of the drawn alarm polygons; each
     * zoom-button click flips it.
     */
    private int mZoomFullType = 0;
    /**
     * The last dialog opened by popuDialogMsg or popuRightDialogMsg, kept so that buttons inside
     * it can dismiss it.
     */
    private Dialog mPopuDialog = null;
    /**
     * Non-null while a child screen started from here is open. The menu and popup launchers check
     * it and show a busy toast instead of starting a second screen, and onActivityResult sets it
     * back to null when any child returns.
     */
    private Intent mIntent = null;

    //图片
    ListView mDisasterImg = null;
    RelativeLayout mDisasterDetail = null;
    ImageView mIvUpDetail = null;
    /**
     * Completion flags for thumbnail downloads. Download threads set them, and the row-building
     * loops in loadGeoSmallImg and showEmergencyShelterInfo poll them; each loop resets them
     * before starting a row.
     */
    private Boolean mGetSmallPic1 = false;
    private Boolean mGetSmallPic2 = false;
    /**
     * Position of the tapped thumbnail, counted across all images of the feature and passed to
     * ViewPagerActivity as "index".
     */
    private int mClickImgIndex = 0;
    private Boolean mIsLoadFinishLargetImg = false;


    //构造函数（初始化实例)
    AppFunction mAppFunction = new AppFunction(this);
    GuideToMap mGuideToMap = new GuideToMap();
    FileUtil mFileUtil = new FileUtil(this);

    //加载进度条1
    private LoadDataProgressByCircle mLoadDataProgressByCircle;
    //加载进度条2
    private LoadDataProgressByPercent mLoadDataProgressByPercent;

    //定位设置
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * True until the first location result arrives; that first result, from onCreate, only stores
     * coordinates. onLocatePosClickListener sets it false, so the result it asks for also draws
     * the location flag and zooms to it.
     */
    private Boolean mIsGetLocation = true;

    /**
     * Builds the map and overlays, wires the buttons, asks for permissions and starts a one-shot
     * location request before anything needs a position. It then either loads the saved region's
     * data or opens SelectRegionActivity, whose answer comes back through onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        //加载数据进度条
        mLoadDataProgressByCircle = new LoadDataProgressByCircle(this, this);
        // Two progress styles: the circle covers network waits, and the percent bar covers long
        // drawing loops on worker threads (alarm polygons, more than 30 hazard markers).
        mLoadDataProgressByPercent = new LoadDataProgressByPercent(this, this);

        mMapView = (MapView) findViewById(R.id.map);
        //地图背景
        mMapView.setMapBackground(Color.WHITE, Color.WHITE, 0, 0);
        //最小比例尺
        mMapView.setMinScale(175305934.1012472d);
        //允许地图环绕显示
        mMapView.enableWrapAround(true);
        //添加地图监听事件
        mMapView.setOnSingleTapListener(onSingleTapListener);

        // Coordinates in the service data and the boundary assets are longitude/latitude degrees
        // in this reference until they are converted and projected.
        mSpatialRef = SpatialReference.create(SpatialReference.WKID_WGS84);

        ArcGISRuntime.setClientId("YOUR_ARCGIS_CLIENT_ID");

        //创建矢量图层
        GaoDeMapLayer layer = new GaoDeMapLayer(GaoDeMapLayerTypes.VECTOR_MAPABC_MAP);
        //向MapView中添加地图内容
        mMapView.addLayer(layer, 0);

        // Index 0 holds the base map and index 1 this traffic layer, so the switch listener can
        // replace index 0 alone. The layer starts hidden because type 1 shows no traffic.
        mTrafficLayer = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPTRAFFIC_MAP);
        mTrafficLayer.setVisible(false);
        mMapView.addLayer(mTrafficLayer, 1);

        //行政区边界
        mRegionBoundaryLayer = new GraphicsLayer();
        mMapView.addLayer(mRegionBoundaryLayer);

        //地质灾害预警区域
        mAlarmRegionLayer = new GraphicsLayer();
        mMapView.addLayer(mAlarmRegionLayer);
        //台风影响区域
        mTyphoonPathPolyonLayer = new GraphicsLayer();
        mMapView.addLayer(mTyphoonPathPolyonLayer);
        //台风路径
        mTyphoonPathLineLayer = new GraphicsLayer();
        mMapView.addLayer(mTyphoonPathLineLayer);
        //台风点
        mTyphoonPathPointLayer = new GraphicsLayer();
        mMapView.addLayer(mTyphoonPathPointLayer);
        //隐患点范围
        mDisasterRangeLayer = new GraphicsLayer();
        mMapView.addLayer(mDisasterRangeLayer);
        //应急避难所
        mEmergencyShelterLayer = new GraphicsLayer();
        mMapView.addLayer(mEmergencyShelterLayer);
        //隐患点（最终）
        mAlarmDisasterLayer = new GraphicsLayer();
        mMapView.addLayer(mAlarmDisasterLayer);
        //当前位置标志层
        mLocationFlagLayer = new GraphicsLayer();
        mMapView.addLayer(mLocationFlagLayer);

        //读取报警发布单位信息
        Button btPublishUnit = (Button) findViewById(R.id.button_popuPublishUnit);
        btPublishUnit.setOnClickListener(onPopuPublishUnitClickListener);
        Button btAlarmWord = (Button) findViewById(R.id.button_popuAlarmWord);
        btAlarmWord.setOnClickListener(onPopuAlarmWordClickListener);
        Button btVisableDisaster =  (Button)findViewById(R.id.button_visableDisaster);
        btVisableDisaster.setOnClickListener(onVisableDisasterClickListener);
        //切换图样
        Button swichMapType = (Button)findViewById(R.id.button_switchMapType);
        swichMapType.setOnClickListener(onSwitchMapTypeClickListener);
        //切换全图样
        Button swichFullMap = (Button)findViewById(R.id.button_switchFullMap);
        swichFullMap.setOnClickListener(onSwitchFullMapClickListener);
        //当前位置
        Button locatePos = (Button)findViewById(R.id.button_locatePos);
        locatePos.setOnClickListener(onLocatePosClickListener);
        //刷新数据
        Button refresh = (Button)findViewById(R.id.button_refresh);
        refresh.setOnClickListener(onRefreshClickListener);
        //功能菜单
        Button menu = (Button)findViewById(R.id.button_menu);
        menu.setOnClickListener(onMenuClickListener);
        //台风路径
        mTyphoonPath = (Button)findViewById(R.id.button_typhoonpath);
        mTyphoonPath.setOnClickListener(onTyphoonPathClickListener);

        //提示
        TextView mapcheckver = (TextView)findViewById(R.id.textview_mapcheckver);
        mapcheckver.setText("审图号："+ GuestInfoDefine.mapCheckVer);

        //请求用户权限
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.SYSTEM_ALERT_WINDOW,                    //允许悬浮窗口
                        Manifest.permission.REQUEST_INSTALL_PACKAGES,               //提示安装应用程序
                        Manifest.permission.ACCESS_FINE_LOCATION,                   //精确定位
                        Manifest.permission.ACCESS_COARSE_LOCATION                  //模糊定位

                }, 1);

        // One-shot, high-accuracy location request. The result goes to mAMapLocationListener,
        // which stores positive coordinates in ConstantDefine for the distance labels and the
        // current-position alarm query.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(mAMapLocationListener);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位
        mLocationOption.setOnceLocation(true);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

        //设备信息设置（设备码）
        ConstantDefine._deviceID = CommonFunction.getDeviceUniqueID(this);

        //加载用户区域配置
        String regionID = SharedPreferConfig.GetUserRegionID(this);
        // A stored region ID is used only when it has exactly 12 characters and its configuration
        // loads. Any other value, such as no saved region, sends the user to the region picker
        // with the first-run code.
        if (regionID.length() == 12 && LoadGuestConfigs.loadGuest(regionID) == true) {

            VerUpdate verUpdate = new VerUpdate();
            verUpdate.Run(this);

            //5秒后查询当前位置的预警等级
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 5 s so that the location request started above can answer. If no
                        // positive coordinates are stored by then, the current-position alarm
                        // query is skipped.
                        Thread.sleep(5000);
                        if(ConstantDefine._longitude>0 && ConstantDefine._latitude>0) {
                            // The reply carries an alarm number, which the mGetCurrentAlarmOperate
                            // branch turns into a notification that is removed 5 s later.
                            GetInterfaceData(mGetCurrentAlarmOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETCURRENTPOSALARMGRADE, CommonFunction.EncryptLoginID(),ConstantDefine._longitude,ConstantDefine._latitude));
                        }
                    }catch(Exception ex){}
                }
            }).start();

            //加载地图数据
            loadMapData();
        } else {
            Intent intent = new Intent(this, SelectRegionActivity.class);
            startActivityForResult(intent, mReturnSelectRegionCodeForStart);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared whenever any child returns, so the launch guards in the menus and popups accept
        // the next tap.
        mIntent = null;
        if(requestCode==mReturnSelectAlarmCode && resultCode==mReturnSelectAlarmCode)
        {
            // Alarm number picked in HistorySearchActivity, or 0 when the extra is missing;
            // loadAlarmInfo then replaces the alarm on screen.
            int no = data.getIntExtra("alarmno", 0);
            loadAlarmInfo(no);
        }
        else if((requestCode==mReturnSelectRegionCodeForStart && resultCode==mReturnSelectRegionCodeForStart)  || (requestCode==mReturnSelectRegionCodeForAbout && resultCode==mReturnSelectRegionCodeForAbout)) {
            String regionID = data.getStringExtra("selectregionid");
            // The picked region replaces the current one only if its configuration loads. The
            // cached shelter JSON is reset to "{}" and its save date to a far-past value, so the
            // age check in loadMapData rejects the cache and fetches the new region's shelters.
            if (LoadGuestConfigs.loadGuest(regionID) == true) {
                SharedPreferConfig.SetUserRegionID(this, regionID);
                SharedPreferConfig.SetEmergencyJsonString(this, "{}");
                SharedPreferConfig.SetEmergencySaveDate(this, "1900-01-01 00:00:00");

                // Drops every object and graphic bound to the old region (alarm, hazard points,
                // rings, shelters, boundary) before loadMapData draws the new one. Typhoon layers
                // stay here; the new-alarm reply clears them.
                mJSONObject = null;
                mAlarmInfoJSONObject = null;
                mAlarmDisasterJSONObject = null;
                mEmergencyShelterList = null;
                mAlarmRegionLayer.removeAll();
                mAlarmDisasterLayer.removeAll();
                mDisasterRangeLayer.removeAll();
                mEmergencyShelterLayer.removeAll();
                mRegionBoundaryLayer.removeAll();
                if (mCurrentCallout != null) {
                    mCurrentCallout.hide();
                }

                //加载地图数据
                loadMapData();
            } else {
                // The picked region's configuration failed to load, so the picker opens again with
                // the first-run code, and cancelling it now closes the activity.
                Intent intent = new Intent(this, SelectRegionActivity.class);
                this.startActivityForResult(intent, mReturnSelectRegionCodeForStart);
            }
        }else if(requestCode==mReturnSelectRegionCodeForStart && resultCode != mReturnSelectRegionCodeForStart) {
            // The first-run picker returned no region and none is usable, so the activity closes.
            finish();
        }
    }

    /**
     * Sets most references to null and destroys the location client.
     * ConstantDefine._transJSONObject is a static hand-off to AlarmSheetInfoActivity; clearing it
     * stops the last alarm JSON from being held after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView = null;

        ConstantDefine._transJSONObject = null;

        mTrafficLayer = null;
        mSpatialRef = null;
        mRegionBoundaryLayer = null;
        mAlarmRegionLayer = null;
        mAlarmDisasterLayer = null;
        mEmergencyShelterLayer = null;
        mDisasterRangeLayer = null;
        mTyphoonPathPointLayer = null;
        mTyphoonPathLineLayer = null;
        mTyphoonPathPolyonLayer = null;
        mLocationFlagLayer = null;
        mCurrentCallout = null;
        mJSONObject = null;
        mTyphoonPathJSONArray = null;
        mAlarmInfoJSONObject = null;
        mAlarmDisasterJSONObject = null;
        mTyphoonPath = null;
        mEmergencyShelterPicJsonArray = null;
        mDisasterPointSmallPicJsonArray = null;

        mAppFunction = null;
        mGuideToMap = null;
        mFileUtil = null;

        mEmergencyShelterList = null;

        if(mlocationClient!=null)
        {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMapView != null) {
            mMapView.unpause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.pause();
        }
    }

    /**
     * Back is consumed here and passed to exitByDoubleClick; every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitByDoubleClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // =======================================方法函数===========================================

    //加载地图数据
    private void loadMapData() {
        // Shows the circle progress, resets the hazard toggle and sets the title. A worker thread
        // then queues a fit to the region box, requests the newest alarm and server time, restores
        // or requests shelters, and draws region boundaries. The progress is closed by the
        // new-alarm branch or by the polygon branch after loadAlarmInfo; it is closed here only
        // when the outer try fails.
        mLoadDataProgressByCircle.showProgress("正在获取数据，请稍候");

        // Hazard markers are drawn only after the user toggles them on, so each load starts with
        // the button icon and the flag in the hidden state.
        Button btVisableDisaster =  (Button)findViewById(R.id.button_visableDisaster);
        btVisableDisaster .setBackground(getDrawable(R.drawable.novisabledisaster));
        mAlarmDisasterVisable = false;

        //读取区域名称
        TextView tv= (TextView)findViewById(R.id.textview_title);
        tv.setText(GuestInfoDefine.systemName);

        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);

                    ArrayList<Point> listlalo = new ArrayList<>();

                    // defaultLoLa holds longitudes at 0 and 2 and latitudes at 1 and 3. The four
                    // corners are projected here and posted to mHandler, which fits the map to
                    // their bounding box on the main looper; fullMapExtent builds the same box
                    // directly.
                    Point pt1=(Point)GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference());
                    listlalo.add(pt1);

                    Point pt2=(Point)GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference());
                    listlalo.add(pt2);

                    Point pt3=(Point)GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference());
                    listlalo.add(pt3);

                    Point pt4=(Point)GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference());
                    listlalo.add(pt4);

                    Message m = mHandler.obtainMessage();
                    m.what = mSetMapCustomFullOperate;
                    m.obj = listlalo;
                    m.arg1=0;
                    mHandler.sendMessage(m);

                    // The reply arrives as mGetNewAlarmInfoOperate. A non-empty object loads that
                    // alarm, and an empty one falls back to showing typhoon paths.
                    GetInterfaceData(mGetNewAlarmInfoOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETNEWALARMINFO_FUNC_URL, CommonFunction.EncryptLoginID()));

                    //获取服务器时间
                    GetInterfaceData(mGetServerTimeOperate, GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETSERVERTIME_FUNC_URL);

                    //加载最新的应急避难所
                    try {
                        //获取本地应急避难所
                        String emergencySaveDate = SharedPreferConfig.GetEmergencySaveDate(MainActivity.this);
                        // Parses with the same pattern the shelter-list branch uses when it saves
                        // the date, so the two patterns must stay identical.
                        SimpleDateFormat myFmtYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date d1 = myFmtYYYYMMDDHHMMSS.parse(emergencySaveDate);
                        Date d2 = Calendar.getInstance().getTime();
                        long diff = d2.getTime() - d1.getTime();

                        // The cache is reused only when both age bounds hold, which makes
                        // 2678400000 ms the limit that decides. After a region change the save
                        // date is the far-past value, so diff is far above it and the cache is
                        // skipped. A malformed date, or cached JSON without EmergencyShelterRows,
                        // throws into the catch and also leaves the list null.
                        if (diff <= 32140800000L && diff <= 2678400000L) {
                            String emergencyJsonString = SharedPreferConfig.GetEmergencyJsonString(MainActivity.this);
                            JSONArray jsonArray = new JSONObject(emergencyJsonString).getJSONArray("EmergencyShelterRows");
                            // An empty cached array is not kept, so the list stays null and a
                            // fresh request follows below.
                            if(jsonArray.length()>0) {
                                mEmergencyShelterList = jsonArray;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The URL comes from the ConstantDefine template alone, without the
                    // RESTFULSERVICE_URL prefix the alarm calls use. The shelter-list branch
                    // stores the reply and caches it with the current time.
                    if (mEmergencyShelterList == null) {
                        String regionId = GuestInfoDefine.regionID;
                        GetInterfaceData(mGetEmergencyShelterListOperate, String.format(ConstantDefine.GETEMERGENCYSHELTERLIST_FUNC_URL, regionId));
                    }

                    //加载行政边界
                    try {
                        // Boundary asset format: rings are separated by '#', points by ';', and
                        // each point is "lon,lat". Example:
                        // "113.1,23.2;113.3,23.4#114.0,22.5;114.2,22.6" draws two dotted red
                        // polylines of two vertices each. A point that does not split into exactly
                        // two parts is skipped. A missing asset throws into the inner catch; the
                        // network requests above have already been sent by then.
                        GuestInfoDefine.regionBoundary= mFileUtil.readAssetsFileString("regionBoundary/" + GuestInfoDefine.regionID + ".Dat");
                        String []alarmRegionBoundaryRows=GuestInfoDefine.regionBoundary.split("#");
                        for (String s : alarmRegionBoundaryRows) {
                            String []ll = s.split(";");
                            Polyline ply = new Polyline();
                            for (int i1 = 0; i1 < ll.length; i1++) {
                                String [] sll=ll[i1].split(",");
                                if(sll.length==2) {
                                    double lo1=Double.valueOf(sll[0]);
                                    double la1=Double.valueOf(sll[1]);
                                    // gps84_To_Gcj02 takes latitude first. The code reads element
                                    // 1 of the result as x (longitude) and element 0 as y, the
                                    // same convention used for every converted point in this
                                    // class.
                                    double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(la1, lo1);
                                    Point pt = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                                    if (i1 == 0) {
                                        ply.startPath(pt);
                                    } else {
                                        ply.lineTo(pt);
                                    }
                                }
                            }
                            Graphic graphic=new Graphic(ply, new SimpleLineSymbol(Color.argb(255,255,0,0), 2,SimpleLineSymbol.STYLE.DOT));
                            mRegionBoundaryLayer.addGraphic(graphic);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    // Closes the circle progress only when setup itself failed; a successful run
                    // leaves it open for the handler.
                    if(mLoadDataProgressByCircle.isShow())
                    {
                        mLoadDataProgressByCircle.closeProgress();
                    }
                    ex.printStackTrace();
                }
            }
        }).start(); //开启子线程加载数据
    }

    //加载预警信息
    private void loadAlarmInfo(int alarmNo)
    {
        // Reuses a circle progress that is already open (from loadMapData or refresh) by changing
        // its text, instead of opening a second one.
        if(mLoadDataProgressByCircle.isShow())
        {
            mLoadDataProgressByCircle.setmDisplayText("正在获取数据，请稍候");
        }else
        {
            mLoadDataProgressByCircle.showProgress("正在获取数据，请稍候");
        }

        // Clears the previous alarm's polygons, hazard markers and JSON so that replies for the
        // new alarm don't mix with old data. The toggle resets to hidden because the new hazard
        // list has to be drawn again.
        mAlarmRegionLayer.removeAll();
        mAlarmDisasterLayer.removeAll();
        mTyphoonPathJSONArray = null;
        mAlarmInfoJSONObject = null;
        mAlarmDisasterJSONObject = null;

        Button btVisableDisaster =  (Button)findViewById(R.id.button_visableDisaster);
        btVisableDisaster .setBackground(getDrawable(R.drawable.novisabledisaster));
        mAlarmDisasterVisable = false;

        //读取预警信息属性
        GetInterfaceData(mGetAlarmAttrInfoOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETALARMRESULTINFO_FUNC_URL, CommonFunction.EncryptLoginID(), alarmNo, "true", "", "false", "false"));
        //读取多边形
        GetInterfaceData(mGetAlarmPolygonOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETALARMRESULTINFO_FUNC_URL, CommonFunction.EncryptLoginID(), alarmNo, "false", "", "true", "false"));
        //读取隐患点
        GetInterfaceData(mGetDisasterPointListOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETALARMRESULTINFO_FUNC_URL, CommonFunction.EncryptLoginID(), alarmNo, "false", "", "false", "true"));

        // Runs at once, before any of the three replies above arrives. The three requests share
        // one URL template and differ only in which format flag is "true": attributes, polygons or
        // hazard points.
        fullMapExtent();
    }

    //退出方式
    private boolean mIsExit = false;

    /**
     * The first press sets mIsExit and shows a toast, and a TimerTask clears the flag after 1000
     * ms. A second press inside that window finishes the activity and ends the process with
     * System.exit(0).
     */
    private void exitByDoubleClick() {
        Timer timer = null;
        if (mIsExit == false) {
            mIsExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出App", Toast.LENGTH_SHORT).show();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mIsExit = false; // 取消退出
                }
            }, 1000); // 如果1000ms内没有按下返回键，则取消退出
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 全区域的范围
     */
    private void fullMapExtent() {
        // Sets the view to the region box from defaultLoLa (longitudes at 0 and 2, latitudes at 1
        // and 3). Every caller shown runs on the main thread; the worker in loadMapData posts the
        // same corners to mHandler instead.
        Polygon poly = new Polygon();
        Point pt1 = (Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference());
        poly.startPath(pt1);
        Point pt2 = (Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference());
        poly.lineTo(pt2);
        Point pt3 = (Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference());
        poly.lineTo(pt3);
        Point pt4 = (Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference());
        poly.lineTo(pt4);
        mMapView.setExtent(poly);
    }

    //定位台风路径的位置
    private void locateTyphoonPath(String TyphoonName) {
        // Collects the projected observed and forecast points of the chosen typhoon and posts them
        // to mHandler, which fits the view to them. An empty name or "全部" keeps every typhoon; any
        // other name keeps a typhoon only when the name ends with its Name field. With one point
        // the handler just centres on it, and with none it shows the full region. If no typhoon
        // reply is stored, the null array throws and the read-failure toast appears.
        try {
            ArrayList<Point> listlalo = new ArrayList<>();
            for (int jj = 0; jj < mTyphoonPathJSONArray.length(); jj++) {
                JSONObject jsonObject = mTyphoonPathJSONArray.getJSONObject(jj);
                // PositionRows and ForecastPositionRows are JSON text nested in each row.
                // ForecastPositionRows holds one array per forecast track.
                JSONArray alarmTyphoonPathPositionRows = new JSONArray(jsonObject.getString("PositionRows"));
                JSONArray alarmTyphoonPathForecastPositionRows = new JSONArray(jsonObject.getString("ForecastPositionRows"));

                if (!TyphoonName.equals("全部") &&  TyphoonName.length() >= 1 && !TyphoonName.endsWith(jsonObject.getString("Name"))) {
                    continue;
                }

                for (int i = 0; i < alarmTyphoonPathPositionRows.length(); i++) {
                    JSONObject jsonObjectPoint = alarmTyphoonPathPositionRows.getJSONObject(i);
                    double lo1 = jsonObjectPoint.getDouble("Longitude");
                    double[] lola = TransLoLaUtil.gps84_To_Gcj02(jsonObjectPoint.getDouble("Latitude"), lo1);
                    Point pt1 = (Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference());
                    listlalo.add(pt1);
                }

                for (int i = 0; i < alarmTyphoonPathForecastPositionRows.length(); i++) {
                    JSONArray jsonArray1 = alarmTyphoonPathForecastPositionRows.getJSONArray(i);
                    for (int jk = 0; jk < jsonArray1.length(); jk++) {
                        JSONObject jsonObjectPoint = jsonArray1.getJSONObject(jk);
                        double lo1 = jsonObjectPoint.getDouble("Longitude");
                        double[] lola = TransLoLaUtil.gps84_To_Gcj02(jsonObjectPoint.getDouble("Latitude"), lo1);
                        Point pt1 = (Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference());
                        listlalo.add(pt1);
                    }
                }
            }
            Message m = mHandler.obtainMessage();
            m.what = mSetMapCustomFullOperate;
            m.obj = listlalo;
            mHandler.sendMessage(m);
        } catch (Exception ex) {
            Toast.makeText(this, "读取台风信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    //显示隐患点信息
    private void showDisasterPointInfo(JSONObject jsonObject) {
        try {
            // La and Lo are raw WGS84 degrees. lola is the converted pair, used for drawing and
            // for the user distance; lola84 keeps the raw pair for the shelter search and for
            // navigation.
            double[] lola = TransLoLaUtil.gps84_To_Gcj02(jsonObject.getDouble("La"), jsonObject.getDouble("Lo"));
            final double[] lola84 = new double[]{jsonObject.getDouble("La"), jsonObject.getDouble("Lo")};
            Point pt = (Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference());
            // The image list, detail frame and arrow go into fields because the click listeners
            // below, and loadGeoSmallImg (run later from the small-image reply), reach them there.
            // The next callout overwrites these fields.
            View calloutView = View.inflate(this, R.layout.infowindow_alarm_dispointinfo, null);
            mDisasterImg = (ListView) calloutView.findViewById(R.id.listview_disaster_smallpic);
            mDisasterDetail = (RelativeLayout) calloutView.findViewById(R.id.frame_disaster_detail);
            mIvUpDetail = (ImageView) calloutView.findViewById(R.id.imageview_disaster_up1);
            String geoID = jsonObject.getString("GNo");
            String disType = jsonObject.getString("DisType");
            try {
                TextView tv = (TextView) calloutView.findViewById(R.id.text_disaster_infotitle);
                tv.setText("预警隐患点：" + jsonObject.getString("GNo"));

                final String name = jsonObject.getString("Name");
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_disastername);
                tv.setText(name);

                String location = jsonObject.getString("BelongCounty") + jsonObject.getString("BelongTown") + jsonObject.getString("Location");
                // An address longer than 20 characters is cut to its first 18 plus "..", so a
                // 25-character address shows as 20 characters.
                if (location.length() > 20) {
                    location = location.substring(0, 18) + "..";
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_location);
                tv.setText(location);

                //计算距离
                String strDistance = "无法获取";
                // Distance to the user's last fix in metres. Under 1000 m it
                // shows whole metres (850.7 → "850米"); otherwise it shows kilometres with two
                // decimals (1234.5 → "1.23千米"). Without a positive fix it shows "无法获取".
                if (ConstantDefine._latitude > 0 && ConstantDefine._longitude > 0) {
                    double distance = GeometryEngine.geodesicDistance(new Point((float) ConstantDefine._longitude, (float) ConstantDefine._latitude), new Point((float) lola[1], (float) lola[0]), SpatialReference.create(SpatialReference.WKID_WGS84), new LinearUnit(LinearUnit.Code.METER));
                    if (distance < 1000) {
                        strDistance = String.valueOf((int) distance) + "米";
                    } else {
                        strDistance = new DecimalFormat("0.00").format(distance / 1000) + "千米";
                    }
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_distance);
                tv.setText(strDistance);

                String scName = jsonObject.getString("SCName");
                // The mobile number is preferred over the landline. A number of 7 or more
                // characters has characters 3 to 6 replaced with "****": "12345678901" becomes
                // "123****8901", and "1234567" becomes "123****". Shorter numbers are shown
                // unchanged, and an empty number leaves the name without the colon suffix. The
                // supervisor and reporter below follow the same rule.
                String scTel = jsonObject.getString("SCMobile").trim();
                if (scTel.length() < 1) {
                    scTel = jsonObject.getString("SCTel").trim();
                }
                if (scTel.length() >= 7) {
                    scTel = scTel.substring(0, 3) + "****" + scTel.substring(7, scTel.length());
                }
                if (scTel.length() > 0) {
                    scName = scName + "：" + scTel;
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_scname);
                tv.setText(scName);

                String sName = jsonObject.getString("SName");
                String sTel = jsonObject.getString("SMobile").trim();
                if (sTel.length() < 1) {
                    sTel = jsonObject.getString("STel").trim();
                }
                if (sTel.length() >= 7) {
                    sTel = sTel.substring(0, 3) + "****" + sTel.substring(7, sTel.length());
                }
                if (sTel.length() > 0) {
                    sName = sName + "：" + sTel;
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_sname);
                tv.setText(sName);

                String tmpAlarmGrade = jsonObject.getString("Grade");
                // The grade is judged by its first character: "1" is red, "2" orange, "3" yellow,
                // and anything else, including an empty string, shows as level four blue.
                String alarmGrade = tmpAlarmGrade.startsWith("1") ? "一级(红色预警)，风险极高" : tmpAlarmGrade.startsWith("2") ? "二级(橙色预警)，风险高" : tmpAlarmGrade.startsWith("3") ? "三级(黄色预警)，风险较高" : "四级(蓝色预警)，有一定风险";
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_alarmgrade);
                tv.setText(alarmGrade);

                String reportName = jsonObject.getString("ReportPerson");
                String tel = jsonObject.getString("ReportMobile").trim();
                if (tel.length() < 1) {
                    tel = jsonObject.getString("ReportPhone").trim();
                }
                if (tel.length() >= 7) {
                    tel = tel.substring(0, 3) + "****" + tel.substring(7, tel.length());
                }
                if (tel.length() > 0) {
                    reportName = reportName + "：" + tel;
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_reportname);
                tv.setText(reportName);

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_reportway);
                tv.setText(jsonObject.getString("ReportWay"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_reportsignal);
                tv.setText(jsonObject.getString("ReportSignal"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_tpeople);
                tv.setText(jsonObject.getString("TPeople") + "（人）");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_tproperty);
                tv.setText(jsonObject.getString("TProperty") + "（万元）");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_dimgrade);
                tv.setText(jsonObject.getString("DimGrade"));

                // The size label depends on the exact DisType text; a type not listed keeps "未确定".
                // The value and its unit come from DisDn and DisDnUnit below.
                String dmTitle = "未确定";
                if (disType.equals("不稳定斜坡")) {
                    dmTitle = "隐患体积";
                } else if (disType.equals("滑坡")) {
                    dmTitle = "滑坡体积";
                } else if (disType.equals("崩塌")) {
                    dmTitle = "规模";
                } else if (disType.equals("泥石流")) {
                    dmTitle = "冲出方量";
                } else if (disType.equals("地面塌陷")) {
                    dmTitle = "单坑面积";
                } else if (disType.equals("地裂缝")) {
                    dmTitle = "单缝长度";
                } else if (disType.equals("地面沉降")) {
                    dmTitle = "沉降区面积";
                }
                tv = (TextView) calloutView.findViewById(R.id.text_disaster_dmlable);
                tv.setText(dmTitle + "：");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_dm);
                tv.setText(jsonObject.getString("DisDn") + "（" + jsonObject.getString("DisDnUnit") + "）");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_supstatus);
                tv.setText(jsonObject.getString("SupStatus"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_dangrade);
                tv.setText(jsonObject.getString("DanGrade"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_distype);
                tv.setText(jsonObject.getString("DisType"));

                // Points marked "是" show that flag in this row; other records reuse the row for
                // the occurrence time. A time under 10 characters after trimming, or one starting
                // with 1900, shows "调查未确定". Otherwise year, month and day are read from fixed
                // positions 0-4, 5-7 and 8-10 of a yyyy-MM-dd prefix.
                if (jsonObject.getString("IsDangerPoint").equals("是")) {
                    tv = (TextView) calloutView.findViewById(R.id.text_disaster_isdangerpointlabel);
                    tv.setText("是否隐患点：");
                    tv = (TextView) calloutView.findViewById(R.id.text_disaster_isdangerpoint);
                    tv.setText(jsonObject.getString("IsDangerPoint"));
                } else {
                    String disOccuredTime = jsonObject.getString("OTime");
                    if (disOccuredTime.trim().length() < 10 || disOccuredTime.startsWith("1900")) {
                        disOccuredTime = "调查未确定";
                    } else {
                        String year = disOccuredTime.substring(0, 4);
                        String mouth = disOccuredTime.substring(5, 7);
                        String day = disOccuredTime.substring(8, 10);
                        String hour = "";
                        String minute = "";
                        // Hour and minute are read only from text longer than 16 characters, and
                        // "00" counts as absent. Time parts " 14:30:00" give …日14时30分, " 14:00:00"
                        // give …日14时, " 00:30:00" give …日00时30分, and " 00:00:00" give the date
                        // only. A 16-character value ending " 14:30" also shows the date only.
                        if (disOccuredTime.length() > 16) {
                            hour = disOccuredTime.substring(11, 13);
                            minute = disOccuredTime.substring(14, 16);
                            if (hour.equals("00")) {
                                hour = "";
                            }
                            if (minute.equals("00")) {
                                minute = "";
                            }
                        }
                        disOccuredTime = year + "年" + mouth + "月" + day + "日";
                        if (hour.length() > 0) {
                            disOccuredTime = disOccuredTime + hour + "时";
                            if (minute.length() > 0) {
                                disOccuredTime = disOccuredTime + minute + "分";
                            }
                        } else if (minute.length() > 0) {
                            disOccuredTime = disOccuredTime + "00时" + minute + "分";
                        }
                    }
                    tv = (TextView) calloutView.findViewById(R.id.text_disaster_isdangerpointlabel);
                    tv.setText("发灾时间：");
                    tv = (TextView) calloutView.findViewById(R.id.text_disaster_isdangerpoint);
                    tv.setText(disOccuredTime);
                }

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_disgrade);
                tv.setText(jsonObject.getString("DisGrade"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_dpeople);
                tv.setText(jsonObject.getString("DPeople") + "（人）");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_ddamage);
                tv.setText(jsonObject.getString("DDamage") + "（万元）");

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_belongcity);
                tv.setText(jsonObject.getString("BelongCity"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_belongcounty);
                tv.setText(jsonObject.getString("BelongCounty"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_belongtown);
                tv.setText(jsonObject.getString("BelongTown"));

                tv = (TextView) calloutView.findViewById(R.id.text_disaster_searchwords);
                tv.setText(jsonObject.getString("SearchWords"));

                //应急避难所
                try {
                    // Searches shelters around the raw coordinates and redraws the shelter layer
                    // with them. Rows 0 to 2 of the result are the nearest shelters, sorted by
                    // metres; they fill the three slots below, each with its own navigation
                    // button.
                    Object[][] objs = displayNearEmergencyShelter(lola84[1], lola84[0]);
                    for (int i1 = 0; i1 < objs.length; i1++) {
                        final JSONObject jsonObject1 = (JSONObject) objs[i1][0];
                        float distance = Float.valueOf(objs[i1][1].toString());
                        // Metres are shown as kilometres with two decimals: 2345.6 gives "2.35Km".
                        String strDis = new DecimalFormat("0.00").format(distance / 1000) + "Km";
                        final String emeName = jsonObject1.getString("Name");
                        final double[] lola84shelter = new double[]{jsonObject1.getDouble("La"), jsonObject1.getDouble("Lo")};
                        switch (i1) {
                            case 0:
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_name1);
                                tv.setText(jsonObject1.getString("Name"));
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_address1);
                                tv.setText(jsonObject1.getString("Address") + "(" + strDis + ")");
                                calloutView.findViewById(R.id.frame_emergency1).setVisibility(View.VISIBLE);
                                calloutView.findViewById(R.id.imageview_emergency_guide1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mGuideToMap.StartGuide(MainActivity.this, emeName, lola84shelter[1], lola84shelter[0]);
                                    }
                                });
                                break;
                            case 1:
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_name2);
                                tv.setText(jsonObject1.getString("Name"));
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_address2);
                                tv.setText(jsonObject1.getString("Address") + "(" + strDis + ")");
                                calloutView.findViewById(R.id.frame_emergency2).setVisibility(View.VISIBLE);
                                calloutView.findViewById(R.id.imageview_emergency_guide2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mGuideToMap.StartGuide(MainActivity.this, emeName, lola84shelter[1], lola84shelter[0]);
                                    }
                                });
                                break;
                            case 2:
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_name3);
                                tv.setText(jsonObject1.getString("Name"));
                                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_address3);
                                tv.setText(jsonObject1.getString("Address") + "(" + strDis + ")");
                                calloutView.findViewById(R.id.frame_emergency3).setVisibility(View.VISIBLE);
                                calloutView.findViewById(R.id.imageview_emergency_guide3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mGuideToMap.StartGuide(MainActivity.this, emeName, lola84shelter[1], lola84shelter[0]);
                                    }
                                });
                                break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //改变详细信息布局
                int[] gids = mEmergencyShelterLayer.getGraphicIDs();
                // With no shelter marker drawn, the shelter slots stay empty, so the details open
                // expanded with both arrows hidden. Otherwise the details start collapsed with the
                // spread icon.
                if (gids == null || gids.length == 0) {
                    mIvUpDetail.setVisibility(View.GONE);
                    calloutView.findViewById(R.id.imageview_disaster_up2).setVisibility(View.GONE);
                    mDisasterDetail.setVisibility(View.VISIBLE);
                    mIvUpDetail.setBackground(getDrawable(R.drawable.shrink));
                } else {
                    mIvUpDetail.setVisibility(View.VISIBLE);
                    calloutView.findViewById(R.id.imageview_disaster_up2).setVisibility(View.VISIBLE);
                    mDisasterDetail.setVisibility(View.GONE);
                    mIvUpDetail.setBackground(getDrawable(R.drawable.spread));
                }

                //监听器
                calloutView.findViewById(R.id.imageview_disaster_up1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDisasterDetail.isShown()) {
                            mDisasterDetail.setVisibility(View.GONE);
                            mIvUpDetail.setBackground(getDrawable(R.drawable.spread));
                        } else {
                            mDisasterDetail.setVisibility(View.VISIBLE);
                            mIvUpDetail.setBackground(getDrawable(R.drawable.shrink));
                        }
                    }
                });
                calloutView.findViewById(R.id.imageview_disaster_up2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDisasterDetail.setVisibility(View.GONE);
                        mIvUpDetail.setBackground(getDrawable(R.drawable.spread));
                    }
                });

                calloutView.findViewById(R.id.imageview_disaster_guide).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mGuideToMap.StartGuide(MainActivity.this, name, lola84[1], lola84[0]);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //画缓冲区
            mDisasterRangeLayer.removeAll();
            // Clears earlier rings, then draws outline-only red circles of radius 100, 200, 500
            // and 1000 around the point. GetCirclePoints takes metres here, just as the typhoon
            // code passes kilometres times 1000.
            SimpleLineSymbol sls = new SimpleLineSymbol(Color.RED, 2);
            SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.RED, SimpleFillSymbol.STYLE.NULL);
            fillSymbol1.setOutline(sls);

            Point[] cirPoints = mAppFunction.GetCirclePoints(pt, 100);
            Polygon currentRoundergon = new Polygon();
            currentRoundergon.startPath(cirPoints[0]);
            for (int ii = 1; ii < cirPoints.length; ii++) {
                currentRoundergon.lineTo(cirPoints[ii]);
            }
            mDisasterRangeLayer.addGraphic(new Graphic(currentRoundergon, fillSymbol1));

            Point[] cirPoint200 = mAppFunction.GetCirclePoints(pt, 200);
            Polygon rg200 = new Polygon();
            rg200.startPath(cirPoint200[0]);
            for (int ii = 1; ii < cirPoint200.length; ii++) {
                rg200.lineTo(cirPoint200[ii]);
            }
            mDisasterRangeLayer.addGraphic(new Graphic(rg200, fillSymbol1));

            Point[] cirPoint500 = mAppFunction.GetCirclePoints(pt, 500);
            Polygon rg500 = new Polygon();
            rg500.startPath(cirPoint500[0]);
            for (int ii = 1; ii < cirPoint500.length; ii++) {
                rg500.lineTo(cirPoint500[ii]);
            }
            mDisasterRangeLayer.addGraphic(new Graphic(rg500, fillSymbol1));

            Point[] cirPoint1000 = mAppFunction.GetCirclePoints(pt, 1000);
            Polygon rg1000 = new Polygon();
            rg1000.startPath(cirPoint1000[0]);
            for (int ii = 1; ii < cirPoint1000.length; ii++) {
                rg1000.lineTo(cirPoint1000[ii]);
            }
            mDisasterRangeLayer.addGraphic(new Graphic(rg1000, fillSymbol1));

            // Callout anchor style 5 at scale 60000. The view centres 2100 map units above the
            // point, which places the point below the middle of the screen where the callout is
            // attached.
            mCurrentCallout = mMapView.getCallout();
            CalloutStyle calloutStyle = new CalloutStyle();
            calloutStyle.setAnchor(5);
            mCurrentCallout.setStyle(calloutStyle);


            mMapView.setScale(60000, true);
            mMapView.centerAt(new Point(pt.getX(), pt.getY() + 2100), true);
            mCurrentCallout.show(pt, calloutView);

            //加载对应隐患点图片
            mDisasterPointSmallPicJsonArray = null;
            // Reads GNo from mJSONObject, which the tap handler set before calling this method.
            // The reply fills this callout's mDisasterImg through loadGeoSmallImg.
            GetInterfaceData(mGetDisasterPointSmallImgOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETDISASTERPOINTSMALLIMGLIST_FUNC_URL, mJSONObject.getString("GNo")));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //加载隐患点图片
    private void loadGeoSmallImg(final String geoNo) {
        // Builds thumbnail rows of two: row k holds images 2k and 2k+1. Example: 5 records give
        // rows (0,1), (2,3) and (4, none); the last row's second image stays null and its flag is
        // set at once. Each row starts its downloads on new threads and waits, calling
        // CommonFunction.freeCPU between checks, until both flags are set. The row then joins the
        // list the adapter already holds.
        try {
            final List<DisasterPointSmallPic> data = new ArrayList<>();
            DisasterPointSmallPicAdapter adapter = new DisasterPointSmallPicAdapter(data);
            mDisasterImg.setAdapter(adapter);

            for (int i = 0; i < mDisasterPointSmallPicJsonArray.length(); i += 2) {
                final DisasterPointSmallPic disasterPointSmallPic = new DisasterPointSmallPic();
                disasterPointSmallPic.geoNo = geoNo;
                //加载第一张图
                JSONObject pittureJsonObject1 = mDisasterPointSmallPicJsonArray.getJSONObject(i);
                String url1 = pittureJsonObject1.getString("Url").trim();
                // Reset before the thread starts, so the wait below cannot see the previous row's
                // true value.
                mGetSmallPic1 = false;
                new Thread() {
                    public void run() {
                        disasterPointSmallPic.smallimgPic1 = mAppFunction.GetBitmap(url1);
                        mGetSmallPic1 = true;
                    }
                }.start();

                //加载第二张图
                if (i + 1 < mDisasterPointSmallPicJsonArray.length()) {
                    JSONObject pittureJsonObject2 = mDisasterPointSmallPicJsonArray.getJSONObject(i + 1);
                    String url2 = pittureJsonObject2.getString("Url").trim();
                    mGetSmallPic2 = false;
                    new Thread() {
                        public void run() {
                            disasterPointSmallPic.smallimgPic2 = mAppFunction.GetBitmap(url2);
                            mGetSmallPic2 = true;
                        }
                    }.start();

                } else {
                    mGetSmallPic2 = true;
                }
                while (true) {
                    if (mGetSmallPic1 == true && mGetSmallPic2 == true) {
                        break;
                    }
                    CommonFunction.freeCPU();
                }
                data.add(disasterPointSmallPic);
            }
            // More than two images means more than one row, so SetListViewHeight is called with
            // the screen width and 2.
            if (mDisasterPointSmallPicJsonArray.length() > 2) {
                mAppFunction.SetListViewHeight(mDisasterImg, getWindowManager().getDefaultDisplay().getWidth(), 2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //显示区域应急避难所信息
    private void showEmergencyShelterInfo(JSONObject jsonObject) {
        // Called from the shelter-media reply after mEmergencyShelterPicJsonArray has been set.
        // Optional rows are hidden when their field is empty, and a field that cannot be read
        // abandons the whole popup through the outer catch.
        try {
            double[] lola = TransLoLaUtil.gps84_To_Gcj02(jsonObject.getDouble("La"), jsonObject.getDouble("Lo"));
            final double[] lola84 = new double[]{jsonObject.getDouble("La"), jsonObject.getDouble("Lo")};
            Point pt = (Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference());
            View calloutView = View.inflate(this, R.layout.infowindow_alarm_emergencyshelter, null);
            String emergencyShelterID = jsonObject.getString("ID");

            TextView tv = (TextView) calloutView.findViewById(R.id.textview_emergency_name);
            tv.setText(jsonObject.getString("Name"));

            tv = (TextView) calloutView.findViewById(R.id.textview_emergency_address);
            tv.setText(jsonObject.getString("Address"));

            // Capacity is shown only when present and above 0 as an integer. "0" hides the row,
            // "1200" shows "1200人", and non-numeric text throws to the outer catch, so no popup
            // appears.
            if (jsonObject.getString("CapPeople").length() > 0 && jsonObject.getInt("CapPeople") > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_cappeople);
                tv.setText(jsonObject.getString("CapPeople") + "人");
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_cappeople);
                rl.setVisibility(View.GONE);
            }
            // Built area follows the same rule but is read as a double: "350.5" shows "350.5平方米",
            // and "0" hides the row.
            if (jsonObject.getString("BuildArea").length() > 0 && jsonObject.getDouble("BuildArea") > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_buildarea);
                tv.setText(jsonObject.getString("BuildArea") + "平方米");
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_buildarea);
                rl.setVisibility(View.GONE);
            }
            if (jsonObject.getString("CPeople").length() > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_cpeople);
                tv.setText(jsonObject.getString("CPeople"));
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_cpeople);
                rl.setVisibility(View.GONE);
            }
            // ACTION_DIAL opens the dialler with the number filled in and leaves placing the call
            // to the user.
            if (jsonObject.getString("ODTel").length() > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_odtel);
                tv.setText(jsonObject.getString("ODTel"));
                final String tel = jsonObject.getString("ODTel");
                calloutView.findViewById(R.id.imageview_emergency_odtel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                });
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_odtel);
                rl.setVisibility(View.GONE);
            }
            if (jsonObject.getString("CMobile").length() > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_cmobile);
                tv.setText(jsonObject.getString("CMobile"));
                final String mobile = jsonObject.getString("CMobile");
                calloutView.findViewById(R.id.imageview_emergency_cmobile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }
                });
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_cmobile);
                rl.setVisibility(View.GONE);
            }
            if (jsonObject.getString("Remark").length() > 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_emergency_remark);
                tv.setText(jsonObject.getString("Remark"));
            } else {
                RelativeLayout rl = (RelativeLayout) calloutView.findViewById(R.id.frame_emergency_remark);
                rl.setVisibility(View.GONE);
            }

            //计算距离
            String strDistance = "无法获取";
            // Same formatting as the hazard popup, measured from the position stored in
            // ConstantDefine to the converted shelter point.
            if (ConstantDefine._latitude > 0 && ConstantDefine._longitude > 0) {
                double distance = GeometryEngine.geodesicDistance(new Point((float) ConstantDefine._longitude, (float) ConstantDefine._latitude), new Point((float) lola[1], (float) lola[0]), SpatialReference.create(SpatialReference.WKID_WGS84), new LinearUnit(LinearUnit.Code.METER));
                if (distance < 1000) {
                    strDistance = String.valueOf((int) distance) + "米";
                } else {
                    strDistance = new DecimalFormat("0.00").format(distance / 1000) + "千米";
                }
            }
            tv = (TextView) calloutView.findViewById(R.id.textview_emergency_distance);
            tv.setText(strDistance);

            final String name1 = jsonObject.getString("Name");
            calloutView.findViewById(R.id.imageview_emergency_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideToMap.StartGuide(MainActivity.this, name1, lola84[1], lola84[0]);
                }
            });

            // Thumbnails use the same two-per-row pairing and wait loop as loadGeoSmallImg, but
            // from SmallUrl. All rows load before the callout below is shown; a null or empty
            // image list leaves the list empty.
            try {
                if (mEmergencyShelterPicJsonArray != null && mEmergencyShelterPicJsonArray.length() != 0) {
                    final List<EmergencyShelterSmallPic> data = new ArrayList<>();
                    EmergencyShelterSmallPicAdapter adapter = new EmergencyShelterSmallPicAdapter(data);
                    ListView lv = (ListView) calloutView.findViewById(R.id.listview_emergency_smallpic);
                    lv.setAdapter(adapter);
                    for (int i = 0; i < mEmergencyShelterPicJsonArray.length(); i += 2) {
                        final EmergencyShelterSmallPic emergencyShelterSmallPic = new EmergencyShelterSmallPic();
                        //加载第一张图
                        JSONObject pittureJsonObject1 = mEmergencyShelterPicJsonArray.getJSONObject(i);
                        String url1 = pittureJsonObject1.getString("SmallUrl").trim();
                        mGetSmallPic1 = false;
                        new Thread() {
                            public void run() {
                                emergencyShelterSmallPic.smallimgPic1 = mAppFunction.GetBitmap(url1);
                                mGetSmallPic1 = true;
                            }
                        }.start();

                        //加载第二张图
                        if (i + 1 < mEmergencyShelterPicJsonArray.length()) {
                            JSONObject pittureJsonObject2 = mEmergencyShelterPicJsonArray.getJSONObject(i + 1);
                            String url2 = pittureJsonObject2.getString("SmallUrl").trim();
                            mGetSmallPic2 = false;
                            new Thread() {
                                public void run() {
                                    emergencyShelterSmallPic.smallimgPic2 = mAppFunction.GetBitmap(url2);
                                    mGetSmallPic2 = true;
                                }
                            }.start();

                        } else {
                            mGetSmallPic2 = true;
                        }
                        while (true) {
                            if (mGetSmallPic1 == true && mGetSmallPic2 == true) {
                                break;
                            }
                            CommonFunction.freeCPU();
                        }
                        data.add(emergencyShelterSmallPic);
                    }
                    if (mEmergencyShelterPicJsonArray.length() > 2) {
                        mAppFunction.SetListViewHeight(lv, getWindowManager().getDefaultDisplay().getWidth(), 2);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Same callout placement as the hazard popup: anchor 5, scale 60000, centre 2100 map
            // units above the point.
            mCurrentCallout = mMapView.getCallout();
            CalloutStyle calloutStyle = new CalloutStyle();
            calloutStyle.setAnchor(5);
            mCurrentCallout.setStyle(calloutStyle);
            mMapView.setScale(60000, true);
            mMapView.centerAt(new Point(pt.getX(), pt.getY() + 2100), true);
            mCurrentCallout.show(pt, calloutView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //显示台风路径信息
    private void showTyphoonPathInfo(JSONObject jsonObject) {
        // Type "1" marks an observed point and "0" a forecast point; the typhoon reply sets both.
        // The text rows are wind speed with optional force and grade (33, "12级" and "台风" give
        // "33m/s,12级(台风)"), central pressure, and movement speed with optional direction.
        try {
            double[] lola = TransLoLaUtil.gps84_To_Gcj02(jsonObject.getDouble("Latitude"), jsonObject.getDouble("Longitude"));
            Point pt = (Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference());
            View calloutView = View.inflate(this, R.layout.infowindow_typhoonpathinfo, null);
            TextView tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_name);
            tv.setText(jsonObject.getString("Name"));

            String lola2 = jsonObject.getString("Longitude") + "°/" + jsonObject.getString("Latitude") + "°";
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_lola);
            tv.setText(lola2);

            String windSpeed = jsonObject.getString("WindSpeed") + "m/s";
            if (jsonObject.getString("WindForce").length() > 0) {
                windSpeed = windSpeed + "," + jsonObject.getString("WindForce");
            }
            if (jsonObject.getString("WindGrade").length() > 0) {
                windSpeed = windSpeed + "(" + jsonObject.getString("WindGrade") + ")";
            }
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_windforcegrade);
            tv.setText(windSpeed);

            String centerPressure = jsonObject.getString("CenterPessure") + "百帕";
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_centerpessure);
            tv.setText(centerPressure);

            String moveSpeedDir = jsonObject.getString("MoveSpeed") + "Km/h";
            if (jsonObject.getString("Direction").length() > 0) {
                moveSpeedDir = moveSpeedDir + "," + jsonObject.getString("Direction");
            }
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_move);
            tv.setText(moveSpeedDir);

            // Radii that are present fill slots 1 to 3 in the order 7-, 10- and 12-level; unused
            // slots are hidden with their divider lines. Example: if only Level10Radius is
            // present, slot 1 shows "十级半径：" and slots 2 and 3 are hidden.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            if (jsonObject.getString("Level07Radius").length() > 0) {
                keys.add("七级半径：");
                values.add(jsonObject.getString("Level07Radius") + "Km");
            }
            if (jsonObject.getString("Level10Radius").length() > 0) {
                keys.add("十级半径：");
                values.add(jsonObject.getString("Level10Radius") + "Km");
            }
            if (jsonObject.getString("Level12Radius").length() > 0) {
                keys.add("十二级半径：");
                values.add(jsonObject.getString("Level12Radius") + "Km");
            }

            for (int i = 0; i < keys.size(); i++) {
                if (i == 0) {
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius1title);
                    tv.setText(keys.get(i));
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius1);
                    tv.setText(values.get(i));
                } else if (i == 1) {
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2title);
                    tv.setText(keys.get(i));
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2);
                    tv.setText(values.get(i));
                } else if (i == 2) {
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3title);
                    tv.setText(keys.get(i));
                    tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3);
                    tv.setText(values.get(i));
                }
            }
            if (keys.size() == 0) {
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius1title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius1);
                tv.setVisibility(View.GONE);
                ImageView img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius1line);
                img.setVisibility(View.GONE);

                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2);
                tv.setVisibility(View.GONE);
                img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2line);
                img.setVisibility(View.GONE);

                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3);
                tv.setVisibility(View.GONE);
                img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3line);
                img.setVisibility(View.GONE);
            } else if (keys.size() == 1) {
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2);
                tv.setVisibility(View.GONE);
                ImageView img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius2line);
                img.setVisibility(View.GONE);

                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3);
                tv.setVisibility(View.GONE);
                img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3line);
                img.setVisibility(View.GONE);
            } else if (keys.size() == 2) {
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3title);
                tv.setVisibility(View.GONE);
                tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3);
                tv.setVisibility(View.GONE);
                ImageView img = (ImageView) calloutView.findViewById(R.id.textview_typhoonpath_levelradius3line);
                img.setVisibility(View.GONE);
            }

            // Observed points show CurrentTime and forecasts show ForecastTime, formatted as month
            // and day without the year, plus hour and minute by the same "00" rules as hazard
            // times. Observed titles end in " 位置". Forecast titles are prefixed by PublishingOrg:
            // TW, HK, JP and US are named, and any other code, including CN, shows as "中国".
            String pubDate = "";
            if (jsonObject.getString("Type").equals("1")) {
                pubDate = jsonObject.getString("CurrentTime");
            } else {
                pubDate = jsonObject.getString("ForecastTime");
            }
            String year = pubDate.substring(0, 4);
            String month = pubDate.substring(5, 7);
            String day = pubDate.substring(8, 10);
            String hour = "";
            String minute = "";
            if (pubDate.length() > 16) {
                hour = pubDate.substring(11, 13);
                minute = pubDate.substring(14, 16);
                if (hour.equals("00")) {
                    hour = "";
                }
                if (minute.equals("00")) {
                    minute = "";
                }
            }
            pubDate = month + "月" + day + "日";
            if (hour.length() > 0) {
                pubDate = pubDate + hour + "时";
                if (minute.length() > 0) {
                    pubDate = pubDate + minute + "分";
                }
            } else if (minute.length() > 0) {
                pubDate = pubDate + "00时" + minute + "分";
            }
            if (jsonObject.getString("Type").equals("1")) {
                pubDate = pubDate + " 位置";
            } else {
                if (jsonObject.getString("PublishingOrg").equals("TW")) {
                    pubDate = "台湾 " + pubDate + " 预报";
                } else if (jsonObject.getString("PublishingOrg").equals("HK")) {
                    pubDate = "香港 " + pubDate + " 预报";
                } else if (jsonObject.getString("PublishingOrg").equals("JP")) {
                    pubDate = "日本 " + pubDate + " 预报";
                } else if (jsonObject.getString("PublishingOrg").equals("US")) {
                    pubDate = "美国 " + pubDate + " 预报";
                } else {
                    pubDate = "中国 " + pubDate + " 预报";
                }
            }
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_title);
            tv.setText(pubDate);
            //计算距离
            String strDistance = "无法获取";
            if (ConstantDefine._latitude > 0 && ConstantDefine._longitude > 0) {
                double distance = GeometryEngine.geodesicDistance(new Point((float) ConstantDefine._longitude, (float) ConstantDefine._latitude), new Point((float) lola[1], (float) lola[0]), SpatialReference.create(SpatialReference.WKID_WGS84), new LinearUnit(LinearUnit.Code.METER));
                if (distance < 1000) {
                    strDistance = String.valueOf((int) distance) + "米";
                } else {
                    strDistance = new DecimalFormat("0.00").format(distance / 1000) + "千米";
                }
            }
            tv = (TextView) calloutView.findViewById(R.id.textview_typhoonpath_distance);
            tv.setText(strDistance);

            //画影响范围
            mTyphoonPathPolyonLayer.removeAll();
            // A wind radius is either one value or "inner-outer" in kilometres, split on '-'. With
            // two values the outer disc is drawn first and the inner one over it, more opaque.
            // Example: Level07Radius "200-350" gives a 350000 disc at alpha 30, then a 200000 disc
            // at alpha 40; a single "300" gives one 300000 disc at alpha 40. Level 10 uses 60/80
            // and level 12 uses 150/200, so stronger-wind zones look darker.
            SimpleLineSymbol sls = new SimpleLineSymbol(Color.argb(255, 1, 255, 1), 1);
            if (jsonObject.getString("Level07Radius").length() > 0) {
                String[] levels = jsonObject.getString("Level07Radius").split("-");
                if (levels.length == 2) {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[1]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(30, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));

                    cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    fillSymbol1 = new SimpleFillSymbol(Color.argb(40, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                } else {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(40, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                }
            }
            if (jsonObject.getString("Level10Radius").length() > 0) {
                String[] levels = jsonObject.getString("Level10Radius").split("-");
                if (levels.length == 2) {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[1]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(60, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));

                    cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    fillSymbol1 = new SimpleFillSymbol(Color.argb(80, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                } else {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(80, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                }
            }
            if (jsonObject.getString("Level12Radius").length() > 0) {
                String[] levels = jsonObject.getString("Level12Radius").split("-");
                if (levels.length == 2) {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[1]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(150, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));

                    cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    fillSymbol1 = new SimpleFillSymbol(Color.argb(200, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                } else {
                    Point[] cirPoint = mAppFunction.GetCirclePoints(pt, Double.valueOf(levels[0]) * 1000);
                    Polygon rg = new Polygon();
                    rg.startPath(cirPoint[0]);
                    for (int ii = 1; ii < cirPoint.length; ii++) {
                        rg.lineTo(cirPoint[ii]);
                    }
                    SimpleFillSymbol fillSymbol1 = new SimpleFillSymbol(Color.argb(200, 242, 164, 22), SimpleFillSymbol.STYLE.SOLID);
                    fillSymbol1.setOutline(sls);
                    mTyphoonPathPolyonLayer.addGraphic(new Graphic(rg, fillSymbol1));
                }
            }

            mCurrentCallout = mMapView.getCallout();
            CalloutStyle calloutStyle = new CalloutStyle();
            calloutStyle.setAnchor(5);
            mCurrentCallout.setStyle(calloutStyle);
            // Typhoon popups open at scale 7000000, centred 250000 map units above the point so
            // that the track around it stays in view.
            mMapView.setScale(7000000, true);
            mMapView.centerAt(new Point(pt.getX(), pt.getY() + 250000), true);
            mCurrentCallout.show(pt, calloutView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //显示附近应急避难所
    private Object[][] displayNearEmergencyShelter(double lo, double la) {
        // Keeps the shelters in mEmergencyShelterList that lie within mDisplayEmergencyDistince
        // metres of (lo, la), sorts them nearest first, and draws markers for at most three.
        // Returns rows of [shelter JSON, distance in metres as Double]. Example: shelters at 800
        // m, 12000 m and 300 m keep 300 and 800, in that order. Non-positive coordinates or a null
        // list give an empty result, and the layer is still cleared.
        ArrayList<JSONObject> alEmergencyShelter = new ArrayList<>();
        ArrayList<Double> alDistance = new ArrayList<>();

        if (lo > 0 && la > 0) {
            try {
                for (int i = 0; i < mEmergencyShelterList.length(); i++) {
                    JSONObject jsonObject = (JSONObject) mEmergencyShelterList.get(i);
                    Point ptMouse = new Point((float) lo, (float) la);
                    Point ptPipe = new Point((float) jsonObject.getDouble("Lo"), (float) jsonObject.getDouble("La"));
                    // Both points use raw WGS84 degrees, so this geodesic distance in metres
                    // doesn't depend on the display conversion.
                    double distance = GeometryEngine.geodesicDistance(ptPipe, ptMouse, SpatialReference.create(SpatialReference.WKID_WGS84), new LinearUnit(LinearUnit.Code.METER));
                    if (distance <= mDisplayEmergencyDistince) {
                        alEmergencyShelter.add(jsonObject);
                        alDistance.add(distance);
                    }
                }
                // Exchange sort on distance. Each swap moves a shelter and its distance together,
                // so the two lists keep matching indexes.
                for (int i1 = 0; i1 < alEmergencyShelter.size() - 1; i1++) {
                    for (int i2 = i1 + 1; i2 < alEmergencyShelter.size(); i2++) {
                        if (alDistance.get(i1) > alDistance.get(i2)) {
                            JSONObject jt = alEmergencyShelter.get(i1);
                            Double dt = alDistance.get(i1);
                            alEmergencyShelter.set(i1, alEmergencyShelter.get(i2));
                            alDistance.set(i1, alDistance.get(i2));
                            alEmergencyShelter.set(i2, jt);
                            alDistance.set(i2, dt);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Cleared even when nothing is in range, so the markers from the previous popup disappear.
        mEmergencyShelterLayer.removeAll();

        Object[][] objIputs = new Object[alEmergencyShelter.size()][2];
        for (int i1 = 0; i1 < alEmergencyShelter.size(); i1++) {
            // Indexes above 2 are neither drawn nor filled, which limits markers and result rows
            // to three.
            if (i1 > 2) {
                break;
            }
            try {
                JSONObject jsonObject = alEmergencyShelter.get(i1);
                // La and Lo are read as strings and parsed here, while the other code reads them
                // with getDouble.
                double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(Double.parseDouble(jsonObject.getString("La")), Double.parseDouble(jsonObject.getString("Lo")));
                Point point = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                // Both setters are overridden to replace any size passed in with 16, which fixes
                // the marker at 16 by 16 pixels.
                final PictureMarkerSymbol pictureMarkSymbol = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.emergencyshelter)) {
                    @Override
                    protected void setHeight(float paramFloat) {
                        super.setHeight(16);
                    }

                    @Override
                    protected void setWidth(float paramFloat) {
                        super.setWidth(16);
                    }
                };

                // One attribute per graphic. onSingleTap takes the first value of the attribute
                // map and rebuilds the JSON from its text, which relies on this map holding
                // exactly one entry.
                Map<String, Object> dicAttributes = new HashMap<String, Object>();
                dicAttributes.put("EmergencyShelter", jsonObject);
                Graphic gp = new Graphic(point, pictureMarkSymbol, dicAttributes);
                mEmergencyShelterLayer.addGraphic(gp);
                objIputs[i1][0] = jsonObject;
                objIputs[i1][1] = alDistance.get(i1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return objIputs;
    }

    //显示隐患点图片
    private void showDisDisasterPointLargetPic(String geoNo, int clickImgIndex) {
        // Shows the progress and records the tapped index, then requests the point's full-size
        // image list. The mGetDisasterPointLargeImgOperate branch opens ViewPagerActivity at
        // mClickImgIndex and closes the progress.
        mIsLoadFinishLargetImg = false;
        mLoadDataProgressByCircle.showProgress("正在加载数据，请稍候");
        mClickImgIndex = clickImgIndex;
        //获取隐患点大图列表
        GetInterfaceData(mGetDisasterPointLargeImgOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETDISASTERPOINTLARGETLIST_FUNC_URL, CommonFunction.EncryptLoginID(), geoNo));
    }

    //大图片打开方式
    private void showEmergencyShelterLargetPic(int clickImgIndex) {
        // Shelter full-size URLs are already in mEmergencyShelterPicJsonArray under LargeUrl, so
        // no request is made: the viewer starts at once and the progress closes straight after.
        // Index k opens the k-th image, matching the adapter's row*2 and row*2+1 numbering.
        mIsLoadFinishLargetImg = false;
        mLoadDataProgressByCircle.showProgress("正在加载数据，请稍候");
        mClickImgIndex = clickImgIndex;
        try {
            ArrayList<String> fileurls = new ArrayList<>();
            for (int i = 0; i < mEmergencyShelterPicJsonArray.length(); i++) {
                JSONObject jsonImgObject = (JSONObject) mEmergencyShelterPicJsonArray.get(i);
                fileurls.add(jsonImgObject.getString("LargeUrl"));
            }
            mIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("list_image", fileurls);
            bundle.putInt("index", mClickImgIndex);
            mIntent.putExtra("bundle", bundle);
            mIntent.setClass(this, ViewPagerActivity.class);
            // Request code 19 gets no special handling in onActivityResult beyond clearing
            // mIntent.
            startActivityForResult(mIntent, 19);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mLoadDataProgressByCircle.closeProgress();
    }

    // =====================================加载接口数据================================================
    //加载接口数据
    protected void GetInterfaceData(final int netOperate, final String postValue) {
        // Each call starts its own thread with mHandler and the operation code. Nothing in this
        // class orders the replies, so the three requests from loadAlarmInfo, for example, may be
        // handled in any order.
        new Thread(new RestfulServiceThread(mHandler, netOperate, postValue)).start();
    }

    //======================================类=========================================
    public class DisasterPointSmallPic {
        /**
         * One thumbnail row. geoNo travels with it so that a tap can request that point's
         * full-size images.
         */
        public String geoNo="";
        public Bitmap smallimgPic1 = null;
        public Bitmap smallimgPic2 = null;
    }

    /**
     * Adapter over rows of two thumbnails. getView inflates a new item view on every call and
     * wires each image to its overall index row*2 or row*2+1; for example, row 1 opens images 2
     * and 3.
     */
    private class DisasterPointSmallPicAdapter extends BaseAdapter {

        private List<DisasterPointSmallPic> mData;

        public DisasterPointSmallPicAdapter(List<DisasterPointSmallPic> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int currentRow, View convertView, ViewGroup parent) {
            DisasterPointSmallPic disasterPointSmallPic = mData.get(currentRow);
            View view = View.inflate(MainActivity.this, R.layout.item_disasterpointsmallpic, null);

            ImageView iv1 = (ImageView) view.findViewById(R.id.imageview_disasterpointsmallpic_pic1);
            iv1.setImageBitmap(disasterPointSmallPic.smallimgPic1);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisasterPointSmallPic disasterPointSmallPic = mData.get(currentRow);
                    showDisDisasterPointLargetPic(disasterPointSmallPic.geoNo, currentRow * 2);
                }
            });

            ImageView iv2 = (ImageView) view.findViewById(R.id.imageview_disasterpointsmallpic_pic2);
            iv2.setImageBitmap(disasterPointSmallPic.smallimgPic2);
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisasterPointSmallPic disasterPointSmallPic = mData.get(currentRow);
                    showDisDisasterPointLargetPic(disasterPointSmallPic.geoNo, currentRow * 2 + 1);
                }
            });
            return view;
        }

        public void addNewData(List<DisasterPointSmallPic> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public class EmergencyShelterSmallPic {
        public Bitmap smallimgPic1 = null;
        public Bitmap smallimgPic2 = null;
    }

    /**
     * Same layout and numbering for shelter thumbnails. A tap opens the LargeUrl list already held
     * instead of requesting one.
     */
    private class EmergencyShelterSmallPicAdapter extends BaseAdapter {

        private List<EmergencyShelterSmallPic> mData;

        public EmergencyShelterSmallPicAdapter(List<EmergencyShelterSmallPic> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int currentRow, View convertView, ViewGroup parent) {
            EmergencyShelterSmallPic emergencyShelterSmallPic = mData.get(currentRow);
            View view = View.inflate(MainActivity.this, R.layout.item_emergencysheltersmallpic, null);

            ImageView iv1 = (ImageView) view.findViewById(R.id.imageview_emergencysheltersmallpic_pic1);
            iv1.setImageBitmap(emergencyShelterSmallPic.smallimgPic1);
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmergencyShelterLargetPic(currentRow * 2);
                }
            });

            ImageView iv2 = (ImageView) view.findViewById(R.id.imageview_emergencysheltersmallpic_pic2);
            iv2.setImageBitmap(emergencyShelterSmallPic.smallimgPic2);
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmergencyShelterLargetPic(currentRow * 2 + 1);
                }
            });
            return view;
        }

        public void addNewData(List<EmergencyShelterSmallPic> data) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    //======================================================================线程的回调函数=====================================================
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Receives every network result and internal set-extent request on the main looper.
            // For network results, arg1 < 0 signals a failure, and obj then holds text for the
            // user. A reply that arrives after onDestroy finds the layers nulled and is dropped.
            if (isDestroyed()) return;
            // Fits the view to the posted points: none gives the full region, one centres on it,
            // and more set their bounding box. Example: (1,5), (4,2) and (3,7) give x from 1 to 4
            // and y from 2 to 7.
            if (mSetMapCustomFullOperate == msg.what) {
                ArrayList<Point> listPts = (ArrayList<Point>) msg.obj;
                if (listPts.size() < 1) {
                    fullMapExtent();
                } else if (listPts.size() == 1) {
                    mMapView.centerAt(listPts.get(0),true);
                } else {
                    double minX = Double.MAX_VALUE;
                    double maxY = 0;
                    double maxX = 0;
                    double minY = Double.MAX_VALUE;

                    for (int i = 0; i < listPts.size(); i++) {
                        if (listPts.get(i).getX() < minX) {
                            minX = listPts.get(i).getX();
                        }
                        if (listPts.get(i).getY() < minY) {
                            minY = listPts.get(i).getY();
                        }
                        if (listPts.get(i).getX() > maxX) {
                            maxX = listPts.get(i).getX();
                        }
                        if (listPts.get(i).getY() > maxY) {
                            maxY = listPts.get(i).getY();
                        }
                    }
                    Polygon poly = new Polygon();
                    poly.startPath(new Point(minX, minY));
                    poly.lineTo(new Point(minX, maxY));
                    poly.lineTo(new Point(maxX, maxY));
                    poly.lineTo(new Point(maxX, minY));
                    mMapView.setExtent(poly);
                }
            } else if (mGetNewAlarmInfoOperate == msg.what) {
                // A new-alarm reply clears every overlay except region boundaries, even when it
                // failed. A non-empty object passes its No to loadAlarmInfo and returns with the
                // circle progress still open for that load. An empty object means no current
                // alarm: a toast shows, typhoon paths are requested, and the progress closes
                // below.
                mAlarmRegionLayer.removeAll();
                mTyphoonPathPolyonLayer.removeAll();
                mTyphoonPathLineLayer.removeAll();
                mTyphoonPathPointLayer.removeAll();
                mDisasterRangeLayer.removeAll();
                mEmergencyShelterLayer.removeAll();
                mAlarmDisasterLayer.removeAll();
                mLocationFlagLayer.removeAll();

                if (msg.arg1 < 0) {
                    Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String str = msg.obj.toString();
                        JSONObject newAlarmJSONObject = new JSONObject(str);
                        int alarmNo = 0;
                        if (newAlarmJSONObject.length() > 0) {
                            alarmNo = newAlarmJSONObject.getInt("No");
                            loadAlarmInfo(alarmNo);
                            return;
                        } else {
                            Toast.makeText(MainActivity.this, "目前未发布地质灾害气象风险预警信息", Toast.LENGTH_LONG).show();
                            // The typhoon URL comes from the ConstantDefine template alone, filled
                            // with the configured valid-path value and the literals "1" and "100".
                            GetInterfaceData(mGetTyphoonPathOperate, String.format(ConstantDefine.GETTYPHOONPATHLIST_FUNC_URL, GuestInfoDefine.typhoonPathValid, "1", "100"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (mLoadDataProgressByCircle.isShow()) {
                    mLoadDataProgressByCircle.closeProgress();
                }
            } else if (mGetAlarmPolygonOperate == msg.what) {
                // Polygon reply: swaps the circle progress for the percent progress and builds
                // polygons on a worker thread. LL is "lon,lat;lon,lat;...". Grade 1 to 4 picks
                // red, orange, yellow or blue at alpha 85, and other grades are not drawn. With 4
                // polygons the steps are 0, 25, 50 and 75 before the progress closes. A parse
                // error ends the loop early, and the progress still closes.
                mLoadDataProgressByCircle.closeProgress();

                try {
                    mLoadDataProgressByPercent.showProgress("正在加载预警区域，请稍候");
                    mAlarmRegionLayer.removeAll();
                    String alarmPositionInfoJSONString = msg.obj.toString();
                    String alarmPolygonRows = new JSONObject(alarmPositionInfoJSONString).getString("AlarmPolygonRows");
                    final JSONArray jsonArrayPolygon = new JSONArray(alarmPolygonRows);

                    Runnable r1 = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SimpleFillSymbol simpleFillSymbolRed1 = new SimpleFillSymbol(Color.argb(85, 255, 0, 51), SimpleFillSymbol.STYLE.SOLID);
                                SimpleFillSymbol simpleFillSymbolOrange2 = new SimpleFillSymbol(Color.argb(85, 255, 140, 0), SimpleFillSymbol.STYLE.SOLID);
                                SimpleFillSymbol simpleFillSymbolYellow3 = new SimpleFillSymbol(Color.argb(85, 255, 255, 0), SimpleFillSymbol.STYLE.SOLID);
                                SimpleFillSymbol simpleFillSymbolBlue4 = new SimpleFillSymbol(Color.argb(85, 0, 157, 250), SimpleFillSymbol.STYLE.SOLID);
                                SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(Color.argb(85, 0, 0, 255), 0);
                                simpleFillSymbolRed1.setOutline(simpleLineSymbol);
                                simpleFillSymbolOrange2.setOutline(simpleLineSymbol);
                                simpleFillSymbolYellow3.setOutline(simpleLineSymbol);
                                simpleFillSymbolBlue4.setOutline(simpleLineSymbol);
                                mLoadDataProgressByPercent.setProgressStep(0);
                                for (int i = 0; i < jsonArrayPolygon.length(); i++) {
                                    mLoadDataProgressByPercent.setProgressStep((int) ((i * 1.0 / jsonArrayPolygon.length()) * 100));
                                    JSONObject jsonObject = (JSONObject) jsonArrayPolygon.get(i);
                                    String ll = jsonObject.getString("LL");
                                    String grade = jsonObject.getString("Grade");
                                    String[] llsPair = ll.split(";");
                                    Polygon poly = new Polygon();
                                    for (int j = 0; j < llsPair.length; j++) {
                                        String[] llsPair2 = llsPair[j].split(",");
                                        double[] lola = TransLoLaUtil.gps84_To_Gcj02(Double.valueOf(llsPair2[1]), Double.valueOf(llsPair2[0]));
                                        if (j == 0) {
                                            poly.startPath((Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference()));
                                        } else {
                                            poly.lineTo((Point) GeometryEngine.project(new Point(lola[1], lola[0]), mSpatialRef, mMapView.getSpatialReference()));
                                        }
                                    }
                                    if (Integer.parseInt(grade) == 1) {
                                        mAlarmRegionLayer.addGraphic(new Graphic(poly, simpleFillSymbolRed1));
                                    } else if (Integer.parseInt(grade) == 2) {
                                        mAlarmRegionLayer.addGraphic(new Graphic(poly, simpleFillSymbolOrange2));
                                    } else if (Integer.parseInt(grade) == 3) {
                                        mAlarmRegionLayer.addGraphic(new Graphic(poly, simpleFillSymbolYellow3));
                                    } else if (Integer.parseInt(grade) == 4) {
                                        mAlarmRegionLayer.addGraphic(new Graphic(poly, simpleFillSymbolBlue4));
                                    }
                                }
                            } catch (Exception ex) {
                            }
                            if (mLoadDataProgressByPercent.isShow()) {
                                mLoadDataProgressByPercent.closeProgress();
                            }
                        }
                    };
                    Thread fThred1 = new Thread(r1);
                    fThred1.start();  //启动线程
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (mLoadDataProgressByPercent.isShow()) {
                        mLoadDataProgressByPercent.closeProgress();
                    }
                }
            } else if (mGetDisasterPointListOperate == msg.what) {
                // Stores the hazard list and leaves the layer empty and hidden. The visibility
                // toggle draws from the stored list when the user asks for it.
                try {
                    String alarmDisasterJSONString = msg.obj.toString();
                    mAlarmDisasterJSONObject = new JSONObject(alarmDisasterJSONString);

                    mAlarmDisasterLayer.removeAll();
                    mAlarmDisasterLayer.setVisible(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (mGetDisasterPointSmallImgOperate == msg.what) {
                // Small-image reply for the current hazard popup. GNo is read again from
                // mJSONObject, the point tapped last.
                try {
                    String disasterPointSmallPicListJSONString = msg.obj.toString();
                    String alarmMediaInfoRows = new JSONObject(disasterPointSmallPicListJSONString).getString("MediaInfoRows");
                    mDisasterPointSmallPicJsonArray = new JSONArray(alarmMediaInfoRows);
                    loadGeoSmallImg(mJSONObject.getString("GNo"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (mGetDisasterPointLargeImgOperate == msg.what) {
                // Full-size image reply. On success the Url list opens ViewPagerActivity at the
                // tapped index; on failure the obj text is shown as a toast. The progress from
                // showDisDisasterPointLargetPic closes either way.
                try {
                    if (msg.arg1 >= 0) {
                        ArrayList<String> fileurls = new ArrayList<>();

                        String disasterPointLargePicListJSONString = msg.obj.toString();
                        String alarmMediaInfoRows = new JSONObject(disasterPointLargePicListJSONString).getString("MediaInfoRows");
                        JSONArray jsonArrayMediaInfoRows = new JSONArray(alarmMediaInfoRows);
                        for (int i = 0; i < jsonArrayMediaInfoRows.length(); i++) {
                            JSONObject jsonImgObject = (JSONObject) jsonArrayMediaInfoRows.get(i);
                            fileurls.add(jsonImgObject.getString("Url"));
                        }
                        mIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("list_image", fileurls);
                        bundle.putInt("index", mClickImgIndex);
                        mIntent.putExtra("bundle", bundle);
                        mIntent.setClass(MainActivity.this, ViewPagerActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mLoadDataProgressByCircle.closeProgress();
            } else if (mGetAlarmAttrInfoOperate == msg.what) {
                // Alarm attributes: AlarmAttrInfo is JSON text nested in the reply. StateCode "1"
                // requests typhoon paths, and any other value hides the typhoon button. A parse
                // failure sets mAlarmInfoJSONObject to null, after which the alarm-sheet button
                // reports no alarm.
                try {
                    JSONObject tempJSONObjectAlarmInfo;
                    String currentTentationAlarmInfoJSONString = msg.obj.toString();
                    tempJSONObjectAlarmInfo = new JSONObject(currentTentationAlarmInfoJSONString);
                    mAlarmInfoJSONObject = tempJSONObjectAlarmInfo;
                    String tempString = tempJSONObjectAlarmInfo.getString("AlarmAttrInfo").toString();
                    tempString = new JSONObject(tempString).getString("StateCode").toString().trim();
                    if (tempString.equals("1")) {
                        GetInterfaceData(mGetTyphoonPathOperate, String.format(ConstantDefine.GETTYPHOONPATHLIST_FUNC_URL, GuestInfoDefine.typhoonPathValid, "1", "100"));
                    } else {
                        mTyphoonPath.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mAlarmInfoJSONObject = null;
                }
            } else if (mGetTyphoonPathOperate == msg.what) {
                // Typhoon reply. For each typhoon it draws the observed points with icons by
                // WindGrade, joins them with a solid blue line, and draws each forecast track as a
                // dotted line in its publisher's colour. The typhoon button is visible only when
                // at least one observed point was drawn; a failed reply hides it.
                boolean successTyphoon = false;
                if (msg.arg1 < 0) {
                    Toast.makeText(MainActivity.this, "加载台风信息失败", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String currentTyphoonPathJSONString = msg.obj.toString();
                        mTyphoonPathJSONArray = new JSONObject(currentTyphoonPathJSONString).getJSONArray("TyphoonPathRows");
                        for (int ii = 0; ii < mTyphoonPathJSONArray.length(); ii++) {
                            JSONObject jsonObject = mTyphoonPathJSONArray.getJSONObject(ii);

                            JSONArray alarmTyphoonPathPositionRows = new JSONArray(jsonObject.getString("PositionRows"));
                            JSONArray alarmTyphoonPathForecastPositionRows = new JSONArray(jsonObject.getString("ForecastPositionRows"));

                            ArrayList<Point> listPt = new ArrayList<>();
                            String TyphoonName = jsonObject.getString("Name");

                            for (int i = 0; i < alarmTyphoonPathPositionRows.length(); i++) {
                                JSONObject jsonObjectPoint = alarmTyphoonPathPositionRows.getJSONObject(i);

                                double lo1 = jsonObjectPoint.getDouble("Longitude");
                                double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(jsonObjectPoint.getDouble("Latitude"), lo1);
                                Point point = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                                PictureMarkerSymbol pictureMarkSymbol = null;
                                String WindGrade = jsonObjectPoint.getString("WindGrade");
                                // The first and last observed points use the windgrade icon set,
                                // and the points between use windgradec. Both sets map the seven
                                // grade names to icons 1 to 7, and any other grade gets icon 8.
                                if (i == 0 || i == alarmTyphoonPathPositionRows.length() - 1) {
                                    int iwindGradeImageID = WindGrade.equals("台风生成") ? R.drawable.windgrade1 : WindGrade.equals("热带风暴") ? R.drawable.windgrade2 : WindGrade.equals("强热带风暴") ? R.drawable.windgrade3 : WindGrade.equals("台风") ? R.drawable.windgrade4 : WindGrade.equals("强台风") ? R.drawable.windgrade5 : WindGrade.equals("超强台风") ? R.drawable.windgrade6 : WindGrade.equals("热带低压") ? R.drawable.windgrade7 : R.drawable.windgrade8;
                                    Drawable drawable = getResources().getDrawable(iwindGradeImageID);
                                    pictureMarkSymbol = new PictureMarkerSymbol(drawable) {
                                        @Override
                                        protected void setHeight(float paramFloat) {
                                            super.setHeight(16);
                                        }

                                        @Override
                                        protected void setWidth(float paramFloat) {
                                            super.setWidth(16);
                                        }
                                    };

                                    listPt.add(point);

                                    Map<String, Object> dicAttributes = new HashMap<String, Object>();
                                    // Name and Type are written into the point's own JSON before
                                    // it becomes the graphic attribute, so showTyphoonPathInfo can
                                    // title the popup after a tap.
                                    jsonObjectPoint.put("Name", TyphoonName);
                                    jsonObjectPoint.put("Type", "1");
                                    dicAttributes.put("DisasterPoint", jsonObjectPoint);
                                    Graphic gp = new Graphic(point, pictureMarkSymbol, dicAttributes);
                                    mTyphoonPathPointLayer.addGraphic(gp);

                                    successTyphoon = true;
                                } else {
                                    int iwindPointImageID = WindGrade.equals("台风生成") ? R.drawable.windgradec1 : WindGrade.equals("热带风暴") ? R.drawable.windgradec2 : WindGrade.equals("强热带风暴") ? R.drawable.windgradec3 : WindGrade.equals("台风") ? R.drawable.windgradec4 : WindGrade.equals("强台风") ? R.drawable.windgradec5 : WindGrade.equals("超强台风") ? R.drawable.windgradec6 : WindGrade.equals("热带低压") ? R.drawable.windgradec7 : R.drawable.windgradec8;
                                    Drawable drawable = getResources().getDrawable(iwindPointImageID);
                                    pictureMarkSymbol = new PictureMarkerSymbol(drawable) {
                                        @Override
                                        protected void setHeight(float paramFloat) {
                                            super.setHeight(16);
                                        }

                                        @Override
                                        protected void setWidth(float paramFloat) {
                                            super.setWidth(16);
                                        }
                                    };

                                    Map<String, Object> dicAttributes = new HashMap<String, Object>();
                                    jsonObjectPoint.put("Name", TyphoonName);
                                    jsonObjectPoint.put("Type", "1");
                                    dicAttributes.put("DisasterPoint", jsonObjectPoint);
                                    Graphic gp = new Graphic(point, pictureMarkSymbol, dicAttributes);
                                    mTyphoonPathPointLayer.addGraphic(gp);

                                    listPt.add(point);

                                    successTyphoon = true;
                                }
                            }
                            //画线
                            if (listPt.size() > 1) {
                                Polyline polyline = new Polyline();
                                polyline.startPath(listPt.get(0));
                                for (int i = 1; i < listPt.size(); i++) {
                                    polyline.lineTo(listPt.get(i));
                                }
                                SimpleLineSymbol simpleLineSymbolRed = new SimpleLineSymbol(Color.argb(255, 6, 46, 242), 3, SimpleLineSymbol.STYLE.SOLID);
                                Graphic graphic = new Graphic(polyline, simpleLineSymbolRed);
                                mTyphoonPathLineLayer.addGraphic(graphic);
                            }

                            //预测数组
                            for (int p = 0; p < alarmTyphoonPathForecastPositionRows.length(); p++) {
                                // Each inner array is one forecast track. Its line starts at an
                                // observed point: scanning back from the latest observed point,
                                // the first one for which IsOver12Hource(forecast start, observed
                                // time) is true, or index 0 if none is.
                                JSONArray jsonArray1 = alarmTyphoonPathForecastPositionRows.getJSONArray(p);
                                ArrayList<Point> listForecastPt = new ArrayList<>();
                                if (jsonArray1.length() > 0) {
                                    JSONObject jsonObjectPoint = jsonArray1.getJSONObject(0);
                                    String startForecastTime = jsonObjectPoint.getString("ForecastTime");
                                    int index = 0;
                                    for (int k = alarmTyphoonPathPositionRows.length() - 1; k >= 0; k--) {
                                        JSONObject jsonObjectPointEnd = alarmTyphoonPathPositionRows.getJSONObject(k);
                                        String endForecastTime = jsonObjectPointEnd.getString("CurrentTime");
                                        if (mAppFunction.IsOver12Hource(startForecastTime, endForecastTime)) {
                                            index = k;
                                            break;
                                        }
                                    }
                                    // The chosen observed point becomes the first vertex of the
                                    // forecast line, so the dotted track starts on the solid one.
                                    jsonObjectPoint = alarmTyphoonPathPositionRows.getJSONObject(index);
                                    double lo1 = jsonObjectPoint.getDouble("Longitude");
                                    double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(jsonObjectPoint.getDouble("Latitude"), lo1);
                                    Point pointNew = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                                    listForecastPt.add(pointNew);
                                }
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject jsonObjectPoint = jsonArray1.getJSONObject(i);
                                    double lo1 = jsonObjectPoint.getDouble("Longitude");
                                    double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(jsonObjectPoint.getDouble("Latitude"), lo1);
                                    String windForce = jsonObjectPoint.getString("WindForce");
                                    if (windForce.length() >= 1) {
                                        windForce = windForce.replace("级", "");
                                    }
                                    Point point = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                                    // Forecast icon by wind force after removing "级": 6-7 gives
                                    // c7, 8-9 c2, 10-11 c3, 12-13 c4, 14-15 c5, 16 or more c6, and
                                    // anything else c8. Example: "12级" becomes "12" and gets
                                    // windgradec4.
                                    int tempF = windForce.equals("8") || windForce.equals("9") ? R.drawable.windgradec2 : windForce.equals("10") || windForce.equals("11") ? R.drawable.windgradec3 : windForce.equals("12") || windForce.equals("13") ? R.drawable.windgradec4 : windForce.equals("14") || windForce.equals("15") ? R.drawable.windgradec5 : windForce.length() > 0 && Integer.valueOf(windForce) >= 16 ? R.drawable.windgradec6 : windForce.equals("6") || windForce.equals("7") ? R.drawable.windgradec7 : R.drawable.windgradec8;
                                    Drawable drawable = getResources().getDrawable(tempF);
                                    PictureMarkerSymbol pictureMarkSymbol = new PictureMarkerSymbol(drawable) {
                                        @Override
                                        protected void setHeight(float paramFloat) {
                                            super.setHeight(16);
                                        }

                                        @Override
                                        protected void setWidth(float paramFloat) {
                                            super.setWidth(16);
                                        }
                                    };

                                    Map<String, Object> dicAttributes = new HashMap<String, Object>();
                                    jsonObjectPoint.put("Name", TyphoonName);
                                    // Forecast points are tagged "0", so their popup takes
                                    // ForecastTime and the publisher prefix.
                                    jsonObjectPoint.put("Type", "0");
                                    dicAttributes.put("DisasterPoint", jsonObjectPoint);
                                    Graphic gp = new Graphic(point, pictureMarkSymbol, dicAttributes);
                                    mTyphoonPathPointLayer.addGraphic(gp);

                                    listForecastPt.add(point);
                                }
                                //画线
                                if (listForecastPt.size() > 1) {
                                    // The line colour follows the first point's PublishingOrg: CN
                                    // red, TW magenta, HK yellow, US teal, JP green, and any other
                                    // code black.
                                    String pulishingOrg = jsonArray1.getJSONObject(0).getString("PublishingOrg");
                                    int iForecastLineColor = Color.argb(255, 0, 0, 0);
                                    if (pulishingOrg.equals("CN")) {
                                        iForecastLineColor = Color.argb(255, 250, 12, 12);
                                    } else if (pulishingOrg.equals("TW")) {
                                        iForecastLineColor = Color.argb(255, 242, 30, 242);
                                    } else if (pulishingOrg.equals("HK")) {
                                        iForecastLineColor = Color.argb(255, 242, 242, 6);
                                    } else if (pulishingOrg.equals("US")) {
                                        iForecastLineColor = Color.argb(255, 0, 192, 192);
                                    } else if (pulishingOrg.equals("JP")) {
                                        iForecastLineColor = Color.argb(255, 80, 218, 80);
                                    }
                                    Polyline polyline = new Polyline();
                                    polyline.startPath(listForecastPt.get(0));
                                    for (int i = 1; i < listForecastPt.size(); i++) {
                                        polyline.lineTo(listForecastPt.get(i));
                                    }
                                    SimpleLineSymbol simpleLineSymbolRed = new SimpleLineSymbol(iForecastLineColor, 3, SimpleLineSymbol.STYLE.DOT);
                                    Graphic graphic = new Graphic(polyline, simpleLineSymbolRed);
                                    mTyphoonPathLineLayer.addGraphic(graphic);
                                }
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (successTyphoon) {
                    mTyphoonPath.setVisibility(View.VISIBLE);
                } else {
                    mTyphoonPath.setVisibility(View.INVISIBLE);
                }

            } else if (mGetEmergencyShelterMediaOperate == msg.what) {
                // Shelter-media reply: stores the image list, then builds the popup for
                // mJSONObject, the shelter tapped last.
                try {
                    String disasterPointJSONString = msg.obj.toString();
                    String alarmMediaInfoRows = new JSONObject(disasterPointJSONString).getString("MediaInfoRows");
                    mEmergencyShelterPicJsonArray = new JSONArray(alarmMediaInfoRows);

                    showEmergencyShelterInfo(mJSONObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (mGetEmergencyShelterListOperate == msg.what) {
                // Stores the shelter list and caches both the reply text and the current time;
                // loadMapData later compares that time with its age limit.
                try {
                    String emergencyShelterJSONString = msg.obj.toString();
                    mEmergencyShelterList = new JSONObject(emergencyShelterJSONString).getJSONArray("EmergencyShelterRows");

                    //保存最后更新日期
                    SimpleDateFormat myFmtYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = myFmtYYYYMMDDHHMMSS.format(new Date());
                    SharedPreferConfig.SetEmergencySaveDate(MainActivity.this, date);
                    //保存对象
                    SharedPreferConfig.SetEmergencyJsonString(MainActivity.this, msg.obj.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (mGetServerTimeOperate == msg.what) {
                // Compares the server and local clocks with minutes and seconds set to 0. A gap of
                // more than one hour opens a dialog whose only button closes the activity.
                // Example: server 10:40 and local 10:05 both become 10:00, so no dialog; server
                // 12:00 and local 10:00 are about 7200000 ms apart, so the dialog shows. The reply
                // must begin in yyyy-MM-dd HH form.
                try {
                    String serverTime = msg.obj.toString();

                    Calendar   calendarServer   = Calendar.getInstance();
                    calendarServer.set(Integer.valueOf(serverTime.substring(0,4)),Integer.valueOf(serverTime.substring(5,7))-1,Integer.valueOf(serverTime.substring(8,10)),Integer.valueOf(serverTime.substring(11,13)),Integer.valueOf("00"),Integer.valueOf("00"));
                    Date serverDate=calendarServer.getTime();

                    SimpleDateFormat myFmtYYYYMMDDHHMMSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = myFmtYYYYMMDDHHMMSS.format(new Date());
                    Calendar   calendarLocal   = Calendar.getInstance();
                    calendarLocal.set(Integer.valueOf(date.substring(0,4)),Integer.valueOf(date.substring(5,7))-1,Integer.valueOf(date.substring(8,10)),Integer.valueOf(date.substring(11,13)),Integer.valueOf("00"),Integer.valueOf("00"));
                    Date localDate=calendarLocal.getTime();

                    Boolean isFalseTime=false;
                    long diff =Math.abs(localDate.getTime() - serverDate.getTime());
                    if (diff > 32140800000L) {
                        isFalseTime=true;
                    } else if (diff > 2678400000L) {
                        isFalseTime=true;
                    } else if (diff > 86400000) {
                        isFalseTime=true;
                    } else if (diff > 3600000L && diff/3600000>=1) {
                        isFalseTime=true;
                    }

                    if(isFalseTime)
                    {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                        builder.setIcon(R.drawable.aboutus);
                        builder.setTitle(GuestInfoDefine.shortSystemName);
                        builder.setMessage("系统无法正常运行，请校准设备时间");
                        builder.setPositiveButton("退出", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (mGetCurrentAlarmOperate == msg.what) {
                try {
                    String str = msg.obj.toString();
                    int alarmno=Integer.valueOf(str);
                    if (alarmno<1) {
                        alarmno=0;
                    }

                    String title = "";
                    // Alarm numbers 1 to 4 pick that level's advice. 0, and any value below 1
                    // after the clamp above, picks the general advice with the "no alarm here"
                    // title. Reply text that is not an integer throws, and the catch skips the
                    // notification.
                    String strWaring = new String[]{"提高防灾意识，规避安全隐患，请关注预警信息变化",
                            "一级预警（风险很高），提高防灾意识，规避安全隐患:请紧急疏散灾害易发地点附近的人员，撤离避让，关注预警信息变化",
                            "二级预警（风险高），提高防灾意识，规避安全隐患:请暂停地质灾害隐患点附近的户外作业，发现异常情况及时撤离避让，关注预警信息变化",
                            "三级预警（风险较高），提高防灾意识，规避安全隐患:请做好房前、屋后地质灾害隐患点的巡查排查工作，关注预警信息变化",
                            "四级预警（有一定风险），提高防灾意识，规避安全隐患:请对重要地质灾害隐患点加强监测，关注预警信息变化"}[alarmno];

                    if (alarmno < 1) {
                        title = "当前位置无预警";
                    } else {
                        title = "警告：当前位置有预警";
                    }

                    String CHANNEL_ID ="disasterview";
                    int NOTIFICATION_ID = 1;

                    PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 1, new Intent(), 0);
                    NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    // From Android O a channel is needed, so one with high importance is created
                    // (reused by id) before posting. Older versions use the compat builder with
                    // default sound and vibration plus a full-screen intent. Both post under tag
                    // "tag" and id 1, replacing any earlier notification, and a thread removes it
                    // after 5 s.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Notification.Builder builder = new Notification.Builder(MainActivity.this)
                                .setOngoing(true)
                                .setWhen(System.currentTimeMillis())
                                .setContentTitle(title)
                                .setContentText(strWaring)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.ic_launcher_jt);
                        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                                "当前位置预警", NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(channel);
                        builder.setChannelId(CHANNEL_ID);
                        notificationManager.notify("tag", NOTIFICATION_ID, builder.build());

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    notificationManager.cancel("tag", NOTIFICATION_ID);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();
                    } else {
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MainActivity.this);
                        mBuilder.setContentTitle(title);
                        mBuilder.setContentText(strWaring);
                        //设置声音，震动
                        mBuilder.setDefaults(Notification.DEFAULT_ALL);
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher_jt);
                        mBuilder.setContentIntent(pendingIntent);
                        //投放一个全屏的intent
                        mBuilder.setFullScreenIntent(pendingIntent, true);
                        mBuilder.setAutoCancel(true);
                        Notification notification = mBuilder.build();

                        notificationManager.notify("tag", NOTIFICATION_ID, notification);
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    notificationManager.cancel("tag", NOTIFICATION_ID);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        Thread t = new Thread(r);
                        t.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    //==============================================================================事件=============================================================
    //读取报警发布单位
    View.OnClickListener onPopuPublishUnitClickListener = new View.OnClickListener() {
        // Fills the publish-unit popup from the region configuration; each link opens
        // WebViewActivity behind the mIntent guard. The alarm times come from
        // mAlarmInfoJSONObject. With no alarm loaded that read throws and the times stay blank,
        // but the popup still opens because the close button and the show call come after the
        // catch.
        @Override
        public void onClick(View v) {
            View conentView = View.inflate(MainActivity.this, R.layout.popumenu_alarmpublishunit, null);
            try {
                TextView tv = (TextView) conentView.findViewById(R.id.textview_alarm_infofrom);
                tv.setText(GuestInfoDefine.alarmPublishUnit);
                tv = (TextView) conentView.findViewById(R.id.textview_alarm_mapver);
                tv.setText("【审图号：" + GuestInfoDefine.mapCheckVer + "】");
                ImageView iv = (ImageView) conentView.findViewById(R.id.imageview_alarm_publishunit);
                iv.setBackground(getDrawable(GuestInfoDefine.publishUnitPic));
                tv = (TextView) conentView.findViewById(R.id.textview_alarm_technicalsupport);
                tv.setText(GuestInfoDefine.technicalSupport);

                //信息来源
                conentView.findViewById(R.id.textview_alarm_infofrom).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The busy toast appears while another child screen is still open, because
                        // mIntent has not been cleared yet.
                        if (mIntent == null) {
                            mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", GuestInfoDefine.alarmPublishUnitUrl);
                            bundle.putString("title", GuestInfoDefine.alarmPublishUnit);
                            bundle.putString("closeflag", "1");
                            mIntent.putExtras(bundle);
                            startActivityForResult(mIntent, 19);
                        } else {
                            Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                //地图来源
                conentView.findViewById(R.id.textview_alarm_map).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIntent == null) {
                            mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", GuestInfoDefine.mapSourceUrl);
                            bundle.putString("title", GuestInfoDefine.mapSource);
                            bundle.putString("closeflag", "1");
                            mIntent.putExtras(bundle);
                            startActivityForResult(mIntent, 19);
                        } else {
                            Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                //技术支撑
                conentView.findViewById(R.id.textview_alarm_technicalsupport).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIntent == null) {
                            mIntent = new Intent(MainActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("Url", GuestInfoDefine.technicalSupportUrl);
                            bundle.putString("title", GuestInfoDefine.technicalSupport);
                            bundle.putString("closeflag", "1");
                            mIntent.putExtras(bundle);
                            startActivityForResult(mIntent, 19);
                        } else {
                            Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                String alarmAttrInfoString = mAlarmInfoJSONObject.getString("AlarmAttrInfo").toString();
                JSONObject alarmAttrInfo = new JSONObject(alarmAttrInfoString);

                tv = (TextView) conentView.findViewById(R.id.textview_alarm_publishtime);
                tv.setText(alarmAttrInfo.getString("PTime").toString());
                String BTime = alarmAttrInfo.getString("BTime").toString();
                String ETime = alarmAttrInfo.getString("ETime").toString();
                tv = (TextView) conentView.findViewById(R.id.textview_alarm_beginalarmtime);
                tv.setText(BTime);
                tv = (TextView) conentView.findViewById(R.id.textview_alarm_endalarmtime);
                tv.setText(ETime);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Dismisses through mPopuDialog, which popuDialogMsg sets to this popup just below.
            conentView.findViewById(R.id.imageview_alarmpublishunitreturn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopuDialog.dismiss();
                }
            });

            popuDialogMsg(MainActivity.this, conentView);
        }
    };

    //显示预警信息单
    View.OnClickListener onPopuAlarmWordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (mIntent == null) {
                    if(mAlarmInfoJSONObject==null)
                    {
                        Toast.makeText(MainActivity.this, "目前未发布地质灾害气象风险预警信息", Toast.LENGTH_SHORT).show();
                    }else {
                        // The alarm JSON is handed over through the static
                        // ConstantDefine._transJSONObject, not the Intent; onDestroy clears it.
                        ConstantDefine._transJSONObject = mAlarmInfoJSONObject;
                        mIntent = new Intent(MainActivity.this, AlarmSheetInfoActivity.class);
                        startActivityForResult(mIntent, 19);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                mIntent = null;
            }
        }
    };

    //显示/隐藏隐患点
    View.OnClickListener onVisableDisasterClickListener = new View.OnClickListener() {
        // Flips the hazard toggle and its icon, removes the range rings and the callout, and shows
        // or hides the hazard layer. Hiding keeps the markers on the layer; only showing can build
        // them.
        @Override
        public void onClick(View v) {
            mAlarmDisasterVisable = !mAlarmDisasterVisable;
            if (mAlarmDisasterVisable) {
                Button btVisableDisaster = (Button) findViewById(R.id.button_visableDisaster);
                btVisableDisaster.setBackground(getDrawable(R.drawable.visabledisaster));
            } else {
                Button btVisableDisaster = (Button) findViewById(R.id.button_visableDisaster);
                btVisableDisaster.setBackground(getDrawable(R.drawable.novisabledisaster));
            }
            mDisasterRangeLayer.removeAll();
            if (mCurrentCallout != null) {
                mCurrentCallout.hide();
            }
            JSONArray jsonArray;
            mAlarmDisasterLayer.setVisible(mAlarmDisasterVisable);
            if (mAlarmDisasterVisable) {
                // Draws from the stored list on a worker thread, with the percent progress only
                // for more than 30 points, and sets the stored list to null at the end of this
                // block. Later shows just reveal the markers already drawn, until a new hazard
                // reply stores a fresh list.
                if (mAlarmDisasterJSONObject != null) {
                    try {
                        jsonArray = new JSONArray(mAlarmDisasterJSONObject.getString("AlarmPointRows"));
                        if (jsonArray.length() > 30) {
                            mLoadDataProgressByPercent.showProgress("正在显示隐患点（" + String.valueOf(jsonArray.length()) + "个），请稍候");
                            mLoadDataProgressByPercent.setProgressStep(0);
                        }
                        final JSONArray finalJsonArray = jsonArray;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (int i = 0; i < finalJsonArray.length(); i++) {
                                        JSONObject jsonObject = (JSONObject) finalJsonArray.get(i);
                                        String GNo = jsonObject.getString("GNo");
                                        String DisType = jsonObject.getString("DisType");
                                        double lo = Double.parseDouble(jsonObject.getString("Lo"));
                                        double la = Double.parseDouble(jsonObject.getString("La"));

                                        double[] lola1 = TransLoLaUtil.gps84_To_Gcj02(la, lo);
                                        Point point = (Point) GeometryEngine.project(new Point(lola1[1], lola1[0]), mSpatialRef, mMapView.getSpatialReference());
                                        // The icon is chosen by exact DisType text among the seven
                                        // handled types; 0 marks any other type.
                                        int imageID = DisType.equals("不稳定斜坡") ? R.drawable.distype00 : DisType.equals("滑坡") ? R.drawable.distype01 : DisType.equals("崩塌") ? R.drawable.distype02 : DisType.equals("泥石流") ? R.drawable.distype03 : DisType.equals("地面塌陷") ? R.drawable.distype04 : DisType.equals("地裂缝") ? R.drawable.distype05 : DisType.equals("地面沉降") ? R.drawable.distype06 : 0;
                                        if (imageID == 0) continue; // 未知类型不绘制，其余照常
                                        Drawable drawable = getResources().getDrawable(imageID);
                                        PictureMarkerSymbol pictureMarkSymbol = new PictureMarkerSymbol(drawable) {
                                            @Override
                                            protected void setHeight(float paramFloat) {
                                                super.setHeight(16);
                                            }

                                            @Override
                                            protected void setWidth(float paramFloat) {
                                                super.setWidth(16);
                                            }
                                        };

                                        Map<String, Object> dicAttributes = new HashMap<String, Object>();
                                        dicAttributes.put("DisasterPoint", jsonObject);
                                        Graphic gp = new Graphic(point, pictureMarkSymbol, dicAttributes);
                                        mAlarmDisasterLayer.addGraphic(gp);

                                        mLoadDataProgressByPercent.setProgressStep((int) ((i * 1.0 / finalJsonArray.length()) * 100));
                                    }
                                } catch (Exception ex) {
                                }
                                if (mLoadDataProgressByPercent.isShow()) {
                                    mLoadDataProgressByPercent.closeProgress();
                                }
                            }
                        }).start();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    //清空隐患点
                    mAlarmDisasterJSONObject = null;
                }
            }
        }
    };

    //切换地图样式
    View.OnClickListener onSwitchMapTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cycles 1→2→3→1: type 1 is the vector base without traffic, 2 the image base without
            // traffic, and 3 the image base with the traffic layer. Each case removes index 0 and
            // adds a fresh base layer there, leaving index 1 alone.
            mMapType++;
            if (mMapType > 3) {
                mMapType = 1;
            }
            switch (mMapType) {
                case 1: {
                    mMapView.removeLayer(0);
                    mTrafficLayer.setVisible(false);
                    GaoDeMapLayer layer1 = new GaoDeMapLayer(GaoDeMapLayerTypes.VECTOR_MAPABC_MAP);
                    mMapView.addLayer(layer1, 0);
                    break;
                }
                case 2: {
                    mMapView.removeLayer(0);
                    mTrafficLayer.setVisible(false);
                    GaoDeMapLayer layer2 = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPABC_MAP);
                    mMapView.addLayer(layer2, 0);
                    break;
                }
                case 3: {
                    mMapView.removeLayer(0);
                    GaoDeMapLayer layer2 = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPABC_MAP);
                    mMapView.addLayer(layer2, 0);
                    mTrafficLayer.setVisible(true);
                    break;
                }
            }
        }
    };

    //缩放至全图或预警区域
    View.OnClickListener onSwitchFullMapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 0 shows the configured region. 1 fits every vertex of the drawn alarm polygons
            // through mHandler, or falls back to the region when none are drawn. Example: two
            // drawn triangles give six vertices, and the view fits their bounding box.
            mZoomFullType++;
            if (mZoomFullType > 1) {
                mZoomFullType = 0;
            }
            if (mZoomFullType == 0) {
                fullMapExtent();
            } else {
                ArrayList<Point> listPts = new ArrayList<>();
                int []allIds=mAlarmRegionLayer.getGraphicIDs();
                if(allIds!=null && allIds.length>0)
                {
                    for(int i=0;i<allIds.length;i++)
                    {
                        Graphic tmpGraphic =mAlarmRegionLayer.getGraphic(allIds[i]);
                        Polygon tmpPolygon=(Polygon)tmpGraphic.getGeometry();
                        for(int j=0;j<tmpPolygon.getPointCount();j++)
                        {
                            listPts.add(tmpPolygon.getPoint(j));
                        }
                    }

                    Message m = mHandler.obtainMessage();
                    m.what = mSetMapCustomFullOperate;
                    m.obj = listPts;
                    mHandler.sendMessage(m);
                }
                else
                {
                    fullMapExtent();
                }
            }
        }
    };

    //定位当前位置
    View.OnClickListener onLocatePosClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Replaces the location client with a fresh one-shot request and clears
            // mIsGetLocation, so the listener draws the flag and zooms when this result arrives.
            mIsGetLocation = false;
            if(mlocationClient!=null) {
                mlocationClient.onDestroy();
                mlocationClient=null;
            }
            mlocationClient = new AMapLocationClient(MainActivity.this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(mAMapLocationListener);
            //设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();

            Toast.makeText(MainActivity.this, "正在获取位置，请稍候", Toast.LENGTH_SHORT).show();
        }
    };

    //高德API
    AMapLocationListener mAMapLocationListener=new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // Error code 0 means success; other codes are shown through AMapLocationError. A
                // position is stored only if both longitude and latitude are positive; otherwise
                // the "inaccurate" toast appears and the stored position stays unchanged.
                if (amapLocation.getErrorCode() == 0) {
                    //定位信息
                    double longitude =amapLocation.getLongitude();
                    double latitude = amapLocation.getLatitude();
                    if(longitude>0 && latitude>0) {
                        ConstantDefine._longitude = longitude;
                        ConstantDefine._latitude = latitude;
                        // The start-up result only stores the position and clears the flag.
                        // Results asked for by the locate button draw a 100 m ring and the flag
                        // icon, then zoom to scale 20000 on the spot. The position is projected
                        // straight from the result, without gps84_To_Gcj02.
                        if (!mIsGetLocation) {
                            Point location = (Point) GeometryEngine.project(new Point(longitude, latitude), mSpatialRef, mMapView.getSpatialReference());
                            mLocationFlagLayer.removeAll();
                            SimpleLineSymbol sls = new SimpleLineSymbol(Color.argb(255, 1, 1, 255), 1);
                            SimpleFillSymbol fillSymbol1 = null;
                            Point[] cirPoints = mAppFunction.GetCirclePoints(location, 100);
                            Polygon currentRoundergon = new Polygon();
                            currentRoundergon.startPath(cirPoints[0]);
                            for (int i1 = 1; i1 < cirPoints.length; i1++) {
                                currentRoundergon.lineTo(cirPoints[i1]);
                            }
                            fillSymbol1 = new SimpleFillSymbol(Color.argb(50, 1, 1, 255), SimpleFillSymbol.STYLE.SOLID);
                            fillSymbol1.setOutline(sls);
                            mLocationFlagLayer.addGraphic(new Graphic(currentRoundergon, fillSymbol1));

                            // The setter overrides fix the flag icon at 16 wide by 28 high,
                            // whatever size is passed in.
                            PictureMarkerSymbol pictureMarkSymbol = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.locateflag)) {
                                @Override
                                protected void setHeight(float paramFloat) {
                                    super.setHeight(28);
                                }

                                @Override
                                protected void setWidth(float paramFloat) {
                                    super.setWidth(16);
                                }
                            };

                            Graphic gp = new Graphic(location, pictureMarkSymbol);
                            pictureMarkSymbol.setOffsetY(-3);
                            mLocationFlagLayer.addGraphic(gp);

                            mMapView.setScale(20000, true);
                            mMapView.centerAt(new Point(location.getX(), location.getY()), true);
                        } else {
                            mIsGetLocation = false;
                        }
                    }else {
                        Toast.makeText(MainActivity.this, "获取位置信息不准确", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(MainActivity.this, "定位失败，信息：" + AMapLocationError.GetErrorInfo(amapLocation.getErrorCode()), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    //刷新数据
    View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the same request as start-up. The new-alarm branch then clears all overlays
            // and reloads the alarm or falls back to typhoon paths, closing this progress.
            mLoadDataProgressByCircle.showProgress("正在刷新数据，请稍候");
            GetInterfaceData(mGetNewAlarmInfoOperate, String.format(GuestInfoDefine.RESTFULSERVICE_URL + ConstantDefine.GETNEWALARMINFO_FUNC_URL, CommonFunction.EncryptLoginID()));
        }
    };

    //功能菜单
    View.OnClickListener onMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Menu in a right-hand dialog; tapping its background dismisses it. Each entry closes
            // the menu and opens its screen only while mIntent is null. History uses
            // mReturnSelectAlarmCode so a chosen alarm comes back, About uses
            // mReturnSelectRegionCodeForAbout so a region change comes back, and the others use
            // 19, whose return only clears mIntent.
            View conentView = View.inflate(MainActivity.this, R.layout.popumenu_functionselect, null);
            conentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopuDialog.dismiss();
                }
            });
            //预警记录查询
            TextView im1 = (TextView) conentView.findViewById(R.id.textview_menu2);
            im1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, HistorySearchActivity.class);
                        startActivityForResult(mIntent, mReturnSelectAlarmCode);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //避险图书
            TextView im2 = (TextView) conentView.findViewById(R.id.textview_menu3);
            im2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, SeftHelpBookActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //避难单位
            TextView im3 = (TextView) conentView.findViewById(R.id.textview_menu4);
            im3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, EmergencyShelterListActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //隐患点科普
            TextView im5 = (TextView) conentView.findViewById(R.id.textview_menu5);
            im5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, DisasterScienceActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //避险知识
            TextView im6 = (TextView) conentView.findViewById(R.id.textview_menu6);
            im6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, HelpActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //下载
            TextView im7 = (TextView) conentView.findViewById(R.id.textview_menu7);
            im7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, DownloadActivity.class);
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //关于系统
            TextView im8 = (TextView) conentView.findViewById(R.id.textview_menu8);
            im8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIntent == null) {
                        mPopuDialog.dismiss();
                        mIntent = new Intent(MainActivity.this, AboutUsActivity.class);
                        startActivityForResult(mIntent, mReturnSelectRegionCodeForAbout);
                    } else {
                        Toast.makeText(MainActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            popuRightDialogMsg(MainActivity.this, conentView);
        }
    };

    //台风路径
    View.OnClickListener onTyphoonPathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With more than one stored typhoon, a chooser lists each Name plus "全部" for all of
            // them. With one or none, locateTyphoonPath("") frames every stored track.
            ArrayList<String> typhoonName = new ArrayList<>();
            try {
                for (int ii = 0; ii < mTyphoonPathJSONArray.length(); ii++) {
                    JSONObject jsonObject = mTyphoonPathJSONArray.getJSONObject(ii);
                    typhoonName.add(jsonObject.getString("Name"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (typhoonName.size() > 1) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
                alertDialog.setIcon(R.drawable.typhooncurrentpos);
                alertDialog.setTitle("选择定位台风");
                // "全部" is appended last, so its position in strName equals the number of typhoons,
                // and locateTyphoonPath matches it by text.
                typhoonName.add("全部");
                String[] strName = new String[typhoonName.size()];
                for (int i = 0; i < typhoonName.size(); i++) {
                    strName[i] = typhoonName.get(i);
                }
                alertDialog.setItems(strName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        locateTyphoonPath(strName[which]);
                    }
                });
                alertDialog.show();
            } else {
                locateTyphoonPath("");
            }
        }
    };

    //地图点击事件
    OnSingleTapListener onSingleTapListener = new OnSingleTapListener() {
        @Override
        public void onSingleTap(float x, float y) {
            // Hides any open callout, then checks hazard markers (only while shown), shelters and
            // typhoon points, in that order, within 25 pixels. It acts on the first graphic found
            // and returns. Each time, the attribute value is rebuilt into a new JSONObject from
            // its text.
            if (mCurrentCallout != null && mCurrentCallout.isShowing()) {
                mCurrentCallout.hide();
            }
            if (mAlarmDisasterVisable) {
                int[] gids;
                gids = mAlarmDisasterLayer.getGraphicIDs(x, y, 25);
                if (gids != null && gids.length > 0) {
                    Graphic graphic = mAlarmDisasterLayer.getGraphic(gids[0]);
                    try {
                        Object[] objsAttr = graphic.getAttributes().values().toArray();
                        mJSONObject = new JSONObject(objsAttr[0].toString());
                        showDisasterPointInfo(mJSONObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
            }
            {
                int[] gids;
                gids = mEmergencyShelterLayer.getGraphicIDs(x, y, 25);
                if (gids != null && gids.length > 0) {
                    Graphic graphic = mEmergencyShelterLayer.getGraphic(gids[0]);
                    try {
                        Object[] objsAttr = graphic.getAttributes().values().toArray();
                        mJSONObject = new JSONObject(objsAttr[0].toString());
                        // A shelter tap fetches the shelter's images first; the popup is built
                        // when that reply arrives, from the mJSONObject set here.
                        mEmergencyShelterPicJsonArray = null;
                        GetInterfaceData(mGetEmergencyShelterMediaOperate, String.format(ConstantDefine.GETEMERGENCYSHELTERMEDIALIST_FUNC_URL, mJSONObject.getString("ID")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
            }

            {
                int[] gids;
                gids = mTyphoonPathPointLayer.getGraphicIDs(x, y, 25);
                if (gids != null && gids.length > 0) {
                    Graphic graphic = mTyphoonPathPointLayer.getGraphic(gids[0]);
                    try {
                        Object[] objsAttr = graphic.getAttributes().values().toArray();
                        JSONObject jsonObject = new JSONObject(objsAttr[0].toString());
                        showTyphoonPathInfo(jsonObject);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
            }
        }
    };

    //====================================================================自定义弹框===========================================================================
    protected void popuDialogMsg(Context context, View view) {
        // Full-width bottom dialog. mPopuDialog keeps the latest one so its own buttons can dismiss
        // it.
        mPopuDialog = new Dialog(context, R.style.dialog);
        mPopuDialog.setContentView(view);
        Window dialogWindow = mPopuDialog.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);

        mPopuDialog.show();
    }

    /**
     * Side-menu dialog: a fixed width of 530 pixels at full height, attached to the right edge
     * with the right-side animation.
     */
    protected void popuRightDialogMsg(Context context, View view) {
        mPopuDialog = new Dialog(context, R.style.dialog);
        mPopuDialog.setContentView(view);
        Window dialogWindow = mPopuDialog.getWindow();
        dialogWindow.setLayout(530, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.RIGHT);
        dialogWindow.setWindowAnimations(R.style.AnimRight);

        mPopuDialog.show();
    }
}
