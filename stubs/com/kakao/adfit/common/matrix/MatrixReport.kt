/* Stand-in for the Kakao AdFit SDK internals (not served):  a stored Matrix report, kept as its JSON. */
package com.kakao.adfit.common.matrix

import org.json.JSONObject

class MatrixReport(private val json: JSONObject) {
    fun toJson(): JSONObject = json

    companion object {
        fun fromJson(json: JSONObject): MatrixReport? = MatrixReport(json)
    }
}
