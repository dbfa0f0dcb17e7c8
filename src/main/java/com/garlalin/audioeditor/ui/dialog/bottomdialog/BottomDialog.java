/*
 * Builds a bottom sheet in code: a vertical column that title tops with a centered label and
 * inflateMenu fills with a GridLayout of cells. Each cell shows a menu item's title below its
 * icon. layout must be called before inflateMenu, because the column count is read while the grid
 * is built. A click passes an Item carrying the menu item's id, title and icon to the listener,
 * and the sheet stays open until dismiss.
 */
package com.garlalin.audioeditor.ui.dialog.bottomdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.garlalin.base.lib.utils.DensityUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A menu resource shown in a bottom sheet under a title, as a grid (layout GRID) or a list.
 */
public class BottomDialog {

    /**
     * Values for layout; any value other than GRID gives a single column.
     */
    public static final int LINEAR = 0;
    public static final int GRID = 1;
    private static final int COLUMNS = 4;

    private final Context mContext;
    private final BottomSheetDialog mDialog;
    private final LinearLayout mContent;
    private int mLayout = LINEAR;

    public BottomDialog(Context context) {
        mContext = context;
        mDialog = new BottomSheetDialog(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(context, 16);
        mContent.setPadding(padding, padding, padding, padding);
        mDialog.setContentView(mContent);
    }

    public BottomDialog title(String title) {
        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        // Inserting at index 0 keeps the title above the grid even when title is called after
        // inflateMenu.
        mContent.addView(titleView, 0);
        return this;
    }

    public BottomDialog layout(int layout) {
        mLayout = layout;
        return this;
    }

    /**
     * The list runs top to bottom in either orientation.
     */
    public BottomDialog orientation(int orientation) {
        return this;
    }

    @SuppressLint("RestrictedApi")
    public BottomDialog inflateMenu(int menuRes, OnItemClickListener listener) {
        // The MenuBuilder only serves to read the menu resource; its items are copied into Item
        // objects and cells.
        MenuBuilder menu = new MenuBuilder(mContext);
        new MenuInflater(mContext).inflate(menuRes, menu);
        GridLayout grid = new GridLayout(mContext);
        grid.setColumnCount(mLayout == GRID ? COLUMNS : 1);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            Item item = new Item(menuItem.getItemId(), menuItem.getTitle(), menuItem.getIcon());
            TextView view = new TextView(mContext);
            // Each cell takes its menu item's id, so a cell can be found by that id.
            view.setId(item.getId());
            view.setText(item.title);
            view.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dip2px(mContext, 8);
            view.setPadding(padding, padding, padding, padding);
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
            view.setOnClickListener(v -> listener.click(item));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 with column weight 1 splits each row evenly: in GRID each of the four cells
            // gets a quarter of the width.
            params.width = 0;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(view, params);
        }
        // Each call adds another grid below the earlier ones, so inflating twice shows both menus.
        mContent.addView(grid);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
