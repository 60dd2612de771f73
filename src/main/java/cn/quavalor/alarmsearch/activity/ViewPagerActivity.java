/*
 * Full-screen swipeable picture gallery. onCreate reads the URL list and the start index from the
 * intent, initialises the shared image loader, and attaches an adapter that builds one zoomable
 * PhotoView per page and loads its picture by URL. A text indicator shows the current position out
 * of the total. It is set once after the initial page is chosen and again on every page change.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.app.HackyViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Large picture viewer: the "bundle" extra holds "list_image" (picture URLs) and "index" (the
 * page shown first).
 */
public class ViewPagerActivity extends AppCompatActivity {

    /**
     * Set before the adapter is attached, since the adapter and showIndicator both read it.
     */
    private ArrayList<String> mListImage;
    private TextView mIndicator;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_viewpager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        // The caller must put both keys into a Bundle stored under the "bundle" extra. A missing
        // index defaults to 0, the first picture.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mListImage = bundle.getStringArrayList("list_image");
        int index = bundle.getInt("index", 0);

        // ImageLoader is a process-wide singleton and must be initialised before the adapter's
        // first displayImage call.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));

        Button btnReturn = (Button) findViewById(R.id.button_viewpagerReturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIndicator = (TextView) findViewById(R.id.viewpager_indicator);
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps an out-of-range index to 0..count-1. When the page does not change
        // (index 0), onPageSelected is not fired. For both reasons the indicator is set from
        // getCurrentItem() on the next line.
        viewPager.setCurrentItem(index);
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are 0-based, so the third of five pictures (position 2) passes 3 and 5 to the
        // viewpager_indicator format.
        mIndicator.setText(getString(R.string.viewpager_indicator, position + 1, mListImage.size()));
    }

    /**
     * Each page's key object is its view: instantiateItem returns the PhotoView it added,
     * isViewFromObject compares by identity, and destroyItem removes that same view. Pages the
     * ViewPager drops are rebuilt, and their pictures reloaded, when swiped back into range.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListImage.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            mImageLoader.displayImage(mListImage.get(position), photoView);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
