package com.tordezo.tool.entity;

/**
 * What an SMS code is sent for.
 */
public enum SmsCodeType {
    registerCode
}
