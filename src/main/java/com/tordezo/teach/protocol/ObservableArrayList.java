package com.tordezo.teach.protocol;

import java.util.ArrayList;

/**
 * The messages of a page as they come in.
 */
public class ObservableArrayList<T> extends ArrayList<T> {
}
