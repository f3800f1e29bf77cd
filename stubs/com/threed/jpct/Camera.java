/* Stand-in for jPCT-AE's Camera: nothing is rendered here, so moving it changes nothing. */
package com.threed.jpct;

public class Camera {
	public void moveCamera(int mode, float speed) {
	}

	public void lookAt(SimpleVector target) {
	}

	public void rotateCameraZ(float angle) {
	}
}
