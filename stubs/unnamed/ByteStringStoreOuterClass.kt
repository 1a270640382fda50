// Stand-in for an ad SDK's generated protobuf message ByteStringStore (the SDK is not served): a
// message holding one byte string, with the builder that unnamed.ByteStringStoreWrapper wraps.
package unnamed

import com.google.protobuf.ByteString

object ByteStringStoreOuterClass {
    /** A stored byte string. */
    data class ByteStringStore(val value: ByteString = ByteString.EMPTY) {
        /** Builds a [ByteStringStore]; the value starts empty. */
        class Builder {
            private var message = ByteStringStore()

            fun setValue(value: ByteString) = apply { message = message.copy(value = value) }

            fun build(): ByteStringStore = message
        }
    }
}
