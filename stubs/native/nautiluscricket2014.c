/*
 * Stand-in for the game's native library "nautiluscricket2014" (the Cocos2d-x engine and the
 * game's C++ side, which are not part of this project). It implements the five native methods
 * that org.cocos2dx.NautilusCricket2014.NautilusCricket2014 declares; each one prints its call
 * through Java's System.out, so the line lands on the run's stdout beside the Java log.
 * The engine decides which item is consumable: this stand-in answers false.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, jstring arg)
{
	char line[512];
	const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
	snprintf(line, sizeof line, "native: %s(%s)", call, text ? text : "");
	if (text)
		(*env)->ReleaseStringUTFChars(env, arg, text);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outField);
	jclass stream = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_NautilusCricket2014_NautilusCricket2014_nativeFbpostFailed(JNIEnv *env, jobject self)
{
	say(env, "nativeFbpostFailed", NULL);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_NautilusCricket2014_NautilusCricket2014_closeLoadingText(JNIEnv *env, jobject self, jint state)
{
	char call[64];
	snprintf(call, sizeof call, "closeLoadingText %d", (int) state);
	say(env, call, NULL);
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_NautilusCricket2014_NautilusCricket2014_nativeIABOnPurchaseSuccessful(JNIEnv *env, jclass cls, jstring sku)
{
	say(env, "nativeIABOnPurchaseSuccessful", sku);
}

JNIEXPORT jboolean JNICALL
Java_org_cocos2dx_NautilusCricket2014_NautilusCricket2014_nativeIABIsConsumableItem(JNIEnv *env, jclass cls, jstring sku)
{
	say(env, "nativeIABIsConsumableItem", sku);
	return JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_org_cocos2dx_NautilusCricket2014_NautilusCricket2014_nativeIABOnConsumeSuccessful(JNIEnv *env, jclass cls, jstring sku)
{
	say(env, "nativeIABOnConsumeSuccessful", sku);
}
