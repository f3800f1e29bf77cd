/* Stand-in for jPCT-AE's Loader: takes a model stream and gives one new Object3D for it. */
package com.threed.jpct;

import java.io.IOException;
import java.io.InputStream;

public class Loader {
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) throws IOException {
		obj.close();
		return new Object3D[] { new Object3D() };
	}
}
