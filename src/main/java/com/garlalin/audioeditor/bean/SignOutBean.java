/*
 * Carries a single signOut flag that is set at construction.
 */
package com.garlalin.audioeditor.bean;

public class SignOutBean {

    public boolean signOut;

    public SignOutBean(boolean out) {
        signOut = out;
    }
}
