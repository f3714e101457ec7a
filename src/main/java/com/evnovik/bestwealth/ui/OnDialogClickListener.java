/*
 * Callback for two-button dialogs; each side receives a type and an id.
 */
package com.evnovik.bestwealth.ui;

public interface OnDialogClickListener {
    void doLeftViewClick(String type, String id);

    void doRightViewClick(String type, String id);
}
