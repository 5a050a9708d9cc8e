/* Stand-in for the game's native library (libgame): no engine and no game, only the JNI calls
 * that the Java side makes. It writes to stderr alone: stdout is the test runner's channel. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_torririo_miq_NativeJava_nativeLogined(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "libgame: logged in\n");
}
