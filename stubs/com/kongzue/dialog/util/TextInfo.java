/* Stand-in for the kongzue dialog library's text style. */
package com.kongzue.dialog.util;

public class TextInfo {
    private int fontSize = -1;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public int getFontSize() {
        return fontSize;
    }
}
