/* Stand-in for the kongzue dialog library's global settings; the dialogs here are plain Android dialogs. */
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS}

    public enum THEME {LIGHT, DARK}

    public static boolean isUseBlur = false;
    public static boolean modalDialog = false;
    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;
    public static THEME tipTheme = THEME.DARK;
    public static int backgroundColor = 0;

    public static void init() {
    }
}
