/*
 * Stand-in for the comment SDK's native library, which holds the AES key and IV of the APK
 * comment (NativeData). The real ones are not in this tree: this stand-in supplies a key and an
 * IV of its own, so comments it writes read back, and comments the real packaging tool wrote
 * don't.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_commentsdk_NativeData_getPassword(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in-key-16b");
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_commentsdk_NativeData_getIV(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in-iv-16by");
}
