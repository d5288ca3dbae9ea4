/*
 * Tests of the set-up mode reached by New game, and of the Enter FEN and Rename game dialogs.
 * drag() replays the touch and drag events as Android delivers them, so the app's own drag
 * listeners decide each change. The tests check the board through Screen.boardFen. The opening
 * book is switched on before each test because the engine is static and may have been changed by
 * another test.
 */
package com.github.torrozo.rangyapp

import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowToast

/** New game set-up (drag and drop as Android delivers it), Enter FEN and Rename game. */
@RunWith(RobolectricTestRunner::class)
class SetupTest {
    /**
     * Only the placement field, so it compares directly with Screen.boardFen.
     */
    private val startBoard = MainActivity.START_POS.substringBefore(' ')

    @Before
    fun reset() {
        MainActivity.rangyEngine.setParameter("use_openbook", "true")
    }

    /** A cell by name, or a palette piece by its tag ("PW" is the view wp). */
    private fun view(a: MainActivity, name: String): View =
        Screen.cell(a, if (name[0].isUpperCase()) "${name[1]}${name[0]}".lowercase() else name)

    /**
     * As Android delivers a drag: the touch on [from] starts it, the window gets STARTED and ENDED,
     * and the DROP goes to the view under the finger: the cell [to], or (null) the screen's root
     * at the toolbar, off the board.
     */
    private fun drag(a: MainActivity, from: String, to: String?) {
        val src = view(a, from)
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        // The touch down on the source view is what starts the drag.
        src.dispatchTouchEvent(down)
        down.recycle()
        // Every event carries the source view as local state and the same point (5, 5). Only the
        // ENDED event reports a successful result.
        fun ev(action: Int, result: Boolean = false) = DragEventBuilder.newBuilder().setAction(action)
            .setX(5f).setY(5f).setLocalState(src).setResult(result).build()
        val root = a.window.decorView
        // STARTED and ENDED go to the window's root, which passes them down the view tree.
        root.dispatchDragEvent(ev(DragEvent.ACTION_DRAG_STARTED))
        (if (to == null) a.findViewById(R.id.content_main) else view(a, to)).dispatchDragEvent(ev(DragEvent.ACTION_DROP))
        root.dispatchDragEvent(ev(DragEvent.ACTION_DRAG_ENDED, true))
        Screen.idle(100)
    }

