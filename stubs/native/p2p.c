/* Stand-in for the native "p2p" (Xigua) engine that P2PClass wraps: it keeps a table of tasks added
 * by URL (an ftp:// link, as the player makes of xg:// ones) and their states. A started task fetches
 * its file from that FTP source on a thread of its own, resuming with REST from what is on disk, into
 * <httpd path>/xigua/Downloads/<last URL segment, URL-encoded>; a pause or delete ends the transfer,
 * adding the task again resumes it. The file size is the source's (SIZE), the downloaded size and
 * speed are read from the file on disk. startHttpd also opens the stream the player plays while the
 * file comes in: http://127.0.0.1:8083/<last URL segment>. */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <stdio.h>
#include <sys/stat.h>
#include <time.h>
#include <pthread.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define MAX_TASKS 64
static char *tasks[MAX_TASKS];
static volatile int states[MAX_TASKS]; /* 0 none, 2 started (an added task starts), 3 paused */
static volatile int running[MAX_TASKS];
static long long totals[MAX_TASKS];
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

/* Path of task i's file. */
static void task_path(int i, char *path, size_t size) {
  const char *url = tasks[i];
  const char *name = strrchr(url, '/');
  name = name ? name + 1 : url;
  int n = snprintf(path, size, "%s/xigua/Downloads/", base);
  for (const unsigned char *p = (const unsigned char *) name; *p && n < (int) size - 4; p++) {
    if ((*p >= 'a' && *p <= 'z') || (*p >= 'A' && *p <= 'Z') || (*p >= '0' && *p <= '9') || strchr(".-*_", *p))
      path[n++] = *p;
    else if (*p == ' ')
      path[n++] = '+';
    else
      n += sprintf(path + n, "%%%02X", *p);
  }
  path[n] = 0;
}

/* Size on disk of task vid's file, or 0. */
static long long task_size(int vid) {
  if (vid < 1 || vid > MAX_TASKS || !tasks[vid - 1]) return 0;
  char path[4096];
  task_path(vid - 1, path, sizeof path);
  struct stat st;
  return stat(path, &st) == 0 ? (long long) st.st_size : 0;
}

static int dial(const char *host, const char *port) {
  struct addrinfo hints = {0}, *res;
  hints.ai_socktype = SOCK_STREAM;
  if (getaddrinfo(host, port, &hints, &res) != 0) return -1;
  int fd = socket(res->ai_family, res->ai_socktype, 0);
  if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) { close(fd); fd = -1; }
  freeaddrinfo(res);
  return fd;
}

/* Sends cmd (if any) and reads the reply up to its final line; returns its code, text in line. */
static int command(int fd, const char *cmd, char *line, size_t size) {
  if (cmd && send(fd, cmd, strlen(cmd), 0) < 0) return -1;
  for (;;) {
    size_t n = 0;
    char c;
    while (n < size - 1 && recv(fd, &c, 1, 0) == 1 && c != '\n') line[n++] = c;
    line[n] = 0;
    if (n == 0) return -1;
    if (n > 3 && line[3] == ' ' && line[0] >= '1' && line[0] <= '5') return atoi(line);
  }
}

