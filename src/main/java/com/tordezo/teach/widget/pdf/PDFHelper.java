package com.tordezo.teach.widget.pdf;

import android.content.Context;

import com.artifex.mupdfdemo.MuPDFCore;

/**
 * Opens a PDF file through the PDF renderer.
 */
public class PDFHelper implements BasePDFHelper {
    private final MuPDFCore core;

    private PDFHelper(MuPDFCore core) {
        this.core = core;
    }

    /** Throws when the file is no PDF. */
    public static BasePDFHelper create(Context context, String path) throws Exception {
        return new PDFHelper(new MuPDFCore(context, path));
    }

    @Override
    public int getPageCount() {
        return core.countPages();
    }
}
