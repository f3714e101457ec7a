// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), written from this app's callers.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cannot render PDF here. load() reads the file, counts its pages by the "/Type /Page" objects in
 * its text, and shows the file name and the page count; a missing file or one that does not start
 * with "%PDF-" goes to the OnErrorListener instead.
 */
public class PDFView extends FrameLayout {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView infoView;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoView = new TextView(context);
        infoView.setGravity(Gravity.CENTER);
        infoView.setTextColor(Color.DKGRAY);
        addView(infoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private final File file;
        private int defaultPage;
        private DefaultScrollHandle scrollHandle;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Nothing is rendered here, so there are no annotations to draw. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public void load() {
            removeAllViews();
            addView(infoView);
            String text;
            try {
                text = read(file);
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("not a PDF: " + file);
                }
            } catch (IOException e) {
                infoView.setText("");
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
                return;
            }
            int pageCount = 0;
            Matcher matcher = PAGE.matcher(text);
            while (matcher.find()) {
                pageCount++;
            }
            infoView.setText(file.getName() + "\n共 " + pageCount + " 页");
            if (scrollHandle != null) {
                scrollHandle.setText((defaultPage + 1) + " / " + pageCount);
                addView(scrollHandle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            }
        }
    }

    /** The whole file as Latin-1 text, one char per byte, so the PDF keywords can be searched. */
    private static String read(File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, "ISO-8859-1");
        } finally {
            in.close();
        }
    }
}
