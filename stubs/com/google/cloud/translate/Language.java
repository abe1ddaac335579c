package com.google.cloud.translate;

/**
 * Stand-in for Cloud Translate's Language: its code and name.
 */
public class Language {
    private final String code;
    private final String name;

    Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
