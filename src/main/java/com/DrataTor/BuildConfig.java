package com.DrataTor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
