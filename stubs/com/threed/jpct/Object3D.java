/* Stand-in for jPCT-AE's Object3D: a name and a translation; textures, rotations and
 * transparency only matter to a renderer, which is not rebuilt here. */
package com.threed.jpct;

public class Object3D {
	private static int created;
	private String name = "object" + (++created);
	private float x, y, z;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTexture(String texture) {
	}

	public void translate(float x, float y, float z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public void translate(SimpleVector v) {
		translate(v.x, v.y, v.z);
	}

	public SimpleVector getTranslation() {
		return new SimpleVector(x, y, z);
	}

	public void clearTranslation() {
		x = y = z = 0;
	}

	public Object3D cloneObject() {
		Object3D clone = new Object3D();
		clone.translate(x, y, z);
		return clone;
	}

	public void setTransparency(int transparency) {
	}

	public void rotateX(float angle) {
	}

	public void rotateY(float angle) {
	}

	public void rotateZ(float angle) {
	}

	public void clearRotation() {
	}
}
