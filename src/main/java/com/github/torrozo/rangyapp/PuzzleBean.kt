/*
 * Carries one puzzle's id, FEN position and solution moves as a Serializable value.
 */
package com.github.torrozo.rangyapp

import java.io.Serializable

class PuzzleBean(val id: Int, val fen: String, val solution: List<String>) : Serializable
