/*
 * Runs when the engine's move animation ends. It plays the sound, copies every cell of
 * Utility.boardArray to its square through idxTOcoord and marks the engine's squares yellow. It
 * then updates the FEN for the side from getXside, checks for a loss, reruns perft, pushes the new
 * position onto the move stack, saves the game and shows the side to move.
 */
package com.github.torrozo.rangyapp

import com.github.torrozo.rangyapp.MainActivity.Color1
import com.github.torrozo.rangyapp.MainActivity.SoundEnum
import com.github.torrozo.rangyapp.utility.Utility

internal class DoGoEngineOnEnd(private val capture: Boolean, private val activity: MainActivity, private val engineFrom: String, private val engineTo: String, private val pgn: String, private val theMove: String) : () -> Unit {
    override fun invoke(): Unit {
        val se = if (capture) SoundEnum.CAPTURE else SoundEnum.MOVE
        activity.playSound(se)
        Utility.boardArray.forEachIndexed { idx, c ->
            activity.setPiece(Utility.idxTOcoord[idx], c)
        }
        activity.setColor(engineFrom, Color1.YELLOW)
        activity.setColor(engineTo, Color1.YELLOW)

        activity.updateFen(activity.getXside())
        activity.checkLose(activity.sideToMove())
        activity.doPerft()

        if (activity.show_move)
            activity.perftMoves.forEach {
                // Only perft entries holding "*" are checked. The from square is read from
                // characters 0 to 2 and the to square from 3 to 5. For example, "e4*d5" gives from
                // "e4" and to "d5".
                if (it.contains("*")) {
                    val to = it.substring(3, 5)

                    val from = it.substring(0, 2)

                    // The target turns red only when the move starts on the engine's destination
                    // square and the target cell holds text containing "w".
                    if (engineTo == from && Utility.boardArray[Utility.decodePos(to)].contains("w")) {
                        activity.setColor(to, Color1.RED)
                    }
                }
            }

        // This comes after updateFen, so the stored FEN is the position after the engine's move.
        activity.pushStack(MoveStack(activity.gameBean.fen, pgn, theMove))

        activity.saveGame()

        activity.writeSideToMove()

    }
}
