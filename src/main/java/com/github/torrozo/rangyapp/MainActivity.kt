package com.github.torrozo.rangyapp

import android.graphics.Point
import android.graphics.drawable.Drawable
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
import com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.sql.DbManager
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import com.google.android.gms.ads.AdView
import java.util.Locale
import java.util.UUID
import java.util.Vector
import kotlin.math.min

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    private var puzzle: PuzzleBean? = null

    private var billingClient: BillingClient? = null
    private var doHint = false
    private var doubleBackToExitPressedOnce = false
    private var dropped = false
    private var memAvailable = 0L
    private var openingN = 0
    private var soundPool: SoundPool? = null
    private var use_score_system = false
    private var score_system_key = 100
    private var three_move_repetition = true
    private var draw_on_repetition = true
    private var rotate_pieces_on_2_player = true

    var gameBean: GameBean = GameBean(
        START_POS, UUID.randomUUID(),
        Utility.currentDateTime, System.currentTimeMillis(), false, false,
        true, true,
        "*", 0.0f, START_POS, "", StackMoves()
    )

    private var backTo = -1
    private var toYellow = ""
    private var arrayPgnButton = ArrayList<Button>()
    private var forbidden3repetitions = arrayOf("", "")
    private var countNplayed = 1L
    private var currentPuzzle = 1
    internal var perftMoves = Vector<String>()
    private val sounds = IntArray(20)
    private var currenPiecestLayout = 1
    private var currentBackgroundLayout = 2
    private var sound = true
    private var size = Point()

    private var YY = 0
    private var in_edit = false
    private var hashTableSize = 16
    internal var show_move = true
    private var cpu = 1
    private var level_time = 500
    private var engine = rangy_engine
    private var doubleBackToExitAlert = true

    @Volatile
    private var boardCleared = true
    var stockfishInitialized = false
    private var oldBoard = ""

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

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        installSplashScreen()
        setContentView(R.layout.content_main)
        val myToolbar: Toolbar = findViewById(R.id.toolbar_menu)
        setSupportActionBar(myToolbar)
        db = DbManager(this)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val nullPieces = Utility.get_int(preferences, "pieces_layout", 999) == 999
        if (nullPieces) pieces_layout_default = if (listOf(
                java.util.Locale.JAPAN,
                java.util.Locale.JAPANESE,
                java.util.Locale.KOREAN,
                java.util.Locale.KOREA,
                java.util.Locale.CHINA,
                java.util.Locale.CHINESE,
                java.util.Locale.PRC,
                java.util.Locale.SIMPLIFIED_CHINESE,
                java.util.Locale.TRADITIONAL_CHINESE
            ).contains(Utility.getLocale(this))
        ) 4 else 16

        map()

        fetchSettings()

        // initialize the native engine in the background
        Thread {
            stockfishInit()
            if (cpu != 1) stockfishSetParameters(0, min(cpu, TOT_CPU))
            if (hashTableSize != 16) stockfishSetParameters(hashTableSize, 0)
            stockfishInitialized = true
        }.start()

        if (ADmob.adMobEnable)
            billingClient =
                BillingClient.newBuilder(applicationContext)
                    .setListener { billingResult, list ->

                        if (billingResult.responseCode == ITEM_ALREADY_OWNED) {
                            isDonated = true
                            db.addPremium(true)
                            premiumContainer.visibility = GONE
                            adView.visibility = GONE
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
                            if (list == null) {
                                return@setListener
                            }
                            val sku = "premium"
                            if (list[0].products.toString() == "[$sku]") {
                                if (list[0].purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    db.addPremium(true)
                                    premiumContainer.visibility = GONE
                                    adView.visibility = GONE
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

        findViewById<LinearLayout>(R.id.bottom_bar2).layoutParams.width = size.x
        SIZE_CELL = min(size.y, size.x) / 9f

        KY = SIZE_CELL.toInt()
        YY = size.y
        KX = 0

        val myLast = db.readLast()
        if (myLast == null) {
            val firstMove = MoveStack(gameBean.fen, "", "")
            pushStack(firstMove)
        } else {
            loadPgnGame(myLast)
        }

        draw(!gameBean.humanBlack)

        soundPool = SoundPool.Builder().setMaxStreams(5).build()
        soundPool!!.let {
            sounds[0] = it.load(this, R.raw.woodthunk, 1)
            sounds[1] = it.load(this, R.raw.capture, 1)
            sounds[2] = it.load(this, R.raw.gong, 1)
            sounds[3] = it.load(this, R.raw.error, 1)
            sounds[4] = it.load(this, R.raw.check_voice, 1)
            sounds[5] = it.load(this, R.raw.checkmate_voice, 1)
            sounds[6] = it.load(this, R.raw.pass_voice, 1)
            sounds[7] = it.load(this, R.raw.solved, 1)
            sounds[8] = it.load(this, R.raw.score_win, 1)
            sounds[9] = it.load(this, R.raw.score_loss, 1)
            sounds[10] = it.load(this, R.raw.draw, 1)
        }
        fenToBoard()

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

        holeBackground = findViewById<View>(R.id.ahole).background
        doPerft()

        ADmob.adMobInit(this, findViewById<AdView>(R.id.adBannerView))
    }

    private var puzzleMoveCount = 0

    private fun stockfishSetParameters1(hash: Int, cpu: Int) {
        initStockfish()
        stockfishSetParameters(hash, min(cpu, TOT_CPU))
    }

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

    private fun draw(whiteBottom: Boolean) {
        val C1 = SIZE_CELL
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

    private fun buy(billingFlowParams: BillingFlowParams) {
        billingClient?.launchBillingFlow(this, billingFlowParams)
    }


    private lateinit var firstClicked: View
    private var holeBackground: Drawable? = null

    companion object {

        init {
            System.loadLibrary("fairystockfish")
        }

        private var currentPgnMove = 0
        lateinit var db: DbManager // database manager
        private var isOpening = false
        private var locale: java.util.Locale? = null
        private val viewByIdMap = HashMap<String, View>()
        private val TOT_CPU = Runtime.getRuntime().availableProcessors()
        private val AD_EVERY_CLICK = 14
        private val rangy_engine: String = "rangy"
        private val stockfishName: String = "Fairy-Stockfish NNUE 4d3de2fee245"
        val rangyEngine: RangyEngine = RangyEngine()
        val rangyVersion = rangyEngine.version()

        private val palaceb = listOf(3, 4, 5, 12, 13, 14, 21, 22, 23) // black palace squares
        private val palacew = listOf(66, 67, 68, 75, 76, 77, 84, 85, 86) // white palace squares
        val emptyBoard = "9/4k4/9/9/9/9/9/9/4K4/9 w 0 1"

        val START_POS = "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1"
        private val PASS_STRING = "--"
        private var show_coordinates = true
        private var show_coordinates_korean = true
        var SIZE_CELL = -1.0f

        private var KY = -1
        private var KX = -1

        private var solvedPuzzleList = mutableSetOf<Int>()

        private var solvedOpeningList = mutableSetOf<Int>()

        var pieces_layout_default = 2
    }
}
