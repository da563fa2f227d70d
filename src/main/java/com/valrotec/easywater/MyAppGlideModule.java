/*
 * Empty AppGlideModule subclass, so Glide keeps its default configuration.
 */
package com.valrotec.easywater;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule{}
