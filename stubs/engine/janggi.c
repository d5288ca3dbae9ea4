/*
 * janggi.c - shared core of the small C replacements for the app's two native engines
 * (librangy and libfairystockfish), written for this project: FEN, Janggi move rules,
 * legality, evaluation and an alpha-beta search.
 *
 * Rules as played here:
 * - chariot: any distance along ranks and files, and along the palace diagonals;
 * - cannon: jumps exactly one screen (never a cannon) along the same lines, and may not capture
 *   a cannon;
 * - horse: one step straight, then one diagonally outwards, blocked by a piece on the first point;
 *   elephant: one step straight, then two diagonally outwards, blocked on either point between;
 * - king and advisors: one step along the palace lines (diagonals only where the palace has
 *   them: from or to its centre), never leaving their palace;
 * - soldier: one step forward or sideways; inside the enemy palace also diagonally forward along
 *   its diagonals.
 * A move is legal when the mover's own king is not attacked afterwards. Facing kings ("bikjang")
 * get no special treatment: kings may face each other and it is neither check nor a draw claim.
 * A side without a legal move must pass; the search passes only then.
 * No repetition rules: the engine sees only the FEN (the app keeps the game's history).
 */
#define _GNU_SOURCE
#include "janggi.h"
#include <stdlib.h>
#include <string.h>
#include <time.h>

const char *JG_START_FEN =
    "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1";

static const int DR[8] = {-1, 1, 0, 0, -1, -1, 1, 1};
static const int DC[8] = {0, 0, -1, 1, -1, 1, -1, 1};
static const char LETTERS[] = ".kaehrcp";
static const int VALUE[8] = {0, 0, 300, 300, 500, 1300, 700, 200};

#define ON(r, c) ((r) >= 0 && (r) < 10 && (c) >= 0 && (c) < 9)

/* Palace of a point: 0 White (rows 7-9), 1 Black (rows 0-2), -1 none. */
static int palace(int r, int c) {
    if (c < 3 || c > 5) return -1;
    return r >= 7 ? 0 : r <= 2 ? 1 : -1;
}

static int is_centre(int r, int c) { return c == 4 && (r == 1 || r == 8); }

/* A diagonal step is allowed (for any piece) only along a palace diagonal. */
static int diag_ok(int r1, int c1, int r2, int c2) {
    int p = palace(r1, c1);
    return p >= 0 && palace(r2, c2) == p && (is_centre(r1, c1) || is_centre(r2, c2));
}

/* Is diagonal d (4..7) an outward continuation of straight step o (0..3)? */
static int outward(int o, int d) {
    return DR[o] ? DR[d] == DR[o] : DC[d] == DC[o];
}

int jg_parse_fen(JgPos *p, const char *fen) {
    int r = 0, c = 0;
    const char *s = fen;
    memset(p, 0, sizeof *p);
    p->king[0] = p->king[1] = -1;
    if (!fen) return 0;
    while (*s == ' ') s++;
    for (; *s && *s != ' '; s++) {
        char ch = *s;
        if (ch == '/') {
            if (c != 9 || ++r > 9) return 0;
            c = 0;
        } else if (ch >= '1' && ch <= '9') {
            c += ch - '0';
            if (c > 9) return 0;
        } else {
            int black = ch >= 'a' && ch <= 'z', t;
            char lo = (char)(ch | 32);
            const char *q;
            if (lo == 'n') lo = 'h';
            if (lo == 'b') lo = 'e';
            q = strchr(LETTERS + 1, lo);
            if (!q || c > 8 || !(black || (ch >= 'A' && ch <= 'Z'))) return 0;
            t = (int)(q - LETTERS);
            if (t == JG_K) p->king[black] = r * 9 + c;
            p->b[r * 9 + c++] = (unsigned char)(t | (black ? JG_BLACK : 0));
        }
    }
    if (r != 9 || c != 9) return 0;
    while (*s == ' ') s++;
    if (*s == 'b' || *s == 'B') p->side = 1;
    else if (*s && *s != 'w' && *s != 'W') return 0;
    return 1;
}

