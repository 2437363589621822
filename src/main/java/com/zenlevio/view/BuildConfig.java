package com.zenlevio.view;

/**
 * 构建配置
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
