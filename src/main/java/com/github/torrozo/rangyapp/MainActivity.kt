package com.github.torrozo.rangyapp

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.media.SoundPool
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.DragEvent
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.github.torrozo.rangyapp.PuzzleActivity.Companion.listPuzzle
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.opening.OpeningActivity
import com.github.torrozo.rangyapp.sql.DbManager
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import com.github.torrozo.rangyapp.utility.Utility.Companion.boardArray
import com.github.torrozo.rangyapp.utility.Utility.Companion.countCharInString
import com.github.torrozo.rangyapp.utility.Utility.Companion.decodePos
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_boolean
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_int
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_long
import com.github.torrozo.rangyapp.utility.Utility.Companion.idxTOcoord
import com.github.torrozo.rangyapp.utility.Utility.Companion.isUUID
import com.google.android.gms.ads.AdView
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.Vector
import kotlin.math.min

/**
 * Handles both tap-driven play and drag-and-drop editing; the board state lives in the shared
 * boardArray and is mirrored into gameBean.fen by updateFen.
 */
@SuppressLint("SetTextI18n")
class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    /**
     * Non-null only while a puzzle is on the board; isPuzzle tests exactly this. loadPuzzle sets
     * it, while newGame, play_with_puzzle, the opening result and PGN loading set it back to null.
     */
    private var puzzle: PuzzleBean? = null

    /**
     * Built in onCreate only when ads are enabled at start, so every billing call goes through ?.
     * and quietly does nothing when the client was never built.
     */
    private var billingClient: BillingClient? = null
    /**
     * Guards clickHint against a second tap; it is set just before the hint search and reset on
     * both the pass exit and the normal exit.
     */
    private var doHint = false
    /**
     * Armed by the first back press and cleared one second later by the callback onBackPressed
     * posts, so only a second press inside that second leaves the screen.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Set by a drop; a drag that ends without a drop redraws the board once so the dragged piece
     * snaps back.
     */
    private var dropped = false
    /**
     * Written by setHashSize with the device's total RAM in MB and read only there, to cap the
     * hash request.
     */
    private var memAvailable = 0L
    /**
     * Index of the current opening in OpeningActivity.startPos; writeHeader shows it counted from
     * 1 (openingN + 1) and clickRetry reloads the same index.
     */
    private var openingN = 0
    private var soundPool: SoundPool? = null
    /**
     * When on, checkLose ends the game on material once currentPgnMove reaches score_system_key
     * instead of waiting for mate.
     */
    private var use_score_system = false
    /**
     * Starts at 100, but both fetchSettings and the settings result fall back to 200 when no value
     * is stored or sent.
     */
    private var score_system_key = 100
    /**
     * Gates inLast3moves; when false no move or pass is refused or left uncoloured for repetition.
     */
    private var three_move_repetition = true
    /**
     * Gates isDrawRepetition; when false a repeated position never ends the game.
     */
    private var draw_on_repetition = true
    /**
     * Read by tryRotatePieces only; forceRotatePieces turns the pieces whatever this holds.
     */
    private var rotate_pieces_on_2_player = true

    /**
     * The live game. It starts at START_POS with a random id and result "*"; onCreate replaces it
     * through loadPgnGame when the database has a last game, and do_ok and play_with_puzzle
     * replace it with a copy carrying a new startFen, so any reference kept across those calls
     * points at the old bean.
     */
    var gameBean: GameBean = GameBean(
        START_POS, UUID.randomUUID(),
        Utility.currentDateTime, System.currentTimeMillis(), false, false,
        true, true,
        "*", 0.0f, START_POS, "", StackMoves()
    )

    /**
     * -1 means no truncation is pending. Otherwise it is the index of the last move to keep.
     */
    private var backTo = -1
    /**
     * Target square of the last move in a two-player game. setPiece draws the yellow overlay on
     * that square once and then empties this, and pass empties it first so no overlay follows a
     * pass.
     */
    private var toYellow = ""
    /**
     * One button per stack entry, each tagged with its stack index as a decimal string; clearStack
     * and clearStackUp keep this list and the button row in step with gameBean.movesStack.
     */
    private var arrayPgnButton = ArrayList<Button>()
    /**
     * Indexed by sideToMoveInt, slot 0 for white and slot 1 for black. Each slot holds a from+to
     * string refused by inLast3moves, e.g. "a1a2", which isAllow then rejects; do_ok empties both
     * slots.
     */
    private var forbidden3repetitions = arrayOf("", "")
    /**  count the number of moves for ADMOB  */
    private var countNplayed = 1L
    /**
     * Id of the loaded puzzle. nextPuzzle reads listPuzzle[currentPuzzle], and incPuzzleCount
     * shows the next button only while the id is below listPuzzle.size, which keeps that index in
     * range.
     */
    private var currentPuzzle = 1
    /**
     * Legal moves for gameBean.fen, each like "a1-a2" or "a1*a2" with '*' for a capture. isAllow,
     * doColor, isAmbiguous, isInCheck, inCheck, checkLose and the level-0 engine all read it, so
     * doPerft must run after every change of the FEN or they work on the old position.
     */
    internal var perftMoves = Vector<String>()
    /**
     * SoundPool ids indexed by SoundEnum.value; the highest value used is 10, so 20 slots leave
     * room to spare.
     */
    private val sounds = IntArray(20)
    /**
     * Suffix added to a piece code to find the view holding its image: with layout 1, the code
     * "rw" is drawn from the view named "rw1".
     */
    private var currentPiecesLayout = 1
    /**
     * Last value given to setBackGround; do_ok restores it after a puzzle or opening has painted
     * the board colorPrimary.
     */
    private var currentBackgroundLayout = 2
    private var sound = true
    /**
     * Display size in pixels, filled in onCreate; its shorter side divided by 9 gives SIZE_CELL.
     */
    private var size = Point()

    private var YY = 0
    /**
     * True while a position is being set up: touches start drags instead of moves, onDrag edits
     * boardArray, doColor draws nothing, and the menu shrinks to FEN entry. newGame sets it and
     * do_ok clears it.
     */
    private var in_edit = false
    /**
     * Hash size in MB; the engine thread started in onCreate sends it to the native engine only
     * when it differs from 16.
     */
    private var hashTableSize = 16
    internal var show_move = true
    /**
     * Requested search threads; every place that hands it to an engine first caps it with min(cpu,
     * TOT_CPU).
     */
    private var cpu = 1
    /**
     * Search time given to the engine; 0 makes doGoEngine play a random legal move instead of
     * searching.
     */
    private var level_time = 500
    /**
     * Holds rangy_engine or another name from settings; any value other than rangy_engine sends
     * engine_go to the native engine.
     */
    private var engine = rangy_engine
    /**
     * Lets the "press back again" toast appear only for the first back press in the activity's
     * life; later double-press exits still work but show no toast.
     */
    private var doubleBackToExitAlert = true

    /**
     * Starts true, and newGame resets it to true, so the first tap in a setup always clears the
     * board.
     */
    @Volatile
    private var boardCleared = true
    /**
     * Set by the init thread from onCreate once the native engine is ready; initStockfish waits on
     * it and setHashSize skips the native engine until it is true.
     */
    var stockfishInitialized = false
    /**
     * The position do_clear restores on its "unclear" tap; newGame, every accepted drop and every
     * horse–elephant swap update it.
     */
    private var oldBoard = ""

    /**
     * Each time the screen comes back while ads are on, the owned in-app purchases are queried; a
     * non-empty list switches ads off without checking which product it holds.
     */
    override fun onResume() {
        super.onResume()
        if (!ADmob.adMobEnable) return
        billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build())
        { billingResult, purchaseList ->
            if (purchaseList.isNotEmpty()) {
                disableAdmob()
            }
        }
    }

    override fun onDestroy() {
        // onCreate builds a new pool, so this one's sounds are freed here.
        soundPool?.release()
        super.onDestroy()
    }

    /**
     * Order matters here: map must register the cell views before anything draws a piece,
     * SIZE_CELL must be measured before draw places cells, and the sound pool must exist before
     * doPerft, which may play the check sound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        installSplashScreen()
        setContentView(R.layout.content_main)
        val myToolbar: Toolbar = findViewById(R.id.toolbar_menu)
        setSupportActionBar(myToolbar)
        db = DbManager(this)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // 999 serves only as a "never stored" marker; the real layout value is read later in
        // fetchSettings.
        val nullPieces = Utility.get_int(preferences, "pieces_layout", 999) == 999
        // Only when no layout was ever stored, the default becomes 4 for Japanese, Korean and
        // Chinese locales and 16 for every other locale; fetchSettings then stores it.
        if (nullPieces) pieces_layout_default = if (listOf(
                Locale.JAPAN,
                Locale.JAPANESE,
                Locale.KOREAN,
                Locale.KOREA,
                Locale.CHINA,
                Locale.CHINESE,
                Locale.PRC,
                Locale.SIMPLIFIED_CHINESE,
                Locale.TRADITIONAL_CHINESE
            ).contains(Utility.getLocale(this))
        ) 4 else 16

        // Registers all board and palette views in viewByIdMap and attaches the touch and drag
        // listeners; setPiece looks views up there, so nothing can be drawn before this.
        map()
        // The ahole view's background is the empty-square image; it is captured once and setPiece
        // reuses it for every "-" square.
        holeBackground = findViewById<View>(R.id.ahole).background

        // Loads preferences into fields and gameBean, including last_fen, and removes the banner
        // when ads are off; it runs before the engine thread so cpu and hashTableSize already hold
        // the stored values.
        fetchSettings()

        // initialize the native engine in the background
        Thread {
            stockfishInit()
            // Each parameter call passes 0 for the value it is not setting, the same convention
            // stockfishSetParametersWhenReady and setHashSize follow.
            if (cpu != 1) stockfishSetParameters(0, min(cpu, TOT_CPU))
            if (hashTableSize != 16) stockfishSetParameters(hashTableSize, 0)
            // Set only after both parameter calls, so code waiting in initStockfish never sees a
            // half-configured engine.
            stockfishInitialized = true
        }.start()

        // The listener runs when a purchase flow ends. An owned item turns ads off; unavailable,
        // cancelled and other non-OK codes show a toast and stop; an OK result is acknowledged
        // through onPurchasesUpdated and then the first purchase is checked.
        if (ADmob.adMobEnable)
            billingClient =
                BillingClient.newBuilder(applicationContext)
                    .setListener { billingResult, list ->

                        if (billingResult.responseCode == ITEM_ALREADY_OWNED) {
                            disableAdmob()
                            Toast.makeText(
                                this,
                                getString(R.string.already_bought),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            if (billingResult.responseCode == ITEM_UNAVAILABLE) {
                                Toast.makeText(
                                    this,
                                    getString(R.string.premium_err), Toast.LENGTH_LONG
                                ).show()
                                return@setListener
                            } else if (billingResult.responseCode == USER_CANCELED) {
                                Toast.makeText(this, "error:$billingResult", Toast.LENGTH_LONG)
                                    .show()
                                return@setListener
                            } else if (billingResult.responseCode != OK) {
                                Toast.makeText(this, "error:$billingResult", Toast.LENGTH_LONG)
                                    .show()
                                return@setListener
                            }
                            onPurchasesUpdated(this, billingResult, list)
                            // onPurchasesUpdated copes with a null list itself; this return only
                            // keeps list[0] from being read.
                            if (list == null) {
                                return@setListener
                            }
                            val sku = "premium"
                            // The product list prints as "[premium]" only when the purchase holds
                            // exactly that one product, so a purchase carrying any other or extra
                            // product reads as failed.
                            if (list[0].products.toString() == "[$sku]") {
                                if (list[0].purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    disableAdmob()
                                    Toast.makeText(
                                        this,
                                        getString(R.string.thank_you_very_much),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this,
                                        getString(R.string.purchase_failed),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    this,
                                    getString(R.string.purchase_failed),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                    .enablePendingPurchases()
                    .build()

        Utility.supply()
        windowManager.defaultDisplay.getSize(size)

        // The second bottom bar is stretched to the full screen width.
        findViewById<LinearLayout>(R.id.bottom_bar2).layoutParams.width = size.x
        // Nine cells span the shorter side: a 1080 x 2160 screen gives SIZE_CELL 120, and the ten
        // board rows then take 1200 px of the taller side.
        SIZE_CELL = min(size.y, size.x) / 9f

        // setCoord adds KY to every y, so the board starts one cell height below the top of its
        // layout; KX is 0, so it starts at the left edge.
        KY = SIZE_CELL.toInt()
        YY = size.y
        KX = 0

        // With no stored game, entry 0 of the stack is the FEN fetchSettings read from last_fen,
        // with empty move texts, as do_ok also does.
        val myLast = db.readLast()
        if (myLast == null) {
            val firstMove = MoveStack(gameBean.fen, "", "")
            pushStack(firstMove)
        } else {
            loadPgnGame(myLast)
        }

        // White is drawn at the bottom unless the loaded game has the human playing black.
        draw(!gameBean.humanBlack)

        // At most five sounds can play at the same time.
        soundPool = SoundPool.Builder().setMaxStreams(5).build()
        soundPool!!.let {
            sounds[SoundEnum.MOVE.value] = it.load(this, R.raw.woodthunk, 1)
            sounds[SoundEnum.CAPTURE.value] = it.load(this, R.raw.capture, 1)
            sounds[SoundEnum.GONG.value] = it.load(this, R.raw.gong, 1)
            sounds[SoundEnum.ERROR.value] = it.load(this, R.raw.error, 1)
            sounds[SoundEnum.CHECK.value] = it.load(this, R.raw.check_voice, 1)
            sounds[SoundEnum.CHECK_MATE.value] = it.load(this, R.raw.checkmate_voice, 1)
            sounds[SoundEnum.PASS.value] = it.load(this, R.raw.pass_voice, 1)
            sounds[SoundEnum.SOLVED.value] = it.load(this, R.raw.solved, 1)
            sounds[SoundEnum.SCORE_WIN.value] = it.load(this, R.raw.score_win, 1)
            sounds[SoundEnum.SCORE_LOSE.value] = it.load(this, R.raw.score_loss, 1)
            sounds[SoundEnum.DRAW.value] = it.load(this, R.raw.draw, 1)
        }
        // Redraws every square from gameBean.fen; when a stored game was loaded, loadPgnGame has
        // already set that FEN to its last entry.
        fenToBoard()

        // Palette views are keyed "wr", "we" and so on, but painted with board codes such as "rw",
        // so they always show the current piece layout's images.
        setPiece("wr", "rw")
        setPiece("we", "ew")
        setPiece("wh", "hw")
        setPiece("wa", "aw")
        setPiece("wp", "pw")
        setPiece("wc", "cw")

        setPiece("br", "rb")
        setPiece("be", "eb")
        setPiece("bh", "hb")
        setPiece("ba", "ab")
        setPiece("bp", "pb")
        setPiece("bc", "cb")

        writeSideToMove()

        // Fills perftMoves for the loaded position so the very first tap can be checked, and may
        // report mate or a forced pass at once.
        doPerft()

        // With ads off, fetchSettings has already taken the banner out of the layout.
        if (ADmob.adMobEnable) ADmob.adMobInit(this, findViewById<AdView>(R.id.adBannerView))
    }

    private var puzzleMoveCount = 0

    /**
     * Waits, on whatever thread calls it, until the engine thread has finished initialising, then
     * sends the parameters with the thread count capped at TOT_CPU.
     */
    private fun stockfishSetParametersWhenReady(hash: Int, cpu: Int) {
        initStockfish()
        stockfishSetParameters(hash, min(cpu, TOT_CPU))
    }

    /**
     * Looks up the single in-app product "premium". An empty details list turns ads off rather
     * than starting a purchase; otherwise the purchase screen opens for the first product
     * returned.
     */
    private fun processPurchases() {

        val params = QueryProductDetailsParams.newBuilder().setProductList(
            listOf(
                QueryProductDetailsParams.Product.newBuilder().setProductId("premium")
                    .setProductType(BillingClient.ProductType.INAPP).build()
            )
        ).build()
        billingClient?.queryProductDetailsAsync(params) { billingResult, productDetailsList ->

            if (productDetailsList.isEmpty()) {
                disableAdmob()
            } else {
                val productDetailsParamsList =
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList[0])
                            .build()
                    )

                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                buy(billingFlowParams)
            }
        }
    }

    /**
     * Places all 90 cell views for one orientation and records their coordinates for the move
     * animations; it must run again whenever the orientation changes, before any animation.
     */
    private fun draw(whiteBottom: Boolean) {
        val C1 = SIZE_CELL
        // cy maps FEN row order (rank 9 first) to screen rows. With white at the bottom rank 9
        // sits on row 0 at the top; reversed, a9 is placed at y = 9 * SIZE_CELL before the KY
        // shift. Only rows are mirrored, so files a to i stay left to right.
        val cy = if (whiteBottom) intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9) else intArrayOf(
            9, 8, 7, 6, 5, 4, 3, 2, 1,
            0
        )

        setCoord("a9", 0f, C1 * cy[0])
        setCoord("b9", C1 * 1, C1 * cy[0])
        setCoord("c9", C1 * 2, C1 * cy[0])
        setCoord("d9", C1 * 3, C1 * cy[0])
        setCoord("e9", C1 * 4, C1 * cy[0])
        setCoord("f9", C1 * 5, C1 * cy[0])
        setCoord("g9", C1 * 6, C1 * cy[0])
        setCoord("h9", C1 * 7, C1 * cy[0])
        setCoord("i9", C1 * 8, C1 * cy[0])
        setCoord("a8", 0f, C1 * cy[1])
        setCoord("b8", C1 * 1, C1 * cy[1])
        setCoord("c8", C1 * 2, C1 * cy[1])
        setCoord("d8", C1 * 3, C1 * cy[1])
        setCoord("e8", C1 * 4, C1 * cy[1])
        setCoord("f8", C1 * 5, C1 * cy[1])
        setCoord("g8", C1 * 6, C1 * cy[1])
        setCoord("h8", C1 * 7, C1 * cy[1])
        setCoord("i8", C1 * 8, C1 * cy[1])
        setCoord("a7", 0f, C1 * cy[2])
        setCoord("b7", C1 * 1, C1 * cy[2])
        setCoord("c7", C1 * 2, C1 * cy[2])
        setCoord("d7", C1 * 3, C1 * cy[2])
        setCoord("e7", C1 * 4, C1 * cy[2])
        setCoord("f7", C1 * 5, C1 * cy[2])
        setCoord("g7", C1 * 6, C1 * cy[2])
        setCoord("h7", C1 * 7, C1 * cy[2])
        setCoord("i7", C1 * 8, C1 * cy[2])
        setCoord("a6", 0f, C1 * cy[3])
        setCoord("b6", C1 * 1, C1 * cy[3])
        setCoord("c6", C1 * 2, C1 * cy[3])
        setCoord("d6", C1 * 3, C1 * cy[3])
        setCoord("e6", C1 * 4, C1 * cy[3])
        setCoord("f6", C1 * 5, C1 * cy[3])
        setCoord("g6", C1 * 6, C1 * cy[3])
        setCoord("h6", C1 * 7, C1 * cy[3])
        setCoord("i6", C1 * 8, C1 * cy[3])
        setCoord("a5", 0f, C1 * cy[4])
        setCoord("b5", C1 * 1, C1 * cy[4])
        setCoord("c5", C1 * 2, C1 * cy[4])
        setCoord("d5", C1 * 3, C1 * cy[4])
        setCoord("e5", C1 * 4, C1 * cy[4])
        setCoord("f5", C1 * 5, C1 * cy[4])
        setCoord("g5", C1 * 6, C1 * cy[4])
        setCoord("h5", C1 * 7, C1 * cy[4])
        setCoord("i5", C1 * 8, C1 * cy[4])
        setCoord("a4", 0f, C1 * cy[5])
        setCoord("b4", C1 * 1, C1 * cy[5])
        setCoord("c4", C1 * 2, C1 * cy[5])
        setCoord("d4", C1 * 3, C1 * cy[5])
        setCoord("e4", C1 * 4, C1 * cy[5])
        setCoord("f4", C1 * 5, C1 * cy[5])
        setCoord("g4", C1 * 6, C1 * cy[5])
        setCoord("h4", C1 * 7, C1 * cy[5])
        setCoord("i4", C1 * 8, C1 * cy[5])
        setCoord("a3", 0f, C1 * cy[6])
        setCoord("b3", C1 * 1, C1 * cy[6])
        setCoord("c3", C1 * 2, C1 * cy[6])
        setCoord("d3", C1 * 3, C1 * cy[6])
        setCoord("e3", C1 * 4, C1 * cy[6])
        setCoord("f3", C1 * 5, C1 * cy[6])
        setCoord("g3", C1 * 6, C1 * cy[6])
        setCoord("h3", C1 * 7, C1 * cy[6])
        setCoord("i3", C1 * 8, C1 * cy[6])
        setCoord("a2", 0f, C1 * cy[7])
        setCoord("b2", C1 * 1, C1 * cy[7])
        setCoord("c2", C1 * 2, C1 * cy[7])
        setCoord("d2", C1 * 3, C1 * cy[7])
        setCoord("e2", C1 * 4, C1 * cy[7])
        setCoord("f2", C1 * 5, C1 * cy[7])
        setCoord("g2", C1 * 6, C1 * cy[7])
        setCoord("h2", C1 * 7, C1 * cy[7])
        setCoord("i2", C1 * 8, C1 * cy[7])
        setCoord("a1", 0f, C1 * cy[8])
        setCoord("b1", C1 * 1, C1 * cy[8])
        setCoord("c1", C1 * 2, C1 * cy[8])
        setCoord("d1", C1 * 3, C1 * cy[8])
        setCoord("e1", C1 * 4, C1 * cy[8])
        setCoord("f1", C1 * 5, C1 * cy[8])
        setCoord("g1", C1 * 6, C1 * cy[8])
        setCoord("h1", C1 * 7, C1 * cy[8])
        setCoord("i1", C1 * 8, C1 * cy[8])
        setCoord("a0", 0f, C1 * cy[9])
        setCoord("b0", C1 * 1, C1 * cy[9])
        setCoord("c0", C1 * 2, C1 * cy[9])
        setCoord("d0", C1 * 3, C1 * cy[9])
        setCoord("e0", C1 * 4, C1 * cy[9])
        setCoord("f0", C1 * 5, C1 * cy[9])
        setCoord("g0", C1 * 6, C1 * cy[9])
        setCoord("h0", C1 * 7, C1 * cy[9])
        setCoord("i0", C1 * 8, C1 * cy[9])
    }

    /**
     * Opens the purchase screen; its outcome arrives in the listener built in onCreate.
     */
    private fun buy(billingFlowParams: BillingFlowParams) {
        billingClient?.launchBillingFlow(this, billingFlowParams)
    }


    /**  have I clicked the first cell to move a piece?  */
    private var firstClicked: View? = null
    /**  Links every cell to its view component for fast access. Example "a1" linked with cell1x1  */
    private val viewByIdMap = HashMap<String, View>()
    private var holeBackground: Drawable? = null

    /**
     * static values saved for remember status
     *
     * These fields live on the class, not the instance, so every MainActivity instance shares
     * them.
     *
     * These fields live on the class, not the instance, so they keep their values when the
     * activity is recreated.
     */
    companion object {

        /**
         * Loads the native library once, when the class is first used, so the external stockfish
         * functions work for every instance.
         */
        init {
            System.loadLibrary("fairystockfish")
        }

        /**
         * Index of the stack entry shown on the board; while the user browses with left, right or
         * the PGN buttons it can sit behind the last entry.
         */
        var currentPgnMove = 0
        @SuppressLint("StaticFieldLeak")
        lateinit var db: DbManager // database manager
        /** are we entering Opening ?   */
        var isOpening = false
        private var locale: Locale? = null
        /**
         * Read once for the process and used to cap every thread request sent to either engine.
         */
        private val TOT_CPU = Runtime.getRuntime().availableProcessors()
        /**  show a full-screen ad every AD_EVERY_CLICK board clicks  */
        private val AD_EVERY_CLICK = 14
        val rangy_engine: String = "rangy"
        /**
         * Used only as the engine label in the PGN header and the info dialog.
         */
        private val stockfishName: String = "Fairy-Stockfish NNUE 4d3de2fee245"
        /**
         * One engine instance shared by all activity instances; perft, search, scoring, parameters
         * and opening-book queries all go through it.
         */
        val rangyEngine: RangyEngine = RangyEngine()
        val rangyVersion = rangyEngine.version()

        /**
         * Indices follow boardArray order, nine per row from a9: 3, 4, 5 / 12, 13, 14 / 21, 22, 23
         * are files d to f on ranks 9 to 7.
         */
        private val palaceb = listOf(3, 4, 5, 12, 13, 14, 21, 22, 23) // black palace squares
        /**
         * Files d to f on rows 7 to 9, which are ranks 2 to 0.
         */
        private val palacew = listOf(66, 67, 68, 75, 76, 77, 84, 85, 86) // white palace squares
        /**
         * Only the two kings, on e8 and e1, with white to move; do_clear uses it because edit mode
         * never lets a king be removed.
         */
        val emptyBoard = "9/4k4/9/9/9/9/9/9/4K4/9 w 0 1"

        /**
         * Lowercase letters are black and uppercase white, as checkFen's counting shows; the side
         * field " w " is what sideToMove looks for.
         */
        val START_POS = "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1"
        /**
         * Stored as both the move and the PGN text of a pass; getPieceAt and getPieceColorAt
         * return it unchanged, and clickPgnButton skips the animation for it.
         */
        val PASS_STRING = "@@@@"
        var show_coordinates = true
        var show_coordinates_korean = true
        /**
         * -1 until onCreate measures the screen; every cell position and size is a multiple of
         * this value.
         */
        var SIZE_CELL = -1.0f

        /**
         * Vertical offset added by setCoord, set to one cell height in onCreate.
         */
        var KY = -1
        /**
         * Horizontal offset added by setCoord, set to 0 in onCreate.
         */
        var KX = -1

        /**
         * Ids of solved puzzles, persisted as solved_puzzle_list; solved puzzles load without the
         * full-screen ad.
         */
        var solvedPuzzleList = mutableSetOf<Int>()

        private var solvedOpeningList = mutableSetOf<Int>()

        /**
         * onCreate replaces it with 4 or 16 by locale only when no layout was ever stored.
         */
        var pieces_layout_default = 2

        private fun onPurchasesUpdated(
            activity: MainActivity,
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
            // An owned item means ads are switched off at once, with no acknowledgement.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) { // The item has already been purchased.
                // let's disable the ADs
                activity.disableAdmob()
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) { // acknowledge the new purchases
                // Every purchased item in the list is handled, not only the first.
                if (purchases != null) {
                    for (purchase in purchases) {
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            // Only purchased, not yet acknowledged items are sent. Play Billing
                            // refunds purchases left unacknowledged. A null client skips the call.
                            if (!purchase.isAcknowledged) {
                                val acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                val client = activity.billingClient
                                client?.acknowledgePurchase(
                                    acknowledgePurchaseParams.build(),
                                    { }
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * sound types
     */
    enum class SoundEnum(val value: Int) {
        /**
         * ERROR and ERROR_NO_POPUP share value 3, so the value alone cannot tell them apart.
         *
         * ERROR_NO_POPUP plays the same sound as ERROR but shows no toast when sound is off.
         *
         * Shares value 3 with ERROR, so both constants carry the same sound index and differ only
         * as enum constants.
         *
         * ERROR_NO_POPUP shares value 3 with ERROR, so both pick the same sound index; code that must
         * tell them apart has to compare the constants, not value.
         *
         * ERROR_NO_POPUP reuses value 3, so it plays the same sound as ERROR. Tell the two apart by
         * enum constant, since the value alone cannot.
         */
        MOVE(0), CAPTURE(1), GONG(2), ERROR(3), ERROR_NO_POPUP(3), CHECK(4), CHECK_MATE(5), PASS(
            6
        ),
        SOLVED(7), SCORE_WIN(8), SCORE_LOSE(9), DRAW(10)

    }

    /**
     * Turns ads off for this process through ADmob.adMobEnable, which onResume, both menu
     * callbacks, the export gates and the touch counter all read.
     */
    private fun disableAdmob() {
        ADmob.adMobEnable = false
        // Saved to the settings so the choice lasts beyond this session. The banner is also taken
        // out of the layout.
        updateSettings("admob_enable", false)
        val bottomBar = findViewById<LinearLayout>(R.id.bottom_bar)
        val mAdView = findViewById<AdView>(R.id.adBannerView)
        mAdView.visibility = AdView.GONE
        bottomBar.removeView(mAdView)
    }

    /**
     * @param l show the locale language
     */
    private fun setLocale(l: Locale) {
        Utility.setLocale(this, l)
    }

    /**
     * Covers every item except action_enter_fen, which onPrepareOptionsMenu sets on its own.
     */
    private fun showMenu(menu: Menu, b: Boolean) {
        menu.findItem(R.id.action_settings).isVisible = b
        menu.findItem(R.id.action_new_game).isVisible = b
        menu.findItem(R.id.action_puzzle).isVisible = b
        menu.findItem(R.id.action_opening).isVisible = b
        menu.findItem(R.id.action_my_games).isVisible = b
        menu.findItem(R.id.action_rename_game).isVisible = b
        menu.findItem(R.id.action_get_fen).isVisible = b
        menu.findItem(R.id.action_import_pgn).isVisible = b
        menu.findItem(R.id.action_remove_ads).isVisible = b
        menu.findItem(R.id.jm_for_pc).isVisible = b
        menu.findItem(R.id.action_info).isVisible = b
    }

    /**
     * Runs each time the menu opens, so the visible items follow the in_edit, puzzle and opening
     * state of that moment.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // In edit mode only the FEN entry item is shown, and the early return skips the remove-ads
        // check.
        if (in_edit) {
            showMenu(menu, false)
            menu.findItem(R.id.action_enter_fen).isVisible = true
            return true
        } else {
            showMenu(menu, true)
            // Renaming is offered only for an ordinary game, not during a puzzle or an opening.
            menu.findItem(R.id.action_rename_game).isVisible = !isPuzzle() && !isOpening
            menu.findItem(R.id.action_enter_fen).isVisible = false
        }

        if (!ADmob.adMobEnable) {
            menu.findItem(R.id.action_remove_ads).isVisible = false
        }
        return true
    }

    /**
     * Returns true when another listed move reaches the same target from a piece of the same type
     * and side. It returns false as soon as a move to that target comes from the other side.
     */
    private fun isAmbiguous(move: String): Boolean {
        val sqTo = move.substring(2, 4)
        val sqFrom = move.substring(0, 2)
        val signFrom = Utility.getPieceColorAt(sqFrom)
        val pieceFrom = Utility.getPieceAt(move, sqFrom)

        for (movePer in perftMoves) {
            // e.g. "i1-a5" becomes "i1a5", the same four-character form as move, so move1 != move
            // can skip the move itself.
            val move1 = movePer.replace("-", "").replace("*", "") // strip the separators from the move

            // Any other move to the same target counts, e.g. with move "a1a5" a listed "i1-a5"
            // qualifies and then has its piece compared.
            if (move1 != move && move1.endsWith(sqTo)) {
                val pos = move1.substring(0, 2)
                val signTo = Utility.getPieceColorAt(pos)
                if (!signTo.contains(signFrom)) return false
                val pieceTo = Utility.getPieceAt(
                    move1, pos
                )
                if (pieceTo == pieceFrom) return true
            }
        }
        return false
    }

    /**
     * Builds the short notation shown on PGN buttons from a four-character move and the current
     * board, so it must run before boardArray changes; tryMove, movePuzzle and doGoEngine all call
     * it first.
     */
    private fun moveToPgn(move: String): String {

        if (move.isEmpty()) {
            return move
        } else {
            val sqTo = move.substring(2, 4)
            val sqFrom = move.substring(0, 2)
            val pieceFrom = Utility.getPieceAt(move, sqFrom)

            // The origin file, only when the move is ambiguous: the disambiguation letter in the
            // output.
            val fromFile = if (isAmbiguous(move)) sqFrom.substring(0, 1) else ""

            val pieceTo = Utility.getPieceAt(
                move, sqTo
            )
            // When no piece is found on the origin, the raw move is returned unchanged.
            return if (pieceFrom.isEmpty()) {
                move
            } else {
                // A pawn is written as its target cell, prefixed by the file when ambiguous. A
                // piece moving to an empty cell gives "Ra5", and a capture gives "Rxa5".
                if (pieceFrom == "p") {
                    // e.g. a pawn moving "c3c4" gives "c4", or "cc4" when another pawn can also
                    // reach c4.
                    var tt = fromFile
                    tt += move.substring(2, 4)
                    tt
                } else if (pieceTo == "-") {
                    pieceFrom.uppercase(Locale.ROOT) + fromFile + move.substring(
                        2,
                        4
                    )
                } else {
                    // e.g. a rook capturing from b0 on a5 while another rook also reaches a5 gives
                    // "Rbxa5".
                    pieceFrom.uppercase(Locale.ROOT) + fromFile + 'x' +
                            move.substring(2, 4)
                }
            }
        }
    }

    /**
     * set FEN  from current board
     *
     * @param player the side to write
     */
    internal fun updateFen(player: Char) {
        val b = StringBuffer()
        var i = 0
        for (l in 0..9) {
            var em = 0
            for (c in 0..8) {
                val p = Utility.boardArray[i++]
                if (p == "-") {
                    em++
                } else {
                    if (em != 0) b.append(em)
                    b.append(Utility.decodePiece(p))
                    em = 0
                }
            }
            if (em != 0) b.append(em)
            // The slash goes only between rows; after the tenth row i is 90.
            if (i < 90) b.append("/")
        }
        // The side is whatever the caller passes: tryMove and movePuzzle pass getXside() to hand
        // over the turn, while edit code passes sideToMove() to keep it.
        b.append(" $player 0 1")
        gameBean.fen = b.toString()
        if (!Utility.isValidFen(gameBean.fen)) doToast("malformed fen")
    }

    /**
     * writes on board the current FEN
     */
    internal fun fenToBoard() {
        // Every square starts as "-", so any square the FEN does not name stays empty.
        Utility.boardArray = Array(90) { _ -> "-" }
        var idx = 0

        // The index runs on across rows, so '/' needs no handling. Parsing stops at the first
        // space, and a digit skips that many cells (at most 9, one full row).
        for (c in gameBean.fen) {
            if (c.isDigit()) {
                // e.g. "4k4" skips 4, writes the king at the next index, then skips 4 more.
                idx += c.digitToInt()
            } else {
                when (c) {
                    '/' -> {
                    }
                    ' ' -> {
                        break
                    }
                    else -> {
                        Utility.boardArray[idx++] = Utility.decodePiece(c)
                    }
                }
            }
        }
        for (i in Utility.boardArray.indices) {
            val piece = Utility.boardArray[i]
            val pos: String = Utility.idxTOcoord[i]
            setPiece(pos, piece)
        }
        // The score bar is refreshed from the new board each time the board is rebuilt.
        writeScores()
    }

    /**
     * Returns 0 when White is to move and 1 otherwise. A FEN without " w " counts as Black.
     */
    private fun sideToMoveInt() = if (!gameBean.fen.contains(" w ")) 1 else 0

    /**
     * @return the side to move in FEN
     */
    internal fun sideToMove(): Char {
        // Every turn check reads the FEN text, so gameBean.fen must be current before this is
        // called.
        return if (gameBean.fen.contains(" w ")) 'w' else 'b'
    }

    /**
     * @return is the user solving the puzzle?
     */
    private fun isPuzzle(): Boolean {
        return puzzle != null
    }

    /**
     * @param pos the cell name
     * @return the coordinate of a cell
     */
    private fun getCoord(pos: String): Pair<Float, Float> {
        // Throws for a cell name that is not in the coordinate map.
        return Utility.pos2Coord[pos]!!
    }

    /**
     * detect the touch on a cell
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN is handled; every other action is still consumed by returning true.
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Once the result is no longer "*" the game is over, and touches are consumed without
            // doing anything.
            if (gameBean.result != "*") {
                return true
            }
            // Two-player games count taps by both players, which is why the ad interval is
            // doubled.
            val ADevery = if (gameBean.humanVShuman) AD_EVERY_CLICK * 2 else AD_EVERY_CLICK
            // Not shown on the first touch, since the counter starts at 1. Against the engine an
            // ad comes every 14 counted moves, and every 28 in human-versus-human. The counter is
            // bumped here so the next touch does not show it again.
            if (!in_edit && countNplayed % ADevery == 0L) {   // time to show a full-screen ad
                // If the ad cannot be shown, the touch is dropped and the counter is left alone,
                // so the next touch tries again.
                if (!ADmob.showADbannerFullScreen()) {
                    showNoConnection()
                    return true
                }
                countNplayed++
            }
            setAllPieces()  //restore previuos selected lighted

            if (in_edit) { //edit
                // Cleared before each drag so ACTION_DRAG_ENDED can tell whether a drop happened.
                dropped = false
                val shadowBuilder = View.DragShadowBuilder(v)

                // The touched view itself is the drag's local state; onDrag reads it back as the
                // source of the drag.
                v.startDrag(
                    ClipData.newPlainText("id", "" + v.id), shadowBuilder,
                    v, 0
                )
                // Only views whose tag holds lowercase letters get the empty-cell background while
                // dragged. All-uppercase tags keep theirs.
                if (v.tag.toString() != v.tag.toString().uppercase(Locale.ROOT)) {

                    v.background = findViewById<View>(R.id.ahole).background
                }
                return true
            }

            var cellTo: String
            // First tap selects a piece of the side to move; second tap moves, reselects another
            // piece, or cancels.
            if (firstClicked == null) {
                cellTo = v.tag.toString()
                // Only a cell that shows a piece image is highlighted as the first pick.
                if (v.background.toString().contains("BitmapDrawable")) {
                    setAllPieces()
                    firstClicked = v
                    doColor(cellTo)
                }
                // Read from boardArray rather than from the drawn image, so the choice follows the
                // model.
                val piece: String = Utility.boardArray[Utility.decodePos(cellTo)]

                if (piece == "-") {
                    firstClicked = null
                    return true
                }

                // against the engine only the human's own color can be picked
                val isOk: () -> Boolean = {

                    if(!gameBean.humanVShuman && !isPuzzle() && !isOpening) {
                        // Against the engine the human may only pick their own colour; puzzles,
                        // openings and two-player games accept either side.
                        val yourColor = if (gameBean.humanBlack) 'b' else 'w'
                        piece[1] == yourColor
                    }else true
                }

                // Index 1 of a piece string is its side, 'w' or 'b'. The empty marker "-" is
                // rejected above, so it is never indexed here.
                if (piece[1] != sideToMove() || !isOk()) { //wrong side to move
                    firstClicked = null
                    return true
                } else {
                    firstClicked = v
                }
            } else {

                // Runs after the slide has ended: applies the move through tryMove, counts it for
                // the ad interval, clears the selection and refreshes the score bar.
                val onEnd = {
                    tryMove(v)
                    countNplayed++
                    firstClicked = null
                    writeScores()

                    Unit
                }
                // Only a move present in perftMoves and not banned for repetition passes.
                if (isAllow(firstClicked?.tag.toString(), v.tag.toString())) {

                    when {
                        isOpening -> {

                            // Origin square then target square, e.g. "a3a4", the form the opening
                            // book is asked about.
                            val moveX = firstClicked?.tag.toString() + v.tag.toString()

                            // Return 1 or 3 animates the move (after 3 the book has no reply, so
                            // movePuzzle ends the opening as solved), and any other value is
                            // rejected with the error sound.
                            when (rangyEngine.follow_openbook(gameBean.fen, moveX)) {
                                1, 3 -> {
                                    doAnim(
                                        firstClicked?.tag.toString(),
                                        v.tag.toString(),
                                        firstClicked!!
                                    ) {
                                        movePuzzle(v)
                                        firstClicked = null

                                    }
                                }
                                else -> {
                                    playSound(SoundEnum.ERROR)
                                }
                            }
                            return true
                        }
                        isPuzzle() -> {
                            val moveX = firstClicked?.tag.toString() + v.tag.toString()
                            // The move is the origin cell followed by the target cell, and it must
                            // match the next stored solution step exactly. The step counter moves
                            // on before the animation starts.
                            if (puzzle!!.solution[puzzleMoveCount] == moveX) {
                                // e.g. with a three-entry solution the player matches entry 0 and
                                // the count becomes 1; movePuzzle replies with entry 1 (count 2);
                                // the player's entry 2 brings it to 3, which ends the puzzle as
                                // won.
                                puzzleMoveCount++

                                doAnim(firstClicked?.tag.toString(), v.tag.toString(), firstClicked!!) {
                                    movePuzzle(v)
                                    firstClicked = null

                                }

                            } else {
                                playSound(SoundEnum.ERROR)
                            }
                            return true
                        }
                        else -> {
                            // Before a normal move plays, the pending stack is cleared. The move
                            // itself, the move count and the scores are applied only in onEnd,
                            // after the animation.
                            clearStackUp()

                            // The turn stays with this side until onEnd runs tryMove, so a tap
                            // during the slide is checked against the old position.
                            doAnim(firstClicked?.tag.toString(), v.tag.toString(), firstClicked!!, onEnd)
                        }
                    }
                } else {
                    cellTo = v.tag.toString()
                    val pCellTo: String = Utility.boardArray[Utility.decodePos(cellTo)]
                    // Longer than one character means a piece code rather than the "-" empty
                    // marker.
                    if (pCellTo.length > 1 && firstClicked != null) { //another my piece is clicked
                        val myview = firstClicked
                        firstClicked = v
                        setAllPieces()
                        doColor(cellTo)
                        // When the newly picked piece belongs to the wrong side, the earlier
                        // selection is kept, though the new cell stays highlighted.
                        if (pCellTo[1] != sideToMove()) { //wrong side
                            firstClicked = myview
                        }
                        return true
                    }
                    // A tap on an empty square or a wrong target drops the selection.
                    firstClicked = null
                }
            }
        }
        return true
    }

    /**
     * Material totals from Utility.getScore, shown on the two score buttons.
     */
    private fun writeScores() {
        val sw = Utility.getScore('w')
        // Black's shown score always carries an extra 1.5. With 10 points each side, the bar reads
        // 10 for White and 11.5 for Black.
        val sb = Utility.getScore('b') + 1.5
        val txt1 = getString(R.string.white)
        val txt2 = getString(R.string.black)
        findViewById<Button>(R.id.scores_bar_white).text = "$txt1 $sw"
        findViewById<Button>(R.id.scores_bar_black).text = "$txt2 $sb"
    }

    /**
     * Slides the piece view on cellFrom; the caller's onEnd makes the board change.
     */
    fun doAnim(cellFrom: String, cellTo: String, onEnd: () -> Unit) {
        doAnim(cellFrom, cellTo, viewByIdMap[cellFrom]!!, onEnd)
    }


    fun doAnim(cellFrom: String, cellTo: String, view: View, onEnd: () -> Unit) {

        // These come from Utility.pos2Coord, which draw fills, so draw must have run for both
        // cells.
        val (startX, startY) = getCoord(cellFrom)
        val (endX, endY) = getCoord(cellTo)

        val oldZ = view.z

        // The offsets are relative to the view. Moving from (100,200) to (300,200) translates by
        // (200,0).
        val animate = TranslateAnimation(
            0f, endX - startX,
            0f, endY - startY
        )

        // Raised so the moving piece is drawn above the other cells. It is restored when the
        // animation ends.
        view.z = 100f


        // Each slide lasts 400 ms and slows toward its end.
        animate.duration = 400
        animate.interpolator = DecelerateInterpolator()
        animate.setAnimationListener(AnimationEndListener(view, startX, startY, oldZ, onEnd))

        view.startAnimation(animate)
    }


    /**
     * Shared end handler for every slide: it puts the view back exactly where it started, restores
     * its Z, then runs onEnd.
     */
    class AnimationEndListener(
        private val view: View,
        private val startX: Float,
        private val startY: Float,
        private val oldZ: Float,
        private val onEnd: () -> Unit
    ) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {}
        /**
         * The view goes back to its start cell with no translation. The board change must come
         * from onEnd, or the piece would seem not to move.
         */
        override fun onAnimationEnd(animation: Animation) {
            // The finished animation is removed so the view does not keep its translated position.
            view.clearAnimation()


            view.translationX = 0f
            view.translationY = 0f
            view.x = startX
            view.y = startY


            view.z = oldZ

            onEnd()


        }

        override fun onAnimationStart(animation: Animation) {}

    }

    /**
     * GREEN marks a quiet target, RED a capture, YELLOW the last move's origin in two-player games
     * and PINK a hint.
     */
    enum class Color1 {
        RED, YELLOW, GREEN, PINK
    }

    /**
     * Drag events reach every registered listener, all 90 cells and content_main, so the STARTED
     * and ENDED branches run once per listener for a single drag.
     */
    override fun onDrag(target: View, event: DragEvent): Boolean {
        // localState is the view passed to startDrag in onTouch.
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

            // The first listener to see ENDED after a drag without a drop redraws the board and
            // sets dropped, so the others return at once.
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
                    // The code of the piece on that square, e.g. "k" for a king of either side.
                    val awb = getPieceAt(fromPos)
                    if (awb == "k") {
                        setAllPieces()
                        playSound(SoundEnum.ERROR)
                        return true
                    }
                    boardArray[index1] = "-"
                    updateFen(sideToMove())
                    setAllPieces()
                    return true
                }
                if (fromPos == toPos) {
                    setAllPieces()
                    return true
                }
                if (in_edit) {
                    // The code of the piece on the target square, e.g. one starting with 'k' for a
                    // king.
                    val ahl = getPieceColorAt(toPos)
                    // A king can never be overwritten.
                    if (ahl.startsWith('k')) {
                        playSound(SoundEnum.ERROR);setAllPieces();return true
                    }
                    // For a palette view the lowercased tag is the piece code, e.g. a tag that
                    // lowercases to "rw"; for a board square the code is read from the square
                    // itself.
                    val ahl1 = if (fromPos.uppercase() == fromPos) fromPos.lowercase() else getPieceColorAt(
                        fromPos
                    )
                    // Board index of the target square, as used by the palace lists.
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
                    // After any drop the next clear tap empties the board again, so the clear
                    // button is shown and unclear hidden.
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
                    updateFen(sideToMove())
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
        // Only the board field holds these letters in upper and lower case, so the side and
        // counter fields do not add to the count.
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

    /**
     * Used for the pieces layout and the solved-puzzle list, which are stored as strings.
     */
    private fun updateSettings(key: String, value: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Ends an opening line: header, solved sound, the retry button, and result "1-0", which makes
     * onTouch ignore further taps.
     */
    fun doSolved() {
        writeHeader(getString(R.string.solved))
        playSound(SoundEnum.SOLVED)
        gameBean.result = "1-0"
        findViewById<View>(R.id.button_retry).visibility = View.VISIBLE
    }

    /**
     * Called once a puzzle is won; the next button appears only while another puzzle exists.
     */
    private fun incPuzzleCount() {
        if (puzzle!!.id < listPuzzle.size) {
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
        // The origin is taken from the first selected view, which is cleared a few lines below.
        val fromPos = firstClicked?.tag.toString()
        val toPos = secondClicked.tag.toString()
        val pgnMove = moveToPgn(fromPos + toPos)
        playSound(if (getPieceAt(toPos) == "-") SoundEnum.MOVE else SoundEnum.CAPTURE)
        // Blocks the calling thread for 200 ms after the sound, before the board is redrawn.
        Thread.sleep(200)

        /// start  move
        val idxFrom = decodePos(fromPos)
        boardArray[decodePos(toPos)] = boardArray[idxFrom]
        boardArray[idxFrom] = "-"
        // The turn passes to the side that plays the scripted reply.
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
        // With the board unchanged this flips the side back: after a white move the FEN read " b "
        // and now reads " w " again. The opening branch flips it once more with flipSide for the
        // book query.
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
        // The reply's board change is made before its slide; the callback handles the rest.
        val piece = boardArray[decodePos(from)]
        // Read before the overwrite so the reply's sound can tell a capture from a quiet move.
        val capture = boardArray[decodePos(to)]
        boardArray[decodePos(to)] = piece
        boardArray[decodePos(from)] = "-"
        // reply move of the puzzle or opening book
        doAnim(from, to, viewByIdMap[from]!!, MovePuzzle(capture, this, moveRes, move))
    }

    /**
     * Applies a validated move: the sound is chosen before the target is overwritten, the board
     * and FEN change with the turn handed over, the move is pushed, and perftMoves is rebuilt for
     * the new side to move.
     */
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
        // Also runs checkLose for the side now to move, which may end the game before the engine
        // is asked.
        doPerft()
        // With two humans the board may flip and only a score is shown. Against the engine, the
        // reply is posted so the player's move is drawn first.
        if (gameBean.humanVShuman) {
            writeSideToMove()
            // The target gets the yellow overlay during the redraw tryRotatePieces triggers.
            toYellow = toPos
            tryRotatePieces()
            Handler(Looper.getMainLooper()).post {
                getScoreEngine() // Engine positions evaluation
            }
            saveGame() // save the partial game
            // The origin is highlighted after the redraw, so the highlight survives it.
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

    /**
     * Returns true after ending the game as a draw; pass stops at that point.
     */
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
        // A failed score read gives 0, see engine_get_score.
        val score = engine_get_score(gameBean.fen)
        writeScore(score)
    }

    /**
     * Afterwards currentPgnMove always points at the new last entry.
     */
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

    /**
     * Redraws all 90 squares from boardArray; this also removes every highlight setColor drew,
     * since setPiece replaces each background.
     */
    fun setAllPieces() {
        boardArray.forEachIndexed { index, awb ->
            setPiece(idxTOcoord[index], awb)
        }
    }

    /**
     * e.g. from "a3" to "a4" is allowed when perftMoves lists "a3-a4" or "a3*a4" and "a3a4" is not
     * this side's banned move.
     */
    private fun isAllow(from: String, to: String): Boolean { // ply moves 
        // A move just refused for repetition stays banned for this side until one other move is
        // checked. Then the ban is cleared.
        if (from + to == forbidden3repetitions[sideToMoveInt()]) return false
        // Any other move checked clears this side's ban, even one that then proves illegal.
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
        // A refused pass plays the error sound with no toast; a refused board move plays nothing
        // here.
        if (res && fromTo == PASS_STRING) playSound(SoundEnum.ERROR_NO_POPUP)
        return res
    }

    /**
     * For each listed move that contains cell: a capture by the piece on cell turns its target
     * RED, and a quiet move turns its target GREEN. The filter matches cell as origin or
     * destination, so a quiet move ending on cell colours cell itself.
     */
    private fun doColor(cell: String) {
        if (in_edit) return
        perftMoves.filter { it.contains(cell) }.forEach { s1 ->
            val dst = s1.substring(3, 5)
            val src = s1.substring(0, 2)
            val fT = cell.substring(0, 2) + dst
            // inLast3moves also records a refused move, so isAllow rejects it later.
            if (!inLast3moves(fT)) if (s1.contains("*")) {
                if ((cell.substring(0, 2) == src)) setColor(dst, Color1.RED)
            } else setColor(dst, Color1.GREEN)
        }
    }

    private fun playSound(index: Int, priority: Int = 1) {
        // Full volume on both channels, no loop, normal rate; priority decides which sound gives
        // way when all five streams are busy.
        soundPool!!.play(sounds[index], 1f, 1f, priority, 0, 1f)
    }

    fun playSound(soundType: SoundEnum) {
        // With sound off, only some events fall back to a toast; MOVE, CAPTURE, GONG and the score
        // sounds simply stay silent.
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

    /**
     * The first back press only arms the flag; the activity is left only by a second press within
     * one second.
     */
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

    enum class TheResult { WIN, LOSE, PASS }

    /**
     * Draws a highlight over pos by layering on top of its current background, so repeated calls
     * stack layers until setAllPieces repaints the cell.
     */
    fun setColor(pos: String, colorx: Color1) {
        if (pos.isEmpty()) return
        val res = resources
        val v = viewByIdMap[pos]!!
        // Keeps the highlighted cell turned the same way as the pieces.
        if (gameBean.rotate != 0f) {
            v.animate().setDuration(1).rotation(gameBean.rotate).start()
        }
        // faded copy of the background of the first clicked cell
        val bg: Drawable? = if (firstClicked != null) {
            // The faded layer copies the selected piece's image, so each target square shows a
            // ghost of the piece about to move there.
            val fc = firstClicked!!.tag as String
            val shape = viewByIdMap[fc]!!.background.constantState
            val nd = shape!!.newDrawable().mutate()
            // 60 of 255 is roughly a quarter opacity; the coloured highlight uses 150.
            nd.alpha = 60
            nd
        } else {
            null
        }
        val highlight: Drawable = if (colorx == Color1.RED) {
            res.getDrawable(R.drawable.red)
        } else if (colorx == Color1.PINK) {
            res.getDrawable(R.drawable.pink)
        } else {
            res.getDrawable(R.drawable.yellow)
        }

        val oldBg = v.background
        highlight.alpha = 150

        // Layer 0 is the old background, layer 1 the faded first-clicked background when one
        // exists, and the top layer the highlight. GREEN adds no highlight layer.
        var idx = if (firstClicked != null) 2 else 1
        // e.g. RED with a selection gives three layers [old, ghost, red]; GREEN with a selection
        // gives two, [old, ghost]; GREEN without one gives only [old].
        var layers = arrayOfNulls<Drawable>(
            if (colorx == Color1.RED || colorx == Color1.YELLOW || colorx == Color1.PINK) idx + 1 else idx
        )

        layers[0] = oldBg
        if (bg != null) layers[1] = bg
        if (colorx == Color1.RED || colorx == Color1.YELLOW || colorx == Color1.PINK)
            layers[idx] = highlight

        // Raising Z keeps the cell drawn above its neighbours.
        v.z = 10f
        v.background = LayerDrawable(layers)
    }

    /**
     * Finds the view by its resource name, so "a9" resolves R.id.a9, then places and sizes it.
     */
    private fun setCoord(pos: String, x: Float, y: Float) {
        val v = findViewById<View>(resources.getIdentifier(pos, "id", packageName))
        v.x = KX + x
        // e.g. with SIZE_CELL 120, KY is 120, so a9 with white at the bottom lands at (0, 120).
        v.y = y + KY
        v.layoutParams.width = SIZE_CELL.toInt()
        v.layoutParams.height = SIZE_CELL.toInt()
        // Records the final position so other code can map a square name to screen coordinates.
        Utility.pos2Coord[pos] = Pair(v.x, v.y)
    }

    /**
     * Paints one square from a board code; views for every code are looked up through
     * getViewByIdMap.
     */
    fun setPiece(pos: String, piece: String) {
        // "-" marks an empty square, which gets the hole background.
        if (piece == "-") {
            viewByIdMap[pos]!!.background = holeBackground
            return
        }

        // Source views are looked up by piece code plus layout number, and the lookup is cached in
        // viewByIdMap.
        val source = getViewByIdMap(piece + currentPiecesLayout)
        val target = viewByIdMap[pos]!!
        // Raised so pieces are drawn above neighbouring cells.
        target.z = 10f
        if (gameBean.rotate != 0f) {
            target.animate().setDuration(1000).rotation(gameBean.rotate).start()
        }
        // The yellow overlay is applied once, then toYellow is cleared.
        if (toYellow.length > 0 && pos == toYellow) {
            val array = arrayOf(
                source.background, resources.getDrawable(
                    R.drawable.yellow
                )
            )
            val ld = LayerDrawable(array)
            target.background = ld
            toYellow = ""
        } else {
            target.background = source.background
        }
    }

    /**
     * The cache is shared with square names; a code plus layout number such as "rw1" is three
     * characters, so it cannot clash with a two-character square name.
     */
    private fun getViewByIdMap(id: String): View {
        if (viewByIdMap[id] == null) {
            val v = findViewById<View>(resources.getIdentifier(id, "id", packageName))
            viewByIdMap[id] = v
            return v
        }
        return viewByIdMap[id]!!
    }

    /**
     * Looks for any listed move, of either colour, that lands on this side's king; perftMoves
     * holds both colours' moves, as checkLose and doGoEngine filter them by piece colour.
     */
    private fun isInCheck(side: Char): Boolean {
        for (mov in perftMoves) {
            // Perft moves look like "a1-a2" or "a1*a2", with the origin at 0..2, '-' or '*' at 2,
            // and the destination at 3..5.
            val dest = mov.substring(3, 5)
            val piece: String = Utility.boardArray[Utility.decodePos(dest)]
            // e.g. "kw" for the white king.
            if (piece == "k" + side) return true
        }
        return false
    }

    /**
     * Returns true only when a result was declared: a score decision or a mate. A pass position
     * shows PASS and returns false.
     */
    fun checkLose(side: Char): Boolean {
        // the human's side
        val humanSide = if (this.gameBean.humanBlack) 'b' else 'w'


        // The score rule applies only while the game is unfinished, the score system is on, and
        // the move count has reached score_system_key. Black gets 1.5 added. With humanSide = 'b',
        // white 10 and black 9 give 10.5 > 10, which shows WIN.
        if (gameBean.result == "*" && use_score_system && currentPgnMove >= score_system_key) {
            val n = Utility.getScore('w')
            val k = Utility.getScore('b') + 1.5
            val res = if (humanSide == 'b') k > n else k < n
            if (res) {
                show_win_lose_pass(TheResult.WIN)
                playSound(SoundEnum.SCORE_WIN)
            } else {
                show_win_lose_pass(TheResult.LOSE)
                playSound(SoundEnum.SCORE_LOSE)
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
        // Only a mate sets this; the pass case leaves it false.
        var isLose = false
        val pieces = ArrayList<String>()
        for (p in pieceS) {
            val piece: String = Utility.boardArray[p.second]
            // Index 1 of the code is the colour, so only this side's movable pieces are kept.
            if (piece != "-" && piece[1] == side) pieces.add(p.first)
        }
        // If no piece of this side can move, it is mate when the king is attacked, otherwise a
        // pass.
        if (pieces.isEmpty()) {
            if (isInCheck(side)) {
                // A stuck side other than humanSide shows WIN, and humanSide shows LOSE.
                if (side != humanSide) {
                    isLose = true
                    show_win_lose_pass(TheResult.WIN)
                    playSound(SoundEnum.CHECK_MATE)
                } else {
                    isLose = true
                    show_win_lose_pass(TheResult.LOSE)
                    playSound(SoundEnum.CHECK_MATE)
                }
            } else {
                show_win_lose_pass(TheResult.PASS)
            }
        }
        return isLose
    }


    /**
     * In a puzzle the title becomes the puzzle label, its id and s; in an opening, the opening
     * label, openingN + 1 and s.
     */
    private fun writeHeader(s: String) {
        var ids = s
        if (isPuzzle() || isOpening) {
            ids = if (isPuzzle()) {
                getString(R.string.puzzle) + " " + puzzle?.id + " " + s
            } else {
                getString(R.string.opening) + " " + (openingN + 1)+ " " + s
            }
        }
        supportActionBar?.setTitle(ids)
    }

    fun getXside(): Char {
        return if (sideToMove() == 'w') 'b' else 'w'
    }

    private fun getSide(): String {
        return if (sideToMove() == 'b') getString(R.string.black) else getString(
            R.string.white
        )
    }

    private fun writeThinking() {
        writeHeader(getString(R.string.thinking))
    }

    /**
     * Plays the reply for the side to move. It runs from posted handlers on the main thread, so
     * the search holds the screen until it returns.
     */
    private fun doGoEngine() {
        if (gameBean.result != "*") {
            write_win_loss()
            return
        }
        var bme: String
        // With level_time 0, no search runs. A random move of the side to move is played after a
        // 200 ms pause.
        if (level_time == 0) {
            // Rebuilt first so the random choice uses the current position.
            doPerft()

            val moves = Vector<String>()
            val side = sideToMove()
            for (move in perftMoves) {
                // Only moves whose origin piece belongs to the side to move are kept, since
                // perftMoves lists both colours.
                val piece: String = Utility.boardArray[Utility.decodePos(move.substring(0, 2))]
                if (piece[1] == side) moves.add(move)
            }

            // No legal move: the engine passes.
            val move = if (moves.isEmpty()) PASS_STRING else moves[(0 until moves.size).random()]
            // Strips the separator so the move has the same four-character form as engine output,
            // e.g. "a1-a2" becomes "a1a2".
            val bm = move
                .replace("-", "")
                .replace("*", "")
            Thread.sleep(200)
            bme = "bestmove $bm"
        } else {
            // Full engine search with the configured time and threads.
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
            // The side that just moved is checked for a mate or score result before the turn is
            // handed back.
            checkLose(getXside())
            // The pass only changes the side field; the board stays as it was.
            switchSide()
            doPerft()
            writeSideToMove()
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
        doAnim(orig, dest, viewByIdMap[orig]!!, DoGoEngineOnEnd(isCapture, this, orig, dest, pgn, bm))
        writeScores()
    }

    /**
     * Shows the engine score on its button, white-relative after getBestMoveScore or
     * engine_get_score negates it for black.
     */
    private fun writeScore(score: Int) {
        val text = findViewById<Button>(R.id.score_white_engine)
        // Values beyond ±39000 clear the text. Values beyond ±29999 are shown as infinity.
        if (Math.abs(score) > 39000) {
            text.text = ""
            return
        }
        val ids = getString(R.string.white_engine)
        if (score > 29999) {
            text.text = "$ids ∞"
        } else if (score < (-29999)) {
            text.text = "$ids -∞"
        } else {
            text.text = ids + " " + score
        }
    }

    /**
     * Splits engine output into the move and a score. A line like "bestmove a1a2 score 35" gives
     * ("a1a2", 35); the level-0 "bestmove a1a2" gives score 0 because the score parse fails.
     */
    private fun getBestMoveScore(bestmove: String): Pair<String, Int> {
        var score = 0
        var bm = ""

        // Stockfish output is recognised by "info depth". The last "score cp" line is used, and
        // parse failures leave the score at 0.
        if (bestmove.contains("info depth")) {
            //stockfish
            bm = bestmove.split("bestmove")[1].trim()
            val ll = bestmove.split("\n").reversed()
            try {
                for (s in ll) {
                    if (s.contains("score cp")) {
                        // e.g. "info depth 12 score cp -40 nodes ..." gives -40.
                        score = s.split("score cp ")[1].split(" ")[0].toInt()
                        break
                    }
                }
            } catch (e: Exception) {
            }
        } else { //rangy
            // The text after "bestmove" starts with a space, so element 1 of the split is the
            // move.
            bm = bestmove.split("bestmove")[1].split(" ")[1].trim()
            try {
                score = bestmove.split("score")[1].trim().toInt()
            } catch (e: Exception) {
            }
        }

        // The sign is flipped when black is to move, and the score is shown on the white engine
        // button.
        if (sideToMove() == 'b') {
            // A raw 40 with black to move is shown as -40.
            score = -score
        }
        return Pair(bm,  score)
    }

    /**
     * Any parse or engine failure gives 0.
     */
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
        val nCpu = min(nCpu1, TOT_CPU)

        if (engine == rangy_engine) {
            // Both time and thread count are passed to Rangy as strings.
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
        // The move text is converted back to this board's square names before the two squares are
        // compared.
        val rangy_bm = Utility.coordFrom10to9(bm)
        val from = rangy_bm.substring(0, 2)
        val to = rangy_bm.substring(2, 4)

        return if (from == to) "bestmove $PASS_STRING" else "bestmove $rangy_bm"
    }

    /**
     * Blocks the calling thread, polling every 100 ms until stockfishInitialized is set.
     */
    private fun initStockfish() {
        // Recursion waits 100 ms per call until the flag is set; it returns at once once
        // initialisation is done.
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

    /**
     * Only the FEN changes; callers must run doPerft after it.
     */
    private fun switchSide() {
        gameBean.fen = flipSide(gameBean.fen)
    }

    /**
     * Unlike isInCheck, which looks for one side's king, this reports any capture move onto any
     * king, of either colour.
     */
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

    /**
     * Rebuilds perftMoves from rangyEngine.perft for gameBean.fen; a line "a3-a4" followed by a
     * tab and more text keeps "a3-a4".
     */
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


    /**
     * Setup swap of one side's horse and elephant. Indices 1,2 and 6,7 are b9,c9 and g9,h9; 82,83
     * and 87,88 are b0,c0 and g0,h0.
     */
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
            updateFen(sideToMove())
            // The FEN is written first so fenToBoard can repaint from it.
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

    fun do_switch_black_right(v: View) {
        switch_elephant_horse(6, 7)
    }

    fun do_switch_black_left(v: View) {
        switch_elephant_horse(1, 2)
    }

    /**
     * A draw or "*" leaves the header as it is.
     */
    private fun write_win_loss() {
        when {
            gameBean.result == "1-0" -> writeHeader(getString(R.string.you_win))
            gameBean.result == "0-1" -> writeHeader(getString(R.string.you_lose))
            else -> {
            }
        }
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
     * Resets the board, selection, stack, result and puzzle counter to fen; newGame, loadPuzzle
     * and openOpening start from here.
     */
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


    /**
     * A setup-only control; it swaps the board between the empty position and the one saved in
     * oldBoard.
     */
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

    /**
     * Leaves setup or confirms the current state and starts a fresh game from the board as shown.
     */
    fun do_ok(v: View) {
        if (in_edit) {
            findViewById<View>(R.id.content_main)!!.background = getDrawable(R.drawable.background2)
            // The edited position is written into the FEN, keeping its side to move.
            updateFen(sideToMove())
            writeSideToMove()
        }
        findViewById<Button>(R.id.score_white_engine)!!.text = ""
        hideKeyboard(this)
        backTo = -1
        // The bean's opening-book and null-move flags are sent to the shared engine again.
        rangyEngine.setParameter("use_openbook", gameBean.use_openbook.toString())
        rangyEngine.setParameter("null_move", gameBean.null_move.toString())
        // Each confirmed setup gets a fresh id and an empty name, so saveGame below stores it as a
        // new game.
        gameBean.id = UUID.randomUUID()
        gameBean.name = ""

        findViewById<LinearLayout>(R.id.scroll_pgn_bar).visibility = View.VISIBLE
        supportActionBar?.show()
        isOpening = false
        // Repetition bans left from the previous game are dropped.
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
        // copy makes a new bean with startFen set to the confirmed position; every other field
        // carries over.
        gameBean = gameBean.copy(startFen = gameBean.fen)
        // The board is redrawn with the human's colour at the bottom.
        draw(!gameBean.humanBlack)

        saveGame()

        // When the side to move is not the human's, the engine moves first. It is posted so this
        // click handler returns before the engine starts.
        if (!gameBean.humanVShuman && (sideToMove() == 'b') != gameBean.humanBlack) {
            writeThinking()
            Handler(Looper.getMainLooper()).post {
                // Waits one second on the main thread before searching.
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

    /**
     * Does nothing in setup; otherwise asks for confirmation, then switches to setup: upright
     * pieces, START_POS, setup controls shown and play controls hidden.
     */
    private fun newGame() {
        if (in_edit) return
        val title = getString(R.string.start_new_game)
        val message = getString(R.string.are_you_sure)
        showAlert(title, message, true, {
            if (isRotate()) {
                gameBean.rotate = -0.001f
                setAllPieces()
            }
            // Setup always shows white at the bottom.
            draw(true)
            // in_edit is set before init, so pass and newGame ignore input while the board is
            // being set up.
            in_edit = true
            init(START_POS)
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
            // Cleared so puzzle checks stop applying to the new setup.
            puzzle = null
        })
    }

    /**
     * In a game against the engine, a pass is accepted only when the position shown has the
     * human's colour to move. A pass is refused on a repetition draw, when a pass already appears
     * in the last three moves, or in check.
     */
    fun pass(v: View) {
        if (in_edit) return

        if (!gameBean.humanVShuman) {
            // Reads the entry being shown, which may be behind the latest one while browsing.
            val fen = gameBean.movesStack.getAt(currentPgnMove).fen
            val humanSide = if (gameBean.humanBlack) 'b' else 'w'
            if (!fen.contains(" $humanSide ")) return
        }

        if (isDrawRepetition()) return

        if (inLast3moves(PASS_STRING))
            return

        if (inCheck()) {
            doToast(getString(R.string.cant_pass_check))
            return
        }
        // The side to move is switched before the pass is pushed, so the stored FEN shows the
        // opponent to move.
        switchSide()
        // perftMoves is rebuilt for the side that now moves.
        doPerft()
        writeSideToMove()

        if (gameBean.humanVShuman) {
            toYellow = ""
            // Any moves after the current one are dropped before the pass is pushed. The same
            // PASS_STRING fills both move fields.
            clearStackUp()
            // In two-player play the board turns to face the side now to move.
            tryRotatePieces()
            pushStack(MoveStack(gameBean.fen, PASS_STRING, PASS_STRING))
        } else {
            clearStackUp()
            pushStack(MoveStack(gameBean.fen, PASS_STRING, PASS_STRING))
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

            // A lost connection is not retried here; the next Remove ads tap starts a new one.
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
        // perftMoves is rebuilt for the opening position.
        doPerft()
        writeSideToMove()
    }

    /**
     * Opens the puzzle list; onActivityResult picks its branch by the result code it returns.
     */
    private fun openPuzzle() {
        val intent = Intent(this, PuzzleActivity::class.java)
        startActivityForResult(intent, 1)
    }

    /*
    * play_with_puzzle
    */
    fun play_with_puzzle(view: View) {
        // Clearing puzzle turns the puzzle position into an ordinary game.
        puzzle = null
        isOpening = false
        gameBean.result = "*"
        // A new game: its own id (the first save would replace the previous game), its start FEN.
        gameBean.id = UUID.randomUUID()
        gameBean.name = Utility.currentDateTime
        // Entry 0 of the stack holds the puzzle start, pushed by init.
        gameBean = gameBean.copy(startFen = gameBean.movesStack.getAt(0).fen)
        writeSideToMove()

        // The human plays whichever side is to move in the puzzle position, and the engine plays
        // the other.
        gameBean.humanBlack = sideToMove() == 'b'


        // The game background replaces the puzzle's plain colour.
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

    fun fetchSettings() {

        // Old values are kept so the board is redrawn and the hash resized only when these
        // settings actually change.
        val old_pieces_layout = currentPiecesLayout
        val old_hash_table_size = hashTableSize

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // cpu is read here and again further down, with the same key and default.
        cpu = get_int(sharedPreferences, "cpu", 1)

        hashTableSize = get_int(sharedPreferences, "hash_table_size", 16)

        val bkg = get_int(sharedPreferences, "background_layout", 2)
        // The background is applied at once, before any other setting.
        setBackGround(bkg)

        val keyPiece = "pieces_layout"
        val p_layout = get_int(sharedPreferences, keyPiece, 888)
        // The first read uses 888 only to detect a missing key; this second read gives the value,
        // with pieces_layout_default as fallback.
        currentPiecesLayout = get_int(sharedPreferences, keyPiece, pieces_layout_default)

        // 888 means no layout stored yet: store the default one
        if (p_layout == 888) {
            // The default layout is written back, so later reads find a real value instead of 888.
            currentPiecesLayout = pieces_layout_default
            updateSettings(keyPiece, currentPiecesLayout.toString())
        }

        show_move = get_boolean(sharedPreferences, "show_move", true)
        // A missing saved position falls back to the start position.
        gameBean.fen = sharedPreferences.getString("last_fen", START_POS)!!
        countNplayed = get_long(sharedPreferences, "count_n_played", 1)
        // Stored ids must be comma-separated integers; an empty string keeps the current set.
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
        gameBean.null_move = null_move



        // The stored flag defaults to true, so ads stay on until a purchase stores false.
        ADmob.adMobEnable = get_boolean(sharedPreferences, "admob_enable", true)

        if (!ADmob.adMobEnable) disableAdmob()

        show_coordinates = get_boolean(sharedPreferences, "show_coordinates", false)
        show_coordinates_korean = get_boolean(sharedPreferences, "show_coordinates_korean", false)
        cpu = get_int(sharedPreferences, "cpu", 1)
        level_time = get_int(sharedPreferences, "level", 500)

        // When the engine changes, the previous engine's hash is shrunk to 1 MB, so two large
        // tables are not held at once.
        val prev_engine = engine
        // A missing key falls back to rangy_engine.
        engine = sharedPreferences.getString("engine", rangy_engine)!!
        if (engine != prev_engine) setHashSize(1, prev_engine)

        keepScreenAlwaysOn(get_boolean(sharedPreferences, "keep_screen_on", false))
        // Redraws the pieces in the new layout only when it changed.
        if (old_pieces_layout != currentPiecesLayout) fenToBoard()

        if (old_hash_table_size != hashTableSize) setHashSize(hashTableSize, engine)


    }

    /**
     * Title-only dialog whose OK just closes it; export and import features show it while ads are
     * on.
     */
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

                val opt_old_pieces_layout = currentPiecesLayout
                val opt_old_hash_table_size = hashTableSize
                val opt_old_cpu = cpu

                val hash_table_size = data.getIntExtra("hash_table_size", 16)
                val i_backgroundLayout = data.getIntExtra("background_layout", 2)
                // During a puzzle or opening the board keeps colorPrimary. The chosen layout is
                // only recorded here and applied later.
                if (!isPuzzle() && !isOpening) setBackGround(i_backgroundLayout)
                else currentBackgroundLayout = i_backgroundLayout
                currentPiecesLayout = data.getIntExtra("pieces_layout", pieces_layout_default)
                // 888 is the same "nothing stored" marker used in fetchSettings.
                if (currentPiecesLayout == 888) currentPiecesLayout = pieces_layout_default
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
                // Shrinks the previous engine's table, as fetchSettings does on the same change.
                if (engine != prev_engine) setHashSize(1, prev_engine)

                val use_openbook = data.getBooleanExtra("use_openbook", true)
                if (use_openbook != gameBean.use_openbook) rangyEngine.setParameter("use_openbook", use_openbook.toString())

                val null_move = data.getBooleanExtra("null_move", true)
                if (null_move != gameBean.null_move) rangyEngine.setParameter("null_move", null_move.toString())
                gameBean.use_openbook = use_openbook
                gameBean.null_move = null_move

                keepScreenAlwaysOn(data.getBooleanExtra("keep_screen_on", false))

                show_coordinates = data.getBooleanExtra("show_coordinates", false)
                show_coordinates_korean = data.getBooleanExtra("show_coordinates_korean", false)

                level_time = data.getIntExtra("level_time", 500)

                cpu = data.getIntExtra("cpu", 1)

                if (opt_old_pieces_layout != currentPiecesLayout) fenToBoard()

                // Resizes only when the chosen size differs from the one before the settings
                // screen.
                if (opt_old_hash_table_size != hash_table_size) setHashSize(hash_table_size, engine)

                // Only a changed thread count reaches the native engine, and that call waits for
                // its initialisation.
                if (opt_old_cpu != cpu) stockfishSetParametersWhenReady(0, cpu)



            }
////////////////////////////////////////////////new puzzle
            1 -> {
                if (data == null) return

                draw(true)
                // The cast throws when the puzzle extra is missing or of another type.
                val puzzleBean = data.getSerializableExtra("puzzle") as PuzzleBean

                findViewById<View>(R.id.button_retry).visibility = View.GONE

                isOpening = false
                // Puzzles with id 1 or 2, and puzzles already solved, skip the full-screen ad. Any
                // other puzzle loads only if the ad could be shown.
                if (puzzleBean.id > 2 && !solvedPuzzleList.contains(puzzleBean.id) && !ADmob.showADbannerFullScreen()) {
                    showNoConnection()
                    return
                }
                // Puzzles are always played against the script, never by two humans.
                gameBean.humanVShuman = false
                // Puzzles are always shown with the board unrotated.
                if (isRotate()) tryRotatePieces()
                // The board and stack are rebuilt from the puzzle's FEN and puzzle is set.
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
                gameBean.humanVShuman = false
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
                // The extra must be an Int index into OpeningActivity.startPos.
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
                        // Read by id and shared as PGN text only when ads are off.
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
                    if (uuid == gameBean.id) gameBean.name = newName
                    openPgn()
                } else if (isUUID(data.getStringExtra("delete"))) {
                    val uuid = UUID.fromString(data.getStringExtra("delete"))
                    db.delete(uuid)
                    openPgn()
                } else if (isUUID(data.getStringExtra("show"))) {

                    val uuid = UUID.fromString(data.getStringExtra("show"))
                    // This local is the stored game; this.gameBean below is the copy just loaded.
                    val gameBean = db.read(uuid)
                    clearStack()
                    val newName = gameBean.name + " copy"

                    // The shown game is loaded as a copy under a fresh UUID and a " copy" name, so
                    // it never shares an id with the stored game.
                    loadPgnGame(gameBean.copy(name = newName, id = UUID.randomUUID()))
                    puzzle = null; isOpening = false; doPerft()
                    // If the loaded game is unfinished and it is the engine's turn, the engine is
                    // asked to move.
                    if (!this.gameBean.humanVShuman && this.gameBean.result == "*" && sideToMove() != (if (this.gameBean.humanBlack) 'b' else 'w')) {
                        writeThinking(); Handler(Looper.getMainLooper()).post { doGoEngine() }
                    }
                }
            }
        }
    }

    // halves the requested hash size until it fits in two thirds of the total memory
    private fun setHashSize(sizeMb: Int, engine: String) {

        val info = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        activityManager!!.getMemoryInfo(info)

        // This is total device RAM in MB, taken from totalMem, not the memory currently free.
        memAvailable = info.totalMem / 1024L / 1024L

        // Compares the request against two thirds of total RAM in MB. With 3072 MB, the limit is
        // 2048, so a request of 4096 is halved once and 2048 is applied. Halving reaches 0 at
        // worst, which always fits, so the recursion ends.
        if ((memAvailable * 2) / 3 >= sizeMb) {
            when (engine) {
                rangy_engine -> rangyEngine.setParameter("hash_table", sizeMb.toString())
                else -> if (stockfishInitialized) stockfishSetParametersWhenReady(sizeMb, 0)
            }
        } else {
            setHashSize(sizeMb / 2, engine)
        }
    }

    /**
     * 100, 102 and 103 are solid colours; other values below 100 load the drawable named
     * background<k2>, e.g. 2 gives background2. 101 and values above 103 change nothing, yet the
     * value is still recorded.
     */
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


    /**
     * Loads a puzzle position with the flipped orientation, replacing the draw(true) its caller
     * made.
     */
    private fun loadPuzzle(puzzle: PuzzleBean) {

        init(puzzle.fen)

        // init has already reset puzzleMoveCount; puzzle is set after it, so isPuzzle turns true
        // only once the board holds the puzzle.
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

    /**
     * Returns the code of the piece on the origin of mov.
     */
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
        backTo = -1
        val buttonLayout = findViewById<LinearLayout>(R.id.scroll_pgn_buttons)
        currentPgnMove = 0
        for (i in arrayPgnButton) buttonLayout.removeView(i)
        arrayPgnButton.clear()
    }

    /**
     * Drops every move after index backTo. With backTo = 3, moves 0..3 stay and currentPgnMove
     * becomes 4.
     */
    private fun clearStackUp() {
        // -1 means no truncation is pending.
        if (backTo == -1) return
        // When the stack already has exactly backTo entries nothing is cut and backTo stays set.
        if (gameBean.movesStack.size() == backTo) return

        gameBean.movesStack.setSize(backTo + 1)
        currentPgnMove = backTo + 1

        val buttonLayout = findViewById<LinearLayout>(R.id.scroll_pgn_buttons)

        for (i in arrayPgnButton) {
            // Button tags hold the move index as a decimal string.
            if (Integer.parseInt(i.tag.toString()) > backTo) buttonLayout.removeView(i)
        }
        // The list is rebuilt so only buttons for kept entries remain.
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

    /**
     * NORMAL slides a move forward, REVERSE slides it back for undo, NONE jumps without animation.
     */
    enum class AnimationType { NORMAL, REVERSE, NONE }

    /**
     * Adds one PGN button for stack index tag and scrolls the row to it; pushStack and loadPgnGame
     * are its callers.
     */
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
        // The template's layout params replace the wrap-content ones set above.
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

        // A tap jumps straight to that entry without animation.
        btnTag.setOnClickListener { v ->
            val tag = v.tag.toString()
            currentPgnMove = tag.toInt()
            clickPgnButton(tag.toInt(), AnimationType.NONE)
        }
        // The newest button becomes the highlighted one.
        colorPgnButton(btnTag.tag.toString().toInt())
        buttonLayout.addView(btnTag)
        val scr = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        // Posted so the scroll runs after the new button has been laid out.
        scr.post { scr.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
    }

    /**
     * Shows stack entry tag; ClickPgnButtonOnEnd makes the board update, either at once or after
     * the slide.
     */
    private fun clickPgnButton(tag: Int, anim: AnimationType) {
        // Viewing any entry except the last sets the result back to "*", so taps work again from
        // that point.
        if (gameBean.movesStack.size() - 1 != tag) gameBean.result = "*"

        val mE = gameBean.movesStack.getAt(tag)

        // in human vs human games the board is turned toward the side to move
        if (gameBean.humanVShuman) {
            // Branches are tried in order, so the tag checks below only apply to jumps without
            // animation.
            when {
                anim !== AnimationType.NONE -> if (!isRotate() && sideToMove() == 'w') tryRotatePieces() else if (isRotate() && sideToMove() == 'b') tryRotatePieces()
                tag == 0 -> if (isRotate()) tryRotatePieces()
                // The side field of a FEN is surrounded by spaces, so " b " means black to move.
                tag == gameBean.movesStack.size() - 1 -> if (mE.fen.contains(" b ") && !isRotate()) tryRotatePieces()
                anim === AnimationType.NONE -> if (mE.fen.contains(" b ") && !isRotate()) tryRotatePieces() else if (mE.fen.contains(" w ") && isRotate()) tryRotatePieces()
            }
        }
        val move = mE.move
        // Set before the callback runs; the next move played from here drops the later moves.
        backTo = tag
        if (tag == 0 && anim === AnimationType.NONE) {
            ClickPgnButtonOnEnd(anim, "", this, "", tag)()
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
                    ClickPgnButtonOnEnd(anim, cellPieceFrom, this, cellPieceTo, tag)()
                } else {
                    doAnim(cellPieceFrom, cellPieceTo, ClickPgnButtonOnEnd(anim, cellPieceFrom, this, cellPieceTo, tag))
                }
            } else {
                ClickPgnButtonOnEnd(anim, "", this, "", tag)()
            }
        }
    }

    /**
     * Only exactly 180 counts as rotated; the upright value -0.001f does not.
     */
    private fun isRotate() = gameBean.rotate == 180f

    /**
     * Request code 0; the settings branch is chosen by the result code.
     */
    private fun goSettings() = startActivityForResult(Intent(this, Settings::class.java), 0);

    fun loadPgnGame(pgnBean: GameBean) {
        // The passed bean becomes the live game itself, not a copy.
        gameBean = pgnBean

        draw(!pgnBean.humanBlack)

        currentPgnMove = 0
        // Buttons get tags 0..size-1 and currentPgnMove ends at size; e.g. 5 entries give tags
        // 0..4.
        for (i in 0 until pgnBean.movesStack.size()) {
            addPgnButton(pgnBean.movesStack.getAt(i).movePgn, currentPgnMove++)
        }
        // Requires a non-empty movesStack; the last entry's FEN becomes the board.
        this.gameBean.fen = pgnBean.movesStack.getAt(pgnBean.movesStack.size() - 1).fen
        fenToBoard()
        setAllPieces()
        writeSideToMove()
        // Moves currentPgnMove back onto the last button's tag, e.g. 5 to 4.
        currentPgnMove -= 1
    }

    fun saveGame() {
        if (isPuzzle()) return
        // Puzzles are never saved, and neither are games of three stack entries or fewer.
        if (gameBean.movesStack.size() > 3) db.save(gameBean)
    }

    /**
     * Sets or clears the window flag that keeps the screen on while this activity is visible.
     */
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

    /**
     * Square views get both touch handling and drop handling.
     */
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

        val puzzle = PuzzleActivity.listPuzzle[currentPuzzle]

        val contains = solvedPuzzleList.contains(puzzle.id)
        // Puzzles with id up to 2 and already solved ones always load; others load only if the
        // full screen ad is shown.
        if (puzzle.id > 2 && !contains && !ADmob.showADbannerFullScreen()) {
            showNoConnection()
        } else loadPuzzle(puzzle)
    }

    /**
     * Shown whenever a required ad could not be shown; its OK does nothing else.
     */
    private fun showNoConnection() {
        showAlert(getString(R.string.connection_error), getString(R.string.free_app_ad), false, {
        })
    }

    private fun openPgn() = startActivityForResult(Intent(this, PgnActivity::class.java), 1);

    /**
     * Opens the system chooser with s as plain text; used for FEN and PGN export.
     */
    fun share(s: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, s)
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Janggi master")
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * The engine label follows the current engine setting, not the engine that played the stored
     * game.
     */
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

        // Tags in order Event, Site, Date, FEN, White, Black, Result and Variant, then a blank
        // line, the move text and another blank line.
        return ("[Event \"".plus(pgnBean.name).plus("\"]\n") +
                "[Site \"" + getString(R.string.app_name) + " v.1.105\"]\n"
                + "[Date \"".plus(Utility.formatDateTime(Date(pgnBean.date))).plus("\"]\n") +
                "[FEN \"" + pgnBean.startFen + "\"]\n" +
                "[White \"" + playerWhite + "\"]\n" +
                "[Black \"" + playerBlack + "\"]\n" +
                "[Result \"" + pgnBean.result + "\"]\n" +
                "[Variant \"janggicasual\"]\n\n"
                ) +
                pgnBean.pgn + "\n\n"
    }


    /**
     * The two setup checkboxes exclude each other: ticking one unticks the other.
     */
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
        // The next move or pass cuts the stack after the entry now shown.
        backTo = currentPgnMove
    }

    /**
     * The range is inclusive, so this is true one time in three.
     */
    fun isRandomAD() = (0..2).random() == 0

    /**
     * Implemented in the native library loaded by the companion init block.
     */
    external fun stockfishInit()
    external fun stockfishSetParameters(hash: Int, cpu: Int)
    external fun stockfishGo(fen: String, time: Int): String

    fun clickRight(view: View) {
        // Stops at the last index. With 5 stacked entries the indices are 0..4, and at 4 the test
        // 4 > 3 plays the error sound instead of moving.
        if (currentPgnMove > gameBean.movesStack.size() - 2) {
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
            // Each puzzle hint costs a video ad; without one, no hint is shown.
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
            if (gameBean.movesStack.size() > 1 && !ADmob.showADvideo()) {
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


                // Hints always search with time 500 rather than level_time, on the main thread.
                var bestMove = engine_go(500, gameBean.fen, cpu)

                // "@" in the engine answer means the side to move has to pass
                if (bestMove.contains("@")) {
                    doToast(getString(R.string.pass))
                    doHint = false
                    return
                }
                // Keeps only the text after the "bestmove" token, so the answer must contain that
                // token.
                bestMove = bestMove.split("bestmove")[1].trim()

                val coordStart = bestMove.substring(0, 2)
                val coordEnd = bestMove.substring(2, 4)
                setColor(coordStart, Color1.PINK)
                setColor(coordEnd, Color1.PINK)

                doHint = false
            }
        }
    }




    /**
     * Builds the menu once; onPrepareOptionsMenu adjusts visibility each time it opens.
     */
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
            f(input.text.toString().trim())
        }
        alert.setNegativeButton(getString(R.string.cancel)) { di, _ ->
            di.cancel()
        }
        alert.show()

    }



    /**
     * Each handled item returns true; any other goes to the superclass.
     */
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
                            // The FEN is applied directly without touching the stack; do_ok later
                            // starts the stack from it.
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
                // Lists both engine labels for the info dialog.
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
                            puzzle = null; isOpening = false; doPerft()
                            // The same engine-to-move check as after loading a stored game.
                            if (!gameBean.humanVShuman && gameBean.result == "*" && sideToMove() != (if (gameBean.humanBlack) 'b' else 'w')) {
                                writeThinking(); Handler(Looper.getMainLooper()).post { doGoEngine() }
                            }
                        } else doToast(r.first)
                    }
                }



                true
            }
            R.id.action_rename_game -> {
                // The current name, when there is one, is offered as the hint.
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

    /**
     * Consumes the up action without navigating.
     */
    override fun onSupportNavigateUp(): Boolean = true


    /**
     * Jumps to the newest entry without animation and scrolls the move list to its end.
     */
    fun clickLast(view: View) {
        currentPgnMove = gameBean.movesStack.size() - 1
        clickPgnButton(currentPgnMove, AnimationType.NONE)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        // Posting defers the scroll until queued layout work has run, so the full width of the
        // move list is known.
        scrollView.post {
            run { scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT) }
        }
    }

    /**
     * Jumps to entry 0, the starting position, and scrolls the list to its start.
     */
    fun clickFirst(view: View) {
        currentPgnMove = 0
        clickPgnButton(0, AnimationType.NONE)
        val scrollView = findViewById<HorizontalScrollView>(R.id.scroll_pgn)
        scrollView.post {
            run { scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT) }
        }
    }

    /**
     * A retry restarts the opening from its first position.
     */
    fun clickRetry(view: View) {
        findViewById<View>(R.id.button_retry).visibility = View.GONE
        // Reloads the same opening by its stored number after hiding the retry button.
        openOpening(openingN)
    }

}
