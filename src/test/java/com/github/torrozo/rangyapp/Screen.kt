/*
 * Helpers that every test uses to drive MainActivity. launch() starts it from the package's
 * launcher intent and lets it settle. tap() and move() send touches to cell views found by their
 * resource names. pieceOn() and boardFen() read the board back from the resource names of the
 * cells' background drawables. Every step lets the main looper run through idle(), which moves the
 * paused clock on in 100 ms slices.
 */
package com.github.torrozo.rangyapp

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.ref.WeakReference
import java.time.Duration

/** Drives MainActivity as a user does: started from the launcher intent, cells tapped, time let run. */
object Screen {
    /**
     * The piece letters a drawable name may start with; pieceOn puts them into a regex character
     * class.
     */
    private val kinds = "rheakcp"

    fun launch(): ActivityController<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The !! fails the test at once if the package declares no launcher activity.
        val intent: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return controller
    }

    /** Lets the main looper run for the given time, drawing the window so that view animations end. */
    fun idle(ms: Long = 1500) {
        // The clock moves in 100 ms slices, so posted work and animations run at each step. A time
        // that is not a multiple of 100 rounds up: 150 gives two slices, 200 ms.
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            left -= 100
        }
        // This final idle() runs whatever is due at the reached time without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Cells are named by file letter and rank, from "a0" to "i9", and looked up by that id name.
     */
    fun cell(a: MainActivity, name: String): View = a.findViewById<View>(a.resources.getIdentifier(name, "id", a.packageName))

    fun tap(a: MainActivity, name: String) {
        val v = cell(a, name)
        val now = SystemClock.uptimeMillis()
        // Only ACTION_DOWN is sent, at (1, 1) inside the view; no UP follows.
        val e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
        v.dispatchTouchEvent(e)
        e.recycle()
    }

    /** Plays a move by tapping its two cells, e.g. "e3e4", then lets the animations and replies run. */
    fun move(a: MainActivity, move: String, ms: Long = 3000) {
        // Only four-character moves work: "e3e4" taps "e3" and then "e4".
        tap(a, move.substring(0, 2))
        tap(a, move.substring(2, 4))
        idle(ms)
    }

    /**
     * The piece a cell view shows ("R", "h", ...), or '-' for none, read from the drawable resource
     * its background was loaded from (the app keeps the piece views of the first activity in a static
     * map, so the drawables may come from an earlier test's activity).
     */
    fun pieceOn(a: MainActivity, name: String): Char {
        val bg = cell(a, name).background ?: return '-'
        // The engine's last target shows its piece under a yellow layer.
        val id = shadowOf(if (bg is LayerDrawable) bg.getDrawable(0) else bg).createdFromResId
        // createdFromResId is 0 for a drawable that was not loaded from a resource.
        if (id == 0) return '-'
        // The entry name must match whole: kind letter, w or b, digits. "rw5" gives 'R' and "kb9"
        // gives 'k'; any other name, such as a highlight, reads as empty.
        val m = Regex("([$kinds])([wb])\\d+").matchEntire(a.resources.getResourceEntryName(id)) ?: return '-'
        val k = m.groupValues[1][0]
        return if (m.groupValues[2] == "w") k.uppercaseChar() else k
    }

    /** The board as the cell views show it, as the placement field of a FEN. */
    fun boardFen(a: MainActivity): String = (9 downTo 0).joinToString("/") { rank ->
        val row = StringBuilder()
        var empty = 0
        for (file in 'a'..'i') {
            val p = pieceOn(a, "$file$rank")
            if (p == '-') empty++ else {
                if (empty > 0) row.append(empty)
                empty = 0
                row.append(p)
            }
        }
        // This flushes a trailing run, so an empty row becomes "9".
        if (empty > 0) row.append(empty)
        row.toString()
    }

    /** Picks an item of the main screen's menu. */
    fun menu(a: MainActivity, id: Int) {
        a.onOptionsItemSelected(RoboMenuItem(id))
        idle(200)
    }

    /** Asserts that nothing holds the closed screen: it is gone after a garbage collection. */
    fun assertLetGo(closed: WeakReference<*>) {
        // gc() is only a request, so it is retried up to 20 times, 50 ms apart, before the
        // assertion.
        for (i in 1..20) {
            if (closed.get() == null) break
            System.gc()
            Thread.sleep(50)
        }
        assertNull(closed.get())
    }

    /** Menu "New game" and "Yes": the set-up screen. */
    fun newGame(a: MainActivity) {
        menu(a, R.id.action_new_game)
        // The latest alert dialog is the New game confirmation; its positive button is "Yes".
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle(500)
    }

    fun title(a: MainActivity) = a.supportActionBar!!.title.toString()

    fun dialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /** Types text into the latest dialog's edit box and presses its positive button. */
    fun enter(text: String) {
        val d = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(d).view as EditText).setText(text)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** True when the cell shows the hint's pink on top. */
    fun pink(a: MainActivity, cell: String): Boolean {
        val bg = cell(a, cell).background as? LayerDrawable ?: return false
        // Drawables loaded from one resource share a constantState, so identity shows that the top
        // (last) layer came from R.drawable.pink.
        return bg.getDrawable(bg.numberOfLayers - 1).constantState === a.getDrawable(R.drawable.pink)!!.constantState
    }

    /** The texts the board's coordinate view draws. */
    fun coordinates(a: MainActivity): List<String> {
        val texts = mutableListOf<String>()
        // The coordinate view is taken as the first child of the board layout that holds the
        // cells.
        val coord = (cell(a, "a0").parent as ViewGroup).getChildAt(0) as DrawCoord
        // The bitmap only backs the canvas. The overridden drawText records each string instead of
        // painting it.
        coord.draw(object : Canvas(Bitmap.createBitmap(1200, 1500, Bitmap.Config.ARGB_8888)) {
            override fun drawText(t: String, x: Float, y: Float, p: Paint) { texts += t }
        })
        return texts
    }
}
