package com.tordezo.http.entity;

import java.util.ArrayList;

/**
 * Coupons the user can still use. amount is an integer literal, deadline epoch seconds.
 */
public class GetCpnsCanUseEntity extends BaseEntity {
    public ArrayList<coupon> data;

    public static class coupon {
        public String id;
        public String amount;
        public String deadline;
    }
}
