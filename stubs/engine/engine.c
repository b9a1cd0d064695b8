/*
 * Stand-in for the game's native engine (a host that is not rebuilt here): only the native
 * callbacks that BillingNineGames and VservHelper declare. Each logs what it received through
 * android.util.Log under the tag "GameEngine".
 */
#include <jni.h>
#include <stdio.h>

static void engineLog(JNIEnv *env, const char *call, jstring arg) {
    char line[512];
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    snprintf(line, sizeof line, "%s(%s)", call, text ? text : "");
    if (text)
        (*env)->ReleaseStringUTFChars(env, arg, text);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "GameEngine"),
                                (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_elmerio_ninegames_BillingNineGames_onPurchaseSetup(JNIEnv *env, jobject self) {
    engineLog(env, "onPurchaseSetup", NULL);
}

JNIEXPORT void JNICALL Java_com_elmerio_ninegames_BillingNineGames_onPurchaseError(JNIEnv *env, jobject self, jstring msg) {
    engineLog(env, "onPurchaseError", msg);
}

JNIEXPORT void JNICALL Java_com_elmerio_ninegames_BillingNineGames_onPurchaseSuccess(JNIEnv *env, jobject self, jstring itemId) {
    engineLog(env, "onPurchaseSuccess", itemId);
}

JNIEXPORT void JNICALL Java_com_util_VservHelper_onDismissAd(JNIEnv *env, jobject self) {
    engineLog(env, "onDismissAd", NULL);
}

JNIEXPORT void JNICALL Java_com_util_VservHelper_onFailedAd(JNIEnv *env, jobject self) {
    engineLog(env, "onFailedAd", NULL);
}
