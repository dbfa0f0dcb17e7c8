/* Stand-in for ImmersionBar's BarHide. */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_SHOW_BAR, FLAG_HIDE_BAR
}
