package com.github.torrozo.rangyapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The README's start command: launches MainActivity from the launcher intent, prints what the
 * screen shows and writes a picture of the window to target/screen.png (drawn by Robolectric's
 * native graphics, set for all tests in robolectric.properties).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val a = Screen.launch().get()
        val root = a.window.decorView
        println("title:        " + a.supportActionBar!!.title)
        println("board:        " + Screen.boardFen(a))
        for (id in listOf(R.id.scores_bar_white, R.id.scores_bar_black, R.id.score_white_engine))
            println("score button: " + a.findViewById<Button>(id).text)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture:      " + file.absolutePath + " (" + root.width + "x" + root.height + ")")
    }
}
