/*
 * fairystockfish.c - a small JNI stand-in, written for this project, for the app's second native
 * engine, the library "fairystockfish" (Fairy-Stockfish, called through MainActivity's
 * `external fun stockfishInit / stockfishSetParameters / stockfishGo`). It runs the same search
 * as the rangy replacement (../engine/janggi.c).
 *
 * stockfishGo(fen, ms) takes the app's FEN (with 'n'/'b' for horse/elephant, as engine_go sends
 * it, or 'h'/'e') and answers a bare move in that engine's notation, ranks 1..10 (app rank r is
 * r + 1), e.g. "e4e5" or "a10a9"; a pass (no legal move, or a bad FEN) is the side to move's king
 * square twice, e.g. "e2e2" ("a1a1" without a king).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include "../engine/janggi.h"

static volatile int hash_mb = 16, threads = 1; /* kept only: the search is single-threaded */

static void square10(int sq, char *out) {
    sprintf(out, "%c%d", 'a' + sq % 9, 10 - sq / 9);
}

JNIEXPORT void JNICALL
Java_com_github_torrozo_rangyapp_MainActivity_stockfishInit(JNIEnv *env, jobject self) {
    (void)env;
    (void)self;
}

JNIEXPORT void JNICALL
Java_com_github_torrozo_rangyapp_MainActivity_stockfishSetParameters(JNIEnv *env, jobject self,
                                                                     jint hash, jint cpu) {
    (void)env;
    (void)self;
    if (hash > 0) hash_mb = hash; /* 0 = unchanged */
    if (cpu > 0) threads = cpu;
}

JNIEXPORT jstring JNICALL
Java_com_github_torrozo_rangyapp_MainActivity_stockfishGo(JNIEnv *env, jobject self, jstring fen,
                                                          jint ms) {
    JgPos p;
    char out[16];
    int ok = 0, m = JG_NOMOVE, score;
    (void)self;
    if (fen) {
        const char *f = (*env)->GetStringUTFChars(env, fen, NULL);
        if (f) {
            ok = jg_parse_fen(&p, f);
            (*env)->ReleaseStringUTFChars(env, fen, f);
        }
    }
    if (ok) m = jg_search(&p, ms, 1, &score, NULL);
    if (m != JG_NOMOVE) {
        square10(JG_FROM(m), out);
        square10(JG_TO(m), out + strlen(out));
    } else if (ok && p.king[p.side] >= 0) {
        square10(p.king[p.side], out);
        square10(p.king[p.side], out + strlen(out));
    } else {
        sprintf(out, "a1a1");
    }
    return (*env)->NewStringUTF(env, out);
}
