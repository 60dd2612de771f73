/*
 * Shows a searchable, paged list of disaster-science entries fetched from a server, and opens the
 * chosen entry's link in WebViewActivity. onCreate wires the views and starts the first fetch.
 * GetInterfaceData runs a RestfulServiceThread on a new thread and passes it mHandler, whose
 * messages are handled on the main looper. For type 222 the handler reads the page counters and
 * the row array, then calls refreshDisasterScienceList, which builds the rows and either creates
 * the adapter or appends to it. Searching clears mAdapter and resets the page index, so the next
 * reply replaces the list; scrolling to the bottom while idle requests the next page instead.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.LoadDataProgressByCircle;
import cn.quavalor.alarmsearch.app.RestfulServiceThread;
import cn.quavalor.alarmsearch.define.ConstantDefine;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;
import cn.quavalor.alarmsearch.func.AppFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisasterScienceActivity extends AppCompatActivity {
    ListView mListView;
    JSONArray mJSONArry;

    String mSearchKeys;
    TextView mTextViewSearchKeys;
    DisasterScienceAdapter mAdapter;

    /**
     * Non-null from the moment an item click starts WebViewActivity until onActivityResult or an
     * exception clears it; while it is set, further clicks only show a toast.
     */
    private Intent mIntent = null;
    ProgressBar mFootProgressBar;
    TextView mFootTextView;
    Button mSearch;

    /**
     * Both counters come from the server reply (TotalPageCount and SearchPage), and requests
     * always ask for page mCurrentPageIndex + 1. So 0 means nothing is loaded yet. Example: after
     * page 2 of 3 a scroll asks for page 3, and once SearchPage reaches 3 no further scroll
     * requests are made.
     */
    int mTotalPageCount = 0;
    int mCurrentPageIndex = 0;
    int mPerPageCount = 8;
    /**
     * Set by the scroll listener before a page request and cleared by the handler after every type
     * 222 reply, so only one scroll-triggered fetch is in flight at a time.
     */
    Boolean mIsLoading = false;
    /**
     * Volatile because the cover-loading thread writes it while refreshDisasterScienceList polls
     * it from another thread.
     */
    volatile Boolean mGetCoverImage = false;
    LoadDataProgressByCircle mLoadDataProgress = null;
    AppFunction mAppFunction = new AppFunction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        setContentView(R.layout.activity_disasterscience);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // >= 21(5.0)及以上版本
            // 设置状态栏颜色
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        Button returnButton = (Button)findViewById(R.id.button_disasterscienceReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();   //关闭窗口
            }
        });

        mListView = (ListView) findViewById(R.id.list_disasterScience);

        // 设置ListView的item监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                try {
                    // getView copies each entry's url into this text view, so the click reads the
                    // link back from the row itself rather than from the adapter data.
                    TextView tvUrl = (TextView) view.findViewById(R.id.text_disasterScienceUrl);
                    String url = tvUrl.getText().toString();

                    //不需要频繁乱点打开窗口，如果mIntent被初始化，表示上一个窗口正在打开，则不理会本次打开，保护框架的稳定性
                    if (mIntent == null) {
                        mIntent = new Intent(DisasterScienceActivity.this, WebViewActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("Url", url);
                        bundle.putString("closeflag", "1"); //关闭标志为1表示独立浏览页面
                        bundle.putString("title", "地灾科普信息");
                        mIntent.putExtras(bundle);//传递参数
                        // Request code 19 is not checked on return; any result from the started
                        // activity clears mIntent.
                        startActivityForResult(mIntent, 19);
                    } else {
                        Toast.makeText(DisasterScienceActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIntent = null;
                }
            }
        });

        //初始化ListView的底部加载栏
        View footview = getLayoutInflater().inflate(R.layout.footview_hint,null);
        mFootProgressBar = (ProgressBar) footview.findViewById(R.id.listview_footview_progressBar);
        mFootTextView = (TextView) footview.findViewById(R.id.listview_footview_textview);
        // The footer counts as one extra row in the ListView, so the last visible position equals
        // getCount() - 1 only when the footer itself has scrolled into view.
        mListView.addFooterView(footview);

        //注册ListView滚动监听，注意费时函数不可放在此函数中，否则向上滚动会很卡
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果任务结束则不再处理
                if (scrollState == SCROLL_STATE_IDLE && mTotalPageCount > mCurrentPageIndex
                        && mIsLoading == false){
                    //判断是否滚动到底
                    if (view.getLastVisiblePosition() == view.getCount() - 1){
                        mIsLoading = true;
                        GetInterfaceData(222, String.format(ConstantDefine.GETDISASTERSCIENCELIST_FUNC_URL, GuestInfoDefine.regionID,
                                mSearchKeys, String.valueOf(mCurrentPageIndex + 1), String.valueOf(mPerPageCount)));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mSearch = (Button) findViewById(R.id.button_searchDisasterScience);
        // 注册筛选按钮的监听
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataProgress.showProgress();

                // The typed text is URL-encoded because it is placed into the request URL format
                // string. Nulling mAdapter makes the next refresh build a new adapter that
                // replaces the old rows instead of appending to them. Resetting the index to 0
                // makes the request ask for page 1.
                mSearchKeys = Uri.encode(mTextViewSearchKeys.getText().toString());
                mAdapter = null;
                mCurrentPageIndex = 0;
                GetInterfaceData(222, String.format(ConstantDefine.GETDISASTERSCIENCELIST_FUNC_URL, GuestInfoDefine.regionID,
                        mSearchKeys, String.valueOf(mCurrentPageIndex + 1), String.valueOf(mPerPageCount)));

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //隐藏软键盘

                Toast.makeText(DisasterScienceActivity.this, "数据查询完毕", Toast.LENGTH_SHORT).show();
            }
        });

        //编辑栏回车关联筛选按钮的监听
        mTextViewSearchKeys = (EditText) findViewById(R.id.text_disasterScienceSearch);
        mTextViewSearchKeys.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Send, Done and Go actions, or an Enter key-down, all trigger the same search as
                // the button. Returning false leaves the editor's default handling in place.
                if ((id == EditorInfo.IME_ACTION_SEND)          //发送 图标
                        || (id == EditorInfo.IME_ACTION_DONE)   //完成 图标
                        || (id == EditorInfo.IME_ACTION_GO)     //前往 图标
                        || ((keyEvent!=null) && (KeyEvent.KEYCODE_ENTER==keyEvent.getKeyCode()) && (KeyEvent.ACTION_DOWN==keyEvent.getAction()))){
                    mSearch.callOnClick();
                }

                return false;
            }
        });
        SpannableString ss = new SpannableString("请输入关键词搜索");
        // The second argument true makes 15 a size in dip rather than pixels; the span covers the
        // whole hint text.
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(15,true);
        ss.setSpan(spanSize, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSearchKeys.setHint(new SpannableString(ss));

        //显示进度条加载数据
        mLoadDataProgress = new LoadDataProgressByCircle(this, DisasterScienceActivity.this);
        mLoadDataProgress.showProgress();
        //启动时立即从服务器获取一次数据
        mSearchKeys = "";
        mAdapter = null;
        mCurrentPageIndex = 0;
        GetInterfaceData(222, String.format(ConstantDefine.GETDISASTERSCIENCELIST_FUNC_URL, GuestInfoDefine.regionID,
                mSearchKeys, String.valueOf(mCurrentPageIndex + 1), String.valueOf(mPerPageCount)));
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clears the open guard whatever the request or result code, so another item can be opened
        // after returning.
        mIntent = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activity's references to views, data and helpers once it is destroyed.
        mAppFunction = null;
        mListView = null;
        mJSONArry = null;
        mSearchKeys = null;
        mTextViewSearchKeys = null;
        mSearch = null;
        mAdapter = null;
     }

    // 在主线程接收后台线程发来的消息
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // A negative arg1 shows message.obj as a toast for every type except 102 and 222. Type
            // 222 shows it below, where the loading flag and the progress circle are reset too.
            if((message.arg1 < 0) && (message.what != 102) && (message.what != 222)){
                Toast.makeText(DisasterScienceActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
            }else {
                if( 222 == message.what) {
                    try {
                        // On success message.obj holds JSON text with TotalPageCount, SearchPage
                        // and DisasterScienceRows, the last stored as a string that is parsed
                        // again as an array.
                        if (message.arg1 >= 0) {
                            JSONObject json = new JSONObject(message.obj.toString());
                            mTotalPageCount = json.getInt("TotalPageCount");
                            mCurrentPageIndex = json.getInt("SearchPage");

                            // The footer shows a spinner while more pages remain. Example:
                            // TotalPageCount 3 and SearchPage 3 hide it and show the finished
                            // text.
                            if (mTotalPageCount > mCurrentPageIndex) {
                                mFootProgressBar.setVisibility(View.VISIBLE);
                                mFootTextView.setText("正在加载数据");
                            } else {
                                mFootProgressBar.setVisibility(View.GONE);
                                mFootTextView.setText("数据加载完毕");
                            }
                            mJSONArry = new JSONArray(json.getString("DisasterScienceRows"));

                            refreshDisasterScienceList();
                        } else {
                            Toast.makeText(DisasterScienceActivity.this, message.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after success, a server error or a parse exception, so a type 222 reply
                    // always re-enables scroll loading and closes the progress circle.
                    mIsLoading = false;
                    mLoadDataProgress.closeProgress();
                }
            }
        }
    };

    protected void GetInterfaceData(int type, String url){
        // Each call starts its own thread, and nothing cancels earlier ones, so replies reach the
        // handler in the order the requests finish.
        new Thread(new RestfulServiceThread(mHandler, type, url)).start();  //启动一个Thread对象来处理
    }

    /**
     * 实现更新ListView信息
     */
    private void refreshDisasterScienceList(){
        try {
            final ArrayList<DisasterScienceInfo> list = new ArrayList<DisasterScienceInfo>();
            // Every row must have Title, Summary, ContentUrl and ImgUrl. A missing key throws, and
            // the outer catch then abandons the whole refresh, leaving the adapter unchanged.
            for (int i=0; i<mJSONArry.length(); i++) {
                JSONObject jsonObj = mJSONArry.getJSONObject(i);
                final DisasterScienceInfo disasterScienceInfo = new DisasterScienceInfo();
                disasterScienceInfo.title = jsonObj.getString("Title");
                disasterScienceInfo.summary = jsonObj.getString("Summary");
                disasterScienceInfo.url = jsonObj.getString("ContentUrl");

                // Resets the flag, fetches the cover on a helper thread, then polls every 10 ms
                // until the finally block sets the flag. Covers are therefore fetched one at a
                // time, and the method returns only after all of them are done. Because the flag
                // is set in finally, the loop also ends when GetBitmap throws.
                mGetCoverImage = false;
                final String coverUrl = jsonObj.getString("ImgUrl");
                new Thread() {
                    public void run() {
                        try {
                            disasterScienceInfo.coverPic = mAppFunction.GetBitmap(coverUrl);
                        } finally {
                            mGetCoverImage = true;
                        }
                    }
                }.start();

                while (!mGetCoverImage) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                list.add(disasterScienceInfo);
            }

            // mAdapter is null after onCreate or a search, giving a new adapter; otherwise the
            // page's rows are appended to the existing one.
            if (mAdapter == null) {
                mAdapter = new DisasterScienceAdapter(list);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.addNewData(list);
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    /*********************************************************************/
    //内部类
    /**
     * 自定义一个ListView适配器类
     */
    private class DisasterScienceAdapter extends BaseAdapter {
        /**
         * Holds the list given to the constructor, and addNewData appends to that same list, so
         * the rows of every page accumulate in it.
         */
        private List<DisasterScienceInfo> mData;

        /**
         * 自定义适配器的构造函数
         */
        public DisasterScienceAdapter(List<DisasterScienceInfo> data){
            mData = data;
        }

        /**
         * 获得当前ListView有多少个item
         */
        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * 根据position获得item
         */
        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        /**
         * 根据ListView当前显示的item的索引position获得布局文件layout/item, 然后给布局中的控件设置数据, 并且返回这个布局
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh row view on each call and fills the cover, title, summary and the url
            // text that the item click listener reads back.
            DisasterScienceInfo data = mData.get(position);
            View dataView = View.inflate(DisasterScienceActivity.this, R.layout.item_disasterscience, null);

            ImageView ivConver = (ImageView) dataView.findViewById(R.id.imageview_conver);
            ivConver.setImageBitmap(data.coverPic);

            TextView tvName = (TextView) dataView.findViewById(R.id.text_disasterScienceTitle);
            tvName.setText(data.title);

            TextView tvSummary = (TextView) dataView.findViewById(R.id.text_summary);
            tvSummary.setText(data.summary);

            TextView tvUrl = (TextView) dataView.findViewById(R.id.text_disasterScienceUrl);
            tvUrl.setText(data.url);

            return dataView;
        }

        /**
         * 给Adapter赋新的值
         */
        public void addNewData(List<DisasterScienceInfo> newData) {
            mData.addAll(newData);
            notifyDataSetChanged();     //注意：必须调用此函数ListView才会正确显示新追加的数据
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }
    }

    /**
     * 自定义地灾科普对象
     */
    public class DisasterScienceInfo {
        public Bitmap coverPic = null;
        public String title = "";
        public String url = "";
        public String summary = "";
    }
}
