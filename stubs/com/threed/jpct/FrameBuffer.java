/* Stand-in for jPCT-AE's FrameBuffer: keeps its size; there is no GPU here, so drawing does nothing. */
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width, height;

	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void clear() {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int width, int height, boolean transparent) {
	}

	public void blit(Texture src, int srcX, int srcY, int destX, int destY, int srcWidth, int srcHeight,
			int destWidth, int destHeight, int transValue, boolean additive, Object addColor) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