void jg_key(const JgPos *p, char *buf) {
    int r, c, n = 0;
    for (r = 0; r < 10; r++) {
        int empty = 0;
        for (c = 0; c < 9; c++) {
            int pc = p->b[r * 9 + c];
            if (!pc) { empty++; continue; }
            if (empty) buf[n++] = (char)('0' + empty);
            empty = 0;
            buf[n++] = (char)(JG_SIDE(pc) ? LETTERS[JG_TYPE(pc)] : LETTERS[JG_TYPE(pc)] - 32);
        }
        if (empty) buf[n++] = (char)('0' + empty);
        if (r < 9) buf[n++] = '/';
    }
    buf[n++] = ' ';
    buf[n++] = p->side ? 'b' : 'w';
    buf[n] = 0;
}

void jg_write_fen(const JgPos *p, char *buf) {
    jg_key(p, buf);
    strcat(buf, " 0 1");
}

void jg_sqname(int sq, char *out) {
    out[0] = (char)('a' + sq % 9);
    out[1] = (char)('0' + 9 - sq / 9);
    out[2] = 0;
}

int jg_square(const char *s) {
    if (s[0] < 'a' || s[0] > 'i' || s[1] < '0' || s[1] > '9') return -1;
    return (9 - (s[1] - '0')) * 9 + (s[0] - 'a');
}

void jg_move_str(int m, char *out) {
    jg_sqname(JG_FROM(m), out);
    jg_sqname(JG_TO(m), out + 2);
}

int jg_parse_move(const char *s) {
    int f, t;
    if (strlen(s) < 4) return -1;
    f = jg_square(s);
    t = jg_square(s + 2);
    return f < 0 || t < 0 ? -1 : JG_MOVE(f, t);
}

/* ---- move generation ---- */

static int add(const JgPos *p, int side, int from, int r, int c, int *mv, int n, int caps) {
    int pc = p->b[r * 9 + c];
    if (pc && JG_SIDE(pc) == side) return n;
    if (caps && !pc) return n;
    mv[n++] = JG_MOVE(from, r * 9 + c);
    return n;
}

int jg_gen(const JgPos *p, int side, int *mv, int caps) {
    int n = 0, sq;
    for (sq = 0; sq < 90; sq++) {
        int pc = p->b[sq], t, r0 = sq / 9, c0 = sq % 9, d, o;
        if (!pc || JG_SIDE(pc) != side) continue;
        t = JG_TYPE(pc);
        switch (t) {
        case JG_R:
        case JG_C:
            for (d = 0; d < 8; d++) {
                int r = r0, c = c0, screen = 0;
                for (;;) {
                    int nr = r + DR[d], nc = c + DC[d], q;
                    if (!ON(nr, nc) || (d >= 4 && !diag_ok(r, c, nr, nc))) break;
                    r = nr; c = nc;
                    q = p->b[r * 9 + c];
                    if (t == JG_R) {
                        n = add(p, side, sq, r, c, mv, n, caps);
                        if (q) break;
                    } else if (!screen) {
                        if (q) { if (JG_TYPE(q) == JG_C) break; screen = 1; }
                    } else {
                        if (!q || JG_TYPE(q) != JG_C) n = add(p, side, sq, r, c, mv, n, caps);
                        if (q) break;
                    }
                }
            }
            break;
        case JG_H:
        case JG_E:
            for (o = 0; o < 4; o++) {
                int lr = r0 + DR[o], lc = c0 + DC[o];
                if (!ON(lr, lc) || p->b[lr * 9 + lc]) continue;
                for (d = 4; d < 8; d++) {
                    int r = lr + DR[d], c = lc + DC[d];
                    if (!outward(o, d) || !ON(r, c)) continue;
                    if (t == JG_E) {
                        if (p->b[r * 9 + c]) continue;
                        r += DR[d]; c += DC[d];
                        if (!ON(r, c)) continue;
                    }
                    n = add(p, side, sq, r, c, mv, n, caps);
                }
            }
            break;
        case JG_K:
        case JG_A:
            for (d = 0; d < 8; d++) {
                int r = r0 + DR[d], c = c0 + DC[d];
                if (!ON(r, c) || palace(r, c) != side) continue;
                if (d >= 4 && !diag_ok(r0, c0, r, c)) continue;
                n = add(p, side, sq, r, c, mv, n, caps);
            }
            break;
        case JG_P: {
            int f = side ? 1 : -1;
            for (d = 0; d < 8; d++) {
                int r = r0 + DR[d], c = c0 + DC[d];
                if (!ON(r, c) || (DR[d] && DR[d] != f)) continue;
                if (d >= 4 && (palace(r, c) != !side || !diag_ok(r0, c0, r, c))) continue;
                n = add(p, side, sq, r, c, mv, n, caps);
            }
            break;
        }
        }
    }
    return n;
}

