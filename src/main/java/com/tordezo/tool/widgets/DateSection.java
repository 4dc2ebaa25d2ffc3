package com.tordezo.tool.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * The booked classes of one day; dayType 1 is today, 2 tomorrow.
 */
public class DateSection {
    public String date;
    public int dateIndex;
    public int dayType;
    public List<ClassItem> items = new ArrayList<>();
}
