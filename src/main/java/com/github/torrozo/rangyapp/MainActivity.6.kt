package com.github.torrozo.rangyapp

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.sql.DbManager
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_boolean
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_int
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_long
import com.github.torrozo.rangyapp.utility.Utility.Companion.isUUID
import java.util.ArrayList
import java.util.UUID

@SuppressLint("SetTextI18n")
class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    private var memAvailable = 0L

    private var openingN = 0
    private var puzzle: PuzzleBean? = null

    private var stockfishInitialized = false

    private var use_score_system = false
    private var score_system_key = 100

    private var three_move_repetition = true
    private var draw_on_repetition = true
    private var rotate_pieces_on_2_player = true

    private lateinit var gameBean: GameBean

    /**
     * These fields live on the class, not the instance, so every MainActivity instance shares
     * them.
     */
    companion object {
        private var currentPgnMove = 0

        @SuppressLint("StaticFieldLeak")
        lateinit var db: DbManager

        private var isOpening = false
        private lateinit var rangy_engine: String
        private lateinit var rangyEngine: RangyEngine
        private lateinit var START_POS: String
        private lateinit var PASS_STRING: String
        private var show_coordinates = false
        private var show_coordinates_korean = false
        private lateinit var solvedPuzzleList: MutableSet<Int>
        private var pieces_layout_default = 0
    }


    /**
     * -1 means no truncation is pending. Otherwise it is the index of the last move to keep.
     */
    private var backTo = 0


    private lateinit var arrayPgnButton: ArrayList<Button>
    private var countNplayed = 0L
    private var currentPuzzle = 0
    private var currenPiecestLayout = 0
    private var currentBackgroundLayout = 0
    private var sound: Boolean = false
    private var hashTableSize = 0
    var show_move: Boolean = false
    private var cpu = 0
    private var level_time = 0
    private lateinit var engine: String

    fun fetchSettings() {

        // Old values are kept so the board is redrawn and the hash resized only when these
        // settings actually change.
        val old_pieces_layout = currenPiecestLayout
        val old_hash_table_size = hashTableSize

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        cpu = get_int(sharedPreferences, "cpu", 1)

        hashTableSize = get_int(sharedPreferences, "hash_table_size", 16)

        val bkg = get_int(sharedPreferences, "background_layout", 2)
        setBackGround(bkg)

        val keyPiece = "pieces_layout"
        val p_layout = get_int(sharedPreferences, keyPiece, 888)
        currenPiecestLayout = get_int(sharedPreferences, keyPiece, pieces_layout_default)

        // 888 means no layout stored yet: store the default one
        if (p_layout == 888) {
            // The default layout is written back, so later reads find a real value instead of 888.
            currenPiecestLayout = pieces_layout_default
            updateSettings(keyPiece, currenPiecestLayout.toString())
        }

        show_move = get_boolean(sharedPreferences, "show_move", true)
        // A missing saved position falls back to the start position.
        gameBean.fen = sharedPreferences.getString("last_fen", START_POS)!!
        countNplayed = get_long(sharedPreferences, "count_n_played", 1)
        setSolvedPuzzleList(sharedPreferences.getString("solved_puzzle_list", "")!!)
        setSolvedOpeningList(sharedPreferences.getString("solved_opening_list", "")!!)

        sound = get_boolean(sharedPreferences, "the_sound", true)

        use_score_system = get_boolean(sharedPreferences, "use_score_system", false)
        score_system_key = get_int(sharedPreferences, "score_system_key", 200)

        three_move_repetition = get_boolean(sharedPreferences, "three_move_repetition", true)
        draw_on_repetition = get_boolean(sharedPreferences, "draw_on_repetition", true)
        rotate_pieces_on_2_player = get_boolean(sharedPreferences, "rotate_pieces_on_2_player", true)

        val use_openbook = get_boolean(sharedPreferences, "use_openbook", true)
        // The engine is told only when the stored value differs from the one on gameBean.
        if (use_openbook != gameBean.use_openbook) {
            rangyEngine.setParameter("use_openbook", use_openbook.toString())
        }
        val null_move = get_boolean(sharedPreferences, "null_move", true)
        if (null_move != gameBean.null_move) rangyEngine.setParameter("null_move", null_move.toString())
        gameBean.use_openbook = use_openbook



        ADmob.adMobEnable = get_boolean(sharedPreferences, "admob_enable", true)

        if (!ADmob.adMobEnable) disableAdmob()

        show_coordinates = get_boolean(sharedPreferences, "show_coordinates", false)
        show_coordinates_korean = get_boolean(sharedPreferences, "show_coordinates_korean", false)
        cpu = get_int(sharedPreferences, "cpu", 1)
        level_time = get_int(sharedPreferences, "level", 500)

        // When the engine changes, the previous engine's hash is shrunk to 1 MB, so two large
        // tables are not held at once.
        val prev_engine = engine
        engine = sharedPreferences.getString("engine", rangy_engine)!!
        if (engine != prev_engine) setHashSize(1, prev_engine)

        keepScreenAlwaysOn(get_boolean(sharedPreferences, "keep_screen_on", false))
        if (old_pieces_layout != currenPiecestLayout) fenToBoard()

        if (old_hash_table_size != hashTableSize) setHashSize(hashTableSize, engine)


    }

    private fun showBuy(title: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setPositiveButton("OK") { _, _ -> }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is chosen by resultCode, not requestCode: 0 settings, 1 puzzle, 2 pgn list, 3
        // opening.
        when (resultCode) {
/////////////////////////////////////////////// settings
            0 -> {
                if (data == null) return

                val opt_old_pieces_layout = currenPiecestLayout
                val opt_old_hash_table_size = hashTableSize
                val opt_old_cpu = cpu

                val hash_table_size = data.getIntExtra("hash_table_size", 16)
                val i_backgroundLayout = data.getIntExtra("background_layout", 2)
                // During a puzzle or opening the board keeps colorPrimary. The chosen layout is
                // only recorded here and applied later.
                if (!isPuzzle() && !isOpening) setBackGround(i_backgroundLayout)
                else currentBackgroundLayout = i_backgroundLayout
                currenPiecestLayout = data.getIntExtra("pieces_layout", pieces_layout_default)
                // 888 is the same "nothing stored" marker used in fetchSettings.
                if (currenPiecestLayout == 888) currenPiecestLayout = pieces_layout_default
                show_move = data.getBooleanExtra("show_move", true)
                use_score_system = data.getBooleanExtra("use_score_system", false)
                score_system_key = data.getIntExtra("score_system_key", 200)
                sound = data.getBooleanExtra("the_sound", true)
                three_move_repetition = data.getBooleanExtra("three_move_repetition", true)
                draw_on_repetition = data.getBooleanExtra("draw_on_repetition", true)
                rotate_pieces_on_2_player = data.getBooleanExtra("rotate_pieces_on_2_player", true)

                // Rotation was switched off while the board is turned, so it is turned back now.
                if (isRotate() && rotate_pieces_on_2_player == false) forceRotatePieces()

                // In a two-player game with rotation on, the board is turned when black is to
                // move, so the side to move faces the player.
                if (!isRotate() && rotate_pieces_on_2_player && sideToMove() == 'b' && gameBean.humanVShuman) forceRotatePieces()

                val prev_engine = engine
                // The settings result must carry "engine", or this line throws.
                engine = data.getStringExtra("engine")!!
                if (engine != prev_engine) setHashSize(1, prev_engine)

                val use_openbook = data.getBooleanExtra("use_openbook", true)
                if (use_openbook != gameBean.use_openbook) rangyEngine.setParameter("use_openbook", use_openbook.toString())

                val null_move = data.getBooleanExtra("null_move", true)
                if (null_move != gameBean.null_move) rangyEngine.setParameter("null_move", null_move.toString())
                gameBean.use_openbook = use_openbook

                keepScreenAlwaysOn(data.getBooleanExtra("keep_screen_on", false))

                show_coordinates = data.getBooleanExtra("show_coordinates", false)
                show_coordinates_korean = data.getBooleanExtra("show_coordinates_korean", false)

                level_time = data.getIntExtra("level_time", 500)

                cpu = data.getIntExtra("cpu", 1)

                if (opt_old_pieces_layout != currenPiecestLayout) fenToBoard()

                if (opt_old_hash_table_size != hash_table_size) setHashSize(hash_table_size, engine)

                if (opt_old_cpu != cpu) stockfishSetParameters1(0, cpu)



            }
////////////////////////////////////////////////new puzzle
            1 -> {
                if (data == null) return

                draw(true)
                val puzzleBean = data.getSerializableExtra("puzzle") as PuzzleBean

                findViewById<View>(R.id.button_retry).visibility = View.GONE

                isOpening = false
                // Puzzles with id 1 or 2, and puzzles already solved, skip the full-screen ad. Any
                // other puzzle loads only if the ad could be shown.
                if (puzzleBean.id > 2 && !solvedPuzzleList.contains(puzzleBean.id) && !ADmob.showADbannerFullScreen()) {
                    showNoConnection()
                    return
                }
                gameBean.humanVShuman = false
                // Puzzles are always shown with the board unrotated.
                if (isRotate()) tryRotatePieces()
                loadPuzzle(puzzleBean)
                findViewById<View>(R.id.content_main).setBackgroundColor(resources.getColor(R.color.colorPrimary))
                findViewById<View>(R.id.scores_bar_white).visibility = View.GONE
                findViewById<View>(R.id.scores_bar_black).visibility = View.GONE
                findViewById<View>(R.id.scroll_pgn_bar).visibility = View.GONE
                findViewById<View>(R.id.button_right).visibility = View.GONE
                findViewById<View>(R.id.button_left).visibility = View.GONE
                findViewById<View>(R.id.button_pass).visibility = View.GONE
                findViewById<View>(R.id.button_first).visibility = View.GONE
                findViewById<View>(R.id.button_last).visibility = View.GONE
                findViewById<View>(R.id.button_play_puzzle).visibility = View.VISIBLE
                findViewById<View>(R.id.button_next_puzzle).visibility = View.GONE
            }
////////////////////////////////////////////////new opening
            3 -> {
                if (data == null) return

                draw(true)
                val openingExtra = data.getSerializableExtra("open_opening")
                findViewById<View>(R.id.button_retry).visibility = View.GONE
                doToast(getString(R.string.keep_hint))

                // The hint toast is shown even when no opening was returned.
                if (openingExtra == null) return

                // An opening loads only if the full-screen ad could be shown.
                if (!ADmob.showADbannerFullScreen()) {
                    showNoConnection()
                    return
                }


                if (isRotate()) tryRotatePieces()
                findViewById<View>(R.id.content_main).setBackgroundColor(resources.getColor(R.color.colorPrimary))
                puzzle = null
                findViewById<View>(R.id.scores_bar_white).visibility = View.GONE
                findViewById<View>(R.id.score_white_engine).visibility = View.GONE
                findViewById<View>(R.id.scores_bar_black).visibility = View.GONE
                findViewById<View>(R.id.scroll_pgn_bar).visibility = View.GONE
                findViewById<View>(R.id.button_right).visibility = View.GONE
                findViewById<View>(R.id.button_left).visibility = View.GONE
                findViewById<View>(R.id.button_pass).visibility = View.GONE
                findViewById<View>(R.id.button_first).visibility = View.GONE
                findViewById<View>(R.id.button_last).visibility = View.GONE
                findViewById<View>(R.id.button_play_puzzle).visibility = View.VISIBLE
                findViewById<View>(R.id.button_next_puzzle).visibility = View.GONE
                openingN = openingExtra as Int
                openOpening(openingN)
            }
            //////////////////////////////////////////////pgn list actions
            2 -> {
                if (data == null) return


                // Only the first matching extra is acted on. isUUID is checked before each
                // UUID.fromString, which throws on a malformed string.
                if (isUUID(data.getStringExtra("export"))) {
                    if (ADmob.adMobEnable) showBuy(getString(R.string.buy_app_export_pgn))
                    else {
                        val currentGameBean = db.read(UUID.fromString(data.getStringExtra("export")))
                        share(getPgnShow(currentGameBean))
                    }
                } else if (data.getStringExtra("delete_all") == "-1") {
                    // "-1" is the flag value for delete_all and export_all.
                    db.deleteAll()
                    openPgn()
                } else if (data.getStringExtra("export_all") == "-1") {
                    if (ADmob.adMobEnable) showBuy(getString(R.string.buy_app_export_pgn))
                    else {
                        val sb = StringBuffer()
                        for (currentGameBean in db.readAll()) {
                            // Games are separated by a blank line.
                            sb.append(getPgnShow(currentGameBean)).append("\n\n")
                        }

                        share(sb.toString())
                    }
                } else if (isUUID(data.getStringExtra("rename"))) {
                    val uuid = UUID.fromString(data.getStringExtra("rename"))
                    val newName = data.getStringExtra("value")
                    db.rename(uuid, newName!!)
                    openPgn()
                } else if (isUUID(data.getStringExtra("delete"))) {
                    val uuid = UUID.fromString(data.getStringExtra("delete"))
                    db.delete(uuid)
                    openPgn()
                } else if (isUUID(data.getStringExtra("show"))) {

                    val uuid = UUID.fromString(data.getStringExtra("show"))
                    val gameBean = db.read(uuid)
                    clearStack()
                    val newName = gameBean.name + " copy"

                    // The shown game is loaded as a copy under a fresh UUID and a " copy" name, so
                    // it never shares an id with the stored game.
                    loadPgnGame(gameBean.copy(name = newName, id = UUID.randomUUID()))
                }
            }
        }
    }

    // halves the requested hash size until it fits in two thirds of the total memory
    private fun setHashSize(h1: Int, engine: String) {

        val info = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        activityManager!!.getMemoryInfo(info)

        // This is total device RAM in MB, taken from totalMem, not the memory currently free.
        memAvailable = info.totalMem / 1024L / 1024L

        val h2 = h1

        // Compares the request against two thirds of total RAM in MB. With 3072 MB, the limit is
        // 2048, so a request of 4096 is halved once and 2048 is applied. Halving reaches 0 at
        // worst, which always fits, so the recursion ends.
        if ((memAvailable * 2) / 3 >= h2) {
            when (engine) {
                rangy_engine -> rangyEngine.setParameter("hash_table", h2.toString())
                else -> if (stockfishInitialized) stockfishSetParameters1(h2, 0)
            }
        } else {
            setHashSize(h2 / 2, engine)
        }
    }

    @Suppress("DEPRECATION")
    private fun setBackGround(k2: Int) {

        currentBackgroundLayout = k2
        val view = findViewById<View>(R.id.content_main)
        when (k2) {

            100 -> {
                view.setBackgroundColor(resources.getColor(androidx.appcompat.R.color.material_blue_grey_800))
            }
            102 -> {
                view.setBackgroundColor(resources.getColor(R.color.colorLightBlue))
            }
            103 -> {
                view.setBackgroundColor(resources.getColor(R.color.colorGreenDark))
            }
            else -> if (k2 < 100) view.background = this.getDrawable(resources.getIdentifier("background$k2", "drawable", packageName))
        }
    }


    private fun loadPuzzle(puzzle: PuzzleBean) {

        init(puzzle.fen)

        this.puzzle = puzzle
        currentPuzzle = puzzle.id
        doPerft()
        draw(false)
        // The toast names the puzzle id so the user knows which puzzle is on the board.
        doToast(getString(R.string.solve_puzzle) + " " + currentPuzzle + " " + getString(R.string.or_click_play))
        writeSideToMove()
    }


    /**
     * An empty move or the pass marker is returned unchanged. Otherwise the first two characters
     * are the origin square, e.g. "e2" from "e2e4".
     */
    private fun getPieceColorAt(mov: String): String {
        if (mov.isEmpty() || mov == PASS_STRING) return mov
        val t = mov.substring(0, 2)
        return Utility.getPieceColorAt(t)
    }

    internal fun getPieceAt(mov: String): String {
        // Same guard as getPieceColorAt. The origin square is the first two characters.
        if (mov.isEmpty() || mov == PASS_STRING) return mov
        return Utility.getPieceAt(mov, mov.substring(0, 2))

    }

    /**
     * Empties the move stack and removes every PGN button, restarting the move count at 0.
     */
    private fun clearStack() {
        gameBean.movesStack.clear()
        val removeView1 = findViewById<LinearLayout>(R.id.scroll_pgn_buttons)
        currentPgnMove = 0
        for (i in arrayPgnButton) removeView1.removeView(i)
        arrayPgnButton.clear()
    }

    /**
     * Drops every move after index backTo. With backTo = 3, moves 0..3 stay and currentPgnMove
     * becomes 4.
     */
    private fun clearStackUp() {
        // -1 means no truncation is pending.
        if (backTo == -1) return
        if (gameBean.movesStack.size == backTo) return

        gameBean.movesStack.setSize(backTo + 1)
        currentPgnMove = backTo + 1

        val removeView = findViewById<LinearLayout>(R.id.scroll_pgn_buttons)

        for (i in arrayPgnButton) {
            // Button tags hold the move index as a decimal string.
            if (Integer.parseInt(i.tag.toString()) > backTo) removeView.removeView(i)
        }
        arrayPgnButton = arrayPgnButton.filter { Integer.parseInt(it.tag.toString()) <= backTo } as ArrayList<Button>

        // The truncation is consumed, so the next call does nothing until backTo is set again.
        backTo = -1

    }

    @Suppress("DEPRECATION")
    internal fun colorPgnButton(s: Int) {
        for (i in this.arrayPgnButton) {
            if (i.tag.toString() == s.toString()) i.background = resources.getDrawable(R.drawable.square)
            else i.setBackgroundColor(Color.TRANSPARENT)
        }
    }

}
