/*
 * Robolectric tests of opening practice. The main screen's Opening menu starts OpeningActivity,
 * and the tapped set-up comes back as an activity result. From then on the main screen keeps only
 * the book line's moves and answers each with the book's reply. The first test plays set-up 0's
 * line to the end and retries it. The second leaves practice through the play button and checks
 * that play goes on as a saved game against the engine.
 */
package com.github.torrozo.rangyapp

import android.view.View
import android.widget.CheckBox
import com.github.torrozo.rangyapp.opening.OpeningActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OpeningTest {
    // set-up 0's first book line: a3a4 b9c7 c3c4 g9f7 c0d2 h9e7 h2c2
    private val setup = OpeningActivity.startPos[0]

    @After
    fun leaveOpeningMode() {
        MainActivity.isOpening = false // a companion flag: the next test's app would start in it
    }

    /** Menu "Opening", a tap on set-up N, and the chooser's result handed back to the main screen. */
    private fun pick(a: MainActivity, n: Int) {
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_opening))
        // The intent the Opening menu just started is reused to build the chooser and to route its
        // result back.
        val intent = shadowOf(a).nextStartedActivity
        val chooser = Robolectric.buildActivity(OpeningActivity::class.java, intent).setup().get()
        // Each set-up button carries its number as its view tag.
        chooser.window.decorView.findViewWithTag<View>("$n").performClick()
        shadowOf(a).receiveResult(intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        // Lets the main screen finish loading the set-up before the caller asserts.
        Screen.idle()
    }

    @Test
    fun aBookLineIsPlayedToSolvedAndRetried() {
        val a = Screen.launch().get()
        pick(a, 0)
        assertEquals(a.getString(R.string.keep_hint), ShadowToast.getTextOfLatestToast())
        assertEquals(setup.substringBefore(' '), Screen.boardFen(a))
        assertTrue(Screen.title(a), Screen.title(a).startsWith("Opening 1"))

        Screen.move(a, "e3e4") // legal, but off the book
        // The board is still at the set-up, so the off-book move was not kept.
        assertEquals(setup.substringBefore(' '), Screen.boardFen(a))

        a.findViewById<View>(R.id.button_hint).performClick()
        // The hint marks both cells of the first book move, a3a4.
        assertTrue(Screen.pink(a, "a3") && Screen.pink(a, "a4"))

        Screen.move(a, "a3a4")
        // Each book move is answered at once: here b9c7 puts a Black horse on c7.
        assertEquals('h', Screen.pieceOn(a, "c7"))
        Screen.move(a, "c3c4")
        assertEquals('h', Screen.pieceOn(a, "f7"))
        a.findViewById<View>(R.id.button_hint).performClick()
        assertTrue(Screen.pink(a, "c0") && Screen.pink(a, "d2"))
        Screen.move(a, "c0d2")
        assertEquals('e', Screen.pieceOn(a, "e7"))
        Screen.move(a, "h2c2") // the line's last move: played, then "solved"
        assertEquals('C', Screen.pieceOn(a, "c2"))
        assertEquals('-', Screen.pieceOn(a, "h2"))
        // The title ends with the solved text, and a retry button appears.
        assertTrue(Screen.title(a), Screen.title(a).endsWith(a.getString(R.string.solved)))
        val retry = a.findViewById<View>(R.id.button_retry)
        assertEquals(View.VISIBLE, retry.visibility)

        retry.performClick()
        assertEquals(View.GONE, retry.visibility)
        // Retry puts the set-up back, and the line can be played again from its first move.
        assertEquals(setup.substringBefore(' '), Screen.boardFen(a))
        Screen.move(a, "a3a4")
        assertEquals('h', Screen.pieceOn(a, "c7"))
    }

    @Test
    fun playAfterAnOpeningFromATwoPlayerGameIsAGameAgainstTheEngine() {
        val a = Screen.launch().get()
        Screen.newGame(a)
        // Starting from a two-player game lets the test show that play afterwards still goes to
        // the engine.
        a.findViewById<CheckBox>(R.id.human_vs_human_checkBox).performClick()
        a.findViewById<View>(R.id.button_ok).performClick()
        Screen.idle()

        pick(a, 0)
        // This button leaves practice and carries on from the position as a game.
        a.findViewById<View>(R.id.button_play_puzzle).performClick()
        // Ids are collected before the move, so the game it creates can be told apart from older
        // ones.
        val before = MainActivity.db.readAll().map { it.id }
        Screen.move(a, "a3a4")
        // the engine answers: Black's side of the board changed too
        assertEquals('P', Screen.pieceOn(a, "a4"))
        // Black's half of the board, its first five ranks, no longer matches the set-up, so a
        // reply was made.
        assertNotEquals(setup.split("/").take(5), Screen.boardFen(a).split("/").take(5))
        Screen.move(a, "c3c4")
        // saved as a new game against the engine
        val game = MainActivity.db.readAll().single { it.id !in before }
        assertEquals(false, game.humanVShuman)
    }
}
