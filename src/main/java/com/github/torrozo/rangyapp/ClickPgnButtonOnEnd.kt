/*
 * Runs when the animation for a tapped move button ends. It plays a move or capture sound, loads
 * the position stored in the move stack, redraws the board, reruns perft and marks the from and to
 * squares yellow. The sound check comes before the board load for NORMAL and after it for REVERSE.
 */
package com.github.torrozo.rangyapp

import com.github.torrozo.rangyapp.MainActivity.AnimationType
import com.github.torrozo.rangyapp.MainActivity.Color1
import com.github.torrozo.rangyapp.MainActivity.SoundEnum

internal class ClickPgnButtonOnEnd(private val anim: AnimationType, private val posFrom: String, private val activity: MainActivity, private val posTo: String, private val tag: Int) : () -> Unit {
    override fun invoke(): Unit {
        // This runs before the board is reloaded, so posTo is read in the old position. An empty
        // posFrom means no sound at all.
        if (anim == AnimationType.NORMAL && posFrom.isNotEmpty()) {
            val se = if (activity.getPieceAt(posTo) != "-") SoundEnum.CAPTURE else SoundEnum.MOVE
            activity.playSound(se)
        }
        // REVERSE steps back by one. For example, tag 5 colors button 4 and loads the FEN of stack
        // entry 4.
        activity.gameBean.fen = if (anim == AnimationType.REVERSE) {
            activity.colorPgnButton(tag - 1)
            activity.gameBean.movesStack.getAt(tag - 1).fen
        } else {
            activity.colorPgnButton(tag)
            activity.gameBean.movesStack.getAt(tag).fen
        }
        activity.writeSideToMove()
        activity.fenToBoard()
        activity.doPerft()
        activity.setColor(posFrom, Color1.YELLOW)
        activity.setColor(posTo, Color1.YELLOW)
        // This runs after the earlier position is loaded, so posFrom is read in that restored
        // position.
        if (anim == AnimationType.REVERSE && posFrom.isNotEmpty()) {
            val se = if (activity.getPieceAt(posFrom) != "-") SoundEnum.CAPTURE else SoundEnum.MOVE
            activity.playSound(se)
        }

    }
}
