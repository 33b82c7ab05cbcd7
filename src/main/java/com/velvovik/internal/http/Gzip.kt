/*
 * Gzips a byte array in memory; closing the stream first writes the gzip trailer.
 */
package com.velvovik.internal.http

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

internal fun ByteArray.gzipCompress(): ByteArray {
    val output = ByteArrayOutputStream(size)
    java.util.zip.GZIPOutputStream(output).use {
        it.write(this)
    }
    return output.toByteArray()
}
