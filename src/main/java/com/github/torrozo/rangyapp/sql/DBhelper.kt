/*
 * Creates the app's single SQLite table on first open, at schema version 1: a text id as primary
 * key, a non-null text blob and a non-null integer date. onUpgrade does nothing, so the schema
 * stays as onCreate made it.
 */
package com.github.torrozo.rangyapp.sql

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.github.torrozo.rangyapp.sql.DatabaseStrings.BLOB
import com.github.torrozo.rangyapp.sql.DatabaseStrings.DATE
import com.github.torrozo.rangyapp.sql.DatabaseStrings.ID
import com.github.torrozo.rangyapp.sql.DatabaseStrings.TABLE_NAME

class
DBhelper(context: Context) : SQLiteOpenHelper(context, DBNAME, null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE ${TABLE_NAME} (${ID} text PRIMARY KEY, ${BLOB} text not null, ${DATE} INTEGER not null)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    companion object {
        const val DBNAME = "RANGYDB"
    }
}
