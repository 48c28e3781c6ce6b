/* Stand-in for the native "p2p" (Xigua) engine that P2PClass wraps: it keeps a table of added
 * task URLs and their states; it transfers nothing, so sizes and speeds stay 0. */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

#define MAX_TASKS 64
static char *tasks[MAX_TASKS];
static int states[MAX_TASKS]; /* 0 none, 1 added, 2 started, 3 paused */

static char *copy(JNIEnv *env, jbyteArray bytes) {
  if (bytes == NULL) return NULL;
  jsize n = (*env)->GetArrayLength(env, bytes);
  char *s = malloc(n + 1);
  (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) s);
  s[n] = 0;
  return s;
}

static int find(const char *key) {
  for (int i = 0; i < MAX_TASKS; i++)
    if (tasks[i] && key && strcmp(tasks[i], key) == 0) return i;
  return -1;
}

static int set_state(JNIEnv *env, jbyteArray key, int state) {
  char *s = copy(env, key);
  int i = find(s);
  free(s);
  if (i < 0) return -1;
  states[i] = state;
  if (state == 0) { free(tasks[i]); tasks[i] = NULL; }
  return 0;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxstarthttpd(JNIEnv *env, jobject self, jbyteArray path) {
  return 0;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxadd(JNIEnv *env, jobject self, jbyteArray url) {
  char *s = copy(env, url);
  int i = find(s);
  if (i >= 0) { free(s); return i + 1; }
  for (i = 0; i < MAX_TASKS; i++)
    if (!tasks[i]) { tasks[i] = s; states[i] = 1; return i + 1; }
  free(s);
  return -1;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxstart(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 2);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxdownload(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 2);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxpause(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 3);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxdel(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 0);
}

JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getfilesize(JNIEnv *env, jobject self, jint vid) {
  return 0;
}

JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getdownsize(JNIEnv *env, jobject self, jint vid) {
  return 0;
}

JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getspeed(JNIEnv *env, jobject self, jint vid) {
  return 0;
}