    private fun visible(a: MainActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun newGameEditsThePositionAndOkStartsItWithTheEngineFirstForBlack() {
        val a = Screen.launch().get()
        Screen.newGame(a)
        assertEquals(startBoard, Screen.boardFen(a))
        // Set-up shows the palette, the set-up bar and OK, while the playing buttons are hidden.
        assertTrue(visible(a, R.id.add_pieces) && visible(a, R.id.toolbar_new_param) && visible(a, R.id.button_ok))
        assertFalse(visible(a, R.id.button_pass) || visible(a, R.id.button_hint))

        drag(a, "a3", "a4")          // a board piece moves
        drag(a, "c3", null)          // dropped off the board: removed
        drag(a, "PW", "d3")          // a soldier from the palette
        a.findViewById<View>(R.id.cell_switch_white_left).performClick()
        // The expected board has the a3 soldier on a4, c3 gone, a soldier on d3, and White's left
        // horse and elephant swapped on rank 0.
        val edited = "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/P8/3PP1P1P/1C5C1/4K4/REHA1AEHR"
        assertEquals(edited, Screen.boardFen(a))

        // With the human on Black, the engine plays White and moves first.
        a.findViewById<View>(R.id.human_black).performClick()
        a.findViewById<View>(R.id.button_ok).performClick()
        Screen.idle(3000)
        assertTrue(visible(a, R.id.button_pass))
        assertFalse(visible(a, R.id.add_pieces))
        assertNotEquals("the engine moved first, as White", edited, Screen.boardFen(a))
        Screen.move(a, "i6i5")
        assertEquals('p', Screen.pieceOn(a, "i5"))
        // the saved game starts from the edited position (its [FEN] on export)
        assertEquals("$edited w 0 1", MainActivity.db.readLast()!!.startFen)
    }

    @Test
    fun setupRulesPalaceLimitsKingClearRestoreSwapsAndCheckBoxes() {
        val a = Screen.launch().get()
        Screen.newGame(a)
        // the king can't be removed or covered, nor a piece dropped on it
        drag(a, "e1", null)
        drag(a, "a3", "e1")
        drag(a, "RB", "e8")
        assertEquals(startBoard, Screen.boardFen(a))
        // palace: kings and advisors stay inside their own
        drag(a, "e1", "e3")
        drag(a, "d0", "c1")
        drag(a, "d9", "d2")
        assertEquals(startBoard, Screen.boardFen(a))
        // Moves inside a piece's own palace are allowed.
        drag(a, "e1", "e2")
        drag(a, "d9", "d7")
        assertEquals('K', Screen.pieceOn(a, "e2"))
        assertEquals('a', Screen.pieceOn(a, "d7"))
        // Removing White's f0 advisor frees a place for one advisor from the palette. It is
        // refused at a5, outside the palace, and accepted at f1.
        drag(a, "f0", null)
        drag(a, "AW", "a5")
        assertEquals('-', Screen.pieceOn(a, "a5"))
        drag(a, "AW", "f1")
        assertEquals('A', Screen.pieceOn(a, "f1"))
        // limits: 2 of a kind, 5 soldiers per side
        ShadowToast.reset()
        // Every kind is already at its limit, so all four drops are refused, each with its own
        // toast, four in all.
        for (p in listOf("RW", "HB", "PW", "CB")) drag(a, p, "a5")
        assertEquals('-', Screen.pieceOn(a, "a5"))
        assertEquals(4, ShadowToast.shownToastCount())
        assertEquals(a.getString(R.string.too_many_pieces), ShadowToast.getTextOfLatestToast())
        // Taking a3 off leaves White four soldiers, so the palette soldier now lands.
        drag(a, "a3", null)
        drag(a, "PW", "a5")
        assertEquals('P', Screen.pieceOn(a, "a5"))
        // the four swap buttons exchange horse and elephant
        for (id in listOf(R.id.cell_switch_white_left, R.id.cell_switch_white_right,
                R.id.cell_switch_black_left, R.id.cell_switch_black_right)) a.findViewById<View>(id).performClick()
        val swapped = Screen.boardFen(a)
        // Each side's horses and elephants are exchanged on both wings, while the earlier edits
        // stay in place.
        assertEquals("reh2aher/4k4/1c1a3c1/p1p1p1p1p/P8/9/2P1P1P1P/1C2K2C1/5A3/REHA2HER", swapped)
        // clear empties the board and turns into restore
        a.findViewById<View>(R.id.button_clear).performClick()
        // Clear leaves the board of MainActivity.emptyBoard, and the clear button turns into
        // restore.
        assertEquals(MainActivity.emptyBoard.substringBefore(' '), Screen.boardFen(a))
        assertTrue(visible(a, R.id.button_unclear) && !visible(a, R.id.button_clear))
        a.findViewById<View>(R.id.button_unclear).performClick()
        // Restore brings back the board as it was before the clear, swaps included.
        assertEquals(swapped, Screen.boardFen(a))
        // the two boxes exclude each other
        val hvh = a.findViewById<CheckBox>(R.id.human_vs_human_checkBox)
        val black = a.findViewById<CheckBox>(R.id.human_black)
        // Checking human vs human unchecks Black, and checking Black unchecks it again.
        black.performClick(); hvh.performClick()
        assertTrue(hvh.isChecked && !black.isChecked)
        black.performClick()
        assertTrue(black.isChecked && !hvh.isChecked)
    }

    @Test
    fun enterFenSetsTheBoardRefusesBadTextSwitchesLocale() {
        val a = Screen.launch().get()
        Screen.newGame(a)
        Screen.menu(a, R.id.action_enter_fen)
        // A FEN with only three rows is refused with a toast.
        Screen.enter("rhea1aehr/4k4/9 w 0 1")
        assertEquals(a.getString(R.string.wrong_string), ShadowToast.getTextOfLatestToast())
        Screen.menu(a, R.id.action_enter_fen)
        // A two-letter entry is taken as a language and switches the locale, as the assertions
        // show for "it" and "en".
        Screen.enter("it")
        assertEquals("it", a.resources.configuration.locales[0].language)
        Screen.menu(a, R.id.action_enter_fen)
        Screen.enter("en")
        assertEquals("en", a.resources.configuration.locales[0].language)

        val fen = "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/4P4/P1P3P1P/1C5C1/4K4/RHEA1AEHR b 0 1"
        Screen.menu(a, R.id.action_enter_fen)
        Screen.enter(fen)
        assertEquals(fen.substringBefore(' '), Screen.boardFen(a))
        // With Black to move in this FEN, the human is set to play Black.
        assertTrue(a.findViewById<CheckBox>(R.id.human_black).isChecked)
        a.findViewById<View>(R.id.button_ok).performClick()
        Screen.idle(3000)
        // Black is to move in that FEN, and the human plays Black: the engine waits
        assertEquals(fen.substringBefore(' '), Screen.boardFen(a))
        Screen.move(a, "a6a5")
        assertEquals('p', Screen.pieceOn(a, "a5"))
    }

    @Test
    fun renameGameSavesTheNameWithTheGame() {
        val a = Screen.launch().get()
        Screen.move(a, "a3a4")
        Screen.move(a, "c3c4")
        Screen.menu(a, R.id.action_rename_game)
        Screen.enter("Sunday game")
        // The name entered in the dialog is stored with the last saved game.
        assertEquals("Sunday game", MainActivity.db.readLast()!!.name)
    }
}
