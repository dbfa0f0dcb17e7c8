/*
 * Carries one flag, whether the payment succeeded, to whoever listens for it.
 */
package com.garlalin.base.lib.event;

/**
 * Posted by the pay result screen when a payment ended.
 */
public class PayResultEvent {

    public boolean isSuccess;

    public PayResultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
