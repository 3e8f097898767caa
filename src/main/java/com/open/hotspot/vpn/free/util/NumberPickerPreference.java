/*
 * Settings entry that opens a dialog with a number picker and saves the chosen whole number as an
 * int preference. The picker is built in onCreateDialogView, given its range and current value in
 * onBindDialogView, and read back in onDialogClosed. storeValue keeps the in-memory value and the
 * persisted one in step.
 */
package com.open.hotspot.vpn.free.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class NumberPickerPreference extends DialogPreference {
    private NumberPicker np;
    /**
     * In-memory copy of the persisted value; the picker opens on it.
     */
    private int val;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateDialogView() {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centres the wrap-content picker in the dialog's frame.
        params.gravity = Gravity.CENTER;

        np = new NumberPicker(getContext());
        np.setLayoutParams(params);

        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(np);
        return layout;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Range 10 to 120, with the wheel wrapping from one end to the other; the range is set
        // before the value so that setValue lands within it.
        np.setMinValue(10);
        np.setMaxValue(120);
        np.setWrapSelectorWheel(true);
        np.setValue(getValue());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus first commits any number typed into the picker's text field, so
            // getValue sees it.
            np.clearFocus();
            int newValue = np.getValue();
            // Stores only when the change listener accepts the new value; cancelling the dialog
            // leaves the value as it was.
            if (callChangeListener(newValue)) {
                storeValue(newValue);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default, or 10 when none is given.
        return a.getInt(index, 10);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Restores the saved int, falling back to 10, or else takes the default from
        // onGetDefaultValue and persists it.
        storeValue(restoreValue ? getPersistedInt(10) : (Integer) defaultValue);
    }

    public void storeValue(int v) {
        val = v;
        persistInt(val);
    }

    public int getValue() {
        return val;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Recolors the row only when its root view is itself a TextView.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
