/*
 * Robolectric tests of MainActivity. Stored rows become cards in the order they were inserted, and
 * tapping a card starts the matching dialog. An empty database shows the empty message, also after
 * rows vanish while the list is paused. The tests also cover the About screen's two ways back and
 * the banner being hidden when its load fails. click and textOf are shared helpers that DialogTest
 * and WidgetTest import.
 */
package com.bribeno.textwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    @Test
    public void mainListShowsACardForEachWidgetAndATapOpensItsDialog() {
        Calendar today = Calendar.getInstance();
        // One year ahead of today on the same month and day. The card and the dialog are both
        // expected to count this as 365 days.
        int year = today.get(Calendar.YEAR) + 1, month = today.get(Calendar.MONTH), day = today.get(Calendar.DAY_OF_MONTH);
        WidgetDatabaseSQlite db = new WidgetDatabaseSQlite(RuntimeEnvironment.getApplication());
        // Row 1 is a text card (counter 0) and row 2 a countdown (counter 1). Fields that a kind
        // doesn't use are null or 0.
        db.insertData(1, 0, null, "Hello", 0, 0, 0, Color.RED, Color.WHITE, 20, 0, null);
        db.insertData(2, 1, "Trip", null, year, month, day, Color.WHITE, Color.BLUE, 0, 0, "Pack");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With rows present the empty message is INVISIBLE. The empty-list test expects VISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.textView_noWidgets).getVisibility());
        ViewGroup list = (ViewGroup) main.findViewById(R.id.recyclerView_widgets);
        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.textView_listText);
        assertEquals("Hello", text.getText().toString());
        // The text card draws its text in fixed grey, not the row's WHITE. The countdown note
        // below does take the row's textColor, BLUE.
        assertEquals(Color.parseColor("#212121"), text.getCurrentTextColor());
        View counter = list.getChildAt(1);
        assertEquals("Trip", textOf(counter, R.id.textView_listTitle));
        // The date reads month name, day and year separated by spaces. The month is a zero-based
        // index into the default locale's month names.
        assertEquals(new DateFormatSymbols().getMonths()[month] + " " + day + " " + year,
                textOf(counter, R.id.textView_CounterDate));
        assertEquals("365 days left", textOf(counter, R.id.textView_CounterDaysLeft));
        assertEquals("Pack", textOf(counter, R.id.textView_CounterNote));
        assertEquals(Color.BLUE, ((TextView) counter.findViewById(R.id.textView_CounterNote)).getCurrentTextColor());

        // A card tap starts the dialog for its kind, with the row id under TextwidId for text or
        // CounterwidId for countdowns.
        list.getChildAt(0).performClick();
        Intent textDialog = shadowOf(main).getNextStartedActivity();
        assertEquals(Dialog_Text.class.getName(), textDialog.getComponent().getClassName());
        assertEquals(1, textDialog.getIntExtra("TextwidId", 0));

        // The dialog that the card opens counts the same days as the card.
        counter.performClick();
        Intent counterDialog = shadowOf(main).getNextStartedActivity();
        assertEquals(2, counterDialog.getIntExtra("CounterwidId", 0));
        // Starting Dialog_Counter with the exact intent the card sent checks that the card and the
        // dialog agree on the day count.
        Robolectric.buildActivity(Dialog_Counter.class, counterDialog).setup();
        assertEquals("365 days left", textOf(ShadowDialog.getLatestDialog().findViewById(android.R.id.content),
                R.id.dialog_textView_daysLeft));
    }

    @Test
    public void mainListWithNoWidgetsSaysSo() {
        // Nothing is inserted yet, so this first list opens on an empty database.
        assertSaysNoWidgets(Robolectric.buildActivity(MainActivity.class).setup().get());

        // The last widget goes while the list is in the background; back on the list, no card stays.
        WidgetDatabaseSQlite db = new WidgetDatabaseSQlite(RuntimeEnvironment.getApplication());
        db.insertData(1, 0, null, "Hello", 0, 0, 0, Color.RED, Color.WHITE, 20, 0, null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Deletes every row behind the running activity. The pause and resume must make the list
        // reload, and the idle lets posted work finish before the check.
        db.getWritableDatabase().delete(WidgetDatabaseSQlite.TABLE_NAME, null, null);
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSaysNoWidgets(main.get());
    }

    private static void assertSaysNoWidgets(MainActivity main) {
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_noWidgets).getVisibility());
        // No child views in the RecyclerView means no card is bound, not merely that a card is
        // hidden.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.recyclerView_widgets)).getChildCount());
    }

    @Test
    public void aboutOpensFromTheMenuAndBothWaysBackReturnToTheList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The About item must start Activity_About. Both the on-screen back button and the system
        // back must then start MainActivity and finish About.
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_About.class.getName(), intent.getComponent().getClassName());

        Activity_About about = Robolectric.buildActivity(Activity_About.class, intent).setup().get();
        assertTrue(textOf(about.getWindow().getDecorView(), R.id.about_text1).startsWith("Thank you for downloading."));
        about.findViewById(R.id.imageButton_back).performClick();
        assertReturnsToMain(about);

        about = Robolectric.buildActivity(Activity_About.class, intent).setup().get();
        about.onBackPressed();
        assertReturnsToMain(about);
    }

    @Test
    public void everyScreenHidesItsBannerWhenNoAdComes() {
        // Both configuration screens are launched with widget id 3 in their intent, and each
        // screen goes through pause and resume before its banner is checked.
        Intent place = new Intent().putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 3);
        assertBannerGone(Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get(),
                R.id.adView_home);
        assertBannerGone(Robolectric.buildActivity(Activity_ConfigText.class, place).setup().pause().resume().get(),
                R.id.adView_text);
        assertBannerGone(Robolectric.buildActivity(Activity_ConfigCounter.class, place).setup().pause().resume().get(),
                R.id.adView_counter);
    }

    private static void assertBannerGone(Activity activity, int bannerId) {
        // GONE, not INVISIBLE, so the banner takes no space in the layout.
        assertEquals(View.GONE, activity.findViewById(bannerId).getVisibility());
    }

    private static void assertReturnsToMain(Activity about) {
        assertEquals(MainActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    /** A tap, then the main looper runs what it posted (dialog buttons and fragments answer there). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException when the id names a view that isn't a TextView, and
     * NullPointerException when no view under parent has that id.
     */
    static String textOf(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
