package com.belreza.android.util;

public class StringUtil {
    /**
     * The ids are kept in their hidden form, and that form is the id used throughout.
     */
    public static String get(String hidden) {
        return hidden;
    }
}
