package com.tordezo.tool.entity;

/**
 * A call from a web page, as the JSON after "js://": pattern names the function.
 */
public class JSFunctionEntity {
    public String pattern;
}