/* Is the point sq attacked by side `by`, i.e. could one of its pieces move there? */
int jg_attacked(const JgPos *p, int sq, int by) {
    int r0 = sq / 9, c0 = sq % 9, d, o, target = JG_TYPE(p->b[sq]);
    int me = by * JG_BLACK;
    for (d = 0; d < 8; d++) { /* lines: chariot, cannon, and one-step pieces */
        int r = r0, c = c0, dist = 0, screen = 0;
        for (;;) {
            int nr = r + DR[d], nc = c + DC[d], q;
            if (!ON(nr, nc) || (d >= 4 && !diag_ok(r, c, nr, nc))) break;
            r = nr; c = nc; dist++;
            q = p->b[r * 9 + c];
            if (!q) continue;
            if (screen) {
                if (q == (JG_C | me) && target != JG_C) return 1;
                break;
            }
            if (q == (JG_R | me)) return 1;
            if (dist == 1 && JG_SIDE(q) == by) {
                int t = JG_TYPE(q);
                /* the attacker steps from (r,c) to (r0,c0): the opposite of direction d */
                if ((t == JG_K || t == JG_A) && palace(r0, c0) == by) return 1;
                if (t == JG_P && (-DR[d] == 0 || -DR[d] == (by ? 1 : -1)) &&
                    (d < 4 || palace(r0, c0) == !by))
                    return 1;
            }
            if (JG_TYPE(q) == JG_C) break;
            screen = 1;
        }
    }
    for (o = 0; o < 4; o++) /* horse and elephant, walking their paths backwards */
        for (d = 4; d < 8; d++) {
            int r1 = r0 - DR[d], c1 = c0 - DC[d], r, c;
            if (!outward(o, d) || !ON(r1, c1)) continue;
            r = r1 - DR[o]; c = c1 - DC[o];
            if (ON(r, c) && p->b[r * 9 + c] == (JG_H | me) && !p->b[r1 * 9 + c1]) return 1;
            if (p->b[r1 * 9 + c1]) continue;
            r = r1 - DR[d]; c = c1 - DC[d];
            if (!ON(r, c) || p->b[r * 9 + c]) continue;
            r -= DR[o]; c -= DC[o];
            if (ON(r, c) && p->b[r * 9 + c] == (JG_E | me)) return 1;
        }
    return 0;
}

int jg_in_check(const JgPos *p, int side) {
    return p->king[side] >= 0 && jg_attacked(p, p->king[side], !side);
}

int jg_make(JgPos *p, int m) {
    int f = JG_FROM(m), t = JG_TO(m), cap = p->b[t], pc = p->b[f];
    p->b[t] = (unsigned char)pc;
    p->b[f] = 0;
    if (JG_TYPE(pc) == JG_K) p->king[JG_SIDE(pc)] = t;
    if (JG_TYPE(cap) == JG_K) p->king[JG_SIDE(cap)] = -1;
    p->side ^= 1;
    return cap;
}

void jg_unmake(JgPos *p, int m, int cap) {
    int f = JG_FROM(m), t = JG_TO(m), pc = p->b[t];
    p->b[f] = (unsigned char)pc;
    p->b[t] = (unsigned char)cap;
    if (JG_TYPE(pc) == JG_K) p->king[JG_SIDE(pc)] = f;
    if (JG_TYPE(cap) == JG_K) p->king[JG_SIDE(cap)] = t;
    p->side ^= 1;
}

void jg_pass(JgPos *p) { p->side ^= 1; }

int jg_legal(const JgPos *p0, int *mv) {
    JgPos p = *p0;
    int all[JG_MAXMOVES], n = jg_gen(&p, p.side, all, 0), i, k = 0;
    for (i = 0; i < n; i++) {
        int cap = jg_make(&p, all[i]);
        if (!jg_in_check(&p, !p.side)) mv[k++] = all[i];
        jg_unmake(&p, all[i], cap);
    }
    return k;
}

