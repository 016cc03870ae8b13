/*
 * Stores a MatrixReport as one line of JSON text and reads it back, giving null when the first
 * line is empty or cannot be parsed.
 */
package com.kakao.adfit.report

import com.kakao.adfit.common.matrix.MatrixReport
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.Reader
import java.io.Writer
import org.json.JSONException
import org.json.JSONObject

public class JsonReportCodec : ReportCodec {
    override fun write(report: MatrixReport, writer: Writer) {
        // The writer is flushed but not closed, so closing stays with the caller.
        val writer1 = if (writer is BufferedWriter) writer else BufferedWriter(writer, 8 * 1024)
        // JSONObject.toString without an indent emits no line breaks, and read relies on that when
        // it takes only the first line.
        val json = report.toJson().toString()
        writer1.write(json)
        writer1.flush()
    }

    @Throws(IOException::class)
    override fun read(reader: Reader): MatrixReport? {
        val reader1 = if (reader is BufferedReader) reader else BufferedReader(reader, 8 * 1024)
        val json = reader1.readLine()
        if (json.isNullOrBlank()) return null
        val jsonObject = try {
            JSONObject(json)
        } catch (e: JSONException) {
            null
        }
        return jsonObject?.let { MatrixReport.fromJson(it) }
    }

}
