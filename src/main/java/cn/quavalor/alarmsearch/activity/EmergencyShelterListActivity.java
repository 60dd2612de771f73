/*
 * Lists emergency shelters for the current region, nearest first, with keyword search, paging and
 * a per-shelter detail screen. onCreate wires the views, shows a progress circle and calls
 * loadData, which asks for a single location fix. The location listener saves the coordinates in
 * ConstantDefine and loads the shelter list from the SharedPreferences cache if that is recent
 * enough; otherwise it requests the list through GetInterfaceData, whose reply reaches mHandler by
 * msg.what. loadEmergencyShelter adds a distance to each row, sorts the rows and fills both the
 * full list and the displayed list. refreshEmergencyShelterList then renders one page of 30 rows
 * at a time through EmergencyShelterAdapter.
 */
package cn.quavalor.alarmsearch.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.LoadDataProgressByCircle;
import cn.quavalor.alarmsearch.app.RefreshListView;
import cn.quavalor.alarmsearch.app.RestfulServiceThread;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AMapLocationError;
import cn.quavalor.alarmsearch.func.GuideToMap;
import cn.quavalor.alarmsearch.func.SharedPreferConfig;
import cn.quavalor.alarmsearch.util.TransLoLaUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyShelterListActivity 
		extends AppCompatActivity
