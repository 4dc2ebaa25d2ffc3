package com.tordezo.http.entity;

import java.util.List;

/**
 * A translation of a text: its translations, the first the best.
 */
public class TranslateEntity extends BaseEntity {
    public List<String> data;

    public List<String> getTranslation() {
        return data;
    }
}
