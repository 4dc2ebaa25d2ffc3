/*
 * Holds a business class by its numeric id, and BookClassInfo wraps one such class; both implement
 * Serializable, so either can be passed along as a serialized value.
 */
package com.tordezo.http.entity.biz;

import java.io.Serializable;

/**
 * A booked business class, as the booking screens hand it back.
 */
public class BizBookClass implements Serializable {
    private long classId;

    public BizBookClass(long classId) {
        this.classId = classId;
    }

    public long getClassId() {
        return classId;
    }

    public static class BookClassInfo implements Serializable {
        /**
         * Set only by the constructor, so it is null exactly when null was passed in.
         */
        private BizBookClass bookClass;

        public BookClassInfo(BizBookClass bookClass) {
            this.bookClass = bookClass;
        }

        public BizBookClass getBookClass() {
            return bookClass;
        }
    }
}
