package com.github.torrozo.rangyapp

import android.content.ClipData
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.github.torrozo.rangyapp.engines.RangyEngine
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.ADmob
import com.github.torrozo.rangyapp.utility.Utility
import com.google.android.gms.ads.AdView
import java.util.HashMap
import java.util.Locale
import java.util.Vector

class MainActivity : AppCompatActivity(), View.OnTouchListener, View.OnDragListener {

    private var puzzle: PuzzleBean? = null

    /**
     * static values saved for remember status
     */
    companion object {
        /** are we entering Opening ?   */
        var isOpening = false

        /**  Links every cell to its view component for fast access. Example "a1" linked with cell1x1  */
        private val viewByIdMap = HashMap<String, View>()

        /**  show a full-screen ad every AD_EVERY_CLICK board clicks  */
        private val AD_EVERY_CLICK: Int = 4

        private val rangyEngine = RangyEngine()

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
                                    ::onPurchaseAcknowledged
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
         */
        MOVE(0), CAPTURE(1), GONG(2), ERROR(3), ERROR_NO_POPUP(3), CHECK(4), CHECK_MATE(5), PASS(
            6
        ),
        SOLVED(7), SCORE_WIN(8), SCORE_LOSE(9), DRAW(10)

    }

    private var billingClient: BillingClient? = null
    private var dropped = false

    /**  have I clicked the first cell to move a piece?  */
    private var firstClicked: View? = null
    var in_edit = false
    private lateinit var gameBean: GameBean

    /**  count the number of moves for ADMOB  */
    private var countNplayed = 0L

    internal lateinit var perftMoves: Vector<String>

    private var puzzleMoveCount = 0

