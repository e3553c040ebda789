/*
 * Stand-in for libxisinterface, the native XIS engine, which is not part of this project.
 * It is no engine: it implements only the natives that the Java layer calls, reports each call
 * through XISLog.write as "[XIS] ...", and at start registers key and pen callbacks through
 * CXISIOService as the engine does, so that input reaches it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define KEY_CALLBACK 1
#define PEN_CALLBACK 2

static void xis_log(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "com/lorrelio/android/log/XISLog");
    jmethodID write = (*env)->GetStaticMethodID(env, log, "write", "(Ljava/lang/String;)V");
    jstring str = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, log, write, str);
    (*env)->DeleteLocalRef(env, str);
    (*env)->DeleteLocalRef(env, log);
}

static void register_callback(JNIEnv *env, const char *method, jlong callback)
{
    jclass io = (*env)->FindClass(env, "com/lorrelio/android/jinterface/CXISIOService");
    jobject service = (*env)->NewObject(env, io, (*env)->GetMethodID(env, io, "<init>", "()V"));
    (*env)->CallVoidMethod(env, service, (*env)->GetMethodID(env, io, method, "(J)V"), callback);
    (*env)->DeleteLocalRef(env, service);
    (*env)->DeleteLocalRef(env, io);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_ndk_NativeAPI_startXISApp(JNIEnv *env, jclass cls)
{
    register_callback(env, "registerKeyCallback", KEY_CALLBACK);
    register_callback(env, "registerPenCallback", PEN_CALLBACK);
    xis_log(env, "[XIS] startXISApp");
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_ndk_NativeAPI_startTestApp(JNIEnv *env, jclass cls)
{
    xis_log(env, "[XIS] startTestApp");
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_ndk_NativeAPI_clearAllCache(JNIEnv *env, jclass cls)
{
    xis_log(env, "[XIS] clearAllCache");
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_ndk_NativeAPI_testDrawFPS(JNIEnv *env, jclass cls, jint cmd)
{
    char text[64];
    snprintf(text, sizeof text, "[XIS] testDrawFPS %d", (int) cmd);
    xis_log(env, text);
}

JNIEXPORT void JNICALL Java_com_lorrelio_android_ndk_NativeAPI_log(JNIEnv *env, jclass cls, jstring text)
{
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    printf("%s\n", chars);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

/* Reports the callback value and every set slot of the params, in slot order. */
JNIEXPORT jobject JNICALL Java_com_lorrelio_android_ndk_NativeAPI_invokeCallback(JNIEnv *env, jclass cls,
        jlong callback, jobject params)
{
    char text[1024];
    int len = snprintf(text, sizeof text, "[XIS] callback %lld:", (long long) callback);
    if (params != NULL) {
        jclass paramsClass = (*env)->FindClass(env, "com/lorrelio/android/platform/XISParams");
        jfieldID slotsField = (*env)->GetFieldID(env, paramsClass, "params", "[Ljava/lang/Object;");
        jobjectArray slots = (jobjectArray) (*env)->GetObjectField(env, params, slotsField);
        jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
        jmethodID toString = (*env)->GetMethodID(env, objectClass, "toString", "()Ljava/lang/String;");
        jsize count = (*env)->GetArrayLength(env, slots);
        for (jsize i = 0; i < count; i++) {
            jobject slot = (*env)->GetObjectArrayElement(env, slots, i);
            if (slot == NULL) {
                continue;
            }
            jstring str = (jstring) (*env)->CallObjectMethod(env, slot, toString);
            const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
            if (len < (int) sizeof text) {
                len += snprintf(text + len, sizeof text - len, " %s", chars);
            }
            (*env)->ReleaseStringUTFChars(env, str, chars);
            (*env)->DeleteLocalRef(env, str);
            (*env)->DeleteLocalRef(env, slot);
        }
    }
    xis_log(env, text);
    return NULL;
}
