/*
 * janggi.h - shared core of the small C replacements for the app's two native engines
 * (librangy and libfairystockfish), written for this project.
 *
 * Board: 90 points, index = row * 9 + col; row 0 is rank 9 (top, Black), row 9 is rank 0
 * (bottom, White); col 0..8 is file a..i. Point names are file letter + rank digit ("e1").
 * A piece is its type (JG_K..JG_P) plus JG_BLACK for Black; 0 is an empty point.
 */
#ifndef JANGGI_H
#define JANGGI_H

enum { JG_EMPTY = 0, JG_K = 1, JG_A, JG_E, JG_H, JG_R, JG_C, JG_P };
#define JG_BLACK 8
#define JG_TYPE(p) ((p) & 7)
#define JG_SIDE(p) ((p) >> 3) /* 0 White, 1 Black (only for non-empty points) */

#define JG_MAXMOVES 256
#define JG_MATE 32000         /* mate scores: +-(JG_MATE - plies) */
#define JG_NOMOVE (-1)        /* no legal move: the side must pass */
#define JG_MOVE(from, to) (((from) << 8) | (to))
#define JG_FROM(m) ((m) >> 8)
#define JG_TO(m) ((m) & 255)

/* The core's symbols stay inside each library (both may be loaded in one process). */
#define JG_HIDDEN __attribute__((visibility("hidden")))

typedef struct {
    unsigned char b[90];
    int side;    /* 0 White to move, 1 Black to move */
    int king[2]; /* point of each king, -1 if none */
} JgPos;

/* The app's start position (MainActivity.START_POS). */
JG_HIDDEN extern const char *JG_START_FEN;

/* FEN in the app's form: 10 rows from rank 9 down, r h e a k c p (n and b accepted for horse
 * and elephant), upper case White; then the side "w" or "b"; anything after it is ignored.
 * Returns 1 on success, 0 on a malformed FEN. */
JG_HIDDEN int jg_parse_fen(JgPos *p, const char *fen);
/* Writes "board side 0 1" (buf needs 100 bytes). */
JG_HIDDEN void jg_write_fen(const JgPos *p, char *buf);
/* Board and side only ("board w"): the key used to match positions (buf needs 100 bytes). */
JG_HIDDEN void jg_key(const JgPos *p, char *buf);

/* Moves by the piece rules for side (own king safety not checked); captures_only limits them
 * to captures. Returns the count. */
JG_HIDDEN int jg_gen(const JgPos *p, int side, int *moves, int captures_only);
/* Legal moves of the side to move (own king not attacked afterwards). */
JG_HIDDEN int jg_legal(const JgPos *p, int *moves);
JG_HIDDEN int jg_is_legal(const JgPos *p, int move);
/* Is point sq attacked by a piece of side `by`? */
JG_HIDDEN int jg_attacked(const JgPos *p, int sq, int by);
JG_HIDDEN int jg_in_check(const JgPos *p, int side);

/* Makes a move (no legality check) and returns the captured piece; undo with jg_unmake. */
JG_HIDDEN int jg_make(JgPos *p, int move);
JG_HIDDEN void jg_unmake(JgPos *p, int move, int captured);
JG_HIDDEN void jg_pass(JgPos *p);

/* Static evaluation from the side to move's point of view (centipawn-like units). */
JG_HIDDEN int jg_eval(const JgPos *p);

/* Iterative-deepening alpha-beta within ms milliseconds (depth 1 always completes).
 * Returns the best move, or JG_NOMOVE when the side to move has no legal move (a pass).
 * *score gets the score from the side to move's point of view, *depth the last full depth. */
JG_HIDDEN int jg_search(const JgPos *p, int ms, int null_move, int *score, int *depth);

/* "e3" style names; jg_square parses one (returns -1 if bad). */
JG_HIDDEN void jg_sqname(int sq, char *out);
JG_HIDDEN int jg_square(const char *s);
/* "e3e4" (out needs 5 bytes); jg_parse_move accepts the same form, returns -1 if bad. */
JG_HIDDEN void jg_move_str(int move, char *out);
JG_HIDDEN int jg_parse_move(const char *s);

#endif
