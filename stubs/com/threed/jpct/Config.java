/* Stand-in for jPCT-AE's Config: the one setting the game writes. */
package com.threed.jpct;

public class Config {
	public static int maxTextures = 64;
}
