/*
 * Home screen that lists every stored widget, text and counter alike, as cards in a RecyclerView,
 * with banner and interstitial ads. populateWidgetList reads all database rows into widgetList,
 * choosing each item's fields by the row's counter flag, then hands the list to a new
 * WidgetAdapter. It runs in onCreate and again in every onResume, so edits made in the dialogs and
 * configuration screens appear on return. showAds runs in onCreate and sets mAdView, which
 * onResume and onPause later use.
 */
package com.bribeno.textwidget;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends ActionBarActivity {
    int position;
    WidgetDatabaseSQlite db;
    public WidgetAdapter widgetAdapter;
    /**
     * The adapter holds this same list object, so clearing or refilling it here changes what the
     * adapter reports.
     */
    private List<Widget_List> widgetList = new ArrayList<>();

    RecyclerView recyclerView;
    AdView mAdView;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // One helper instance is opened here and reused for every refresh of the list.
        db = new WidgetDatabaseSQlite(MainActivity.this);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_widgets);
        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManger);

        populateWidgetList();
        showAds();
    }

    private void populateWidgetList() {
        // Clearing first stops repeated calls, from onCreate and each onResume, from duplicating
        // rows.
        widgetList.clear();
        int Id;
        int counter;
        int year;
        int month;
        int day;
        int bgColor;
        int textColor;
        String Title;
        String note;

        int textSize;
        int textStyle;
        String Text;

        TextView noWidgets = (TextView) findViewById(R.id.textView_noWidgets);

        Cursor res = db.getAllData();
        if (res.getCount() == 0) {
            noWidgets.setVisibility(View.VISIBLE);
            // The adapter shares the list that was just cleared, so it must drop its old rows.
            if (widgetAdapter != null) {
                widgetAdapter.notifyDataSetChanged();
            }
        } else {
            // INVISIBLE hides the empty-state label but keeps its layout space.
            noWidgets.setVisibility(View.INVISIBLE);
            while (res.moveToNext()) {
                Widget_List widget = new Widget_List();
                Id = res.getInt(0);
                counter = res.getInt(1);

                // A flag of 1 marks a counter widget, read as title, date, colours and note. Any
                // other value is read as a text widget with text, colours, size and style.
                if (counter == 1) {
                    Title = res.getString(2);
                    year = res.getInt(4);
                    month = res.getInt(5);
                    day = res.getInt(6);
                    bgColor = res.getInt(7);
                    textColor = res.getInt(8);
                    note = res.getString(11);

                    widget.setId(Id);
                    widget.setTitle(Title);
                    widget.setYear(year);
                    widget.setMonth(month);
                    widget.setDay(day);
                    widget.setBgColor(bgColor);
                    widget.setTextColor(textColor);
                    widget.setNote(note);

                } else {
                    Text = res.getString(3);
                    bgColor = res.getInt(7);
                    textColor = res.getInt(8);

                    textSize = res.getInt(9);
                    textStyle = res.getInt(10);

                    widget.setId(Id);
                    widget.setText(Text);
                    widget.setBgColor(bgColor);
                    widget.setTextColor(textColor);

                    widget.setTextSize(textSize);
                    widget.setTextStyle(textStyle);
                }

                // The flag is set on every item because WidgetAdapter uses it as the row's view
                // type.
                widget.setCounter(counter);
                widgetList.add(widget);

            }


            // A fresh adapter is set on each non-empty refresh. Because the lifecycle methods call
            // this on the UI thread, runOnUiThread runs the block at once.
            runOnUiThread(new Runnable() {
                public void run() {
                    widgetAdapter = new WidgetAdapter(widgetList, MainActivity.this);
                    recyclerView.setAdapter(widgetAdapter);
                }
            });
        }
        // The cursor is closed on both branches, while the database helper stays open for the next
        // refresh.
        res.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this repeats the load just done in onCreate; afterwards it picks up
        // changes made elsewhere.
        populateWidgetList();
        // mAdView is set here, because onCreate calls showAds before the first onResume.
        mAdView.resume();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_about) {
            Intent intent = new Intent(this, Activity_About.class);
            // SINGLE_TOP stops a second about screen opening while one is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void showAds() {
        mAdView = (AdView) findViewById(R.id.adView_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner becomes visible once an ad loads and is removed from the layout if loading
        // fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }
        });


        // The interstitial loads each time onCreate runs, not on resume.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.home_interstital_adunit_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        // Display an interstitial ad.
        Calendar c = Calendar.getInstance();
        int sec = c.get(Calendar.SECOND);

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };

        // Seconds 0, 12, 24, 36 and 48 pass, which is 5 of 60, so about one start in twelve
        // schedules the ad five seconds later. It appears only if loaded by then.
        if (sec % 12 == 0) {
            handler.postDelayed(r, 5000);
        }
    }

}
