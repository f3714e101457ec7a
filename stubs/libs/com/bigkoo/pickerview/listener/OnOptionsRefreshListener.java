// Stand-in for Android-PickerView (com.bigkoo.pickerview), written from this app's callers.
package com.bigkoo.pickerview.listener;

/**
 * Told when the user moves a wheel that has wheels below it, so the caller can reload the lower
 * lists and then call OptionsPickerView.notifyData(wheelViewIndex).
 */
public interface OnOptionsRefreshListener {

    /** index: the new position on the moved wheel; wheelViewIndex: that wheel (0 or 1). */
    void onOptionsRefresh(int index, int wheelViewIndex);
}
