/*
 * Pairs a language code with its label. Both strings start null and are stored and returned
 * exactly as given, without any check.
 */
package com.evvotra.model;

/**
 * A language the app can be shown in.
 */
public class LanguageData {
    private String language_code;
    private String language_label;

    public String getLanguage_code() {
        return language_code;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public String getLanguage_label() {
        return language_label;
    }

    public void setLanguage_label(String language_label) {
        this.language_label = language_label;
    }
}
