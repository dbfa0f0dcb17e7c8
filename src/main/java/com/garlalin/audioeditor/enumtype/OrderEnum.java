/*
 * Holds the two order type codes, VIP and voice-change card, and a source-retained @IntDef that
 * lets lint confine annotated ints to them.
 */
package com.garlalin.audioeditor.enumtype;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderEnum {


    /**
     * 订单类型
     */
    @FunctionType
    public static final int TYPE_ORDER_VIP = 0;//VIP订购
    public static final int TYPE_ORDER_TRANSFORM_CARD = 1;//变声卡






    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_ORDER_VIP, TYPE_ORDER_TRANSFORM_CARD})
    public @interface FunctionType {
    }

}
