package com.welbetec.g.shywl;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
