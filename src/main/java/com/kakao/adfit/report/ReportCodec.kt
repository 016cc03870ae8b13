/*
 * Contract for saving a MatrixReport to a Writer and loading one back from a Reader, with null
 * when there is none.
 */
package com.kakao.adfit.report

import com.kakao.adfit.common.matrix.MatrixReport
import java.io.IOException
import java.io.Reader
import java.io.Writer

public interface ReportCodec {
    public fun write(report: MatrixReport, writer: Writer)

    @Throws(IOException::class)
    public fun read(reader: Reader): MatrixReport?
}
