package com.gt.track.utils;

import android.graphics.Typeface;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shared typefaces for the app's text styles, taken from the platform's own font families. Each
 * style is created once, when the instance is first requested.
 */
public class Typefaces {

    public enum Style {
        REGULAR,
        SEMI_BOLD,
        BOLD,
        BOLD_ITALIC,
        ITALIC,
        LIGHT_ITALIC,
        SEMI_BOLD_ITALIC
    }

    private static Typefaces instance;

    private final Map<Style, Typeface> typefaces = new EnumMap<>(Style.class);

    private Typefaces() {
        typefaces.put(Style.REGULAR, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The medium family stands in for semi-bold, so its style stays NORMAL.
        typefaces.put(Style.SEMI_BOLD, Typeface.create("sans-serif-medium", Typeface.NORMAL));
        typefaces.put(Style.SEMI_BOLD_ITALIC, Typeface.create("sans-serif-medium", Typeface.ITALIC));
        typefaces.put(Style.BOLD, Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        typefaces.put(Style.BOLD_ITALIC, Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        typefaces.put(Style.ITALIC, Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        typefaces.put(Style.LIGHT_ITALIC, Typeface.create("sans-serif-light", Typeface.ITALIC));
    }

    public static synchronized Typefaces getInstance() {
        if (instance == null) {
            instance = new Typefaces();
        }
        return instance;
    }

    public Typeface getTypeface(Style style) {
        return typefaces.get(style);
    }
}
