package com.torririo.Immortal91;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
