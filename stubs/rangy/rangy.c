/*
 * rangy.c - a small replacement for the app's native engine library "rangy" (loaded through JNA
 * by engines/JNArangy.java), written for this project on top of ../engine/janggi.c.
 *
 * Every function returns a char* in a per-thread buffer that stays valid until the next call
 * from the same thread (JNA copies it and does not free it). Replies:
 *   version()                  "1.0-c"
 *   setParameter(k, v)         "use_openbook" / "null_move" ("true"/"false"), "hash_table" (MB,
 *                              kept only); returns "ok", or "unknown" for another key
 *   perft1(fen)                one line per move, "a1-a2" quiet or "a1*a2" capture, then a tab and
 *                              the moving piece's FEN letter: first the side to move's legal
 *                              moves, then the other side's moves by the piece rules; "" for a bad FEN
 *   go(ms, fen, threads)       the order the app calls it in (a FEN given first is also taken):
 *                              "bestmove e3e4 score 35" (side to move's view), a book move first
 *                              while use_openbook is on, "bestmove @@@@ score N" when the side has
 *                              no legal move (or the FEN is bad)
 *   get_score(fen)             static evaluation, side to move's view, e.g. "-120"
 *   parse_pgn(pgn)             "fen-move-pgn" entries joined by ',' (fen after the move, move
 *                              "e3e4", pgn in the app's notation; a pass is "fen-@@@@-@@@@"),
 *                              "" for no moves, "error ..." naming the first bad token
 *   search_openbook2(fen)      the book's move for the position ("e3e4"), or ""
 *   follow_openbook(fen, mv)   "1" book move with more book after it, "3" book move ending the
 *                              line, "0" otherwise
 * The book is book.txt next to librangy.so (format at its top); positions match on board and
 * side to move, not on the move counters.
 */
#define _GNU_SOURCE
#include "../engine/janggi.h"
#include <ctype.h>
#include <dlfcn.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static volatile int use_book = 1, null_move = 1, hash_mb = 16;

/* ---- per-thread reply buffer ---- */

static _Thread_local char *out_buf;
static _Thread_local size_t out_cap, out_len;

static void out_reset(void) { out_len = 0; }

static void out_add(const char *s) {
    size_t n = strlen(s);
    if (out_len + n + 1 > out_cap) {
        size_t cap = (out_len + n + 1) * 2 + 256;
        char *b = realloc(out_buf, cap);
        if (!b) return;
        out_buf = b;
        out_cap = cap;
    }
    memcpy(out_buf + out_len, s, n + 1);
    out_len += n;
}

static char *out_get(void) {
    if (!out_buf) out_add("");
    out_buf[out_len] = 0;
    return out_buf;
}

static char *reply(const char *s) {
    out_reset();
    out_add(s);
    return out_get();
}

/* ---- book ---- */

typedef struct {
    char key[100];
    char move[5];
    int more; /* the line goes on after this move */
} BookEntry;

static BookEntry *book;
static int book_n;
static pthread_once_t book_once = PTHREAD_ONCE_INIT;

char *version(void);

static void book_add_line(char *line) {
    JgPos p;
    char fen[128], *tok, *save = NULL;
    char *board = strtok_r(line, " \t\r\n", &save), *side = strtok_r(NULL, " \t\r\n", &save);
    int start = book_n;
    if (!board || !side || strlen(board) > 100) return;
    snprintf(fen, sizeof fen, "%s %s", board, side);
    if (!jg_parse_fen(&p, fen)) {
        fprintf(stderr, "rangy book: bad FEN %s\n", fen);
        return;
    }
    while ((tok = strtok_r(NULL, " \t\r\n", &save)) != NULL) {
        int m = jg_parse_move(tok);
        BookEntry *b;
        if (m < 0 || strlen(tok) != 4 || !jg_is_legal(&p, m)) {
            fprintf(stderr, "rangy book: illegal move %s, line cut\n", tok);
            break;
        }
        b = realloc(book, (book_n + 1) * sizeof *book);
        if (!b) break;
        book = b;
        jg_key(&p, book[book_n].key);
        memcpy(book[book_n].move, tok, 5);
        book[book_n++].more = 1;
        jg_make(&p, m);
    }
    if (book_n > start) book[book_n - 1].more = 0;
}

static void book_load(void) {
    Dl_info info;
    char path[4096], line[2048], *slash;
    FILE *f;
    if (!dladdr((void *)version, &info) || !info.dli_fname) return;
    snprintf(path, sizeof path - 16, "%s", info.dli_fname);
    slash = strrchr(path, '/');
    strcpy(slash ? slash + 1 : path, "book.txt");
    f = fopen(path, "r");
    if (!f) return;
    while (fgets(line, sizeof line, f))
        if (line[0] != '#') book_add_line(line);
    fclose(f);
}

