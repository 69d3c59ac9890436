/*
 * Live wallpaper service that answers each engine request with a new WallpaperEngine tied to it.
 */
package com.talbevo.x_myname_free;

import android.service.wallpaper.WallpaperService;

import app.glitter.WallpaperEngine;

public class GLWallpaperService extends WallpaperService {

	@Override
	public final Engine onCreateEngine() {
		return (new WallpaperEngine(this));
	}

}
