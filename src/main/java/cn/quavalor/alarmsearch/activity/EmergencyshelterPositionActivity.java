/*
 * Shows one emergency shelter on an ArcGIS map drawn over Gaode tile layers, plans a driving route
 * to it, and pages through an info card and the shelter's photos; the shelter comes from the
 * shared ConstantDefine._transJSONObject and the route starts at
 * ConstantDefine._latitude/_longitude. onCreate builds the layers and the pager, then a background
 * thread posts work to mHandler, which runs on the main looper: first a centre on the shelter,
 * then the markers plus an automatic press of the full-map button. That thread then sends an
 * asynchronous Gaode drive-route query. The route callback sums step distances and durations into
 * mDistance and mDurSecond, stores each step polyline in mLatLonPoints, posts one line-drawing
 * message per step, rebuilds the pager so the info card shows the totals, and sets mAllowClose,
 * which gates both the close button and the back key. The locate button refreshes the shared
 * position, and the map-type and full-map buttons each cycle through three states.
 */
package cn.quavalor.alarmsearch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.HackyViewPager;
import cn.quavalor.alarmsearch.app.LoadDataProgressByCircle;
import cn.quavalor.alarmsearch.app.RestfulServiceThread;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AMapLocationError;
import cn.quavalor.alarmsearch.func.GuideToMap;
import cn.quavalor.alarmsearch.map.GaoDeMapLayer;
import cn.quavalor.alarmsearch.map.GaoDeMapLayerTypes;
import cn.quavalor.alarmsearch.util.TransLoLaUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.esri.android.map.Callout;
import com.esri.android.map.CalloutStyle;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 避险场所
 *
 */
public class EmergencyshelterPositionActivity extends AppCompatActivity {

    /**
     * Values of Message.what that mHandler dispatches on: centre or fit the map to a point list,
     * draw one route step, and draw the shelter and own-position markers.
     */
    private final int mSetMapCustomFullOperate = 1;
    private final int mDrawGuideLineOperate = 10;
    private final int mDrawLoadDataOperatge = 20;
    private MapView mMapView = null;
    /**
     * Current base map, cycled 1→2→3→1 by the map-type button: 1 vector, 2 imagery, 3 imagery with
     * the traffic layer shown.
     */
    protected int mMapType = 1;
    /**
     * Next full-map mode, 0 to 2, advanced after every press and wrapped back to 0; the automatic
     * press after loading uses mode 0, so unless the user pressed earlier their first press runs
     * mode 1.
     */
    protected int mZoomFullType = 0;
    protected Dialog mPopuDialog = null;

    private PhotoView mPhotoImage;
    private View mRootView;
    private RelativeLayout mEmergencyInfo;
    private TextView mImgIndicator;
    private ViewPager mViewPager;

    SamplePagerAdapter mViewPagerAdapter;
    private int mImageCount;

    /**
     * Rebuilt on every locate press and released in onDestroy.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    GuideToMap mGuideToMap = new GuideToMap();
    Intent mIntent = null;
    /**
     * False until the drive-route callback has run; while false the close button does nothing and
     * the back key is not passed on.
     */
    Boolean mAllowClose = false;

    /**
     * Route step lines drawn by mHandler, one graphic per step.
     */
    private GraphicsLayer mOtherLayer;
    /**
     * Holds the shelter marker; single taps are hit-tested against this layer only.
     */
    private GraphicsLayer mEmergencyShelterLayer;
    /**
     * Own-position flag, cleared and redrawn on each successful location fix.
     */
    private GraphicsLayer mLocationFlagLayer;
    private Callout mCurrentCallout;

    ArrayList<String> mListSmallImg;
    ArrayList<String> mListLargeImg;

    RouteSearch mGDRouteSearch;
    /**
     * One point list per route step, filled by the route callback and flattened by full-map mode 1
     * to fit the whole route; empty until the route arrives.
     */
    List<List<LatLonPoint>> mLatLonPoints;
    LoadDataProgressByCircle mLoadDataProgress = null;

    private SpatialReference mSpatialRef;
    /**
     * Totals over all returned route steps, which the info card formats as metres and seconds;
     * both stay 0 until the route callback runs.
     */
    private double mDistance = 0d;
    private double mDurSecond = 0d;
    private GaoDeMapLayer mTrafficLayer;
    // 用来1s更新
    int mTimeInfoCount = 0;
    /**
     * Ticks once a second to count mTimeInfoCount up and hide the tap callout; created on the
     * first shelter tap.
     */
    TimerTask mTaskInfo;
    Timer mTimerInfo;

