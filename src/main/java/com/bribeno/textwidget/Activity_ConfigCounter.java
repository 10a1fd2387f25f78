/*
 * Configures a countdown app widget. It loads any saved row for the widget id from
 * WidgetDatabaseSQlite, then lets the user edit the title, note, target date and a color pair. On
 * confirm it builds and publishes the widget's RemoteViews, returns RESULT_OK and saves the
 * values. The target date lives in static fields that are shared with the nested DateFragment and
 * the date button. Colors come back from CounterColorChooserFragment through onSelected, and
 * banner and interstitial ads are requested at the end of onCreate.
 */
package com.bribeno.textwidget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class Activity_ConfigCounter extends ActionBarActivity implements
CounterColorChooserFragment.DialogListener {
	EditText editText_title, editText_note;
	/**
	 * Static, like year, month and day below, so the static nested DateFragment can update the
	 * label without an activity reference.
	 */
	static Button but_date;
	Button but_color;
	WidgetDatabaseSQlite db;
	private CounterColorChooserFragment fragment;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras, and updateWidget and
	 * saveToDB then use that value as the id.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * ARGB ints: opaque red text on an opaque white background, until a saved row or the color
	 * chooser replaces them.
	 */
	int textColor = 0xfff44336, bgColor = 0xffffffff;
	String note=null;
	/**
	 * Month is zero-based as from Calendar.MONTH, so it indexes DateFormatSymbols.getMonths()
	 * directly, where 0 gives the first month name. Being static, these values carry over between
	 * launches in the same process.
	 */
	public static int year, month, day;
	
	AdView mAdView;
	InterstitialAd mInterstitialAd;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configcounter);

		db = new WidgetDatabaseSQlite(this);
		editText_title = (EditText) findViewById(R.id.editText_title);
		editText_note = (EditText) findViewById(R.id.editText_note);
		but_date = (Button) findViewById(R.id.button_date);
		but_color = (Button) findViewById(R.id.button_Colors);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// Columns are read by position: 2 is the title, 4 to 6 the date, 7 the background
			// color, 8 the text color and 11 the note.
			Cursor cursor = db.getData(mAppWidgetId);
			// No saved row means a new widget, so the target date starts at today.
			if (cursor.getCount() == 0) {
				Calendar calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} else if (cursor.moveToNext()) {
				editText_title.setText(cursor.getString(2));
				editText_note.setText(cursor.getString(11));
				year = cursor.getInt(4);
				month = cursor.getInt(5);
				day = cursor.getInt(6);
				String monthString = new DateFormatSymbols().getMonths()[month];
				but_date.setText(monthString + " " + day + " " + year);
				bgColor = cursor.getInt(7);
				textColor = cursor.getInt(8);
				note=cursor.getString(11);
			}
			cursor.close();
		}

		// The color button previews the current pair, with the background color as its fill and
		// the text color as its label.
		but_color.setBackgroundColor(bgColor);
		but_color.setTextColor(textColor);

		Button ok = (Button) findViewById(R.id.button_create);

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty title blocks saving and shows an inline error on the field instead.
				if (editText_title.getText().toString().isEmpty()) {
					editText_title.setError("This field cannot be empty.");
				} else {
					// updateWidget ends with finish(), but finish only schedules the close, so
					// saveToDB below still runs in this same click.
					updateWidget();
					// Counter flag 1 marks a countdown row, and the text, text size and style are
					// stored as null or 0.
					saveToDB(mAppWidgetId, 1,
							editText_title.getText().toString(), null, year,
							month, day, bgColor, textColor, 0, 0,
							editText_note.getText().toString());
				}
			}
		});

		but_color.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				FragmentManager fm = getSupportFragmentManager();
				fragment = new CounterColorChooserFragment();
				fragment.show(fm, "CounterColorChooserFragment");
			}
		});

		// Runs on both paths, so a new widget shows today's date, while for a saved row it writes
		// the same label again.
		String monthString = new DateFormatSymbols().getMonths()[month];
		but_date.setText(monthString + " " + day + " " + year);
		but_date.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The dialog opens on the stored date and writes the pick back to the static
				// fields and to the button label.
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						Activity_ConfigCounter.this,
						new DatePickerDialog.OnDateSetListener() {
							// The year parameter shadows the static field, which is why the
							// assignments below qualify the fields with the class name.
							public void onDateSet(
									android.widget.DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String monthString = new DateFormatSymbols()
										.getMonths()[monthOfYear];
								but_date.setText(monthString + " " + dayOfMonth
										+ " " + year);
								Activity_ConfigCounter.year = year;
								Activity_ConfigCounter.month = monthOfYear;
								Activity_ConfigCounter.day = dayOfMonth;
							}
						}, Activity_ConfigCounter.year,
						Activity_ConfigCounter.month,
						Activity_ConfigCounter.day);
				datePickerDialog.show();
			}
		});

		ImageButton back_But = (ImageButton) findViewById(R.id.button_back);
		back_But.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without calling setResult, so the caller receives the default
				// RESULT_CANCELED.
				finish();
			}
		});
		
		// Must run inside onCreate, because onPause and onResume dereference mAdView, which
		// showAds assigns.
		showAds();
	}
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}

	/**
	 * Callback from CounterColorChooserFragment after a pick: it copies both colors from the
	 * fragment and repaints the preview button.
	 */
	public void onSelected(CounterColorChooserFragment fragment) {
		textColor = fragment.getTextColor();
		bgColor = fragment.getBgColor();
		but_color.setBackgroundColor(bgColor);
		but_color.setTextColor(textColor);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void updateWidget() {
		// Tapping the title, the day count or the whole layout opens Dialog_Counter with the
		// widget id under the extra CounterwidId.
		Intent configIntent = new Intent(Activity_ConfigCounter.this,
				Dialog_Counter.class);
		configIntent.putExtra("CounterwidId", mAppWidgetId);
		// Unique data so each widget gets its own PendingIntent
		configIntent.setData(Uri.parse("tel:/"
				+ (int) System.currentTimeMillis()));
		configIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With the widget id as request code and FLAG_UPDATE_CURRENT, a matching PendingIntent has
		// its extras replaced, so each save refreshes the widget's tap target.
		PendingIntent onClickPendingIntent = PendingIntent.getActivity(
				Activity_ConfigCounter.this, mAppWidgetId, configIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(Activity_ConfigCounter.this);
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.widget_counter);
		views.setTextViewText(R.id.textView_title, editText_title.getText()
				.toString());
		views.setTextViewText(R.id.textView_days,
				String.valueOf(calcDaysLeft(year, month, day)));
		// Solid 100x100 bitmaps act as color fills for the image views: the days area gets the
		// background color and the title strip gets the text color.
		Bitmap daysBG = Bitmap.createBitmap(100, 100,
				Bitmap.Config.ARGB_8888);
		daysBG.eraseColor(bgColor);
		Bitmap titleBG = Bitmap.createBitmap(100, 100,
				Bitmap.Config.ARGB_8888);
		titleBG.eraseColor(textColor);
		views.setTextColor(R.id.textView_days, textColor);
		// The title is drawn in the background color over the text-colored strip, while the day
		// count and caption use the text color.
		views.setTextColor(R.id.textView_title, bgColor);
		views.setTextColor(R.id.textView_caption, textColor);
		views.setImageViewBitmap(R.id.imageView_days,
				daysBG);
		views.setImageViewBitmap(R.id.imageView_title, titleBG);
		views.setOnClickPendingIntent(R.id.textView_title,
				onClickPendingIntent);
		views.setOnClickPendingIntent(R.id.textView_days,
				onClickPendingIntent);
		views.setOnClickPendingIntent(R.id.widget_relLay_counter,
				onClickPendingIntent);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		// RESULT_OK with the widget id tells the widget host that configuration succeeded.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	// Approximate day count using 365-day years and 30-day months
	public int calcDaysLeft(int yearG, int monthG, int dayG) {
		// Both dates map to y*365+m*30+d. For example, today at month 2 day 10 and a target of
		// month 3 day 15 in the same year give 105 - 70 = 35. A target on or before today returns
		// 0, never a negative count.
		Calendar calendar = Calendar.getInstance();
		int yearC = calendar.get(Calendar.YEAR);
		int monthC = calendar.get(Calendar.MONTH);
		int dayC = calendar.get(Calendar.DAY_OF_MONTH);
		int daysTG = yearG * 365 + monthG * 30 + dayG;
		int daysTC = yearC * 365 + monthC * 30 + dayC;
		int daysLeft = 0;
		if (daysTG <= daysTC) {
			daysLeft = 0;
		} else {
			daysLeft = daysTG - daysTC;
		}
		return daysLeft;
	}

	public void saveToDB(int id, int counter, String title, String text,
			int year, int month, int day, int bgColor, int textColor,
			int textSize, int textStyle, String note) {
		// Whenever insertData returns false, the same values are written through updateData
		// instead.
		boolean isInserted = db.insertData(id, counter, title, text, year,
				month, day, bgColor, textColor, textSize, textStyle, note);
		if (!isInserted) {
			db.updateData(id, counter, title, text, year, month, day, bgColor,
					textColor, textSize, textStyle, note);
		}
	}

	/**
	 * Expose the working color pair, which a saved row or onSelected may have changed from the
	 * defaults.
	 */
	public int getSelectedTextColor() {
		return textColor;
	}

	public int getSelectedBgColor() {
		return bgColor;
	}

	/**
	 * This activity finishes itself only from the back image button and from updateWidget.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}
	
	public void showAds(){
		// The banner becomes visible once an ad loads and is set to GONE if loading fails.
		mAdView = (AdView) findViewById(R.id.adView_counter);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    mAdView.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLoaded() {
	            mAdView.setVisibility(View.VISIBLE);
	        }
	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
		    	mAdView.setVisibility(View.GONE);
		    }
	    });
	    
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.counterDialog_interstital_adunit_id));
	    AdRequest adRequestInt = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequestInt);
	    
	    // The interstitial is scheduled only when the current second is a multiple of 8, which is
	    // 8 of the 60 values (0, 8, ..., 56). It is then shown 3 seconds later, and only if it has
	    // finished loading by then.
	    int second = Calendar.getInstance().get(Calendar.SECOND);
	    Handler h = new Handler();
	    
	    Runnable r = new Runnable() {
	         @Override
	         public void run() {
	        	 if(mInterstitialAd.isLoaded())mInterstitialAd.show();
	         }
	    };
	    
	    if(second%8==0){
	    h.postDelayed(r, 3000);
	    }
	}
	
	/**
	 * Date dialog that opens on the shared static year, month and day, and writes the choice back
	 * to them and to but_date's label.
	 */
	public static class DateFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {
		DatePicker dpResult;
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			populateSetDate(yy, mm, dd);
		}

		public void populateSetDate(int yeara, int montha, int daya) {
			String monthString = new DateFormatSymbols().getMonths()[montha];
			but_date.setText(monthString + " " + daya + " " + yeara);
			year = yeara;
			month = montha;
			day = daya;
		}

	}
}
