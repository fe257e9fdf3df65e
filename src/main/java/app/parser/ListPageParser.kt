/*
 * Builds video download tasks from a list page by trying up to three sources in turn. First come
 * bracket-balanced JSON arrays found after a marker string. If none of them yielded a
 * quality-based task, a brace-balanced page data object is read next. When that object names a
 * config URL, an XML file is fetched over HTTP as the third source. A request id taken from
 * requestUrl decides where the array scan starts and whether a later array replaces earlier
 * results. Finally every task receives the same display title and the user agent as its channel.
 * JSON, XML and network errors propagate to the caller.
 */
package app.parser

import android.content.Context
import app.download.VideoInfo
import app.ids.CipherStrings
import app.settings.DownloadUtils
import app.settings.UserAgentConfig
import net.garrobex.ClientFactory
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.w3c.dom.Element
import org.xml.sax.InputSource
import org.xml.sax.SAXException
import java.io.IOException
import java.io.StringReader
import java.net.URLDecoder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * Has no fields, so each call works only on its arguments.
 */
class ListPageParser {

    /**
     * Reads group 1 of the match as hexadecimal and returns that single character, so 41 gives A.
     * The toChar conversion keeps only the low 16 bits. A non-hex group returns a decoded prefix
     * followed by the raw digits.
     */
    private fun decodeHexChar(match: MatchResult): CharSequence {
        val hexStr = match.groupValues[1]
        return try {
            val codePoint = hexStr.toInt(16)
            codePoint.toChar().toString()
        } catch (e: Exception) {
            CipherStrings.decode("", "") + hexStr
        }
    }

    /**
     * Replaces every match of the decoded pattern through decodeHexChar. The pattern must capture
     * the hex digits as group 1.
     */
    fun decodeEscapes(input: String): String {
        val pattern = Regex(CipherStrings.decode("", ""))
        return pattern.replace(input) { decodeHexChar(it) }
    }


    /**
     * Returns the text starting 15 characters after the marker's start and ending at the next
     * terminator, or at the end of the URL when no terminator follows. A marker that is absent or
     * at index 0 yields a decoded default instead.
     */
    fun extractRequestId(requestUrl: String): String {
        val markerIndex = requestUrl.indexOf(CipherStrings.decode("", ""))
        return if (markerIndex > 0) {
            val startIndex = markerIndex + 15
            val endIndex = requestUrl.indexOf(
                CipherStrings.decode("", ""),
                startIndex
            )
            requestUrl.substring(startIndex, if (endIndex < 0) requestUrl.length else endIndex)
        } else {
            CipherStrings.decode("", "")
        }
    }

