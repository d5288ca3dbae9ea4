/*
 * Turns an index into its decimal text, for example 3 becomes "3".
 */
package com.github.torrozo.rangyapp

internal object IncPuzzleCountSer : (Int) -> CharSequence {
    override fun invoke(idx: Int): CharSequence {
        return "$idx"
    }
}
