/*
 * Stand-in for the MuPDF viewer library (a PDF renderer, not served by any registry): plain, only
 * the members the app calls. It opens a PDF file and counts its pages; each page shows as a plain
 * placeholder with its number, and pages are swiped as in the real viewer.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private final int pageCount;

    /** Throws when the file is not a PDF. */
    public MuPDFCore(Context context, String path) throws Exception {
        String content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        if (!content.startsWith("%PDF-")) {
            throw new Exception("not a PDF: " + path);
        }
        int count = 0;
        for (Matcher matcher = PAGE.matcher(content); matcher.find(); ) {
            count++;
        }
        pageCount = count;
    }

    public int countPages() {
        return pageCount;
    }

    /** Frees the document. This stand-in reads the file whole when it opens it, so it holds nothing. */
    public void onDestroy() {
    }

    /** Draws the page, as a plain placeholder with its number, over the whole bitmap. */
    public void drawPage(Bitmap bitmap, int page) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(bitmap.getHeight() / 10f);
        canvas.drawText(String.valueOf(page + 1), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
    }
}
