package com.tordezo.tool.entity;

import com.tordezo.http.entity.BaseEntity;

/**
 * The user's details for the customer service, as the JSON text it takes.
 */
public class QiYuConfEntity extends BaseEntity {
    public String data;
}
