/*
 * Stand-in for the MuPDF viewer library (a PDF renderer, not served by any registry): plain, only
 * the members the app calls. It opens a PDF file and counts its pages; each page shows as a plain
 * placeholder with its number, and pages are swiped as in the real viewer.
 */
package com.artifex.mupdfdemo;

public class FilePicker {

    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
