package com.meldato;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
