package com.bribeno.textwidget;

/**
 * The countdown widget's provider; like the text widget's, it takes no action, since the
 * configuration screen draws the widget.
 */
public class WidCounterBroadcastReceiver extends WidBroadcastReceiver {
}
