/*
 * Robolectric tests of play on the main screen: moves, engine replies, passes, check and mate,
 * draws, the move list and screen extras. Positions are set by game(), which clears the database,
 * saves one game whose stack holds the position, and launches the app so that it loads that game.
 * Settings are written first through prefs(). Results are read from board cells, the LayerDrawable
 * backgrounds of lit cells, the title, toasts, dialogs and the saved GameBean. Most helpers idle
 * the looper after an action so that the engine's reply has landed before the assertions.
 */
package com.github.torrozo.rangyapp

import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.media.SoundPool
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import com.github.torrozo.rangyapp.MainActivity.Companion.PASS_STRING
import com.github.torrozo.rangyapp.MainActivity.Companion.START_POS
import com.github.torrozo.rangyapp.sql.DbManager
import com.github.torrozo.rangyapp.sql.GameBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.UUID

/** Playing on the main screen. Positions come in as a saved game the app reads back at start. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * All 90 cell names in file order (a0 to a9, then b0 and so on), so lit() returns cells in
     * that order.
     */
    private val cells = ('a'..'i').flatMap { f -> (0..9).map { "$f$it" } }

    /**
     * isOpening is companion state that another test may have left set.
     */
    @Before
    fun reset() { MainActivity.isOpening = false }

    /**
     * Booleans are written as booleans and everything else as strings, the way list settings are
     * stored; Utility.get_int reads such strings.
     */
    private fun prefs(vararg kv: Pair<String, Any>) = PreferenceManager.getDefaultSharedPreferences(ctx).edit()
        .apply { kv.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, "$v") } }.commit()

    /** Saves a game at [fen] ([pad] earlier entries before it) and starts the app, which loads it. */
    private fun game(fen: String, hvh: Boolean = false, pad: Int = 0): MainActivity {
        val st = StackMoves()
        // pad + 1 copies of the position, so the stack counts pad moves as already made; entry 0
        // is the start.
        repeat(pad + 1) { st.push(MoveStack(fen, "", "")) }
        // Clearing first makes this the only saved game, which is the one the app opens.
        DbManager(ctx).run { deleteAll(); save(GameBean(fen, UUID.randomUUID(), "t", 0, hvh, false, true, true, "*", 0f, fen, "", st)) }
        return Screen.launch().get()
    }

    private fun toMove(a: MainActivity, side: Int) = a.getString(R.string.side_to_move) + " " + a.getString(side)
    private fun lastMove(a: MainActivity) = a.gameBean.movesStack.let { it.getAt(it.size() - 1).move }
    /**
     * A lit cell has a LayerDrawable background; plain cells do not.
     */
    private fun lit(a: MainActivity) = cells.filter { Screen.cell(a, it).background is LayerDrawable }
    /**
     * Compares the resource of the top layer, for example red for a capture target or pink for a
     * hint.
     */
    private fun top(a: MainActivity, c: String, d: Int) = (Screen.cell(a, c).background as? LayerDrawable)
        ?.let { shadowOf(it.getDrawable(it.numberOfLayers - 1)).createdFromResId == d } == true
    /**
     * Waits 3 s by default, which is enough for an engine reply.
     */
    private fun click(a: MainActivity, id: Int, ms: Long = 3000) { a.findViewById<View>(id).performClick(); Screen.idle(ms) }
    /**
     * soundPool is private, so reflection fetches it and Robolectric's shadow reports what was
     * played.
     */
    private fun played(a: MainActivity, res: Int) = shadowOf(MainActivity::class.java.getDeclaredField("soundPool")
        .apply { isAccessible = true }.get(a) as SoundPool).wasResourcePlayed(res)
    private fun buttons(a: MainActivity) = a.findViewById<LinearLayout>(R.id.scroll_pgn_buttons)
        .let { g -> (0 until g.childCount).map { (g.getChildAt(it) as TextView).text.toString() } }

    @Test
    fun engineGameAsWhite() {
        val a = Screen.launch().get()
        Screen.tap(a, "e3")
        // The soldier may step forward or sideways, and its three targets come out in file order.
        assertEquals(listOf("d3", "e4", "f3"), lit(a))
        Screen.tap(a, "e4")
        Screen.idle(3000)
        assertEquals('P', Screen.pieceOn(a, "e4"))
        // Start, the human's move and the engine's reply.
        assertEquals(3, a.gameBean.movesStack.size())
        // The piece now standing on the engine's target cell is Black.
        assertTrue(lastMove(a), Screen.pieceOn(a, lastMove(a).substring(2)).isLowerCase())
        assertEquals(toMove(a, R.string.white), Screen.title(a))
        assertTrue(a.findViewById<TextView>(R.id.score_white_engine).text.startsWith(a.getString(R.string.white_engine)))
        Screen.move(a, "a3a4")
        // After the next move and its reply, the saved game already has five entries.
        assertEquals(5, MainActivity.db.readLast()!!.movesStack.size())
    }

    @Test
    fun engineMovesFirstWhenTheHumanPlaysBlack() {
        val a = Screen.launch().get()
        Screen.newGame(a)
        a.findViewById<CheckBox>(R.id.human_black).performClick()
        click(a, R.id.button_ok)
        // The engine made White's first move before the human's turn.
        assertTrue(Screen.pieceOn(a, lastMove(a).substring(2)).isUpperCase())
        assertEquals(toMove(a, R.string.black), Screen.title(a))
        // With the human playing Black, the board is drawn the other way up.
        assertTrue(Screen.cell(a, "a0").y < Screen.cell(a, "a9").y)
        Screen.move(a, "a6a5")
        assertEquals(4, a.gameBean.movesStack.size())
        assertTrue(Screen.pieceOn(a, lastMove(a).substring(2)).isUpperCase())
    }

    @Test
    fun passIsAnsweredAndAStuckEnginePassesAtSearchAndRandomLevels() {
        // Both a searching level and level 0 must pass when stuck.
        for (level in listOf("500", "0")) {
            prefs("level" to level)
            // Black's king on d9 has d8 as a free step after White passes; after e0e9 it has no
            // move left but is not in check.
            val a = game("3k5/9/8R/9/9/9/9/9/9/4RK3 w 0 1")
            // White's pass leaves Black to move.
            click(a, R.id.button_pass)
            assertEquals(level, "d9d8", lastMove(a))
            Screen.move(a, "e0e9")
            assertEquals(level, PASS_STRING, lastMove(a))
            // Passing when stuck does not end the game.
            assertEquals(level, "*", a.gameBean.result)
            assertEquals(level, toMove(a, R.string.white), Screen.title(a))
        }
    }

    @Test
    fun illegalTargetAndSelfCheckAreRefused() {
        val a = game("3kr4/9/9/9/p8/9/9/4H4/4K4/R8 w 0 1")
        // The horse on e2 shields its king on e1 from the chariot on e9, so it lights no target.
        Screen.tap(a, "e2")
        assertEquals(listOf<String>(), lit(a))
        // Tried anyway; the unchanged stack further down shows the move was refused.
        Screen.move(a, "e2d4")
        Screen.tap(a, "a0")
        // The chariot's targets run up the a-file as far as the soldier on a5 and along rank 0.
        assertEquals(listOf("a1", "a2", "a3", "a4", "a5", "b0", "c0", "d0", "e0", "f0", "g0", "h0", "i0"), lit(a))
        // a5 holds a Black soldier, so its top layer is the capture marker.
        assertTrue(top(a, "a5", R.drawable.red))
        // a6 lies beyond that soldier.
        Screen.move(a, "a0a6")
        assertEquals(1, a.gameBean.movesStack.size())
    }

    @Test
    fun checkIsToldAndAPassInCheckIsRefused() {
        prefs("the_sound" to false)
        // Two-player mode, so the pass below is Black's own move while in check.
        val a = game("4k4/9/9/9/9/9/9/9/4K4/R8 w 0 1", hvh = true)
        Screen.move(a, "a0a9")
        assertEquals(a.getString(R.string.check), ShadowToast.getTextOfLatestToast())
        click(a, R.id.button_pass)
        assertEquals(a.getString(R.string.cant_pass_check), ShadowToast.getTextOfLatestToast())
        // Only the start and a0a9 are stored: the pass was not recorded.
        assertEquals(2, a.gameBean.movesStack.size())
    }

    @Test
    fun mateEndsTheGameWithTheDialogOfThePlayersSide() {
        prefs("the_sound" to false)
        var a = game("4k4/R8/9/9/9/9/9/9/4K4/8R w 0 1")
        // i0i9 mates with the two chariots.
        Screen.move(a, "i0i9")
        assertEquals(a.getString(R.string.you_win), Screen.dialogTitle())
        assertEquals(a.getString(R.string.check_mate), ShadowToast.getTextOfLatestToast())
        assertEquals("1-0", MainActivity.db.readLast()!!.result)
        // After the game is over, taps light nothing.
        Screen.tap(a, "a8")
        assertEquals(listOf<String>(), lit(a))

        prefs("the_sound" to true)
        // Here the engine's chariots mate after White's c5c6, so the dialog is the losing one.
        a = game("3k4r/9/9/9/2P6/9/9/9/r8/4K4 w 0 1")
        Screen.move(a, "c5c6")
        assertEquals(a.getString(R.string.you_lose), Screen.dialogTitle())
        // With sound on, the mate voice clip is played.
        assertTrue(played(a, R.raw.checkmate_voice))
        assertEquals("0-1", a.gameBean.result)
    }

    @Test
    fun scoreSystemDecidesAfterNMoves() {
        prefs("use_score_system" to true, "score_system_key" to "200")
        // Black lacks the a9 chariot, so White leads 72 to 59 by getScore's table; pad 198 puts
        // the game close to the 200 limit.
        val a = game("1hea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1", pad = 198)
        Screen.move(a, "a3a4")
        // The game is not decided yet after the first move.
        assertEquals("*", a.gameBean.result)
        Screen.move(a, "c3c4")
        assertEquals(a.getString(R.string.you_win_score), Screen.dialogTitle())
        // The game is decided on material in White's favour.
        assertEquals("1-0", a.gameBean.result)
    }

    @Test
    fun twoPlayersTakeTurnsTheBoardTurnsAndAPassHandsOver() {
        val a = game(START_POS, hvh = true)
        Screen.move(a, "a3a4")
        assertEquals(toMove(a, R.string.black), Screen.title(a))
        // In two-player mode the pieces turn 180 degrees when Black is to move.
        assertEquals(180f, Screen.cell(a, "e1").rotation)
        assertTrue(a.findViewById<TextView>(R.id.score_white_engine).text.startsWith(a.getString(R.string.white_engine)))
        // A pass hands the turn back to White and is stored as PASS_STRING.
        click(a, R.id.button_pass)
        assertEquals(toMove(a, R.string.white), Screen.title(a))
        assertEquals(PASS_STRING, lastMove(a))
        Screen.move(a, "c3c4")
        assertEquals(toMove(a, R.string.black), Screen.title(a))
        assertEquals(4, a.gameBean.movesStack.size())
    }

    @Test
    fun hintLightsAnEngineMovePink() {
        val a = Screen.launch().get()
        click(a, R.id.button_hint)
        // Exactly two pink cells, the origin and the target, are destructured in cell order.
        val (x, y) = cells.filter { top(a, it, R.drawable.pink) }
        val perft = MainActivity.rangyEngine.perft(a.gameBean.fen)
        // Cell order may put the target first, so both directions are looked for among perft's
        // "from-to" lines.
        assertTrue("$x $y", perft.contains("$x-$y") || perft.contains("$y-$x"))
    }

    @Test
    fun moveListShowsEachPositionAndANewMoveDropsTheLaterOnes() {
        val a = game(START_POS, hvh = true)
        for (m in listOf("a3a4", "a6a5", "c3c4")) Screen.move(a, m, 1500)
        // Labels are "0." for the start, and only White's moves carry a move number.
        assertEquals(listOf("0.", "1. a4", "a5", "2. c4"), buttons(a))
        click(a, R.id.button_first, 1500)
        assertEquals(START_POS.substringBefore(' '), Screen.boardFen(a))
        click(a, R.id.button_right, 1500)
        assertEquals('P' to 'p', Screen.pieceOn(a, "a4") to Screen.pieceOn(a, "a6"))
        click(a, R.id.button_last, 1500)
        assertEquals('P', Screen.pieceOn(a, "c4"))
        click(a, R.id.button_left, 1500)
        assertEquals('-' to 'p', Screen.pieceOn(a, "c4") to Screen.pieceOn(a, "a5"))
        // Child 1 is "1. a4"; tapping it shows the position after that move.
        a.findViewById<LinearLayout>(R.id.scroll_pgn_buttons).getChildAt(1).performClick()
        Screen.idle(1500)
        assertEquals('p', Screen.pieceOn(a, "a6"))
        Screen.move(a, "c6c5", 1500)
        // Playing from that position drops a5 and c4 and adds c5.
        assertEquals(listOf("0.", "1. a4", "c5"), buttons(a))
        assertEquals(3, a.gameBean.movesStack.size())
        // a takeback pending when another game is shown must not cut that game
        click(a, R.id.button_left, 1500)
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_my_games))
        // Result code 2 with a "show" id loads the last saved game, the same way a return from My
        // games would.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, 2,
            Intent().putExtra("show", MainActivity.db.readLast()!!.id.toString()))
        Screen.move(a, "c6c5", 1500)
        assertEquals(5, a.gameBean.movesStack.size())
    }

    @Test
    fun repetitionDrawsEvenAfterATakebackAndTheThreeMoveRepetitionIsBanned() {
        val cycle = listOf("a0a1", "a9a8", "a1a0", "a8a9")
        var a = game(START_POS, hvh = true)
        for (m in listOf("a3a4", "a6a5")) Screen.move(a, m, 1500)
        // Back to the start position; the cycle below is played from there and cuts off the later
        // moves.
        click(a, R.id.button_first, 1500)
        for (m in cycle + cycle) Screen.move(a, m, 1500)
        // Two cycles repeat the start position, and the game is drawn.
        assertEquals(a.getString(R.string.draw), Screen.title(a))
        click(a, R.id.button_last, 1500)
        // The draw is stored as the game's result.
        assertEquals("1/2-1/2", a.gameBean.result)

        // With draw on repetition off, the move that would repeat a position a third time is
        // banned instead.
        prefs("draw_on_repetition" to false)
        a = game(START_POS, hvh = true)
        for (m in cycle + cycle + cycle.take(3)) Screen.move(a, m, 1500)
        Screen.tap(a, "a8")
        // a9 is missing because going back there would complete the third repetition.
        assertEquals(listOf("a7", "b8", "c8", "d8"), lit(a))
        Screen.move(a, "a8a9", 1500)
        // a8a9 is refused and the chariot stays on a8, while a8a7 is allowed.
        assertEquals('r', Screen.pieceOn(a, "a8"))
        Screen.move(a, "a8a7", 1500)
        assertEquals('r', Screen.pieceOn(a, "a7"))
    }

    @Test
    fun infoPcLinkAndBackTwice() {
        val a = Screen.launch().get()
        a.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        // The info dialog shows the engine version.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Rangy v.${MainActivity.rangyVersion}"))
        a.onOptionsItemSelected(RoboMenuItem(R.id.jm_for_pc))
        // The PC menu item opens a link as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).nextStartedActivity.action)
        a.onBackPressed()
        assertEquals(a.getString(R.string.click_back), ShadowToast.getTextOfLatestToast())
        // After this wait the first press has expired: the next press only warns again, and the
        // third, right after it, closes the screen.
        Screen.idle(1500)
        a.onBackPressed()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun coordinatesAreDrawnInBothNumberings() {
        for (korean in listOf(false, true)) {
            prefs("show_coordinates" to true, "show_coordinates_korean" to korean)
            val a = Screen.launch().get()
            // Korean numbering shows ranks as 1-9 then 0 and files as digits; the default shows
            // ranks 9 down to 0 and files A to I, with ranks listed before files.
            val ranks = if (korean) "1234567890" else "9876543210"
            val files = if (korean) "123456789" else "ABCDEFGHI"
            assertEquals((ranks + files).map { "$it" }, Screen.coordinates(a))
        }
    }
}
