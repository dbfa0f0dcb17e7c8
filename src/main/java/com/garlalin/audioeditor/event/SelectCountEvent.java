/*
 * Empty marker type with no fields or constructors of its own.
 */
package com.garlalin.audioeditor.event;

public class SelectCountEvent {
}
