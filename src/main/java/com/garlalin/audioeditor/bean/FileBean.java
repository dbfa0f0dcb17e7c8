/*
 * Plain holder for one file-list entry: name, path, size, modification time, File object, icon,
 * and flags for checked state, checkbox visibility and directory.
 */
package com.garlalin.audioeditor.bean;

import java.io.File;

public class FileBean {
    public String fileName; ///文件名字
    public String path;     ///文件路径
    public long size;       ///文件大小
    public int type;
    public long time;       ///文件修改时间
    public boolean isChecked = false;    ///是否选中
    public boolean showCheckbox = false; ///是否显示选择框
    public File file;
    public int icon;
    public boolean isDirectory = false;
    public int childCount = 0; ///子文件换个数
}
