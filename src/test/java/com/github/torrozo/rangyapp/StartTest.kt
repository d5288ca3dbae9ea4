package com.github.torrozo.rangyapp

import android.widget.LinearLayout
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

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

    /** Plays two moves and closes the screen; only a weak reference to it is kept. */
    private fun playTwoMovesAndClose(): WeakReference<MainActivity> {
        // a piece set that no other test draws, so this screen is the first to show its pieces
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("pieces_layout", "7").commit()
        val first = Screen.launch()
        Screen.move(first.get(), "a3a4")
        Screen.move(first.get(), "i3i4")
        first.pause().stop().destroy()
        return WeakReference(first.get())
    }

    @Test
    fun aNewStartShowsTheLastSavedGameAndLetsTheClosedScreenGo() {
        val closed = playTwoMovesAndClose()
        val board = Screen.boardFen(closed.get()!!)

        val b = Screen.launch().get()
        assertEquals(board, Screen.boardFen(b))
        assertEquals(5, b.findViewById<LinearLayout>(R.id.scroll_pgn_buttons).childCount)
        Screen.assertLetGo(closed)
    }
}
