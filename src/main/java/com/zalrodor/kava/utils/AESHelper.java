package com.zalrodor.kava.utils;

/**
 * Where the app keeps a key or string in hidden form, its callers pass it through here. This
 * project writes no decoder for those values and decodes none: the method hands the stored value
 * on as it is, so the stand-in servers receive exactly what the app stores.
 */
public class AESHelper {

    /**
     * Returns value unchanged; seed and key are not used.
     */
    public static String decryptStrAndFromBase64(String seed, String key, String value) {
        return value;
    }
}