/* Book entries for a FEN: fills idx (up to max) and returns the count. */
static int book_find(const char *fen, int *idx, int max) {
    JgPos p;
    char key[100];
    int i, n = 0;
    pthread_once(&book_once, book_load);
    if (!jg_parse_fen(&p, fen)) return 0;
    jg_key(&p, key);
    for (i = 0; i < book_n && n < max; i++)
        if (!strcmp(book[i].key, key)) idx[n++] = i;
    return n;
}

char *search_openbook2(const char *fen) {
    int idx[1];
    return reply(book_find(fen, idx, 1) ? book[idx[0]].move : "");
}

char *follow_openbook(const char *fen, const char *move) {
    int idx[64], n = book_find(fen, idx, 64), i, res = 0;
    for (i = 0; move && i < n; i++)
        if (!strncmp(book[idx[i]].move, move, 4) && strlen(move) == 4)
            res = book[idx[i]].more ? 1 : (res ? res : 3);
    return reply(res == 1 ? "1" : res == 3 ? "3" : "0");
}

/* ---- engine functions ---- */

char *version(void) { return reply("1.0-c"); }

char *setParameter(const char *k, const char *v) {
    int on = v && !strcmp(v, "true");
    if (!k) return reply("unknown");
    if (!strcmp(k, "use_openbook")) use_book = on;
    else if (!strcmp(k, "null_move")) null_move = on;
    else if (!strcmp(k, "hash_table")) hash_mb = v ? atoi(v) : hash_mb;
    else return reply("unknown");
    return reply("ok");
}

static void perft_lines(const JgPos *p, const int *mv, int n) {
    char line[16];
    int i;
    for (i = 0; i < n; i++) {
        int f = JG_FROM(mv[i]), t = JG_TO(mv[i]), pc = p->b[f];
        char letter = ".kaehrcp"[JG_TYPE(pc)];
        jg_sqname(f, line);
        line[2] = p->b[t] ? '*' : '-';
        jg_sqname(t, line + 3);
        line[5] = '\t';
        line[6] = JG_SIDE(pc) ? letter : (char)toupper(letter);
        line[7] = '\n';
        line[8] = 0;
        out_add(line);
    }
}

char *perft1(const char *fen) {
    JgPos p;
    int mv[JG_MAXMOVES], n;
    out_reset();
    if (!jg_parse_fen(&p, fen)) return out_get();
    n = jg_legal(&p, mv);
    perft_lines(&p, mv, n);
    n = jg_gen(&p, !p.side, mv, 0);
    perft_lines(&p, mv, n);
    return out_get();
}

char *get_score(const char *fen) {
    JgPos p;
    char buf[16];
    snprintf(buf, sizeof buf, "%d", jg_parse_fen(&p, fen) ? jg_eval(&p) : 0);
    return reply(buf);
}

char *go(const char *a, const char *b, const char *c) {
    JgPos p;
    char buf[64], mstr[5];
    const char *fen = b, *ms = a;
    int score = 0, m = JG_NOMOVE, idx[64], n;
    (void)c; /* threads: the search is single-threaded */
    if (a && b && strchr(a, '/') && !strchr(b, '/')) fen = a, ms = b;
    if (!fen || !jg_parse_fen(&p, fen))
        return reply("bestmove @@@@ score 0");
    if (use_book && (n = book_find(fen, idx, 64)) > 0) {
        m = jg_parse_move(book[idx[(unsigned)time(NULL) % n]].move);
        score = jg_eval(&p);
    } else {
        m = jg_search(&p, ms ? atoi(ms) : 0, null_move, &score, NULL);
    }
    if (m == JG_NOMOVE) strcpy(mstr, "@@@@");
    else jg_move_str(m, mstr);
    snprintf(buf, sizeof buf, "bestmove %s score %d", mstr, score);
    return reply(buf);
}

/* ---- parse_pgn ---- */

/* The app's notation for a legal move (MainActivity.moveToPgn): "e4", "ce4", "Ra5", "Rxa5", "Rba5". */
static void move_to_pgn(const JgPos *p, int m, char *s) {
    int mv[JG_MAXMOVES], n = jg_legal(p, mv), i, amb = 0, t = JG_TYPE(p->b[JG_FROM(m)]);
    char sq[3];
    for (i = 0; i < n; i++)
        if (mv[i] != m && JG_TO(mv[i]) == JG_TO(m) && JG_TYPE(p->b[JG_FROM(mv[i])]) == t) amb = 1;
    *s = 0;
    if (t != JG_P) { s[0] = (char)toupper(".kaehrcp"[t]); s[1] = 0; }
    jg_sqname(JG_FROM(m), sq);
    if (amb) { size_t l = strlen(s); s[l] = sq[0]; s[l + 1] = 0; }
    if (t != JG_P && p->b[JG_TO(m)]) strcat(s, "x");
    jg_sqname(JG_TO(m), sq);
    strcat(s, sq);
}

