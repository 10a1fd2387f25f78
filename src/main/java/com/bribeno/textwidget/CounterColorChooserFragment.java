/*
 * Reuses the parent's colour dialog for the countdown screen: currentColors reads the starting
 * pair from Activity_ConfigCounter, and select reports the confirmed pair back to that screen.
 */
package com.bribeno.textwidget;

/**
 * ColorChooserFragment for Activity_ConfigCounter: the same dialog, with that screen's colours.
 */
public class CounterColorChooserFragment extends ColorChooserFragment {
    public interface DialogListener {
        void onSelected(CounterColorChooserFragment fragment);
    }

    @Override
    int[] currentColors() {
        Activity_ConfigCounter screen = (Activity_ConfigCounter) getActivity();
        return new int[]{screen.getSelectedTextColor(), screen.getSelectedBgColor()};
    }

    /**
     * Inside this class the name DialogListener means the nested interface above, so the host
     * activity must implement that one, or the cast throws ClassCastException.
     */
    @Override
    void select() {
        ((DialogListener) getActivity()).onSelected(this);
    }
}
