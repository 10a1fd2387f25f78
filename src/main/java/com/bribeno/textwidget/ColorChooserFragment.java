package com.bribeno.textwidget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog to choose a text colour and a background colour from R.array.color_values, starting from
 * the host screen's current pair. On confirm it hands itself to the host's onSelected; cancelling
 * changes nothing.
 */
public class ColorChooserFragment extends DialogFragment {
    /**
     * The host activity must implement this: select casts getActivity() to it, so any other host
     * throws ClassCastException.
     */
    public interface DialogListener {
        void onSelected(ColorChooserFragment fragment);
    }

    /**
     * Set only when OK is pressed; before that both getters return 0.
     */
    private int textColor, bgColor;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] colors = getResources().getStringArray(R.array.color_values);
        List<String> colorList = Arrays.asList(colors);
        int[] current = currentColors();

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_colors, null);
        final Spinner textSpinner = (Spinner) view.findViewById(R.id.spinner_textColor);
        final Spinner bgSpinner = (Spinner) view.findViewById(R.id.spinner_bgColor);
        // The values are written as #aarrggbb in lower case, so a colour finds its own entry.
        textSpinner.setSelection(colorList.indexOf(String.format("#%08x", current[0])));
        bgSpinner.setSelection(colorList.indexOf(String.format("#%08x", current[1])));

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.colors)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions are read at click time and looked up in color_values, so each
                        // spinner's entries must line up with that array.
                        textColor = Color.parseColor(colors[textSpinner.getSelectedItemPosition()]);
                        bgColor = Color.parseColor(colors[bgSpinner.getSelectedItemPosition()]);
                        // Called after both fields are set, so the host reads the new pair.
                        select();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** The host screen's current text and background colours. */
    int[] currentColors() {
        // Only valid on Activity_ConfigText; another host must override this, as
        // CounterColorChooserFragment does.
        Activity_ConfigText screen = (Activity_ConfigText) getActivity();
        return new int[]{screen.getSelectedTextColor(), screen.getSelectedBgColor()};
    }

    void select() {
        ((DialogListener) getActivity()).onSelected(this);
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
