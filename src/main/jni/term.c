/*
 * libterm: the natives of jp.pellelor.start.util.Exec. Starts a program on a new pty and
 * handles the pty's master side.
 */
#define _GNU_SOURCE
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <termios.h>
#include <unistd.h>

static jfieldID descriptorField(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
    return (*env)->GetFieldID(env, cls, "fd", "I");
}

static int getFd(JNIEnv *env, jobject fileDescriptor)
{
    return (*env)->GetIntField(env, fileDescriptor, descriptorField(env));
}

static void throwIOException(JNIEnv *env, const char *message)
{
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

static char *copyString(JNIEnv *env, jstring str)
{
    const char *chars;
    char *copy;

    if (str == NULL) {
        return NULL;
    }
    chars = (*env)->GetStringUTFChars(env, str, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
    return copy;
}

/*
 * Opens a pty and runs cmd (with arg0 and arg1 when not null) on its slave side as the leader of
 * a new session. Writes the child's pid to processId[0] and returns the master side.
 */
JNIEXPORT jobject JNICALL Java_jp_pellelor_start_util_Exec_createSubprocess(JNIEnv *env, jclass clazz,
        jstring cmd, jstring arg0, jstring arg1, jintArray processId)
{
    char *argv[4];
    char slaveName[64];
    int master;
    pid_t pid;
    jobject result;

    master = open("/dev/ptmx", O_RDWR | O_NOCTTY | O_CLOEXEC);
    if (master < 0 || grantpt(master) != 0 || unlockpt(master) != 0
            || ptsname_r(master, slaveName, sizeof(slaveName)) != 0) {
        if (master >= 0) {
            close(master);
        }
        throwIOException(env, "cannot open a pty");
        return NULL;
    }

    argv[0] = copyString(env, cmd);
    argv[1] = copyString(env, arg0);
    argv[2] = argv[1] != NULL ? copyString(env, arg1) : NULL;
    argv[3] = NULL;

    pid = fork();
    if (pid == 0) {
        /* the child: only async-signal-safe calls until exec */
        sigset_t all;
        int slave;

        sigemptyset(&all);
        sigprocmask(SIG_SETMASK, &all, NULL);
        setsid();
        slave = open(slaveName, O_RDWR);
        if (slave < 0) {
            _exit(127);
        }
        ioctl(slave, TIOCSCTTY, 0);
        dup2(slave, 0);
        dup2(slave, 1);
        dup2(slave, 2);
        if (slave > 2) {
            close(slave);
        }
        execv(argv[0], argv);
        _exit(127);
    }

    free(argv[0]);
    free(argv[1]);
    free(argv[2]);
    if (pid < 0) {
        close(master);
        throwIOException(env, "cannot fork");
        return NULL;
    }

    if (processId != NULL) {
        jint id = (jint) pid;
        (*env)->SetIntArrayRegion(env, processId, 0, 1, &id);
    }

    {
        jclass cls = (*env)->FindClass(env, "java/io/FileDescriptor");
        jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
        result = (*env)->NewObject(env, cls, init);
        (*env)->SetIntField(env, result, descriptorField(env), master);
    }
    return result;
}

/*
 * Waits until the process ends; returns its exit status, or 128 plus the signal that ended it.
 */
JNIEXPORT jint JNICALL Java_jp_pellelor_start_util_Exec_waitFor(JNIEnv *env, jclass clazz, jint processId)
{
    int status = 0;
    int result;

    do {
        result = waitpid(processId, &status, 0);
    } while (result < 0 && errno == EINTR);
    if (result < 0) {
        return -1;
    }
    if (WIFEXITED(status)) {
        return WEXITSTATUS(status);
    }
    if (WIFSIGNALED(status)) {
        return 128 + WTERMSIG(status);
    }
    return status;
}

/*
 * Closes the pty's master side and marks fileDescriptor closed. A thread blocked reading it keeps
 * the pty open, so the session on the slave side is sent the hangup first.
 */
JNIEXPORT void JNICALL Java_jp_pellelor_start_util_Exec_close(JNIEnv *env, jclass clazz, jobject fileDescriptor)
{
    int fd = getFd(env, fileDescriptor);
    pid_t session;

    if (ioctl(fd, TIOCGSID, &session) == 0 && session > 0) {
        kill(-session, SIGHUP);
    }
    (*env)->SetIntField(env, fileDescriptor, descriptorField(env), -1);
    close(fd);
}

/*
 * Sets the pty's window size (the slave's processes get SIGWINCH).
 */
JNIEXPORT void JNICALL Java_jp_pellelor_start_util_Exec_setPtyWindowSize(JNIEnv *env, jclass clazz,
        jobject fileDescriptor, jint row, jint col, jint xpixel, jint ypixel)
{
    struct winsize size;

    size.ws_row = (unsigned short) row;
    size.ws_col = (unsigned short) col;
    size.ws_xpixel = (unsigned short) xpixel;
    size.ws_ypixel = (unsigned short) ypixel;
    ioctl(getFd(env, fileDescriptor), TIOCSWINSZ, &size);
}
