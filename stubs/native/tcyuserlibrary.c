/*
 * Stand-in for libtcyuserlibrary, the remembered-users store that UserUtils loads: a small working
 * replacement for its five natives. It keeps the users, the latest one last, in the file
 * UserUtils.getCommonUslPath() names, one user a line: type, user id, remember flag, then name,
 * phone number and password, each written as "x" followed by what encryptString gives for it
 * (the hex of its UTF-8 bytes).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_USERS 64
#define FIELD 1024

typedef struct {
    int type, id, remember;
    char name[FIELD], phone[FIELD], password[FIELD];
} User;

static User users[MAX_USERS + 1];

static void to_hex(JNIEnv *env, jstring value, char *out) {
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    out[0] = 'x';
    out[1] = 0;
    for (size_t i = 0; text && text[i] && 2 * i + 3 < FIELD; i++) {
        sprintf(out + 1 + 2 * i, "%02x", (unsigned char) text[i]);
    }
    if (text) {
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
}

static jstring from_hex(JNIEnv *env, const char *hex) {
    char text[FIELD / 2];
    size_t n = 0;
    for (hex++; hex[0] && hex[1]; hex += 2) {
        unsigned int c;
        sscanf(hex, "%2x", &c);
        text[n++] = (char) c;
    }
    text[n] = 0;
    return (*env)->NewStringUTF(env, text);
}

static int store_path(JNIEnv *env, jclass cls, char *path, size_t size) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "getCommonUslPath", "()Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, cls, method);
    if ((*env)->ExceptionCheck(env) || !value) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(path, size, "%s", text);
    (*env)->ReleaseStringUTFChars(env, value, text);
    return 1;
}

static int load(JNIEnv *env, jclass cls) {
    char path[4096];
    int n = 0;
    FILE *file = store_path(env, cls, path, sizeof path) ? fopen(path, "r") : NULL;
    if (!file) {
        return 0;
    }
    while (n < MAX_USERS && fscanf(file, "%d %d %d %1023s %1023s %1023s", &users[n].type, &users[n].id,
                                   &users[n].remember, users[n].name, users[n].phone, users[n].password) == 6) {
        n++;
    }
    fclose(file);
    return n;
}

static void save(JNIEnv *env, jclass cls, int n) {
    char path[4096];
    FILE *file = store_path(env, cls, path, sizeof path) ? fopen(path, "w") : NULL;
    if (!file) {
        return;
    }
    for (int i = 0; i < n; i++) {
        fprintf(file, "%d %d %d %s %s %s\n", users[i].type, users[i].id, users[i].remember, users[i].name,
                users[i].phone, users[i].password);
    }
    fclose(file);
}

static int drop(int n, int i) {
    memmove(&users[i], &users[i + 1], (n - i - 1) * sizeof(User));
    return n - 1;
}

static jobject to_java(JNIEnv *env, const User *user) {
    jclass cls = (*env)->FindClass(env, "com/uc108/mobile/tcy/userlibrary/UserInfo");
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "name", "Ljava/lang/String;"), from_hex(env, user->name));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "phoneNum", "Ljava/lang/String;"), from_hex(env, user->phone));
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, cls, "password", "Ljava/lang/String;"), from_hex(env, user->password));
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "userId", "I"), user->id);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "type", "I"), user->type);
    (*env)->SetBooleanField(env, info, (*env)->GetFieldID(env, cls, "remember", "Z"), (jboolean) user->remember);
    return info;
}

JNIEXPORT jstring JNICALL Java_com_uc108_mobile_tcy_userlibrary_UserUtils_encryptString(JNIEnv *env, jclass cls, jstring value) {
    char hex[FIELD];
    to_hex(env, value, hex);
    return (*env)->NewStringUTF(env, hex + 1);
}

JNIEXPORT jobject JNICALL Java_com_uc108_mobile_tcy_userlibrary_UserUtils_getUserInfoList(JNIEnv *env, jclass cls) {
    int n = load(env, cls);
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    for (int i = 0; i < n; i++) {
        (*env)->CallBooleanMethod(env, list, add, to_java(env, &users[i]));
    }
    return list;
}

/* A user is saved once: an earlier entry with the same id, or the same name, is replaced. */
JNIEXPORT void JNICALL Java_com_uc108_mobile_tcy_userlibrary_UserUtils_setUserNameAndPassword(JNIEnv *env, jclass cls,
        jstring name, jstring password, jint userId, jboolean remember, jstring phoneNum, jint type) {
    User user = {type, userId, remember ? 1 : 0};
    to_hex(env, name, user.name);
    to_hex(env, phoneNum, user.phone);
    to_hex(env, password, user.password);
    int n = load(env, cls);
    for (int i = n - 1; i >= 0; i--) {
        if (users[i].id == user.id || (strcmp(user.name, "x") != 0 && strcmp(users[i].name, user.name) == 0)) {
            n = drop(n, i);
        }
    }
    if (n == MAX_USERS) {
        n = drop(n, 0);
    }
    users[n++] = user;
    save(env, cls, n);
}

/* Users without a name (guests) are not deleted by name. */
JNIEXPORT void JNICALL Java_com_uc108_mobile_tcy_userlibrary_UserUtils_deleteUser(JNIEnv *env, jclass cls, jstring name) {
    char hex[FIELD];
    to_hex(env, name, hex);
    if (strcmp(hex, "x") == 0) {
        return;
    }
    int n = load(env, cls);
    for (int i = n - 1; i >= 0; i--) {
        if (strcmp(users[i].name, hex) == 0) {
            n = drop(n, i);
        }
    }
    save(env, cls, n);
}

JNIEXPORT jobject JNICALL Java_com_uc108_mobile_tcy_userlibrary_UserUtils_getLastUserInfo(JNIEnv *env, jclass cls) {
    int n = load(env, cls);
    return n == 0 ? NULL : to_java(env, &users[n - 1]);
}
