/*
 * Stand-in for the Cocos2d-x engine's native side (libcocos2dlua; the build packs it into
 * assets/libs.7z with empty stand-ins of libgnustl_shared and libmc5). It runs no game: it
 * exports every JNI function that AppActivity, BusinessUtils, DeviceUtils and DownloadUtils
 * declare native, plus the engine stand-in's own start and key event, answers from plain
 * settings and prints each callback it receives.
 *
 * Settings (Java system properties, read at each call): engine.appCode (default "game"),
 * engine.appVersion ("1.0.0"), engine.gameId (1001), engine.debug, engine.landscape and
 * engine.3d (0 or 1, default 0).
 * Each callback is printed on System.out as "[engine] name arguments" (an object as its fields)
 * and, when the system property engine.log names a file, also appended to that file.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define LINE 4096

static jstring property(JNIEnv *env, const char *key, const char *fallback) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key),
                                                    fallback ? (*env)->NewStringUTF(env, fallback) : NULL);
}

/* Copies a Java string into buf ("null" for null). */
static const char *text(JNIEnv *env, jstring value, char *buf, size_t size) {
    if (!value) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buf;
}

static int number(JNIEnv *env, const char *key, int fallback) {
    char buf[64];
    jstring value = property(env, key, NULL);
    return value ? atoi(text(env, value, buf, sizeof buf)) : fallback;
}

static void say(JNIEnv *env, const char *format, ...) {
    char line[LINE], path[1024];
    va_list args;
    va_start(args, format);
    int n = snprintf(line, sizeof line, "[engine] ");
    vsnprintf(line + n, sizeof line - n, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
                                               (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));

    jstring log = property(env, "engine.log", NULL);
    FILE *file = log ? fopen(text(env, log, path, sizeof path), "a") : NULL;
    if (file) {
        fprintf(file, "%s\n", line);
        fclose(file);
    }
}

/* The fields of an object the Java side hands over, as the engine reads them: {name=value, ...}. */
static const char *fields(JNIEnv *env, jobject object, char *buf, size_t size) {
    if (!object) {
        return text(env, NULL, buf, size);
    }
    jclass type = (*env)->GetObjectClass(env, object);
    jobjectArray all = (jobjectArray) (*env)->CallObjectMethod(env, type,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, type), "getDeclaredFields", "()[Ljava/lang/reflect/Field;"));
    jclass fieldClass = (*env)->FindClass(env, "java/lang/reflect/Field");
    jmethodID setAccessible = (*env)->GetMethodID(env, fieldClass, "setAccessible", "(Z)V");
    jmethodID getName = (*env)->GetMethodID(env, fieldClass, "getName", "()Ljava/lang/String;");
    jmethodID get = (*env)->GetMethodID(env, fieldClass, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
    size_t n = snprintf(buf, size, "{");
    int count = 0;
    for (jsize i = 0; i < (*env)->GetArrayLength(env, all) && n < size; i++) {
        jobject field = (*env)->GetObjectArrayElement(env, all, i);
        char name[256], value[1024];
        text(env, (jstring) (*env)->CallObjectMethod(env, field, getName), name, sizeof name);
        if (strncmp(name, "this$", 5) == 0 || strncmp(name, "val$", 4) == 0) {
            continue;
        }
        (*env)->CallVoidMethod(env, field, setAccessible, JNI_TRUE);
        jobject fieldValue = (*env)->CallObjectMethod(env, field, get, object);
        text(env, (jstring) (*env)->CallStaticObjectMethod(env, stringClass, valueOf, fieldValue), value, sizeof value);
        n += snprintf(buf + n, size - n, "%s%s=%s", count++ ? ", " : "", name, value);
    }
    if (n < size) {
        snprintf(buf + n, size - n, "}");
    }
    return buf;
}

