/*
 * Shows the latest published geological-disaster risk alarm above a paged list of past alarms up
 * to a chosen day, and hands a picked alarm number back to the caller. onCreate starts two
 * background requests through GetInterfaceData. Each request reports to mHandler on the main
 * thread: code 100 fills the banner, and code 101 delivers one page of history. That page is
 * parsed into mHistoryAlarmJSONArry, and refreshHistoryAlarmList turns it into month-grouped rows
 * for HistoryAlarmAdapter. Scrolling to the footer asks for the next page, guarded by
 * mHistoryAlarmIsLoading and the page counters, and picking a date resets the list and rewrites
 * the static ConstantDefine._stringValue.
 */
package cn.quavalor.alarmsearch.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.LoadDataProgressByCircle;
import cn.quavalor.alarmsearch.app.RestfulServiceThread;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.CommonFunction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The paging state lives in plain fields. They are read and written only from view callbacks and
 * from mHandler, which runs on the main looper, so every access happens on the UI thread.
 */
public class HistorySearchActivity extends AppCompatActivity {
    //定义全局变量-通用
    JSONArray mHistoryAlarmJSONArry;                                //当前查询的历史预警信息列表JSONArry
    ImageView mAlarmDisplayPic;                                     //预警信息图片控件
    TextView mAlarmDisplayText;                                     //预警信息文本控件
    ListView mAlarmListView;                                        //用于显示预警信息列表的ListView控件
    HistoryAlarmAdapter mHistoryAlarmAdapter;                       //历史预警信息数据ArrayAdapter
    /**
     * Filled only by a code-100 response and otherwise stays 0. The banner click listener ignores
     * it until it is above 0.
     */
    int mNewAlarmNo;                                                //最新预警编号
    /**
     * Holds the "yyyy.MM" of the last month header added. It is kept across pages, so a page that
     * continues the same month adds no second header. It is cleared when a new date is picked, so
     * the first row of the new list gets a header.
     */
    String mYearMonth;                                              //cached year-month
    /**
     * Both page counters are overwritten from the server's TotalPageCount and SearchPage fields.
     * More pages remain while total > current; for example, 3 > 1 after the first page arrives.
     */
    int mHistoryAlarmTotalPageCount;                                //定义历史预警信息总的页数
    int mHistoryAlarmCurrentPageIndex;                              //定义当前要显示的历史预警信息列表的页码值
    int mHistoryAlarmPerPageCount;                                  //定义历史预警信息列表每页显示的数据行数
    /**
     * Set to true in onCreate so the scroll listener cannot request page 2 before page 1 has
     * arrived. It is set back to false after every code-101 response, whether it succeeded or
     * failed.
     */
    boolean mHistoryAlarmIsLoading;                                 //标识历史列表数据加载状态指示
    TextView mHistoryTextHead;
    TextView mHistorySearchTime;
    ProgressBar mHistoryAlarmFootProgressBar;                          //定义用于显示预警信息列表脚部加载中的进度控件
    TextView mHistoryAlarmFootTextView;                                 //定义用于显示预警信息列表脚部的视图控件
    /**
     * Shown while any page is being fetched and closed by mHandler when a response comes back.
     */
    LoadDataProgressByCircle mLoadDataProgress;                         //用于显示数据加载中的进度空间

