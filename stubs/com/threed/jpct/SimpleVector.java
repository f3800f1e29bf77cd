/* Stand-in for jPCT-AE's SimpleVector (the 3D engine is served by no registry): a plain x, y, z. */
package com.threed.jpct;

public class SimpleVector {
	public float x, y, z;

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
