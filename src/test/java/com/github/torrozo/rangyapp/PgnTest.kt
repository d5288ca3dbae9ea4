/*
 * Robolectric tests of the My games screen and of PGN import and export, all driven from the main
 * screen. Each step opens PgnActivity from the intent the main screen started, acts on its list
 * and buttons, and then passes the finished screen's result back through receiveResult, the same
 * path a real return takes. The started field keeps that intent between the helpers. Premium
 * actions go through buy(), and exported text is read from the share chooser. reset clears billing
 * and turns the shared engine's book on before every test.
 */
package com.github.torrozo.rangyapp

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.github.torrozo.rangyapp.opening.OpeningActivity
import com.github.torrozo.rangyapp.sql.GameBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.lang.ref.WeakReference

/** My games (PgnActivity) and the PGN import and export of the main screen. */
@RunWith(RobolectricTestRunner::class)
class PgnTest {
    /**
     * Each test sets this before any helper runs.
     */
    private lateinit var a: MainActivity
    /**
     * myGames keeps this so that back can return the result to the request that started the
     * screen.
     */
    private lateinit var started: Intent

    @Before
    fun reset() {
        BillingClient.testReset()
        // rangyEngine is a companion field, so a value left by an earlier test would otherwise
        // carry over.
        MainActivity.rangyEngine.setParameter("use_openbook", "true")
    }

    /** Premium: the test's own purchase through "Remove ads". */
    private fun buy() {
        BillingClient.testMakeNextPurchaseSucceed()
        Screen.menu(a, R.id.action_remove_ads)
    }

    private fun importPgn(text: String) {
        Screen.menu(a, R.id.action_import_pgn)
        Screen.enter(text)
    }

    /** The PgnActivity the main screen has just started. */
    private fun myGames(): PgnActivity {
        // Fails at once if the main screen started anything other than My games.
        started = shadowOf(a).nextStartedActivity
        assertEquals(PgnActivity::class.java.name, started.component!!.className)
        val p = Robolectric.buildActivity(PgnActivity::class.java, started).setup().get()
        // Gives the list time to load before it is read.
        Screen.idle(100)
        return p
    }

    /**
     * Reads only the rows that are laid out, which covers every game in these short lists.
     */
    private fun rows(p: PgnActivity): List<String> = p.findViewById<ListView>(R.id.pgnListView).let { lv ->
        (0 until lv.childCount).map { lv.getChildAt(it).findViewById<TextView>(R.id.line_0).text.toString() }
    }

    private fun pick(p: PgnActivity, row: Int) {
        val lv = p.findViewById<ListView>(R.id.pgnListView)
        // Goes through the list's own click path with the row's view, position and id, as a tap
        // would.
        lv.performItemClick(lv.getChildAt(row), row, lv.adapter.getItemId(row))
    }

    /** Presses a button of My games (and OK in its confirm dialog), then hands its result to the main screen. */
    private fun press(p: PgnActivity, button: Int, confirm: Boolean = false) {
        p.findViewById<Button>(button).performClick()
        // Delete buttons ask first; this presses OK in that dialog.
        if (confirm) ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screen.idle(100)
        back(p)
    }

    private fun back(p: PgnActivity) {
        // Every action here closes My games, so the screen must be finishing before its result is
        // passed on.
        assertTrue(p.isFinishing)
        shadowOf(a).receiveResult(started, shadowOf(p).resultCode, shadowOf(p).resultIntent)
        Screen.idle()
    }

