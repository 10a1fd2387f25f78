/*
 * Shows one stored counter widget in a fixed-size dialog hosted by this activity and lets the user
 * open its configuration screen. onCreate reads the widget id from the launching intent and passes
 * it to makeDialog. makeDialog sizes the dialog, fills its views from the first database row for
 * that id, may queue an interstitial ad, and wires the edit button. The activity ends with the
 * dialog, because cancelling and editing both finish it.
 */
package com.bribeno.textwidget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class Dialog_Counter extends Activity {
    int id;
    WidgetDatabaseSQlite db;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the bundle lacks "CounterwidId", getInt returns 0. If there are no extras, the
            // field keeps its default of 0, so the lookup then uses id 0.
            id = extras.getInt("CounterwidId");

        }

        makeDialog(id);
    }

    public void makeDialog(final int id) {
        dialog = new Dialog(Dialog_Counter.this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_counter);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // The 312 by 436 size is in dp and is scaled into pixels by the screen density. At density
        // 2.0 the window becomes 624 by 872 px.
        dialog.getWindow().setLayout((int) (312 * metrics.density), (int) (436 * metrics.density));
        dialog.getWindow().setWindowAnimations(R.style.DialogThemeAnimation);

        // Cancelling the dialog also finishes the activity, so no empty host activity stays behind
        // once the dialog is gone.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        db = new WidgetDatabaseSQlite(this);
        TextView textView_title = (TextView) dialog.findViewById(R.id.textView_counterTitle);
        TextView textView_date = (TextView) dialog.findViewById(R.id.dialog_textView_date);
        TextView textView_daysLeft = (TextView) dialog.findViewById(R.id.dialog_textView_daysLeft);
        TextView textView_note = (TextView) dialog.findViewById(R.id.dialog_textView_note);

        // Only the first row of the cursor is read. An empty result leaves the views as the layout
        // defines them.
        Cursor res = db.getData(id);

        if (res.getCount() != 0) {
            if (res.moveToNext()) {
                textView_title.setText(res.getString(2));

                DateFormatSymbols dfs = new DateFormatSymbols();
                String[] months = dfs.getMonths();

                // The stored month is a zero-based index into the default locale's month names,
                // the same numbering as Calendar.MONTH, so 0 gives January.
                String getMonth = months[res.getInt(5)];
                textView_date.setText(getMonth + " " + res.getInt(6) + " " + res.getInt(4));

                // Columns 4, 5 and 6 are passed as year, zero-based month and day. A date already
                // reached shows "0 days left".
                textView_daysLeft.setText(String.valueOf(calcDaysLeft(res.getInt(4), res.getInt(5), res.getInt(6))) + " days left");

                // An empty note is replaced by placeholder text.
                if (res.getString(11).isEmpty()) {
                    textView_note.setText("No notes.");
                } else {
                    textView_note.setText(res.getString(11));
                }

                // A stored white text colour is swapped for dark grey so the text stays readable
                // on the dialog.
                if (res.getInt(8) == Color.WHITE) {
                    textView_title.setTextColor(Color.parseColor("#212121"));
                    textView_date.setTextColor(Color.parseColor("#212121"));
                    textView_daysLeft.setTextColor(Color.parseColor("#212121"));
                    textView_note.setTextColor(Color.parseColor("#212121"));
                } else {
                    // Any colour other than white is applied unchanged to all four text views.
                    textView_title.setTextColor(res.getInt(8));
                    textView_date.setTextColor(res.getInt(8));
                    textView_daysLeft.setTextColor(res.getInt(8));
                    textView_note.setTextColor(res.getInt(8));
                }
            }
        }
        res.close();
        db.close();
        // The interstitial is created and loaded on every opening, even though it is shown only on
        // some of them.
        InterstitialAd mInterstitialAd;
        // Load the interstitial ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.counterDialog_interstital_adunit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);



        // Display an interstitial ad.
        Calendar c = Calendar.getInstance();
        int sec = c.get(Calendar.SECOND);

        // The Handler is created on the main thread during onCreate, so the delayed runnable shows
        // the ad on the UI thread.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The ad is shown only if it finished loading within the delay; otherwise this
                // opening shows none.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        };

        // Seconds 0, 6, ... 54 pass, which is 10 of 60, so about one opening in six schedules the
        // ad two seconds later.
        if (sec % 6 == 0) {
            handler.postDelayed(r, 2000);
        }

        Button editBut = (Button) dialog.findViewById(R.id.button_counterEdit);
        editBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget id reaches the configuration screen under the standard app-widget id
                // extra.
                Intent intent = new Intent(Dialog_Counter.this, Activity_ConfigCounter.class);
                intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        id);
                // The data URI carries the current time in milliseconds, cast to int, so each
                // launched intent has different data.
                intent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Once the editor has started, both the dialog and its host activity are closed.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Counts days from today to the given year, zero-based month and day. Every year is taken as
     * 365 days and every month as 30.
     */
    public int calcDaysLeft(int yearG, int monthG, int dayG) {
        Calendar c = Calendar.getInstance();
        int yearC = c.get(Calendar.YEAR);
        int monthC = c.get(Calendar.MONTH);
        int dayC = c.get(Calendar.DAY_OF_MONTH);

        // Example: a target one year ahead in month 0 day 5, with today in month 11 day 20, gives
        // 365 + 5 - (330 + 20) = 20 days.
        int daysTG = (yearG * 365) + (monthG * 30) + dayG;
        int daysTC = (yearC * 365) + (monthC * 30) + dayC;

        int daysLeft;

        // A target on or before today gives 0, never a negative count.
        if (daysTG <= daysTC) {
            daysLeft = 0;
        } else {
            daysLeft = (daysTG - daysTC);
        }

        return daysLeft;
    }



}
