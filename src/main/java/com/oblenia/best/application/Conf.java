/*
 * Static screen size; both read 0 until something assigns them.
 */
package com.oblenia.best.application;

/**
 * 全局配置：屏幕尺寸，由主页面在启动时写入
 */
public class Conf {
    public static int screenWidth;
    public static int screenHeight;
}
