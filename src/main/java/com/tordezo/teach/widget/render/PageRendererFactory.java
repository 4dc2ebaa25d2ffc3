package com.tordezo.teach.widget.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * Renderers of PDF files, through the PDF renderer.
 */
public class PageRendererFactory {

    /** Throws when the file is no PDF. */
    public static PageRenderer create(Context context, String path) throws Exception {
        final MuPDFCore core = new MuPDFCore(context, path);
        return new PageRenderer() {
            @Override
            public Bitmap renderPage(int page, int width, int height) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                core.drawPage(bitmap, page);
                return bitmap;
            }
        };
    }
}