/* The engine stand-in's own: the start (once the GL view has its size) and the keys. */
JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeInit(JNIEnv *env, jclass cls, jint width, jint height) {
    say(env, "started %dx%d", width, height);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxGLSurfaceView_nativeKeyEvent(JNIEnv *env, jclass cls, jint key,
                                                                                   jboolean pressed) {
    say(env, "nativeKeyEvent key=%d pressed=%d", key, pressed);
}

/* com.uc108.mobile.runtime.AppActivity */
JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_initLaunchParams(JNIEnv *env, jobject self, jstring params) {
    char buf[LINE];
    say(env, "initLaunchParams %s", text(env, params, buf, sizeof buf));
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return number(env, "engine.debug", 0) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return number(env, "engine.landscape", 0) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeIs3DGame(JNIEnv *env, jclass cls) {
    return number(env, "engine.3d", 0) != 0;
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeReleaseAppDelegate(JNIEnv *env, jclass cls) {
    say(env, "nativeReleaseAppDelegate");
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_runtime_AppActivity_nativeRuntimeEnd(JNIEnv *env, jclass cls) {
    say(env, "nativeRuntimeEnd");
}

/* com.uc108.mobile.library.mcagent.BusinessUtils */
JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetAppCode(JNIEnv *env, jclass cls) {
    return property(env, "engine.appCode", "game");
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetAppVersion(JNIEnv *env, jclass cls) {
    return property(env, "engine.appVersion", "1.0.0");
}

JNIEXPORT jint JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeGetGameID(JNIEnv *env, jclass cls) {
    return number(env, "engine.gameId", 1001);
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_BusinessUtils_nativeOnMLinkNotify(JNIEnv *env, jclass cls,
        jint type, jstring object, jstring deepLink) {
    char a[LINE], b[LINE];
    say(env, "nativeOnMLinkNotify type=%d obj=%s deepLink=%s", type, text(env, object, a, sizeof a),
        text(env, deepLink, b, sizeof b));
}

/* com.uc108.mobile.library.mcagent.DeviceUtils */
JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnRequestExternalStoragePermission(
        JNIEnv *env, jclass cls) {
    say(env, "nativeOnRequestExternalStoragePermission");
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnFinishVoicePlaying(JNIEnv *env, jclass cls,
        jint handler, jstring event) {
    char buf[LINE];
    say(env, "nativeOnFinishVoicePlaying handler=%d event=%s", handler, text(env, event, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnGameBatteryInfoChanged(JNIEnv *env,
        jclass cls, jobject info) {
    char buf[LINE];
    say(env, "nativeOnGameBatteryInfoChanged %s", fields(env, info, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnGameWifiInfoChanged(JNIEnv *env,
        jclass cls, jobject info) {
    char buf[LINE];
    say(env, "nativeOnGameWifiInfoChanged %s", fields(env, info, buf, sizeof buf));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnGameNetworkInfoChanged(JNIEnv *env,
        jclass cls) {
    say(env, "nativeOnGameNetworkInfoChanged");
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DeviceUtils_nativeOnPingResult(JNIEnv *env, jclass cls,
        jint handler, jstring ip, jfloat delay, jfloat loss, jstring msg) {
    char a[256], b[LINE];
    say(env, "nativeOnPingResult handler=%d ip=%s delay=%g loss=%g msg=%s", handler, text(env, ip, a, sizeof a),
        delay, loss, text(env, msg, b, sizeof b));
}

/* com.uc108.mobile.library.mcagent.DownloadUtils */
JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DownloadUtils_nativeOnSuccess(JNIEnv *env, jclass cls,
        jstring id, jstring url, jstring location) {
    char a[256], b[LINE], c[LINE];
    say(env, "nativeOnSuccess id=%s url=%s location=%s", text(env, id, a, sizeof a), text(env, url, b, sizeof b),
        text(env, location, c, sizeof c));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DownloadUtils_nativeOnError(JNIEnv *env, jclass cls,
        jstring id, jstring url, jint code, jstring msg) {
    char a[256], b[LINE], c[LINE];
    say(env, "nativeOnError id=%s url=%s code=%d msg=%s", text(env, id, a, sizeof a), text(env, url, b, sizeof b), code,
        text(env, msg, c, sizeof c));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DownloadUtils_nativeOnProgress(JNIEnv *env, jclass cls,
        jstring id, jstring url, jlong total, jlong downloaded) {
    char a[256], b[LINE];
    say(env, "nativeOnProgress id=%s url=%s total=%lld downloaded=%lld", text(env, id, a, sizeof a),
        text(env, url, b, sizeof b), (long long) total, (long long) downloaded);
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DownloadUtils_nativeOnDownloading(JNIEnv *env, jclass cls,
        jint handler, jstring action, jobject info) {
    char a[256], b[LINE];
    say(env, "nativeOnDownloading handler=%d action=%s info=%s", handler, text(env, action, a, sizeof a),
        fields(env, info, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_uc108_mobile_library_mcagent_DownloadUtils_nativeOnContentSize(JNIEnv *env, jclass cls,
        jint handler, jint code, jint size) {
    say(env, "nativeOnContentSize handler=%d code=%d size=%d", handler, code, size);
}
