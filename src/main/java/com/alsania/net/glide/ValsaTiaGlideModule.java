/*
 * Subclasses Glide's AppGlideModule without overriding anything, so every inherited default
 * applies unchanged.
 */
package com.alsania.net.glide;

import com.bumptech.glide.module.AppGlideModule;

public class ValsaTiaGlideModule extends AppGlideModule {
}
