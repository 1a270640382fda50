package com.brivirel.myclockfree

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * What a screen shows, for the start command. Robolectric's graphics on this machine draw no
 * pixels, so the picture is painted here from the view tree: each shown view's solid background,
 * a frame for each image, and each text in its colour and size.
 */
object ScreenDump {

    /** One line per shown text or button: its view id and text. */
    fun describe(root: View): List<String> {
        val lines = mutableListOf<String>()
        walk(root) { view ->
            val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            when {
                view is TextView && view.text.isNotBlank() -> lines += "${name ?: view.javaClass.simpleName}: ${view.text}"
                view is ImageView && view.isClickable && name != null -> lines += "$name: (button)"
            }
        }
        return lines
    }

    fun savePng(root: View, file: File) {
        val image = BufferedImage(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.BLACK
        g.fillRect(0, 0, image.width, image.height)
        val bounds = Rect()
        walk(root) { view ->
            if (!view.getGlobalVisibleRect(bounds)) return@walk
            (view.background as? ColorDrawable)?.let {
                g.color = Color(it.color, true)
                g.fillRect(bounds.left, bounds.top, bounds.width(), bounds.height())
            }
            if (view is ImageView) {
                g.color = Color.GRAY
                g.drawRect(bounds.left, bounds.top, bounds.width() - 1, bounds.height() - 1)
            }
            if (view is TextView && view.text.isNotBlank()) {
                g.color = Color(view.currentTextColor, true)
                g.font = Font(Font.SANS_SERIF, Font.PLAIN, view.textSize.toInt().coerceAtLeast(1))
                g.drawString(view.text.toString(), bounds.left + view.paddingLeft, bounds.top + view.paddingTop + g.fontMetrics.ascent)
            }
        }
        g.dispose()
        file.parentFile?.mkdirs()
        ImageIO.write(image, "png", file)
    }

    private fun walk(view: View, visit: (View) -> Unit) {
        if (!view.isShown) return
        visit(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), visit)
    }
}
