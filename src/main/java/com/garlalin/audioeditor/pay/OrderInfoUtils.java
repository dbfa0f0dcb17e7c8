/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlalin.audioeditor.pay;

public class OrderInfoUtils {

}
