package com.github.torrozo.rangyapp

import android.app.AlertDialog
import android.graphics.Point
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.github.torrozo.rangyapp.PuzzleActivity.Companion.listPuzzle
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.Utility.Companion.boardArray
import com.github.torrozo.rangyapp.utility.Utility.Companion.countCharInString
import com.github.torrozo.rangyapp.utility.Utility.Companion.decodePos
import com.github.torrozo.rangyapp.utility.Utility.Companion.idxTOcoord
import java.util.Vector

/**
 * Handles both tap-driven play and drag-and-drop editing; the board state lives in the shared
 * boardArray and is mirrored into gameBean.fen by updateFen.
 */
class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {
    enum class Color1 {
        RED, YELLOW, GREEN, PINK
    }

    /**
     * Set by a drop; a drag that ends without a drop redraws the board once so the dragged piece
     * snaps back.
     */
    private var dropped = false
    private var firstClicked: View? = null
    private var in_edit = false
    private var puzzle: PuzzleBean? = null
    private var puzzleMoveCount = 0

    private var soundPool: SoundPool? = null
    @Volatile
    private var boardCleared = true
    private var oldBoard = ""
    private var three_move_repetition = true
    private var draw_on_repetition = true
    private var rotate_pieces_on_2_player = true
    private lateinit var gameBean: GameBean
    private var toYellow: String? = null
    private lateinit var forbidden3repetitions: Array<String>
    lateinit var perftMoves: Vector<String>
    private lateinit var sounds: IntArray
    private var sound = false
    private var size: Point? = null

    override fun onDrag(target: View, event: DragEvent): Boolean {
        val currentView = event.localState as View
        when (event.action) {
            // In edit mode a dragged board piece (lowercase tag) leaves an empty hole while it is
            // held. In play the legal targets are highlighted instead.
            DragEvent.ACTION_DRAG_STARTED -> if (in_edit) {
                val tag = currentView.tag.toString()
                if (tag != tag.uppercase()) currentView.background = findViewById<View>(R.id.ahole).background
            } else {
                doColor(currentView.tag.toString())
            }

            DragEvent.ACTION_DRAG_ENDED -> if (dropped) return true
            else {
                setAllPieces()
                dropped = true
            }

            DragEvent.ACTION_DROP -> {
                dropped = true
                val fromPos = currentView.tag.toString()
                val toPos = target.tag.toString()
                // Dropping outside the board deletes the piece. Uppercase tags are palette pieces
                // and are ignored here, and a king can never be removed.
                if (toPos == "content_main") {
                    if (fromPos.uppercase() == fromPos) return true
                    val index1 = decodePos(fromPos)
                    val awb = getPieceAt(fromPos)
                    if (awb == "k") {
                        setAllPieces()
                        playSound(SoundEnum.ERROR)
                        return true
                    }
                    boardArray[index1] = "-"
                    updateFen(getXside())
                    setAllPieces()
                    return true
                }
                if (fromPos == toPos) {
                    setAllPieces()
                    return true
                }
                if (in_edit) {
                    val ahl = getPieceColorAt(toPos)
                    // A king can never be overwritten.
                    if (ahl.startsWith('k')) {
                        playSound(SoundEnum.ERROR);setAllPieces();return true
                    }
                    val ahl1 = if (fromPos.uppercase() == fromPos) fromPos.lowercase() else getPieceColorAt(
                        fromPos
                    )
                    val to = decodePos(toPos)
                    // Kings and advisors ('k'/'a') must stay inside their side's palace, chosen by
                    // the trailing 'w' or 'b'.
                    if (ahl1.startsWith('k') || ahl1.startsWith('a')) {
                        if (ahl1.endsWith('w') && !palacew.contains(to)) {
                            playSound(SoundEnum.ERROR);setAllPieces();return true
                        }
                        if (ahl1.endsWith('b') && !palaceb.contains(to)) {
                            playSound(SoundEnum.ERROR);setAllPieces();return true
                        }
                    }
                    // Only a new piece from the palette is capped: at most 5 pawns and 2 of any
                    // other kind per side, counted in the current FEN.
                    if (fromPos.uppercase() == fromPos && (ahl1[0].lowercaseChar() == 'p' && checkFen(
                            ahl1,
                            gameBean.fen
                        ) >= 5 || ahl1[0].lowercaseChar() != 'p' && checkFen(ahl1, gameBean.fen) >= 2)
                    ) {
                        playSound(SoundEnum.ERROR);doToast(getString(R.string.too_many_pieces));setAllPieces();return true
                    }
                    boardCleared = true
                    val idc = findViewById<ImageButton>(R.id.button_clear)
                    idc.visibility = View.VISIBLE
                    val idu = findViewById<ImageButton>(R.id.button_unclear)
                    idu.visibility = View.GONE
                    // A palette piece is stored under its lowercased tag. A board piece moves and
                    // empties its source square.
                    if (fromPos.uppercase() == fromPos) boardArray[decodePos(toPos)] =
                        fromPos.lowercase() else {
                        val fro = decodePos(fromPos)
                        boardArray[decodePos(toPos)] = boardArray[fro]
                        boardArray[fro] = "-"
                    }
                    updateFen(getXside())
                    setAllPieces()
                    // Saved so a later clear or restore can return to this position.
                    oldBoard = gameBean.fen
                }
            }
        }
        return true
    }

