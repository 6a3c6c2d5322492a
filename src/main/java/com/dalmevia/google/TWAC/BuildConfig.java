package com.dalmevia.google.TWAC;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
