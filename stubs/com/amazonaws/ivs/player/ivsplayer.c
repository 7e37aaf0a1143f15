/*
 * Stand-in for the native player core (libivsplayer), which can't be had here: it holds the
 * native side of SuperResolution. Init hands out a handle to freshly allocated feature state and
 * Release frees it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

struct feature_state {
    jint live;
};

JNIEXPORT jlong JNICALL Java_com_amazonaws_ivs_player_SuperResolution_Init(JNIEnv *env, jobject self) {
    struct feature_state *state = calloc(1, sizeof *state);
    if (state != NULL)
        state->live = 1;
    return (jlong) (intptr_t) state;
}

JNIEXPORT void JNICALL Java_com_amazonaws_ivs_player_SuperResolution_Release(JNIEnv *env, jobject self,
                                                                             jlong handle) {
    free((void *) (intptr_t) handle);
}