implements RefreshListView.IReflashListener
{
	/**
	 * Operation codes passed to RestfulServiceThread and compared with msg.what in mHandler, so a
	 * list reply can be told apart from a media-list reply for one shelter.
	 */
	final private int mGegEmergencyShelterListOperate = 10;
	final private int mGegEmergencyShelterImgOperate = 20;
	/**
	 * Non-null once the detail screen has been launched and no result has come back yet; the row
	 * click and the media reply both check it so a second detail screen is not started, and
	 * onActivityResult clears it.
	 */
	private Intent mIntent = null;
	
	/**
	 * 1-based page number into mListJSONArray once rows are shown. Page n covers rows
	 * mPerPageCount*(n-1) to mPerPageCount*n-1, so with 30 per page, page 2 is rows 30 to 59. It
	 * stays 0 until the first load renders.
	 */
	int mCurrentPageIndex = 0;
	int mPerPageCount = 30;
	Boolean mIsLoading = false;
	RefreshListView mListView;
	/**
	 * The rows currently shown: either the whole sorted list or the hits of the last search.
	 * Paging and the title count read from this array.
	 */
	JSONArray mListJSONArray;
	String mSearchKeys;
	TextView mTextViewSearchKeys;
	Button mSearch;
	EmergencyShelterAdapter mAdapter;
	ProgressBar mFootProgressBar;
	TextView mFootTextView;
	GuideToMap mGuideToMap = new GuideToMap();

	protected Dialog mPopuDialog = null;
	LoadDataProgressByCircle mLoadDataProgress = null;

	/**
	 * Full shelter list from the cache or the server, with a computed "Distince" value in each
	 * row. Searches filter from it and row clicks look up the tapped ID in it, so it must not be
	 * replaced by search results.
	 */
	private JSONArray mEmergencyShelterList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide(); 
		setContentView(R.layout.activity_emergencyshelter_list);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// setStatusBarColor only exists from API 21, so older devices keep the default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
	        Window window = getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
		}
		// 返回
		Button btnReturn = (Button) this.findViewById(R.id.button_helpReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		// 避险场所列表
		mListView = (RefreshListView) this.findViewById(R.id.list_seftHelpBook);
		mListView.setIReflashListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {      
            @Override      
            // 每个选项的点击事件监听  
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
        		try
        		{
	            	// The row's ID text view is filled in getView; the adapter keeps only some
	            	// fields, so the full JSON object is found again by matching "ID" in the full
	            	// list.
	            	TextView txtTextView = (TextView) view.findViewById(R.id.textview_shelterid);
	            	String id2find = txtTextView.getText().toString();
	            	JSONObject item2trans = null;
	            	for (int i=0;i<mEmergencyShelterList.length();i++)
	            	{
	            		JSONObject item = mEmergencyShelterList.getJSONObject(i);
	            		if (item.getString("ID").equals(id2find))
	            		{
	            			item2trans = mEmergencyShelterList.getJSONObject(i);
	            			break;
	            		}
	            	}
	            	// The ID is not in the full list, for example because a refresh replaced the
	            	// list after the row was drawn: the user gets an error toast and nothing is
	            	// requested.
	            	if (item2trans==null)
	            	{
	    				Toast.makeText(EmergencyShelterListActivity.this, "数据出现不可预料的错误", Toast.LENGTH_LONG).show();
	    				return;
	            	}
					// While mIntent is set the detail screen is open, so the media request is
					// skipped and a busy toast is shown instead.
					if (mIntent == null)
					{
						// The chosen row is kept in the static ConstantDefine._transJSONObject;
						// the intent built later in mHandler carries only the two image URL lists.
						ConstantDefine._transJSONObject = item2trans;
						String url = String.format(ConstantDefine.GETEMERGENCYSHELTERMEDIALIST_FUNC_URL, id2find);
						GetInterfaceData(mGegEmergencyShelterImgOperate, url);
					}
					else
					{
						Toast.makeText(EmergencyShelterListActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
					}
        		}
        		catch (Exception e)
        		{
        			e.printStackTrace();
        			// Clearing the guard after any failure lets a later tap try again.
        			mIntent = null;
        		}
            }       
        });
		// Footer under the list: refreshEmergencyShelterList switches it between a spinning
		// progress bar and a finished-loading text.
		View foot = getLayoutInflater().inflate(R.layout.footview_hint, null);
		mFootProgressBar = (ProgressBar) foot.findViewById(R.id.listview_footview_progressBar);
		mFootTextView = (TextView) foot.findViewById(R.id.listview_footview_textview);
	    mListView.addFooterView(foot);
		// 搜索按钮
	    mSearch = (Button) this.findViewById(R.id.button_searchSeftHelpBook);
	    mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				mSearchKeys = mTextViewSearchKeys.getText().toString();
				// With the adapter dropped, refreshEmergencyShelterList creates a new adapter for
				// the hits instead of appending them below the old rows.
				mAdapter = null;
				try
				{
					// Hits go into a new array, and mEmergencyShelterList is left as it is, so
					// every search starts from the full list again. If the full list has not
					// loaded yet, the loop throws, the catch logs it, and the search shows zero
					// rows.
					mListJSONArray = new JSONArray();
					for (int i=0;i<mEmergencyShelterList.length();i++)
					{
						JSONObject object = mEmergencyShelterList.getJSONObject(i);
						// This is a plain substring match over eight fields. An empty key matches
						// every row, because indexOf("") is 0. A missing field reads as "".
						if ((object.optString("Name").indexOf(mSearchKeys) >= 0) || 
							(object.optString("Address").indexOf(mSearchKeys) >= 0) ||
							(object.optString("RID").indexOf(mSearchKeys) >= 0) ||
							(object.optString("BelongUnit").indexOf(mSearchKeys) >= 0) ||
							(object.optString("CPeople").indexOf(mSearchKeys) >= 0) ||
							(object.optString("CMobile").indexOf(mSearchKeys) >= 0) ||
							(object.optString("ODTel").indexOf(mSearchKeys) >= 0) ||
							(object.optString("Remark").indexOf(mSearchKeys) >= 0))
						{
				    		mListJSONArray.put(object);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Page 1 of the hits is rendered; further pages come from onAppendData.
				mCurrentPageIndex = 1;
				refreshEmergencyShelterList();
				// 隐藏输入法
	    		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				Toast.makeText(EmergencyShelterListActivity.this, "数据查询完毕", Toast.LENGTH_SHORT).show();
			}
		});
	    mTextViewSearchKeys = (EditText) this.findViewById(R.id.text_seftHelpBookSearch);
	    mTextViewSearchKeys.setOnEditorActionListener(new TextView.OnEditorActionListener() 
	    {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// IME send, done or go, or an Enter key-down from a hardware keyboard, runs the
				// search button's listener. Returning false leaves the editor's default handling
				// in place.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
					(event != null && KeyEvent.KEYCODE_ENTER==event.getKeyCode() && KeyEvent.ACTION_DOWN==event.getAction()))
				{
					mSearch.callOnClick();
				}
				return false;
			}
		});
	    SpannableString ss = new SpannableString("请输入关键词搜索");
	    // The second argument true makes 15 a dp size, so the hint text scales with screen
	    // density.
	    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
	    ss.setSpan(ass,0,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    SpannableString sss = new SpannableString(ss);
	    mTextViewSearchKeys.setHint(sss);
	    // 进度条
		mLoadDataProgress = new LoadDataProgressByCircle(this, this, "正在加载避险场所，请稍候");
		// The progress circle stays open until the location listener or the list reply in mHandler
		// closes it.
		mLoadDataProgress.showProgress();
		// 加载数据
	    loadData();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The location client holds the application context and a listener that refers to this
		// activity, so it is destroyed here before the fields are cleared.
		if (mHomePageLocationClient != null)
			mHomePageLocationClient.onDestroy();
		mListView = null;
		mListJSONArray = null;
		mSearchKeys = null;
		mTextViewSearchKeys = null;
		mSearch = null;
		mAdapter = null;
		mPopuDialog = null;
		mFootProgressBar = null;
		mFootTextView = null;
		mLoadDataProgress = null;
		mHomePageLocationClient = null;
		mHomePageLocationOption = null;
		mGuideToMap = null;
		mEmergencyShelterList = null;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any return from the detail screen clears the guard, whatever the request or result code.
		mIntent = null;
	}
	// 加载数据
	@Override
	public void onReflashData() 
	{
		// Pull-to-refresh clears the search text and always asks the server, skipping the cache;
		// the reply overwrites the cache in mHandler. reflashComplete runs right after the request
		// starts, before the reply arrives.
		mTextViewSearchKeys.setText("");
		mLoadDataProgress.showProgress();
		String url = String.format(ConstantDefine.GETEMERGENCYSHELTERLIST_FUNC_URL, GuestInfoDefine.regionID);
		GetInterfaceData(mGegEmergencyShelterListOperate, url);
		mListView.reflashComplete();
	}
	@Override
	public void onAppendData() 
	{
		// Stops when the current page already reaches the end. With 45 rows on page 2, 30*2 = 60
		// >= 45, so nothing more is added.
		if ((mPerPageCount*mCurrentPageIndex) >= (mListJSONArray.length())) 
		{
			return;
		}
		mCurrentPageIndex += 1;
		refreshEmergencyShelterList();
	}
	/**
	 * GPS请求
	 */
	private void loadData()
	{
		// Location starts right after the permission request, without waiting for the user's
		// answer.
		ActivityCompat.requestPermissions(this, 
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},  
				1);
		mHomePageLocationClient = new AMapLocationClient(this.getApplicationContext());
		mHomePageLocationClient.setLocationListener(mHomePageLocationListener);
		mHomePageLocationOption =  new AMapLocationClientOption();	
		mHomePageLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// A single high-accuracy fix, so the listener below runs once for each call to loadData.
		mHomePageLocationOption.setOnceLocation(true);
		mHomePageLocationClient.setLocationOption(mHomePageLocationOption);
		mHomePageLocationClient.startLocation();
	}
	private AMapLocationClient mHomePageLocationClient = null;
	private AMapLocationClientOption mHomePageLocationOption = null;
	/**
	 * Runs once per fix. On success it stores the coordinates; on failure it shows the error and
	 * keeps whatever values ConstantDefine already holds. In both cases it then loads the list
	 * from the cache or the server.
	 */
	public AMapLocationListener mHomePageLocationListener = new AMapLocationListener()
	{
		@Override
		public void onLocationChanged(AMapLocation location) 
		{
			if (location == null)
			{
				return;
			}
			int errorCode = location.getErrorCode();
			if (errorCode == 0)
			{
				// Stored as absolute values; loadEmergencyShelter treats a positive latitude and
				// longitude as a usable fix.
				ConstantDefine._longitude = Math.abs(location.getLongitude());
				ConstantDefine._latitude = Math.abs(location.getLatitude());
			}
			else 
			{
				Toast.makeText(EmergencyShelterListActivity.this, "定位失败，信息：" + 
	            		AMapLocationError.GetErrorInfo(errorCode), Toast.LENGTH_SHORT).show();
			}
			// Resets search, adapter and paging so the next render starts a new list at page 1.
			mSearchKeys = "";
			mAdapter = null;
			mCurrentPageIndex = 0;
			try
			{
				// The save date uses the same pattern mHandler writes. If it cannot be parsed, the
				// catch skips the cache and mEmergencyShelterList keeps its value, which is null
				// on the first load, so the server is asked.
				String saveDate = SharedPreferConfig.GetEmergencySaveDate(EmergencyShelterListActivity.this);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date saveTime = simpleDateFormat.parse(saveDate);
				Date nowTime = Calendar.getInstance().getTime();
				long time = nowTime.getTime() - saveTime.getTime();
				// The second test implies the first, so the cache is used when it is at most 31
				// days old: 31*24*3600*1000 = 2,678,400,000 ms, done in long arithmetic because of
				// the long 1000l. A save date in the future gives a negative age, which also
				// passes.
				if ((time <= 12*31*24*3600*1000l) && (time <= 31*24*3600*1000l))
				{
					// 取缓存数据
					saveDate = SharedPreferConfig.GetEmergencyJsonString(EmergencyShelterListActivity.this);
					JSONObject jsonObject1 = new JSONObject(saveDate);
					JSONArray jsonArray1 = jsonObject1.getJSONArray("EmergencyShelterRows");
					// An empty cached array is ignored, so the list stays null and the server is
					// asked.
					if (jsonArray1.length() > 0)
						mEmergencyShelterList = jsonArray1;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// No usable cache: the list is requested, and the progress circle stays open until
			// mHandler handles the reply.
			if (mEmergencyShelterList == null)
			{
				String url = String.format(ConstantDefine.GETEMERGENCYSHELTERLIST_FUNC_URL, GuestInfoDefine.regionID);
				GetInterfaceData(mGegEmergencyShelterListOperate, url);
				return;		
			}
			mIsLoading = false;
			loadEmergencyShelter();
			mLoadDataProgress.closeProgress();
		}
	};
	/**
	 * 通过接口请求数据
	 * @param resourceOperate
	 * @param url
	 */
	protected void GetInterfaceData(int resourceOperate, String url)
	{
		// Each request runs on a new plain thread. Replies come back through mHandler, which uses
		// the main looper, so handleMessage can touch views.
		RestfulServiceThread thread = new RestfulServiceThread(mHandler, resourceOperate, url);
		new Thread(thread).start();
	}
	/**
	 * 消息具柄
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 获取所有避险场所列表
			if (mGegEmergencyShelterListOperate == msg.what)
			{
				try
				{
					// arg1 >= 0 means msg.obj holds the JSON reply; otherwise msg.obj's text is
					// shown to the user as a toast.
					if (msg.arg1 >= 0)
					{
						JSONObject jsonObject = new JSONObject(msg.obj.toString()); 
						mEmergencyShelterList = jsonObject.getJSONArray("EmergencyShelterRows");
						try
						{
							// Saves the time of the reply and the raw reply text; the location
							// listener reads both back as a cache for up to 31 days. If saving
							// fails, the error is only logged and the list is still shown.
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String savedate = simpleDateFormat.format(new Date());
							SharedPreferConfig.SetEmergencySaveDate(EmergencyShelterListActivity.this, savedate);
							SharedPreferConfig.SetEmergencyJsonString(EmergencyShelterListActivity.this, msg.obj.toString());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						loadEmergencyShelter();
					}
					else 
					{
						Toast.makeText(EmergencyShelterListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mIsLoading = false;
				// The progress circle closes after success and after failure.
				if (mLoadDataProgress != null) // null once the screen is destroyed
					mLoadDataProgress.closeProgress();
			}
			else if (mGegEmergencyShelterImgOperate == msg.what)
			{
				try
				{
					if (msg.arg1 >= 0)
					{
						// A media reply that arrives while the detail screen is already open is
						// dropped with a busy toast.
						if (mIntent == null)
						{
							ArrayList<String> list_SmallImage = new ArrayList<String>();
							ArrayList<String> list_LargeImage = new ArrayList<String>();
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							JSONArray jsonArray = new JSONArray(jsonObject.getString("MediaInfoRows"));
							for (int i=0;i< jsonArray.length();i++)
							{
								jsonObject = jsonArray.getJSONObject(i);
								// The small and large URL lists are filled in step, so the same
								// index refers to the same media item in both.
								list_SmallImage.add(jsonObject.getString("SmallUrl"));
								list_LargeImage.add(jsonObject.getString("LargeUrl"));
							}
				            	
							mIntent = new Intent(EmergencyShelterListActivity.this, EmergencyshelterPositionActivity.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("list_SmallImage", list_SmallImage);
							bundle.putStringArrayList("list_LargeImage", list_LargeImage);
							mIntent.putExtra("bundle", bundle);
							// Request code 100; onActivityResult clears mIntent when the detail
							// screen returns.
							EmergencyShelterListActivity.this.startActivityForResult(mIntent, 100);
						}
						else 
						{
							Toast.makeText(EmergencyShelterListActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}
					else 
					{
						Toast.makeText(EmergencyShelterListActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	// 刷新所有避险场所列表
	private void refreshEmergencyShelterList()
	{
    	try
    	{
    		TextView textView = (TextView) this.findViewById(R.id.textview_title);
    		textView.setText("避险场所(" + String.valueOf(mListJSONArray.length()) + ")");
    		
    		JSONObject item;
    		if ((mPerPageCount*mCurrentPageIndex) >= (mListJSONArray.length())) 
    		{
    			mFootProgressBar.setVisibility(View.GONE);
    			mFootTextView.setText("数据加载完毕");
    		}
    		else 
    		{
    			mFootProgressBar.setVisibility(View.VISIBLE);
    			mFootTextView.setText("正在加载数据");
    		}
    		List<EmergencyShelterInfo> data = new ArrayList<EmergencyShelterInfo>();
    		for (int i=mPerPageCount*(mCurrentPageIndex-1);(i<mPerPageCount*mCurrentPageIndex && i < (mListJSONArray.length()));i++)
    		{
    			item = mListJSONArray.getJSONObject(i);
    			EmergencyShelterInfo emergencyShelterInfo = new EmergencyShelterInfo();
    			emergencyShelterInfo.id = item.optString("ID");
    			// getString and getDouble throw if "Distince", "Lo" or "La" is missing, and the
    			// catch then drops the rest of the page. Rows that went through
    			// loadEmergencyShelter always have "Distince".
    			emergencyShelterInfo.distance = item.getString("Distince");
    			emergencyShelterInfo.name = item.optString("Name");
    			emergencyShelterInfo.address = item.optString("Address");
    			emergencyShelterInfo.buildarea = item.optString("BuildArea");
    			emergencyShelterInfo.cappeople = item.optString("CapPeople");
    			emergencyShelterInfo.connectpeople = item.optString("CPeople");
    			emergencyShelterInfo.mobile = item.optString("CMobile");
    			emergencyShelterInfo.tel = item.optString("ODTel");
    			emergencyShelterInfo.lo = item.getDouble("Lo");
    			emergencyShelterInfo.la = item.getDouble("La");
    			data.add(emergencyShelterInfo);
    		}
    		// A null adapter means a new list, so a new adapter is set; otherwise the page is
    		// appended below the rows already shown.
    		if (mAdapter == null)
    		{
    			mAdapter = new EmergencyShelterAdapter(data);
    			mListView.setAdapter(mAdapter);
    		}
    		else 
    		{
    			mAdapter.addNewData(data);
			}
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	/**
	 * Adds each row's distance, sorts by it when a fix exists, and fills both arrays with the same
	 * row objects. It always starts rendering again at page 1 with a new adapter.
	 */
	private void loadEmergencyShelter()
	{
		try
		{
			// The stored coordinates are converted by TransLoLaUtil before measuring; the result
			// is read as xy[0] latitude and xy[1] longitude, matching the (x, y) = (longitude,
			// latitude) order of Point.
			double[] xy = TransLoLaUtil.gcj02_To_Gps84(ConstantDefine._latitude, ConstantDefine._longitude);
			SpatialReference spatialReference = SpatialReference.create(SpatialReference.WKID_WGS84);
			JSONObject item2;
			double distance2;
			for (int j=0;j<mEmergencyShelterList.length();j++)
			{
				item2 = mEmergencyShelterList.getJSONObject(j);
				distance2 = 0;
				// Without a positive fix every distance stays 0 and, since no sort happens below,
				// the rows keep their server order.
				if ((ConstantDefine._latitude > 0) && (ConstantDefine._longitude > 0))
				{
					// Geodesic distance in meters on WGS84 between the shelter's Lo/La and the
					// user. Coordinates pass through float, and the result is cut to whole meters
					// when stored in "Distince".
					distance2 = GeometryEngine.geodesicDistance(new Point((float)item2.getDouble("Lo"), (float)item2.getDouble("La")), 
							new Point((float)xy[1],(float)xy[0]), spatialReference, new LinearUnit(LinearUnit.Code.METER));
				}
				item2.put("Distince", (int)distance2);
			}
			// 重新排序
			List<JSONObject> jsons = new ArrayList<JSONObject>();  
			for(int i = 0; i < mEmergencyShelterList.length(); i ++)
			{  
			    jsons.add(mEmergencyShelterList.optJSONObject(i)); 
			}
			if ((ConstantDefine._latitude > 0) && (ConstantDefine._longitude > 0))
			{
				// Ascending by distance. Collections.sort is stable, so shelters with equal
				// distance keep their relative order.
				Collections.sort(jsons, new JsonComparator("Distince"));
			}
    		// 转换为JSONArray
			// 赋值
			mEmergencyShelterList = new JSONArray();
			mListJSONArray = new JSONArray();
    		for (int i = 0; i < jsons.size(); i++) 
			{  
				JSONObject jsonObject = jsons.get(i);  
				mEmergencyShelterList.put(jsonObject);
				mListJSONArray.put(jsonObject);
			}  
			mCurrentPageIndex = 1;
			mAdapter = null;
			refreshEmergencyShelterList();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Orders rows by optDouble of one field. A missing or non-numeric value reads as NaN, and
	 * Double.compareTo ranks NaN above every number, so such rows sort last.
	 */
	public class JsonComparator implements Comparator<JSONObject> 
	{
		String fieldName = "";
		JsonComparator(String fieldName)
		{
			this.fieldName = fieldName;
		}
	    @Override  
	    public int compare(JSONObject a, JSONObject b) 
	    {  
	        Double ka = a.optDouble(fieldName);  
	        Double kb = b.optDouble(fieldName);  
	        if (ka.compareTo(kb) < 0) // 比较待排序字段的值，定义排序规则  
	        {  
	            return -1;  
	        } 
	        else if (ka.compareTo(kb) > 0) 
	        {  
	            return 1;  
	        } 
	        else 
	        {  
	            return 0;   
	        }  
	    }  
	} 
	// 数据源
	public class EmergencyShelterInfo 
	{
		public String id = "";
		public String distance = "";
		public String name = "";
		public String address = "";
		public String buildarea = "";
		public String cappeople = "";
		public String connectpeople = "";
		public String mobile = "";
		public String tel = "";
		public double lo = 0;
		public double la = 0;
	}
	// 适配器
	private class EmergencyShelterAdapter extends BaseAdapter
	{
		private List<EmergencyShelterInfo> mData;
		public EmergencyShelterAdapter(List<EmergencyShelterInfo> data)
		{
			mData = data;
		}
		@Override
		public int getCount() 
		{
			return mData.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return mData.get(position);
		}
		@Override
		public long getItemId(int position) 
		{
			// The position is used as the row ID; clicks find the shelter by the hidden ID text
			// instead.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final EmergencyShelterInfo emergencyShelterInfo = mData.get(position);
			View view = View.inflate(EmergencyShelterListActivity.this, R.layout.item_emergencyshelter, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview_guide);
			imageView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					mGuideToMap.StartGuide(EmergencyShelterListActivity.this, emergencyShelterInfo.name, emergencyShelterInfo.lo, emergencyShelterInfo.la);
				}
			});
			TextView textView = (TextView) view.findViewById(R.id.textview_shelterid);
			textView.setText(emergencyShelterInfo.id);
			// 间距
			try
			{
				// Under 1000 m the distance is shown as whole meters, so 850 becomes "850m".
				// Otherwise it is shown in km with two decimals: 1234 becomes "1.23Km". Text that
				// is not a number, including an empty string, ends in the catch and shows the
				// unavailable text.
				double distance = Double.valueOf(emergencyShelterInfo.distance);
				if (distance < 1000)
				{
					textView = (TextView) view.findViewById(R.id.textview_distance);
					textView.setText(String.valueOf((int)distance) + "m");
				}
				else 
				{
					textView = (TextView) view.findViewById(R.id.textview_distance);
					DecimalFormat decimalFormat = new DecimalFormat("0.00");
					textView.setText(decimalFormat.format((distance/1000.0)) + "Km");
				}
			}
			catch (Exception e)
			{
				textView = (TextView) view.findViewById(R.id.textview_distance);
				textView.setText("无法获取");
				e.printStackTrace();
			}
			// 场所名称
			textView = (TextView) view.findViewById(R.id.textview_name);
			textView.setText(emergencyShelterInfo.name);
			// 地址
			textView = (TextView) view.findViewById(R.id.textview_address);
			textView.setText(emergencyShelterInfo.address);
			// 面积
			if (emergencyShelterInfo.buildarea.matches("\\d+(\\.\\d+)?") && (Double.valueOf(emergencyShelterInfo.buildarea) != 0))
			{
				textView = (TextView) view.findViewById(R.id.textview_area);
				textView.setText(emergencyShelterInfo.buildarea + "m²");
			}
			else 
			{
				textView = (TextView) view.findViewById(R.id.textview_area);
				textView.setText("待调查");
			}
			// 人数
			if (emergencyShelterInfo.cappeople.matches("\\d+(\\.\\d+)?") && (Double.valueOf(emergencyShelterInfo.cappeople) != 0))
			{
				textView = (TextView) view.findViewById(R.id.textview_peoplecount);
				textView.setText(emergencyShelterInfo.cappeople + "人");
			}
			else 
			{
				textView = (TextView) view.findViewById(R.id.textview_peoplecount);
				textView.setText("待调查");
			}
			// 负责人，手机，电话
			if ((emergencyShelterInfo.connectpeople.length() < 1) && 
				(emergencyShelterInfo.mobile.length() < 1) &&
				(emergencyShelterInfo.tel.length() < 1))
			{
				textView = (TextView) view.findViewById(R.id.textview_connectpeopletitle);
				textView.setVisibility(View.GONE);
				textView = (TextView) view.findViewById(R.id.textview_connectpeople);
				textView.setVisibility(View.GONE);
				textView = (TextView) view.findViewById(R.id.textview_tel1);
				textView.setVisibility(View.GONE);
				textView = (TextView) view.findViewById(R.id.textview_tel2);
				textView.setVisibility(View.GONE);
				ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview_tel1);
				imageView2.setVisibility(View.GONE);
				imageView2 = (ImageView) view.findViewById(R.id.imageview_tel2);
				imageView2.setVisibility(View.GONE);
			}
			else 
			{
				// 负责人
				textView = (TextView) view.findViewById(R.id.textview_connectpeople);
				textView.setText(emergencyShelterInfo.connectpeople);
				// The first icon starts as the phone icon and is switched to the mobile icon only
				// when mobile is the only number.
				Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tel));
	    		ImageView iv = (ImageView) view.findViewById(R.id.imageview_tel1);
				iv.setImageBitmap(bitmap);
				// 手机，电话
				if ((emergencyShelterInfo.mobile.length() > 0) && (emergencyShelterInfo.tel.length() > 0))
				{
					textView = (TextView) view.findViewById(R.id.textview_tel1);
					textView.setText(emergencyShelterInfo.tel);
					textView = (TextView) view.findViewById(R.id.textview_tel2);
					textView.setText(emergencyShelterInfo.mobile);
				}
				else if ((emergencyShelterInfo.mobile.length() < 1) && 
						 (emergencyShelterInfo.tel.length() < 1)) 
				{
					textView = (TextView) view.findViewById(R.id.textview_tel1);
					textView.setVisibility(View.GONE);
					textView = (TextView) view.findViewById(R.id.textview_tel2);
					textView.setVisibility(View.GONE);
					ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview_tel1);
					imageView2.setVisibility(View.GONE);
					imageView2 = (ImageView) view.findViewById(R.id.imageview_tel2);
					imageView2.setVisibility(View.GONE);
				}
				else 
				{
					textView = (TextView) view.findViewById(R.id.textview_tel2);
					textView.setVisibility(View.GONE);
					iv = (ImageView) view.findViewById(R.id.imageview_tel2);
					iv.setVisibility(View.GONE);
					if (emergencyShelterInfo.mobile.length() < 1)
					{
						textView = (TextView) view.findViewById(R.id.textview_tel1);
						textView.setText(emergencyShelterInfo.tel);
					}
					else 
					{
						textView = (TextView) view.findViewById(R.id.textview_tel1);
						textView.setText(emergencyShelterInfo.mobile);
						
						bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.mobile));
			    		iv = (ImageView) view.findViewById(R.id.imageview_tel1);
						iv.setImageBitmap(bitmap);
					}
				}
				
				// The dial targets follow the display order. With a phone number, slot 1 dials it
				// and slot 2 dials the mobile; without one, slot 1 dials the mobile. When slot 2
				// would dial an empty string, it is hidden above.
				final String tranTel1 = (emergencyShelterInfo.tel.length() > 0) ? emergencyShelterInfo.tel : emergencyShelterInfo.mobile;
				final String tranTel2 = (emergencyShelterInfo.tel.length() > 0) ? emergencyShelterInfo.mobile : emergencyShelterInfo.tel;

    			ImageView imageView1 = (ImageView) view.findViewById(R.id.imageview_tel1);
        		imageView1.setOnClickListener(new View.OnClickListener()
        		{
        			@Override
        			public void onClick(View v) 
        			{
        				// ACTION_DIAL opens the dialer with the number filled in and leaves
        				// placing the call to the user.
        				Intent intent = new Intent(Intent.ACTION_DIAL);  
                        Uri data = Uri.parse("tel:" + tranTel1);  
                        intent.setData(data);  
                        startActivity(intent);
        			}
        		});
				ImageView imageView2 = (ImageView) view.findViewById(R.id.imageview_tel2);
				imageView2.setOnClickListener(new View.OnClickListener() 
        		{
        			@Override
        			public void onClick(View v) 
        			{
        				Intent intent = new Intent(Intent.ACTION_DIAL);  
                        Uri data = Uri.parse("tel:" + tranTel2);  
                        intent.setData(data);  
                        startActivity(intent);
        			}
        		});
			}
			return view;
		}
		public void addNewData(List<EmergencyShelterInfo> data)
		{
			// Appends a page to the shown rows; notifyDataSetChanged makes the list draw the new
			// rows.
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}
	protected void popuDialogMsg(Context context, View dialogLayout)
	{
		// The dialog fills the screen width, sits at the bottom, and uses the AnimBottom window
		// animation; mPopuDialog holds it until onDestroy clears the field.
		mPopuDialog = new Dialog(context, R.style.dialog);
		mPopuDialog.setContentView(dialogLayout);
		Window window = mPopuDialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		mPopuDialog.show();
	}
}
