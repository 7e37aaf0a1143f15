#define _GNU_SOURCE
/*
 * Stand-in for the integrity library's native core (libmobileprotect), which can't be had here.
 * Each check runs for real on this machine's files: the root managers' package folders,
 * /proc/self/maps, /proc/self/task and the calling thread's Java stack.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

static jboolean shouldBlockThreats = JNI_FALSE;

/* An app is installed when its data folder exists. */
static jboolean hasPackage(const char *package) {
    char path[256];
    snprintf(path, sizeof path, "/data/data/%s", package);
    return access(path, F_OK) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_brisario_mobileprotect_statuschecks_IntegrityChecks_nativeHasMagiskApp(JNIEnv *env, jobject self) {
    return hasPackage("com.topjohnwu.magisk");
}

JNIEXPORT jboolean JNICALL
Java_com_brisario_mobileprotect_statuschecks_IntegrityChecks_nativeHasKSUApp(JNIEnv *env, jobject self) {
    return hasPackage("me.weishu.kernelsu");
}

JNIEXPORT jboolean JNICALL
Java_com_brisario_mobileprotect_statuschecks_IntegrityChecks_nativeHasAPatchApp(JNIEnv *env, jobject self) {
    return hasPackage("me.bmax.apatch");
}

JNIEXPORT void JNICALL
Java_com_brisario_mobileprotect_protection_DynamicObfuscation_nativeInitialize(JNIEnv *env, jobject self, jboolean shouldBlock) {
    shouldBlockThreats = shouldBlock;
}

/* Instrumentation toolkits that inject themselves into a process. */
static const char *const MARKERS[] = {"frida", "gum-js-loop", "xposed", "substrate", NULL};

static jboolean hasMarker(const char *text) {
    for (int i = 0; MARKERS[i] != NULL; i++) {
        if (strcasestr(text, MARKERS[i]) != NULL) return JNI_TRUE;
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_nativelib_NativeLib_findTamperingInProcessMaps(JNIEnv *env, jobject self) {
    FILE *maps = fopen("/proc/self/maps", "r");
    if (maps == NULL) return JNI_FALSE;
    char line[1024];
    jboolean found = JNI_FALSE;
    while (!found && fgets(line, sizeof line, maps) != NULL) found = hasMarker(line);
    fclose(maps);
    return found;
}

/* Thread names of the process, as /proc/self/task/<tid>/comm gives them. */
JNIEXPORT jboolean JNICALL
Java_nativelib_NativeLib_findTamperingInProcessTasks(JNIEnv *env, jobject self) {
    DIR *tasks = opendir("/proc/self/task");
    if (tasks == NULL) return JNI_FALSE;
    struct dirent *task;
    jboolean found = JNI_FALSE;
    while (!found && (task = readdir(tasks)) != NULL) {
        if (task->d_name[0] == '.') continue;
        char path[300], name[64] = "";
        snprintf(path, sizeof path, "/proc/self/task/%s/comm", task->d_name);
        FILE *comm = fopen(path, "r");
        if (comm == NULL) continue;
        if (fgets(name, sizeof name, comm) != NULL) found = hasMarker(name);
        fclose(comm);
    }
    closedir(tasks);
    return found;
}

/* Looks for a hooking framework's classes on the calling thread's Java stack. */
JNIEXPORT jboolean JNICALL
Java_nativelib_NativeLib_isXposedInStack(JNIEnv *env, jobject self) {
    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
            (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
    jobjectArray stack = (*env)->CallObjectMethod(env, thread,
            (*env)->GetMethodID(env, threadClass, "getStackTrace", "()[Ljava/lang/StackTraceElement;"));
    jmethodID getClassName = (*env)->GetMethodID(env,
            (*env)->FindClass(env, "java/lang/StackTraceElement"), "getClassName", "()Ljava/lang/String;");
    jboolean found = JNI_FALSE;
    jsize count = (*env)->GetArrayLength(env, stack);
    for (jsize i = 0; i < count && !found; i++) {
        jobject element = (*env)->GetObjectArrayElement(env, stack, i);
        jstring className = (*env)->CallObjectMethod(env, element, getClassName);
        const char *name = (*env)->GetStringUTFChars(env, className, NULL);
        found = strstr(name, "de.robv.android.xposed") != NULL ? JNI_TRUE : JNI_FALSE;
        (*env)->ReleaseStringUTFChars(env, className, name);
        (*env)->DeleteLocalRef(env, className);
        (*env)->DeleteLocalRef(env, element);
    }
    return found;
}
