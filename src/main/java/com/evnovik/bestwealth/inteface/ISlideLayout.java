/*
 * Contract for a slidable item that can be opened, closed and asked for its current sliding state.
 */
package com.evnovik.bestwealth.inteface;

import com.evnovik.bestwealth.ui.widget.SlideItemLayout;

public interface ISlideLayout {

    void open();

    void close();

    SlideItemLayout.SlidingType getCurrentSate();

}
