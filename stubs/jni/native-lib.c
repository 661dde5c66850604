/* Stand-in for the app's native library (native-lib): the real one is not part of this
 * project. It answers G.getMsgFromJni1() with a placeholder secret, which the backend stand-in
 * (stubs/backend) encrypts with too. */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_valtavo_myvpn_G_getMsgFromJni1(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "placeholder secret of the native-lib stand-in");
}
