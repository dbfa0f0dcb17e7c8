/*
 * Holds the total and free byte counts of one storage card and its type constant, and works out
 * the used space from them. The format methods pass the raw byte counts to
 * Formatter.formatFileSize, which uses the given Context for the unit text.
 */
package com.garlalin.base.lib.bean;

import android.content.Context;
import android.text.format.Formatter;

/**
 * description: SD 卡信息
 */

public class SDCardInfo {

    /**
     * 内置SDCARD
     */
    public static final int SDCADE_TYPE_INTERNAL = 10;

    /**
     * 外接SDCARD
     */
    public static final int SDCADE_TYPE_OUTSIDE = 11;

    /**
     * 可用的空间大小
     */
    public long availableSize;


    /**
     * 总容量
     */
    public long totalSize;

    /**
     * 类型 {@link #SDCADE_TYPE_INTERNAL} 或 {@link #SDCADE_TYPE_OUTSIDE}
     */
    public int type;

    public SDCardInfo() {
    }

    /**
     * Takes type first and available size last, the reverse of the field order, so check the order
     * of the arguments.
     */
    public SDCardInfo(int type, long totalSize, long availableSize) {
        this.type = type;
        this.totalSize = totalSize;
        this.availableSize = availableSize;
    }

    /**
     * 已使用的空间大小
     */
    public long getUseSize() {
        // For example, 64,000,000,000 total minus 20,000,000,000 available gives 44,000,000,000;
        // the result goes negative if availableSize is larger than totalSize.
        return totalSize - availableSize;
    }

    public String formatTotal(Context context) {
        return Formatter.formatFileSize(context, totalSize);
    }

    public String formatAvailable(Context context) {
        return Formatter.formatFileSize(context, availableSize);
    }

    public String formatUse(Context context) {
        // Formats the derived used size, so it follows the same subtraction rules as getUseSize.
        return Formatter.formatFileSize(context, getUseSize());
    }

}
