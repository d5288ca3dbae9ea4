/*
 * Runs after a puzzle move. It plays a capture sound when the target square held a piece ("-"
 * means empty), then updates the FEN, reruns perft, redraws all pieces and pushes the move onto
 * the stack.
 */
package com.github.torrozo.rangyapp

import com.github.torrozo.rangyapp.MainActivity.SoundEnum

internal class MovePuzzle(private val pieceTo: String, private val activity: MainActivity, private val pgn: String, private val move: String) : () -> Unit {
    override fun invoke(): Unit {
        val se = if (pieceTo == "-") SoundEnum.MOVE else SoundEnum.CAPTURE
        activity.playSound(se)
        activity.updateFen(activity.sideToMove())
        activity.doPerft()
        activity.setAllPieces()

        val fen = activity.gameBean.fen
        activity.pushStack(MoveStack(fen, pgn, move))
        if (MainActivity.isOpening)
            // In opening mode, an empty book answer for the new FEN calls doSolved.
            if ("" == MainActivity.rangyEngine.search_openbook2(activity.gameBean.fen)) {
                activity.doSolved()
            }
    }
}
