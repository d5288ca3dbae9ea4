package com.github.torrozo.rangyapp

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import androidx.appcompat.app.AppCompatActivity
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.opening.OpeningActivity
import com.github.torrozo.rangyapp.sql.DbManager
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import java.util.Locale

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    /**
     * ERROR_NO_POPUP reuses value 3, so it plays the same sound as ERROR. Tell the two apart by
     * enum constant, since the value alone cannot.
     */
    enum class SoundEnum(val value: Int) {
        MOVE(0), CAPTURE(1), GONG(2),
        ERROR(3), ERROR_NO_POPUP(3), CHECK(4), CHECK_MATE(5), PASS(6),
        SOLVED(7), SCORE_WIN(8), SCORE_LOSE(9), DRAW(10)
    }

    private var cpu: Int = 0

    external fun stockfishInit()
    external fun stockfishSetParameters(hash: Int, cpu: Int)
    external fun stockfishGo(fen: String, time: Int): String

    enum class TheResult { WIN, LOSE, PASS }

    enum class Color1 { RED, YELLOW, GREEN, PINK }

    enum class AnimationType { NORMAL, REVERSE, NONE }

    private var doHint: Boolean = false

    private var firstClicked: View? = null

    private var openingN: Int = 0

    private var puzzle: PuzzleBean? = null

    private var puzzleMoveCount: Int = 0

    private lateinit var size: Point

    fun clickRight(view: View) {
        // Stops at the last index. With 5 stacked entries the indices are 0..4, and at 4 the test
        // 4 > 3 plays the error sound instead of moving.
        if (currentPgnMove > gameBean.movesStack.size - 2) {
            playSound(SoundEnum.ERROR_NO_POPUP)
            return
        }
        // Pre-increment, so the stored position and the shown move advance together.
        clickPgnButton(++currentPgnMove, AnimationType.NORMAL)
    }


    fun clickHint(view: View) {
        // doHint stays true while the engine search runs, so a second tap during the search is
        // ignored.
        if (doHint) return

        if (isPuzzle()) {
            if (!ADmob.showADvideo()) {
                showNoConnection()
                return
            } else {

                // Once every solution move has been hinted, further taps do nothing, and the index
                // never goes past the end of the list.
                if (puzzleMoveCount >= puzzle!!.solution.size) return
                val coord = puzzle!!.solution[puzzleMoveCount]
                // Each solution entry is read as two squares: characters 0-1 are the start and 2-3
                // are the end.
                val coordEnd = coord.substring(2, 4)
                val coordStart = coord.substring(0, 2)
                setColor(coordStart, Color1.PINK)
                setColor(coordEnd, Color1.PINK)
                return
            }
        }
        if (isOpening) {
            // From the initial position (stack size 1 or less) the book hint needs no video ad.
            if (gameBean.movesStack.size > 1 && !ADmob.showADvideo()) {
                showNoConnection()
                return
            }
            firstClicked = null
            setAllPieces()
            val bestMove: String = rangyEngine.search_openbook2(gameBean.fen)
            // An empty answer means the book has no move for this position.
            if (bestMove.isEmpty()) {
                playSound(SoundEnum.ERROR_NO_POPUP)
                return
            }
            val coordEnd = bestMove.substring(2, 4)
            val coordStart = bestMove.substring(0, 2)
            setColor(coordStart, Color1.PINK)
            setColor(coordEnd, Color1.PINK)
        } else {

            if (!ADmob.showADvideo()) {
                showNoConnection()
                return
            } else {

                doHint = true
                setAllPieces()
                firstClicked = null


                var time = 500
                var msg: String
                var bestMove = ""

                bestMove = engine_go(time, gameBean.fen, cpu)

                // "@" in the engine answer means the side to move has to pass
                if (bestMove.contains("@")) {
                    msg = getString(R.string.pass)
                    doToast(msg)
                    doHint = false
                    return
                }
                // Keeps only the text after the "bestmove" token, so the answer must contain that
                // token.
                bestMove = bestMove.split("bestmove")[1].trim()

                var coordStart = bestMove.substring(2, 4)
                var coordEnd = bestMove.substring(0, 2)
                // Both squares get the same colour, so which half is called start does not change
                // what is shown.
                setColor(coordEnd, Color1.PINK)
                setColor(coordStart, Color1.PINK)

                doHint = false
            }
        }
    }




    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)

        if (!ADmob.adMobEnable) {
            menu.findItem(R.id.action_remove_ads).isVisible = false
        }

        return true
    }

    fun showEnterDialog(title: String, hint: String, f: (String) -> Unit) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(title)
        val input = EditText(this)
        input.hint = hint
        input.inputType = InputType.TYPE_CLASS_TEXT
        alert.setView(input)

        // The text is trimmed before the callback gets it. Cancel never calls the callback.
        alert.setPositiveButton("OK") { _, _ ->
            val kk = input.text.toString().trim()
            f(kk)
        }
        alert.setNegativeButton(getString(R.string.cancel)) { di, _ ->
            di.cancel()
        }
        alert.show()

    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.jm_for_pc -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://desktop-app.example/download"))
                startActivity(intent)
                true
            }
            R.id.action_get_fen -> {
                shareFen()
                true
            }
            R.id.action_enter_fen -> {
                showEnterDialog(getString(R.string.enter_fen), "<FEN>") {
                    if (it.isNotEmpty()) {
                        if (Utility.isValidFen(it)) {
                            gameBean.fen = it
                            fenToBoard()
                            setAllPieces()
                            // " b " in the FEN marks black to move. The human then plays black,
                            // and the human-vs-human mode is switched off.
                            if (it.contains(" b ")) {
                                findViewById<CheckBox>(R.id.human_black).isChecked = true
                                findViewById<CheckBox>(R.id.human_vs_human_checkBox).isChecked = false
                            } else {
                                findViewById<CheckBox>(R.id.human_black).isChecked = false
                            }
                        } else {
                            doToast(getString(R.string.wrong_string))
                            // a language code entered instead of a FEN switches the locale
                            when (it) {
                                "it" -> setLocale(Locale.ITALIAN)
                                "en" -> setLocale(Locale.ENGLISH)
                                "ko" -> setLocale(Locale.KOREAN)
                                else -> {
                                }
                            }
                        }
                    }
                }



                true
            }
            R.id.action_info -> {
                val msg = "\nENGINES:\n\n1. Rangy v.$rangyVersion.\n\n2. $stockfishName."

                showAlert(getString(R.string.app_name) + " v.1.105", msg, false, {})
                true
            }

            R.id.action_remove_ads -> {
                openBuy()
                true
            }
            R.id.action_import_pgn -> {
                showEnterDialog(getString(R.string.enter_pgn), "<PGN>") {


                    // With ads enabled, the import is replaced by a purchase prompt and the text
                    // is never parsed.
                    if (ADmob.adMobEnable) {
                        showBuy(getString(R.string.buy_app_import_pgn))
                    } else if (!it.contains("1.")) doToast("error")
                    else if (it.isNotEmpty()) {

                        val r = GameBean.pgntext2PgnBean(it)
                        // An empty first element means the parse succeeded, so the second element
                        // is expected to be non-null.
                        if (r.first.isEmpty()) {
                            // The old move stack is cleared before the parsed game is loaded, so
                            // its moves do not mix with the new ones.
                            clearStack()
                            loadPgnGame(r.second!!)
                        } else doToast(r.first)
                    }
                }



                true
            }
            R.id.action_rename_game -> {
                val hint = if (gameBean.name.isEmpty()) getString(R.string.enter_name)
                else gameBean.name


                showEnterDialog(getString(R.string.rename_game), hint) {

                    // Any text is accepted, including an empty name, and it is saved at once.
                    gameBean.name = it
                    saveGame()

                }


                true
            }
            R.id.action_my_games -> {
                openPgn()
                true
            }

            R.id.action_new_game -> {
                newGame()
                true
            }
            R.id.action_opening -> {
                // Request code 1 identifies the result that comes back from OpeningActivity.
                startActivityForResult(Intent(this, OpeningActivity::class.java), 1)
                true
            }
            R.id.action_puzzle -> {
                openPuzzle()
                true
            }
            R.id.action_settings -> {
                goSettings()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun shareFen() {
        // Exporting the FEN is gated the same way as PGN import.
        if (ADmob.adMobEnable) {
            showBuy(getString(R.string.buy_app_export_fen))
            return
        }
        share(gameBean.fen)
    }

    override fun onSupportNavigateUp(): Boolean = true


    /**
     * These fields live on the class, not the instance, so they keep their values when the
     * activity is recreated.
     */
    companion object {
        var currentPgnMove = 0
        lateinit var db: DbManager
        var isOpening = false
        var locale: Locale? = null

        lateinit var viewByIdMap: HashMap<String, View>
            private set
        var TOT_CPU = 0
            private set
        var AD_EVERY_CLICK = 0
            private set
        lateinit var rangy_engine: String
            private set
        lateinit var stockfishName: String
            private set
        lateinit var rangyEngine: RangyEngine
            private set
        lateinit var rangyVersion: String
            private set
        lateinit var palaceb: List<Int>
            private set
        lateinit var palacew: List<Int>
            private set
        lateinit var emptyBoard: String
            private set
        lateinit var START_POS: String
            private set
        lateinit var PASS_STRING: String
            private set

        var show_coordinates = false
        var show_coordinates_korean = false
        var SIZE_CELL = 0f
        var KY = 0
        var KX = 0
        var solvedPuzzleList: Set<Int> = emptySet()
        var solvedOpeningList: Set<Int> = emptySet()
        var pieces_layout_default = 0

    }



    fun clickLast(view: View) {
        currentPgnMove = gameBean.movesStack.size - 1
        clickPgnButton(currentPgnMove, AnimationType.NONE)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        // Posting defers the scroll until queued layout work has run, so the full width of the
        // move list is known.
        scrollView.post {
            run { scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
        }
    }

    fun clickFirst(view: View) {
        currentPgnMove = 0
        clickPgnButton(0, AnimationType.NONE)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        scrollView.post {
            run { scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT) }
        }
    }

    fun clickRetry(view: View) {
        findViewById<View>(R.id.button_retry).visibility = View.GONE
        // Reloads the same opening by its stored number after hiding the retry button.
        openOpening(openingN)
    }



}
