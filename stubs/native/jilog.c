/*
 * Stand-in for the native log library behind cn.soltenex.android.log.JiLog (libjilog.so), which
 * is not in the tree. It keeps the client's log files in a directory: one file per day
 * (<name>_<yyyy-MM-dd>.log) and one rotating file capped in size, lists them, and "sends" a file
 * to the log index by appending it to <dir>/elk/<index>.log on this machine (the log server itself
 * can't be had here).
 *
 * Built at build time with the machine's gcc:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux stubs/native/jilog.c -o libjilog.so
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_dir[1024];      /* log directory, ends with '/' */
static char g_base[256];      /* daily file name without ".log" */
static char g_rot[256];       /* rotating file name */
static int g_level = 0;       /* lowest level written */
static long g_rot_max = 0;    /* bytes */
static int g_ready = 0;

static const char *LEVELS[] = {"T", "D", "I", "W", "E"};

static void copy_utf(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* A directory from Java, ending with '/'. */
static void copy_dir(JNIEnv *env, jstring s, char *out, size_t n) {
    copy_utf(env, s, out, n - 1);
    size_t len = strlen(out);
    if (len == 0 || out[len - 1] != '/') strcat(out, "/");
}

static void mkdirs(const char *path) {
    char tmp[1024];
    snprintf(tmp, sizeof tmp, "%s", path);
    for (char *p = tmp + 1; *p; p++) {
        if (*p == '/') {
            *p = 0;
            mkdir(tmp, 0755);
            *p = '/';
        }
    }
    mkdir(tmp, 0755);
}

JNIEXPORT void JNICALL Java_cn_soltenex_android_log_JiLog_jilogInit(JNIEnv *env, jobject self,
        jstring dir, jstring logName, jstring client, jint level, jint unused, jstring rotName, jint rotSizeMb) {
    (void) self; (void) client; (void) unused;
    pthread_mutex_lock(&g_lock);
    copy_dir(env, dir, g_dir, sizeof g_dir);
    mkdirs(g_dir);
    copy_utf(env, logName, g_base, sizeof g_base);
    char *dot = strrchr(g_base, '.');
    if (dot) *dot = 0;
    copy_utf(env, rotName, g_rot, sizeof g_rot);
    g_level = level;
    g_rot_max = (long) (rotSizeMb > 0 ? rotSizeMb : 1) * 1024L * 1024L;
    g_ready = 1;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_cn_soltenex_android_log_JiLog_jilogDestory(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    pthread_mutex_lock(&g_lock);
    g_ready = 0;
    pthread_mutex_unlock(&g_lock);
}

static void append(const char *path, const char *line) {
    FILE *f = fopen(path, "a");
    if (f) {
        fputs(line, f);
        fclose(f);
    }
}

JNIEXPORT void JNICALL Java_cn_soltenex_android_log_JiLog_jilogWrite(JNIEnv *env, jobject self,
        jint level, jstring module, jstring msg) {
    (void) self;
    if (level < 0) level = 0;
    if (level > 4) level = 4;
    char mod[128], text[4096], line[4400], path[1400], day[16], stamp[32];
    copy_utf(env, module, mod, sizeof mod);
    copy_utf(env, msg, text, sizeof text);
    struct timeval tv;
    gettimeofday(&tv, NULL);
    struct tm tm;
    localtime_r(&tv.tv_sec, &tm);
    strftime(day, sizeof day, "%Y-%m-%d", &tm);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
    snprintf(line, sizeof line, "%s.%03ld [%s] %s: %s\n", stamp, (long) (tv.tv_usec / 1000), LEVELS[level], mod, text);

    pthread_mutex_lock(&g_lock);
    if (g_ready && level >= g_level) {
        snprintf(path, sizeof path, "%s%s_%s.log", g_dir, g_base, day);
        append(path, line);
        snprintf(path, sizeof path, "%s%s", g_dir, g_rot);
        struct stat st;
        if (stat(path, &st) == 0 && st.st_size >= g_rot_max) {
            /* keep one full file beside the new one */
            char old[1400];
            snprintf(old, sizeof old, "%s", path);
            char *dot = strrchr(old + strlen(g_dir), '.');
            if (dot) *dot = 0;
            strcat(old, "_old.log");
            rename(path, old);
        }
        append(path, line);
    }
    pthread_mutex_unlock(&g_lock);
}

/* "name,size;name,size" of the files in dir; "" when there are none; null when dir can't be read. */
JNIEXPORT jstring JNICALL Java_cn_soltenex_android_log_JiLog_jilogGetList(JNIEnv *env, jobject self, jstring dir) {
    (void) self;
    char path[1024], file[1400];
    copy_dir(env, dir, path, sizeof path);
    DIR *d = opendir(path);
    if (d == NULL) return NULL;
    size_t cap = 1024, len = 0;
    char *out = malloc(cap);
    if (out == NULL) {
        closedir(d);
        return NULL;
    }
    out[0] = 0;
    struct dirent *e;
    while ((e = readdir(d)) != NULL) {
        struct stat st;
        snprintf(file, sizeof file, "%s%s", path, e->d_name);
        if (stat(file, &st) != 0 || !S_ISREG(st.st_mode)) continue;
        char item[400];
        int k = snprintf(item, sizeof item, "%s%s,%lld", len ? ";" : "", e->d_name, (long long) st.st_size);
        if (len + (size_t) k + 1 > cap) {
            cap = (len + (size_t) k + 1) * 2;
            char *bigger = realloc(out, cap);
            if (bigger == NULL) break;
            out = bigger;
        }
        memcpy(out + len, item, (size_t) k + 1);
        len += (size_t) k;
    }
    closedir(d);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/*
 * Ships the log file dir/name to the index: appends it, under a header naming the client id, to
 * dir/elk/<index>.log. A rotating file (last argument true) is emptied once shipped.
 * Returns the bytes shipped, or -1 when the file can't be read.
 */
JNIEXPORT jint JNICALL Java_cn_soltenex_android_log_JiLog_jilogSendELK(JNIEnv *env, jobject self,
        jstring dir, jstring name, jstring cloudId, jint port, jint hostFlag, jstring url, jstring index, jboolean rotating) {
    (void) self; (void) port; (void) hostFlag; (void) url;
    char d[1024], nm[256], id[128], idx[128], src[1400], dst[1400];
    copy_dir(env, dir, d, sizeof d);
    copy_utf(env, name, nm, sizeof nm);
    copy_utf(env, cloudId, id, sizeof id);
    copy_utf(env, index, idx, sizeof idx);
    if (strchr(nm, '/') != NULL || strchr(idx, '/') != NULL) return -1;
    snprintf(src, sizeof src, "%s%s", d, nm);
    snprintf(dst, sizeof dst, "%selk", d);
    mkdirs(dst);
    snprintf(dst, sizeof dst, "%selk/%s.log", d, idx);

    pthread_mutex_lock(&g_lock);
    jint sent = -1;
    FILE *in = fopen(src, "r");
    if (in != NULL) {
        FILE *out = fopen(dst, "a");
        if (out != NULL) {
            fprintf(out, "### %s %s\n", id, nm);
            char buf[8192];
            size_t k;
            sent = 0;
            while ((k = fread(buf, 1, sizeof buf, in)) > 0) {
                fwrite(buf, 1, k, out);
                sent += (jint) k;
            }
            fclose(out);
        }
        fclose(in);
        if (sent >= 0 && rotating) {
            FILE *t = fopen(src, "w");
            if (t) fclose(t);
        }
    }
    pthread_mutex_unlock(&g_lock);
    return sent;
}
