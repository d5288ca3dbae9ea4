/*
 * Draws a 9-column by 10-row line grid as an Android custom view. The grid is placed at the KX, KY
 * offsets and scaled by SIZE_CELL from MainActivity's companion. onDraw paints in a fixed order:
 * background bitmap, thick border, grid lines with optional labels, two diagonal crosses, then
 * small X marks on chosen intersections. Each later shape paints over the earlier ones. One shared
 * gridPaint is set up step by step and lent to drawBorder, which restores what it changes. The
 * MainActivity show_coordinates flags are read on each draw, so a change to them shows only after
 * the view redraws.
 */
package com.github.torrozo.rangyapp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import com.github.torrozo.rangyapp.MainActivity.Companion.KX
import com.github.torrozo.rangyapp.MainActivity.Companion.KY
import com.github.torrozo.rangyapp.MainActivity.Companion.SIZE_CELL

/**
 * Every coordinate follows one rule: column c sits at x = KX + c*SIZE_CELL + SIZE_CELL/2, and row
 * r sits at y = KY + r*SIZE_CELL + SIZE_CELL/2, with row 0 at the top.
 */
class DrawCoord(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val backgroundPaint = Paint()
    /**
     * Keeps its settings between draws; onDraw sets each field it relies on before using it.
     */
    private val gridPaint = Paint()

    /**
     * Strokes the rectangle in the resource colour at twice the paint's current stroke width. It
     * then puts back the width, style and colour it read first, so later lines and text draw with
     * the caller's settings. Because the width is doubled from whatever was set before the call,
     * onDraw sets strokeWidth before calling it.
     */
    private fun drawBorder(x1: Float, y1: Float, x2: Float, y2: Float, canvas: Canvas, paint: Paint) {
        val sw = paint.strokeWidth
        val c = paint.color

        paint.color = resources.getColor(R.color.black_overlay)
        val s = paint.style
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (paint.strokeWidth * 2)

        canvas.drawRect(x1, y1, x2, y2, paint)
        paint.strokeWidth = sw
        paint.style = s
        paint.color = c
    }


    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        val x1 = SIZE_CELL
        val x2 = SIZE_CELL

        // These are the right and bottom grid lines. With SIZE_CELL 100 and KX = KY = 0, wh = 850
        // (column 8) and ht = 950 (row 9).
        val wh = (KX.toFloat() + x1 * 9 - x2 / 2)
        val ht = (KY.toFloat() + x2 * 10 - x2 / 2)

        val bg = resources.getDrawable(R.drawable.background)
        // The bitmap is stretched over the area from column 0, row 0 to column 8, row 9. Left and
        // top use integer halves, so a cell of 101 gives 101 - 50 = 51. Right adds only
        // SIZE_CELL's fractional part to wh before truncating.
        canvas.drawBitmap(
            bg.toBitmap(),
            null,
            Rect(KX + SIZE_CELL.toInt() - SIZE_CELL.toInt() / 2,
                KY + SIZE_CELL.toInt() - SIZE_CELL.toInt() / 2,
                (wh + SIZE_CELL - SIZE_CELL.toInt()).toInt(), ht.toInt()), backgroundPaint
        )

        // paint grids
        gridPaint.color = Color.WHITE
        gridPaint.alpha = 180

        gridPaint.textSize = (SIZE_CELL) / 3.1f
        gridPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        // Line width scales with the cell: a 216 px cell gives 10 px grid lines and a 20 px
        // border.
        gridPaint.strokeWidth = SIZE_CELL * 10F / 216f
        gridPaint.isAntiAlias = true
        val xref = KX + x2 / 2
        val yref = KY + x2 / 2
        val st = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I")

        // Shares its corners with the outermost grid lines, so the loops below draw thinner black
        // lines along the middle of this border.
        drawBorder(xref, yref, KX + x1 * 8 + x2 / 2, KY + x1 * 9f + x2 / 2, canvas, gridPaint)
        gridPaint.textAlign = Paint.Align.RIGHT
        // Ten horizontal lines, each from column 0 to wh. The colour goes back to BLACK on every
        // pass because the label drawn after the line switches the paint to WHITE.
        for (i in 0..9) {
            gridPaint.color = Color.BLACK
            canvas.drawLine(xref, KY + x1 * i + x2 / 2, wh, KY + x1 * i + x2 / 2, gridPaint)
            if (MainActivity.show_coordinates) { //show coordinates
                // Reading top to bottom, Korean labels run 1 to 9 and then 0 (i = 9 gives 10 % 10
                // = 0); other labels run 9 down to 0.
                val j = if (MainActivity.show_coordinates_korean)
                    ((i + 1) % 10)
                else {
                    9 - i
                }
                gridPaint.color = Color.WHITE
                // The right-aligned text ends a third of a cell left of column 0. Dividing by 1.7
                // instead of 2 puts the baseline a little below the row line.
                canvas.drawText(j.toString(), xref - (x1 ) / 3, KY + x1 * i + x2 / 1.7f, gridPaint)
            }
        }


        gridPaint.textAlign = Paint.Align.CENTER
        // Nine vertical lines from row 0 down to ht. The array st holds one letter for each column
        // index 0 to 8.
        for (i in 0..8) {
            val p3 = KX + x1 * i + x2 / 2f
            gridPaint.color = Color.BLACK
            canvas.drawLine(
                p3, yref, p3,
                ht, gridPaint
            )
            if (MainActivity.show_coordinates) { //show coordinates
                gridPaint.color = Color.WHITE
                // Labels are centred on each line, one cell below row 9 (ht + SIZE_CELL). They
                // read 1 to 9 or A to I, left to right.
                canvas.drawText(
                    if (MainActivity.show_coordinates_korean)  (i+1).toString() else st[i], p3, x1 + ht, gridPaint
                )
            }
        }

        // draw diagonal

        gridPaint.color = Color.BLACK
        // These two lines cross over the square from column 3 to column 5, rows 7 to 9. This one
        // runs from (3,7) to (5,9).
        canvas.drawLine(
            KX + x2 / 2f + x1 * 3f, KY + x2 / 2f + x1 * 7f,
            KX + x2 / 2f + x1 * 5f, KY + x2 / 2f + x1 * 9f,
            gridPaint
        )
        // Here KX + 6 cells - half a cell equals the x of column 5, so this line runs from (5,7)
        // to (3,9).
        canvas.drawLine(
            KX + x1 * 6f - x1 / 2f, KY + x2 / 2f + x1 * 7f,
            KX + x1 * 4f - x1 / 2f, KY + x2 / 2f + x1 * 9f,
            gridPaint
        )
        // These two lines form the same cross over columns 3 to 5, rows 0 to 2, starting at yref
        // (row 0).
        canvas.drawLine(
            KX + x2 / 2f + x1 * 3f, yref, KX + x2 / 2f + x1 * 5f,
            KY + x2 / 2f + x1 * 2f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 6f - x1 / 2f, yref, KX + x2 / 2f + x1 * 3f,
            KY + x2 / 2f + x1 * 2f,
            gridPaint
        )


        // small cross marks
        val sm = x1 / 8f
        // sm is an eighth of a cell, and f is added to every mark coordinate; at 0 it shifts
        // nothing. Each mark spans 3sm to 5sm across and 11sm to 13sm down from its base. Since
        // 4sm is half a cell, the mark is centred on column c, row r+1 when the base is c and r
        // cells. For example, base (1,1) marks the point at column 1, row 2.
        val f = 0f
        //sinistra
        canvas.drawLine(
            KX + x1 * 1f + sm * 2 + sm + f, KY + x1 * 1f + sm * 11 + f,
            KX + x1 * 1f + sm * 5 + f, KY + x1 * 1f + sm * 13 + f,
            gridPaint
        )
        // The second line of each pair swaps its x ends to draw the other stroke of the X.
        canvas.drawLine(
            KX + x1 * 1f + sm * 5 + f, KY + x1 * 1f + sm * 11 + f,
            KX + x1 * 1f + sm * 2 + sm + f, KY + x1 * 1f + sm * 13 + f,
            gridPaint
        )

        //Destra
        canvas.drawLine(
            KX + x1 * 7f + sm * 2 + sm + f, KY + x1 * 1f + sm * 11 + f,
            KX + x1 * 7f + sm * 5 + f, KY + x1 * 1f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 7f + sm * 5 + f, KY + x1 * 1f + sm * 11 + f,
            KX + x1 * 7f + sm * 2 + sm + f, KY + x1 * 1f + sm * 13 + f,
            gridPaint
        )


        // A base row of 2 puts these marks on row 3, at even columns 0, 2, 4, 6 and 8.
        canvas.drawLine(
            KX + x1 * 0f + sm * 2 + sm + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 0f + sm * 5 + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 0f + sm * 5 + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 0f + sm * 2 + sm + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 2f + sm * 2 + sm + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 2f + sm * 5 + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 2f + sm * 5 + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 2f + sm * 2 + sm + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 4f + sm * 2 + sm + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 4f + sm * 5 + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 4f + sm * 5 + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 4f + sm * 2 + sm + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 6f + sm * 2 + sm + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 6f + sm * 5 + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 6f + sm * 5 + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 6f + sm * 2 + sm + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 8f + sm * 2 + sm + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 8f + sm * 5 + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 8f + sm * 5 + f, KY + x1 * 2f + sm * 11 + f,
            KX + x1 * 8f + sm * 2 + sm + f, KY + x1 * 2f + sm * 13 + f,
            gridPaint
        )

        //sinistra
        canvas.drawLine(
            KX + x1 * 1f + sm * 2 + sm + f, KY + x1 * 6f + sm * 11 + f,
            KX + x1 * 1f + sm * 5 + f, KY + x1 * 6f + sm * 13 + f,
            gridPaint
        )
        // A base row of 6 mirrors the row-2 marks onto row 7, at columns 1 and 7.
        canvas.drawLine(
            KX + x1 * 1f + sm * 5 + f, KY + x1 * 6f + sm * 11 + f,
            KX + x1 * 1f + sm * 2 + sm + f, KY + x1 * 6f + sm * 13 + f,
            gridPaint
        )
        //destra
        canvas.drawLine(
            KX + x1 * 7f + sm * 2 + sm + f, KY + x1 * 6f + sm * 11 + f,
            KX + x1 * 7f + sm * 5 + f, KY + x1 * 6f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 7f + sm * 5 + f, KY + x1 * 6f + sm * 11 + f,
            KX + x1 * 7f + sm * 2 + sm + f, KY + x1 * 6f + sm * 13 + f,
            gridPaint
        )
        // A base row of 5 puts these marks on row 6, at the same even columns as row 3.
        canvas.drawLine(
            KX + x1 * 0f + sm * 2 + sm + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 0f + sm * 5 + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 0f + sm * 5 + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 0f + sm * 2 + sm + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 2f + sm * 2 + sm + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 2f + sm * 5 + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 2f + sm * 5 + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 2f + sm * 2 + sm + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 4f + sm * 2 + sm + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 4f + sm * 5 + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 4f + sm * 5 + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 4f + sm * 2 + sm + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 6f + sm * 2 + sm + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 6f + sm * 5 + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 6f + sm * 5 + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 6f + sm * 2 + sm + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        canvas.drawLine(
            KX + x1 * 8f + sm * 2 + sm + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 8f + sm * 5 + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
        // Last stroke of the row-6 mark at column 8. gridPaint is left black and centre-aligned,
        // and the next draw sets it up again.
        canvas.drawLine(
            KX + x1 * 8f + sm * 5 + f, KY + x1 * 5f + sm * 11 + f,
            KX + x1 * 8f + sm * 2 + sm + f, KY + x1 * 5f + sm * 13 + f,
            gridPaint
        )
    }


}
