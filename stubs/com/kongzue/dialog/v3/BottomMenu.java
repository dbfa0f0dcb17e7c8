/* Stand-in for the kongzue dialog library's BottomMenu: a list of choices in an AppCompat AlertDialog. */
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

import java.util.Arrays;
import java.util.List;

public class BottomMenu extends BaseDialog {
    private CharSequence title;
    private List<String> menuTextList;
    private OnMenuItemClickListener onMenuItemClickListener;

    public static BottomMenu build(AppCompatActivity context) {
        BottomMenu bottomMenu = new BottomMenu();
        bottomMenu.context = context;
        return bottomMenu;
    }

    public static BottomMenu show(AppCompatActivity context, String[] menuTexts, OnMenuItemClickListener listener) {
        return build(context).setMenuTextStringList(Arrays.asList(menuTexts)).setOnMenuItemClickListener(listener).show();
    }

    public BottomMenu setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Theme, style and the menu title's text style are all ignored here, while the library's
     * BottomMenu draws its menu with them.
     */
    public BottomMenu setTheme(DialogSettings.THEME theme) {
        return this;
    }

    public BottomMenu setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public BottomMenu setMenuTextStringList(List<String> menuTextList) {
        this.menuTextList = menuTextList;
        return this;
    }

    public BottomMenu setMenuTitleTextInfo(TextInfo textInfo) {
        return this;
    }

    public BottomMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public BottomMenu show() {
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(menuTextList.toArray(new String[0]), (d, which) -> {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(menuTextList.get(which), which);
                    }
                }).create();
        dialog.show();
        return this;
    }
}
