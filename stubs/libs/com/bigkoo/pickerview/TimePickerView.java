// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker with year, month and day wheels. 确定 hands the chosen date to the listener.
 */
public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final NumberPicker year, month, day;
    /** The selected date; 确定 reads the wheels into it before calling the listener. */
    private final Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener listener;

    /** Only YEAR_MONTH_DAY is used, so the wheels are always year, month and day. */
    public TimePickerView(Context context, Type type) {
        super(context);
        year = wheel(1900, 2100, "%d年");
        month = wheel(1, 12, "%d月");
        day = wheel(1, 31, "%d日");
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        setTime(calendar.getTime());
    }

    public void setTime(Date date) {
        calendar.setTime(date);
        year.setValue(calendar.get(Calendar.YEAR));
        month.setValue(calendar.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        calendar.set(year.getValue(), month.getValue() - 1, day.getValue());
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime());
        }
    }

    private NumberPicker wheel(int min, int max, final String format) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(format, value);
            }
        });
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** The day wheel ends at the length of the chosen month; a later day moves back to it. */
    private void updateDays() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