    /**
     * Builds layers, buttons and the pager synchronously; all drawing is deferred to mHandler
     * messages from a worker thread, which the main thread can only handle after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_emergencyshelter_position);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // From Lollipop on, the status bar is tinted with the header colour; older versions keep
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        // The spinner stays up until mHandler processes the marker-drawing message.
        mLoadDataProgress = new LoadDataProgressByCircle(this, this, "正在加载数据，请稍候");
        mLoadDataProgress.showProgress();

        Intent intentInfo = getIntent();
        // The launching intent must carry a bundle under "bundle" with both image URL lists; a
        // missing bundle or small-image list ends in a NullPointerException here or when the page
        // count is computed.
        Bundle bundle = intentInfo.getBundleExtra("bundle");
        mListSmallImg = bundle.getStringArrayList("list_SmallImage");
        mListLargeImg = bundle.getStringArrayList("list_LargeImage");

        this.mMapView = (MapView) this.findViewById(R.id.map);
        mMapView.setMapBackground(Color.WHITE, Color.WHITE, 0, 0);
        mMapView.setMinScale(175305934.1012472);
        mMapView.enableWrapAround(true);
        mMapView.setOnSingleTapListener(onSingleTapListener);
        // Source reference for every GeometryEngine.project call in this class: lon/lat points are
        // given in WGS84 and projected into the map's own reference.
        mSpatialRef = SpatialReference.create(SpatialReference.WKID_WGS84);
        ArcGISRuntime.setClientId("YOUR_ARCGIS_CLIENT_ID");
        // 基础地图
        GaoDeMapLayer baseLayer = new GaoDeMapLayer(GaoDeMapLayerTypes.VECTOR_MAPABC_MAP);
        // Index 0 is the base map; the map-type button replaces exactly this index, so the traffic
        // layer must stay at index 1.
        mMapView.addLayer(baseLayer, 0);
        // 路况图层
        mTrafficLayer = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPTRAFFIC_MAP);
        mTrafficLayer.setVisible(false);
        mMapView.addLayer(mTrafficLayer, 1);
        // 避险场所图层
        mEmergencyShelterLayer = new GraphicsLayer();
        // Graphics layers are appended after the two tile layers in the order shelter, route, own
        // position, which makes the position flag draw topmost.
        mMapView.addLayer(mEmergencyShelterLayer);
        // 画线图层
        mOtherLayer = new GraphicsLayer();
        mMapView.addLayer(mOtherLayer);
        // 定位当前位置图层
        mLocationFlagLayer = new GraphicsLayer();
        mMapView.addLayer(mLocationFlagLayer);

        mLatLonPoints = new ArrayList<List<LatLonPoint>>();
        // -----------------------------------------------

        Button btnSwitchMapType = (Button) this.findViewById(R.id.button_switchMapType);
        btnSwitchMapType.setOnClickListener(onSwitchMapTypeClickListener);

        Button btnSwitchFullMap = (Button) this.findViewById(R.id.button_switchFullMap);
        btnSwitchFullMap.setOnClickListener(onSwitchFullMapClickListener);

        Button btnLocatePos = (Button) this.findViewById(R.id.button_locatePos);
        btnLocatePos.setOnClickListener(onLocatePosClickListener);

        Button btnclose = (Button) findViewById(R.id.button_close);
        btnclose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the route search has answered, whether it succeeded or not.
                if (mAllowClose)
                    finish();
            }
        });

        mViewPagerAdapter = new SamplePagerAdapter();
        mViewPager = (HackyViewPager) findViewById(R.id.view_emergencyinfo);
        // One info page plus one page per small image; e.g. 3 small images give 4 pages.
        mImageCount = mListSmallImg.size() + 1;
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(0);

        try {
            // Title comes from the shelter JSON; a missing "Name" only leaves the default header
            // text.
            TextView textviewHead = (TextView) this.findViewById(R.id.text_head);
            textviewHead.setText("避险场所：" + ConstantDefine._transJSONObject.getString("Name"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Worker thread: after a one-second pause it reads the shelter coordinates, queues the
        // centring and marker messages in that order, then starts the route search whose callback
        // fills the route.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // La and Lo are read as WGS84 degrees and converted before any drawing or
                    // routing.
                    double la = ConstantDefine._transJSONObject.getDouble("La");
                    double lo = ConstantDefine._transJSONObject.getDouble("Lo");
                    double[] loLa = TransLoLaUtil.gps84_To_Gcj02(la, lo);// 第一个点是la,第二个点是lo;两个都是高德的经纬度
                    ArrayList<Point> listPoint = new ArrayList<Point>();
                    // The point is built with x from loLa[1] and y from loLa[0], following the
                    // index order noted above.
                    listPoint.add((Point) GeometryEngine.project(new Point(loLa[1], loLa[0]), mSpatialRef, mMapView.getSpatialReference()));
                    Message msg = mHandler.obtainMessage();
                    msg.what = mSetMapCustomFullOperate;
                    msg.obj = listPoint;
                    msg.arg1 = 0;
                    // A one-point list makes mHandler zoom to scale 60000 centred on the shelter.
                    mHandler.sendMessage(msg);

                    // -----------------------------
                    Message msg2 = mHandler.obtainMessage();
                    // obj is not read for this code; the handler takes everything from the shared
                    // JSON and position fields.
                    msg2.what = mDrawLoadDataOperatge;
                    msg2.obj = "";
                    mHandler.sendMessage(msg2);
                    // ------------------------------
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(ConstantDefine._latitude, ConstantDefine._longitude), new LatLonPoint(loLa[0], loLa[1]));
                    // The route starts from the shared position as stored, with no conversion, and
                    // ends at the converted shelter point.
                    mGDRouteSearch = new RouteSearch(EmergencyshelterPositionActivity.this);
                    mGDRouteSearch.setRouteSearchListener(onRouteSearchListener);
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    mGDRouteSearch.calculateDriveRouteAsyn(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared shelter JSON, so a later launch of this screen needs it set again;
        // mMapView is nulled, which the pause and resume guards rely on.
        super.onDestroy();
        mMapView = null;
        ConstantDefine._transJSONObject = null;
        mGuideToMap = null;
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        if (mTimerInfo != null) {
            // Stops the callout timer thread; it is only non-null after a shelter tap.
            mTimerInfo.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers calls after onDestroy has cleared the field.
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

    @Override
    protected void onActivityResult(int resultCode, int resultType, Intent intent) {
        // Any return from the photo viewer, whatever its codes, clears mIntent so a photo can be
        // opened again.
        mIntent = null;
    }

    /**
     * 高德定位回调接口
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // Handles one Gaode fix: on success with positive coordinates it updates the shared
        // position used by full-map mode 0, replaces the flag and zooms to scale 20000 on it;
        // otherwise it only shows a toast.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                int errorCode = loc.getErrorCode();
                // Error code 0 is success; any other code is turned into text by
                // AMapLocationError.
                if (errorCode == 0) {
                    double latitude = loc.getLatitude();// 纬度
                    double longitude = loc.getLongitude();// 经度
                    // A fix with either value zero or negative is reported as inaccurate and
                    // changes nothing.
                    if (longitude > 0d && latitude > 0d) {
                        ConstantDefine._longitude = longitude;
                        ConstantDefine._latitude = latitude;
                        Point pointXY = (Point) GeometryEngine.project(new Point(longitude, latitude), mSpatialRef, mMapView.getSpatialReference());// 经纬度要转成相应的坐标系统才能产生点
                        mLocationFlagLayer.removeAll();// 先清除
                        // 加复杂的点对象
                        PictureMarkerSymbol psSmWeb = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.locateflag)) {
                            // override methods be called first before
                            // initialization here
                            @Override
                            protected void setHeight(float pHeightDP) {
                                // These overrides pin the flag to 16 wide by 28 high whatever size
                                // the constructor asks for.
                                super.setHeight(28f);
                            }

                            @Override
                            protected void setWidth(float pWidthDP) {
                                super.setWidth(16f);
                            }
                        };
                        Graphic g = new Graphic(pointXY, psSmWeb);
                        psSmWeb.setOffsetY(-3f);
                        mLocationFlagLayer.addGraphic(g);
                        // Unlike the shelter, the fix is projected as received, without the
                        // gps84_To_Gcj02 conversion.
                        mMapView.setScale(20000d, true);
                        mMapView.centerAt(new Point(pointXY.getX(), pointXY.getY()), true);// ture表示动态移动过去
                    } else {
                        Toast.makeText(EmergencyshelterPositionActivity.this, "获取位置信息不准确", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EmergencyshelterPositionActivity.this, "定位失败，信息：" + AMapLocationError.GetErrorInfo(errorCode), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Only drive results are used; the bus, ride and walk callbacks are empty because only a drive
     * query is sent here.
     */
    public RouteSearch.OnRouteSearchListener onRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
            // 1000 is the Gaode success code; anything else only shows a toast and leaves the
            // route empty.
            if (rCode == 1000) {
                // 画路径、算总距离总时间
                List<DrivePath> pathsList = result.getPaths();
                for (int iPath = 0; iPath < pathsList.size(); iPath++) {
                    List<DriveStep> steps = pathsList.get(iPath).getSteps();
                    for (int iStep = 0; iStep < steps.size(); iStep++) {
                        // Every step of every returned path adds to the totals; e.g. steps of 400
                        // and 900 give mDistance 1300, shown as 1.30Km.
                        mDistance += steps.get(iStep).getDistance();
                        mDurSecond += steps.get(iStep).getDuration();
                        List<LatLonPoint> latLonStep = steps.get(iStep).getPolyline();
                        mLatLonPoints.add(latLonStep);

                        // 画提示图
                        Message msg = mHandler.obtainMessage();
                        msg.what = mDrawGuideLineOperate;
                        msg.obj = latLonStep;
                        mHandler.sendMessage(msg);
                    }
                }
                // Because getItemPosition returns POSITION_NONE, this rebuilds the info page with
                // the new totals.
                mViewPagerAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(EmergencyshelterPositionActivity.this, "无法获取通行路径", Toast.LENGTH_SHORT).show();
            }
            // Set in both branches, so the user can leave once any answer arrives.
            mAllowClose = true;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
        }
    };

    // 选择地图类型
    OnClickListener onSwitchMapTypeClickListener = new OnClickListener() {
        // Each press moves to the next base map and swaps only layer 0, so graphics and the
        // traffic layer keep their places.
        @Override
        public void onClick(View v) {
            mMapType++;
            if (mMapType > 3) {
                mMapType = 1;
            }
            switch (mMapType) {
                case 1:
                    mMapView.removeLayer(0);
                    mTrafficLayer.setVisible(false);
                    GaoDeMapLayer baseLayer1 = new GaoDeMapLayer(GaoDeMapLayerTypes.VECTOR_MAPABC_MAP);
                    mMapView.addLayer(baseLayer1, 0);
                    break;
                case 2:
                    mMapView.removeLayer(0);
                    mTrafficLayer.setVisible(false);
                    GaoDeMapLayer baseLayer2 = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPABC_MAP);
                    mMapView.addLayer(baseLayer2, 0);
                    break;
                case 3:
                    mMapView.removeLayer(0);
                    // Mode 3 is imagery with the traffic overlay turned on; modes 1 and 2 hide it
                    // again.
                    GaoDeMapLayer baseLayer3 = new GaoDeMapLayer(GaoDeMapLayerTypes.IMAGE_MAPABC_MAP);
                    mMapView.addLayer(baseLayer3, 0);
                    mTrafficLayer.setVisible(true);
                    break;
            }
        }
    };

    /**
     * Three-step zoom cycle driven by mZoomFullType; modes 0 and 1 send a point list to mHandler,
     * mode 2 zooms directly.
     */
    OnClickListener onSwitchFullMapClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if (mZoomFullType == 0) {// 放大到避险场所位置还不够，要看当前位置之间的距离范围
                try {
                    // Mode 0: the shelter point, plus the shared position when both its values are
                    // positive; one point centres at scale 60000, two points fit their bounding
                    // box.
                    double lo = ConstantDefine._transJSONObject.getDouble("Lo");
                    double la = ConstantDefine._transJSONObject.getDouble("La");
                    double[] loLa = TransLoLaUtil.gps84_To_Gcj02(la, lo);

                    Point ptUnitPos = (Point) GeometryEngine.project(new Point(loLa[1], loLa[0]), mSpatialRef, mMapView.getSpatialReference());
                    ArrayList<Point> listPoint = new ArrayList<Point>();
                    listPoint.add(ptUnitPos);

                    if (ConstantDefine._latitude > 0d && ConstantDefine._longitude > 0d) {
                        Point ptSelfPos = (Point) GeometryEngine.project(new Point(ConstantDefine._longitude, ConstantDefine._latitude), mSpatialRef, mMapView.getSpatialReference());
                        listPoint.add(ptSelfPos);
                    }

                    Message msg = mHandler.obtainMessage();
                    msg.what = mSetMapCustomFullOperate;
                    msg.obj = listPoint;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mZoomFullType == 1) {// 之前缩放到看得到位置和避险场所后,这次直接看途经的路程
                try {
                    // Mode 1: every point of every stored route step; with no route yet the list
                    // is empty and mHandler leaves the map as it is.
                    ArrayList<Point> listPoint = new ArrayList<Point>();
                    for (int i = 0; i < mLatLonPoints.size(); i++) {
                        for (int j = 0; j < mLatLonPoints.get(i).size(); j++) {
                            listPoint.add((Point) GeometryEngine.project(new Point(mLatLonPoints.get(i).get(j).getLongitude(), mLatLonPoints.get(i).get(j).getLatitude()), mSpatialRef, mMapView.getSpatialReference()));
                        }
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = mSetMapCustomFullOperate;
                    msg.obj = listPoint;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Mode 2: back to the shelter alone at scale 60000, without going through
                // mHandler.
                try {
                    double lo = ConstantDefine._transJSONObject.getDouble("Lo");
                    double la = ConstantDefine._transJSONObject.getDouble("La");
                    double[] loLa = TransLoLaUtil.gps84_To_Gcj02(la, lo);

                    mMapView.setScale(60000d, true);
                    mMapView.centerAt((Point) GeometryEngine.project(new Point(loLa[1], loLa[0]), mSpatialRef, mMapView.getSpatialReference()), true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Advances after every press, even one whose JSON read failed, so the cycle moves on
            // regardless.
            mZoomFullType++;
            if (mZoomFullType > 2)
                mZoomFullType = 0;
        }
    };// 定位当前的位置

    /**
     * Starts one high-accuracy Gaode fix; the result arrives in mAMapLocationListener.
     */
    OnClickListener onLocatePosClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {// 开始定位

            // A client from an earlier press is destroyed first, so only the newest one is active.
            if (null != mlocationClient) {
                mlocationClient.onDestroy();
                mlocationClient = null;
            }
            mlocationClient = new AMapLocationClient(EmergencyshelterPositionActivity.this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(mAMapLocationListener);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置只获取一次
            mLocationOption.setOnceLocation(true);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mlocationClient.startLocation();
            Toast.makeText(EmergencyshelterPositionActivity.this, "正在获取位置，请稍候", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Tapping the shelter marker shows a callout with address and contacts, re-centres on the
     * shelter and restarts the auto-hide count; taps elsewhere only close any open callout.
     */
    OnSingleTapListener onSingleTapListener = new OnSingleTapListener() {
        @Override
        public void onSingleTap(float x, float y) {
            if (mCurrentCallout != null && mCurrentCallout.isShowing()) {
                mCurrentCallout.hide();
            }
            int[] uids = mEmergencyShelterLayer.getGraphicIDs(x, y, 25);// 25为点击位置的选取容差
            // Only the shelter layer is hit-tested, so tapping the route or the position flag
            // opens nothing.
            if (uids != null && uids.length > 0) {
                try {
                    LayoutInflater inflater = LayoutInflater.from(EmergencyshelterPositionActivity.this);
                    View containerView = inflater.inflate(R.layout.infowindow_emergencyinfo, null);

                    try {
                        // Contents come from the shared JSON, not from the tapped graphic's
                        // attributes.
                        JSONObject jsonobject = ConstantDefine._transJSONObject;
                        String strCaption = jsonobject.getString("Address").trim();

                        String strCPeople = jsonobject.getString("CPeople").trim();
                        String strCMobile = jsonobject.getString("CMobile").trim();
                        String strODTel = jsonobject.getString("ODTel").trim();
                        // Joins the non-empty contact parts with two spaces; e.g. CPeople "A",
                        // ODTel "T", CMobile "M" gives "A  T  M", and with CPeople and ODTel empty
                        // only "M" remains.
                        if (strCPeople.length() > 0)
                            strCPeople += "  ";
                        if (strODTel.length() > 0)
                            strCPeople += strODTel + "  ";
                        strCPeople += strCMobile;

                        ((TextView) containerView.findViewById(R.id.textview_address)).setText(strCaption);
                        ((TextView) containerView.findViewById(R.id.textview_connectinfo)).setText(strCPeople);

                        // The map's callout is fetched again on each tap and restyled before it is
                        // shown at the projected shelter point.
                        mCurrentCallout = mMapView.getCallout();
                        CalloutStyle cs = new CalloutStyle();
                        cs.setAnchor(5);
                        mCurrentCallout.setStyle(cs);

                        mMapView.setScale(60000d, true);
                        double[] loLa = TransLoLaUtil.gps84_To_Gcj02(jsonobject.getDouble("La"), jsonobject.getDouble("Lo"));
                        Point ptUnit = (Point) GeometryEngine.project(new Point(loLa[1], loLa[0]), mSpatialRef, mMapView.getSpatialReference());
                        mMapView.centerAt(new Point(ptUnit.getX(), ptUnit.getY()), true);

                        mCurrentCallout.show(ptUnit, containerView);

                        // Resetting the count restarts the hide delay for every tap.
                        mTimeInfoCount = 0;
                        // The task and timer are created once, on the first tap, and keep ticking
                        // every second until onDestroy cancels the timer.
                        if (mTaskInfo == null) {
                            mTaskInfo = new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the UI thread each second: the count climbs
                                            // to 3 and the next tick hides the callout, three to
                                            // four seconds after a tap; later ticks keep hiding it
                                            // until a new tap resets the count.
                                            if (mTimeInfoCount >= 3) {
                                                mCurrentCallout.hide();
                                            } else
                                                mTimeInfoCount++;
                                        }
                                    });
                                }
                            };
                        }
                        // Scheduled with no initial delay and a one-second period, only once for
                        // the life of the screen.
                        if (mTimerInfo == null) {
                            mTimerInfo = new Timer();
                            mTimerInfo.schedule(mTaskInfo, 0, 1000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };// --------------------------------------------------------

    /**
     * Main-thread handler for the message codes above; map and layer changes from the worker
     * thread and the route callback go through it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (mSetMapCustomFullOperate == msg.what) {
                ArrayList<Point> listPoint = (ArrayList<Point>) msg.obj;
                // One point: centre at scale 60000. Several: fit the map to their bounding box. An
                // empty list does nothing.
                if (listPoint.size() == 1) {
                    mMapView.setScale(60000d, true);
                    mMapView.centerAt(listPoint.get(0), true);
                } else if (listPoint.size() > 1) {
                    // Example: points (10, 20) and (30, 5) give left 10, right 30, bottom 5, top
                    // 20.
                    double left = Double.MAX_VALUE;// 最小的x
                    double top = 0d;// 最大的y
                    double right = 0d;// 最大的x
                    double bottom = Double.MAX_VALUE;// 最小的y
                    for (int i = 0; i < listPoint.size(); i++) {
                        if (listPoint.get(i).getX() < left)
                            left = listPoint.get(i).getX();
                        if (listPoint.get(i).getY() < bottom)
                            bottom = listPoint.get(i).getY();
                        if (listPoint.get(i).getX() > right)
                            right = listPoint.get(i).getX();
                        if (listPoint.get(i).getY() > top)
                            top = listPoint.get(i).getY();
                    }
                    // The four corners form the rectangle that setExtent makes the new visible
                    // area.
                    Polygon polygontMapExtent = new Polygon();
                    polygontMapExtent.startPath(new Point(left, bottom));
                    polygontMapExtent.lineTo(new Point(left, top));
                    polygontMapExtent.lineTo(new Point(right, top));
                    polygontMapExtent.lineTo(new Point(right, bottom));
                    mMapView.setExtent(polygontMapExtent);
                }
            } else if (mDrawGuideLineOperate == msg.what) {
                // Draws one step: its projected points chained in order into a polyline, added to
                // the route layer with a width-4 dotted blue symbol.
                List<LatLonPoint> latLonStep = (List<LatLonPoint>) msg.obj;
                Polyline line = new Polyline();
                for (int iLonLat = 0; iLonLat < latLonStep.size(); iLonLat++) {
                    if (iLonLat == 0) {
                        line.startPath((Point) GeometryEngine.project(new Point(latLonStep.get(iLonLat).getLongitude(), latLonStep.get(iLonLat).getLatitude()), mSpatialRef, mMapView.getSpatialReference()));
                    } else {
                        line.lineTo((Point) GeometryEngine.project(new Point(latLonStep.get(iLonLat).getLongitude(), latLonStep.get(iLonLat).getLatitude()), mSpatialRef, mMapView.getSpatialReference()));
                    }
                }
                Graphic g = new Graphic(line, new SimpleLineSymbol(Color.argb(255, 1, 1, 255), 4, SimpleLineSymbol.STYLE.DOT));
                mOtherLayer.addGraphic(g);
            } else if (mDrawLoadDataOperatge == msg.what) {
                // --------------- 画选中的避险场所图标 -------------------
                try {
                    // Shelter marker: a 16 by 16 icon carrying the shelter JSON under
                    // "EmergencyShelter" as its attribute.
                    double lo = ConstantDefine._transJSONObject.getDouble("Lo");
                    double la = ConstantDefine._transJSONObject.getDouble("La");
                    double[] loLa = TransLoLaUtil.gps84_To_Gcj02(la, lo);

                    Point xy = (Point) GeometryEngine.project(new Point(loLa[1], loLa[0]), mSpatialRef, mMapView.getSpatialReference());
                    PictureMarkerSymbol EmergencySymbol = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.emergencyshelter)) {
                        @Override
                        protected void setHeight(float pHeightDP) {
                            super.setHeight(16f);
                        }

                        @Override
                        protected void setWidth(float pWidthDP) {
                            super.setWidth(16f);
                        }
                    };
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("EmergencyShelter", ConstantDefine._transJSONObject);
                    mEmergencyShelterLayer.addGraphic(new Graphic(xy, EmergencySymbol, params));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // --------------------- 画自己的位置 ---------------------
                try {
                    // The own-position flag is drawn only when both shared values are positive.
                    double longitude = ConstantDefine._longitude;
                    double latitude = ConstantDefine._latitude;
                    if (longitude > 0d && latitude > 0d) {
                        Point ptUnitPos = (Point) GeometryEngine.project(new Point(longitude, latitude), mSpatialRef, mMapView.getSpatialReference());
                        // 加复杂的点对象
                        PictureMarkerSymbol psSmWeb = new PictureMarkerSymbol(getResources().getDrawable(R.drawable.locateflag)) {
                            // override methods be called first before
                            // initialization here
                            @Override
                            protected void setHeight(float pHeightDP) {
                                super.setHeight(28f);
                            }

                            @Override
                            protected void setWidth(float pWidthDP) {
                                super.setWidth(16f);
                            }
                        };
                        Graphic gSelfPosFlag = new Graphic(ptUnitPos, psSmWeb);
                        psSmWeb.setOffsetY(-3f);
                        mLocationFlagLayer.addGraphic(gSelfPosFlag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Presses the full-map button in code to frame shelter and position (mode 0), then
                // closes the loading spinner.
                Button btnSwitchFullMap = (Button) EmergencyshelterPositionActivity.this.findViewById(R.id.button_switchFullMap);
                btnSwitchFullMap.callOnClick(); // 全屏
                mLoadDataProgress.closeProgress();
            }
        }
    };

    /**
     * Page 0 is the info card and pages 1..n show the small images; every page is inflated fresh,
     * and the mRootView, mPhotoImage, mImgIndicator and mEmergencyInfo fields point at the most
     * recently built page.
     */
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageCount;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            mRootView = View.inflate(EmergencyshelterPositionActivity.this, R.layout.item_emergencyinfo, null);

            mPhotoImage = (PhotoView) mRootView.findViewById(R.id.photoview);
            mImgIndicator = (TextView) mRootView.findViewById(R.id.indicator);
            mEmergencyInfo = (RelativeLayout) mRootView.findViewById(R.id.frame_emergencyinfo);

            // Info page: fills name, address, route totals, site data and contacts from the shared
            // JSON; an exception on any field stops filling the rest of the card.
            if (position < 1) {
                mEmergencyInfo.setVisibility(View.VISIBLE);
                mPhotoImage.setVisibility(View.INVISIBLE);
                mImgIndicator.setVisibility(View.INVISIBLE);

                try {
                    ImageView imageviewGuide = (ImageView) mRootView.findViewById(R.id.imageview_guide);// 导航按钮
                    imageviewGuide.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                String topoint = ConstantDefine._transJSONObject.getString("Name");
                                double la = ConstantDefine._transJSONObject.getDouble("La");
                                double lo = ConstantDefine._transJSONObject.getDouble("Lo");
                                // Navigation takes the shelter's raw La/Lo, not the converted
                                // point used on the map.
                                mGuideToMap.StartGuide(EmergencyshelterPositionActivity.this, topoint, lo, la);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // --------------------- 赋值 --------------------------------------
                    ((TextView) mRootView.findViewById(R.id.textview_name)).setText(ConstantDefine._transJSONObject.getString("Name"));
                    ((TextView) mRootView.findViewById(R.id.textview_address)).setText(ConstantDefine._transJSONObject.getString("Address"));
                    // 通行路程 和 通行时间
                    if (mDistance < 1000d) {
                        ((TextView) mRootView.findViewById(R.id.textview_length)).setText(String.valueOf((int) mDistance) + "m");
                    } else {
                        // Below 1000 the distance is shown as whole metres (850.7 gives "850m");
                        // otherwise as kilometres with two decimals (1234.5 gives "1.23Km").
                        double passMile = mDistance / 1000d;
                        DecimalFormat df = new DecimalFormat("0.00");
                        ((TextView) mRootView.findViewById(R.id.textview_length)).setText(df.format(passMile) + "Km");
                    }
                    // Splits the seconds into hours, minutes and seconds, leaving out zero hours
                    // and zero seconds; 3725 gives h 1, m 2, s 5, shown as "1时2分5秒", and 0 gives
                    // an empty string.
                    int h = (int) (mDurSecond / 60d / 60d);
                    int m = (int) (mDurSecond / 60d) % 60;
                    int s = (int) (mDurSecond - h * 60 * 60 - m * 60);
                    String strSpendTime = "";
                    if (h > 0)
                        strSpendTime = String.valueOf(h) + "时";
                    if (h > 0 || m > 0)
                        strSpendTime += String.valueOf(m) + "分";
                    if (s > 0)
                        strSpendTime += String.valueOf(s) + "秒";
                    ((TextView) mRootView.findViewById(R.id.textview_time)).setText(strSpendTime);

                    // 动态信息
                    String strBuildArea = ConstantDefine._transJSONObject.getString("BuildArea");
                    // Empty or numerically zero values show "待调查"; other values get a unit suffix.
                    // A non-numeric value throws and ends filling the card.
                    if (strBuildArea.length() < 1 || Double.valueOf(strBuildArea) == 0d)
                        strBuildArea = "待调查";
                    else
                        strBuildArea += "m²";
                    ((TextView) mRootView.findViewById(R.id.textview_buildarea)).setText(strBuildArea);
                    String strCapPeople = ConstantDefine._transJSONObject.getString("CapPeople");
                    if (strCapPeople.length() < 1 || Double.valueOf(strCapPeople) == 0d)
                        strCapPeople = "待调查";
                    else
                        strCapPeople += "人";
                    ((TextView) mRootView.findViewById(R.id.textview_cappeople)).setText(strCapPeople);

                    final String cpeople = ConstantDefine._transJSONObject.getString("CPeople");
                    final String mobile = ConstantDefine._transJSONObject.getString("CMobile");
                    final String tel = ConstantDefine._transJSONObject.getString("ODTel");

                    ((TextView) mRootView.findViewById(R.id.textview_cpeople)).setText(cpeople);
                    ((TextView) mRootView.findViewById(R.id.textview_mobile)).setText(mobile);
                    ((TextView) mRootView.findViewById(R.id.textview_tel)).setText(tel);
                    // The contact header is hidden only when all three contact values are empty.
                    if (cpeople.length() < 1 && mobile.length() < 1 && tel.length() < 1) {
                        ((TextView) mRootView.findViewById(R.id.textview_cpeopletitle)).setVisibility(View.INVISIBLE);
                    }
                    if (mobile.length() < 1) {// 如果没有手机号,则标题及控件图标均需要隐藏
                        ((TextView) mRootView.findViewById(R.id.textview_mobiletitle)).setVisibility(View.INVISIBLE);
                        ((ImageView) mRootView.findViewById(R.id.imageview_mobile)).setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) mRootView.findViewById(R.id.imageview_mobile)).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still has to place the call.
                                Intent dis = new Intent(Intent.ACTION_DIAL);
                                dis.setData(Uri.parse("tel:" + mobile));
                                startActivity(dis);
                            }
                        });
                    }
                    if (tel.length() < 1) {// 如果没有固定电话,则标题及控件图标均需要隐藏
                        ((TextView) mRootView.findViewById(R.id.textview_teltitle)).setVisibility(View.INVISIBLE);
                        ((ImageView) mRootView.findViewById(R.id.imageview_tel)).setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) mRootView.findViewById(R.id.imageview_tel)).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent dis = new Intent(Intent.ACTION_DIAL);
                                dis.setData(Uri.parse("tel:" + tel));
                                startActivity(dis);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Photo page: shows small image position-1 with an indicator built from position
                // and the photo count, so page 2 of 3 photos formats with 2 and 3.
                mEmergencyInfo.setVisibility(View.INVISIBLE);
                mPhotoImage.setVisibility(View.VISIBLE);
                mImgIndicator.setVisibility(View.VISIBLE);

                // 显示图片
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The image loader is initialised with a default configuration on every photo page
                // build.
                imageLoader.init(ImageLoaderConfiguration.createDefault(EmergencyshelterPositionActivity.this));
                imageLoader.displayImage(mListSmallImg.get(position - 1), mPhotoImage);
                // ---------------------------------------------------------------
                String text = getString(R.string.viewpager_indicator, position, mImageCount - 1);
                mImgIndicator.setText(text);
                // ----------------------------------------------------------------
                mPhotoImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mIntent doubles as a guard so the viewer is not started twice before
                        // onActivityResult clears it. The viewer opens at this page's picture.
                        if (mIntent == null) {
                            // Passes the large-image list to the viewer and requests it with code
                            // 100.
                            mIntent = new Intent(EmergencyshelterPositionActivity.this, ViewPagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("list_image", mListLargeImg);
                            bundle.putInt("index", position - 1);
                            mIntent.putExtra("bundle", bundle);
                            mIntent.setClass(EmergencyshelterPositionActivity.this, ViewPagerActivity.class);
                            startActivityForResult(mIntent, 100);
                        } else {
                            Toast.makeText(EmergencyshelterPositionActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Pages fill the container in both directions.
            container.addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return mRootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and re-create all pages, which
            // is how the info card picks up the route totals.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Before mAllowClose is set the back key returns false without reaching the default handling,
     * so it does not leave the screen; other keys always go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mAllowClose) {
                    return super.onKeyDown(keyCode, event);
                } else
                    return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fits the map to a rectangle whose corners are parsed from the strings in
     * GuestInfoDefine.defaultLoLa: indices 0 and 2 are longitudes, 1 and 3 latitudes, all
     * projected from WGS84.
     */
    private void fullMapExtent() {
        Polygon polygontMapExtent = new Polygon();
        polygontMapExtent.startPath((Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference()));
        polygontMapExtent.lineTo((Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[0]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference()));
        polygontMapExtent.lineTo((Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[3])), mSpatialRef, mMapView.getSpatialReference()));
        polygontMapExtent.lineTo((Point) GeometryEngine.project(new Point(Double.valueOf(GuestInfoDefine.defaultLoLa[2]), Double.valueOf(GuestInfoDefine.defaultLoLa[1])), mSpatialRef, mMapView.getSpatialReference()));
        mMapView.setExtent(polygontMapExtent);
    }

    /**
     * Runs a RestfulServiceThread on a new thread, handing it mHandler with the operation code and
     * parameter string.
     */
    protected void GetInterfaceData(int iOperate, String InParam) {
        Thread restThread = new Thread(new RestfulServiceThread(mHandler, iOperate, InParam));
        restThread.start();
    }
}
