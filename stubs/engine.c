/* Stand-in for the game engine's native side: logs each event that ChromecastJava reports. */
#include <jni.h>

static void report(JNIEnv *env, const char *event)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, event));
}

JNIEXPORT void JNICALL Java_org_calranor_geea_spark2_ChromecastJava_OnConnecting(JNIEnv *env, jobject thiz)
{
	report(env, "OnConnecting");
}

JNIEXPORT void JNICALL Java_org_calranor_geea_spark2_ChromecastJava_OnConnectionLost(JNIEnv *env, jobject thiz)
{
	report(env, "OnConnectionLost");
}

JNIEXPORT void JNICALL Java_org_calranor_geea_spark2_ChromecastJava_OnDisconnect(JNIEnv *env, jobject thiz)
{
	report(env, "OnDisconnect");
}
