/*
 * Has no fields; its type alone is the signal it sends.
 */
package com.garlalin.audioeditor.event;

public class FinishActivityEvent {
}
