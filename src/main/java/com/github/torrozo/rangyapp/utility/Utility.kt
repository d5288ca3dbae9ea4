/*
 * Keeps one 90-cell board in boardArray and converts between its indices, cell names, piece codes
 * and FEN letters, so callers can read pieces, count material and check positions. decodePos and
 * idxTOcoord are inverses of each other. getPieceAt and getScore both read boardArray, so they
 * only see what was last written there. The other helpers hold no state: engine ranks 1-10 become
 * the app's 0-9, SharedPreferences values stored either as strings or as numbers are read, and
 * there are locale and date-stamp helpers.
 */
package com.github.torrozo.rangyapp.utility

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.github.torrozo.rangyapp.MainActivity.Companion.PASS_STRING
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Board tables and small helpers shared by the activities. A cell is named by its file (a-i) and
 * rank (0-9); index 0 is a9 (top left, row 0 of the FEN) and index 89 is i0.
 */
class Utility {

    /**
     * Every member lives on the companion, so boardArray is one board shared by all callers in the
     * process, not one per instance.
     */
    companion object {

        /** One entry per cell: "-" when empty, else type letter then side letter ("rw", "kb"). */
        var boardArray: Array<String> = Array(90) { "-" }

        /** Cell name of each board index, filled here because fenToBoard needs it before supply(). */
        val idxTOcoord: Array<String> = Array(90) { "${'a' + it % 9}${9 - it / 9}" }

        /** Screen position of each cell, as set by draw(). */
        val pos2Coord: MutableMap<String, Pair<Float, Float>> = HashMap()

        /** Material values (chariot 13, cannon 7, horse 5, elephant 3, advisor 3, soldier 2): 72 a side. */
        private val pieceValue = mapOf('r' to 13, 'c' to 7, 'h' to 5, 'e' to 3, 'a' to 3, 'p' to 2, 'k' to 0)

        /**
         * Board indices of White's palace, d0-f2: rows 7-9 of columns 3-5; for example 75 = 8*9+3
         * is d1.
         */
        private val palaceW = listOf(66, 67, 68, 75, 76, 77, 84, 85, 86)
        /**
         * Board indices of Black's palace, d7-f9: rows 0-2 of columns 3-5; for example 4 is e9.
         */
        private val palaceB = listOf(3, 4, 5, 12, 13, 14, 21, 22, 23)

        /** Board index of a cell name such as "e4", or -1 when it names no cell. */
        fun decodePos(pos: String): Int {
            // Only one file letter followed by one rank digit gets through, so every other text
            // gives -1 rather than an out-of-range index.
            if (pos.length != 2 || pos[0] !in 'a'..'i' || pos[1] !in '0'..'9') return -1
            // The row is 9 minus the rank and the column is the file: "e4" gives (9-4)*9+4 = 49,
            // and idxTOcoord[49] is "e4" again.
            return (9 - pos[1].digitToInt()) * 9 + (pos[0] - 'a')
        }

        /** FEN letter of a piece code: "rw" -> 'R', "rb" -> 'r'. */
        fun decodePiece(p: String): Char = if (p[1] == 'w') p[0].uppercaseChar() else p[0]

        /** Piece code of a FEN letter: 'R' -> "rw", 'r' -> "rb". */
        fun decodePiece(c: Char): String = if (c.isUpperCase()) "${c.lowercaseChar()}w" else "${c}b"

        /**
         * Lower-case type letter of the piece on [sq] ("r", "h", ...), "-" for an empty cell and ""
         * when [sq] is no cell (e.g. the "@@" of a pass). [move] is the move being looked at; the
         * board alone answers, so it is not read.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getPieceAt(move: String, sq: String): String {
            // An off-board name gives "" and an empty cell gives "-"; neither has length 2, so
            // both are returned unchanged.
            val p = getPieceColorAt(sq)
            return if (p.length == 2) p.substring(0, 1) else p
        }

        /** Full piece code on [sq] ("kw", "pb"), "-" for an empty cell, "" when [sq] is no cell. */
        fun getPieceColorAt(sq: String): String {
            val idx = decodePos(sq)
            // decodePos returns either -1 or an index from 0 to 89, so this check is enough to
            // keep boardArray in range.
            return if (idx < 0) "" else boardArray[idx]
        }

        /** Material of [side] ('w' or 'b') on the board; 72 for a full set. */
        fun getScore(side: Char): Int =
            boardArray.filter { it.length == 2 && it[1] == side }.sumOf { pieceValue[it[0]] ?: 0 }

        /**
         * True for "<10 ranks of 9 cells> <w|b> ..." with the pieces rheakcp, one king a side, each
         * in its palace (White upper case at the bottom).
         */
        fun isValidFen(fen: String): Boolean {
            // A FEN needs at least a board field, a side field and one more field; nothing after
            // the side field is checked.
            val fields = fen.split(' ')
            // && binds tighter than ||, so this rejects too few fields, or a side that is neither
            // w nor b.
            if (fields.size < 3 || fields[1] != "w" && fields[1] != "b") return false
            val rows = fields[0].split('/')
            if (rows.size != 10) return false
            // The map is keyed by the letter itself, so 'K' and 'k' are counted apart and a second
            // king of one side fails the containsKey test.
            val kings = HashMap<Char, Int>()
            for ((r, row) in rows.withIndex()) {
                // n is the column reached so far in this row, so r*9+n is the board index of the
                // piece being read.
                var n = 0
                for (c in row) {
                    when {
                        // A digit skips that many empty cells; '0' falls through to the else
                        // branch and fails.
                        c in '1'..'9' -> n += c.digitToInt()
                        c.lowercaseChar() in pieceValue.keys -> {
                            // A piece read when n is already 9 would stand past the row's last
                            // column.
                            if (n > 8) return false
                            if (c.lowercaseChar() == 'k') {
                                // Only kings are checked against a palace; other pieces may stand
                                // anywhere. Example: "4k4" on row 0 puts k at 0*9+4 = 4, which is
                                // inside palaceB.
                                val palace = if (c == 'K') palaceW else palaceB
                                if (r * 9 + n !in palace || kings.containsKey(c)) return false
                                kings[c] = r * 9 + n
                            }
                            n++
                        }
                        else -> return false
                    }
                }
                // Each row must fill exactly nine columns; digits that overshoot, as in "54", also
                // fail here.
                if (n != 9) return false
            }
            // Both kings must be present; a second king of either side was already refused above.
            return kings.size == 2
        }

        fun countCharInString(c: Char, s: String): Int = s.count { it == c }

        /**
         * A Fairy-Stockfish move (ranks 1-10, e.g. "e10e9") as the app's move (ranks 0-9, "e9e8").
         * Anything else becomes PASS_STRING, which the caller reads as a pass.
         */
        fun coordFrom10to9(move: String): String {
            // find searches anywhere in the text, so a whole engine reply works and its first move
            // is taken. "10" is tried before a single digit, so "e10" reads as rank 10, not as
            // rank 1 followed by a stray 0.
            val m = Regex("([a-i])(10|[1-9])([a-i])(10|[1-9])").find(move) ?: return PASS_STRING
            val (f1, r1, f2, r2) = m.destructured
            // Each rank drops by one: "e10e9" becomes "e9e8" and "a1a2" becomes "a0a1".
            return "$f1${r1.toInt() - 1}$f2${r2.toInt() - 1}"
        }

        /** An int setting: ListPreference values are stored as strings, others as ints. */
        fun get_int(prefs: SharedPreferences, key: String, default: Int): Int {
            // A missing key returns the default before any typed getter is tried.
            if (!prefs.contains(key)) return default
            return try {
                // A string such as " 5 " gives 5; a string that is not a number gives the default.
                prefs.getString(key, null)?.trim()?.toIntOrNull() ?: default
            } catch (e: ClassCastException) {
                // getString throws ClassCastException when the value was stored as an int, so the
                // value is read as an int here.
                prefs.getInt(key, default)
            }
        }

        fun get_boolean(prefs: SharedPreferences, key: String, default: Boolean): Boolean {
            if (!prefs.contains(key)) return default
            return try {
                // The value is tried as a real boolean first; a stored string makes getBoolean
                // throw, and the catch parses it instead.
                prefs.getBoolean(key, default)
            } catch (e: ClassCastException) {
                // toBooleanStrictOrNull accepts only exactly "true" or "false", so "yes" or "1"
                // give the default.
                prefs.getString(key, null)?.trim()?.toBooleanStrictOrNull() ?: default
            }
        }

        fun get_long(prefs: SharedPreferences, key: String, default: Long): Long {
            if (!prefs.contains(key)) return default
            // The raw value comes from prefs.all, so ints, longs and floats all match Number (a
            // float is truncated by toLong), and strings are parsed.
            return when (val v = prefs.all[key]) {
                is Number -> v.toLong()
                is String -> v.trim().toLongOrNull() ?: default
                else -> default
            }
        }

        /**
         * UUID.fromString also accepts some non-canonical texts, so its canonical form is compared
         * with the input. Lower-casing the input lets upper-case UUIDs pass, while shortened forms
         * fail. Null gives false.
         */
        fun isUUID(s: String?): Boolean =
            s != null && try { UUID.fromString(s).toString() == s.lowercase() } catch (e: IllegalArgumentException) { false }

        /** The language of the context's locale, without country: ko_KR gives Locale.KOREAN. */
        @Suppress("DEPRECATION")
        fun getLocale(context: Context): Locale = Locale.forLanguageTag(context.resources.configuration.locale.language)

        /** Switches the context's (and the application's) resources to [locale]. */
        fun setLocale(context: Context, locale: Locale) {
            // The default locale is changed too, so formatting done outside these Resources
            // follows the same language.
            Locale.setDefault(locale)
            // distinct keeps one Resources object from being updated twice when the context is the
            // application context itself.
            listOf(context.resources, context.applicationContext.resources).distinct().forEach { res ->
                val config = Configuration(res.configuration)
                // Only the copy of the live configuration is changed; updateConfiguration then
                // applies that copy.
                config.setLocale(locale)
                @Suppress("DEPRECATION")
                res.updateConfiguration(config, res.displayMetrics)
            }
        }

        /**
         * The value is computed on every read, so each access gives the current minute, not the
         * time the class was loaded.
         */
        val currentDateTime: String
            get() = formatDateTime(Date())

        /**
         * Locale.ROOT keeps digits and separators the same whatever locale setLocale has chosen. A
         * new SimpleDateFormat on each call means no formatter is shared between threads.
         */
        fun formatDateTime(date: Date): String = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.ROOT).format(date)

        /** Called once at start-up; nothing to prepare, since every table above is filled statically. */
        fun supply() {}
    }
}
