/*
 * ArrayList of command tokens with a chaining append. build and toString join the tokens with
 * single spaces and add no quotes, so a token containing spaces must carry its own quotes.
 */
package com.garlalin.audioeditor.ffmpegkit;

import java.util.ArrayList;

public class FFmpegKitCommandList extends ArrayList<String> {

    public void clearCommands() {
        clear();
    }

    public FFmpegKitCommandList append(String command) {
        add(command);
        return this;
    }

    public String build() {
        return String.join(" ", this);
    }

    @Override
    public String toString() {
        return String.join(" ", this);
    }
}
