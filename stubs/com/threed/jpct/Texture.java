/* Stand-in for jPCT-AE's Texture: takes the image it is given; nothing uploads it to a GPU here. */
package com.threed.jpct;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
	public Texture(InputStream is) {
		this(is, false);
	}

	public Texture(InputStream is, boolean useAlpha) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Texture(Drawable image, boolean useAlpha) {
	}
}
