package com.brivirel.myclockfree

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowSystemClock

/**
 * A `SurfaceView` whose holder is a [BitmapSurface]: where a device shows the surface through the
 * window (the view punches a hole there and the surface lies below), the view draws the surface's
 * last posted frame in its place.
 */
@Implements(SurfaceView::class)
class ShadowBitmapSurfaceView : ShadowSurfaceView() {
    val surface = BitmapSurface()

    @Implementation
    public override fun getHolder(): SurfaceHolder = surface

    @Implementation
    fun dispatchDraw(canvas: Canvas) = surface.drawPosted(canvas)
}

/**
 * The host's part of a surface, which Robolectric leaves out (it neither creates the surface nor
 * gives a canvas): [create] calls the holder's callbacks as the system does when the surface is
 * created and sized, and [lockCanvas] hands a canvas over a bitmap of that size.
 */
class BitmapSurface : SurfaceHolder {
    private val callbacks = CopyOnWriteArrayList<SurfaceHolder.Callback>()
    private val lock = ReentrantLock()
    private val posted = lock.newCondition()
    private var bitmap: Bitmap? = null
    private var frames = 0

    fun create(width: Int, height: Int) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (callback in callbacks) callback.surfaceCreated(this)
        for (callback in callbacks) callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height)
    }

    fun destroy() {
        if (bitmap == null) return
        for (callback in callbacks) callback.surfaceDestroyed(this)
        bitmap = null
    }

    /**
     * Waits until [count] frames more are posted. A drawer that paces its frames by `SystemClock`
     * waits for Robolectric's clock, which stands still: it is moved on a second before each frame.
     */
    fun awaitFrames(count: Int) = lock.withLock {
        val target = frames + count
        while (frames < target) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            check(posted.await(10, TimeUnit.SECONDS)) { "no frame was posted on the surface" }
        }
    }

    fun drawPosted(canvas: Canvas) = lock.withLock { bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) } }

    override fun lockCanvas(): Canvas? {
        lock.lock()
        bitmap?.let { return Canvas(it) }
        lock.unlock()
        return null
    }

    override fun lockCanvas(dirty: Rect?): Canvas? = lockCanvas()

    override fun unlockCanvasAndPost(canvas: Canvas) {
        frames++
        posted.signalAll()
        lock.unlock()
    }

    override fun addCallback(callback: SurfaceHolder.Callback) { callbacks += callback }
    override fun removeCallback(callback: SurfaceHolder.Callback) { callbacks -= callback }
    override fun isCreating() = false
    override fun setType(type: Int) {}
    override fun setFixedSize(width: Int, height: Int) {}
    override fun setSizeFromLayout() {}
    override fun setFormat(format: Int) {}
    override fun setKeepScreenOn(screenOn: Boolean) {}
    override fun getSurfaceFrame() = Rect(0, 0, bitmap?.width ?: 0, bitmap?.height ?: 0)
    override fun getSurface(): Surface? = null
}
