/* Stand-in for the native-signtools library that Utils loads: getSignMd5 returns the lower-case
 * hex MD5 of its argument, computed through java.security.MessageDigest. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_obnorel_app_tool_Utils_getSignMd5(JNIEnv *env, jclass cls, jstring text) {
  if (text == NULL) return NULL;
  jclass stringClass = (*env)->FindClass(env, "java/lang/String");
  jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
  jbyteArray bytes = (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
  jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
  jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
      "(Ljava/lang/String;)Ljava/security/MessageDigest;");
  jobject md5 = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
  jmethodID digest = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
  jbyteArray sum = (*env)->CallObjectMethod(env, md5, digest, bytes);
  if ((*env)->ExceptionCheck(env)) return NULL;
  jbyte raw[16];
  (*env)->GetByteArrayRegion(env, sum, 0, 16, raw);
  char hex[33];
  for (int i = 0; i < 16; i++) sprintf(hex + i * 2, "%02x", (unsigned char) raw[i]);
  return (*env)->NewStringUTF(env, hex);
}
