/*
 * Stand-in for the maker's native library libkcmutil, which can't be had. It holds the one native
 * member that the program calls, com.alterel.util.NativeScanner.a(String, int, IProgressCtrl,
 * List, List): whether a folder is empty of files down to a given depth. The build compiles it
 * with gcc and packs it into the apk at lib/armeabi/, where NativeLibLoader finds it.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

#define NOT_FOUND 0
#define FOUND 1
#define STOPPED 2

static int is_stop(JNIEnv *env, jobject progress)
{
    if (progress == NULL)
        return 0;
    jclass cls = (*env)->GetObjectClass(env, progress);
    jmethodID isStop = (*env)->GetMethodID(env, cls, "isStop", "()Z");
    (*env)->DeleteLocalRef(env, cls);
    return isStop != NULL && (*env)->CallBooleanMethod(env, progress, isStop);
}

/* Looks for a file in dir and, while depth allows, in the folders below it. */
static int find_file(JNIEnv *env, const char *dir, int depth, jobject progress)
{
    DIR *d = opendir(dir);
    if (d == NULL)
        return NOT_FOUND;
    int result = NOT_FOUND;
    struct dirent *entry;
    while (result == NOT_FOUND && (entry = readdir(d)) != NULL) {
        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0)
            continue;
        if (is_stop(env, progress)) {
            result = STOPPED;
            break;
        }
        char path[4096];
        struct stat st;
        snprintf(path, sizeof(path), "%s/%s", dir, entry->d_name);
        if (lstat(path, &st) != 0)
            continue;
        if (S_ISDIR(st.st_mode)) {
            if (depth > 1)
                result = find_file(env, path, depth - 1, progress);
        } else {
            result = FOUND;
        }
    }
    closedir(d);
    return result;
}

/*
 * True when no file lies in the folder down to depth levels (the folder's own entries are level
 * 1), and when the scan was stopped before it found one; false once a file is found. The filter
 * and result lists are not used.
 */
JNIEXPORT jboolean JNICALL
Java_com_alterel_util_NativeScanner_a__Ljava_lang_String_2ILcom_alterel_util_IProgressCtrl_2Ljava_util_List_2Ljava_util_List_2(
    JNIEnv *env, jclass cls, jstring path, jint depth, jobject progress, jobject filter, jobject resultPaths)
{
    if (path == NULL) {
        jclass npe = (*env)->FindClass(env, "java/lang/NullPointerException");
        (*env)->ThrowNew(env, npe, "path");
        return JNI_FALSE;
    }
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    int result = find_file(env, dir, depth, progress);
    (*env)->ReleaseStringUTFChars(env, path, dir);
    return result == FOUND ? JNI_FALSE : JNI_TRUE;
}
