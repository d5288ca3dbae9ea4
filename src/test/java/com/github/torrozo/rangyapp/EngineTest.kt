/*
 * Calls RangyEngine directly, without any activity, and compares its perft listing and its go
 * replies with move sets worked out by hand. moves() keeps the perft lines that start at one cell
 * and cuts out their target cells, so each assertion covers one piece's legal moves. The opening
 * book is switched off before each test and back on after it, so searches here look at positions,
 * not book lines. bookLinesToTheirEnd turns the book on itself and walks each set-up's line with
 * search_openbook2, follow_openbook and the local play().
 */
package com.github.torrozo.rangyapp

import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.opening.OpeningActivity
import com.github.torrozo.rangyapp.sql.GameBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The native engine replacement through the app's own RangyEngine, on positions counted by hand. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own engine.
     */
    private val e = RangyEngine()

    /** Targets of the moves listed from one point, e.g. {"b2", "d2"}. */
    private fun moves(fen: String, from: String) =
        e.perft(fen).lines().filter { it.startsWith(from) }.map { it.substring(3, 5) }.toSet()

    /**
     * "".split(" ") would give one empty string, so an empty spec maps to the empty set instead.
     */
    private fun set(s: String) = if (s.isEmpty()) emptySet() else s.split(" ").toSet()

    @Before fun searchNotBook() = e.setParameter("use_openbook", "false")
    /**
     * The book is turned back on so that later use of the setting starts with the book.
     */
    @After fun bookBack() = e.setParameter("use_openbook", "true")

    @Test
    fun pieceRules() {
        // horse c4 blocked at c5 (no b6, d6); elephant g4 blocked at h6 (no i7) and at e5 (no d6);
        // cannon b5: over the pawn b6 to b7, b8 and onto the horse b9; not over the cannon b3;
        // over c5 to d5 but not onto the cannon e5
        val p1 = "1h3k3/9/9/1p5p1/1CP1c4/2H3E2/1c7/9/9/3K5 w 0 1"
        assertEquals(set("b2 d2 a5 a3 e5 e3"), moves(p1, "c4"))
        assertEquals(set("e7 e1 i1 d2"), moves(p1, "g4"))
        assertEquals(set("b7 b8 b9 d5"), moves(p1, "b5"))
        // The tab ends the move, so the text must list exactly the capture "b5*b9".
        assertTrue(e.perft(p1).contains("b5*b9\t"))
        // palace diagonals: chariot d2 to e1 and f0, cannon f7 over e8 to d9; advisor d1 and king
        // e0 one step along the palace lines, never out of it
        val p2 = "5k3/4a4/5C3/9/9/9/3P5/2PRP4/3A5/4K4 w 0 1"
        assertEquals(set("e1 f0"), moves(p2, "d2"))
        assertEquals(set("d9"), moves(p2, "f7"))
        assertEquals(set("d0 e1"), moves(p2, "d1"))
        assertEquals(set("d0 e1 f0"), moves(p2, "e0"))
        // soldiers: forward or sideways, diagonally forward only on the enemy palace's diagonals
        val p3 = "4k4/5P3/3P5/9/9/9/9/5p3/9/3K5 w 0 1"
        assertEquals(set("d8 c7 e7 e8"), moves(p3, "d7"))
        assertEquals(set("f9 e8 g8"), moves(p3, "f8"))
        assertEquals(set("f1 e2 g2 e1"), moves(p3, "f2"))
    }

    @Test
    fun ownKingCheckAndMate() {
        // the horse d2 shields its king from the chariot d6; e0 and e1 are on the chariot e5's file
        val pin = "5k3/9/9/3r5/4r4/9/9/3H5/9/3K5 w 0 1"
        assertEquals(set(""), moves(pin, "d2"))
        assertEquals(set("d1"), moves(pin, "d0"))
        // cannon check over the pawn e5: the king leaves the file, or the screen steps aside
        val check = "4k4/9/9/9/4p4/9/4C4/9/9/3K5 b 0 1"
        assertTrue(e.perft(check).contains("e3*e9\t"))
        assertEquals(set("d9 f9"), moves(check, "e9"))
        assertEquals(set("d5 f5"), moves(check, "e5"))
        // mate by two chariots: Black has no move, and the search passes with a mate score
        val mate = "R3k4/R8/9/9/9/9/9/9/9/4K4 b 0 1"
        assertTrue(e.perft(mate).contains("a9*e9\t"))
        assertEquals(set(""), moves(mate, "e9"))
        // The mated side answers with the pass string and a negative score beginning "-3".
        val r = e.go("300", mate, "1")
        assertTrue(r, r.startsWith("bestmove @@@@ score -3"))
    }

    @Test
    fun goMatesTakesAndPasses() {
        val mate = e.go("500", "4k4/R8/9/9/9/9/9/9/1R7/4K4 w 0 1", "1")
        // b1b9 is mate in one, and the score for the mating side begins with 3.
        assertTrue(mate, mate.startsWith("bestmove b1b9 score 3"))
        val take = e.go("500", "4k4/9/9/3r5/9/2H6/9/9/9/4K4 w 0 1", "1")
        // The horse on c4 takes the unprotected chariot on d6; only the move is checked, not the
        // score.
        assertTrue(take, take.startsWith("bestmove c4d6 score "))
        // not in check, but every king step is covered: the side passes
        val stuck = "3k5/8R/9/9/4R4/9/9/9/9/5K3 b 0 1"
        assertEquals(set(""), moves(stuck, "d9"))
        assertTrue(e.go("500", stuck, "1").startsWith("bestmove @@@@ score "))
    }

    @Test
    fun parsePgnThroughGameBean() {
        val start = MainActivity.START_POS
        // The PGN mixes a FEN tag, a pass written "@@@@", the result "*" and a horse move written
        // as a letter and a cell.
        val (msg, bean) = GameBean.pgntext2PgnBean("[FEN \"$start\"]\n1. c4 c5 2. c5 @@@@ 3. Hc2 *")
        // An empty message means the whole text parsed.
        assertEquals("", msg)
        val stack = bean!!.movesStack
        // Entry 0 is the start position with an empty move. "2. c5" is read as a step by the
        // soldier already on c4, and "Hc2" as the horse from b0.
        assertEquals(listOf("", "c3c4", "c6c5", "c4c5", MainActivity.PASS_STRING, "b0c2"),
            (0 until stack.size()).map { stack.getAt(it).move })
        assertEquals(listOf("", "c4", "c5", "c5", MainActivity.PASS_STRING, "Hc2"),
            (0 until stack.size()).map { stack.getAt(it).movePgn })
        assertEquals("rhea1aehr/4k4/1c5c1/p3p1p1p/2P6/9/P3P1P1P/1CH4C1/4K4/R1EA1AEHR b 0 1", stack.getAt(5).fen)
        // A pass changes only the side to move: entry 4 is entry 3 with b turned to w.
        assertEquals(stack.getAt(3).fen.replace(" b ", " w "), stack.getAt(4).fen)

        val bad = GameBean.pgntext2PgnBean("1. c4 Hc4 2. e4")
        // The error names the move that could not be played, and no bean is returned.
        assertTrue(bad.first, bad.first.startsWith("error") && bad.first.contains("Hc4"))
        assertNull(bad.second)
    }

    /** The FEN after a move "a3a4" (board and side only; the engine reads no more). */
    private fun play(fen: String, m: String): String {
        // Digits become runs of '-', giving one character per cell in board-index order; "3k5"
        // becomes "---k-----".
        val b = fen.substringBefore(' ').split("/").joinToString("") { r -> r.replace(Regex("[1-9]")) { "-".repeat(it.value.toInt()) } }.toCharArray()
        // This uses the same numbering as Utility.decodePos: "a3" is (9-3)*9+0 = 54.
        fun i(sq: String) = (9 - (sq[1] - '0')) * 9 + (sq[0] - 'a')
        // The target is written before the origin is cleared; in the other order the piece would
        // be lost.
        b[i(m.substring(2, 4))] = b[i(m.substring(0, 2))]
        b[i(m.substring(0, 2))] = '-'
        // Each run of '-' in a nine-cell row turns back into a digit.
        val rows = String(b).chunked(9).joinToString("/") { r -> r.replace(Regex("-+")) { it.value.length.toString() } }
        // Only the side flips; the counters are always written as "0 1".
        return rows + if (fen.contains(" w")) " b 0 1" else " w 0 1"
    }

    @Test
    fun bookLinesToTheirEnd() {
        // This test needs the book, so it turns the book on even though searchNotBook turned it
        // off.
        e.setParameter("use_openbook", "true")
        for (start in OpeningActivity.startPos) {
            // the player's book moves answer 1 while the line goes on, 3 at its end; the book
            // answers each with its reply
            var fen = start
            var plies = 0
            while (true) {
                val m = e.search_openbook2(fen)
                // Every line must still offer a book move on the player's turn.
                assertEquals(start, 4, m.length)
                val r = e.follow_openbook(fen, m)
                fen = play(fen, m)
                plies++
                if (r == 3) break
                assertEquals(start, 1, r)
                // With the book on, go must answer with the book's reply, and play() then makes
                // that reply.
                assertTrue(e.go("100", fen, "1").startsWith("bestmove " + e.search_openbook2(fen)))
                fen = play(fen, e.search_openbook2(fen))
                plies++
            }
            // Every line lasts at least three plies before it ends.
            assertTrue(start, plies >= 3)
            // Once a line has ended, the book has no move left.
            assertEquals("", e.search_openbook2(fen))
            // 0 is the answer for a move the book does not know at that position.
            assertEquals(0, e.follow_openbook(start, "a0a1"))
        }
    }
}
