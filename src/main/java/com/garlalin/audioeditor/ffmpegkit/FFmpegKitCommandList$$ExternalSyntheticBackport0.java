/*
 * Declares an empty final class with no fields or methods.
 */
package com.garlalin.audioeditor.ffmpegkit;

public final class FFmpegKitCommandList$$ExternalSyntheticBackport0 {
}
