/*
 * Shows the app's preference screen and, when the user leaves it, hands the stored settings back
 * to the calling activity. onCreate puts a SettingsFragment into R.id.settings, and that fragment
 * inflates R.xml.root_preferences; the preference library writes edits to the default
 * SharedPreferences. On Back, or on Up, which is routed to Back, save reads each key from those
 * preferences with a fallback default and copies it into a result Intent. save has to run before
 * super.onBackPressed, since a result is only delivered if it is set before the activity finishes.
 */
package com.github.torrozo.rangyapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.github.torrozo.rangyapp.MainActivity.Companion.START_POS
import com.github.torrozo.rangyapp.MainActivity.Companion.pieces_layout_default
import com.github.torrozo.rangyapp.MainActivity.Companion.rangy_engine
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_boolean
import com.github.torrozo.rangyapp.utility.Utility.Companion.get_int

class Settings : AppCompatActivity() {

    /**
     * Inflates the preference tree from XML; a non-null rootKey makes the matching sub-screen the
     * root.
     */
    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }
    }

    /**
     * The defaults passed to get_int, get_boolean and getString apply only when a key has never
     * been stored, so a fresh install returns hash_table_size 16 and level 500.
     */
    private fun save() {
        val intent = Intent()
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        val countNPlayed = get_int(sharedPref, "count_n_played", 1)
        val lastFen = sharedPref.getString("last_fen", START_POS)

        val hashTableSize = get_int(sharedPref, "hash_table_size", 16)
        val piecesLayout = get_int(sharedPref, "pieces_layout", pieces_layout_default)
        val backgroundLayout = get_int(sharedPref, "background_layout", 2)
        val showMove = get_boolean(sharedPref, "show_move", true)
        val showCoordinates = get_boolean(sharedPref, "show_coordinates", false)
        val useScoreSystem = get_boolean(sharedPref, "use_score_system", false)
        val scoreSystemKey = get_int(sharedPref, "score_system_key", 200)
        val showCoordinatesKorean = get_boolean(sharedPref, "show_coordinates_korean", false)
        // Read from the "level" key but sent as the "level_time" extra below, so the receiver has
        // to use the latter name.
        val level = get_int(sharedPref, "level", 500)
        val cpu = get_int(sharedPref, "cpu", 1)
        val engine = sharedPref.getString("engine", rangy_engine)
        val theSound = get_boolean(sharedPref, "the_sound", true)
        val threeMoveRepetition = get_boolean(sharedPref, "three_move_repetition", true)
        val drawOnRepetition = get_boolean(sharedPref, "draw_on_repetition", true)
        val rotatePieces = get_boolean(sharedPref, "rotate_pieces_on_2_player", true)
        val useOpenbook = get_boolean(sharedPref, "use_openbook", true)
        val nullMove = get_boolean(sharedPref, "null_move", true)
        val keepScreenOn = get_boolean(sharedPref, "keep_screen_on", false)
        intent.putExtra("count_n_played", countNPlayed)
        intent.putExtra("last_fen", lastFen)
        intent.putExtra("hash_table_size", hashTableSize)
        intent.putExtra("pieces_layout", piecesLayout)
        intent.putExtra("background_layout", backgroundLayout)
        intent.putExtra("score_system_key", scoreSystemKey)
        intent.putExtra("show_move", showMove)
        intent.putExtra("the_sound", theSound)
        intent.putExtra("three_move_repetition", threeMoveRepetition)
        intent.putExtra("draw_on_repetition", drawOnRepetition)
        intent.putExtra("rotate_pieces_on_2_player", rotatePieces)
        intent.putExtra("cpu", cpu)
        intent.putExtra("use_openbook", useOpenbook)
        intent.putExtra("null_move", nullMove)
        intent.putExtra("keep_screen_on", keepScreenOn)
        intent.putExtra("show_coordinates", showCoordinates)
        intent.putExtra("use_score_system", useScoreSystem)
        intent.putExtra("show_coordinates_korean", showCoordinatesKorean)
        intent.putExtra("level_time", level)
        intent.putExtra("engine", engine)

        // Code 0 is the value of Activity.RESULT_CANCELED; the extras are attached either way.
        setResult(0, intent)
    }

    override fun onBackPressed() {
        // save comes first because super.onBackPressed finishes the activity, and a result set
        // after that is not delivered.
        save()
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // After a configuration change the fragment manager restores the fragment itself; adding
        // it again would place a second copy over it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // The Up arrow goes back as Back does, so the result is returned.
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }


}
