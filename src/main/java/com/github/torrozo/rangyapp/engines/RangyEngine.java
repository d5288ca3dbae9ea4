/*
 * Forwards each call to the shared JNArangy instance, so every engine operation runs in one native
 * library; only follow_openbook converts the returned string.
 */
package com.github.torrozo.rangyapp.engines;

public class RangyEngine {

    public String go(String time, String fen, String threads) {
        return JNArangy.INSTANCE.go(time, fen, threads);
    }

    public String get_score(String Fen) {
        return JNArangy.INSTANCE.get_score(Fen);
    }

    public String version() {
        return JNArangy.INSTANCE.version();
    }

    public String perft(String Fen) {
        return JNArangy.INSTANCE.perft1(Fen);
    }

    public String parse_pgn(String pgn) {
        return JNArangy.INSTANCE.parse_pgn(pgn);
    }

    public String search_openbook2(String Fen) {
        return JNArangy.INSTANCE.search_openbook2(Fen);
    }

    /**
     * Parses the native reply as a decimal int, so a null or non-numeric reply throws
     * NumberFormatException.
     */
    public int follow_openbook(String fen, String move) {
        return Integer.parseInt(JNArangy.INSTANCE.follow_openbook(fen, move));
    }

    public void setParameter(String k, String v) {
        JNArangy.INSTANCE.setParameter(k, v);
    }
}
