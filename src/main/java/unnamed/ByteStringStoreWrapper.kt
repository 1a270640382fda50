/*
 * Lets callers set the value of a ByteStringStore builder and build it through this class; wrap is
 * the only way to get one, since the constructor is private.
 */
package unnamed

import com.google.protobuf.ByteString

class ByteStringStoreWrapper private constructor(private val builder: ByteStringStoreOuterClass.ByteStringStore.Builder) {

    fun build(): ByteStringStoreOuterClass.ByteStringStore = builder.build()

    /**
     * setValue overwrites the field, so the last call wins.
     */
    fun addValue(value: ByteString) {
        builder.setValue(value)
    }

    companion object {
        fun wrap(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): ByteStringStoreWrapper {
            return ByteStringStoreWrapper(builder)
        }
    }

}
