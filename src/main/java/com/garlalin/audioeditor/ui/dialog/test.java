/*
 * Declares an empty public class with no fields or methods.
 */
package com.garlalin.audioeditor.ui.dialog;

public class test {}
