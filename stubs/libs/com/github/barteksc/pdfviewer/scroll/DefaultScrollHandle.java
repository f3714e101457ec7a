// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from this app's callers.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The page label PDFView puts at its right edge ("1 / 3"). */
public class DefaultScrollHandle extends TextView {

    public DefaultScrollHandle(Context context) {
        super(context);
        setBackgroundColor(0xFFDDDDDD);
        setTextColor(Color.BLACK);
        setPadding(16, 8, 16, 8);
    }
}
