/*
 * Shows the text of one stored text widget in a fixed-size dialog owned by this activity, with an
 * edit button leading to its configuration screen. onCreate takes the id from the launching intent
 * and passes it to makeDialog. makeDialog builds the dialog, reads the first matching database
 * row, may queue an interstitial ad, and wires the button. Cancelling the dialog or pressing edit
 * ends the activity.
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

import java.util.Calendar;

public class Dialog_Text extends Activity {
    int id;
    WidgetDatabaseSQlite db;
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The id keeps INVALID_APPWIDGET_ID only when the intent has no extras. A bundle without
        // "TextwidId" makes getInt return 0.
        id = AppWidgetManager.INVALID_APPWIDGET_ID;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getInt("TextwidId");

        }

        makeDialog(id);
    }

    public void makeDialog(final int id) {
        dialog = new Dialog(Dialog_Text.this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_text);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // 312 by 436 dp are converted to pixels with the display density, giving the same size as
        // the counter dialog.
        dialog.getWindow().setLayout((int)(312*metrics.density),(int)(436*metrics.density));
        dialog.getWindow().setWindowAnimations(R.style.DialogThemeAnimation);

        // Finishing on cancel ends the host activity together with the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        db = new WidgetDatabaseSQlite(this);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_textDialog);

        // Only the first row is used: column 3 holds the text and column 8 the text colour.
        Cursor res = db.getData(id);
        if (res.getCount() != 0) {
            if (res.moveToNext()) {
                textView.setText(res.getString(3));
                // White text is replaced by dark grey for contrast on the dialog background.
                if (res.getInt(8) == Color.WHITE) {
                    textView.setTextColor(Color.parseColor("#212121"));
                } else {
                    textView.setTextColor(res.getInt(8));
                }
            }
        }
        res.close();
        db.close();

        InterstitialAd mInterstitialAd;
        // Load the interstitial ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.textDialog_interstital_adunit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);



        // Display an interstitial ad.
        Calendar c = Calendar.getInstance();
        // The current second of the minute decides whether this opening schedules the ad.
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

        // This check passes on 10 of the 60 seconds. The ad then appears two seconds later, but
        // only if it has loaded by then.
        if (sec % 6 == 0) {
            handler.postDelayed(r, 2000);
        }

        Button editBut = (Button) dialog.findViewById(R.id.button_textEdit);
        editBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dialog_Text.this, Activity_ConfigText.class);
                intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        id);
                // Time-based data makes each launched intent's data differ.
                intent.setData(Uri.parse("tel:/" + (int) System.currentTimeMillis()));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // The dialog and its activity close once the configuration screen has been
                // started.
                dialog.dismiss();
                finish();
            }
        });

        dialog.show();
    }


}
