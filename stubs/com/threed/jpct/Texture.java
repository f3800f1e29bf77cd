/* Stand-in for jPCT-AE's Texture: decodes the image it is given and keeps it; nothing uploads it. */
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
	private final Bitmap bitmap;

	public Texture(InputStream is) {
		this(is, false);
	}

	public Texture(InputStream is, boolean useAlpha) {
		bitmap = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Texture(Drawable image, boolean useAlpha) {
		bitmap = ((BitmapDrawable) image).getBitmap();
	}
}
