package com.github.torrozo.rangyapp

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheStartPositionWithHolesAndSideToMove() {
        val a = Screen.launch().get()
        assertEquals(MainActivity.START_POS.substringBefore(' '), Screen.boardFen(a))
        val hole = a.findViewById<View>(R.id.ahole).background.constantState
        assertTrue(Screen.cell(a, "e4").background.constantState === hole)
        val title = (a as AppCompatActivity).supportActionBar!!.title.toString()
        assertTrue(title, title.contains(a.getString(R.string.side_to_move)))
    }
}
