package com.zalrodor.kava.json.models;

/**
 * A country for the phone-number dropdown: its name and its ISO code.
 */
public class Country {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
