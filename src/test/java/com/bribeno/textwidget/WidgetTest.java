/*
 * Robolectric tests that go through both configuration screens as a user would. place binds a
 * widget id to a provider and builds the configure intent from that provider's metadata. The test
 * fills the screen in, presses Create, and then reads two results: the views drawn for that id
 * from the shadow AppWidgetManager, and the stored row by column index. A second launch for the
 * same id must show the stored values and update that row, not add another. chooseColors always
 * leaves blue text on yellow, whatever starting pair it is told to expect.
 */
package com.bribeno.textwidget;

import static com.bribeno.textwidget.MainListTest.click;
import static com.bribeno.textwidget.MainListTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * BLUE and YELLOW are the values at positions 3 and 5 of color_values, the positions
     * chooseColors selects. RED on WHITE is the pair a new screen starts from.
     */
    private static final int RED = 0xfff44336, BLUE = 0xff2196f3, YELLOW = 0xffffeb3b;
    private final Context context = RuntimeEnvironment.getApplication();
    private final WidgetDatabaseSQlite db = new WidgetDatabaseSQlite(context);

    @Test
    public void textWidgetIsConfiguredDrawnAndStored() throws Exception {
        // Widget id 5 is bound to the text provider.
        Intent place = place(WidBroadcastReceiver.class, 5);
        Activity_ConfigText screen = Robolectric.buildActivity(Activity_ConfigText.class, place).setup().get();
        ((EditText) screen.findViewById(R.id.editText1)).setText("Hello");
        // Expects a new screen at red on white, and leaves it at blue on yellow.
        chooseColors(screen, RED, Color.WHITE);
        click(screen.findViewById(R.id.button_textSize));
        AlertDialog sizeDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) sizeDialog.findViewById(R.id.numberPicker)).setValue(30);
        click(sizeDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("30", textOf(screen.getWindow().getDecorView(), R.id.button_textSize));
        click(screen.findViewById(R.id.button_CreateText));

        assertConfirmed(screen, 5);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(5);
        TextView text = (TextView) widget.findViewById(R.id.textView_text);
        assertEquals("Hello", text.getText().toString());
        // The chosen pair reaches the widget as BLUE text over a background image whose first
        // pixel is YELLOW.
        assertEquals(BLUE, text.getCurrentTextColor());
        // 30 sp is converted to pixels with the display metrics. The 0.01 tolerance absorbs float
        // rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                context.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        assertEquals(YELLOW, pixel(widget, R.id.imageView_textBg));
        assertOpens(widget, R.id.widget_relLay_text, Dialog_Text.class, "TextwidId", 5);
        Cursor row = db.getData(5);
        assertTrue(row.moveToNext());
        // Columns by index: 1 counter (0 means text), 3 text, 7 bgColor, 8 textColor, 9 textSize.
        assertEquals(0, row.getInt(1));
        assertEquals("Hello", row.getString(3));
        assertEquals(YELLOW, row.getInt(7));
        assertEquals(BLUE, row.getInt(8));
        assertEquals(30, row.getInt(9));

        // Opened again for the same id, it shows the stored values, and Create updates that row.
        screen = Robolectric.buildActivity(Activity_ConfigText.class, place).setup().get();
        EditText edit = (EditText) screen.findViewById(R.id.editText1);
        // The reopened screen loads the stored row. chooseColors below then also checks that its
        // colours start at BLUE on YELLOW.
        assertEquals("Hello", edit.getText().toString());
        assertEquals("30", textOf(screen.getWindow().getDecorView(), R.id.button_textSize));
        chooseColors(screen, BLUE, YELLOW);
        edit.setText("Bye");
        click(screen.findViewById(R.id.button_CreateText));
        Cursor all = db.getAllData();
        // A single row for id 5 after the second Create shows that the row was updated, not
        // inserted twice.
        assertEquals(1, all.getCount());
        assertTrue(all.moveToNext());
        assertEquals("Bye", all.getString(3));
        assertEquals(BLUE, all.getInt(8));
    }

    @Test
    public void countdownWidgetIsConfiguredDrawnAndStored() throws Exception {
        Intent place = place(WidCounterBroadcastReceiver.class, 6);
        Activity_ConfigCounter screen = Robolectric.buildActivity(Activity_ConfigCounter.class, place).setup().get();
        Calendar today = Calendar.getInstance();
        // Today's date is the default the countdown screen shows on its date button, formatted as
        // month name, day and year.
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        String monthName = new DateFormatSymbols().getMonths()[month];
        View content = screen.getWindow().getDecorView();
        assertEquals(monthName + " " + day + " " + year, textOf(content, R.id.button_date));

        ((EditText) screen.findViewById(R.id.editText_title)).setText("Trip");
        ((EditText) screen.findViewById(R.id.editText_note)).setText("Pack");
        click(screen.findViewById(R.id.button_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A year ahead of today, so the widget is expected to show 365 days.
        picker.updateDate(year + 1, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(monthName + " " + day + " " + (year + 1), textOf(content, R.id.button_date));
        chooseColors(screen, RED, Color.WHITE);
        click(screen.findViewById(R.id.button_create));

        assertConfirmed(screen, 6);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(6);
        TextView title = (TextView) widget.findViewById(R.id.textView_title);
        assertEquals("Trip", title.getText().toString());
        // The title band swaps the pair: YELLOW text over BLUE. The days band below keeps the
        // chosen BLUE text on YELLOW.
        assertEquals(YELLOW, title.getCurrentTextColor());
        assertEquals(BLUE, pixel(widget, R.id.imageView_title));
        assertEquals("365", textOf(widget, R.id.textView_days));
        assertEquals(BLUE, ((TextView) widget.findViewById(R.id.textView_days)).getCurrentTextColor());
        assertEquals(YELLOW, pixel(widget, R.id.imageView_days));
        assertOpens(widget, R.id.widget_relLay_counter, Dialog_Counter.class, "CounterwidId", 6);
        Cursor row = db.getData(6);
        assertTrue(row.moveToNext());
        // Columns 1 counter (1 means countdown), 2 title, 4 to 6 the date with a zero-based month,
        // and 11 note.
        assertEquals(1, row.getInt(1));
        assertEquals("Trip", row.getString(2));
        assertEquals(year + 1, row.getInt(4));
        assertEquals(month, row.getInt(5));
        assertEquals(day, row.getInt(6));
        assertEquals("Pack", row.getString(11));

        screen = Robolectric.buildActivity(Activity_ConfigCounter.class, place).setup().get();
        assertEquals("Trip", ((EditText) screen.findViewById(R.id.editText_title)).getText().toString());
        assertEquals("Pack", ((EditText) screen.findViewById(R.id.editText_note)).getText().toString());
        assertEquals(monthName + " " + day + " " + (year + 1), textOf(screen.getWindow().getDecorView(), R.id.button_date));
        // Cancelling the colour dialog keeps the stored pair.
        click(screen.findViewById(R.id.button_Colors));
        // cancel closes the dialog without running the positive button's listener. So the Colors
        // button must keep the stored BLUE on YELLOW.
        ShadowDialog.getLatestDialog().cancel();
        assertButtonColors(screen, BLUE, YELLOW);
    }

    @Test
    public void emptyTextOrTitleShowsTheErrorAndSavesNothing() throws Exception {
        Activity_ConfigText text = Robolectric.buildActivity(Activity_ConfigText.class,
                place(WidBroadcastReceiver.class, 7)).setup().get();
        click(text.findViewById(R.id.button_CreateText));
        assertRefused(text, R.id.editText1);

        Activity_ConfigCounter counter = Robolectric.buildActivity(Activity_ConfigCounter.class,
                place(WidCounterBroadcastReceiver.class, 8)).setup().get();
        click(counter.findViewById(R.id.button_create));
        assertRefused(counter, R.id.editText_title);
        // Neither refused Create stored a row.
        assertEquals(0, db.getAllData().getCount());
    }

    /** Places a widget of the provider's kind as the home screen does and returns the intent for its configuration screen. */
    private Intent place(Class<?> provider, int id) throws Exception {
        ComponentName component = new ComponentName(context, provider);
        // Exactly one receiver matches the update action for this component, which confirms that
        // the provider is declared as a widget receiver.
        assertEquals(1, context.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component), 0).size());
        // Binding the id is what lets getViewFor(id) return the views the configuration screen
        // draws.
        shadowOf(AppWidgetManager.getInstance(context)).bindAppWidgetId(id, component);
        ActivityInfo info = context.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
        // Reads the appwidget-provider XML named by the receiver's metadata. Its configure
        // attribute names the screen that the home screen would open.
        XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Advances to the root start tag. The loop body is empty because next() does the
        // advancing.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // The attribute is read in the android namespace, and its value is used as the class name
        // of the configuration component.
        String configure = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setComponent(new ComponentName(context.getPackageName(), configure))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** Opens Colors, checks that it starts from the screen's pair, picks blue on yellow and confirms. */
    private static void chooseColors(Activity screen, int textColor, int bgColor) {
        click(screen.findViewById(R.id.button_Colors));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner text = (Spinner) dialog.findViewById(R.id.spinner_textColor);
        Spinner bg = (Spinner) dialog.findViewById(R.id.spinner_bgColor);
        String[] values = screen.getResources().getStringArray(R.array.color_values);
        // The spinners must start on the entries for the screen's current pair. Parsing the
        // selected string must give back the expected colour int.
        assertEquals(textColor, Color.parseColor(values[text.getSelectedItemPosition()]));
        assertEquals(bgColor, Color.parseColor(values[bg.getSelectedItemPosition()]));
        // Position 3 gives BLUE and position 5 YELLOW. The assertButtonColors call below checks
        // that mapping through the Colors button.
        text.setSelection(3);
        bg.setSelection(5);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertButtonColors(screen, BLUE, YELLOW);
    }

    private static void assertButtonColors(Activity screen, int textColor, int bgColor) {
        Button colors = (Button) screen.findViewById(R.id.button_Colors);
        assertEquals(textColor, colors.getCurrentTextColor());
        // The Colors button previews the pair: its text colour is the chosen text colour, and its
        // background is a ColorDrawable of the chosen background colour.
        assertEquals(bgColor, ((ColorDrawable) colors.getBackground()).getColor());
    }

    private static int pixel(View widget, int imageId) {
        // Widget backgrounds are ImageViews holding a bitmap, and the colour of pixel (0,0) stands
        // for the whole fill.
        return ((BitmapDrawable) ((ImageView) widget.findViewById(imageId)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void assertConfirmed(Activity screen, int id) {
        // A configuration screen that succeeds sets RESULT_OK with the same EXTRA_APPWIDGET_ID,
        // then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(screen.isFinishing());
    }

    /** A tap on the widget opens its dialog for this widget's id. */
    private static void assertOpens(View widget, int rootId, Class<?> dialog, String key, int id) {
        click(widget.findViewById(rootId));
        // The widget's click starts the dialog from the application, so the started intent is read
        // from the application's shadow, not from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(dialog.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(key, 0));
    }

    private static void assertRefused(Activity screen, int fieldId) {
        // A refused Create sets this error on the empty field, keeps the screen open and leaves
        // the result as RESULT_CANCELED.
        assertEquals("This field cannot be empty.", ((EditText) screen.findViewById(fieldId)).getError().toString());
        assertFalse(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
