/*
 * Subclasses AndroidX FileProvider without overrides, so it serves content URIs exactly as
 * inherited.
 */
package com.alsania.provider;

import androidx.core.content.FileProvider;

public class ValsatiaFileProvider extends FileProvider {
}
