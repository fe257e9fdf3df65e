/*
 * Scans an HTML page for a marked JSON array of items and turns the first matching item into
 * download tasks. An item matches when its URL pattern occurs in the page URL and one of its
 * sources carries the wanted type; that source URL is fetched and every entry with a URL becomes a
 * VideoInfo built by DownloadUtils. Bracket-depth counting finds where the array ends, so nested
 * arrays stay inside the parsed substring. Every marker and JSON key comes from
 * CipherStrings.decrypt. It returns after the first successful fetch, and any error returns what
 * was collected so far.
 */
package app.parser

import android.content.Context
import android.text.TextUtils
import app.download.VideoInfo
import app.ids.CipherStrings
import app.settings.DownloadUtils
import app.settings.UserAgentConfig
import net.garrobex.ClientFactory
import org.json.JSONArray

class EmbeddedItemParser {
    fun parseEmbeddedItems(context: Context?, fatherUrl: String, html: String): ArrayList<VideoInfo> {
        val videoInfos = ArrayList<VideoInfo>()
        try {
            // count is bracket depth, arrayStart the index of the outermost '[', and markerFound
            // whether the scan is already past a marker.
            var count = 0
            var i = 0
            var markerFound = false
            var arrayStart = 0
            while (i < html.length) {
                // The marker is searched for only at depth 0, never while inside an array.
                if (count == 0 && !markerFound) {
                    val index = html.indexOf(CipherStrings.decrypt("", ""), i, false)
                    if (index < 0) {
                        return videoInfos
                    }
                    // Skip past the marker to where the JSON array begins
                    i = index + 13
                    markerFound = true
                }
                val ch = html[i]
                // For "[[1],[2]]" depth goes 1, 2, 1, 2, 1, 0, so only the last ']' closes the
                // array and arrayStart stays on the first '['.
                if (ch == '[') {
                    count++
                    if (count == 1) {
                        arrayStart = i
                    }
                } else if (ch == ']') {
                    count--
                    if (count == 0) {
                        val items = JSONArray(html.substring(arrayStart, i + 1))
                        if (items.length() > 0) {
                            for (j in 0 until items.length()) {
                                val item = items.getJSONObject(j)
                                val urlPattern = item.optString(CipherStrings.decrypt("", ""))
                                var sourceUrl = ""
                                // Checking the type first keeps getJSONArray from throwing when
                                // the field is missing or not an array.
                                if (item.opt(CipherStrings.decrypt("", "")) is JSONArray) {
                                    val sources = item.getJSONArray(CipherStrings.decrypt("", ""))
                                    for (k in 0 until sources.length()) {
                                        val source = sources.getJSONObject(k)
                                        // The loop does not break, so when several sources match,
                                        // the last one's URL is used.
                                        if (source.optString(CipherStrings.decrypt("", "")) == CipherStrings.decrypt("", "")) {
                                            sourceUrl = source.optString(CipherStrings.decrypt("", ""))
                                        }
                                    }
                                }
                                if (sourceUrl.isNotEmpty() && urlPattern.isNotEmpty() && fatherUrl.contains(urlPattern, false)) {
                                    val itemName = item.optString(CipherStrings.decrypt("", ""))
                                    val itemDetail = item.optString(CipherStrings.decrypt("", ""))
                                    var durationMs = 0
                                    try {
                                        // The value is in seconds, e.g. 95 gives 95000 ms.
                                        durationMs = item.getJSONObject(CipherStrings.decrypt("", "")).getInt(CipherStrings.decrypt("", "")) * 1000
                                    } catch (ignored: Exception) {
                                        // the duration stays 0 when it is missing
                                    }
                                    // Runs synchronously on the calling thread, sending the user
                                    // agent and the page URL as headers.
                                    val response = ClientFactory.defaultClient().newCall(okhttp3.Request.Builder().url(sourceUrl).addHeader(CipherStrings.decrypt("", ""), UserAgentConfig.getUserAgent(context)).addHeader(CipherStrings.decrypt("", ""), fatherUrl).build()).execute()
                                    if (response.isSuccessful) {
                                        val body = response.body
                                        val bodyString = body?.string()
                                        // A body that is not a JSON array throws and ends the
                                        // whole parse through the outer catch.
                                        val results = JSONArray(bodyString)
                                        for (m in 0 until results.length()) {
                                            val result = results.getJSONObject(m)
                                            val videoUrl = result.optString(CipherStrings.decrypt("", ""))
                                            val resolution = result.optString(CipherStrings.decrypt("", ""))
                                            if (!TextUtils.isEmpty(videoUrl)) {
                                                val videoInfo = DownloadUtils.buildHttpTask(videoUrl, fatherUrl, itemName, VideoInfo.parseResolution(resolution), durationMs, itemDetail)
                                                videoInfo.setChannel(UserAgentConfig.getUserAgent(context))
                                                videoInfos.add(videoInfo)
                                            }
                                        }
                                        // Only the first item whose fetch succeeds yields tasks;
                                        // later items are not looked at.
                                        response.close()
                                        return videoInfos
                                    }
                                    // A failed response is closed and the next item is tried.
                                    response.close()
                                }
                            }
                        } else {
                            // An empty array clears the flag so the next pass searches for the
                            // marker again from here.
                            markerFound = false
                        }
                    }
                }
                i++
            }
            return videoInfos
        } catch (e2: Throwable) {
            e2.printStackTrace()
            return videoInfos
        }
    }
}