int jg_is_legal(const JgPos *p, int m) {
    int mv[JG_MAXMOVES], n = jg_legal(p, mv), i;
    for (i = 0; i < n; i++)
        if (mv[i] == m) return 1;
    return 0;
}

/* ---- evaluation ---- */

int jg_eval(const JgPos *p) {
    int sq, s[2] = {0, 0};
    for (sq = 0; sq < 90; sq++) {
        int pc = p->b[sq], t, side, r, c, adv;
        if (!pc) continue;
        t = JG_TYPE(pc); side = JG_SIDE(pc);
        r = sq / 9; c = sq % 9;
        adv = side ? r : 9 - r; /* rows from the own back rank */
        s[side] += VALUE[t];
        switch (t) {
        case JG_P:
            if (adv >= 4) s[side] += 10 * (adv - 3);
            if (palace(r, c) == !side) s[side] += 30;
            break;
        case JG_H:
        case JG_E:
            if (c == 0 || c == 8) s[side] -= 15;
            if (adv >= 2 && adv <= 6) s[side] += 10;
            break;
        case JG_R:
            if (adv >= 5) s[side] += 20;
            break;
        case JG_K:
            if (is_centre(r, c)) s[side] += 10;
            break;
        }
    }
    return p->side ? s[1] - s[0] : s[0] - s[1];
}

/* ---- search ---- */

#define MAXPLY 64
#define INF 100000

typedef struct {
    JgPos p;
    int null_move, iter, stop;
    long nodes;
    double t_end;
    int killer[MAXPLY][2];
    int hist[90 * 90];
} Search;

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static void check_time(Search *s) {
    if ((++s->nodes & 1023) == 0 && s->iter > 1 && now_ms() > s->t_end) s->stop = 1;
}

/* Move ordering keys: captures by victim then attacker, killers, history. */
static void order(Search *s, int *mv, int *key, int n, int ply) {
    int i;
    for (i = 0; i < n; i++) {
        int cap = s->p.b[JG_TO(mv[i])], att = JG_TYPE(s->p.b[JG_FROM(mv[i])]);
        if (cap) key[i] = 1000000 + VALUE[JG_TYPE(cap)] * 10 - VALUE[att] / 100;
        else if (ply < MAXPLY && mv[i] == s->killer[ply][0]) key[i] = 900000;
        else if (ply < MAXPLY && mv[i] == s->killer[ply][1]) key[i] = 800000;
        else key[i] = s->hist[JG_FROM(mv[i]) * 90 + JG_TO(mv[i])];
    }
}

static int pick(int *mv, int *key, int n, int i) {
    int j, b = i, t;
    for (j = i + 1; j < n; j++)
        if (key[j] > key[b]) b = j;
    t = mv[i]; mv[i] = mv[b]; mv[b] = t;
    t = key[i]; key[i] = key[b]; key[b] = t;
    return mv[i];
}

static int qsearch(Search *s, int alpha, int beta, int ply) {
    int mv[JG_MAXMOVES], key[JG_MAXMOVES], n, i, stand;
    check_time(s);
    if (s->stop) return 0;
    stand = jg_eval(&s->p);
    if (stand >= beta || ply >= MAXPLY) return stand;
    if (stand > alpha) alpha = stand;
    n = jg_gen(&s->p, s->p.side, mv, 1);
    order(s, mv, key, n, MAXPLY);
    for (i = 0; i < n; i++) {
        int m = pick(mv, key, n, i), cap = jg_make(&s->p, m), v;
        if (jg_in_check(&s->p, !s->p.side)) { jg_unmake(&s->p, m, cap); continue; }
        v = JG_TYPE(cap) == JG_K ? JG_MATE : -qsearch(s, -beta, -alpha, ply + 1);
        jg_unmake(&s->p, m, cap);
        if (s->stop) return 0;
        if (v >= beta) return v;
        if (v > alpha) alpha = v;
    }
    return alpha;
}

static int has_pieces(const JgPos *p, int side) {
    int sq;
    for (sq = 0; sq < 90; sq++) {
        int pc = p->b[sq];
        if (pc && JG_SIDE(pc) == side && JG_TYPE(pc) >= JG_H && JG_TYPE(pc) <= JG_C) return 1;
    }
    return 0;
}

