/*
 * Configures a plain text app widget. It loads any saved row for the widget id, then lets the user
 * edit the text, a color pair and a text size. On confirm it renders the widget through
 * RemoteViews, returns RESULT_OK and stores the values via WidgetDatabaseSQlite. Colors arrive
 * from ColorChooserFragment through onSelected, and the size comes from a NumberPicker dialog. Ads
 * are requested at the end of onCreate, and onPause and onResume depend on that.
 */
package com.bribeno.textwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class Activity_ConfigText extends ActionBarActivity implements
		ColorChooserFragment.DialogListener, NumberPicker.OnValueChangeListener {
	EditText editText_text;
	Button But_Color, But_textSize;
	WidgetDatabaseSQlite db;
	private ColorChooserFragment fragment;
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent has no extras.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Defaults are opaque red text on an opaque white background at 17 sp, and a saved row or the
	 * user's choices overwrite them.
	 */
	int textColor = 0xfff44336, bgColor = 0xffffffff, textSize = 17;

	AdView mAdView;
	InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configtext);

		db = new WidgetDatabaseSQlite(this);

		editText_text = (EditText) findViewById(R.id.editText1);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		But_Color = (Button) findViewById(R.id.button_Colors);
		Button ok = (Button) findViewById(R.id.button_CreateText);
		But_textSize = (Button) findViewById(R.id.button_textSize);

		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// Columns are read by position: 3 is the text, 7 the background, 8 the text color and
			// 9 the text size. Only the first row is used.
			Cursor cursor = db.getData(mAppWidgetId);
			if (cursor.getCount() != 0 && cursor.moveToNext()) {
				editText_text.setText(cursor.getString(3));
				textColor = cursor.getInt(8);
				bgColor = cursor.getInt(7);
				textSize = cursor.getInt(9);
			}
			cursor.close();
		}

		// The buttons preview the current size and colors whether or not a row was found.
		But_textSize.setText(String.valueOf(textSize));
		But_Color.setBackgroundColor(bgColor);
		But_Color.setTextColor(textColor);

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty text blocks saving and puts an inline error on the field.
				if (editText_text.getText().toString().isEmpty()) {
					editText_text.setError("This field cannot be empty.");
				} else {
					// updateWidget calls finish(), which does not stop this handler, so saveToDB
					// still runs after it.
					updateWidget();
					// Counter flag 0 marks a text row, and the title, date, style and note are
					// stored as null or 0.
					saveToDB(mAppWidgetId, 0, null, editText_text.getText()
							.toString(), 0, 0, 0, bgColor, textColor, textSize,
							0, null);
				}
			}
		});

		But_Color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				fragment = new ColorChooserFragment();
				fragment.show(fm, "ColorChooserFragment");
			}
		});

		ImageButton back_But = (ImageButton) findViewById(R.id.button_back);
		back_But.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
				finish();
			}
		});

		But_textSize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View dialoglayout = getLayoutInflater().inflate(
						R.layout.dialog_numberpicker, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Activity_ConfigText.this);
				builder.setView(dialoglayout);
				builder.setTitle("Text Size");
				final NumberPicker np = (NumberPicker) dialoglayout
						.findViewById(R.id.numberPicker);

				// The range is 10 to 50 with no wrap-around, and the picker opens on the current
				// size.
				np.setMaxValue(50);
				np.setMinValue(10);
				np.setValue(textSize);
				np.setWrapSelectorWheel(false);
				np.setOnValueChangedListener(Activity_ConfigText.this);

				builder.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The size is committed only on the positive button, so cancelling
								// leaves textSize and the label unchanged.
								textSize = np.getValue();
								But_textSize.setText(String.valueOf(textSize));
								dialog.dismiss();
							}
						});

				builder.setNegativeButton(android.R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		showAds();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSelected(ColorChooserFragment fragment) {
		textColor = fragment.getTextColor();
		bgColor = fragment.getBgColor();
		But_Color.setBackgroundColor(bgColor);
		But_Color.setTextColor(textColor);
	}

	public void updateWidget() {
		Intent configIntent = new Intent(Activity_ConfigText.this,
				Dialog_Text.class);
		configIntent.putExtra("TextwidId", mAppWidgetId);
		// Unique data so each widget gets its own PendingIntent
		configIntent.setData(Uri.parse("tel:/"
				+ (int) System.currentTimeMillis()));
		configIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The widget id as request code plus FLAG_UPDATE_CURRENT keeps one PendingIntent per
		// widget and replaces its extras on each save. Tapping the layout opens Dialog_Text with
		// the id under TextwidId.
		PendingIntent onClickPendingIntent = PendingIntent.getActivity(
				Activity_ConfigText.this, mAppWidgetId, configIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(Activity_ConfigText.this);
		// A solid 100x100 bitmap in the background color fills imageView_textBg behind the text.
		Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(bgColor);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
		views.setTextViewText(R.id.textView_text, editText_text.getText()
				.toString());
		// COMPLEX_UNIT_SP makes the stored number a scale-independent size, so 17 means 17 sp.
		views.setTextViewTextSize(R.id.textView_text,
				TypedValue.COMPLEX_UNIT_SP, textSize);
		views.setTextColor(R.id.textView_text, textColor);
		views.setImageViewBitmap(R.id.imageView_textBg, image);
		views.setOnClickPendingIntent(R.id.widget_relLay_text,
				onClickPendingIntent);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		// RESULT_OK with the widget id tells the widget host that configuration completed.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}

	public void saveToDB(int id, int counter, String title, String text, int year,
			int month, int day, int bgColor, int textColor, int textSize,
			int textStyle, String note) {
		boolean isInserted = db.insertData(id, counter, title, text, year, month, day,
				bgColor, textColor, textSize, textStyle, note);
		// Whenever insertData returns false, the same values are written through updateData.
		if (!isInserted) {
			db.updateData(id, counter, title, text, year, month, day, bgColor, textColor,
					textSize, textStyle, note);
		}
	}

	public int getSelectedTextColor() {
		return textColor;
	}

	public int getSelectedBgColor() {
		return bgColor;
	}

	/**
	 * Only the back image button and updateWidget finish this activity.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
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
	 * The picker value is read when the positive button is pressed, so nothing needs to happen on
	 * each change.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	public void showAds() {
		// The banner becomes visible once an ad loads and is set to GONE if loading fails.
		mAdView = (AdView) findViewById(R.id.adView_text);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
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

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.textDialog_interstital_adunit_id));
		AdRequest adRequestInt = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequestInt);

		// The interstitial is scheduled only when the current second is a multiple of 8, which is
		// 8 of the 60 values. It then shows 3 seconds later, and only if it has loaded by then.
		int second = Calendar.getInstance().get(Calendar.SECOND);
		Handler h = new Handler();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd.isLoaded())
					mInterstitialAd.show();
			}
		};

		if (second % 8 == 0) {
			h.postDelayed(r, 3000);
		}
	}
}
