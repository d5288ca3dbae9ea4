package com.github.torrozo.rangyapp

/**
 * One entry of the move history: the position after the move, its PGN text and the move itself.
 */
class MoveStack(val fen: String, val movePgn: String, val move: String)