static int negamax(Search *s, int depth, int alpha, int beta, int ply, int allow_null) {
    int mv[JG_MAXMOVES], key[JG_MAXMOVES], n, i, j, legal = 0, best = -INF, check;
    check_time(s);
    if (s->stop) return 0;
    if (s->p.king[s->p.side] < 0) return -JG_MATE + ply; /* king already taken */
    check = jg_in_check(&s->p, s->p.side);
    if (check && ply < MAXPLY - 8) depth++;
    if (depth <= 0) return qsearch(s, alpha, beta, ply);
    if (ply >= MAXPLY - 1) return jg_eval(&s->p);
    if (allow_null && s->null_move && !check && depth >= 3 && beta < JG_MATE - 200 &&
        has_pieces(&s->p, s->p.side)) {
        int v;
        jg_pass(&s->p);
        v = -negamax(s, depth - 3, -beta, -beta + 1, ply + 1, 0);
        jg_pass(&s->p);
        if (s->stop) return 0;
        if (v >= beta) return beta;
    }
    n = jg_gen(&s->p, s->p.side, mv, 0);
    order(s, mv, key, n, ply);
    for (i = 0; i < n; i++) {
        int m = pick(mv, key, n, i), cap = jg_make(&s->p, m), v;
        if (jg_in_check(&s->p, !s->p.side)) { jg_unmake(&s->p, m, cap); continue; }
        legal++;
        v = -negamax(s, depth - 1, -beta, -alpha, ply + 1, 1);
        jg_unmake(&s->p, m, cap);
        if (s->stop) return 0;
        if (v > best) best = v;
        if (v > alpha) alpha = v;
        if (alpha >= beta) {
            if (!cap) {
                if (s->killer[ply][0] != m) {
                    s->killer[ply][1] = s->killer[ply][0];
                    s->killer[ply][0] = m;
                }
                if ((s->hist[JG_FROM(m) * 90 + JG_TO(m)] += depth * depth) > 500000)
                    for (j = 0; j < 90 * 90; j++) s->hist[j] /= 2;
            }
            break;
        }
    }
    if (!legal) {
        if (check) return -JG_MATE + ply;
        jg_pass(&s->p); /* no legal move: the side passes */
        best = -negamax(s, depth - 1, -beta, -alpha, ply + 1, 0);
        jg_pass(&s->p);
    }
    return best;
}

int jg_search(const JgPos *p, int ms, int null_move, int *score, int *depth) {
    int mv[JG_MAXMOVES], sc[JG_MAXMOVES], n, d, i, j, best = JG_NOMOVE, best_score;
    double t0 = now_ms();
    Search *s = calloc(1, sizeof *s);
    if (!s) return JG_NOMOVE;
    s->p = *p;
    s->null_move = null_move;
    s->t_end = t0 + (ms > 0 ? ms : 0);
    n = jg_legal(p, mv);
    best_score = n ? 0 : jg_in_check(p, p->side) ? -JG_MATE : jg_eval(p);
    if (depth) *depth = 0;
    for (d = 1; n && d < MAXPLY - 8; d++) {
        int alpha = -INF, b = -1;
        s->iter = d;
        for (i = 0; i < n; i++) {
            int cap = jg_make(&s->p, mv[i]);
            int v = -negamax(s, d - 1, -INF, -alpha, 1, 1);
            jg_unmake(&s->p, mv[i], cap);
            if (s->stop) break;
            sc[i] = v;
            if (v > alpha) { alpha = v; b = i; }
        }
        if (s->stop) break;
        best = mv[b];
        best_score = alpha;
        if (depth) *depth = d;
        /* best first, the others by this iteration's scores (stable insertion sort) */
        for (i = 1; i < n; i++)
            for (j = i; j > 0 && (sc[j] > sc[j - 1]); j--) {
                int t = mv[j]; mv[j] = mv[j - 1]; mv[j - 1] = t;
                t = sc[j]; sc[j] = sc[j - 1]; sc[j - 1] = t;
            }
        if (n == 1 || alpha > JG_MATE - 200 || alpha < -JG_MATE + 200) break;
        if (now_ms() - t0 > ms / 2.0) break;
    }
    free(s);
    if (score) *score = best_score;
    return best;
}
