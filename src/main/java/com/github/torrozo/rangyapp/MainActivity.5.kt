package com.github.torrozo.rangyapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.github.torrozo.rangyapp.opening.OpeningActivity
import com.github.torrozo.rangyapp.sql.GameBean
import java.util.UUID

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {


    fun do_switch_black_right(v: View) {
        switch_elephant_horse(6, 7)
    }

    fun do_switch_black_left(v: View) {
        switch_elephant_horse(1, 2)
    }

    private fun write_win_loss() {
        when {
            gameBean.result == "1-0" -> writeHeader(getString(R.string.you_win))
            gameBean.result == "0-1" -> writeHeader(getString(R.string.you_lose))
            else -> {
            }
        }
    }

    private enum class TheResult {
        WIN, LOSE
        , PASS
    }

    /**
     * Results are kept from the player's point of view: WIN is always stored as "1-0" and LOSE as
     * "0-1", whatever colour the human plays. write_win_loss reads them back the same way. PASS
     * changes nothing and saves nothing.
     */
    private fun show_win_lose_pass(a: TheResult) {
        when (a) {
            TheResult.WIN -> {
                gameBean.result = "1-0"
                write_win_loss()
                // The result is written to the bean before saving, so the saved game and the
                // header agree.
                db.save(gameBean)
                val view = ImageView(this)
                view.setImageResource(R.drawable.you_win)
                if (use_score_system) showAlert(getString(R.string.you_win_score), "", false, { }, view)
                else showAlert(getString(R.string.you_win), "", false, { }, view)
            }
            TheResult.LOSE -> {
                gameBean.result = "0-1"
                write_win_loss()
                db.save(gameBean)
                val view = ImageView(this)
                view.setImageResource(R.drawable.you_lose)
                if (use_score_system) showAlert(getString(R.string.you_lose_score), "", false, { }, view)
                else showAlert(getString(R.string.you_lose), "", false, { }, view)
            }
            TheResult.PASS -> {
            }
        }
    }

    private var puzzle: PuzzleBean? = null
    private var puzzleMoveCount = 0
    private var use_score_system = false

    /**
     * The positive button runs f and then closes the dialog. The negative button, shown only when
     * showNO is true, just closes it. Without showNO the positive button reads "OK".
     */
    private fun showAlert(title: String, message: String, showNO: Boolean, f: () -> Unit, image: ImageView? = null) {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        image?.let {
            builder.setView(image)
        }
        builder.setPositiveButton(if (showNO) getString(R.string.yes) else "OK") { di, _ ->
            f()
            di.dismiss()
        }
        if (showNO) builder.setNegativeButton(getString(R.string.no)) { di, _ ->
            di.dismiss()
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Starts true, and newGame resets it to true, so the first tap in a setup always clears the
     * board.
     */
    @Volatile
    private var boardCleared = true
    private var oldBoard = ""

    private fun init(fen: String) {
        gameBean.fen = fen
        firstClicked = null
        fenToBoard()
        setAllPieces()
        clearStack()
        // The stack always starts with one entry holding the starting FEN. Puzzle move counting
        // and the result restart with it.
        pushStack(MoveStack(gameBean.fen, "CC", "xx"))
        gameBean.result = "*"
        puzzleMoveCount = 0
    }

    private fun hideKeyboard(activity: Activity) {
        // With no focused view, no keyboard is hidden.
        val view = currentFocus
        view?.let { v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }


    fun do_clear(v: View) {
        // boardCleared true means this tap empties the board. False means it restores oldBoard.
        // The clear and unclear buttons swap, and the flag flips after each tap.
        gameBean.fen = if (boardCleared) emptyBoard else oldBoard
        fenToBoard()
        setAllPieces()
        if (boardCleared) {
            findViewById<ImageButton>(R.id.button_clear)!!.visibility = View.GONE
            findViewById<ImageButton>(R.id.button_unclear)!!.visibility = View.VISIBLE
        } else {
            findViewById<ImageButton>(R.id.button_clear)!!.visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.button_unclear)!!.visibility = View.GONE
        }

        boardCleared = !boardCleared
    }

    fun do_ok(v: View) {
        if (in_edit) {
            findViewById<View>(R.id.content_main)!!.background = getDrawable(R.drawable.background2)
            // The edited position must be written into the FEN before setSide overwrites its
            // side-to-move field.
            updateFen(xside)
            writeSideToMove()
        }
        findViewById<Button>(R.id.score_white_engine)!!.text = ""
        setSide('w')
        hideKeyboard(this)
        backTo = -1
        rangyEngine.setParameter("use_openbook", gameBean.use_openbook.toString())
        rangyEngine.setParameter("null_move", gameBean.null_move.toString())
        // Each confirmed setup gets a fresh id and an empty name, so saveGame below stores it as a
        // new game.
        val uuid = UUID.randomUUID()
        gameBean.id = uuid
        gameBean.name = ""

        findViewById<LinearLayout>(R.id.scroll_pgn_bar).visibility = View.VISIBLE
        supportActionBar?.show()
        isOpening = false
        forbidden3repetitions = arrayOf("", "")
        setBackGround(currentBackgroundLayout)

        findViewById<View>(R.id.button_pass).visibility = View.VISIBLE
        findViewById<View>(R.id.button_hint).visibility = View.VISIBLE
        findViewById<View>(R.id.button_right).visibility = View.VISIBLE
        findViewById<View>(R.id.button_left).visibility = View.VISIBLE
        findViewById<View>(R.id.button_first).visibility = View.VISIBLE
        findViewById<View>(R.id.button_last).visibility = View.VISIBLE
        findViewById<View>(R.id.button_ok).visibility = View.GONE
        findViewById<View>(R.id.button_unclear).visibility = View.GONE
        findViewById<View>(R.id.button_clear).visibility = View.GONE
        findViewById<Button>(R.id.scores_bar_white).visibility = View.VISIBLE
        findViewById<Button>(R.id.score_white_engine).visibility = View.VISIBLE
        findViewById<Button>(R.id.scores_bar_black).visibility = View.VISIBLE
        findViewById<View>(R.id.cell_switch_black_left).visibility = View.GONE
        findViewById<View>(R.id.cell_switch_black_right).visibility = View.GONE
        findViewById<View>(R.id.button_next_puzzle).visibility = View.GONE
        findViewById<View>(R.id.cell_switch_white_left).visibility = View.GONE
        findViewById<View>(R.id.add_pieces).visibility = View.GONE
        findViewById<View>(R.id.cell_switch_white_right).visibility = View.GONE
        findViewById<LinearLayout>(R.id.toolbar_new_param).visibility = View.GONE

        writeScores()
        if (gameBean.humanVShuman) writeSideToMove()
        clearStack()
        // Move history restarts with a single entry holding the confirmed position.
        pushStack(MoveStack(gameBean.fen, "", ""))
        doPerft()
        in_edit = false
        writeSideToMove()
        // The checkbox choices are copied into the bean only here, after the board layout has been
        // switched to play mode.
        gameBean.humanVShuman = findViewById<CheckBox>(R.id.human_vs_human_checkBox).isChecked
        gameBean.humanBlack = findViewById<CheckBox>(R.id.human_black).isChecked
        gameBean = gameBean.copy(fen = gameBean.fen)
        draw(!gameBean.humanBlack)

        saveGame()

        // When the human takes Black, the engine moves first. It is posted so this click handler
        // returns before the engine starts.
        if (gameBean.humanBlack) {
            writeThinking()
            Handler(Looper.getMainLooper()).post {
                Thread.sleep(1000)
                doGoEngine()
            }
        }
    }


    /**
     * Forces the side-to-move field of the FEN to c, whichever side it held. With c = 'w', " b "
     * becomes " w " and " w " stays unchanged. The surrounding spaces keep the replacement off
     * piece letters in the board field.
     */
    private fun setSide(c: Char) {
        gameBean.fen = gameBean.fen.replace(" w ", " " + c + " ", ignoreCase = false)
        gameBean.fen = gameBean.fen.replace(" b ", " " + c + " ", ignoreCase = false)
    }

    private fun newGame() {
        if (in_edit) return
        val title = getString(R.string.start_new_game)
        val message = getString(R.string.are_you_sure)
        showAlert(title, message, true, {
            if (isRotate()) {
                gameBean.rotate = -0.001f
                setAllPieces()
            }
            draw(true)
            // in_edit is set before init, so pass and newGame ignore input while the board is
            // being set up.
            in_edit = true
            init(MainActivity.START_POS)
            oldBoard = START_POS
            boardCleared = true
            findViewById<LinearLayout>(R.id.scroll_pgn_bar)!!.visibility = View.GONE
            findViewById<CheckBox>(R.id.human_black)!!.isChecked = false
            findViewById<CheckBox>(R.id.human_vs_human_checkBox)!!.isChecked = false
            writeHeader(getString(R.string.setup_board))
            findViewById<View>(R.id.button_next_puzzle)!!.visibility = View.GONE
            findViewById<View>(R.id.button_pass)!!.visibility = View.GONE
            findViewById<View>(R.id.button_right)!!.visibility = View.GONE
            findViewById<View>(R.id.button_left)!!.visibility = View.GONE
            findViewById<View>(R.id.button_hint)!!.visibility = View.GONE
            findViewById<Button>(R.id.scores_bar_white)!!.visibility = View.GONE
            findViewById<Button>(R.id.scores_bar_black)!!.visibility = View.GONE
            findViewById<Button>(R.id.score_white_engine)!!.visibility = View.GONE
            findViewById<View>(R.id.button_first)!!.visibility = View.GONE
            findViewById<View>(R.id.button_retry)!!.visibility = View.GONE
            findViewById<View>(R.id.button_last)!!.visibility = View.GONE
            findViewById<View>(R.id.button_play_puzzle)!!.visibility = View.GONE
            findViewById<View>(R.id.button_ok)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.button_clear)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.button_unclear)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.toolbar_new_param)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.cell_switch_black_left)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.cell_switch_black_right)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.cell_switch_white_left)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.add_pieces)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.cell_switch_white_right)!!.visibility = View.VISIBLE
            puzzle = null
        })
    }


    private var currentBackgroundLayout = 0

    /**
     * In a game against the engine, a pass is accepted only when the position shown has the
     * human's colour to move. A pass is refused on a repetition draw, when a pass already appears
     * in the last three moves, or in check.
     */
    fun pass(v: View) {
        if (in_edit) return

        if (!gameBean.humanVShuman) {
            val fen = gameBean.movesStack.getAt(currentPgnMove).fen
            val i = (if (gameBean.humanBlack) 'b' else 'w').toInt()
            if (!fen.contains(" " + i.toChar() + " ")) return
        }

        if (isDrawRepetition()) return

        val s = PASS_STRING

        if (inLast3moves(s))
            return

        if (inCheck()) {
            doToast(getString(R.string.cant_pass_check))
            return
        }
        // The side to move is switched before the pass is pushed, so the stored FEN shows the
        // opponent to move.
        switchSide()

        if (gameBean.humanVShuman) {
            toYellow = ""
            // Any moves after the current one are dropped before the pass is pushed. The same
            // PASS_STRING fills both move fields.
            clearStackUp()
            tryRotatePieces()
            pushStack(MoveStack(gameBean.fen, s, s))
        } else {
            clearStackUp()
            pushStack(MoveStack(gameBean.fen, s, s))
            writeThinking()
            // The engine is posted so writeThinking's indicator is set before the engine runs.
            Handler(Looper.getMainLooper()).post {
                doGoEngine()
            }
        }
    }

    private fun openBuy() {
        // Purchases are processed only when setup returns OK. Any other response code is only
        // shown as a toast.
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK)
                    processPurchases()
                else
                    doToast("code: " + billingResult.responseCode)
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * isOpening is set before init, so the opening position loads as an opening. ii must be a
     * valid index into OpeningActivity.startPos.
     */
    private fun openOpening(ii: Int) {
        isOpening = true
        init(OpeningActivity.startPos[ii])
        doPerft()
        writeSideToMove()
    }

    private fun openPuzzle() {
        val intent = Intent(this, PuzzleActivity::class.java)
        startActivityForResult(intent, 1)
    }
    private var billingClient: BillingClient? = null

    private var firstClicked: View? = null
    private var in_edit = false

    private var backTo = 0


    /*
    * play_with_puzzle
    */
    fun play_with_puzzle(view: View) {
        // Clearing puzzle turns the puzzle position into an ordinary game.
        puzzle = null
        isOpening = false
        gameBean.result = "*"
        writeSideToMove()

        // The human plays whichever side is to move in the puzzle position, and the engine plays
        // the other.
        gameBean.humanBlack = sideToMove() == 'b'


        findViewById<View>(R.id.content_main)!!.background = getDrawable(R.drawable.background2)

        findViewById<View>(R.id.button_right)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.button_left)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.button_pass)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.button_first)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.button_last)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.scores_bar_white)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.score_white_engine)!!.visibility = View.VISIBLE
        findViewById<Button>(R.id.scores_bar_black)!!.visibility = View.VISIBLE
        findViewById<View>(R.id.button_retry)!!.visibility = View.GONE
        findViewById<View>(R.id.button_play_puzzle)!!.visibility = View.GONE
        findViewById<View>(R.id.button_next_puzzle)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.scroll_pgn_bar)!!.visibility = View.VISIBLE

    }


    private lateinit var forbidden3repetitions: Array<String>

    private lateinit var toYellow: String


    lateinit var gameBean: GameBean
        private set

}
