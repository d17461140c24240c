package com.norlador.qinhuangdao;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
