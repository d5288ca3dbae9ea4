/*
 * Lists saved games, newest first, and hands the user's choice back to the screen that opened this
 * one. Tapping a row stores its position in click and enables the single-game buttons. Each button
 * handler, after any confirm dialog, calls close with a command, a game id and an optional value.
 */
package com.github.torrozo.rangyapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.app.AppCompatActivity
import com.github.torrozo.rangyapp.sql.GameBean
import com.github.torrozo.rangyapp.utility.Utility
import java.util.Date

class PgnActivity : AppCompatActivity() {
    // The rows tapped on this screen; kept per screen, so a closed screen's views are let go.
    private val tappedRows: MutableSet<View> = mutableSetOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pgn_activity)

        // The games are sorted by date, newest first, and rows are added below in this same order.
        // So row i is all[i], which is what click relies on.
        all = MainActivity.db.readAll().sortedByDescending { it.date }

        val pgnListView = findViewById<ListView>(R.id.pgnListView)

        pgnListView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            findViewById<Button>(R.id.btn_pgn_delete).isEnabled = true
            findViewById<Button>(R.id.rename).isEnabled = true
            findViewById<Button>(R.id.btn_pgn_show).isEnabled = true
            findViewById<Button>(R.id.btn_pgn_export).isEnabled = true
            // Every tapped row is kept in tappedRows, so clearing them all before coloring the new
            // one leaves one highlighted row.
            tappedRows.forEach {
                it.setBackgroundColor(resources.getColor(R.color.colorWhite))
            }
            tappedRows.add(view)
            view.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
            // The position of the tapped row. Show, export, rename and delete use it to pick
            // all[click].
            click = i
        }
        val arrayList = ArrayList<HashMap<String, String>>()
        // Keys line0 to line3 map in order to the four text views of each row.
        val simpleAdapter = SimpleAdapter(this, arrayList, R.layout.pgn_list_item, arrayOf("line0", "line1", "line2", "line3"), intArrayOf(R.id.line_0, R.id.line_a, R.id.line_b, R.id.line_c))
        simpleAdapter.notifyDataSetChanged()

        // These buttons are enabled here when at least one game was loaded.
        if (all.isNotEmpty()) findViewById<Button>(R.id.btn_pgn_export_all).isEnabled = true

        if (all.isNotEmpty()) findViewById<Button>(R.id.delete_all).isEnabled = true

        // Rows are added to the same list the adapter wraps, so setting the adapter afterwards
        // shows them all.
        all.forEach {
            val hashMap = HashMap<String, String>()
            hashMap["line0"] = it.name
            hashMap["line1"] = Utility.formatDateTime(Date(it.date))
            hashMap["line2"] = "Result: ${it.result}"
            hashMap["line3"] = it.fen
            arrayList.add(hashMap)
        }
        pgnListView.adapter = simpleAdapter
    }

    /**
     * The command string is the extra's key and the game id is its value, so the caller tells
     * actions apart by which key is present. Value carries the new name for rename and is null in
     * the other calls. Result code 2 is set before the screen closes, because a result has to be
     * set before finish to reach the caller.
     */
    fun close(command: String, id: String, value: String? = null) {
        val resultIntent = Intent()
        resultIntent.putExtra(command, id)
        resultIntent.putExtra("value", value)
        setResult(2, resultIntent)
        super.onBackPressed()
        finish()
    }

    fun pgnShow(view: View) = close("show", all[click].id.toString())

    fun pgnExport(view: View) = close("export", all[click].id.toString())

    fun pgnRename(view: View) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.rename_game))
        val input = EditText(this)
        input.hint = getString(R.string.enter_name)
        input.inputType = InputType.TYPE_CLASS_TEXT

        builder.setView(input)
        builder.setPositiveButton(R.string.enter_name) { _, _ ->
            val value = input.text.toString().trim()

            // An empty or blank name closes the screen without calling setResult here, so no
            // rename is sent back.
            if (value.isEmpty()) {
                super.onBackPressed()
                finish()
                return@setPositiveButton
            }

            close("rename", all[click].id.toString(), value)
        }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    fun pgnDelete(view: View) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_game))
        builder.setPositiveButton("OK") { _, _ ->
            close("delete", all[click].id.toString())
        }
        builder.setNegativeButton("No") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    fun pgnDeleteAll(view: View) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.delete_all_game))
        // No single game is meant here, so "-1" is sent as the id.
        builder.setPositiveButton("OK") { _, _ ->
            close("delete_all", "-1")
        }
        builder.setNegativeButton("No") { dialog, _ -> dialog.cancel() }
        builder.show()
    }

    /**
     * This also sends "-1", since the command covers every game.
     */
    fun pgnExportAll(view: View) = close("export_all", "-1")

    companion object {
        // Kept in the companion, so shared by all instances; onCreate reloads all but leaves click
        // unchanged.
        var all: List<GameBean> = emptyList()
        var click: Int = -1
    }
}
