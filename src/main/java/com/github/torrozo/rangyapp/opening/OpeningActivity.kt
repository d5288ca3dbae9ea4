/*
 * Shows the opening choices in a panel nine board cells wide and returns the one picked to the
 * caller. A click handler reads the tapped view's tag as an integer, and openOpening sets it as
 * the "open_opening" extra with result code 3 before leaving. close leaves without setting a
 * result. The companion holds sixteen start-position strings.
 */
package com.github.torrozo.rangyapp.opening

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.torrozo.rangyapp.MainActivity
import com.github.torrozo.rangyapp.R
import com.github.torrozo.rangyapp.utility.Utility
import java.util.Locale

class OpeningActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opening_activity)
        val t = findViewById<LinearLayout>(R.id.opening_layout)!!
        val p = t.layoutParams
        // The Korean locale gets 20f text in op1 and op2; other locales keep the layout's size.
        if (Utility.getLocale(this) == Locale.KOREAN) {
            findViewById<TextView>(R.id.op1).setTextSize(20f)
            findViewById<TextView>(R.id.op2).setTextSize(20f)
        }

        // SIZE_CELL is truncated before multiplying, so 80.7 gives 80 * 9 = 720 px.
        p.width = MainActivity.SIZE_CELL.toInt() * 9
        // Assigning layoutParams back makes the view lay out again; editing p alone would not.
        t.layoutParams = p
    }

    private fun openOpening(p: Int) {
        val intent = Intent()
        intent.putExtra("open_opening", p)

        setResult(3, intent)
        super.onBackPressed()
        finish()
    }

    fun openOpeningClick(view: View) {
        // Throws if the view has no tag or if its tag is not a decimal integer.
        openOpening(view.tag!!.toString().toInt())
    }

    fun close(view: View) {
        finish()
    }

    companion object {
        /**
         * The sixteen strings differ only in the order of h and e on each back rank: there are
         * four arrangements per side, and each pairing is used once.
         */
        val startPos = listOf(
            "rhea1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AEHR w 0 1",
            "reha1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AHER w 0 1",
            "reha1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AEHR w 0 1",
            "rhea1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AHER w 0 1",
            "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AEHR w 0 1",
            "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AHER w 0 1",
            "reha1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AEHR w 0 1",
            "reha1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AHER w 0 1",
            "rhea1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1",
            "reha1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1",
            "reha1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1",
            "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/RHEA1AEHR w 0 1",
            "rhea1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AHER w 0 1",
            "reha1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AHER w 0 1",
            "reha1aher/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AHER w 0 1",
            "rhea1aehr/4k4/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/4K4/REHA1AHER w 0 1"
        )
    }
}
