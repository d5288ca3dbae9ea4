package com.github.torrozo.rangyapp

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import java.util.Date

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    /**
     * ERROR_NO_POPUP shares value 3 with ERROR, so both pick the same sound index; code that must
     * tell them apart has to compare the constants, not value.
     */
    enum class SoundEnum(val value: Int) { MOVE(0), CAPTURE(1), GONG(2), ERROR(3), ERROR_NO_POPUP(3), CHECK(4), CHECK_MATE(5), PASS(6), SOLVED(7), SCORE_WIN(8), SCORE_LOSE(9), DRAW(10) }
    enum class AnimationType { NORMAL, REVERSE, NONE }

    private lateinit var arrayPgnButton: ArrayList<Button>

    private lateinit var engine: String

    companion object {

        private var currentPgnMove: Int = 0
        private val viewByIdMap = HashMap<String, View>()

        private lateinit var rangy_engine: String
        lateinit var stockfishName: String
        lateinit var rangyVersion: String

        lateinit var PASS_STRING: String
        lateinit var solvedPuzzleList: Set<Int>
        lateinit var solvedOpeningList: Set<Int>
    }

    private fun addPgnButton(s: String, tag: Int) {
        val templateBtn = findViewById<Button>(R.id.btn_template)
        val buttonLayout: LinearLayout = findViewById(R.id.scroll_pgn_buttons)
        val btnTag = Button(this)
        arrayPgnButton.add(btnTag)
        btnTag.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (tag == 0) {
            btnTag.text = "0."
        } else {
            if (tag % 2 != 0) {
                // Odd tags begin a move number: tag 1 gives "1. s", tag 3 gives "2. s"; even tags
                // show only the move.
                btnTag.text = "".plus((tag + 1) / 2).plus(". ").plus(s)
            } else {
                btnTag.text = s
            }
        }
        btnTag.isAllCaps = false
        btnTag.layoutParams = templateBtn.layoutParams
        btnTag.setTextColor(Color.WHITE)

        btnTag.minHeight = 10
        btnTag.minimumHeight = 10
        btnTag.minWidth = 90
        btnTag.minimumWidth = 90

        if (tag == 0) {
            btnTag.gravity = (Gravity.CENTER)
        } else {
            // Odd tags sit right and even tags left, so each move pair reads across the gap.
            btnTag.gravity = (if (tag % 2 != 0) Gravity.RIGHT else Gravity.LEFT)
        }
        btnTag.tag = tag.toString()

        btnTag.setOnClickListener { v ->
            val tag = v.tag.toString()
            currentPgnMove = tag.toInt()
            clickPgnButton(tag.toInt(), AnimationType.NONE)
        }
        colorPgnButton(btnTag.tag.toString().toInt())
        buttonLayout.addView(btnTag)
        val scr = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        // Posted so the scroll runs after the new button has been laid out.
        scr.post { scr.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
    }

    private fun clickPgnButtonOnEnd(type: AnimationType, activity: MainActivity, tag: Int, cellPieceFrom: String, cellPieceTo: String): (() -> Unit) {

        class ClickPgnButtonOnEnd : () -> Unit {

            override fun invoke() {
                // An empty from-square means there is no piece to move, either the start position
                // or a pass, so only side to move and pieces are refreshed.
                if (cellPieceFrom == "") {
                    if (tag == 0) {
                        backTo = 0
                    }
                    writeSideToMove()
                    setAllPieces()
                    findViewById<View>(R.id.buttonScrollRight).visibility = View.VISIBLE
                    return
                }

                // Going back shows the scores at tag-1 and tag, going forward those at tag and
                // tag+1; human vs human games show no scores.
                val scoreMove: Array<String> = if (type == AnimationType.REVERSE) {
                    arrayOf(gameBean.scoreList.getAt(tag - 1), gameBean.scoreList.getAt(tag))
                } else {
                    if (gameBean.humanVShuman) arrayOf("", "") else arrayOf(gameBean.scoreList.getAt(tag), gameBean.scoreList.getAt(tag + 1))
                }
                SoundManager.manageSound(cellPieceTo, cellPieceFrom, viewByIdMap, gameBean, type)

                if (type == AnimationType.REVERSE) {
                    gameBean.movesStack.pop()
                } else {
                    if (tag == 0) {
                        // Tag 0 is the start position, so no earlier moves stay on the stack.
                        gameBean.movesStack.clear()
                    } else gameBean.movesStack.removeFrom(tag)

                    // If the destination cell has a click listener, the FEN comes from the popped
                    // stack entry; otherwise the move is applied to the current FEN.
                    val od = selectById(cellPieceTo)!!.hasOnClickListeners()
                    if (od) {
                        gameBean.fen = gameBean.movesStack.pop()!!.fen
                    } else gameBean.fen = ChessSquares.manageMove(cellPieceFrom + cellPieceTo, gameBean.fen)
                }
                if (BuildConfig.DEBUG) {
                    Utility.log("movesStack2: ${gameBean.movesStack.show()}")
                }
                fenToBoard()
                writeSideToMove()
                // "*" marks the game unfinished, since the board now shows a position from the
                // history.
                gameBean.result = "*"
                setAllPieces()
                if (type == AnimationType.REVERSE) {
                    findViewById<View>(R.id.buttonScrollRight).visibility = View.VISIBLE
                } else {
                    // Scrolling right is pointless once the last button's position is shown.
                    findViewById<View>(R.id.buttonScrollRight).visibility = if (tag == arrayPgnButton.size - 1) View.GONE else View.VISIBLE
                    activity.playSound(SoundEnum.MOVE)
                    activity.manageEngine(type, tag, cellPieceFrom + cellPieceTo, backTo)
                    activity.showScore(scoreMove)
                }
            }
        }
        return ClickPgnButtonOnEnd()
    }

    private fun clickPgnButton(tag: Int, anim: AnimationType) {
        if (gameBean.movesStack.size != tag) gameBean.result = "*"

        val mE = gameBean.movesStack.getAt(tag)

        // in human vs human games the board is turned toward the side to move
        if (gameBean.humanVShuman) {
            // Branches are tried in order, so the tag checks below only apply to jumps without
            // animation.
            when {
                anim !== AnimationType.NONE -> if (!isRotate() && sideToMove() == 'w') tryRotatePieces() else if (isRotate() && sideToMove() == 'b') tryRotatePieces()
                tag == 0 -> if (isRotate()) tryRotatePieces()
                // The side field of a FEN is surrounded by spaces, so " b " means black to move.
                tag == gameBean.movesStack.size - 1 -> if (mE.fen.contains(" b ") && !isRotate()) tryRotatePieces()
                anim === AnimationType.NONE -> if (mE.fen.contains(" b ") && !isRotate()) tryRotatePieces() else if (mE.fen.contains(" w ") && isRotate()) tryRotatePieces()
            }
        }
        val move = mE.move
        // Set before the callback runs, which resets it on tag 0 and passes it to manageEngine.
        backTo = tag
        if (tag == 0 && anim === AnimationType.NONE) {
            clickPgnButtonOnEnd(anim, this, tag, "", "")()
        } else {
            // A pass has no squares to read, so it goes straight to the end callback without
            // animation.
            if (move != PASS_STRING) {
                val cellPieceFrom: String
                val cellPieceTo: String
                // Reverse swaps the squares so the piece slides back. Each square is two
                // characters (files a–i, ranks 0–9), e.g. "a1b2" goes forward from "a1" to "b2"
                // and backward from "b2" to "a1".
                if (anim === AnimationType.REVERSE) {
                    cellPieceFrom = move.substring(2, 4)
                    cellPieceTo = move.substring(0, 2)
                } else {
                    cellPieceFrom = move.substring(0, 2)
                    cellPieceTo = move.substring(2, 4)
                }
                if (anim === AnimationType.NONE) {
                    clickPgnButtonOnEnd(anim, this, tag, cellPieceFrom, cellPieceTo)()
                } else {
                    doAnim(cellPieceFrom, cellPieceTo, clickPgnButtonOnEnd(anim, this, tag, cellPieceFrom, cellPieceTo))
                }
            } else {
                clickPgnButtonOnEnd(anim, this, tag, "", "")()
            }
        }
    }

    private fun isRotate() = gameBean.rotate == 180f

    private fun goSettings() = startActivityForResult(Intent(this, Settings::class.java), 0);

    fun loadPgnGame(pgnBean: GameBean) {
        gameBean = pgnBean

        draw(!pgnBean.humanBlack)

        currentPgnMove = 0
        // Buttons get tags 0..size-1 and currentPgnMove ends at size; e.g. 5 entries give tags
        // 0..4.
        for (i in 0 until pgnBean.movesStack.size) {
            addPgnButton(pgnBean.movesStack.getAt(i).movePgn, currentPgnMove++)
        }
        // Requires a non-empty movesStack; the last entry's FEN becomes the board.
        this.gameBean.fen = pgnBean.movesStack.getAt(pgnBean.movesStack.size - 1).fen
        fenToBoard()
        setAllPieces()
        writeSideToMove()
        // Moves currentPgnMove back onto the last button's tag, e.g. 5 to 4.
        currentPgnMove -= 1
    }

    fun saveGame() {
        if (isPuzzle()) return
        // Puzzles are never saved, and neither are games of three stack entries or fewer.
        if (gameBean.movesStack.size > 3) db.save(gameBean)
    }

    private var backTo: Int = 0

    private fun keepScreenAlwaysOn(b: Boolean) {
        if (b)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun setSolvedOpeningList(string: String) {
        // An empty string leaves the previous set as it is. Every item must parse as Int or toInt
        // throws; "1,4,1" gives {1, 4}.
        if (string.isEmpty()) return
        solvedOpeningList = string.split(",").map { s1: String ->
            s1.toInt()
        }.toMutableSet()
    }

    private fun setSolvedPuzzleList(string: String) {
        if (string.isEmpty()) return
        solvedPuzzleList = string.split(",").map { s1: String ->
            s1.toInt()
        }.toMutableSet()
    }

    private fun map2(id: Int, s: String) {
        map3(id, s).setOnDragListener(this)
    }

    /**
     * Every mapped view gets touch handling and is stored by name; map2 also makes it a drop
     * target.
     */
    private fun map3(id: Int, s: String): View {
        val v = findViewById<View>(id)
        v.setOnTouchListener(this)
        viewByIdMap[s] = v
        return v
    }

    private fun map() {
        findViewById<View>(R.id.content_main).setOnDragListener(this)
        // Touching the background redraws the pieces and consumes the event.
        findViewById<View>(R.id.content_main).setOnTouchListener { _, _ ->
            setAllPieces()
            true
        }
        // Squares a–i by 9 down to 0: 90 drop targets.
        map2(R.id.a9, "a9")
        map2(R.id.b9, "b9")
        map2(R.id.c9, "c9")
        map2(R.id.d9, "d9")
        map2(R.id.e9, "e9")
        map2(R.id.f9, "f9")
        map2(R.id.g9, "g9")
        map2(R.id.h9, "h9")
        map2(R.id.i9, "i9")
        map2(R.id.a8, "a8")
        map2(R.id.b8, "b8")
        map2(R.id.c8, "c8")
        map2(R.id.d8, "d8")
        map2(R.id.e8, "e8")
        map2(R.id.f8, "f8")
        map2(R.id.g8, "g8")
        map2(R.id.h8, "h8")
        map2(R.id.i8, "i8")
        map2(R.id.a7, "a7")
        map2(R.id.b7, "b7")
        map2(R.id.c7, "c7")
        map2(R.id.d7, "d7")
        map2(R.id.e7, "e7")
        map2(R.id.f7, "f7")
        map2(R.id.g7, "g7")
        map2(R.id.h7, "h7")
        map2(R.id.i7, "i7")
        map2(R.id.a6, "a6")
        map2(R.id.b6, "b6")
        map2(R.id.c6, "c6")
        map2(R.id.d6, "d6")
        map2(R.id.e6, "e6")
        map2(R.id.f6, "f6")
        map2(R.id.g6, "g6")
        map2(R.id.h6, "h6")
        map2(R.id.i6, "i6")
        map2(R.id.a5, "a5")
        map2(R.id.b5, "b5")
        map2(R.id.c5, "c5")
        map2(R.id.d5, "d5")
        map2(R.id.e5, "e5")
        map2(R.id.f5, "f5")
        map2(R.id.g5, "g5")
        map2(R.id.h5, "h5")
        map2(R.id.i5, "i5")
        map2(R.id.a4, "a4")
        map2(R.id.b4, "b4")
        map2(R.id.c4, "c4")
        map2(R.id.d4, "d4")
        map2(R.id.e4, "e4")
        map2(R.id.f4, "f4")
        map2(R.id.g4, "g4")
        map2(R.id.h4, "h4")
        map2(R.id.i4, "i4")
        map2(R.id.a3, "a3")
        map2(R.id.b3, "b3")
        map2(R.id.c3, "c3")
        map2(R.id.d3, "d3")
        map2(R.id.e3, "e3")
        map2(R.id.f3, "f3")
        map2(R.id.g3, "g3")
        map2(R.id.h3, "h3")
        map2(R.id.i3, "i3")
        map2(R.id.a2, "a2")
        map2(R.id.b2, "b2")
        map2(R.id.c2, "c2")
        map2(R.id.d2, "d2")
        map2(R.id.e2, "e2")
        map2(R.id.f2, "f2")
        map2(R.id.g2, "g2")
        map2(R.id.h2, "h2")
        map2(R.id.i2, "i2")
        map2(R.id.a1, "a1")
        map2(R.id.b1, "b1")
        map2(R.id.c1, "c1")
        map2(R.id.d1, "d1")
        map2(R.id.e1, "e1")
        map2(R.id.f1, "f1")
        map2(R.id.g1, "g1")
        map2(R.id.h1, "h1")
        map2(R.id.i1, "i1")

        map2(R.id.a0, "a0")
        map2(R.id.b0, "b0")
        map2(R.id.c0, "c0")
        map2(R.id.d0, "d0")
        map2(R.id.e0, "e0")
        map2(R.id.f0, "f0")
        map2(R.id.g0, "g0")
        map2(R.id.h0, "h0")
        map2(R.id.i0, "i0")

        //WHITE PIECE
        map3(R.id.wr, "wr")
        map3(R.id.wh, "wh")
        map3(R.id.we, "we")
        map3(R.id.wa, "wa")
        map3(R.id.wp, "wp")
        map3(R.id.wc, "wc")


        //BLACK PIECE
        map3(R.id.br, "br")
        map3(R.id.bh, "bh")
        map3(R.id.be, "be")
        map3(R.id.ba, "ba")
        map3(R.id.bp, "bp")
        map3(R.id.bc, "bc")
    }

    fun nextPuzzle(view: View) {
        findViewById<View>(R.id.button_play_puzzle).visibility = View.VISIBLE
        findViewById<View>(R.id.button_next_puzzle).visibility = View.GONE

        val puzzle = PuzzleActivity.listPuzzle[currentPuzzle] as PuzzleBean

        val contains = solvedPuzzleList.contains(puzzle.id)
        // Puzzles with id up to 2 and already solved ones always load; others load only if the
        // full screen ad is shown.
        if (puzzle.id > 2 && !contains && !ADmob.showADbannerFullScreen()) {
            showNoConnection()
        } else loadPuzzle(puzzle)
    }

    private fun showNoConnection() {
        showAlert(getString(R.string.connection_error), getString(R.string.free_app_ad), false, {
        })
    }

    private fun openPgn() = startActivityForResult(Intent(this, PgnActivity::class.java), 1);

    fun share(s: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, s)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Janggi master")
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, null))
    }

    fun getPgnShow(pgnBean: GameBean): String {
        val engineVersion = if (engine == rangy_engine) "Rangy v.".plus(rangyVersion) else stockfishName

        val (playerWhite, playerBlack) =
                if (pgnBean.humanVShuman)
                    "Human" to "Human"
                else
                    if (pgnBean.humanBlack)
                        engineVersion to "Human"
                    else
                        "Human" to engineVersion

        return ("[Event \"".plus(pgnBean.name).plus("\"]\n") +
                "[Site \"" + getString(R.string.app_name) + " v.1.105\"]\n"
                + "[Date \"".plus(Utility.formatDateTime(Date(pgnBean.date))).plus("\"]\n") +
                "[Fen \"" + pgnBean.startFen + "\"]\n" +
                "[White \"" + playerWhite + "\"]\n" +
                "[Black \"" + playerBlack + "\"]\n" +
                "[Result \"" + pgnBean.result + "\"]\n" +
                "[Variant \"janggicasual\"]\n\n"
                ) +
                pgnBean.pgn + "\n\n"
    }


    fun hum_vs_hum_click(view: View) {
        if (findViewById<CheckBox>(R.id.human_vs_human_checkBox).isChecked)
            findViewById<CheckBox>(R.id.human_black).isChecked = false
    }

    fun human_black_click(view: View) {
        if (findViewById<CheckBox>(R.id.human_black).isChecked)
            findViewById<CheckBox>(R.id.human_vs_human_checkBox).isChecked = false
    }

    fun clickLeft(view: View) {
        // At tag 0 there is nothing to undo. Otherwise the move at the old position is replayed in
        // reverse, e.g. from 3 the move tagged 3 is undone and the board shows 2.
        val left = currentPgnMove - 1
        if (left < 0) {
            playSound(SoundEnum.ERROR_NO_POPUP)
            return
        }
        currentPgnMove = currentPgnMove - 1
        clickPgnButton(currentPgnMove + 1, AnimationType.REVERSE)
        backTo = currentPgnMove
    }

    private lateinit var gameBean: GameBean
    /**
     * The range is inclusive, so this is true one time in three.
     */
    fun isRandomAD() = (0..2).random() == 0

    private var currentPuzzle: Int = 0
}
