package com.github.torrozo.rangyapp

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.Utility
import java.util.Vector

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    enum class SoundEnum(val value: Int) {
        MOVE(0),
        CAPTURE(1),
        GONG(2),
        ERROR(3),
        /**
         * Shares value 3 with ERROR, so both constants carry the same sound index and differ only
         * as enum constants.
         */
        ERROR_NO_POPUP(3),
        CHECK(4),
        CHECK_MATE(5),
        PASS(6),
        SOLVED(7),
        SCORE_WIN(8),
        SCORE_LOSE(9),
        DRAW(10)
    }

    enum class Color1 { RED, YELLOW, GREEN, PINK }

    enum class TheResult { WIN, LOSE, PASS }

    private var doubleBackToExitPressedOnce = false
    private var firstClicked: View? = null
    private var holeBackground: Drawable? = null
    private var openingN = 0
    private var puzzle: PuzzleBean? = null
    private var stockfishInitialized = false
    private var use_score_system = false
    private var score_system_key = 100
    private var oldBoard = ""
    private lateinit var gameBean: GameBean
    private lateinit var toYellow: String
    private var currenPiecestLayout = 0
    private lateinit var engine: String

    fun setColor(pos: String, colorx: Color1) {
        if (pos.isEmpty()) return
        val res = getResources()
        val o = viewByIdMap[pos]!!

        val v: View = o
        if (gameBean.rotate != 0f) {
            v.animate().setDuration(1).rotation(gameBean.rotate).start()
        }
        var ld: LayerDrawable
        // faded copy of the background of the first clicked cell
        val bg: Drawable? = if (firstClicked != null) {
            val fc = firstClicked!!.getTag() as String
            val o = viewByIdMap[fc]!!
            val shape = o.getBackground().constantState
            val nd = shape!!.newDrawable().mutate()
            nd.alpha = 60
            nd
        } else {
            null
        }
        var alpha = 150

        val resId: Drawable = if (colorx == Color1.RED) {
            res.getDrawable(com.github.torrozo.rangyapp.R.drawable.red)
        } else if (colorx == Color1.PINK) {
            res.getDrawable(R.drawable.pink)
        } else {
            res.getDrawable(com.github.torrozo.rangyapp.R.drawable.yellow)
        }

        val oldBg = v.getBackground()
        resId.alpha = alpha

        // Layer 0 is the old background, layer 1 the faded first-clicked background when one
        // exists, and the top layer the highlight. GREEN adds no highlight layer.
        var idx = if (firstClicked != null) 2 else 1
        var layers = arrayOfNulls<Drawable>(
            if (colorx == Color1.RED || colorx == Color1.YELLOW || colorx == Color1.PINK) idx + 1 else idx
        )

        layers.set(0, oldBg)
        if (bg != null) layers.set(1, bg)
        if (colorx == Color1.RED || colorx == Color1.YELLOW || colorx == Color1.PINK)
            layers.set(idx, resId)

        ld = LayerDrawable(layers)
        // Raising Z keeps the cell drawn above its neighbours.
        v.setZ(10f)
        v.setBackground(ld)
    }

    private fun setCoord(pos: String, x: Float, y: Float) {
        val v = findViewById<View>(resources.getIdentifier(pos, "id", packageName))
        v.x = KX + x
        v.y = y + KY
        v.layoutParams.width = SIZE_CELL.toInt()
        v.layoutParams.height = SIZE_CELL.toInt()
        // Records the final position so other code can map a square name to screen coordinates.
        Utility.pos2Coord[pos] = Pair(v.x, v.y)
    }

    fun setPiece(pos: String, piece: String) {
        // "-" marks an empty square, which gets the hole background.
        if (piece == "-") {
            val o = viewByIdMap[pos]!!
            o.setBackground(holeBackground)
            return
        }

        // Source views are looked up by piece code plus layout number, and the lookup is cached in
        // viewByIdMap.
        val source = getViewByIdMap(piece + currenPiecestLayout)
        val o = viewByIdMap[pos]!!
        val target = o
        target.setZ(10f)
        if (gameBean.rotate != 0f) {
            target.animate().setDuration(1000).rotation(gameBean.rotate).start()
        }
        // The yellow overlay is applied once, then toYellow is cleared.
        if (toYellow.length > 0 && pos == toYellow) {
            val array = arrayOf(
                source.getBackground(), resources.getDrawable(
                    com.github.torrozo.rangyapp.R.drawable.yellow
                )
            )
            val ld = LayerDrawable(array)
            target.setBackground(ld)
            toYellow = ""
        } else {
            target.setBackground(source.getBackground())
        }
    }

    private fun getViewByIdMap(id: String): View {
        if (viewByIdMap[id] == null) {
            val v = findViewById<View>(resources.getIdentifier(id, "id", packageName))
            viewByIdMap[id] = v
            return v
        }
        return viewByIdMap[id]!!
    }

    private fun isInCheck(side: Char): Boolean {
        for (mov in perftMoves) {
            // Perft moves look like "a1-a2" or "a1*a2", with the origin at 0..2, '-' or '*' at 2,
            // and the destination at 3..5.
            val dest = mov.substring(3, 5)
            val piece: String = Utility.boardArray[Utility.decodePos(dest)]
            if (piece == "k" + side) return true
        }
        return false
    }

    fun checkLose(side: Char): Boolean {
        // char code of the engine side: 'b' (98) or 'w' (119)
        val i = if (this.gameBean.humanBlack) 98 else 119


        // The score rule applies only while the game is unfinished, the score system is on, and
        // the move count has reached score_system_key. Black gets 1.5 added. With i = 'b', white
        // 10 and black 9 give 10.5 > 10, which shows WIN.
        if (gameBean.result == "*" && use_score_system && currentPgnMove >= score_system_key) {
            val n = Utility.getScore('w')
            val k = Utility.getScore('b') + 1.5
            val res = if (i == 'b'.toInt()) k > n else k < n
            if (res) {
                show_win_lose_pass(TheResult.WIN)
                playSound(MainActivity.SoundEnum.SCORE_WIN)
            } else {
                show_win_lose_pass(TheResult.LOSE)
                playSound(MainActivity.SoundEnum.SCORE_LOSE)
            }
            return true
        }

        val pieceS = HashSet<Pair<String, Int>>()
        // The set drops duplicate origins, so each piece is checked once however many moves it
        // has.
        for (mov in perftMoves) {
            val orig = mov.substring(0, 2)
            pieceS.add(Pair(orig, Utility.decodePos(orig)))
        }
        var isLose = false
        val pieces = ArrayList<String>()
        for (p in pieceS) {
            val piece: String = Utility.boardArray[p.second]
            if (piece != "-" && piece.get(1) == side) pieces.add(p.first)
        }
        // If no piece of this side can move, it is mate when the king is attacked, otherwise a
        // pass.
        if (pieces.isEmpty()) {
            if (isInCheck(side)) {
                // i is 'b' when gameBean.humanBlack is set, otherwise 'w'. A stuck side other than
                // i shows WIN, and side i shows LOSE.
                if (side != i.toChar()) {
                    isLose = true
                    show_win_lose_pass(TheResult.WIN)
                    playSound(MainActivity.SoundEnum.CHECK_MATE)
                } else {
                    isLose = true
                    show_win_lose_pass(TheResult.LOSE)
                    playSound(MainActivity.SoundEnum.CHECK_MATE)
                }
            } else {
                show_win_lose_pass(TheResult.PASS)
            }
        }
        return isLose
    }


    private fun writeHeader(s: String) {
        var ids = s
        if (isPuzzle() || isOpening) {
            ids = if (isPuzzle()) {
                getString(com.github.torrozo.rangyapp.R.string.puzzle) + ' '.toString() + puzzle?.id + ' '.toString() + s
            } else {
                getString(com.github.torrozo.rangyapp.R.string.opening) + " " + (openingN + 1)+ " " + s
            }
        }
        supportActionBar?.setTitle(ids)
    }

    fun getXside(): Char {
        return if (sideToMove() == 'w') 'b' else 'w'
    }

    private fun getSide(): String {
        return if (sideToMove() == 'b') getString(com.github.torrozo.rangyapp.R.string.black) else getString(
            com.github.torrozo.rangyapp.R.string.white
        )
    }

    private fun writeThinking() {
        val ids = getString( com.github.torrozo.rangyapp.R.string.thinking)
        writeHeader(ids)
    }

    private var cpu = 0
    private var level_time = 0
    private fun doGoEngine() {
        if (gameBean.result != "*") {
            write_win_loss()
            return
        }
        var bme: String
        // With level_time 0, no search runs. A random move of the side to move is played after a
        // 200 ms pause.
        if (level_time == 0) {
            doPerft()

            val moves = Vector<String>()
            val side = sideToMove()
            for (move in perftMoves) {
                val piece: String = Utility.boardArray[Utility.decodePos(move.substring(0, 2))]
                if (piece[1] == side) moves.add(move)
            }

            if (moves.isEmpty()) {
                if (checkLose(this.sideToMove())) {
                    show_win_lose_pass(TheResult.WIN)
                } else {
                    show_win_lose_pass(TheResult.LOSE)
                    writeSideToMove()
                }
                switchSide()
                writeScores()
                return
            }
            val move = moves[(0 until moves.size).random()]
            // Strips the separator so the move has the same four-character form as engine output,
            // e.g. "a1-a2" becomes "a1a2".
            val bm = move
                .replace("-", "")
                .replace("*", "")
            Thread.sleep(200)
            bme = "bestmove $bm"
        } else {
            bme = engine_go(level_time, gameBean.fen, cpu)
        }

        val bmeScore = getBestMoveScore(bme)
        val bm = bmeScore.first
        val scoreEngine = bmeScore.second

        writeScore(scoreEngine)

        // "@" means a pass. engine_go returns "bestmove @@@@" when Stockfish gives a move whose
        // origin equals its destination.
        if (bm.contains("@")) {
            //engine is passing
            if (gameBean.result == "*") {
                doPerft()
            }
            checkLose(getXside())
            writeSideToMove()
            switchSide()
            // A pass is stacked with PASS_STRING as both move and pgn.
            this.pushStack(MoveStack(gameBean.fen, PASS_STRING, PASS_STRING))
            saveGame()
            writeScores()
            playSound(SoundEnum.PASS)

            return
        }

        val pgn = moveToPgn(bm)
        val orig = bm.substring(0, 2)
        val dest = bm.substring(2, 4)
        // The capture flag is read before the destination is overwritten. The board array changes
        // before the animation, and the FEN is updated only in its callback.
        val piece: String = Utility.boardArray[Utility.decodePos(orig)]
        val isCapture = getPieceAt(dest) != "-"
        Utility.boardArray[Utility.decodePos(dest)] = piece
        Utility.boardArray[Utility.decodePos(orig)] = "-"
        val o = viewByIdMap[orig]!!
        val from = o
        doAnim(orig, dest, from) {
            currentPgnMove++
            updateFen(sideToMove())
            fenToBoard()
            oldBoard = gameBean.fen
            doPerft()

            // Keeps only the newest "[n]" markers in the pgn. At currentPgnMove 5, "[3]" is
            // removed before "[5]" is appended. Nothing is removed below move 4.
            val MEMO_DEPH = 2
            if (currentPgnMove - MEMO_DEPH >= MEMO_DEPH) {
                gameBean.pgn = gameBean.pgn.replace(
                    "[" + (currentPgnMove - MEMO_DEPH) + "]",
                    "")
            }

            check_win_lose_pass()
            val isMate = checkLose(sideToMove())
            val isCheck = inCheck()
            val e = if (isMate) '#' else if (isCheck) '+' else ' '.toString()
            // Appends "x" for a capture, the destination, then '#' for mate, '+' for check or a
            // space, then the "[n]" marker.
            gameBean.pgn = gameBean.pgn + (if (!isCapture) "" else "x") + dest + e + "[" + currentPgnMove + "]"
            writeSideToMove()
            switchSide()
            this@MainActivity.pushStack(MoveStack(gameBean.fen, bm, pgn))
            saveGame()
            if (checkLose(sideToMove())) show_win_lose_pass(TheResult.WIN)
            playSound(if (isCapture) SoundEnum.CAPTURE else SoundEnum.MOVE)
        }
        writeScores()
    }

    private fun writeScore(score: Int) {
        val text = findViewById<Button>(com.github.torrozo.rangyapp.R.id.score_white_engine)
        // Values beyond ±39000 clear the text. Values beyond ±29999 are shown as infinity.
        if (Math.abs(score) > 39000) {
            text.text = ""
            return
        }
        val ids = getString(com.github.torrozo.rangyapp.R.string.white_engine)
        if (score > 29999) {
            text.text = "$ids ∞"
        } else if (score < (-29999)) {
            text.text = "$ids -∞"
        } else {
            text.text = ids + ' '.toString() + score
        }
    }

    private fun getBestMoveScore(bestmove: String): Pair<String, Int> {
        var score = 0
        var bm = ""

        // Stockfish output is recognised by "info depth". The last "score cp" line is used, and
        // parse failures leave the score at 0.
        if (bestmove.contains("info depth")) {
            //stockfish
            bm = bestmove.split("bestmove").get(1).trim()
            val ll = bestmove.split("\n").reversed()
            try {
                for (s in ll) {
                    if (s.contains("score cp")) {
                        score = s.split("score cp ").get(1).split(" ").get(0).toInt()
                        break
                    }
                }
            } catch (e: Exception) {
            }
        } else { //rangy
            // The text after "bestmove" starts with a space, so element 1 of the split is the
            // move.
            bm = bestmove.split("bestmove").get(1).split(" ").get(1).trim()
            try {
                score = bestmove.split("score").get(1).trim().toInt()
            } catch (e: Exception) {
            }
        }

        // The sign is flipped when black is to move, and the score is shown on the white engine
        // button.
        if (sideToMove() == 'b') {
            score = -score
        }
        return Pair(bm,  score)
    }

    private fun engine_get_score(fen: String): Int {
        try {
            val s = rangyEngine.get_score(fen)
            var scoreEngine = s.toInt()
            if (sideToMove() == 'b') {
                scoreEngine = -scoreEngine
            }
            return scoreEngine
        } catch (e: Exception) {
            return 0
        }
    }

    private fun engine_go(levelTime: Int, fen: String, nCpu1: Int): String {
        // The thread count never exceeds the available processors.
        val nCpu = Integer.min(nCpu1, TOT_CPU)

        if (engine == rangy_engine) {
            return rangyEngine.go(levelTime.toString(), fen, nCpu.toString())
        }

        // Stockfish gets the FEN with 'h' mapped to knight and 'e' to bishop, in both cases.
        var nfen = fen
            .replace("h", "n")
            .replace("H", "N")

            .replace("e", "b")
            .replace("E", "B")

        initStockfish()
        val bm = stockfishGo(nfen, levelTime)
        val rangy_bm = Utility.coordFrom10to9(bm)
        val from = rangy_bm.substring(0, 2)
        val to = rangy_bm.substring(2, 4)

        return if (from == to) "bestmove @@@@" else "bestmove $rangy_bm"
    }

    /**
     * Blocks the calling thread, polling every 100 ms until stockfishInitialized is set.
     */
    private fun initStockfish() {
        if (stockfishInitialized) return
        Thread.sleep(100)
        initStockfish()
    }

    /**
     * Relies on the side field being surrounded by single spaces in the FEN.
     */
    private fun flipSide(fen: String): String {
        return if (sideToMove() == 'w') {
            fen.replace(" w ", " b ")
        } else {
            fen.replace(" b ", " w ")
        }
    }

    private fun switchSide() {
        gameBean.fen = flipSide(gameBean.fen)
    }

    private fun inCheck(): Boolean {
        for (mov in perftMoves) {
            // '*' marks a capture, so a capture landing on a king means that king is attacked.
            if (mov.contains("*")) {
                val dest = mov.substring(3, 5)
                if (Utility.boardArray[Utility.decodePos(dest)].contains("k")) {
                    return true
                }
            }
        }
        return false
    }


    private fun doToast(s: String) {
        Toast.makeText(applicationContext, s, Toast.LENGTH_LONG).show()
    }

    private fun doToastShort(s: String) {
        Toast.makeText(applicationContext, s, Toast.LENGTH_SHORT).show()
    }

    internal lateinit var perftMoves: Vector<String>

    fun doPerft() {
        val perft = rangyEngine.perft(gameBean.fen)
        val je = perft.split("\n")
        perftMoves.clear()
        for (m in je) {
            // Only lines with '-' or '*' are moves, and the move is the text before the first tab.
            if (m.contains("-") || m.contains("*")) {
                perftMoves.add(m.split("\t")[0])
            }
        }
        // checkLose may already have shown a result, and the check sound is played only when it
        // returns false.
        if (!checkLose(sideToMove()) && inCheck()) playSound(SoundEnum.CHECK)
    }


    private fun switch_elephant_horse(a: Int, b: Int) {

        val e1 = Utility.boardArray[a]
        val e2 = Utility.boardArray[b]

        // Swaps only when both squares hold a horse or an elephant. Otherwise nothing changes and
        // no sound plays.
        if ((e1.contains("h") || e1.contains("e")) &&
            (e2.contains("h") || e2.contains("e"))
        ) {

            val t = Utility.boardArray[a]
            Utility.boardArray[a] = Utility.boardArray[b]
            Utility.boardArray[b] = t
            updateFen(getXside())
            fenToBoard()

            oldBoard = gameBean.fen
            playSound(SoundEnum.MOVE)
        }
    }

    fun do_switch_white_right(v: View) {
        switch_elephant_horse(87, 88)
    }

    fun do_switch_white_left(v: View) {
        switch_elephant_horse(82, 83)
    }

    companion object {
        private val TOT_CPU = Runtime.getRuntime().availableProcessors()
        private var KY = 0
        private var KX = 0

        private lateinit var rangy_engine:String
        private lateinit var rangyEngine: RangyEngine
        private val PASS_STRING = "@@@@"
        private var SIZE_CELL = 0f

        private var currentPgnMove = 0
        private var isOpening = false


        private val viewByIdMap = HashMap<String, View>()


    }
}
