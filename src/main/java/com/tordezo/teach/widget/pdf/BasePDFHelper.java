package com.tordezo.teach.widget.pdf;

/**
 * A PDF file opened for showing page by page.
 */
public interface BasePDFHelper {
    int getPageCount();
}