    private fun shared(): String {
        val chooser = shadowOf(a).nextStartedActivity
        // The chooser wraps the send intent in EXTRA_INTENT, and the game text is that intent's
        // EXTRA_TEXT.
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    /**
     * Move strings in order; entry 0 is the start position's empty move.
     */
    private fun moves(g: GameBean) = (0 until g.movesStack.size()).map { g.movesStack.getAt(it).move }

    @Test
    fun myGamesListsNewestFirstAndShowLoadsACopyToPlayOn() {
        a = Screen.launch().get()
        // The game is parsed from text and saved straight to the database, so it is listed without
        // ever being played.
        val old = GameBean.pgntext2PgnBean("[Event \"old\"] 1. a4 i5 2. c4 i4").second!!
        MainActivity.db.save(old)
        // A short pause so that the game played next is saved later and listed first.
        Thread.sleep(5)
        Screen.move(a, "a3a4")
        Screen.move(a, "c3c4")
        val mine = a.gameBean.name
        // a puzzle on the board: the game shown must be played as a game from its own position
        Screen.menu(a, R.id.action_puzzle)
        val toPuzzles = shadowOf(a).nextStartedActivity
        val pz = Robolectric.buildActivity(PuzzleActivity::class.java, toPuzzles).setup().get()
        pz.findViewById<View>(R.id.btn_puzzle1).performClick()
        shadowOf(a).receiveResult(toPuzzles, shadowOf(pz).resultCode, shadowOf(pz).resultIntent)
        Screen.idle()

        Screen.menu(a, R.id.action_my_games)
        val p = myGames()
        assertEquals(listOf(mine, "old"), rows(p))
        // Show stays disabled until a row is picked.
        assertFalse(p.findViewById<Button>(R.id.btn_pgn_show).isEnabled)
        pick(p, 1)
        press(p, R.id.btn_pgn_show)
        assertEquals("old copy", a.gameBean.name)
        // Show loads a copy under a new id with " copy" added to the name, and leaves the original
        // untouched.
        assertNotEquals(old.id, a.gameBean.id)
        // The board shows entry 4, the position after the four parsed moves.
        assertEquals(old.movesStack.getAt(4).fen.substringBefore(' '), Screen.boardFen(a))
        // Five buttons: "0." and the four moves.
        assertEquals(5, a.findViewById<LinearLayout>(R.id.scroll_pgn_buttons).childCount)
        Screen.move(a, "a4a5")
        assertEquals('P', Screen.pieceOn(a, "a5"))
        // Seven entries: the start, four moves, a5 and the engine's reply, so the copy plays as a
        // game even though a puzzle was on the board.
        assertEquals(7, a.gameBean.movesStack.size())
        // The copy is saved as a third game beside the two originals.
        assertEquals(setOf(mine, "old", "old copy"), MainActivity.db.readAll().map { it.name }.toSet())
    }

    @Test
    fun myGamesRenamesDeletesAndDeletesAll() {
        a = Screen.launch().get()
        MainActivity.db.save(GameBean.pgntext2PgnBean("[Event \"other\"] 1. a4 i5 2. c4 i4").second!!)
        Thread.sleep(5)
        Screen.move(a, "a3a4")
        Screen.move(a, "c3c4")
        val mine = a.gameBean.name
        Screen.menu(a, R.id.action_my_games)
        var p = myGames()
        pick(p, 0)
        p.findViewById<Button>(R.id.rename).performClick()
        // An empty name is refused, and the saved name stays as it was.
        Screen.enter("")
        back(p)
        assertEquals(mine, MainActivity.db.read(a.gameBean.id).name)

        Screen.menu(a, R.id.action_my_games)
        p = myGames()
        pick(p, 0)
        p.findViewById<Button>(R.id.rename).performClick()
        Screen.enter("renamed")
        back(p)
        // There is no menu tap here: after a rename, the main screen has already started My games
        // again.
        p = myGames()
        assertEquals(listOf("renamed", "other"), rows(p))

        pick(p, 1)
        press(p, R.id.btn_pgn_delete, confirm = true)
        // As after a rename, the main screen reopens My games by itself after a delete.
        p = myGames()
        assertEquals(listOf("renamed"), rows(p))
        // Delete all is enabled while rows remain and disabled once the list is empty.
        assertTrue(p.findViewById<Button>(R.id.delete_all).isEnabled)
        press(p, R.id.delete_all, confirm = true)
        p = myGames()
        assertEquals(emptyList<String>(), rows(p))
        assertFalse(p.findViewById<Button>(R.id.delete_all).isEnabled)
        // the game on the board is saved again under its new name
        Screen.move(a, "g3g4")
        assertEquals("renamed", MainActivity.db.read(a.gameBean.id).name)
    }

    /** Opens My games, taps a row and closes the screen; only a weak reference to it is kept. */
    private fun tapRowAndClose(): WeakReference<PgnActivity> {
        Screen.menu(a, R.id.action_my_games)
        started = shadowOf(a).nextStartedActivity
        val screen = Robolectric.buildActivity(PgnActivity::class.java, started).setup()
        Screen.idle(100)
        pick(screen.get(), 0)
        // The screen goes through its whole end of life after a row was picked.
        screen.pause().stop().destroy()
        Screen.idle()
        // Only a weak reference leaves this helper, so nothing here keeps the screen reachable.
        return WeakReference(screen.get())
    }

    @Test
    fun aClosedMyGamesScreenIsLetGo() {
        a = Screen.launch().get()
        Screen.move(a, "a3a4")
        Screen.move(a, "c3c4")
        val closed = tapRowAndClose()
        Screen.assertLetGo(closed)
    }

    @Test
    fun exportIsPremiumAndAnExportedGameImportsToTheSameGame() {
        a = Screen.launch().get()
        Screen.move(a, "a3a4")
        Screen.move(a, "c3c4")
        Screen.menu(a, R.id.action_my_games)
        var p = myGames()
        pick(p, 0)
        press(p, R.id.btn_pgn_export)
        // Without a purchase, export shows the buy prompt.
        assertEquals(a.getString(R.string.buy_app_export_pgn), Screen.dialogTitle())

        buy()
        val setUp = OpeningActivity.startPos[0]
        // The import carries a set-up FEN and a pass by White, and the game is saved under its
        // Event name.
        importPgn("[Event \"set-up\"]\n[FEN \"$setUp\"]\n1. a4 i5 2. @@@@ i4")
        Screen.move(a, "a4a5")
        val played = moves(a.gameBean)
        Screen.menu(a, R.id.action_my_games)
        p = myGames()
        // The imported game is the newest, so it heads the list.
        assertEquals("set-up", rows(p)[0])
        pick(p, 0)
        press(p, R.id.btn_pgn_export)
        val pgn = shared()
        assertTrue(pgn, pgn.contains("[FEN \"$setUp\"]"))
        // The export keeps the FEN tag and writes the pass as "@@@@" among the numbered moves.
        assertTrue(pgn, pgn.contains("1. a4 i5 2. @@@@ i4 3. a5 "))

        importPgn(pgn)
        // Importing the exported text gives back the same start FEN and the same moves, so export
        // and import agree.
        assertEquals(setUp, a.gameBean.startFen)
        assertEquals(played, moves(a.gameBean))

        Screen.menu(a, R.id.action_my_games)
        p = myGames()
        press(p, R.id.btn_pgn_export_all)
        val all = shared()
        // Counting the pieces after splitting on "[Event " and subtracting one gives the number of
        // games, which must be two.
        assertEquals(2, all.split("[Event ").size - 1)
        assertTrue(all, all.contains("[Event \"set-up\"]"))
    }

    @Test
    fun importPgnWithAPassLoadsTheGameToPlayOn() {
        a = Screen.launch().get()
        buy()
        // White passes at move 2, and then Black's i5 soldier steps to i4.
        importPgn("1. a4 i5 2. @@@@ i4")
        assertEquals("rhea1aehr/4k4/1c5c1/p1p1p1p2/9/P7p/2P1P1P1P/1C5C1/4K4/RHEA1AEHR", Screen.boardFen(a))
        assertEquals(listOf("", "a3a4", "i6i5", "@@@@", "i5i4"), moves(a.gameBean))
        // Five buttons: "0." and the four entries of the game.
        assertEquals(5, a.findViewById<LinearLayout>(R.id.scroll_pgn_buttons).childCount)
        Screen.move(a, "a4a5")
        assertEquals('P', Screen.pieceOn(a, "a5"))
        // Seven entries: the five imported ones, the human's a5 and the engine's reply.
        assertEquals(7, a.gameBean.movesStack.size())

        // a game that ends with the engine's side to move: the engine plays on
        importPgn("1. a4 i5 2. @@@@")
        // Four imported entries plus the engine's move for Black.
        assertEquals(5, a.gameBean.movesStack.size())
    }

    @Test
    fun importPgnIsPremiumAndRefusesBadText() {
        a = Screen.launch().get()
        val start = MainActivity.START_POS.substringBefore(' ')
        importPgn("1. a4 i5")
        assertEquals(a.getString(R.string.buy_app_import_pgn), Screen.dialogTitle())
        buy()
        // Text without move numbers is refused with a bare "error".
        importPgn("a4 i5")
        assertEquals("error", ShadowToast.getTextOfLatestToast())
        importPgn("1. a4 a9")
        // The refused move, a9, is named in the message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error illegal move a9"))
        // A refused import leaves both the board and the current game as they were.
        assertEquals(start, Screen.boardFen(a))
        assertEquals(1, a.gameBean.movesStack.size())
    }
}
