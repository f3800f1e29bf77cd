/* Stand-in for jPCT-AE's TextureManager: one shared table of textures by name. */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
	private static final TextureManager instance = new TextureManager();
	private final Map<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureManager getInstance() {
		return instance;
	}

	/**
	 * Adding a second texture under the same name silently replaces the first here, while jPCT-AE
	 * reports it as an error.
	 */
	public void addTexture(String name, Texture texture) {
		textures.put(name, texture);
	}

	public Texture getTexture(String name) {
		return textures.get(name);
	}

	public void removeAndUnload(String name, FrameBuffer fb) {
		textures.remove(name);
	}

	public void flush() {
		textures.clear();
	}
}
