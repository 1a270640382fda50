package com.dormevan.core.compression

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater

/**
 * The buffer is drained until the deflater finishes; each pass keeps only the bytes it wrote.
 */
internal fun String.deflate(): ByteArray {
    val inputUTF8 = this.toByteArray(charset("UTF-8"))
    val output = ByteArray(inputUTF8.size * 4 + 1)
    val compresser = Deflater()
    val stream = ByteArrayOutputStream()
    try {
        compresser.setInput(inputUTF8)
        compresser.finish()
        while (!compresser.finished()) {
            val compressedDataLength = compresser.deflate(output)
            stream.write(output, 0, compressedDataLength)
        }
    } finally {
        compresser.end()
    }

    return stream.toByteArray()
}
