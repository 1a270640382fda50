package com.brivirel.myclockfree

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.io.File

/**
 * What a screen shows, for the start command. The picture needs Robolectric's native graphics
 * (`@GraphicsMode(NATIVE)`): the view tree draws itself onto a bitmap, a surface's frame where its
 * view stands (see [ShadowBitmapSurfaceView]).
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
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun walk(view: View, visit: (View) -> Unit) {
        if (!view.isShown) return
        visit(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), visit)
    }
}
