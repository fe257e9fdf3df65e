/*
 * Finds one embedded JSON object in the page with a DOTALL regex and reads a video URL, title,
 * resolution and duration from it. It then probes that URL with a GET and emits a single download
 * task only when a size header reports a positive value. The probe sends the app's callback URL
 * and the page URL as headers, and the same callback URL is stored on the task as its channel.
 * When a URL was found but no task results, sourceName is set to a decoded value that callers can
 * read after parse returns.
 */
package app.parser

import android.content.Context
import app.download.VideoInfo
import app.ids.CipherStrings
import app.settings.AppConfig
import app.settings.DownloadUtils
import net.garrobex.ClientFactory
import okhttp3.Request
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * JSON视频解析器
 * 从JSON数据中提取视频信息的解析器
 */
class JsonVideoParser : SourceParser() {

    override fun parse(context: Context?, fatherTitle: String?, fatherUrl: String, html: String): ArrayList<VideoInfo> {
        val tasks = ArrayList<VideoInfo>()
        
        try {
            val pattern = Pattern.compile(
                CipherStrings.decode("", ""),
                Pattern.DOTALL
            )
            val matcher = pattern.matcher(html)
            
            if (matcher.find()) {
                // Only the first match is used, and its group 1 must be a complete JSON object,
                // otherwise JSONObject throws into the catch.
                val data = JSONObject(matcher.group(1))
                val videoUrl = data.optString(CipherStrings.decode("", ""))
                val title = data.optString(CipherStrings.decode("", ""))
                val resolution = VideoInfo.parseResolution(
                    data.optString(CipherStrings.decode("", ""))
                )
                // The duration field is multiplied by 1000, so 95 becomes 95000. A missing field
                // gives 0.
                val duration = data.optInt(CipherStrings.decode("", "")) * 1000

                if (videoUrl.isNotEmpty()) {
                    val request = Request.Builder()
                        .url(videoUrl)
                        .addHeader(
                            CipherStrings.decode("", ""),
                            AppConfig.getCallbackUrl(context)
                        )
                        .addHeader(CipherStrings.decode("", ""), fatherUrl)
                        .get()
                        .build()
                    
                    val response = ClientFactory.defaultClient().newCall(request).execute()
                    
                    if (response.isSuccessful) {
                        // The named header must be present and numeric. A missing header throws at
                        // the !!, and a non-number throws in toLong; both end in the catch with no
                        // task.
                        val fileSize = response.header(
                            CipherStrings.decode("", "")
                        )!!.toLong()
                        
                        if (fileSize > 0) {
                            val task = DownloadUtils.buildHttpTask(
                                videoUrl, fatherUrl, fatherTitle, resolution, duration, title
                            )
                            // The probed size is kept in the task's timestamp field.
                            task.timestamp = fileSize
                            task.setSubtitled(true)
                            task.setChannel(AppConfig.getCallbackUrl(context))
                            tasks.add(task)
                        }
                    }
                    response.close()
                    
                    // Runs only when a URL existed but the probe failed or reported a size of zero
                    // or less.
                    if (tasks.isEmpty()) {
                        sourceName = CipherStrings.decode("", "")
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        
        return tasks
    }
}
