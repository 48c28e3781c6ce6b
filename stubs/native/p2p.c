/* Stand-in for the native "p2p" (Xigua) engine that P2PClass wraps: it keeps a table of tasks added
 * by URL and their states. It transfers nothing itself: a task's file is
 * <httpd path>/xigua/Downloads/<last URL segment, URL-encoded>, and its file size, downloaded size
 * and speed are read from that file as it stands on disk. */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>

#define MAX_TASKS 64
static char *tasks[MAX_TASKS];
static int states[MAX_TASKS]; /* 0 none, 1 added, 2 started, 3 paused */
static long long last_size[MAX_TASKS];
static long long last_time[MAX_TASKS];
static char base[1024];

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

/* Size on disk of task vid's file, or 0. */
static long long task_size(int vid) {
  if (vid < 1 || vid > MAX_TASKS || !tasks[vid - 1]) return 0;
  const char *url = tasks[vid - 1];
  const char *name = strrchr(url, '/');
  name = name ? name + 1 : url;
  char path[4096];
  int n = snprintf(path, sizeof path, "%s/xigua/Downloads/", base);
  for (const unsigned char *p = (const unsigned char *) name; *p && n < (int) sizeof path - 4; p++) {
    if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr(".-*_", *p))
      path[n++] = *p;
    else if (*p == ' ')
      path[n++] = '+';
    else
      n += sprintf(path + n, "%%%02X", *p);
  }
  path[n] = 0;
  struct stat st;
  return stat(path, &st) == 0 ? (long long) st.st_size : 0;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxstarthttpd(JNIEnv *env, jobject self, jbyteArray path) {
  char *s = copy(env, path);
  if (s) { snprintf(base, sizeof base, "%s", s); free(s); }
  return 0;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxadd(JNIEnv *env, jobject self, jbyteArray url) {
  char *s = copy(env, url);
  int i = find(s);
  if (i >= 0) { free(s); return i + 1; }
  for (i = 0; i < MAX_TASKS; i++)
    if (!tasks[i]) { tasks[i] = s; states[i] = 1; last_size[i] = 0; last_time[i] = 0; return i + 1; }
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
  return task_size(vid);
}

JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getdownsize(JNIEnv *env, jobject self, jint vid) {
  return task_size(vid);
}

/* Bytes per second the file grew since the previous call for this task. */
JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getspeed(JNIEnv *env, jobject self, jint vid) {
  if (vid < 1 || vid > MAX_TASKS || !tasks[vid - 1]) return 0;
  struct timespec ts;
  clock_gettime(CLOCK_MONOTONIC, &ts);
  long long now = ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
  long long size = task_size(vid), speed = 0;
  int i = vid - 1;
  if (last_time[i] && now > last_time[i] && size > last_size[i])
    speed = (size - last_size[i]) * 1000 / (now - last_time[i]);
  last_size[i] = size;
  last_time[i] = now;
  return speed;
}
