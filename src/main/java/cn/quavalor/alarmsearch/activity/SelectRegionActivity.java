/*
 * Runs a full-screen, portrait-only picker in which the user taps one of twenty image tiles to
 * choose a region and then confirms it; the chosen 12-character region id goes back to the calling
 * activity. Each tile has its own click listener, and all of them share three pieces of state: the
 * pending id in mSelectRegionID, the label in mAlreadySelect and the caption of mSelectCommit.
 * Every tap writes those three and repaints all twenty tiles, so exactly one shows its highlighted
 * drawable. The confirm button returns the id only once a tile has been tapped. The close button
 * leaves with no result. When GuestInfoDefine.systemFlag matches one value, most tile rows are
 * hidden before the screen is shown.
 */
package cn.quavalor.alarmsearch.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavalor.alarmsearch.R;
import cn.quavalor.alarmsearch.define.GuestInfoDefine;

/**
 * Activity whose whole behaviour is wired in onCreate. It keeps no saved instance state, so a
 * pending choice exists only while this instance lives. Its only output is the result intent built
 * by the confirm button.
 */
public class SelectRegionActivity extends AppCompatActivity {

    /**
     * Holds the pending choice. It starts empty, so its length is 0 and the confirm listener
     * ignores clicks until a tile has been tapped. Each tile listener overwrites it with a
     * 12-character string, so the last tap wins and earlier taps leave no trace.
     */
    String mSelectRegionID = "";
    /**
     * Label that shows the name of the pending choice. Every tile listener sets its text and makes
     * it visible, and nothing in this class hides it again once it has been shown.
     */
    TextView mAlreadySelect;
    /**
     * Confirm button. Tile listeners only change its caption. Its click listener, set near the end
     * of onCreate, is what builds the result and finishes the activity.
     */
    Button mSelectCommit;

    /**
     * Display names laid out to match the tile grid. Button mRegionRC reads mRegionName[R-1][C-1];
     * for example, mRegion43 reads mRegionName[3][2] and mRegion72 reads mRegionName[6][1]. Rows 0
     * to 5 hold three names each and row 6 holds two, giving twenty names for twenty tiles. These
     * names are used only for the label text. The id each tile returns is hard-coded separately in
     * its listener, so reordering this array changes what the label says but not which id is
     * returned.
     */
    String[][] mRegionName = {
            {"广东省","山西省","辽宁省"},
            {"广州市","珠海市","韶关市"},
            {"河源市","梅州市","江门市"},
            {"肇庆市","清远市","揭阳市"},
            {"云浮市","柳州市","贵港市"},
            {"蓝田县","山阳县","绥德县"},
            {"台山市","演示区"}
    };

