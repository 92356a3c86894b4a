/*
 * Replaces a text range with a chip: the layout takes its width from getSize and later calls draw
 * for the same range, and both measure the text the same way so the box fits what is drawn.
 */
package asia.zsoft.subtranslate.Common.Utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/**
 * Draws the spanned text as a chip: a rounded rectangle in backgroundColor behind the text in
 * textColor.
 */
class RoundedBackgroundSpan(
    private val backgroundColor: Int,
    private val textColor: Int,
    private val cornerRadius: Float
) : ReplacementSpan() {
    /**
     * Inset on each side of the text; cornerRadius 8 gives 4, so the chip is 8 wider than its
     * text.
     */
    private val padding = cornerRadius / 2

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return (paint.measureText(text, start, end) + 2 * padding).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val rect = RectF(x, top.toFloat(), x + paint.measureText(text, start, end) + 2 * padding, bottom.toFloat())
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // One paint draws both layers, so its color is set before each, and it is left in
        // textColor afterwards.
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
    }
}
