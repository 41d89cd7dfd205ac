/*
 * Stand-in for the Titanium SDK's TiVerify (titanium.jar, which no registry serves): the SDK's
 * own one also decrypts; this one returns the range's bytes without their zero padding, as
 * stubs/PackAssets.java packs them.
 */
package org.appcelerator.titanium;

import java.util.Arrays;

public class TiVerify {
	public static byte[] filterDataInRange(byte[] data, int offset, int length) {
		int end = offset + length;
		while (end > offset && data[end - 1] == 0) {
			end--;
		}
		return Arrays.copyOfRange(data, offset, end);
	}
}
