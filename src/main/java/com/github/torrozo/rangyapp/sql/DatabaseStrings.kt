/*
 * Names of the table and its three columns, shared by the helper and manager.
 */
package com.github.torrozo.rangyapp.sql

object DatabaseStrings {
    const val TABLE_NAME = "game_table"
    const val ID = "id"
    const val BLOB = "blob"
    const val DATE = "date"
}
