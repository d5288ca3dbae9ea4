/*
 * GameBean holds one saved game's settings and move stack, and converts it to and from two text
 * forms. toBlob writes each field as a "key=value" line, then the whole stack as
 * "fen,movePgn,move;" entries. blob2PgnBean reads each field back by splitting on its key and
 * taking the text up to the next newline. pgntext2PgnBean takes the FEN, Result and Event tags
 * from PGN text and has the engine parse the moves. It then builds a new bean with a random id and
 * a stack that starts with the start position.
 */
package com.github.torrozo.rangyapp.sql

import com.github.torrozo.rangyapp.MainActivity
import com.github.torrozo.rangyapp.MoveStack
import com.github.torrozo.rangyapp.StackMoves
import java.io.Serializable
import java.util.UUID

data class GameBean(
    val startFen: String,
    var id: UUID,
    var name: String,
    val date: Long,
    var humanVShuman: Boolean,
    var humanBlack: Boolean,
    var use_openbook: Boolean,
    var null_move: Boolean,
    var result: String = "*",
    var rotate: Float = 0f,
    var fen: String = MainActivity.START_POS,
    val pgn: String,
    var movesStack: StackMoves
) : Serializable {

    // Move list as numbered PGN text built from the stack
    private val movesText: StringBuffer
        get() {
            val s = StringBuffer()
            // An empty stack gives size -1 here, so the text stays empty.
            if (movesStack.size() - 1 >= 0) {
                // Entry 0 is the start position, with no move.
                for (i in 1..movesStack.size() - 1) {
                    val e = movesStack.getAt(i)
                    // Odd indices open a move number: i=1 gives "1. ", i=3 gives "2. ".
                    if (i % 2 == 1) {
                        s.append((i + 1) / 2)
                        s.append(". ")
                    }
                    s.append(e.movePgn + " ")
                }
            }
            return s
        }

    fun toBlob(): String {
        val ris = StringBuffer()

        ris.append("id=$id" + "\n")
        ris.append("name=$name" + "\n")
        ris.append("date=$date" + "\n")
        ris.append("humanVShuman=$humanVShuman" + "\n")
        ris.append("humanBlack=$humanBlack" + "\n")
        ris.append("use_openbook=$use_openbook" + "\n")
        ris.append("null_move=$null_move" + "\n")
        ris.append("result=$result" + "\n")
        ris.append("rotate=$rotate" + "\n")
        ris.append("fen=$fen" + "\n")
        ris.append("startFen=$startFen" + "\n")
        ris.append("pgn=${movesText}" + "\n")

        ris.append("stack=")

        // This is the last index, or -1 for an empty stack, which writes "stack=" with nothing
        // after it.
        val i = movesStack.size() - 1

        if (i >= 0) {
            for (k in 0..i) {
                val e = movesStack.getAt(k)
                // A fen or move containing ',' or ';' would break the split that blob2PgnBean uses
                // to read entries back.
                ris.append("${e.fen},${e.movePgn},${e.move};")
            }
        }
        ris.append("\n")
        return ris.toString()
    }

    companion object {

        fun pgntext2PgnBean(pgnText: String): Pair<String/*msg*/, GameBean?> {
            val startFen: String =
                try {
                    // If the tag is missing, index 1 throws and START_POS is used instead.
                    pgnText.split("[FEN \"")[1].split("\"")[0]
                } catch (e: Exception) {
                    MainActivity.START_POS
                }

            // Result keeps "*" and name keeps "no_name" when their tags are absent.
            var result = "*"
            try {
                result = pgnText.split("[Result \"")[1].split("\"")[0]
            } catch (e: Exception) {
            }
            var name = "no_name"
            try {
                name = pgnText.split("[Event \"")[1].split("\"")[0]
            } catch (e: Exception) {
            }

            // The engine returns comma-separated moves of three dash-separated parts, or an empty
            // or "error..." string.
            val moves: String = MainActivity.rangyEngine.parse_pgn(pgnText)
            if (moves.isEmpty()) return Pair("error ", null)
            if (moves.startsWith("error")) return Pair(moves, null)

            // Date is 0 and the game is against the engine. Black is human when the start FEN has
            // " b " as the side to move. The opening book is off, null move is on, and the current
            // fen starts at startFen.
            return Pair(
                "", GameBean(
                    startFen, UUID.randomUUID(), name, 0, false,
                    startFen.contains(" b "), false, true, result, 0f, startFen, pgnText,
                    StackMoves().also {
                        // Entry 0 has no move, which matches movesText skipping index 0.
                        it.push(MoveStack(startFen, "", ""))

                        moves.split(",").forEach { move ->
                            val sm = move.split("-")
                            // Parts with a count other than three are dropped silently.
                            if (sm.size == 3) {
                                // Parts 1 and 2 go into the constructor in swapped order.
                                val m = MoveStack(sm[0], sm[2], sm[1])
                                it.push(m)
                            }
                        }
                    }
                )
            )
        }

        fun blob2PgnBean(blob: String): GameBean {

            // Each required key throws if it is absent, and UUID, toLong and toFloat throw on
            // malformed text.
            val id = UUID.fromString(blob.split("id=")[1].split("\n")[0])
            val name = blob.split("name=")[1].split("\n")[0]
            val date = blob.split("date=")[1].split("\n")[0].toLong()
            val humanVShuman =
                (blob.split("humanVShuman=")[1].split("\n")[0] == "true")
            val humanBlack =
                (blob.split("humanBlack=")[1].split("\n")[0] == "true")
            val use_openbook =
                (blob.split("use_openbook=")[1].split("\n")[0] == "true")
            // Only null_move and startFen tolerate a missing key, defaulting to true and
            // START_POS.
            val null_move = try {
                (blob.split("null_move=")[1].split("\n")[0] == "true")
            } catch (e: Exception) {
                true
            }

            val result =
                (blob.split("result=")[1].split("\n")[0])
            val rotate = (blob.split("rotate=")[1].split("\n")[0]).toFloat()
            val fen = (blob.split("fen=")[1].split("\n")[0])
            val startFen = try {
                (blob.split("startFen=")[1].split("\n")[0])
            } catch (e: Exception) {
                MainActivity.START_POS
            }
            // This reads back the numbered move text from movesText, not the PGN originally
            // imported.
            val pgn = blob.split("pgn=")[1].split("\n")[0]

            // The remainder keeps its trailing newline. After the last ';' that gives "\n", which
            // splits into one part and is skipped by the size check.
            val stack = blob.split("stack=")[1]


            val stackMoves = StackMoves().also {
                if (stack.contains(";")) {
                    stack.split(";").forEach { a ->
                        if (a.isNotEmpty()) {
                            val moves = a.split(",")
                            if (moves.size == 3) {
                                // This positional order must match the fen, movePgn, move order
                                // written by toBlob.
                                val m = MoveStack(moves[0], moves[1], moves[2])
                                it.push(m)
                            }
                        }
                    }
                }
            }
            return GameBean(
                startFen,
                id,
                name,
                date,
                humanVShuman,
                humanBlack,
                use_openbook,
                null_move,
                result,
                rotate,
                fen,
                pgn,
                stackMoves
            )
        }
    }
}
