/*
 * Callbacks that a slide item layout reports to when it starts or finishes opening or closing,
 * each receiving that layout.
 */
package com.evnovik.bestwealth.inteface;

import com.evnovik.bestwealth.ui.widget.SlideItemLayout;

public interface OnSlidingItemListener {

    void onOpen(SlideItemLayout layout);

    void onClose(SlideItemLayout layout);

    void onStartOpen(SlideItemLayout layout);

    void onStartClose(SlideItemLayout layout);
}
