/*
 * Inherits all FileProvider behavior unchanged under its own class name.
 */
package com.garlalin.audioeditor.provider;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {

}
