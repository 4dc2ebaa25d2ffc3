package com.tordezo.http.entity;

import java.util.ArrayList;

/**
 * The user's textbooks, in sections.
 */
public class MaterialEntity extends BaseEntity {
    public ArrayList<TextBookDataEntity> data;
}
