package com.torririo.miq;

/**
 * The JNI bridge to the native game library (libgame), loaded by Immortal91.
 */
public class NativeJava {
	// Tells the native game that the platform login succeeded.
	public static native void nativeLogined();
}
