/*
 * Binds the native rangy library through JNA, mapping each method by name to a native function.
 */
package com.github.torrozo.rangyapp.engines;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface JNArangy extends Library {

  String JNA_LIBRARY_NAME = "rangy";

  /**
   * Loaded when the interface initializes; Native.load throws if the library cannot be found.
   */
  public static final JNArangy INSTANCE = Native.load(JNA_LIBRARY_NAME, JNArangy.class);

  String follow_openbook(String fen, String move);

  String go(String time, String fen, String threads);

  String search_openbook2(String fen);

  String perft1(String fen);

  String parse_pgn(String pgn);

  String get_score(String fen);

  String version();

  void setParameter(String k, String v);
}
