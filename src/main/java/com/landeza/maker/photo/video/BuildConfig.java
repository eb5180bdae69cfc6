package com.landeza.maker.photo.video;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
