/*
 * Stand-in for Windows' file system, a host this machine lacks (second half; the first is
 * java/io/DefaultFileSystem.java). Preloaded into the JVM (LD_PRELOAD=target/winfs/libwinfs.so), it reads
 * '\' as '/' in the paths handed to the C library, so the Windows-style paths that java.io.File shows name
 * this machine's folders and files. Paths without '\' pass unchanged.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <fcntl.h>
#include <limits.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <dirent.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <sys/time.h>
#include <unistd.h>

/* Copies p into b with '\' turned into '/' when it holds one; returns the path to hand on. */
static const char *unix_path(const char *p, char *b) {
    if (p == NULL || strchr(p, '\\') == NULL || strlen(p) >= PATH_MAX) {
        return p;
    }
    for (int i = 0; (b[i] = p[i] == '\\' ? '/' : p[i]) != 0; i++) {
    }
    return b;
}

#define NEXT(name) static __typeof__(name) *next; if (!next) next = dlsym(RTLD_NEXT, #name)
#define P(x) char b_##x[PATH_MAX]; x = unix_path(x, b_##x)

#define WRAP1(ret, name, T2, a2) \
    ret name(const char *p, T2 a2) { NEXT(name); P(p); return next(p, a2); }
#define WRAPAT(ret, name, T3, a3) \
    ret name(int d, const char *p, T3 a3) { NEXT(name); P(p); return next(d, p, a3); }

#define OPEN(name) int name(const char *p, int f, ...) { \
    NEXT(name); P(p); va_list v; va_start(v, f); int m = va_arg(v, int); va_end(v); return next(p, f, m); }
#define OPENAT(name) int name(int d, const char *p, int f, ...) { \
    NEXT(name); P(p); va_list v; va_start(v, f); int m = va_arg(v, int); va_end(v); return next(d, p, f, m); }

OPEN(open) OPEN(open64) OPENAT(openat) OPENAT(openat64)
int __open_2(const char *p, int f) { NEXT(__open_2); P(p); return next(p, f); }
int __open64_2(const char *p, int f) { NEXT(__open64_2); P(p); return next(p, f); }
WRAP1(FILE *, fopen, const char *, m) WRAP1(FILE *, fopen64, const char *, m)
WRAP1(int, stat, struct stat *, s) WRAP1(int, stat64, struct stat64 *, s)
WRAP1(int, lstat, struct stat *, s) WRAP1(int, lstat64, struct stat64 *, s)
WRAP1(int, access, int, m) WRAP1(int, mkdir, mode_t, m) WRAP1(int, chmod, mode_t, m)
int utimes(const char *p, const struct timeval t[2]) { NEXT(utimes); P(p); return next(p, t); }
WRAP1(int, statvfs64, struct statvfs64 *, s)
WRAP1(char *, realpath, char *, r)
WRAP1(int, execvp, char *const *, a)
WRAPAT(int, unlinkat, int, f) WRAPAT(int, mkdirat, mode_t, m)

int fstatat64(int d, const char *p, struct stat64 *s, int f) { NEXT(fstatat64); P(p); return next(d, p, s, f); }
int fstatat(int d, const char *p, struct stat *s, int f) { NEXT(fstatat); P(p); return next(d, p, s, f); }
char *__realpath_chk(const char *p, char *r, size_t n) { NEXT(__realpath_chk); P(p); return next(p, r, n); }
int statx(int d, const char *p, int f, unsigned int m, struct statx *s) { NEXT(statx); P(p); return next(d, p, f, m, s); }
int rmdir(const char *p) { NEXT(rmdir); P(p); return next(p); }
int unlink(const char *p) { NEXT(unlink); P(p); return next(p); }
int remove(const char *p) { NEXT(remove); P(p); return next(p); }
long pathconf(const char *p, int n) { NEXT(pathconf); P(p); return next(p, n); }
int faccessat(int d, const char *p, int m, int f) { NEXT(faccessat); P(p); return next(d, p, m, f); }
int chdir(const char *p) { NEXT(chdir); P(p); return next(p); }
DIR *opendir(const char *p) { NEXT(opendir); P(p); return next(p); }
int rename(const char *p, const char *q) { NEXT(rename); P(p); P(q); return next(p, q); }
int renameat(int d, const char *p, int e, const char *q) { NEXT(renameat); P(p); P(q); return next(d, p, e, q); }
ssize_t readlink(const char *p, char *b, size_t n) { NEXT(readlink); P(p); return next(p, b, n); }
int chown(const char *p, uid_t u, gid_t g) { NEXT(chown); P(p); return next(p, u, g); }
int lchown(const char *p, uid_t u, gid_t g) { NEXT(lchown); P(p); return next(p, u, g); }
void *dlopen(const char *p, int f) { NEXT(dlopen); P(p); return next(p, f); }
int execve(const char *p, char *const a[], char *const e[]) { NEXT(execve); P(p); return next(p, a, e); }
