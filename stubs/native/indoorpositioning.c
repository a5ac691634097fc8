/*
 * Stand-in for libindoorpositioning.so, the native indoor positioning engine (coded light,
 * Bluetooth and GPS fusion on the device), which no registry serves: a plain stand-in that lets
 * the Java side run. It implements the native methods of IndoorPositioning and IPLocation that the
 * app calls. Starting asks IPPlatform.isDeviceSupported() and then runs the project's own
 * IPLocation; every fix IPLocation hands over goes back unchanged through didUpdateLocationSignal,
 * and location errors through didFailWithErrorSignal. No fusion, camera or Bluetooth work is done.
 * Built by build/prepare.sh with gcc and the JDK's JNI headers.
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>
#include <pthread.h>

/* IndoorPositioning.Listener.Error codes */
#define ERROR_DEVICE_NOT_SUPPORTED 0
#define ERROR_LOCATION_ACCESS 2
#define ERROR_LOCATION_TIMEOUT 3
#define ERROR_LOCATION_DISABLED 4
#define ERROR_ALREADY_RUNNING 5
#define ERROR_ALREADY_STOPPED 6
#define ERROR_CANNOT_SET_PROPERTY_WHILE_RUNNING 7

/* IPLocation.getStatus() values */
#define STATUS_NO_ACCESS 1
#define STATUS_DISABLED 3

/* ExpectedAccuracyLevel codes */
#define ACCURACY_LOW 1
#define ACCURACY_MEDIUM 2
#define ACCURACY_HIGH 3

typedef struct {
    jobject positioning; /* global ref to the IndoorPositioning */
    jobject location;    /* global ref to the IPLocation, made on the first start */
    pthread_mutex_t lock;
    int running;
    int registered;
    int mode;
    int orientation;
    jbyte *configuration;
    jsize configuration_length;
} engine;

static engine *from_cookie(jlong cookie) {
    return (engine *) (intptr_t) cookie;
}

static void fail(JNIEnv *env, engine *e, int error) {
    jclass cls = (*env)->GetObjectClass(env, e->positioning);
    jmethodID signal = (*env)->GetMethodID(env, cls, "didFailWithErrorSignal", "(I)V");
    (*env)->CallVoidMethod(env, e->positioning, signal, error);
}

static void call_location(JNIEnv *env, engine *e, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, e->location);
    (*env)->CallVoidMethod(env, e->location, (*env)->GetMethodID(env, cls, name, "()V"));
}

