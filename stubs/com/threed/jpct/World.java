/* Stand-in for jPCT-AE's World: holds the objects and finds them by name; rendering does nothing. */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final List<Object3D> objects = new ArrayList<Object3D>();
	private final Camera camera = new Camera();

	public void addObject(Object3D object) {
		objects.add(object);
	}

	public void removeObject(Object3D object) {
		objects.remove(object);
	}

	public Object3D getObjectByName(String name) {
		for (Object3D object : objects) {
			if (object.getName().equals(name))
				return object;
		}
		return null;
	}

	public Camera getCamera() {
		return camera;
	}

	public void setAmbientLight(int r, int g, int b) {
	}

	/**
	 * Does nothing here, while jPCT-AE builds every added object.
	 */
	public void buildAllObjects() {
	}

	public void renderScene(FrameBuffer fb) {
	}

	public void draw(FrameBuffer fb) {
	}
}
