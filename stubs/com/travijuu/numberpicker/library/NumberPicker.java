/*
 * Small working replacement for the travijuu NumberPicker (not served): a decrement button, an
 * EditText with the id "display" and an increment button. The value is the number shown; the
 * buttons change it by one and tell the listener.
 */
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

public class NumberPicker extends LinearLayout {
    private final EditText display;
    private ValueChangedListener valueChangedListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.number_picker_layout, this);
        display = (EditText) findViewById(R.id.display);
        findViewById(R.id.decrement).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(getValue() - 1, ActionEnum.DECREMENT);
            }
        });
        findViewById(R.id.increment).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(getValue() + 1, ActionEnum.INCREMENT);
            }
        });
    }

    private void change(int newValue, ActionEnum action) {
        int value = Math.max(0, newValue);
        display.setText(String.valueOf(value));
        if (valueChangedListener != null) {
            valueChangedListener.valueChanged(value, action);
        }
    }

    public int getValue() {
        try {
            return Integer.parseInt(display.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }
}
