package com.dormevan.core.compression

import java.util.zip.Deflater

/**
 * Only the first compressedDataLength bytes of the buffer hold output; the rest is dropped.
 */
internal fun String.deflate(): ByteArray {
    val inputUTF8 = this.toByteArray(charset("UTF-8"))
    val output = ByteArray(inputUTF8.size * 4)
    val compresser = Deflater()
    compresser.setInput(inputUTF8)
    compresser.finish()
    val compressedDataLength = compresser.deflate(output)

    return output.copyOfRange(0, compressedDataLength)
}
