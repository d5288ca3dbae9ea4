/*
 * Stores games as one row each, keyed by UUID, with each game serialized to a text blob by
 * GameBean.toBlob and restored by GameBean.blob2PgnBean. Saving stamps the current time into both
 * the game and the date column, and it replaces any row with the same id by deleting that row
 * first. Reads go either through a full-table cursor or through a private helper that returns the
 * first column of the first row, or null when nothing matches. An SQLiteException from save,
 * delete or deleteAll is logged and not rethrown.
 */
package com.github.torrozo.rangyapp.sql

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.util.Log
import com.github.torrozo.rangyapp.sql.DatabaseStrings.BLOB
import com.github.torrozo.rangyapp.sql.DatabaseStrings.DATE
import com.github.torrozo.rangyapp.sql.DatabaseStrings.ID
import com.github.torrozo.rangyapp.sql.DatabaseStrings.TABLE_NAME
import java.util.UUID

class DbManager (ctx: Context) {
    private val dbhelper = DBhelper(ctx)
    fun save(gameBean: GameBean) {
        val db = dbhelper.writableDatabase
        val date = System.currentTimeMillis()
        // An empty name is stored as "no_name". The date is overwritten so that readLast returns
        // the most recent save.
        var x = if (gameBean.name.isEmpty()) gameBean.copy(name = "no_name") else gameBean
        x = x.copy(date = date)
        // Deleting first makes the insert behave as an upsert, because the id is the primary key.
        delete(x.id)
        val values = ContentValues()
        values.put(ID, x.id.toString())
        values.put(BLOB, x.toBlob())
        values.put(DATE, date)
        try {
            db.insert(TABLE_NAME, null, values)
        } catch (e: SQLiteException) {
            Log.e("", "", e)
        }
    }

    fun deleteAll() {
        val db = dbhelper.writableDatabase
        try {
            db.delete(TABLE_NAME, null, null)
        } catch (e: SQLiteException) {
            Log.e("", "", e)
        }
    }

    fun delete(id: UUID) {
        val db = dbhelper.writableDatabase
        try {
            db.delete(TABLE_NAME, "$ID=?", arrayOf(id.toString()))
        } catch (e: SQLiteException) {
            Log.e("", "", e)
        }
    }

    fun readAll(): List<GameBean> {
        val list = ArrayList<GameBean>()
        query()?.use {
            if (it.moveToFirst()) {
                do {
                    // Column 1 is blob, because the query selects all columns in table order: id,
                    // blob, date.
                    val blob = it.getString(1)
                    list.add(GameBean.blob2PgnBean(blob))
                } while (it.moveToNext())
            }
        }
        return list
    }

    private fun query(): Cursor? {
        return try {
            dbhelper.readableDatabase.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
        } catch (e: SQLiteException) {
            Log.e("", "", e)
            null
        }
    }

    fun exist(id: UUID): Boolean {
        // Selecting the constant 1 returns a non-null string whenever a matching row exists.
        return read("SELECT 1 FROM $TABLE_NAME WHERE $ID='$id'") != null
    }

    /**
     * The row must exist: with no match, the !! throws.
     */
    fun read(id: UUID): GameBean =
        read("SELECT $BLOB FROM $TABLE_NAME WHERE $ID='$id'")!!.let { GameBean.blob2PgnBean(it) }


    fun readLast(): GameBean? =
        read("SELECT $BLOB FROM $TABLE_NAME order by $DATE desc limit 1")?.let { GameBean.blob2PgnBean(it) }

    private fun read(query: String): String? {
        val db = dbhelper.readableDatabase
        val cursor = db.rawQuery(query, arrayOf())
        return if (cursor.moveToFirst()) {
            val x = cursor.getString(0)
            cursor.close()
            x
        } else {
            cursor.close()
            null
        }
    }

    fun rename(id: UUID, name: String) {
        try {
            save(read(id).copy(name = name))
        } catch (e: SQLiteException) {
            Log.e("", "", e)
        }
    }
}
