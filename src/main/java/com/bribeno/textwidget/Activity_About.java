/*
 * Shows a static About screen with two styled text blocks. Both the back image button and the
 * system back key return to MainActivity and close this screen.
 */
package com.bribeno.textwidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class Activity_About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView about_text1 = (TextView) findViewById(R.id.about_text1);
		// Html.fromHtml turns the markup into styled spans, so the heading is bold and in the same
		// red that the configuration screens use as their default text color.
		Spanned aboutText1 = Html
				.fromHtml("<b><font color=#f44336>Thank you for downloading." + 
						"</font></b><br>We hope you found this App useful.");
		about_text1.setText(aboutText1);

		TextView about_txt3 = (TextView) findViewById(R.id.about_txt3);
		Spanned aboutText3 = Html
				.fromHtml("<b><font color=#f44336>Developed By:</font></b>" + 
						"<br>Alex Morgan<br>Jamie Rivers");
		about_txt3.setText(aboutText3);
		
		ImageButton exitBut = (ImageButton) findViewById(R.id.imageButton_back);
		exitBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main = new Intent(Activity_About.this, MainActivity.class);
				// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
				// new copy, and finish() then drops this screen.
				main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(main);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent main = new Intent(Activity_About.this, MainActivity.class);
		main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(main);
		finish();
	}

}
