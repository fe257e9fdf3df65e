/*
 * Reads a title, a duration and a token from the page HTML, then posts the token and part of the
 * page URL to a fixed endpoint. Each entry of the JSON array in the reply becomes one HTTP
 * download task. All of this runs synchronously inside one try block, so any parse, network or
 * JSON failure is printed and the method returns whatever tasks were collected, possibly none.
 */
package app.parser

import android.content.Context
import app.download.VideoInfo
import app.ids.CipherStrings
import app.settings.DownloadUtils
import app.settings.UserAgentConfig
import net.garrobex.ClientFactory
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * API视频解析器
 * 通过API接口获取视频信息的解析器
 */
class ApiVideoParser : SourceParser() {

    override fun parse(context: Context?, fatherTitle: String?, fatherUrl: String, html: String): ArrayList<VideoInfo> {
        val tasks = ArrayList<VideoInfo>()
        
        try {
            val document = app.html.HtmlParser.parse(html)
            val title = resolveValue(context, document, CipherStrings.decode("", ""))
            val durationStr = resolveValue(context, document, CipherStrings.decode("", ""))
            // An empty duration string gives 0 without parsing. A null from resolveValue throws at
            // the !! and ends the whole parse through the catch.
            val duration = if (durationStr!!.isNotEmpty()) parseTimestamp(durationStr) else 0
            val markerIndex = html.indexOf(CipherStrings.decode("", ""))
            
            // The marker must sit past index 0, so an absent marker or one at the very start skips
            // the request. The token runs from 18 characters after the marker's start up to the
            // next terminator found from that point.
            if (markerIndex > 0) {
                val tokenValue = html.substring(
                    markerIndex + 18,
                    html.indexOf(CipherStrings.decode("", ""), markerIndex + 18)
                )
                val matcher = Regex(CipherStrings.decode("", "")).find(fatherUrl)
                var urlValue = matcher?.value
                // The regex match on fatherUrl is trimmed by one character at each end before it
                // is sent. No match leaves urlValue null, and the !! throws before any request is
                // built.
                val requestBody = FormBody.Builder()
                    .add(CipherStrings.decode("", ""), urlValue!!.substring(1, urlValue.length - 1))
                    .add(CipherStrings.decode("", ""), tokenValue)
                    .build()
                
                val request = Request.Builder()
                    .url(CipherStrings.decode("", ""))
                    .post(requestBody)
                    .addHeader(CipherStrings.decode("", ""), UserAgentConfig.getUserAgent(context))
                    .addHeader(CipherStrings.decode("", ""), fatherUrl)
                    .build()
                
                // execute() blocks the calling thread until the reply arrives.
                val response = ClientFactory.defaultClient().newCall(request).execute()
                
                // A non-2xx reply adds nothing and leaves the list empty.
                if (response.isSuccessful) {
                    val responseStr = response.body?.string() ?: ""
                    val jsonResponse = JSONObject(responseStr)
                    val downloadArray = jsonResponse.getJSONArray(CipherStrings.decode("", ""))
                    
                    var i = 0
                    val arrayLength = downloadArray.length()
                    // Each array element gives one task. Only the URL and resolution vary per
                    // element; the page duration and title are shared by all of them.
                    while (i < arrayLength) {
                        val item = downloadArray.getJSONObject(i)
                        val downloadUrl = item.getString(CipherStrings.decode("", ""))
                        val resolution = VideoInfo.parseResolution(item.getString(CipherStrings.decode("", "")))
                        val task = DownloadUtils.buildHttpTask(
                            downloadUrl, fatherUrl, fatherTitle, resolution, duration, title
                        )
                        tasks.add(task)
                        i++
                    }
                }
                response.close()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        
        return tasks
    }
}
