// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from this app's callers.
package com.github.barteksc.pdfviewer.listener;

/** Told when the file given to PDFView cannot be opened as a PDF. */
public interface OnErrorListener {
    void onError(Throwable t);
}
