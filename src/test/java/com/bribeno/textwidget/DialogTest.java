/*
 * Robolectric tests of the two detail dialogs. Each test stores a row under a fixed id and starts
 * Dialog_Text or Dialog_Counter with that id under the extra key the dialog reads. It checks what
 * the dialog shows, then checks that Edit starts the matching configuration screen with the id as
 * EXTRA_APPWIDGET_ID and finishes the dialog's host.
 */
package com.bribeno.textwidget;

import static com.bribeno.textwidget.MainListTest.click;
import static com.bribeno.textwidget.MainListTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * The dialogs draw the stored text and the note in this fixed grey, not in the row's
     * textColor, which is WHITE in both tests.
     */
    private static final int GREY = Color.parseColor("#212121");
    private final WidgetDatabaseSQlite db = new WidgetDatabaseSQlite(RuntimeEnvironment.getApplication());

    @Test
    public void textDialogShowsTheStoredTextAndEditsIt() {
        // A text widget: counter 0, text set, title and note null. The date fields are zero
        // because a text widget doesn't use them.
        db.insertData(7, 0, null, "Hi", 0, 0, 0, Color.BLACK, Color.WHITE, 20, 0, null);
        Activity dialogHost = Robolectric.buildActivity(Dialog_Text.class,
                new Intent().putExtra("TextwidId", 7)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = (TextView) dialog.findViewById(R.id.textView_textDialog);
        assertEquals("Hi", text.getText().toString());
        assertEquals(GREY, text.getCurrentTextColor());
        assertEditOpens(dialogHost, dialog.findViewById(R.id.button_textEdit), Activity_ConfigText.class, 7);
    }

    @Test
    public void countdownDialogShowsAPastDateAsZeroDaysAndEditsIt() {
        // A countdown: counter 1, with month 0 shown as January, as a zero-based Calendar month. A
        // date in 2000 is past, and the dialog must show it as 0 days, not a negative count. An
        // empty note shows the placeholder.
        db.insertData(8, 1, "Exam", null, 2000, 0, 5, Color.BLACK, Color.WHITE, 0, 0, "");
        Activity dialogHost = Robolectric.buildActivity(Dialog_Counter.class,
                new Intent().putExtra("CounterwidId", 8)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals("Exam", textOf(content, R.id.textView_counterTitle));
        assertEquals("January 5 2000", textOf(content, R.id.dialog_textView_date));
        assertEquals("0 days left", textOf(content, R.id.dialog_textView_daysLeft));
        TextView note = (TextView) dialog.findViewById(R.id.dialog_textView_note);
        assertEquals("No notes.", note.getText().toString());
        assertEquals(GREY, note.getCurrentTextColor());
        assertEditOpens(dialogHost, dialog.findViewById(R.id.button_counterEdit), Activity_ConfigCounter.class, 8);
    }

    /**
     * click idles the main looper, so the Edit handler has run before getNextStartedActivity reads
     * the intent it launched.
     */
    private static void assertEditOpens(Activity dialogHost, View edit, Class<?> screen, int id) {
        click(edit);
        Intent started = shadowOf(dialogHost).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(dialogHost.isFinishing());
    }
}
