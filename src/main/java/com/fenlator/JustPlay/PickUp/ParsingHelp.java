/*
 * Static helpers that read typed values out of a String-to-Object map. They return null when the
 * key is missing or maps to null, and otherwise cast the value, so a value of another type throws
 * ClassCastException.
 */
package com.fenlator.JustPlay.PickUp;

import java.util.HashMap;
import java.util.Map;

public class ParsingHelp {

    public static Boolean getBooleanFromDictionary(String key, Map<String, Object> dictionary) {
        Object object = ParsingHelp.getObjectFromDictionary(key, dictionary);

        if (object == null) {
            return null;
        }

        return (Boolean) object;
    }

    public static String getStringFromDictionary(String key, Map<String, Object> dictionary) {
        Object object = ParsingHelp.getObjectFromDictionary(key, dictionary);

        if (object == null) {
            return null;
        }

        return (String) object;
    }

    /**
     * The value under key must itself be a HashMap keyed by language code; the text is read from
     * that inner map.
     */
    public static String getStringFromDictionaryWithLanguageCode(String key, String languageCode, Map<String, Object> dictionary) {
        HashMap<String, Object> languageDictionary = null;

        if (dictionary.containsKey(key)) {
            languageDictionary = (HashMap<String, Object>) dictionary.get(key);
        }

        if (languageDictionary == null) {
            return null;
        }

        Object object = ParsingHelp.getObjectFromDictionary(languageCode, languageDictionary);

        if (object == null) {
            return null;
        }

        return (String) object;
    }

    public static Integer getIntegerFromDictionary(String key, Map<String, Object> dictionary) {
        Object object = ParsingHelp.getObjectFromDictionary(key, dictionary);

        if (object == null) {
            return null;
        }

        // The value must be a Long; it is unboxed and narrowed, so 5L becomes 5 and 4294967297L
        // wraps to 1.
        return (int) (long) object;
    }

    public static Object getObjectFromDictionary(String key, Map<String, Object> dictionary) {
        // Checking containsKey before get gives the same null for an absent key as for a key
        // stored with null.
        if (dictionary.containsKey(key)) {
            return dictionary.get(key);
        }

        return null;
    }

    public static HashMap<String, Object> getDictionaryOfObjectsFromDictionary(String key, Map<String, Object> dictionary) {
        Object object = ParsingHelp.getObjectFromDictionary(key, dictionary);

        if (object == null) {
            return null;
        }

        return (HashMap<String, Object>) object;
    }
}
