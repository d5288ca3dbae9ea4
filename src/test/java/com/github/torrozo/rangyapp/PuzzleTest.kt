/*
 * Robolectric tests of the puzzle flow, driven through the main screen. The Puzzle menu starts
 * PuzzleActivity. list() builds that activity from the very intent MainActivity started. pick()
 * clicks a numbered button and hands the list's result code and intent back to MainActivity, then
 * lets the looper run. MainActivity.solvedPuzzleList is static, and solved marks are also written
 * to the default preferences, so each test starts by clearing the list.
 */
package com.github.torrozo.rangyapp

import android.view.View
import android.widget.Button
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PuzzleTest {
    @Before
    fun reset() {
        // The list is static on MainActivity and outlives any one activity, so one test's solved
        // marks would otherwise show in the next.
        MainActivity.solvedPuzzleList.clear()
    }

    /** Menu "Puzzle": the list screen it starts. */
    private fun list(a: MainActivity): PuzzleActivity {
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_puzzle))
        // nextStartedActivity pops the intent the menu recorded, so the list screen gets exactly
        // the extras the app gave it.
        return Robolectric.buildActivity(PuzzleActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
    }

    /** Picks puzzle N from the list and hands the list's result back to the main screen. */
    private fun pick(a: MainActivity, n: Int) {
        val list = list(a)
        button(list, n).performClick()
        // The two activities are built separately, so the list's result is delivered by hand, with
        // the list's own intent standing in as the request.
        shadowOf(a).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        Screen.idle()
    }

    /**
     * Buttons are found by their resource name "btn_puzzle" plus n, so n counts from 1 while
     * getListPuzzle() indexes from 0.
     */
    private fun button(list: PuzzleActivity, n: Int) =
        list.findViewById<Button>(list.resources.getIdentifier("btn_puzzle$n", "id", list.packageName))

    @Test
    fun aLongPuzzleIsSolvedThroughTheCellsMarkedAndFollowedByTheNext() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // commit() writes at once, so the launch on the next line already reads the sound as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("the_sound", false).commit()
        val a = Screen.launch().get()
        val p = PuzzleActivity.getListPuzzle()[249]
        pick(a, 250) // above 2: loads after the full-screen ad
        // Only the placement field before the first space is compared, because boardFen reads
        // pieces and nothing else.
        assertEquals(p.fen.substringBefore(' '), Screen.boardFen(a))
        assertTrue(Screen.title(a), Screen.title(a).startsWith("Puzzle 250"))

        Screen.move(a, "b0d0") // a legal move, but not the solution's
        assertEquals(a.getString(R.string.wrong_move), ShadowToast.getTextOfLatestToast())
        // The wrong move is refused, and the board is still the puzzle's start.
        assertEquals(p.fen.substringBefore(' '), Screen.boardFen(a))

        a.findViewById<View>(R.id.button_hint).performClick()
        assertTrue(Screen.pink(a, "a0") && Screen.pink(a, "c0"))

        // Even indices are the player's moves, played by tapping; each odd index is the reply,
        // whose target cell must then hold a piece. With five moves, i runs 0, 2, 4, and replies 1
        // and 3 are checked.
        for (i in p.solution.indices step 2) {
            Screen.move(a, p.solution[i], 1200)
            if (i + 1 < p.solution.size) assertNotEquals('-', Screen.pieceOn(a, p.solution[i + 1].substring(2)))
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(Screen.title(a), Screen.title(a).endsWith(a.getString(R.string.you_win)))
        // The solved list is stored as a string, here just "250".
        assertEquals("250", PreferenceManager.getDefaultSharedPreferences(app).getString("solved_puzzle_list", ""))

        // Next after 250 is the last puzzle
        val next = a.findViewById<View>(R.id.button_next_puzzle)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        // Index 250 is puzzle 251, the one after the solved one.
        assertEquals(PuzzleActivity.getListPuzzle()[250].fen.substringBefore(' '), Screen.boardFen(a))

        // the mark comes back from the preferences at the next start
        MainActivity.solvedPuzzleList.clear()
        // With the static list emptied, a fresh launch can only learn the mark from the
        // preferences.
        val list = list(Screen.launch().get())
        assertTrue(button(list, 250).text.endsWith("\u2714"))
        // An unsolved button shows its bare number.
        assertEquals("249", button(list, 249).text.toString())
    }

    @Test
    fun playTurnsAPuzzleIntoANewGameAgainstTheEngine() {
        val a = Screen.launch().get()
        Screen.move(a, "a3a4")
        Screen.move(a, "i3i4")
        val before = MainActivity.db.readAll()
        assertEquals(1, before.size)

        pick(a, 1)
        a.findViewById<View>(R.id.button_play_puzzle).performClick()
        Screen.move(a, "i0i5")
        Screen.move(a, "i5i6")
        val games = MainActivity.db.readAll()
        assertEquals(2, games.size)
        // The saved game's blob is unchanged, so playing the puzzle wrote a new game and left the
        // old one alone.
        assertEquals(before[0].toBlob(), MainActivity.db.read(before[0].id).toBlob())
        val game = games.first { it.id != before[0].id }
        // the human's two moves, each answered by the engine
        assertEquals(5, game.movesStack.size())
        assertTrue(game.humanBlack)
        // startFen is the puzzle's whole FEN, side to move and counters included.
        assertEquals(PuzzleActivity.getListPuzzle()[0].fen, game.startFen)
    }
}
