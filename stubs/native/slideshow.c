/*
 * Stand-in for the app's bundled libslideshow (an ffmpeg build behind JNI).
 * VideoMakerMain.makeslideshow(String... args) gets ffmpeg-style arguments whose first one is the
 * program name ("ve"); this library runs Debian's ffmpeg with the arguments after it, with its
 * standard input on /dev/null, waits for it and returns its exit status (-1 if it could not run).
 */
#include <jni.h>
#include <fcntl.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

extern char **environ;

JNIEXPORT jint JNICALL Java_photo_slideshow_music_VideoMakerMain_makeslideshow(JNIEnv *env, jclass cls,
                                                                              jobjectArray args) {
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 1, sizeof(char *));
    argv[0] = strdup("ffmpeg");
    for (jsize i = 1; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    pid_t pid;
    int status = -1;
    if (posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0) {
        if (waitpid(pid, &status, 0) == pid && WIFEXITED(status))
            status = WEXITSTATUS(status);
        else
            status = -1;
    }
    posix_spawn_file_actions_destroy(&actions);
    for (char **a = argv; *a; a++)
        free(*a);
    free(argv);
    return status;
}