    private fun disableAdmob() {
        ADmob.Companion.setAdMobEnable(false)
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

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // In edit mode only the FEN entry item is shown, and the early return skips the remove-ads
        // check.
        if (in_edit) {
            showMenu(menu, false)
            menu.findItem(R.id.action_enter_fen).isVisible = true
            return true
        } else {
            showMenu(menu, true)
            menu.findItem(R.id.action_rename_game).isVisible = !isPuzzle() && !isOpening
            menu.findItem(R.id.action_enter_fen).isVisible = false
        }

        if (!ADmob.Companion.getAdMobEnable()) {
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
            val move1 = movePer.replace("-", "").replace("*", "") // strip the separators from the move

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

    private fun moveToPgn(move: String): String {

        if (move.isEmpty()) {
            return move
        } else {
            val sqTo = move.substring(2, 4)
            val sqFrom = move.substring(0, 2)
            val pieceFrom = Utility.getPieceAt(move, sqFrom)

            // Despite its name, this holds the origin file, and only when the move is ambiguous.
            // It is the disambiguation letter in the output.
            val promotedPiece = if (isAmbiguous(move)) sqFrom.substring(0, 1) else ""

            val sqTo2 = move.substring(2, 4)
            val pieceTo = Utility.getPieceAt(
                move, sqTo2
            )
            return if (pieceFrom.isEmpty()) {
                move
            } else {
                // A pawn is written as its target cell, prefixed by the file when ambiguous. A
                // piece moving to an empty cell gives "Ra5", and a capture gives "Rxa5".
                if (pieceFrom == "p") {
                    var tt = promotedPiece
                    tt += move.substring(2, 4)
                    tt
                } else if (pieceTo == "-") {
                    pieceFrom.uppercase(Locale.ROOT) + promotedPiece + move.substring(
                        2,
                        4
                    )
                } else {
                    pieceFrom.uppercase(Locale.ROOT) + promotedPiece + 'x' +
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
            if (i < 90) b.append("/")
        }
        b.append(" $player 0 1")
        gameBean.fen = b.toString()
        if (!Utility.isValidFen(gameBean.fen)) doToast("malformed fen")
    }

    /**
     * writes on board the current FEN
     */
    internal fun fenToBoard() {
        Utility.boardArray = Array(90) { _ -> "-" }
        var idx = 0

        // The index runs on across rows, so '/' needs no handling. Parsing stops at the first
        // space, and a digit skips that many cells (at most 9, one full row).
        for (c in gameBean.fen) {
            if (c.isDigit()) {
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
        val p = if (gameBean.fen.contains(" w ")) 'w' else 'b'
        return p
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
        val p = Utility.pos2Coord
        // Throws for a cell name that is not in the coordinate map.
        val coord1: Pair<Float, Float> = p.get(pos)!!
        return coord1
    }

    /**
     * detect the touch on a cell
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Once the result is no longer "*" the game is over, and touches are consumed without
            // doing anything.
            if (gameBean.result != "*") {
                return true
            }
            val ADevery = if (gameBean.humanVShuman) AD_EVERY_CLICK * 2 else AD_EVERY_CLICK
            // Shown on the first touch too, since the counter starts at 0. Against the engine an
            // ad comes every 4 counted moves, and every 8 in human-versus-human. The counter is
            // bumped here so the next touch does not show it again.
            if (!in_edit && countNplayed % ADevery == 0L) {   // time to show a full-screen ad
                // If the ad cannot be shown, the touch is dropped and the counter is left alone,
                // so the next touch tries again.
                if (!ADmob.Companion.showADbannerFullScreen()) {
                    showNoConnection()
                    return true
                }
                countNplayed++
            }
            setAllPieces()  //restore previuos selected lighted

            if (in_edit) { //edit
                dropped = false
                val shadowBuilder = View.DragShadowBuilder(v)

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
            if (firstClicked == null) {
                cellTo = v.tag.toString()
                // Only a cell that shows a piece image is highlighted as the first pick.
                if (v.background.toString().contains("BitmapDrawable")) {
                    setAllPieces()
                    firstClicked = v
                    doColor(cellTo)
                }
                val piece: String = Utility.boardArray[Utility.decodePos(cellTo)]

                if (piece == "-") {
                    firstClicked = null
                    return true
                }

                // against the engine only the human's own color can be picked (98 = 'b', 119 = 'w')
                val isOk: () -> Boolean = {

                    if(!getGameBean().humanVShuman && !isPuzzle() && !isOpening) {
                        val yourColor = if (getGameBean().humanBlack) 98 else 119
                        if (piece[1].toInt() != yourColor) false else true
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

                val onEnd = {
                    tryMove(v)
                    countNplayed++
                    firstClicked = null
                    writeScores()

                    Unit
                }
                if (isAllow(firstClicked?.tag.toString(), v.tag.toString())) {

                    when {
                        isOpening -> {

                            val moveX = firstClicked?.tag.toString() + v.tag.toString()

                            // Return 1 animates the move, 3 ends the opening as solved, and any
                            // other value is rejected with the error sound.
                            when (rangyEngine.follow_openbook(gameBean.fen, moveX)) {
                                1 -> {
                                    doAnim(
                                        firstClicked?.tag.toString(),
                                        v.tag.toString(),
                                        firstClicked!!
                                    ) {
                                        movePuzzle(v)
                                        firstClicked = null

                                    }
                                }
                                3 -> {
                                    doSolved()
                                    return true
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

                            doAnim(firstClicked?.tag.toString(), v.tag.toString(), firstClicked!!, onEnd)
                        }
                    }
                } else {
                    cellTo = v.tag.toString()
                    val pCellTo: String = Utility.boardArray[Utility.decodePos(cellTo)]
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
                    firstClicked = null
                }
            }
        }
        return true
    }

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

    fun doAnim(cellFrom: String, cellTo: String, onEnd: () -> Unit) {
        doAnim(cellFrom, cellTo, viewByIdMap[cellFrom]!!, onEnd)
    }


    fun doAnim(cellFrom: String, cellTo: String, view: View, onEnd: () -> Unit) {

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


        animate.duration = 400
        animate.interpolator = DecelerateInterpolator()
        animate.setAnimationListener(AnimationEndListener(view, startX, startY, oldZ, onEnd))

        view.startAnimation(animate)
    }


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

}