/* Fetches task i over FTP: ftp://[user[:pass]@]host[:port]/path. */
static void *transfer(void *arg) {
  int i = (int) (long) arg, ctl = -1, data = -1;
  char url[2048], line[1024], cmd[2200], path[4096], user[256] = "anonymous", pass[256] = "xigua@";
  char host[256], port[16] = "21";
  long long size = 0;
  snprintf(url, sizeof url, "%s", tasks[i]);
  task_path(i, path, sizeof path);
  char *h = url + 6, *file = strchr(h, '/'), *at;
  if (strncmp(url, "ftp://", 6) != 0 || !file) goto done;
  *file = 0;
  if ((at = strrchr(h, '@'))) {
    *at = 0;
    char *colon = strchr(h, ':');
    if (colon) { *colon = 0; snprintf(pass, sizeof pass, "%s", colon + 1); }
    snprintf(user, sizeof user, "%s", h);
    h = at + 1;
  }
  char *colon = strchr(h, ':');
  if (colon) { *colon = 0; snprintf(port, sizeof port, "%s", colon + 1); }
  snprintf(host, sizeof host, "%s", h);
  *file = '/';
  if ((ctl = dial(host, port)) < 0 || command(ctl, NULL, line, sizeof line) != 220) goto done;
  snprintf(cmd, sizeof cmd, "USER %s\r\n", user);
  int code = command(ctl, cmd, line, sizeof line);
  snprintf(cmd, sizeof cmd, "PASS %s\r\n", pass);
  if (code == 331) code = command(ctl, cmd, line, sizeof line);
  if (code != 230 || command(ctl, "TYPE I\r\n", line, sizeof line) != 200) goto done;
  snprintf(cmd, sizeof cmd, "SIZE %s\r\n", file);
  if (command(ctl, cmd, line, sizeof line) == 213) size = atoll(line + 4);
  struct stat st;
  long long offset = stat(path, &st) == 0 ? (long long) st.st_size : 0;
  if (size > 0 && offset >= size) { totals[i] = size; goto done; }
  snprintf(cmd, sizeof cmd, "REST %lld\r\n", offset);
  if (offset > 0 && command(ctl, cmd, line, sizeof line) != 350) offset = 0;
  char *p;
  if (command(ctl, "EPSV\r\n", line, sizeof line) != 229 || !(p = strstr(line, "(|||"))) goto done;
  char data_port[16];
  snprintf(data_port, sizeof data_port, "%d", atoi(p + 4));
  if ((data = dial(host, data_port)) < 0) goto done;
  snprintf(cmd, sizeof cmd, "RETR %s\r\n", file);
  code = command(ctl, cmd, line, sizeof line);
  if (code != 150 && code != 125) goto done;
  char dir[4096];
  snprintf(dir, sizeof dir, "%s/xigua", base);
  mkdir(dir, 0755);
  snprintf(dir, sizeof dir, "%s/xigua/Downloads", base);
  mkdir(dir, 0755);
  FILE *out = fopen(path, offset > 0 ? "ab" : "wb");
  if (!out) goto done;
  /* The size is known to the stream only once the file exists, so the stream can open it. */
  totals[i] = size;
  char buffer[16384];
  ssize_t n;
  while (states[i] == 2 && (n = recv(data, buffer, sizeof buffer, 0)) > 0) {
    fwrite(buffer, 1, n, out);
    fflush(out);
  }
  fclose(out);
done:
  if (data >= 0) close(data);
  if (ctl >= 0) close(ctl);
  running[i] = 0;
  return NULL;
}

/* Starts task i's transfer unless one runs. */
static int run(int i) {
  states[i] = 2;
  if (!running[i]) {
    pthread_t thread;
    running[i] = 1;
    if (pthread_create(&thread, NULL, transfer, (void *) (long) i) != 0) running[i] = 0;
    else pthread_detach(thread);
  }
  return i + 1;
}

static int start(JNIEnv *env, jbyteArray key) {
  char *s = copy(env, key);
  int i = find(s);
  free(s);
  return i < 0 ? -1 : run(i);
}

static void decode(char *s) {
  char *out = s;
  for (; *s; s++) {
    if (*s == '%' && s[1] && s[2]) { char hex[3] = {s[1], s[2], 0}; *out++ = (char) strtol(hex, NULL, 16); s += 2; }
    else *out++ = *s;
  }
  *out = 0;
}

/* One player request to the local stream: GET /<file name of a task>, with an optional Range, is
 * answered from the task's file, waiting for the bytes still being fetched. */
