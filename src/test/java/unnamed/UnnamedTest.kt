package unnamed

import android.content.res.Resources
import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnnamedTest {
    @Test
    fun dpToPxScalesBySystemDensityAndTruncates() {
        val metrics = Resources.getSystem().displayMetrics
        val density = metrics.density
        try {
            metrics.density = 2.625f
            assertEquals(26, 10.dpToPx())
        } finally {
            metrics.density = density
        }
    }

    @Test
    fun wrapperWritesIntoTheCallersBuilder() {
        val builder = ByteStringStoreOuterClass.ByteStringStore.Builder()
        ByteStringStoreWrapper.wrap(builder).addValue(ByteString.copyFromUtf8("v"))
        assertEquals(ByteString.copyFromUtf8("v"), builder.build().value)
    }
}
