// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Three option wheels over three flat lists. The lists are kept by reference: the caller refills
 * them and calls notifyData to redraw the wheels below the one it reloaded for.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker[] wheels = new NumberPicker[3];
    private final List<ArrayList<T>> items = new ArrayList<ArrayList<T>>();
    /** Selected index on each wheel; 确定 reads the wheels into it before calling the listener. */
    private final int[] selected = new int[3];
    private final boolean[] cyclic = new boolean[3];
    /** When true, moving wheel 0 or 1 asks the refresh listener to reload the wheels below. */
    private boolean linkage;
    private OnOptionsSelectListener selectListener;
    private OnOptionsRefreshListener refreshListener;

    public OptionsPickerView(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            final int wheel = i;
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[wheel] = newVal;
                    if (linkage && wheel < 2 && refreshListener != null) {
                        refreshListener.onOptionsRefresh(newVal, wheel);
                    }
                }
            });
            wheels[i] = picker;
            items.add(new ArrayList<T>());
            columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<T> options2Items, ArrayList<T> options3Items,
                          boolean linkage) {
        items.set(0, options1Items);
        items.set(1, options2Items);
        items.set(2, options3Items);
        this.linkage = linkage;
        for (int i = 0; i < 3; i++) {
            fill(i);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
        for (int i = 0; i < 3; i++) {
            wheels[i].setWrapSelectorWheel(cyclic[i]);
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        for (int i = 0; i < 3; i++) {
            fill(i);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOptionsRefreshListener(OnOptionsRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** The lists below wheelViewIndex were reloaded: redraw them, back at their first entry. */
    public void notifyData(int wheelViewIndex) {
        for (int i = wheelViewIndex + 1; i < 3; i++) {
            selected[i] = 0;
            fill(i);
        }
    }

    @Override
    protected void onConfirm() {
        for (int i = 0; i < 3; i++) {
            selected[i] = wheels[i].getValue();
        }
        if (selectListener != null) {
            selectListener.onOptionsSelect(selected[0], selected[1], selected[2]);
        }
    }

    /** Shows list i on wheel i; an empty list shows one blank row. */
    private void fill(int i) {
        List<T> list = items.get(i);
        String[] texts = new String[Math.max(1, list.size())];
        texts[0] = "";
        for (int k = 0; k < list.size(); k++) {
            texts[k] = text(list.get(k));
        }
        NumberPicker picker = wheels[i];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        selected[i] = Math.min(selected[i], texts.length - 1);
        picker.setValue(selected[i]);
        picker.setWrapSelectorWheel(cyclic[i]);
    }

    /** Items show getPickerViewText() where they have one (AreaModel does), else toString(). */
    private static String text(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
