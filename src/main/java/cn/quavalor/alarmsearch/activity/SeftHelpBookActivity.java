/*
 * Shows a searchable, paged list of help-book entries fetched from a REST endpoint, each with a
 * cover image, title and summary. The first load, a search or a scroll to the list bottom each
 * start a RestfulServiceThread with code 222. The main-thread mHandler parses the reply, updates
 * the paging counters and the footer hint, then calls refreshSeftHelpBookList. That method either
 * creates the adapter or appends to it. Tapping a row opens WebViewActivity with the row's content
 * URL, and mIntent blocks a second open until onActivityResult clears it.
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

public class SeftHelpBookActivity extends AppCompatActivity {

    ListView mListView;
    TextView mTextViewSearchKeys;
    Button mSearch;
    ProgressBar mFootProgressBar;
    TextView mFootTextView;
    JSONArray mJSONArry;
    String mSearchKeys;

    private Intent mIntent = null;
    /**
     * Page counters come from the server reply: TotalPageCount and SearchPage. SearchPage is
     * 1-based, so 0 means no page has been loaded yet.
     */
    int mTotalPageCount = 0;
    int mCurrentPageIndex = 0;
    /**
     * Page size sent with every request.
     */
    int mPerPageCount = 8;
    /**
     * Set before a scroll-triggered request and cleared in handleMessage, so repeated idle scroll
     * events cannot queue the same page twice.
     */
    Boolean mIsLoading = false;
    /**
     * Volatile because a cover-loading thread writes it while refreshSeftHelpBookList polls it on
     * another thread.
     */
    volatile Boolean mGetCoverImage = false;
    LoadDataProgressByCircle mLoadDataProgress = null;

    /**
     * Null means the next reply replaces the list with a new adapter; non-null means the reply's
     * rows are appended.
     */
    SeftHelpBookAdapter mAdapter;

    AppFunction mAppFunction = new AppFunction(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_sefthelpbook);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定竖屏


        //重点步骤:SDK21以上设置状态栏颜色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        // 返回按钮
        Button returnBtn = (Button)findViewById(R.id.button_helpReturn);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mListView = (ListView)findViewById(R.id.list_seftHelpBook);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The content URL is read back from the row's text_seftHelpBookUrl view, which
                    // getView fills from SeftHelpBookInfo.url.
                    TextView textView = (TextView)view.findViewById(R.id.text_seftHelpBookUrl);
                    String url = textView.getText().toString();

                    // A non-null mIntent means a WebViewActivity opened from here has not returned
                    // yet, so further taps only show a toast.
                    if (mIntent == null)
                    {
                        mIntent = new Intent(SeftHelpBookActivity.this, WebViewActivity.class);

                        Bundle bundle=new Bundle();
                        bundle.putString("Url",url);
                        bundle.putString("closeflag", "1");
                        bundle.putString("title","自救宝典信息");

                        mIntent.putExtras(bundle);
                        startActivityForResult(mIntent, 19);
                    }
                    else
                    {
                        Toast.makeText(SeftHelpBookActivity.this, "服务器忙，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // Clearing mIntent on failure lets the user tap again.
                    mIntent = null;
                }
            }
        });

        // 动态增加底部自定义布局的查询结果提示
        View footerView = getLayoutInflater().inflate(R.layout.footview_hint, null);
        mFootProgressBar = (ProgressBar) footerView.findViewById(R.id.listview_footview_progressBar);
        mFootTextView = (TextView) footerView.findViewById(R.id.listview_footview_textview);
        mListView.addFooterView(footerView);
        // 动态增加底部自定义布局的查询结果提示，关键字切换的时候就不影响

        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer view, so the last visible position equals count-1
                // only when the footer is on screen. For example, with total 3 and current 1,
                // scrolling to the footer and stopping requests page 2.
                if (scrollState == SCROLL_STATE_IDLE // 滚动已停止
                        && mTotalPageCount > mCurrentPageIndex && !mIsLoading // 并且有新数据可取
                        && view.getLastVisiblePosition() == view.getCount() - 1) // 并且最后一条可见的条目索引 是 总条目-1
                {
                    mIsLoading = true;
                    // The arguments are passed in this order: region id, URL-encoded keywords,
                    // 1-based page number, page size.
                    GetInterfaceData(222, String.format(ConstantDefine.GETSEFTHELPBOOKLIST_FUNC_URL,
                            GuestInfoDefine.regionID, mSearchKeys, (mCurrentPageIndex + 1) + "", mPerPageCount + ""));
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });


        mSearch = (Button)findViewById(R.id.button_searchSeftHelpBook);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadDataProgress.showProgress();
                // Encoding lets keywords with spaces or non-ASCII text sit inside the query URL.
                mSearchKeys = Uri.encode(mTextViewSearchKeys.getText().toString());

                // Dropping the adapter and resetting the page makes the reply to this request
                // replace the old rows instead of appending to them.
                mAdapter = null;
                mCurrentPageIndex = 0;
                GetInterfaceData(222, String.format(ConstantDefine.GETSEFTHELPBOOKLIST_FUNC_URL,
                        GuestInfoDefine.regionID, mSearchKeys, (mCurrentPageIndex + 1) + "", mPerPageCount + ""));

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); // 隐藏键盘

                Toast.makeText(SeftHelpBookActivity.this, "数据查询完毕", Toast.LENGTH_SHORT).show();
            }
        });


        mTextViewSearchKeys = (EditText)findViewById(R.id.text_seftHelpBookSearch);

        mTextViewSearchKeys.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, while a hardware Enter arrives as an
                // event. Matching only ACTION_DOWN keeps one key press from searching twice.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                            && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    mSearch.callOnClick();
                }
                return false;
            }
        });


        SpannableString ss = new SpannableString("请输入关键词搜索");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewSearchKeys.setHint(new SpannableString(ss));

        // The progress circle stays up until handleMessage receives the first code-222 reply.
        mLoadDataProgress = new LoadDataProgressByCircle(this, this);
        mLoadDataProgress.showProgress();

        // An empty keyword string loads the unfiltered first page.
        mSearchKeys = "";
        mAdapter = null;
        mCurrentPageIndex = 0;

        GetInterfaceData(222, String.format(ConstantDefine.GETSEFTHELPBOOKLIST_FUNC_URL,
                GuestInfoDefine.regionID, mSearchKeys, (mCurrentPageIndex + 1) + "", mPerPageCount + ""));
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * WebView页面关闭后返回此处（请求码 19），允许再次打开
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return resets the guard, whatever the request or result code, so a row can be opened
        // again.
        mIntent = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mAppFunction = null;
        mListView = null;
        mJSONArry = null;
        mSearchKeys = null;
        mTextViewSearchKeys = null;
        mSearch = null;
        mAdapter = null;
    }

    /**
     * Bound to the main looper so that replies posted from request threads update views on the UI
     * thread. A negative arg1 means failure, with the error text in obj. Otherwise obj holds the
     * reply JSON.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Failures for codes other than 102 and 222 are shown directly. Code-222 failures are
            // toasted in the branch below, so the loading state is reset there too.
            if (msg.arg1 < 0 && msg.what != 102 && msg.what != 222) {
                Toast.makeText(SeftHelpBookActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            else {
                if (222 == msg.what) {
                    try
                    {
                        if (msg.arg1 >= 0)
                        {
                            // The reply must contain TotalPageCount, SearchPage and
                            // SeftHelpBookRows. SeftHelpBookRows is a string that is itself parsed
                            // as a JSON array.
                            JSONObject jsonObj = new JSONObject(msg.obj.toString());

                            mTotalPageCount = jsonObj.getInt("TotalPageCount");
                            mCurrentPageIndex = jsonObj.getInt("SearchPage");

                            // 设置底部查询状态提示=====
                            if (mTotalPageCount > mCurrentPageIndex) {
                                mFootProgressBar.setVisibility(View.VISIBLE);
                                mFootTextView.setText("正在加载数据");
                            } else {
                                mFootProgressBar.setVisibility(View.GONE);
                                mFootTextView.setText("数据加载完毕");
                            }
                            // 设置底部查询状态提示=====

                            mJSONArry = new JSONArray(jsonObj.getString("SeftHelpBookRows"));
                            refreshSeftHelpBookList();
                        }
                        else
                            Toast.makeText(SeftHelpBookActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This runs after success, failure or a parse exception alike, so scrolling
                    // can always retry and the progress circle never stays open.
                    mIsLoading = false;
                    mLoadDataProgress.closeProgress();
                }
            }
        }
    };

    protected void GetInterfaceData(int what, String url)
    {
        // Each request gets its own thread. The handler and code are handed over so the reply can
        // be matched by what in handleMessage.
        new Thread(new RestfulServiceThread(mHandler, what, url)).start();
    }

    /**
     * Called from handleMessage on the main thread. It turns mJSONArry into SeftHelpBookInfo rows
     * and loads each cover image before the row is added.
     */
    private void refreshSeftHelpBookList()
    {
        try
        {
            List<SeftHelpBookInfo> data = new ArrayList<SeftHelpBookInfo>();
            JSONObject jsonObj = null;

            for (int i=0; i<mJSONArry.length(); i++)
            {
                jsonObj = mJSONArry.getJSONObject(i);

                final SeftHelpBookInfo seftHelpBookInfo = new SeftHelpBookInfo();

                seftHelpBookInfo.title = jsonObj.getString("Title");
                seftHelpBookInfo.summary = jsonObj.getString("Summary");
                seftHelpBookInfo.url = jsonObj.getString("ContentUrl");

                // The flag is reset before each row's loader thread starts, so the wait below
                // covers only this row's image. Images are therefore fetched one after another.
                mGetCoverImage = false;
                final String coverUrl = jsonObj.getString("ImgUrl");

                // 图片加载完毕后再进行后续操作
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            seftHelpBookInfo.coverPic = mAppFunction.GetBitmap(coverUrl);
                        } finally {
                            // Setting the flag in finally ends the wait even if GetBitmap throws.
                            // In that case coverPic stays null and the row shows no image.
                            mGetCoverImage = true;
                        }
                    }
                }.start();

                // 等待数据加载完毕
                while (!mGetCoverImage) {
                    try {
                        Thread.sleep(10);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 图片加载完毕后再进行后续操作

                data.add(seftHelpBookInfo);
            }

            // The first page after a load or search builds and attaches a new adapter; later pages
            // append through addNewData.
            if (mAdapter == null)
            {
                mAdapter = new SeftHelpBookAdapter(data);
                mListView.setAdapter(mAdapter);
            }
            else
                mAdapter.addNewData(data);

        } catch (Exception e) {
            // Any missing key or parse error drops the whole page, and the list keeps its previous
            // rows.
            e.printStackTrace();
        }
    }


    private class SeftHelpBookAdapter extends BaseAdapter {
        /**
         * The list passed to the constructor is kept as is, so addNewData grows the same list the
         * adapter reads.
         */
        private List<SeftHelpBookInfo> mData;

        public SeftHelpBookAdapter(List<SeftHelpBookInfo> data) {
            mData = data;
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
            // Row ids are simply positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 先找到List当前索引的数据
            final SeftHelpBookInfo item = mData.get(position);
            // 拿到List当前的数据之后，再引入Row的布局
            View view = View.inflate(SeftHelpBookActivity.this, R.layout.item_sefthelpbook, null);

            ImageView coverFoto = (ImageView) view.findViewById(R.id.imageview_conver);
            TextView title =(TextView) view.findViewById(R.id.text_seftHelpBookTitle);
            TextView summary =(TextView) view.findViewById(R.id.text_summary);
            TextView url =(TextView) view.findViewById(R.id.text_seftHelpBookUrl);

            coverFoto.setImageBitmap(item.coverPic);
            title.setText(item.title);
            summary.setText(item.summary);
            url.setText(item.url);

            return view;
        }


        public void addNewData(List<SeftHelpBookInfo> newData) {
            // 添加新数据，直接添加集合
            mData.addAll(newData);
            // 通知刷新
            notifyDataSetChanged();
        }
    }


    /**
     * One list row. coverPic is null when the image could not be fetched, and the text fields
     * default to empty strings.
     */
    public class SeftHelpBookInfo {

        public Bitmap coverPic = null;

        public String title = "";
        public String url = "";
        public String summary = "";
    }

}
