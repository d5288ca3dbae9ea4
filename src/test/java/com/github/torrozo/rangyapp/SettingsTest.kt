/*
 * Tests of the Settings screen. settings() opens it from the main menu, applies a change block to
 * its PreferenceFragmentCompat, leaves by Back or the Up arrow, and hands the result back to
 * MainActivity by hand. choose() and flip() change preferences the way a user's pick or tap would.
 * MainActivity.rangyEngine is static, so its parameters are reset before and after every test.
 */
package com.github.torrozo.rangyapp

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.os.Looper
import android.view.Window
import android.widget.EditText
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Settings screen opened from the main menu, changed as a user does, and its result applied. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before @After fun engineDefaults() {
        MainActivity.rangyEngine.setParameter("use_openbook", "true")
        MainActivity.rangyEngine.setParameter("null_move", "true")
    }

    /** Menu "Settings", [change] on its preferences, then Back (or the Up arrow); the result goes back to [main]. */
    private fun settings(main: MainActivity, up: Boolean = false, change: PreferenceFragmentCompat.() -> Unit) {
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        val started = shadowOf(main).nextStartedActivity
        val s = Robolectric.buildActivity(Settings::class.java, started).setup().get()
        // The short idle lets the fragment attach before its preferences are looked up.
        Screen.idle(100)
        (s.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat).change()
        // Both ways out must finish the screen with a result, as the next line asserts.
        if (up) s.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(android.R.id.home)) else s.onBackPressed()
        assertTrue(s.isFinishing)
        shadowOf(main).receiveResult(started, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        Screen.idle(100)
    }

    /**
     * The value must be one of the entryValues, so a mistyped value fails the test.
     */
    private fun PreferenceFragmentCompat.choose(key: String, value: String) = findPreference<ListPreference>(key)!!.run {
        assertTrue(key, entryValues.contains(value))
        // callChangeListener runs the preference's listener first, and the value is stored only if
        // the listener accepts it.
        if (callChangeListener(value)) this.value = value
    }

    /**
     * performClick toggles the switch or check box as a tap does and fires its listeners.
     */
    private fun PreferenceFragmentCompat.flip(key: String) = findPreference<TwoStatePreference>(key)!!.performClick()

    /** The cell shows the picture of [piece] (e.g. R.id.rw5: the view and its picture share the name). */
    private fun showsLayout(a: MainActivity, cell: String, piece: Int) = assertEquals(a.resources.getResourceEntryName(piece),
        a.resources.getResourceEntryName(shadowOf(Screen.cell(a, cell).background).createdFromResId))

    @Test
    fun changedSettingsShowOnTheMainScreen() {
        val main = Screen.launch().get()
        // With coordinates off, nothing is drawn.
        assertEquals(listOf<String>(), Screen.coordinates(main))
        settings(main) {
            choose("pieces_layout", "5")
            flip("the_sound")
            flip("show_coordinates")
            flip("null_move")
        }
        showsLayout(main, "a0", R.id.rw5)
        showsLayout(main, "e8", R.id.kb5)
        assertEquals(("ABCDEFGHI".map { "$it" } + (9 downTo 0).map { "$it" }).sorted(), Screen.coordinates(main).sorted())
        assertFalse(main.gameBean.null_move)

        // sound off: a position entered in check tells it with a toast
        Screen.newGame(main)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_enter_fen))
        val enter = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(enter).view as EditText).setText("4k4/9/9/9/3r5/9/9/9/9/3K5 w 0 1")
        enter.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screen.idle(100)
        // OK leaves set-up and starts the entered position.
        main.findViewById<View>(R.id.button_ok).performClick()
        Screen.idle(500)
        // With sound off, the check is told by a toast.
        assertEquals(main.getString(R.string.check), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun secondEngineAnswersAtTheChosenLevel() {
        val main = Screen.launch().get()
        Screen.move(main, "a3a4") // rangy answers b9c7 from its book; the first move also warms up the app
        settings(main) {
            choose("engine", "fairy-stockfish")
            choose("level", "2000")
        }
        Screen.tap(main, "c3")
        Screen.tap(main, "c4")
        // the longest step of the main looper is the engine's reply: the second engine searches
        // for the level's time, where rangy would answer from its book at once
        val longest = (1..40).maxOf {
            val t0 = System.nanoTime()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            (System.nanoTime() - t0) / 1_000_000
        }
        assertTrue("replied after $longest ms", longest >= 1000)
        val board = Screen.boardFen(main)
        // This is the board after b9c7 and c3c4 with no answer. Differing from it shows that Black
        // replied.
        assertNotEquals("r1ea1aehr/4k4/1ch4c1/p1p1p1p1p/9/P1P6/4P1P1P/1C5C1/4K4/RHEA1AEHR", board)
        // White's lower rows must be unchanged, so only Black moved.
        assertTrue(board, board.endsWith("/P1P6/4P1P1P/1C5C1/4K4/RHEA1AEHR"))

        main.onOptionsItemSelected(RoboMenuItem(R.id.action_info))
        // The info dialog names the engine now in use.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.contains("Fairy-Stockfish"))
    }

    @Test
    fun settingsSurviveARestart() {
        val first = Screen.launch()
        // Up arrow here, so the second way out is covered too.
        settings(first.get(), up = true) {
            choose("pieces_layout", "9")
            choose("background_layout", "100")
        }
        showsLayout(first.get(), "a0", R.id.rw9)
        // Full teardown, so the next launch is a new activity that can only read the stored
        // preferences.
        first.pause().stop().destroy()

        val again = Screen.launch().get()
        showsLayout(again, "a0", R.id.rw9)
        showsLayout(again, "e8", R.id.kb9)
        // The background colour is read from the ColorDrawable set on content_main.
        val bg = again.findViewById<View>(R.id.content_main).background as ColorDrawable
        assertEquals(again.getColor(androidx.appcompat.R.color.material_blue_grey_800), bg.color)
    }
}