    /**
     * Counts one piece letter in gameBean.fen. White pieces are uppercase, so "pw" counts 'P' and
     * "pb" counts 'p'.
     */
    private fun checkFen(p: String, fen: String): Int {
        val c = if (p[1] == 'w') p[0].uppercaseChar() else p[0]
        return countCharInString(c, gameBean.fen)
    }

    private fun updateSettings(key: String, value: Boolean) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        // commit() writes synchronously, so the value is on disk before this returns.
        editor.commit()
    }

    private fun updateSettings(key: String, value: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.commit()
    }

    fun doSolved() {
        writeHeader(getString(R.string.solved))
        playSound(SoundEnum.SOLVED)
        gameBean.result = "1-0"
        findViewById<View>(R.id.button_retry).visibility = View.VISIBLE
    }

    private fun incPuzzleCount() {
        if (puzzle!!.id < listPuzzle.size - 1) {
            findViewById<View>(R.id.button_next_puzzle).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.button_play_puzzle).visibility = View.GONE

        // Persisted as comma-separated ids, e.g. ids 3 and 7 are stored as "3,7".
        solvedPuzzleList.add(puzzle!!.id)
        updateSettings(
            "solved_puzzle_list", solvedPuzzleList.joinToString(",") { e ->
                "$e"
            })
    }

    /**
     * Applies the player's move, then the scripted reply: the next solution move in a puzzle, or a
     * book move in an opening.
     */
    private fun movePuzzle(secondClicked: View) {
        val fromPos = firstClicked?.tag.toString()
        val toPos = secondClicked.tag.toString()
        val pgnMove = moveToPgn(fromPos + toPos)
        playSound(if (getPieceAt(toPos) == "-") SoundEnum.MOVE else SoundEnum.CAPTURE)
        Thread.sleep(200)

        /// start  move
        val idxFrom = decodePos(fromPos)
        boardArray[decodePos(toPos)] = boardArray[idxFrom]
        boardArray[idxFrom] = "-"
        updateFen(getXside())
        pushStack(MoveStack(gameBean.fen, pgnMove, fromPos + toPos))
        boardArray.forEachIndexed { index, awb ->
            setPiece(idxTOcoord[index], awb)
        }
        firstClicked = null
        // Once every solution move has been played, the player's last move ends the puzzle as a
        // win.
        if (!isOpening && puzzleMoveCount >= puzzle!!.solution.size) {
            playSound(SoundEnum.CHECK_MATE)
            val imageView = ImageView(this@MainActivity)
            imageView.setImageResource(R.drawable.you_win)
            AlertDialog.Builder(this@MainActivity).setView(imageView).create().show()
            writeHeader(getString(R.string.you_win))
            gameBean.result = "0-1"
            setAllPieces()
            incPuzzleCount()
            return
        }
        updateFen(getXside())
        // Moves are four characters, source square then target square. puzzleMoveCount advances
        // once per reply.
        val move = if (isOpening) rangyEngine.search_openbook2(flipSide(gameBean.fen)) else puzzle!!.solution[puzzleMoveCount++]
        val moveRes = moveToPgn(move)
        // An empty book reply means the line is exhausted and counts as solved.
        if (isOpening && move.isEmpty()) {
            doSolved()
            return
        }
        val from = move.substring(0, 2)
        val to = move.substring(2, 4)
        val piece = boardArray[decodePos(from)]
        // Read before the overwrite so the reply's sound can tell a capture from a quiet move.
        val capture = boardArray[decodePos(to)]
        boardArray[decodePos(to)] = piece
        boardArray[decodePos(from)] = "-"
        doAnim(from, to, viewByIdMap[from]!!) {
            // reply move of the puzzle or opening book
            playSound(if (capture == "-") SoundEnum.MOVE else SoundEnum.CAPTURE)
            updateFen(getXside())
            pushStack(MoveStack(gameBean.fen, moveRes, move))
            setAllPieces()
        }
    }

    private fun tryMove(secondClicked: View) {
        val fromPos = firstClicked?.tag.toString()
        val toPos = secondClicked.tag.toString()
        val pgnMove = moveToPgn(fromPos + toPos)
        playSound(if (getPieceAt(toPos) == "-") SoundEnum.MOVE else SoundEnum.CAPTURE)

        /// start  move
        boardArray[decodePos(toPos)] = boardArray[decodePos(fromPos)]
        boardArray[decodePos(fromPos)] = "-"
        updateFen(getXside())
        pushStack(MoveStack(gameBean.fen, pgnMove, fromPos + toPos))
        boardArray.forEachIndexed { index, awb ->
            setPiece(idxTOcoord[index], awb)
        }
        firstClicked = null
        doPerft()
        // With two humans the board may flip and only a score is shown. Against the engine, the
        // reply is posted so the player's move is drawn first.
        if (gameBean.humanVShuman) {
            writeSideToMove()
            toYellow = toPos
            tryRotatePieces()
            Handler(Looper.getMainLooper()).post {
                getScoreEngine() // Engine positions evaluation
            }
            saveGame() // save the partial game
            setColor(fromPos, Color1.YELLOW)
        } else {
            writeThinking()
            Handler(Looper.getMainLooper()).post {
                doGoEngine() // Engine move
            }
        }
        writeScores()
        // Checked after every move, so a draw can be declared right after the engine is started.
        isDrawRepetition()
    }

    private fun isDrawRepetition(): Boolean {
        if (!draw_on_repetition) return false
        if (gameBean.movesStack.draw3repetitions()) {
            gameBean.result = "1/2-1/2"
            writeHeader(getString(R.string.draw))
            playSound(SoundEnum.DRAW)
            saveGame()
            return true
        }
        return false
    }

    private fun getScoreEngine() {
        val score = engine_get_score(gameBean.fen)
        writeScore(score)
    }

    fun pushStack(moveStack: MoveStack) {
        // The button index is the stack size before the push, i.e. the index of the new move.
        addPgnButton(moveStack.movePgn, gameBean.movesStack.size())
        gameBean.movesStack.push(moveStack)
        currentPgnMove = gameBean.movesStack.size() - 1
    }

    fun writeSideToMove() {
        writeHeader(getString(R.string.side_to_move) + " " + this.getSide())
    }

    private fun forceRotatePieces() {
        // Toggles between upright and flipped. -0.001f is used for upright.
        gameBean.rotate = if (isRotate()) -0.001f else 180.0f
        setAllPieces()
    }

    private fun tryRotatePieces() {
        if (rotate_pieces_on_2_player) {
            gameBean.rotate = if (isRotate()) -0.001f else 180.0f
        }
        setAllPieces()
    }

    fun setAllPieces() {
        boardArray.forEachIndexed { index, awb ->
            setPiece(idxTOcoord[index], awb)
        }
    }

    private fun isAllow(from: String, to: String): Boolean { // ply moves 
        // A move just refused for repetition stays banned for this side until one other move is
        // checked. Then the ban is cleared.
        if (from + to == forbidden3repetitions[sideToMoveInt()]) return false
        forbidden3repetitions[sideToMoveInt()] = ""
        perftMoves.forEach { s1 ->
            if (s1.contains("$from-$to")) return true
            if (s1.contains("$from*$to")) return true
        }
        return false
    }

    private fun inLast3moves(fromTo: String): Boolean {
        if (!three_move_repetition) return false
        val res = gameBean.movesStack.inLast3moves(fromTo)
        // Remembered so that isAllow rejects the same move for this side.
        if (res) forbidden3repetitions[sideToMoveInt()] = fromTo
        if (res && fromTo == PASS_STRING) playSound(SoundEnum.ERROR_NO_POPUP)
        return res
    }

    private fun doColor(cell: String) {
        if (in_edit) return
        perftMoves.filter { it.contains(cell) }.forEach { s1 ->
            val dst = s1.substring(3, 5)
            val src = s1.substring(0, 2)
            val fT = cell.substring(0, 2) + dst
            if (!inLast3moves(fT)) if (s1.contains("*")) {
                if ((cell.substring(0, 2) == src)) setColor(dst, Color1.RED)
            } else setColor(dst, Color1.GREEN)
        }
    }

    private fun playSound(index: Int, priority: Int = 1) {
        soundPool!!.play(sounds[index], 1f, 1f, priority, 0, 1f)
    }

    fun playSound(soundType: SoundEnum) {
        when (soundType) {
            SoundEnum.SOLVED -> {
                if (sound) playSound(soundType.value)
                else doToastShort(getString(R.string.solved))
            }

            SoundEnum.PASS -> {
                if (sound) playSound(soundType.value)
                else doToastShort(getString(R.string.pass))
            }

            SoundEnum.ERROR -> {
                if (sound) playSound(soundType.value)
                else doToastShort(getString(R.string.wrong_move))
            }

            SoundEnum.ERROR_NO_POPUP -> {
                if (sound) playSound(soundType.value)
            }

            SoundEnum.CHECK -> {
                if (sound) playSound(soundType.value)
                else doToastShort(getString(R.string.check))
            }

            SoundEnum.CHECK_MATE -> {
                if (sound) {
                    // Mate uses a higher stream priority than the default of 1, so it is not
                    // dropped when streams are busy.
                    playSound(soundType.value, 12)
                } else doToast(getString(R.string.check_mate))
            }

            else -> {
                if (sound) playSound(soundType.value)
            }
        }
    }

    enum class SoundEnum(val value: Int) {
        /**
         * ERROR_NO_POPUP plays the same sound as ERROR but shows no toast when sound is off.
         */
        MOVE(0), CAPTURE(1), GONG(2), ERROR(3), ERROR_NO_POPUP(3), CHECK(4), CHECK_MATE(5), PASS(6), SOLVED(
            7
        ),
        SCORE_WIN(8), SCORE_LOSE(9), DRAW(10)
    }

    private var doubleBackToExitPressedOnce = false
    private var doubleBackToExitAlert = false
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        if (doubleBackToExitAlert) {
            doubleBackToExitAlert = false
            Toast.makeText(this, getString(R.string.click_back), Toast.LENGTH_SHORT).show()
        }
        // A second back press within one second exits; after that the flag resets.
        Handler(Looper.getMainLooper()).postDelayed({ doubleBackToExitPressedOnce = false }, 1000)
    }

}
