/*
 * A single mutable static flag, true at start, that any class can read or change at run time.
 */
package mds.liuyao.core.lib.font;

/**
 * 字体配置：true 时界面文字不随系统字体缩放
 */
public class AppFontConfig
{
    public static boolean fixedFontScale = true;
}