static void *stream(void *arg) {
  int fd = (int) (long) arg, i, found = -1;
  char req[4096], name[1024], head[512], path[4096], buffer[16384];
  size_t n = 0;
  while (n < sizeof req - 1 && recv(fd, req + n, 1, 0) == 1 && !(++n >= 4 && memcmp(req + n - 4, "\r\n\r\n", 4) == 0));
  req[n] = 0;
  if (sscanf(req, "GET /%1023s", name) == 1) {
    decode(name);
    for (i = 0; i < MAX_TASKS && found < 0; i++) {
      const char *last = tasks[i] ? strrchr(tasks[i], '/') : NULL;
      if (last && strcmp(last + 1, name) == 0) found = i;
    }
  }
  for (int wait = 0; found >= 0 && totals[found] == 0 && running[found] && wait < 200; wait++) usleep(50000);
  FILE *in = found >= 0 && totals[found] > 0 ? (task_path(found, path, sizeof path), fopen(path, "rb")) : NULL;
  if (!in) {
    const char *missing = "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n";
    send(fd, missing, strlen(missing), 0);
    close(fd);
    return NULL;
  }
  long long total = totals[found], from = 0;
  char *range = strstr(req, "Range: bytes=");
  if (range) from = atoll(range + 13);
  if (from >= total) from = 0, range = NULL;
  int len = range ? snprintf(head, sizeof head, "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes %lld-%lld/%lld\r\n", from, total - 1, total)
                  : snprintf(head, sizeof head, "HTTP/1.1 200 OK\r\n");
  len += snprintf(head + len, sizeof head - len, "Content-Type: video/mp4\r\nAccept-Ranges: bytes\r\nContent-Length: %lld\r\nConnection: close\r\n\r\n", total - from);
  send(fd, head, len, 0);
  fseek(in, from, SEEK_SET);
  for (long long sent = from; sent < total; ) {
    size_t got = fread(buffer, 1, sizeof buffer, in);
    if (got > 0) {
      if (send(fd, buffer, got, MSG_NOSIGNAL) < 0) break;
      sent += got;
    } else if (!running[found]) {
      break;
    } else {
      clearerr(in);
      usleep(50000);
    }
  }
  fclose(in);
  close(fd);
  return NULL;
}

/* The local stream the player opens: http://127.0.0.1:8083/<file name>. */
static void *httpd(void *arg) {
  int server = socket(AF_INET, SOCK_STREAM, 0), on = 1;
  struct sockaddr_in addr = {0};
  addr.sin_family = AF_INET;
  addr.sin_port = htons(8083);
  addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
  setsockopt(server, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
  if (bind(server, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(server, 16) != 0) {
    close(server);
    return NULL;
  }
  for (int fd; (fd = accept(server, NULL, NULL)) >= 0; ) {
    pthread_t thread;
    if (pthread_create(&thread, NULL, stream, (void *) (long) fd) != 0) close(fd);
    else pthread_detach(thread);
  }
  return NULL;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxstarthttpd(JNIEnv *env, jobject self, jbyteArray path) {
  char *s = copy(env, path);
  if (s) { snprintf(base, sizeof base, "%s", s); free(s); }
  static int started;
  pthread_t thread;
  if (!started && pthread_create(&thread, NULL, httpd, NULL) == 0) { started = 1; pthread_detach(thread); }
  return 0;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxadd(JNIEnv *env, jobject self, jbyteArray url) {
  char *s = copy(env, url);
  int i = find(s);
  if (i >= 0) { free(s); return run(i); }
  for (i = 0; i < MAX_TASKS; i++)
    if (!tasks[i] && !running[i]) { tasks[i] = s; totals[i] = 0; last_size[i] = 0; last_time[i] = 0; return run(i); }
  free(s);
  return -1;
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxstart(JNIEnv *env, jobject self, jbyteArray url) {
  return start(env, url);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxdownload(JNIEnv *env, jobject self, jbyteArray url) {
  return start(env, url);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxpause(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 3);
}

JNIEXPORT jint JNICALL Java_com_belrovia_p2p_P2PClass_doxdel(JNIEnv *env, jobject self, jbyteArray url) {
  return set_state(env, url, 0);
}

JNIEXPORT jlong JNICALL Java_com_belrovia_p2p_P2PClass_getfilesize(JNIEnv *env, jobject self, jint vid) {
  return vid < 1 || vid > MAX_TASKS || !tasks[vid - 1] ? 0 : totals[vid - 1];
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
