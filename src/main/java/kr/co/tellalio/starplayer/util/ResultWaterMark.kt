/*
 * Holds watermark settings for one piece of content as nullable string fields plus raw image
 * bytes, and converts them to and from org.json objects. toJSON writes each field under its own
 * name and turns the bytes into array text. The JSONObject constructor reads those keys back and
 * turns that text into bytes again through parseByteArrayText.
 */
package kr.co.tellalio.starplayer.util

import org.json.JSONException
import org.json.JSONObject

class ResultWaterMark {
    var license: String? = null
    var userId: String? = null
    var contentId: String? = null
    var actionType: String? = "streaming"

    var watermarkText: String? = null           // 보여지는 문자
    var watermarkTextcolor: String? = null
    var watermarkTextsize: String? = null
    var watermarkHorzalign: String? = null

    var watermarkVertalign: String? = null

    var watermarkImage: String? = null

    var watermarkImageDownloadResource: ByteArray? = null


    var watermarkType: String? = null
    companion object {
        const val WM_TYPE_TXT_ALL = "WatermarkAlign.TEXT-ALL"
    }


    /**
     * org.json drops a key whose value is null, so null string fields are left out of the output.
     * The byte array always yields text instead: "null" when unset, or for example "[1, -2]" for
     * two bytes.
     */
    @Throws(JSONException::class)
    fun toJSON(): JSONObject {
        val ret = JSONObject()

        ret.put("license", license)
        ret.put("userId", userId)
        ret.put("contentId", contentId)
        ret.put("actionType", actionType)
        ret.put("watermarkText", watermarkText)
        ret.put("watermarkTextcolor", watermarkTextcolor)
        ret.put("watermarkTextsize", watermarkTextsize)
        ret.put("watermarkHorzalign", watermarkHorzalign)
        ret.put("watermarkVertalign", watermarkVertalign)
        ret.put("watermarkImage", watermarkImage)
        ret.put("watermarkImageDownloadResource", watermarkImageDownloadResource.contentToString())
        ret.put("watermarkType", watermarkType)

        return ret
    }

    /**
     * optString returns an empty string for a missing key, so fields read from JSON are never
     * null. A missing actionType also replaces the "streaming" default with an empty string.
     */
    constructor(data: JSONObject) {
        license = data.optString("license")
        userId = data.optString("userId")
        contentId = data.optString("contentId")
        actionType = data.optString("actionType")

        watermarkText = data.optString("watermarkText")
        watermarkTextcolor = data.optString("watermarkTextcolor")
        watermarkTextsize = data.optString("watermarkTextsize")
        watermarkHorzalign = data.optString("watermarkHorzalign")
        watermarkVertalign = data.optString("watermarkVertalign")

        watermarkImage = data.optString("watermarkImage")
        watermarkType = data.optString("watermarkType")

        val imgDown = data.optString("watermarkImageDownloadResource")

        // Reads the array text written by toJSON; other text gives its UTF-8 bytes, so a missing
        // key gives an empty array.
        watermarkImageDownloadResource = parseByteArrayText(imgDown)
    }

    constructor()

    /**
     * Example: "[1, -2]" trims each element and gives the bytes 1 and -2, and "[]" gives an empty
     * array. An element that is not a number in -128..127, such as "[200]", makes the return
     * inside the lambda leave the whole function with the UTF-8 bytes of the original text.
     */
    private fun parseByteArrayText(text: String): ByteArray? {
        if (text == "null") return null
        if (!text.startsWith("[") || !text.endsWith("]")) return text.toByteArray()
        val body = text.substring(1, text.length - 1)
        if (body.isBlank()) return ByteArray(0)
        return body.split(",").map { it.trim().toByteOrNull() ?: return text.toByteArray() }.toByteArray()
    }

    override fun toString(): String {
        return "ResultWaterMark(" +
                "license=$license, " +
                "userId=$userId, " +
                " contentId=$contentId, " +
                "actionType='$actionType', " +
                " watermarkText=$watermarkText, " +
                " watermarkTextcolor=$watermarkTextcolor, " +
                " watermarkTextsize=$watermarkTextsize, " +
                " watermarkHorzalign=$watermarkHorzalign, " +
                " watermarkVertalign=$watermarkVertalign, " +
                " watermarkImage=$watermarkImage, " +
                " watermarkType=$watermarkType, " +
                " watermarkImageDownloadResource=${watermarkImageDownloadResource.contentToString()})"
    }
}
