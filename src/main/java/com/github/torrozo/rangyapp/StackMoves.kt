/*
 * Records MoveStack entries in play order and checks them for repetition. push writes at index
 * last, setSize trims the list back to a given count, and clear empties it. The move-based checks
 * index with MainActivity's shared currentPgnMove, not last, so they depend on that counter
 * matching the history.
 */
package com.github.torrozo.rangyapp

import com.github.torrozo.rangyapp.MainActivity.Companion.PASS_STRING
import com.github.torrozo.rangyapp.MainActivity.Companion.currentPgnMove
import java.util.ArrayList

/**
 * Move history. last is its size; setSize() drops the entries past it.
 */
class StackMoves {
    private var last = 0
    private val arrayList = ArrayList<MoveStack>(20)
    fun push(m: MoveStack) {
        // After setSize or clear the list size equals last, so adding at index last appends.
        arrayList.add(last, m)
        last++
    }

    /**
     * Uses the live end, last. It is true when the latest eight entries form the same four
     * positions twice.
     */
    fun draw3repetitions(): Boolean {
        val l = last
        if (l < 8) return false
        if (arrayList[l - 1].fen != arrayList[l - 5].fen) return false
        if (arrayList[l - 2].fen != arrayList[l - 6].fen) return false
        if (arrayList[l - 3].fen != arrayList[l - 7].fen) return false
        if (arrayList[l - 4].fen != arrayList[l - 8].fen) return false
        return true
    }

    /**
     * With currentPgnMove 11, c is move[10]+fromTo and must equal move[6]+move[8] and
     * move[2]+move[4], so the same pair of alternate moves has come up three times.
     */
    private fun inLast3movesNoPass(fromTo: String): Boolean {
        val isPass = (fromTo == PASS_STRING)
        if (currentPgnMove < 11 && !isPass) return false
        if (currentPgnMove < 5 && isPass) return false
        val c = arrayList[currentPgnMove - 1].move + fromTo
        if (c != arrayList[currentPgnMove - 5].move + arrayList[currentPgnMove - 3].move) return false

        return c == arrayList[currentPgnMove - 9].move + arrayList[currentPgnMove - 7].move
    }


    /**
     * True when entries currentPgnMove-1 and currentPgnMove-3, two apart, are both passes; with 4
     * it checks entries 3 and 1.
     */
    private fun inLast3movesPass(): Boolean {
        if (currentPgnMove < 4) return false
        if ((arrayList[currentPgnMove - 1].move == PASS_STRING && arrayList[currentPgnMove - 3].move == PASS_STRING)
        ) return true
        return false
    }

    fun inLast3moves(fromTo: String): Boolean = if (fromTo == PASS_STRING) inLast3movesPass() else inLast3movesNoPass(fromTo)

    fun size(): Int {
        return last
    }

    fun clear() {
        arrayList.clear()
        last = 0
    }

    fun getAt(i: Int): MoveStack {
        return arrayList[i]
    }

    fun setSize(backTo: Int) {
        last = backTo
        while (arrayList.size > backTo) arrayList.removeAt(arrayList.size - 1)
    }
}