JNIEXPORT jlong JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_init(JNIEnv *env, jobject thiz, jobject instance, jobject buffer) {
    engine *e = calloc(1, sizeof(engine));
    e->positioning = (*env)->NewGlobalRef(env, instance);
    pthread_mutex_init(&e->lock, NULL);
    return (jlong) (intptr_t) e;
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_deinit(JNIEnv *env, jobject thiz, jlong cookie, jobject instance) {
    engine *e = from_cookie(cookie);
    if (e->location != NULL) {
        /* joins IPLocation's worker, so no fix arrives after the engine is freed */
        call_location(env, e, "deinit");
        (*env)->DeleteGlobalRef(env, e->location);
    }
    (*env)->DeleteGlobalRef(env, e->positioning);
    pthread_mutex_destroy(&e->lock);
    free(e->configuration);
    free(e);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_startPositioning(JNIEnv *env, jobject thiz, jlong cookie) {
    engine *e = from_cookie(cookie);
    if (e->running) {
        fail(env, e, ERROR_ALREADY_RUNNING);
        return -1;
    }
    jclass platform = (*env)->FindClass(env, "com/philips/indoorpositioning/library/IPPlatform");
    jmethodID supported = (*env)->GetStaticMethodID(env, platform, "isDeviceSupported", "()I");
    if ((*env)->CallStaticIntMethod(env, platform, supported) == 0) {
        fail(env, e, ERROR_DEVICE_NOT_SUPPORTED);
        return -1;
    }
    if (e->location == NULL) {
        jclass cls = (*env)->FindClass(env, "com/philips/indoorpositioning/library/IPLocation");
        jobject location = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(J)V"), cookie);
        e->location = (*env)->NewGlobalRef(env, location);
    }
    pthread_mutex_lock(&e->lock);
    e->running = 1;
    pthread_mutex_unlock(&e->lock);
    call_location(env, e, "start");
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_stopPositioning(JNIEnv *env, jobject thiz, jlong cookie) {
    engine *e = from_cookie(cookie);
    if (!e->running) {
        fail(env, e, ERROR_ALREADY_STOPPED);
        return -1;
    }
    pthread_mutex_lock(&e->lock);
    e->running = 0;
    pthread_mutex_unlock(&e->lock);
    call_location(env, e, "stop");
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_isRunning(JNIEnv *env, jobject thiz, jlong cookie) {
    return from_cookie(cookie)->running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_setMode(JNIEnv *env, jobject thiz, jlong cookie, jint mode) {
    from_cookie(cookie)->mode = mode;
}

JNIEXPORT void JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_setHeadingOrientation(JNIEnv *env, jobject thiz, jlong cookie, jint orientation) {
    from_cookie(cookie)->orientation = orientation;
}

JNIEXPORT void JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_setConfigurationInternal(JNIEnv *env, jobject thiz, jlong cookie, jbyteArray configuration) {
    engine *e = from_cookie(cookie);
    if (e->running) {
        fail(env, e, ERROR_CANNOT_SET_PROPERTY_WHILE_RUNNING);
        return;
    }
    jsize length = (*env)->GetArrayLength(env, configuration);
    free(e->configuration);
    e->configuration = malloc(length > 0 ? length : 1);
    e->configuration_length = length;
    (*env)->GetByteArrayRegion(env, configuration, 0, length, e->configuration);
}

JNIEXPORT void JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_register(JNIEnv *env, jobject thiz, jlong cookie) {
    from_cookie(cookie)->registered = 1;
}

JNIEXPORT void JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_unregister(JNIEnv *env, jobject thiz, jlong cookie) {
    from_cookie(cookie)->registered = 0;
}

JNIEXPORT jstring JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_getVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "1.0.0-stand-in");
}

JNIEXPORT jstring JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_getBuildDate(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_getVersionMajor(JNIEnv *env, jobject thiz) {
    return 1;
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_getVersionMinor(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IndoorPositioning_getVersionFix(JNIEnv *env, jobject thiz) {
    return 0;
}

/* Called on IPLocation's worker thread for every fix while positioning runs. */
JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IPLocation_receivedLocation(JNIEnv *env, jobject thiz, jlong cookie, jlong timestamp,
                                                                        jdouble lon, jdouble lat, jdouble alt, jfloat accuracy) {
    engine *e = from_cookie(cookie);
    pthread_mutex_lock(&e->lock);
    int running = e->running && e->registered;
    pthread_mutex_unlock(&e->lock);
    if (!running) {
        return -1;
    }
    int level = accuracy <= 5.0f ? ACCURACY_HIGH : (accuracy <= 20.0f ? ACCURACY_MEDIUM : ACCURACY_LOW);
    jclass cls = (*env)->GetObjectClass(env, e->positioning);
    jmethodID signal = (*env)->GetMethodID(env, cls, "didUpdateLocationSignal", "(DDDFFIII)V");
    /* GPS gives no floor: floorLevelValid is 0 */
    (*env)->CallVoidMethod(env, e->positioning, signal, lat, lon, alt, accuracy, accuracy, 0, 0, level);
    return 0;
}

/* Called on IPLocation's worker thread when no fix arrived in time. */
JNIEXPORT jint JNICALL
Java_com_philips_indoorpositioning_library_IPLocation_locationError(JNIEnv *env, jobject thiz, jlong cookie, jint code) {
    engine *e = from_cookie(cookie);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jint status = (*env)->CallIntMethod(env, thiz, (*env)->GetMethodID(env, cls, "getStatus", "()I"));
    int error = status == STATUS_NO_ACCESS ? ERROR_LOCATION_ACCESS
              : (status == STATUS_DISABLED ? ERROR_LOCATION_DISABLED : ERROR_LOCATION_TIMEOUT);
    fail(env, e, error);
    return 0;
}