    /**
     * 重写OnCreate()方法
     * @param savedInstanceState：包含了先前为此Activity保存的数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_history_search);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //修改手机顶部状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
            Window window = getWindow();
            //由窗口绘制系统状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        //定义通用变量
        mNewAlarmNo = 0;
        mYearMonth = "";
        mHistoryAlarmTotalPageCount = 0;
        mHistoryAlarmCurrentPageIndex = 0;
        // Sent as the row-count argument of every list request. It does not change after onCreate.
        mHistoryAlarmPerPageCount = 10;
        mHistoryAlarmIsLoading = true;
        //设置当前显示进度条控件
        mLoadDataProgress = new LoadDataProgressByCircle(HistorySearchActivity.this,
                HistorySearchActivity.this,"正在加载历史预警，请稍候");
        //显示正在加载预警信息进度条
        mLoadDataProgress.showProgress();

        //定义关闭按钮以及点击事件响应
        Button _closeButton = (Button)findViewById(R.id.button_close);
        _closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //获取今日实时预警信息图片控件对象、实时预警信息文本控件对象以及预警信息列表数据
        mAlarmDisplayPic = (ImageView)findViewById(R.id.imageview_alarmDisplayPic);
        mAlarmDisplayText = (TextView)findViewById(R.id.text_alarmDisplayText);
        mAlarmListView = (ListView)findViewById(R.id.list_historyAlarmList);

        //ListView中某项被选中后的逻辑
        mAlarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Month-header rows have this text set to "", so the length check skips them.
                    // Any failure in the view lookup or in parsing the number is caught and
                    // printed rather than crashing the click.
                    String _alarmNo = ((TextView)view.findViewById(R.id.textview_alarmNo)).getText().toString();
                    if(_alarmNo.length()>0)
                    {
                        openAlarmResult(Integer.valueOf(_alarmNo));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //设置历史预警列表页脚部相关设置
        LayoutInflater _layoutInflater = getLayoutInflater();
        // The footer is inflated with a null parent and counts as the last ListView position. The
        // scroll listener's last-position check relies on this.
        View _footView = _layoutInflater.inflate(R.layout.footview_hint,null);
        mHistoryAlarmFootProgressBar = (ProgressBar) _footView.findViewById(R.id.listview_footview_progressBar);
        mHistoryAlarmFootTextView = (TextView) _footView.findViewById(R.id.listview_footview_textview);
        // Added here, before refreshHistoryAlarmList sets any adapter, so the footer stays
        // attached when the adapter is replaced after a date change.
        mAlarmListView.addFooterView(_footView);

        //为ListView 添加滚动事件监听处理
        mAlarmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling has stopped, more pages remain and no request is in
                // flight. It then requests the next page once the last visible position is the
                // footer (getCount includes it). For example, with total 3, current 1 and not
                // loading, it asks for page 2 with 10 rows. The range runs from the fixed 1900
                // start to 23时59分59秒 of the shown day.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mHistoryAlarmTotalPageCount > mHistoryAlarmCurrentPageIndex
                        && mHistoryAlarmIsLoading == false){
                    //列表显示到最后一条预警信息，且更多的数据页还没有加载完毕，即可以加载下一页数据
                    if(view.getLastVisiblePosition() == view.getCount()-1)
                    {
                        //指示列表数据加载处于加载状态
                        mHistoryAlarmIsLoading = true;
                        //指示接收历史预警信息查询数据
                        GetInterfaceData(101,
                                String.format(GuestInfoDefine.RESTFULSERVICE_URL+ConstantDefine.GETALARMINFOLIST_FUNC_URL,
                                        CommonFunction.EncryptLoginID(),
                                        "1900年01月01日00时00分00秒",
                                        mHistorySearchTime.getText()+"23时59分59秒",
                                        String.valueOf(mHistoryAlarmCurrentPageIndex+1),
                                        String.valueOf(mHistoryAlarmPerPageCount)));
                    }
                }
            }

            // Left empty: paging decisions are made only when the scroll state changes.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //获取历史查询标题与查询时间控件
        mHistoryTextHead = (TextView) findViewById(R.id.text_historyTextHead);
        mHistorySearchTime = (TextView) findViewById(R.id.text_historySearchTime);
        //为控件控件添加OnClickListener响应
        mAlarmDisplayPic.setOnClickListener(onShowAlarmResultClickListener);
        mAlarmDisplayText.setOnClickListener(onShowAlarmResultClickListener);
        mHistorySearchTime.setOnClickListener(onHistorySearchTimeClickListener);
        //设置查询时间
        if(ConstantDefine._stringValue.length()==19)
        {
            // A stored value of exactly 19 characters is read as "yyyy-MM-dd HH:mm:ss". Characters
            // 0-4, 5-7 and 8-10 give year, month and day, rebuilt as yyyy年MM月dd日. onDateSet stores
            // that same 19-character form, so the last picked date comes back the next time this
            // screen opens.
            mHistorySearchTime.setText(ConstantDefine._stringValue.substring(0,4)+"年"+
                    ConstantDefine._stringValue.substring(5,7)+"月"+
                    ConstantDefine._stringValue.substring(8,10)+"日");
        }
        else
        {
            // Otherwise today's date is shown in the same yyyy年MM月dd日 layout. The date picker and
            // the request URLs slice this text by position.
            Date myCurrentTime = new Date();
            SimpleDateFormat _simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String _sCurrentTime = _simpleDateFormat.format(myCurrentTime);
            mHistorySearchTime.setText(_sCurrentTime);
        }

        //获取最新预警消息
        GetInterfaceData(100,
                String.format(GuestInfoDefine.RESTFULSERVICE_URL+ConstantDefine.GETNEWALARMINFO_FUNC_URL,
                        CommonFunction.EncryptLoginID()));
        //获取截至查询日期的历史预警信息记录，当前显示第一页数据
        mHistoryAlarmCurrentPageIndex = 1;
        // The page index is set to 1 before this call, but mHandler replaces it with the server's
        // SearchPage. Both requests run on their own threads, so the code-100 and code-101
        // responses may arrive in either order.
        GetInterfaceData(101,
                String.format(GuestInfoDefine.RESTFULSERVICE_URL+ConstantDefine.GETALARMINFOLIST_FUNC_URL,
                        CommonFunction.EncryptLoginID(),
                        "1900年01月01日00时00分00秒",
                        mHistorySearchTime.getText()+"23时59分59秒",
                        "1",
                        String.valueOf(mHistoryAlarmPerPageCount)));
    }

    @Override
    protected void onDestroy() {
        // Only references are dropped here; threads already started still post to mHandler. That
        // is why its error path checks mLoadDataProgress for null.
        super.onDestroy();
        //释放一些全局资源
        mAlarmDisplayPic = null;
        mAlarmDisplayText = null;
        mHistoryAlarmJSONArry = null;
        mAlarmListView = null;
        mHistoryTextHead = null;
        mHistoryAlarmAdapter = null;
        mHistoryAlarmFootProgressBar = null;
        mHistoryAlarmFootTextView = null;
        mLoadDataProgress = null;
    }

    /**
     * 定义实现实时预警信息图片控件和实时预警信息文本控件的OnClickListener
     */
    View.OnClickListener onShowAlarmResultClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Does nothing until a code-100 response has set a positive alarm number.
            if(mNewAlarmNo>0)
            {
                openAlarmResult(mNewAlarmNo);
            }
        }
    };

    View.OnClickListener onHistorySearchTimeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener(){
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are 0-based, so one is added, and month and day are
                    // zero-padded to two digits. For example, month 2 and day 5 yield "03月05日"
                    // after the year.
                    String _sMySelectedTime = year+"年";
                    if(month+1<10){
                        _sMySelectedTime+="0"+String.valueOf(month+1)+"月";
                    }else{
                        _sMySelectedTime+=String.valueOf(month+1)+"月";
                    }
                    if(day<10){
                        _sMySelectedTime+="0"+String.valueOf(day)+"日";
                    }else{
                        _sMySelectedTime+=String.valueOf(day)+"日";
                    }
                    //更新历史查询时间控件
                    mHistorySearchTime.setText(_sMySelectedTime);
                    // Replacing 年, 月 and 日 turns the text into "yyyy-MM-dd 00:00:00", 19
                    // characters, which is what the length check in onCreate expects.
                    ConstantDefine._stringValue = _sMySelectedTime.replace("年","-").replace("月","-").replace("日"," ")+"00:00:00";

                    //显示正在加载预警信息进度条
                    mLoadDataProgress.showProgress();

                    /*****************************拉取截至选中日期的预警信息数据*******************************/
                    //定义通用变量
                    mYearMonth = "";
                    // With the adapter cleared, refreshHistoryAlarmList creates a new one and
                    // calls setAdapter, so the old rows are replaced instead of having the new
                    // page appended.
                    mHistoryAlarmAdapter = null;
                    //当前要显示的历史预警信息列表的页码值
                    mHistoryAlarmCurrentPageIndex = 1;
                    //获取历史预警信息记录，当前显示第一页数据
                    GetInterfaceData(101,
                            String.format(GuestInfoDefine.RESTFULSERVICE_URL+ConstantDefine.GETALARMINFOLIST_FUNC_URL,
                                    CommonFunction.EncryptLoginID(),
                                    "1900年01月01日00时00分00秒",
                                    mHistorySearchTime.getText()+"23时59分59秒",
                                    String.valueOf(mHistoryAlarmCurrentPageIndex),
                                    String.valueOf(mHistoryAlarmPerPageCount)));
                }
            };
            // The shown text is parsed by position: substring(0,4) is the year, (5,7) minus 1 is
            // the picker's 0-based month, and (8,10) is the day.
            String sTempInspectionTime = mHistorySearchTime.getText().toString();
            DatePickerDialog dialog = new DatePickerDialog(HistorySearchActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT, dateListener,
                    Integer.valueOf(sTempInspectionTime.substring(0, 4)).intValue(),
                    Integer.valueOf(sTempInspectionTime.substring(5, 7)).intValue()-1,
                    Integer.valueOf(sTempInspectionTime.substring(8, 10)).intValue());
            dialog.show();
        }
    };

    /**
     * 返回所选预警编号并关闭当前页面
     */
    private void openAlarmResult(int alarmNo){
        // Used by both row clicks and the banner. The alarm number goes under the "alarmno" extra
        // with result code 100, and finish then returns to the activity that started this one.
        Intent intent = new Intent();
        intent.putExtra("alarmno",alarmNo);
        setResult(100,intent);
        finish();
    }

    /**
     * 定义刷新历史预警信息列表事件响应
     */
    private void refreshHistoryAlarmList(){
        // Builds rows only for the page now in mHistoryAlarmJSONArry. Entries with StateCode 0
        // become rows, and a month header row is inserted before the first entry of each new
        // year.month.
        try{
            JSONObject _jsonObjectTemp;
            String _sRealAlarmPublishTime;
            // Index of the last entry whose StateCode is not 0, or -1 when every entry is 0.
            int sLessThanNO = -1;
            //取得更新动作执行后的最新列表数据
            List<HistoryAlarmInfo> _historyAlarmList = new ArrayList<>();
            for(int i=0;i<mHistoryAlarmJSONArry.length();i++){
                _jsonObjectTemp = mHistoryAlarmJSONArry.getJSONObject(i);
                //只保留状态码为0的预警信息
                if(_jsonObjectTemp.getInt("StateCode")==0)
                {
                    // PTime is read by position as "yyyy-MM-dd HH:mm". It is rebuilt as
                    // yyyy年MM月dd日HH:mm, where indexes 8-10 are the day and 11-16 are HH:mm; the
                    // two lines below cut those parts out.
                    _sRealAlarmPublishTime = _jsonObjectTemp.getString("PTime");
                    _sRealAlarmPublishTime = _sRealAlarmPublishTime.substring(0,4)+"年"+
                            _sRealAlarmPublishTime.substring(5,7)+"月"+
                            _sRealAlarmPublishTime.substring(8,10)+"日"+
                            _sRealAlarmPublishTime.substring(11,16);
                    HistoryAlarmInfo _historyAlarmInfo = new HistoryAlarmInfo();
                    _historyAlarmInfo.alarmno = _jsonObjectTemp.getString("No");
                    _historyAlarmInfo.grade = _jsonObjectTemp.getString("HighGrade");
                    _historyAlarmInfo.publishDay = _sRealAlarmPublishTime.substring(8,10);
                    _historyAlarmInfo.publishTime = _sRealAlarmPublishTime.substring(11,16);
                    // BTime and ETime are cut by position into "MM月dd日HH时-MM月dd日HH时", the start
                    // and end hour of the alarm period.
                    _historyAlarmInfo.alarmTime = _jsonObjectTemp.getString("BTime").substring(5,7)+
                            "月"+_jsonObjectTemp.getString("BTime").substring(8,10)+
                            "日"+_jsonObjectTemp.getString("BTime").substring(11,13)+
                            "时-"+_jsonObjectTemp.getString("ETime").substring(5,7)+
                            "月"+_jsonObjectTemp.getString("ETime").substring(8,10)+
                            "日"+_jsonObjectTemp.getString("ETime").substring(11,13)+"时";
                    _historyAlarmInfo.yearMonth = "";
                    // The group key is built from the rebuilt PTime, so "yyyy年MM月..." gives
                    // "yyyy.MM". A header row carrying only yearMonth is added ahead of the entry
                    // whenever the key differs from the last one.
                    if(!mYearMonth.equals(_sRealAlarmPublishTime.substring(0,4)+"."+_sRealAlarmPublishTime.substring(5,7)))
                    {
                        mYearMonth = _sRealAlarmPublishTime.substring(0,4)+"."+_sRealAlarmPublishTime.substring(5,7);
                        //添加月份分组标题项
                        HistoryAlarmInfo _tempAlarmInfo = new HistoryAlarmInfo();
                        _tempAlarmInfo.yearMonth = mYearMonth;
                        _historyAlarmList.add(_tempAlarmInfo);
                    }
                    _historyAlarmList.add(_historyAlarmInfo);
                }
                else
                {
                    sLessThanNO = i;
                }
            }

            //从预警信息中去掉最后一条状态码不为0的预警信息
            if(sLessThanNO>=0){
                // This changes only the JSON array; the row list built above is not affected by
                // the removal.
                mHistoryAlarmJSONArry.remove(sLessThanNO);
            }

            //设置历史预警信息列表适配器，并将其填充到相应的ListView对象中
            if(mHistoryAlarmAdapter == null)
            {
                // Reached for the first page and after a date change, when the adapter has been
                // set to null.
                mHistoryAlarmAdapter = new HistoryAlarmAdapter(_historyAlarmList);
                mAlarmListView.setAdapter(mHistoryAlarmAdapter);
            }
            else
            {
                // Later pages append to the existing adapter, keeping rows from earlier pages.
                mHistoryAlarmAdapter.addNewData(_historyAlarmList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 启动线程请求Restful接口数据，结果通过mHandler回传
     */
    protected void GetInterfaceData(int requestCode, String DataUrl){
        // Each call starts a new thread. Nothing cancels or orders them; results come back only as
        // messages to mHandler carrying requestCode in what.
        new Thread(new RestfulServiceThread(mHandler,requestCode,DataUrl)).start();
    }

    /*************************************** Restful接口数据加载回调Handle *************************************/
    //Handler提供了一种在线程间发送消息的机制，Runnable相当于封装了这种机制里的消息内容，而且是一个可被执行的消息
    protected Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A negative arg1 marks a failed request; obj then holds the message text shown in the
            // toast. A failed page request lets the next scroll ask for it again.
            if(msg.arg1<0)
            {
                if(101 == msg.what)
                    mHistoryAlarmIsLoading = false;
                if(mLoadDataProgress != null) // null once the screen is destroyed
                    mLoadDataProgress.closeProgress();
                Toast.makeText(HistorySearchActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                /*------------------------初始化预警等级、预警信息发布内容等信息基础数据-----------------------*/
                if(100 == msg.what){
                    try {
                        // For code 100, an empty JSON object means no alarm is published, and the
                        // else branch shows the default notice.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        if(obj.length()>0){
                            // Set before the grade switch, so banner clicks work even for a grade
                            // outside 0-4. In that case the default branch leaves the image and
                            // text as they were.
                            mNewAlarmNo = obj.getInt("No");
                            int _alarmGrade = obj.getInt("HighGrade");
                            String _sAlarmPublishTime = obj.getString("PTime");
                            switch (_alarmGrade)
                            {
                                //未预警
                                case 0:
                                    mAlarmDisplayPic.setImageResource(R.drawable.alarm0);
                                    // PTime is sliced the same way as in the list: characters 5-7
                                    // are the month, 8-10 the day and 11-16 HH:mm.
                                    mAlarmDisplayText.setText("        信息：" + _sAlarmPublishTime.substring(5,7) + "月" +
                                            _sAlarmPublishTime.substring(8,10) + "日" +
                                            _sAlarmPublishTime.substring(11,16) +
                                            "发布地质灾害气象风险预警信息，无预警（风险较小），当前预警信号生效中，点击查看详情。");
                                    break;
                                //一级预警
                                case 1:
                                    mAlarmDisplayPic.setImageResource(R.drawable.alarm1);
                                    mAlarmDisplayText.setText("        警报：" + _sAlarmPublishTime.substring(5,7) + "月" +
                                            _sAlarmPublishTime.substring(8,10) + "日" +
                                            _sAlarmPublishTime.substring(11,16) +
                                            "发布地质灾害气象风险预警信息，最高预警等级【1级（风险很高）】，当前预警信号生效中，点击查看详情。");
                                    break;
                                //二级预警
                                case 2:
                                    mAlarmDisplayPic.setImageResource(R.drawable.alarm2);
                                    mAlarmDisplayText.setText("        预警：" + _sAlarmPublishTime.substring(5,7) + "月" +
                                            _sAlarmPublishTime.substring(8,10) + "日" +
                                            _sAlarmPublishTime.substring(11,16) +
                                            "发布地质灾害气象风险预警信息，最高预警等级【2级（风险高）】，当前预警信号生效中，点击查看详情。");
                                    break;
                                //三级预警
                                case 3:
                                    mAlarmDisplayPic.setImageResource(R.drawable.alarm3);
                                    mAlarmDisplayText.setText("        注意：" + _sAlarmPublishTime.substring(5,7) + "月" +
                                            _sAlarmPublishTime.substring(8,10) + "日" +
                                            _sAlarmPublishTime.substring(11,16) +
                                            "发布地质灾害气象风险预警信息，最高预警等级【3级（风险较高）】，当前预警信号生效中，点击查看详情。");
                                    break;
                                //四级预警
                                case 4:
                                    mAlarmDisplayPic.setImageResource(R.drawable.alarm4);
                                    // Grade 4 uses the same lead word as grade 3 and differs only
                                    // in its image and level text.
                                    mAlarmDisplayText.setText("        注意：" + _sAlarmPublishTime.substring(5,7) + "月" +
                                            _sAlarmPublishTime.substring(8,10) + "日" +
                                            _sAlarmPublishTime.substring(11,16) +
                                            "发布地质灾害气象风险预警信息，最高预警等级【4级（有一定风险）】，当前预警信号生效中，点击查看详情。");
                                    break;
                                default:
                                    break;
                            }
                        }
                        else
                        {
                            mAlarmDisplayPic.setImageResource(R.drawable.alarm0);
                            mAlarmDisplayText.setText("        信息：目前未发布地质灾害气象风险预警信息。");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                /*-------------------------------初始化历史预警信息列表数据-------------------------------*/
                else if(101 == msg.what)
                {
                    try{
                        // The code-101 payload carries TotalPageCount, SearchPage and
                        // AlarmAttrInfoRows. The rows arrive as a string holding a JSON array,
                        // which is parsed a second time below.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        //历史预警信息总页数
                        mHistoryAlarmTotalPageCount = obj.getInt("TotalPageCount");
                        //当前显示为第几页数据
                        mHistoryAlarmCurrentPageIndex = obj.getInt("SearchPage");

                        // The footer shows a spinner while more pages remain and a finished
                        // message on the last page. For example, total 3 and page 3 hide the
                        // progress bar.
                        if(mHistoryAlarmTotalPageCount > mHistoryAlarmCurrentPageIndex){
                            mHistoryAlarmFootProgressBar.setVisibility(View.VISIBLE);
                            mHistoryAlarmFootTextView.setText("正在加载数据");
                        }else{
                            mHistoryAlarmFootProgressBar.setVisibility(View.GONE);
                            mHistoryAlarmFootTextView.setText("数据加载完毕");
                        }
                        //将历史预警数据字符串内容转换为JSONArry对象
                        mHistoryAlarmJSONArry = new JSONArray(obj.getString("AlarmAttrInfoRows"));
                        // Must follow the array assignment, because refreshHistoryAlarmList reads
                        // mHistoryAlarmJSONArry.
                        refreshHistoryAlarmList();
                        //关闭程序正在加载数据进度条
                        mLoadDataProgress.closeProgress();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    //历史列表数据加载完毕，可以继续加载下一页数据了
                    mHistoryAlarmIsLoading = false;
                }
            }
        }
    };

    /**
     * 实现历史数据列表适配器
     */
    private class HistoryAlarmAdapter extends BaseAdapter{
        /**
         * This is the same list object passed to the constructor. addNewData grows it in place,
         * and header rows count as items in it.
         */
        private List<HistoryAlarmInfo> mData;
        public HistoryAlarmAdapter(List<HistoryAlarmInfo> list){
            mData = list;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; the click listener reads the alarm number
            // from the view instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryAlarmInfo _historyAlarmInfo = mData.get(position);
            // A fresh row is inflated on every call and convertView is not reused, so no
            // visibility state from another row type carries over.
            convertView = View.inflate(HistorySearchActivity.this,R.layout.item_historyalarmlist, null);
            // A non-empty yearMonth marks a header row. It shows only the month frame and blanks
            // the alarm number that the click listener checks.
            if(_historyAlarmInfo.yearMonth.length()>0){
                ((TextView)convertView.findViewById(R.id.textview_alarmNo)).setText("");
                ((RelativeLayout) convertView.findViewById(R.id.frame_day)).setVisibility(View.GONE);
                ((RelativeLayout) convertView.findViewById(R.id.frame_month)).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.textview_alarmPublishMonth)).setText(_historyAlarmInfo.yearMonth);
            }
            else{
                ((RelativeLayout) convertView.findViewById(R.id.frame_month)).setVisibility(View.GONE);
                ((RelativeLayout) convertView.findViewById(R.id.frame_day)).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.textview_alarmNo)).setText(_historyAlarmInfo.alarmno);
                ((TextView)convertView.findViewById(R.id.textview_alarmPublishDay)).setText(_historyAlarmInfo.publishDay);
                ((TextView)convertView.findViewById(R.id.textview_alarmPublishTime)).setText(_historyAlarmInfo.publishTime);
                ((TextView)convertView.findViewById(R.id.textview_alarmTime)).setText(_historyAlarmInfo.alarmTime);
                // Grade is compared as a string. "0" to "3" pick their own circle, and any other
                // value, including "4", shows circlealarm4.
                if(_historyAlarmInfo.grade.equals("0")){
                    //无预警
                    ((ImageView)convertView.findViewById(R.id.imageview_alarmGradeImg)).
                            setBackground(getDrawable(R.drawable.circlealarm0));
                }
                else if(_historyAlarmInfo.grade.equals("1")){
                    ((ImageView)convertView.findViewById(R.id.imageview_alarmGradeImg)).
                            setBackground(getDrawable(R.drawable.circlealarm1));
                }
                else if(_historyAlarmInfo.grade.equals("2")){
                    ((ImageView)convertView.findViewById(R.id.imageview_alarmGradeImg)).
                            setBackground(getDrawable(R.drawable.circlealarm2));
                }
                else if(_historyAlarmInfo.grade.equals("3")){
                    ((ImageView)convertView.findViewById(R.id.imageview_alarmGradeImg)).
                            setBackground(getDrawable(R.drawable.circlealarm3));
                }
                else{
                    ((ImageView)convertView.findViewById(R.id.imageview_alarmGradeImg)).
                            setBackground(getDrawable(R.drawable.circlealarm4));
                }
            }
            return convertView;
        }

        /**
         * notifyDataSetChanged makes the ListView re-read getCount and redraw, so the appended
         * page appears above the footer.
         */
        public void addNewData(List<HistoryAlarmInfo> list){
            //将list中的数据添加到listitem中
            mData.addAll(list);
            //通知Adapter数据改变
            notifyDataSetChanged();
        }
    }

    /**
     * 实现历史数据列表子项数据信息类
     */
    public class HistoryAlarmInfo{
        /**
         * One row of the history list. A header row sets only yearMonth, and a normal row sets
         * every field except yearMonth.
         */
        public String alarmno;
        public String publishDay;
        public String publishTime;
        public String alarmTime;
        public String grade;
        public String yearMonth;
        /**
         * Every field defaults to "". Header rows therefore have an empty alarmno for the click
         * check, and getView can call length and equals without null checks.
         */
        public HistoryAlarmInfo(){
            alarmno = "";
            publishDay = "";
            publishTime = "";
            alarmTime = "";
            grade = "";
            yearMonth = "";
        }
    }
}
