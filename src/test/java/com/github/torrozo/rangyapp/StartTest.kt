package com.github.torrozo.rangyapp

import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheStartPositionWithHolesAndSideToMove() {
        val a = Screen.launch().get()
        assertEquals(MainActivity.START_POS.substringBefore(' '), Screen.boardFen(a))
        assertEquals(R.drawable.hole, shadowOf(Screen.cell(a, "e4").background).createdFromResId)
        val title = a.supportActionBar!!.title.toString()
        assertTrue(title, title.contains(a.getString(R.string.side_to_move)))
    }

    @Test
    fun aNewStartShowsTheLastSavedGame() {
        val first = Screen.launch()
        val a = first.get()
        Screen.move(a, "a3a4")
        Screen.move(a, "i3i4")
        val board = Screen.boardFen(a)
        val moves = a.gameBean.movesStack.size()
        assertEquals(5, moves)
        first.pause().stop().destroy()

        val b = Screen.launch().get()
        assertEquals(board, Screen.boardFen(b))
        assertEquals(moves, b.findViewById<LinearLayout>(R.id.scroll_pgn_buttons).childCount)
    }
}