    /**
     * 解析视频列表数据
     */
    @Throws(IOException::class, ParserConfigurationException::class, JSONException::class, SAXException::class)
    fun parseVideos(
        context: Context,
        title: String,
        fatherUrl: String,
        html: String,
        requestUrl: String
    ): ArrayList<VideoInfo> {
        val tasks = ArrayList<VideoInfo>()
        val jsonVideoList = CipherStrings.decode("", "")
        var configUrl = ""
        var searchStart: Int
        var bracketDepth: Int
        var hasQualityVariants = false
        var jsonObjectStart = 0
        var itemTitle = ""
        var itemUrl: String
        // currentId anchors where the array scan starts and is compared against each array's first
        // item.
        val currentId = extractRequestId(requestUrl)

        val validIndexEnd = html.indexOf(
            CipherStrings.decode("", "") + currentId
        )
        // Scanning begins at the first occurrence of the marker followed by the id, or at 0 when
        // that is absent. This skips arrays that appear before the current item's entry.
        if (validIndexEnd < 0) searchStart = 0
        else searchStart = validIndexEnd
        bracketDepth = 0

        val titlePattern = Regex(
            CipherStrings.decode("", ""),
            RegexOption.DOT_MATCHES_ALL
        )
        val titleMatcher = titlePattern.find(html)
        // Group 1 of the first match becomes the page title, falling back to the title argument.
        // Its hex escapes are then decoded.
        var pageTitle = titleMatcher?.groupValues?.get(1) ?: title
        pageTitle = decodeEscapes(pageTitle)

        // 按方括号深度截取完整的JSON数组
        while (searchStart < html.length) {
            // At depth 0 the scan jumps to the next list marker, and the loop ends when none
            // remains. jsonObjectStart points at the marker's last character, which is taken as
            // the opening bracket, so depth starts at 1 for it.
            if (bracketDepth == 0) {
                val startIndex = html.indexOf(jsonVideoList, searchStart)
                if (startIndex < 0) break
                jsonObjectStart = startIndex + jsonVideoList.length - 1
                searchStart = startIndex + jsonVideoList.length
                bracketDepth = 1
            }

            // Every bracket after the opening one changes the depth. When the depth returns to 0,
            // the substring from the opening bracket through the matching closing bracket is one
            // whole array: after an opening [, the text [a],[b]] closes at its final ].
            if (html[searchStart] == '[') {
                bracketDepth++
            } else if (html[searchStart] == ']') {
                bracketDepth--
            }
            searchStart++
            if (bracketDepth != 0) continue

            val jsonString = html.substring(jsonObjectStart, searchStart)
            val videoListItems = JSONArray(jsonString)

            if (videoListItems.length() > 0) {
                val responseId = videoListItems.getJSONObject(0)
                    .optString(CipherStrings.decode("", ""))
                // If the first item of the array carries the current id, tasks from earlier arrays
                // are dropped so this array's tasks win. Otherwise, once tasks exist, later arrays
                // are cut out and parsed but add nothing.
                if (responseId.contains(currentId)) {
                    tasks.clear()
                }
            }

            if (tasks.isEmpty()) {
                // A single item holding the nested resolution object is treated as one video with
                // several encodings. Every encoding of the matching type becomes its own task,
                // sharing the item title and the optional duration field, which defaults to 0.
                if (videoListItems.length() == 1 && videoListItems.getJSONObject(0).has(CipherStrings.decode("", ""))) {
                    itemTitle = videoListItems.getJSONObject(0)
                        .getString(CipherStrings.decode("", ""))

                    val resolutionList = videoListItems.getJSONObject(0)
                        .getJSONObject(CipherStrings.decode("", ""))

                    val timestamp = resolutionList.optInt(CipherStrings.decode("", ""))
                    val resolutions = resolutionList.getJSONArray(CipherStrings.decode("", ""))

                    val resolutionCount = resolutions.length()
                    for (j in 0 until resolutionCount) {
                        val resolutionType = resolutions.getJSONObject(j)
                            .getString(CipherStrings.decode("", ""))
                        if (resolutionType == CipherStrings.decode("", "")) {
                            val videoUrl = resolutions.getJSONObject(j)
                                .getString(CipherStrings.decode("", ""))

                            val resolutionPattern = Regex(CipherStrings.decode("", ""))
                            val resolutionMatcher =
                                resolutionPattern.find(videoUrl)
                            // The resolution is group 1 of a regex run over the URL, so a match of
                            // 720 gives 720. No match defaults to 480.
                            val resolution =
                                if (resolutionMatcher != null) {
                                    val resStr = resolutionMatcher.groupValues[1]
                                    Integer.parseInt(resStr)
                                } else 480

                            // Setting this flag suppresses the page data fallback below.
                            hasQualityVariants = true
                            tasks.add(
                                DownloadUtils.buildHttpTask(
                                    videoUrl,
                                    fatherUrl,
                                    pageTitle,
                                    resolution,
                                    timestamp,
                                    itemTitle
                                )
                            )
                        }
                    }
                } else {
                    val itemCount = videoListItems.length()
                    for (i in 0 until itemCount) {
                        itemTitle = videoListItems.getJSONObject(i)
                            .optString(CipherStrings.decode("", ""))
                        val hasResolutionList = videoListItems.getJSONObject(i)
                            .has(CipherStrings.decode("", ""))

                        // An item without the resolution list is added only when its type matches,
                        // as a task built by buildTask from the item title with the constant 3.
                        // These tasks do not set hasQualityVariants.
                        if (!hasResolutionList) {
                            val itemType = videoListItems.getJSONObject(i)
                                .getString(CipherStrings.decode("", ""))
                            if (itemType == CipherStrings.decode("", "")) {
                                tasks.add(
                                    DownloadUtils.buildTask(
                                        itemTitle, fatherUrl, 3,
                                        CipherStrings.decode("", ""), pageTitle
                                    )
                                )
                            }
                        } else {
                            val qualityList = videoListItems.getJSONObject(i)
                                .getJSONObject(CipherStrings.decode("", ""))
                                .getJSONArray(CipherStrings.decode("", ""))

                            // Among the entries whose title matches, the one with the highest
                            // integer quality wins. For example, qualities 360, 720 and 480 select
                            // the 720 URL, and a tie keeps the earlier entry. The task is built
                            // with resolution and duration both 0.
                            var selectedUrl = ""
                            var maxQuality = -1
                            val qualityCount = qualityList.length()
                            for (j in 0 until qualityCount) {
                                val resolutionTitle = qualityList.getJSONObject(j)
                                    .optString(CipherStrings.decode("", ""))
                                if (resolutionTitle == CipherStrings.decode("", "")) {
                                    val quality = qualityList.getJSONObject(j)
                                        .getInt(CipherStrings.decode("", ""))
                                    if (maxQuality < quality) {
                                        maxQuality = quality
                                        selectedUrl = qualityList.getJSONObject(j)
                                            .getString(CipherStrings.decode("", ""))
                                    }
                                }
                            }
                            // maxQuality stays -1 when no entry matched, so that item adds no task
                            // and leaves the flag unset.
                            if (maxQuality > -1) {
                                tasks.add(
                                    DownloadUtils.buildHttpTask(
                                        selectedUrl, fatherUrl, pageTitle, 0, 0, itemTitle
                                    )
                                )
                                hasQualityVariants = true
                            }
                        }
                    }
                }
            }
        }

        // The fallback runs only when no array produced a quality-based task. Tasks from
        // type-matched items alone still allow it.
        if (!hasQualityVariants) {
            val pageDataStart = CipherStrings.decode("", "")
            val dataStartIndex = html.indexOf(pageDataStart)
            // The page data marker must appear past index 0. Its last character is taken as the
            // opening brace, and braces are counted until that brace closes, cutting out one JSON
            // object.
            if (dataStartIndex > 0) {
                val dataObjectStart = dataStartIndex + pageDataStart.length - 1
                var braceDepth = 1
                var dataSearchStart = dataStartIndex + pageDataStart.length
                // 按花括号深度截取完整的JSON对象
                while (dataSearchStart < html.length) {
                    if (html[dataSearchStart] == '{') {
                        braceDepth++
                    } else if (html[dataSearchStart] == '}') {
                        braceDepth--
                    }
                    dataSearchStart++
                    if (braceDepth == 0) {
                        val dataJson = html.substring(dataObjectStart, dataSearchStart)
                        val jsonObject = JSONObject(dataJson)
                            .getJSONObject(CipherStrings.decode("", ""))
                        val playlistArray = jsonObject
                            .getJSONArray(CipherStrings.decode("", ""))

                        // isDone stops the playlist walk once an item of the final kind has
                        // supplied configUrl.
                        var isDone = false

                        val playlistCount = playlistArray.length()
                        for (i in 0 until playlistCount) {
                            val playlistItemObj = playlistArray.getJSONObject(i)
                            val hasSources =
                                playlistItemObj.optString(CipherStrings.decode("", "")) == CipherStrings.decode("", "")

                            // Items of the sources kind hold a JSON string that is parsed again.
                            // For each key whose value is an object with the nested info, tasks
                            // are cleared and rebuilt from its matching encodings. As a result the
                            // last qualifying key wins and earlier array tasks are discarded.
                            if (hasSources) {
                                itemUrl = playlistItemObj.getJSONObject(CipherStrings.decode("", ""))
                                    .getString(CipherStrings.decode("", ""))

                                val sourcesJson = JSONObject(itemUrl)
                                    .getJSONObject(CipherStrings.decode("", ""))

                                val sourceKeys = sourcesJson.keys()
                                while (sourceKeys.hasNext()) {
                                    val sourceKey = sourceKeys.next()
                                    if (sourcesJson.get(sourceKey) is JSONObject && sourcesJson
                                            .getJSONObject(sourceKey)
                                            .has(CipherStrings.decode("", ""))
                                    ) {

                                        val sourceInfo = sourcesJson
                                            .getJSONObject(sourceKey)
                                            .getJSONObject(CipherStrings.decode("", ""))
                                        itemTitle = sourcesJson
                                            .getJSONObject(sourceKey)
                                            .optString(CipherStrings.decode("", ""))
                                        val timestamp =
                                            sourceInfo.optInt(CipherStrings.decode("", ""))
                                        val codeArray =
                                            sourceInfo.getJSONArray(CipherStrings.decode("", ""))
                                        tasks.clear()

                                        val codeArrayLength = codeArray.length()
                                        for (j in 0 until codeArrayLength) {
                                            val codeType = codeArray.getJSONObject(j)
                                                .getString(CipherStrings.decode("", ""))
                                            if (codeType == CipherStrings.decode("", "")) {
                                                val videoUrl = codeArray.getJSONObject(j)
                                                    .getString(CipherStrings.decode("", ""))
                                                // Same rule as the array path: group 1 of the match
                                                // gives the resolution, and no match gives 480.
                                                val resolutionPattern = Regex(CipherStrings.decode("", ""))
                                                val resolutionMatcher =
                                                    resolutionPattern.find(videoUrl)
                                                val resolution =
                                                    if (resolutionMatcher != null) {
                                                        val resStr = resolutionMatcher.groupValues[1]
                                                        Integer.parseInt(resStr)
                                                    } else 480
                                                tasks.add(
                                                    DownloadUtils.buildHttpTask(
                                                        videoUrl,
                                                        fatherUrl,
                                                        pageTitle,
                                                        resolution,
                                                        timestamp,
                                                        itemTitle
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Items of either of two kinds supply configUrl. A later item
                                // overwrites an earlier one, unless the third check has set isDone
                                // and ended the loop.
                                val hasFile = playlistItemObj.optString(CipherStrings.decode("", "")) == CipherStrings.decode("", "") ||
                                        playlistItemObj.optString(CipherStrings.decode("", "")) == CipherStrings.decode("", "")

                                if (hasFile) {
                                    configUrl = playlistItemObj
                                        .getJSONObject(CipherStrings.decode("", ""))
                                        .getString(CipherStrings.decode("", ""))

                                    if (playlistItemObj.optString(CipherStrings.decode("", "")) == CipherStrings.decode("", "")) {
                                        isDone = true
                                    }
                                }
                            }

                            if (isDone) break
                        }
                        // Only the first balanced object is used, so the outer scan stops here
                        // even if the walk found nothing.
                        break
                    }
                }
            }
        }

        // A non-empty configUrl triggers a blocking GET carrying the user agent header. The XML
        // reply is parsed, and each matching track element adds a task on top of any existing
        // ones.
        if (configUrl.isNotEmpty()) {
            val request = Request.Builder()
                .url(configUrl)
                .addHeader(
                    CipherStrings.decode("", ""),
                    UserAgentConfig.getUserAgent(context)
                )
                .build()
            val configResponse = ClientFactory.defaultClient().newCall(request).execute()
            if (configResponse.isSuccessful) {
                val builderFactory = DocumentBuilderFactory.newInstance()
                // 解析器支持时禁止外部实体
                try {
                    // With external entities off, the parser does not read resources named inside
                    // the downloaded XML. A parser that rejects a feature throws
                    // ParserConfigurationException, which is ignored so parsing continues.
                    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
                } catch (e: ParserConfigurationException) {
                }
                val documentBuilder = builderFactory.newDocumentBuilder()
                val document =
                    documentBuilder.parse(InputSource(StringReader(configResponse.body?.string())))
                val documentElement = document.documentElement
                val trackNodes = documentElement.getElementsByTagName(CipherStrings.decode("", ""))
                val trackCount = trackNodes.length
                for (i in 0 until trackCount) {
                    val trackElement = trackNodes.item(i) as Element
                    val hasFile = trackElement.getAttribute(CipherStrings.decode("", "")) == CipherStrings.decode("", "")

                    if (hasFile) {
                        // The URL attribute is percent-decoded using the decoded charset name.
                        val videoUrl = URLDecoder.decode(
                            trackElement.getAttribute(CipherStrings.decode("", "")),
                            CipherStrings.decode("", "")
                        )
                        val label = trackElement.getAttribute(CipherStrings.decode("", ""))
                        var resolution = 360
                        try {
                            // The label is parsed as a number, and the truncated square root of
                            // that number becomes the resolution, so 921600 gives 960. A
                            // non-numeric or empty label keeps the default 360.
                            resolution = Math.sqrt(label!!.toDouble()).toInt()
                        } catch (e: Exception) {}
                        tasks.add(
                            DownloadUtils.buildHttpTask(
                                videoUrl, fatherUrl, pageTitle, resolution, 0, itemTitle
                            )
                        )
                    }
                }
            }
            configResponse.close()
        }

        // Every task, whichever path produced it, ends with the same display title and the user
        // agent as its channel.
        val taskCount = tasks.size
        for (i in 0 until taskCount) {
            tasks[i].displayTitle = CipherStrings.decode("", "")
            tasks[i].setChannel(UserAgentConfig.getUserAgent(context))
        }
        return tasks
    }
}