/* One move token against the position: the move, JG_NOMOVE for a pass, -2 if not legal. */
static int token_move(const JgPos *p, char *t) {
    int mv[JG_MAXMOVES], n, i, type = JG_P, to, file = -1, rank = -1;
    size_t len = strlen(t);
    const char *pieces = "KAEHRCPNB", *q;
    if (!strcmp(t, "@@@@") || !strcmp(t, "--"))
        return jg_in_check(p, p->side) ? -2 : JG_NOMOVE;
    if (len == 5 && strchr("-*x", t[2])) memmove(t + 2, t + 3, 3), len = 4;
    if (len == 4 && jg_square(t) >= 0 && jg_square(t + 2) >= 0) {
        i = jg_parse_move(t);
        return jg_is_legal(p, i) ? i : -2;
    }
    if (len < 2 || (to = jg_square(t + len - 2)) < 0) return -2;
    t[len - 2] = 0;
    if (*t && (q = strchr(pieces, *t)) != NULL) {
        int k = (int)(q - pieces);
        type = k == 7 ? JG_H : k == 8 ? JG_E : k + 1;
        t++;
    }
    for (; *t; t++) {
        if (*t >= 'a' && *t <= 'i' && file < 0) file = *t - 'a';
        else if (*t >= '0' && *t <= '9' && rank < 0) rank = *t - '0';
        else if (*t != 'x') return -2;
    }
    n = jg_legal(p, mv);
    for (i = 0; i < n; i++) {
        int f = JG_FROM(mv[i]);
        if (JG_TO(mv[i]) == to && JG_TYPE(p->b[f]) == type && (file < 0 || f % 9 == file) &&
            (rank < 0 || 9 - f / 9 == rank))
            return mv[i];
    }
    return -2;
}

char *parse_pgn(const char *pgn) {
    JgPos p;
    char fen[128], tok[64], bad[64], entry[200], pgnmove[16], mstr[5];
    const char *s = pgn ? pgn : "", *tag = strstr(s, "[FEN \"");
    int ply = 0, depth = 0;
    if (tag) {
        size_t n = strcspn(tag + 6, "\"");
        snprintf(fen, sizeof fen, "%.*s", (int)(n < 120 ? n : 120), tag + 6);
    } else {
        strcpy(fen, JG_START_FEN);
    }
    if (!jg_parse_fen(&p, fen)) return reply("error bad FEN tag");
    out_reset();
    while (*s) {
        size_t n;
        char *t = tok;
        int m;
        if (strchr("[{(", *s)) { depth++; s++; continue; }
        if (strchr("]})", *s)) { if (depth) depth--; s++; continue; }
        if (depth || isspace((unsigned char)*s)) { s++; continue; }
        n = strcspn(s, " \t\r\n[]{}()");
        snprintf(tok, sizeof tok, "%.*s", (int)(n < 60 ? n : 60), s);
        s += n;
        while (isdigit((unsigned char)*t)) t++;
        if (*t == '.' || !*t) { /* move number */
            while (*t == '.') t++;
        } else {
            t = tok;
        }
        n = strlen(t);
        while (n && strchr("+#!?", t[n - 1])) t[--n] = 0;
        if (!*t || !strcmp(t, "1-0") || !strcmp(t, "0-1") || !strcmp(t, "1/2-1/2") ||
            !strcmp(t, "*"))
            continue;
        strcpy(bad, t);
        m = token_move(&p, t);
        if (m == -2) {
            char err[120];
            snprintf(err, sizeof err, "error illegal move %s (ply %d)", bad, ply + 1);
            return reply(err);
        }
        if (m == JG_NOMOVE) {
            jg_pass(&p);
            strcpy(mstr, "@@@@");
            strcpy(pgnmove, "@@@@");
        } else {
            move_to_pgn(&p, m, pgnmove);
            jg_move_str(m, mstr);
            jg_make(&p, m);
        }
        jg_write_fen(&p, fen);
        snprintf(entry, sizeof entry, "%s%s-%s-%s", ply++ ? "," : "", fen, mstr, pgnmove);
        out_add(entry);
    }
    return out_get();
}