    /**
     * Builds the whole screen and attaches every listener in one pass. setContentView must run
     * before any findViewById call, because lookups made before the layout is inflated find
     * nothing. Every listener created here captures the views looked up above it, so they are
     * always bound to this activity's layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden so the inflated layout fills the window, with its own close and
        // confirm buttons instead of action bar items.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_select_region);
        // Locking the orientation stops rotation from recreating the activity. That matters here
        // because the pending id and tile highlights live only in fields and drawables and would
        // otherwise be reset to empty by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // Window.setStatusBarColor exists only from API 21, hence the version guard. Older devices
        // keep the default status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for the
        // window to paint the status bar with the chosen color at all.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.systemHead_color));
        }

        // Stored in fields rather than locals because all twenty tile listeners, plus the confirm
        // listener, read or update these two views after onCreate has returned.
        mAlreadySelect = (TextView)findViewById(R.id.textview_alreadyselect) ;
        mSelectCommit = (Button)findViewById(R.id.button_select);
        // Closing calls finish without setResult, so the caller receives the platform default of
        // RESULT_CANCELED with no data intent, and any pending tile choice is discarded.
        Button mClose = (Button)findViewById(R.id.button_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The twenty tiles are named by row digit then column digit: rows 1 to 6 have three tiles
        // each and row 7 has two, mirroring mRegionName. They are final locals because each
        // anonymous listener below captures every one of them in order to repaint the whole grid.
        // A new tile therefore needs a lookup here, a name entry, a plain and a highlighted
        // drawable, its own listener, and a reset line added to every other listener.
        final ImageButton mRegion11 = (ImageButton)findViewById(R.id.button_region11);
        final ImageButton mRegion12 = (ImageButton)findViewById(R.id.button_region12);
        final ImageButton mRegion13 = (ImageButton)findViewById(R.id.button_region13);
        final ImageButton mRegion21 = (ImageButton)findViewById(R.id.button_region21);
        final ImageButton mRegion22 = (ImageButton)findViewById(R.id.button_region22);
        final ImageButton mRegion23 = (ImageButton)findViewById(R.id.button_region23);
        final ImageButton mRegion31 = (ImageButton)findViewById(R.id.button_region31);
        final ImageButton mRegion32 = (ImageButton)findViewById(R.id.button_region32);
        final ImageButton mRegion33 = (ImageButton)findViewById(R.id.button_region33);
        final ImageButton mRegion41 = (ImageButton)findViewById(R.id.button_region41);
        final ImageButton mRegion42 = (ImageButton)findViewById(R.id.button_region42);
        final ImageButton mRegion43 = (ImageButton)findViewById(R.id.button_region43);
        final ImageButton mRegion51 = (ImageButton)findViewById(R.id.button_region51);
        final ImageButton mRegion52 = (ImageButton)findViewById(R.id.button_region52);
        final ImageButton mRegion53 = (ImageButton)findViewById(R.id.button_region53);
        final ImageButton mRegion61 = (ImageButton)findViewById(R.id.button_region61);
        final ImageButton mRegion62 = (ImageButton)findViewById(R.id.button_region62);
        final ImageButton mRegion63 = (ImageButton)findViewById(R.id.button_region63);
        final ImageButton mRegion71 = (ImageButton)findViewById(R.id.button_region71);
        final ImageButton mRegion72 = (ImageButton)findViewById(R.id.button_region72);

        // Tile 11 listener, and the template every tile follows: store this tile's id, show the
        // label from the matching mRegionName cell, change the confirm caption, reveal the label,
        // then repaint all twenty tiles. Each tile gets its plain drawable except this one, which
        // gets its select variant. The repaint covers the whole grid because no field remembers
        // which tile was highlighted before. Tapping the same tile twice simply repeats the same
        // writes.
        mRegion11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tile 11 stores 440000000000. Like every id assigned here it is 12 characters
                // long, which is what lets the confirm listener's length test accept it.
                mSelectRegionID = "440000000000";
                // Label text is a fixed prefix plus the grid name, here mRegionName[0][0], the
                // first cell of the first row.
                mAlreadySelect.setText("当前选择：" + mRegionName[0][0]);
                // Changing the caption signals that a choice is pending. Every tile sets the same
                // text, so the caption does not say which tile was picked; the label does that.
                mSelectCommit.setText("请确定区域");
                // The label is made visible on every tap. Because nothing hides it again, it stays
                // visible after the first tap for the life of this activity.
                mAlreadySelect.setVisibility(View.VISIBLE);

                // Only tile 11 gets its select drawable here. The nineteen calls below set the
                // plain drawable on every other tile, which clears whichever highlight an earlier
                // tap left behind.
                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.selectregion11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));


            }
        });

        // Tile 12 follows the same template: it stores 140000000000, labels the choice with
        // mRegionName[0][1], and leaves only itself highlighted once all twenty drawables have
        // been reset.
        mRegion12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id for tile 12 is written directly, not looked up from mRegionName, so the
                // label and the id are kept in step only by editing both by hand.
                mSelectRegionID = "140000000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[0][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                // Tile 12 receives selectregion12. Tile 11 above has just been set back to its
                // plain image, so a previous highlight on tile 11 disappears here.
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.selectregion12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 13 closes the first row: it stores 210000000000 and shows mRegionName[0][2]. Like
        // the other first-row tiles, it is hidden in the reduced layout at the end of onCreate.
        mRegion13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "210000000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[0][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                // The highlight for tile 13 is selectregion13; the other nineteen tiles revert to
                // their plain images in this same pass.
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.selectregion13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 21 starts the second row: it stores 440100000000 and shows mRegionName[1][0],
        // because row digit 2 maps to array row 1 and column digit 1 maps to index 0.
        mRegion21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "440100000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[1][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                // Tile 21 receives selectregion21 while both tiles above and the seventeen below
                // are given their plain drawables.
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.selectregion21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 22 stores 440400000000 and labels the choice with mRegionName[1][1]. Note that the
        // ids are not in grid order: tile 23 below stores a numerically smaller id than this one,
        // so no arithmetic on the tile position can derive them.
        mRegion22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "440400000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[1][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                // Tile 22's highlighted image is selectregion22; every other call in this block
                // restores a plain image.
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.selectregion22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 23 stores 440200000000 and shows mRegionName[1][2], the last entry of array row 1.
        // The rest of the handler is identical to the other tiles apart from which drawable is
        // highlighted.
        mRegion23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "440200000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[1][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                // selectregion23 highlights tile 23 only; the other nineteen tiles revert to
                // plain.
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.selectregion23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 31 stores 441600000000 and shows mRegionName[2][0]. The third grid row maps to
        // array row 2 by the same one-off offset used throughout.
        mRegion31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "441600000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[2][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                // Tile 31 is highlighted with selectregion31; the reset lines around it clear any
                // highlight left by another tile.
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.selectregion31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 32 stores 441400000000 and labels the choice with mRegionName[2][1].
        mRegion32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "441400000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[2][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                // Only tile 32 gets its select drawable in this pass.
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.selectregion32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 33 stores 440700000000 and shows mRegionName[2][2], finishing the third grid row.
        mRegion33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "440700000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[2][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                // selectregion33 marks tile 33; the other tiles are repainted plain so just one
                // highlight remains.
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.selectregion33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 41 stores 441200000000 and shows mRegionName[3][0]. The pattern continues
        // unchanged: id, label, caption, visibility, then a full repaint of the grid.
        mRegion41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "441200000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[3][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                // Tile 41 alone receives its select drawable, selectregion41.
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.selectregion41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 42 stores 441800000000 and shows mRegionName[3][1].
        mRegion42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "441800000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[3][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                // selectregion42 highlights tile 42 while every other tile returns to plain.
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.selectregion42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 43 stores 445200000000 and shows mRegionName[3][2], the last cell of array row 3.
        // This matches the example given for the name grid.
        mRegion43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "445200000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[3][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                // Tile 43 is the only one set to its select drawable in this handler.
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.selectregion43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 51 stores 445300000000 and shows mRegionName[4][0]. It is the last row of tiles
        // hidden in the reduced layout before the row that stays visible.
        mRegion51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "445300000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[4][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                // selectregion51 highlights tile 51; the nineteen surrounding calls restore plain
                // images.
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.selectregion51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 52 stores 450200000000 and shows mRegionName[4][1]. Its id has a different leading
        // pair of digits from most tiles above, which shows that the ids are not confined to one
        // prefix.
        mRegion52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "450200000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[4][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                // Tile 52 alone receives its select drawable.
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.selectregion52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 53 stores 450800000000 and shows mRegionName[4][2], completing array row 4.
        mRegion53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "450800000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[4][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                // selectregion53 marks tile 53; all other tiles are reset to plain.
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.selectregion53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 61 stores 610122000000 and shows mRegionName[5][0]. Row 6 is the row left on screen
        // in the reduced layout, so tiles 61 to 63 are the only choices offered in that mode.
        mRegion61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "610122000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[5][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                // Tile 61 receives selectregion61. Even in the reduced layout all twenty tiles are
                // repainted, including the hidden ones, which has no visible effect but keeps
                // their state consistent if they are shown again.
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.selectregion61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 62 stores 611024000000 and shows mRegionName[5][1].
        mRegion62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "611024000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[5][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                // selectregion62 highlights tile 62 while every other tile, visible or not,
                // reverts to plain.
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.selectregion62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 63 stores 610826000000 and shows mRegionName[5][2], the last entry of array row 5
        // and the last tile of the row kept in the reduced layout.
        mRegion63.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "610826000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[5][2]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                // Tile 63 alone gets its select drawable here.
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.selectregion63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 71 stores 440781000000 and shows mRegionName[6][0]. Row 7 has only two tiles,
        // matching the two-entry last row of mRegionName, so there is no mRegion73 and no
        // mRegionName[6][2].
        mRegion71.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectRegionID = "440781000000";
                mAlreadySelect.setText("当前选择：" + mRegionName[6][0]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                // selectregion71 highlights tile 71; all others return to plain.
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.selectregion71)));
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.region72)));

            }
        });

        // Tile 72 stores 111111111111 and shows mRegionName[6][1]. This id is also 12 characters
        // long, so it passes the confirm length check like every other tile id.
        mRegion72.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This id has the same length as the others; nothing here treats it differently
                // from the other nineteen.
                mSelectRegionID = "111111111111";
                mAlreadySelect.setText("当前选择：" + mRegionName[6][1]);
                mSelectCommit.setText("请确定区域");
                mAlreadySelect.setVisibility(View.VISIBLE);

                mRegion11.setImageDrawable(getResources().getDrawable((R.drawable.region11)));
                mRegion12.setImageDrawable(getResources().getDrawable((R.drawable.region12)));
                mRegion13.setImageDrawable(getResources().getDrawable((R.drawable.region13)));
                mRegion21.setImageDrawable(getResources().getDrawable((R.drawable.region21)));
                mRegion22.setImageDrawable(getResources().getDrawable((R.drawable.region22)));
                mRegion23.setImageDrawable(getResources().getDrawable((R.drawable.region23)));
                mRegion31.setImageDrawable(getResources().getDrawable((R.drawable.region31)));
                mRegion32.setImageDrawable(getResources().getDrawable((R.drawable.region32)));
                mRegion33.setImageDrawable(getResources().getDrawable((R.drawable.region33)));
                mRegion41.setImageDrawable(getResources().getDrawable((R.drawable.region41)));
                mRegion42.setImageDrawable(getResources().getDrawable((R.drawable.region42)));
                mRegion43.setImageDrawable(getResources().getDrawable((R.drawable.region43)));
                mRegion51.setImageDrawable(getResources().getDrawable((R.drawable.region51)));
                mRegion52.setImageDrawable(getResources().getDrawable((R.drawable.region52)));
                mRegion53.setImageDrawable(getResources().getDrawable((R.drawable.region53)));
                mRegion61.setImageDrawable(getResources().getDrawable((R.drawable.region61)));
                mRegion62.setImageDrawable(getResources().getDrawable((R.drawable.region62)));
                mRegion63.setImageDrawable(getResources().getDrawable((R.drawable.region63)));
                mRegion71.setImageDrawable(getResources().getDrawable((R.drawable.region71)));
                // Tile 72 is the only tile set to its select drawable in this last handler. That
                // keeps the rule that exactly one tile is highlighted after any tap.
                mRegion72.setImageDrawable(getResources().getDrawable((R.drawable.selectregion72)));

            }
        });

        // The confirm button reads whatever id the most recent tile tap stored. It does not check
        // which tile that was or whether that tile is currently visible.
        mSelectCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Region ids are 12 digits; nothing is returned until one was picked
                if(mSelectRegionID.length() == 12)
                {
                    // The caller reads the chosen id from the extra key "selectregionid"; renaming
                    // the key here breaks every caller that reads it.
                    Intent intent = new Intent();
                    intent.putExtra("selectregionid",mSelectRegionID);
                    // The result code is the literal 111, not RESULT_OK. A caller testing for
                    // RESULT_OK would treat a valid choice as unhandled, so callers must compare
                    // against 111.
                    setResult(111,intent);
                    // Finishing right after setResult delivers the intent to the caller's
                    // onActivityResult. Without the length check above, an empty id could never
                    // reach this point anyway.
                    finish();
                }
            }
        });

        // For this system flag only the sixth row of regions stays visible
        if(GuestInfoDefine.systemFlag.equals("JDAlarmSearch"))
        {
            // These lookups run after every listener has been attached, so the hidden tiles keep
            // their listeners. Setting their row containers to GONE also removes them from layout
            // and touch handling, so those listeners cannot fire while the rows are hidden.
            // frame_line6 is never looked up, which leaves its row as the only one shown.
            LinearLayout mLineLayout1 = (LinearLayout)findViewById(R.id.frame_line1) ;
            mLineLayout1.setVisibility(View.GONE);
            LinearLayout mLineLayout2 = (LinearLayout)findViewById(R.id.frame_line2) ;
            mLineLayout2.setVisibility(View.GONE);
            LinearLayout mLineLayout3 = (LinearLayout)findViewById(R.id.frame_line3) ;
            mLineLayout3.setVisibility(View.GONE);
            LinearLayout mLineLayout4 = (LinearLayout)findViewById(R.id.frame_line4) ;
            mLineLayout4.setVisibility(View.GONE);
            LinearLayout mLineLayout5 = (LinearLayout)findViewById(R.id.frame_line5) ;
            mLineLayout5.setVisibility(View.GONE);
            // frame_line7 is hidden too, so the two-tile last row, including the tile storing
            // 111111111111, cannot be tapped in this mode.
            LinearLayout mLineLayout7 = (LinearLayout)findViewById(R.id.frame_line7) ;
            mLineLayout7.setVisibility(View.GONE);
        }
    }
}
