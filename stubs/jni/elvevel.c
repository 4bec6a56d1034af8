/*
 * Stand-in for libelvevel, the game's native code (cocos2d-x engine and game), which is not rebuilt.
 * It implements JniCallBack's native methods: each logs one line through android.util.Log, tag "elvevel",
 * naming the call and the values it got, so a run shows what the game received.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "elvevel"), (*env)->NewStringUTF(env, line));
}

static const char *chars(JNIEnv *env, jstring text) {
	return text ? (*env)->GetStringUTFChars(env, text, NULL) : "null";
}

static void release(JNIEnv *env, jstring text, const char *utf) {
	if (text) (*env)->ReleaseStringUTFChars(env, text, utf);
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_JniCallBack_nativeLoginSuccess(JNIEnv *env, jclass cls,
		jstring uid, jstring name, jstring state) {
	char line[1024];
	const char *u = chars(env, uid), *n = chars(env, name), *s = chars(env, state);
	snprintf(line, sizeof line, "loginSuccess(%s, %s, %s)", u, n, s);
	release(env, uid, u);
	release(env, name, n);
	release(env, state, s);
	logLine(env, line);
}

static void logCodeAndMessage(JNIEnv *env, const char *call, jint code, jstring msg) {
	char line[1024];
	const char *m = chars(env, msg);
	snprintf(line, sizeof line, "%s(%d, %s)", call, (int) code, m);
	release(env, msg, m);
	logLine(env, line);
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_JniCallBack_nativeLoginError(JNIEnv *env, jclass cls, jint code, jstring msg) {
	logCodeAndMessage(env, "loginError", code, msg);
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_JniCallBack_nativeLogout(JNIEnv *env, jclass cls) {
	logLine(env, "logout()");
}

JNIEXPORT void JNICALL Java_com_elvevel_sdk_JniCallBack_nativePayResult(JNIEnv *env, jclass cls, jint code, jstring msg) {
	logCodeAndMessage(env, "payResult", code, msg);
}
