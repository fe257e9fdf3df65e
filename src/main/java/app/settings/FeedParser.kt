/*
 * Turns an XML manifest, given as a string, into download tasks and enqueues them with
 * DownloadManager. parseFeed builds a URL prefix from the manifest location and an optional
 * root-level base URL element, reads the total duration through parseDurationMillis, then walks
 * each adaptation element. A representation with its own base URL becomes one direct HTTP task.
 * The others get a DownloadRequest holding one expanded template URL per segment, which is
 * serialized to JSON and wrapped in an HTTP task. All tasks are collected first and enqueued only
 * at the end, so an error during parsing enqueues nothing.
 */
package app.settings

import android.content.Context
import android.text.TextUtils
import app.download.DownloadRequest
import app.download.VideoInfo
import app.ids.CipherStrings
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Holds no state; each parseFeed call builds its own document and task list.
 */
class FeedParser {

    /**
     * Reads hours, minutes and seconds from the three capture groups of a pattern that must match
     * the whole string, and returns their sum in milliseconds. For example 1, 2 and 3.5 give (3600
     * + 120 + 3.5) * 1000 = 3723500. A group that is absent or not a number counts as 0, and a
     * string that does not match, or any thrown error, yields 0.
     */
    fun parseDurationMillis(period: String): Long {
        try {
            // The pattern is compiled on every call; an invalid pattern throws here and is caught
            // below, giving 0.
            val pattern = Regex(CipherStrings.decrypt("", ""))
            val matcher = pattern.matchEntire(period)
            if (matcher != null) {
                val hours = matcher.groups[1]?.value?.toDoubleOrNull() ?: 0.0
                val minutes = matcher.groups[2]?.value?.toDoubleOrNull() ?: 0.0
                val seconds = matcher.groups[3]?.value?.toDoubleOrNull() ?: 0.0
                // Fractions are kept until the final toLong, which truncates toward zero.
                return ((hours * 3600 + minutes * 60 + seconds) * 1000).toLong()
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return 0L
    }

    /**
     * Parses html as an XML document relative to url and enqueues one task per usable
     * representation, passing downloadDir, the group title and the optional display title, channel
     * and codec to each. Any Throwable, including a missing required element, is printed and ends
     * the call before anything is enqueued.
     */
    fun parseFeed(
        context: Context,
        html: String,
        url: String,
        downloadDir: String?,
        displayTitle: String?,
        channel: String?,
        videoCodec: String?,
        title: String?
    ) {
        try {
            var prefixUrl: String
            // The directory part of url including its last slash, so "a/b/feed.xml" gives "a/b/".
            // A url without a slash gives an empty prefix, because lastIndexOf returns -1.
            prefixUrl = url.substring(
                0,
                url.lastIndexOf('/') + 1
            )
            val list: ArrayList<VideoInfo> = ArrayList()
            val factory = DocumentBuilderFactory.newInstance()
            // Turns off external general and parameter entities for the parser. A parser that
            // rejects these features throws, which is ignored and leaves its defaults in place.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
            } catch (e: Exception) {
                // Not every parser implementation supports these features
            }
            // The whole string is parsed in memory; malformed XML throws and is handled by the
            // outer catch.
            val document =
                factory.newDocumentBuilder()
                    .parse(InputSource(StringReader(html)))
            val rootNode = document.documentElement
            // getElementsByTagName searches all descendants, so a nested match is accepted. When
            // no match exists, item(0) is null, the cast throws and the outer catch ends the call.
            var streamingMap =
                rootNode
                    .getElementsByTagName(CipherStrings.decrypt("", ""))
                    .item(0) as Element
            var totalDuration: Long = 0
            // A duration attribute on the root element takes precedence; otherwise an attribute of
            // the element found above is used. A missing attribute reads as an empty string and
            // yields 0.
            if (rootNode.hasAttribute(CipherStrings.decrypt("", ""))) {
                totalDuration =
                    parseDurationMillis(
                        rootNode.getAttribute(CipherStrings.decrypt("", ""))
                    )
            } else {
                totalDuration =
                    parseDurationMillis(
                        streamingMap.getAttribute(CipherStrings.decrypt("", ""))
                    )
            }
            // Only direct children are scanned here, unlike the descendant searches elsewhere, and
            // the break means only the first matching child is used.
            val children = streamingMap.childNodes
            for (idx in 0 until children.length) {
                if (children.item(idx) is Element &&
                    (children.item(idx) as Element).tagName ==
                    CipherStrings.decrypt("", "")
                ) {
                    val domainStr = children.item(idx).textContent
                    // Text that begins with the marker string is taken as a complete prefix. Any
                    // other text is appended to the directory prefix, so "a/b/" plus "media/"
                    // gives "a/b/media/".
                    prefixUrl =
                        if (domainStr.startsWith(CipherStrings.decrypt("", ""))) {
                            domainStr
                        } else {
                            prefixUrl + domainStr
                        }
                    break
                }
            }
            // Each matching element is handled on its own below and produces its own tasks; if
            // none are found, nothing is enqueued.
            val adaptationSets =
                streamingMap.getElementsByTagName(
                    CipherStrings.decrypt("", "")
                )
            if (adaptationSets.length > 0) {
                for (a in 0 until adaptationSets.length) {
                    val adaptation = adaptationSets.item(a) as Element
                    // Any of three tests marks this adaptation as a segment list: an attribute
                    // prefix, an attribute equal to a fixed value ignoring case, or the presence
                    // of a given descendant element. The flag later fixes the quality and max
                    // size.
                    val isSegmentList =
                        adaptation.getAttribute(CipherStrings.decrypt("", "")).startsWith(
                            CipherStrings.decrypt("", "")) ||
                        adaptation.getAttribute(CipherStrings.decrypt("", "")).equals(
                            CipherStrings.decrypt("", ""),
                            ignoreCase = true
                        ) ||
                        (adaptation
                            .getElementsByTagName(
                                CipherStrings.decrypt("", "")
                            )
                            .length > 0)
                    // Only the first template element is read. Without one, totalSegments is 1 and
                    // both URL templates are empty, so the segment loop runs once.
                    val segmentNodes =
                        adaptation.getElementsByTagName(
                            CipherStrings.decrypt("", "")
                        )
                    val initUrl: String
                    val baseMediaUrl: String
                    val totalSegments: Long
                    if (segmentNodes.length > 0) {
                        val templateElem = segmentNodes.item(0) as Element
                        initUrl =
                            templateElem.getAttribute(
                                CipherStrings.decrypt("", "")
                            )
                        baseMediaUrl =
                            templateElem.getAttribute(CipherStrings.decrypt("", ""))
                        val timelineNodes =
                            templateElem.getElementsByTagName(CipherStrings.decrypt("", ""))
                        // With a timeline, the segment count comes from its entries; otherwise it
                        // is derived from the duration, timescale and segment length.
                        if (timelineNodes.length > 0) {
                            // Each timeline entry counts itself plus its repeat count
                            val timelineEntries = (timelineNodes.item(0) as Element)
                                .getElementsByTagName(CipherStrings.decrypt("", ""))
                            var entryTotal = 0L
                            for (entry in 0 until timelineEntries.length) {
                                val repeatCount = (timelineEntries.item(entry) as Element)
                                    .getAttribute(CipherStrings.decrypt("", ""))
                                    ?.toLongOrNull()
                                    ?: 0L
                                // For example, entries with repeat counts 2, absent and 0 give 3 +
                                // 1 + 1 = 5 segments. An absent or non-numeric count reads as 0.
                                entryTotal += repeatCount + 1L
                            }
                            totalSegments = entryTotal
                        } else {
                            // A missing or non-numeric segment length falls back to 1, so the
                            // divisor below is 1000.
                            val segmentLength =
                                try {
                                    templateElem.getAttribute(CipherStrings.decrypt("", ""))
                                        .toLong()
                                } catch (e: Exception) {
                                    1L
                                }
                            val timescale =
                                templateElem.getAttribute(CipherStrings.decrypt("", ""))
                            val scaledDuration = segmentLength * 1000L
                            // This is the ceiling of totalDuration (milliseconds) times timescale,
                            // divided by length times 1000. For example, 10000 ms, timescale 90000
                            // and length 180000 give (900000000 + 179999999) / 180000000 = 5. An
                            // empty or non-numeric timescale, or a length of 0, throws and leaves
                            // 1 segment.
                            totalSegments =
                                try {
                                    (totalDuration * timescale.toLong() + scaledDuration - 1) / scaledDuration
                                } catch (e: Exception) {
                                    1L
                                }
                        }
                    } else {
                        totalSegments = 1L
                        baseMediaUrl = ""
                        initUrl = ""
                    }
                    val representationNodes =
                        adaptation.getElementsByTagName(
                            CipherStrings.decrypt("", ""))
                    // Collects the template-based requests for this adaptation only; they are
                    // wrapped and added to list after every representation has been seen.
                    val downloads: ArrayList<DownloadRequest> = ArrayList()
                    // With segment lists only the first representation with a base URL is taken
                    var representationTaken = false
                    for (rep in 0 until representationNodes.length) {
                        val repElem = representationNodes.item(rep) as Element
                        val baseUrlNodes =
                            repElem.getElementsByTagName(
                                CipherStrings.decrypt("", "")
                            )
                        // A representation with its own base URL is downloaded directly from that
                        // URL; otherwise its URLs come from the template.
                        if (baseUrlNodes.length > 0) {
                            val quality: Int
                            // Outside segment lists, quality is parsed from a representation
                            // attribute and is 0 when that attribute is missing or not an integer;
                            // in a segment list it is fixed at 10.
                            if (!isSegmentList) {
                                quality =
                                    try {
                                        repElem
                                            .getAttribute(CipherStrings.decrypt("", ""))
                                            .toInt()
                                    } catch (e: Exception) {
                                        0
                                    }
                            } else {
                                if (representationTaken) {
                                    continue
                                }
                                quality = 10
                                representationTaken = true
                            }
                            // Only the first base URL element is used. A relative one is resolved
                            // against prefixUrl in the same way as the root base URL.
                            var baseUrlStr = baseUrlNodes.item(0).textContent
                            if (!baseUrlStr
                                    .startsWith(CipherStrings.decrypt("", ""))
                            ) {
                                baseUrlStr = prefixUrl + baseUrlStr
                            }
                            // An empty title is replaced by the current time in milliseconds,
                            // computed separately for each task.
                            val segmentInfo =
                                DownloadUtils.buildHttpTask(
                                    baseUrlStr,
                                    downloadDir,
                                    if (TextUtils.isEmpty(title)) System.currentTimeMillis()
                                        .toString()
                                    else title,
                                    quality,
                                    totalDuration.toInt(),
                                    ""
                                )
                            if (!TextUtils.isEmpty(displayTitle)) {
                                segmentInfo.setDisplayTitle(displayTitle)
                            }
                            if (!TextUtils.isEmpty(channel)) {
                                segmentInfo.setChannel(channel)
                            }
                            if (!TextUtils.isEmpty(videoCodec)) {
                                segmentInfo.setVideoCodec(videoCodec)
                            }
                            list.add(segmentInfo)
                        } else {
                            // Segment URLs get prefixUrl as their prefix only when the media
                            // template does not start with the marker string.
                            val segmentInfo = DownloadRequest()
                            if (!baseMediaUrl.startsWith(CipherStrings.decrypt("", ""))) {
                                segmentInfo.setPrefix(prefixUrl)
                            }
                            // The default of 10 applies to segment lists. Otherwise an attribute
                            // is parsed, with 360 when it is missing or not an integer. The value
                            // is later passed in the quality position of the wrapping task.
                            var maxSize = 10
                            if (!isSegmentList) {
                                maxSize =
                                    try {
                                        repElem
                                            .getAttribute(
                                                CipherStrings.decrypt(
                                                    "",
                                                    ""
                                                )
                                            )
                                            .toInt()
                                    } catch (e: Exception) {
                                        360
                                    }
                            }
                            segmentInfo.setMaxSize(maxSize)
                            val idPlaceholder = CipherStrings.decrypt("", "")
                            val numberPlaceholder = CipherStrings.decrypt("", "")
                            // Segment numbers run from 1 to totalSegments inclusive, so
                            // totalSegments 3 adds items for 1, 2 and 3.
                            val segmentCount = totalSegments + 1L
                            var segmentNumber: Long = 1
                            while (segmentNumber < segmentCount) {
                                // The initialization URL, if any, is added once before segment 1,
                                // so 3 segments with an init URL give 4 items in order.
                                if (initUrl.length > 0 && segmentNumber == 1L) {
                                    segmentInfo.addItem(
                                        initUrl
                                            .replace(
                                                idPlaceholder,
                                                repElem.getAttribute(CipherStrings.decrypt("", ""))
                                            )
                                    )
                                }
                                // The representation attribute replaces every id placeholder, and
                                // the running number replaces every number placeholder.
                                segmentInfo.addItem(
                                    baseMediaUrl
                                        .replace(
                                            idPlaceholder,
                                            repElem.getAttribute(CipherStrings.decrypt("", ""))
                                        )
                                        .replace(
                                            numberPlaceholder,
                                            segmentNumber.toString()
                                        )
                                )
                                segmentNumber++
                            }
                            // A request ends up with no items when totalSegments is 0 or negative,
                            // since the init URL is added only inside the loop. Such a request is
                            // dropped.
                            if (segmentInfo.getItemCount() > 0) {
                                segmentInfo.putKeys("", "")
                                downloads.add(segmentInfo)
                            }
                        }
                    }
                    if (!downloads.isEmpty()) {
                        // One group id is computed for all template-based tasks of this
                        // adaptation, so they share a name even when the title is empty.
                        val newGroupId =
                            if (TextUtils.isEmpty(title)) System.currentTimeMillis()
                                .toString() else title
                        for (segmentInfo in downloads) {
                            if (segmentInfo.getItemCount() > 0) {
                                // The request's JSON string takes the place of a URL, and its max
                                // size fills the quality position.
                                val jsonDownloadInfo =
                                    DownloadUtils.buildHttpTask(
                                        segmentInfo.toJsonString(),
                                        downloadDir,
                                        newGroupId,
                                        segmentInfo.getMaxSize(),
                                        totalDuration.toInt(),
                                        ""
                                    )
                                if (!TextUtils.isEmpty(displayTitle)) {
                                    jsonDownloadInfo.setDisplayTitle(displayTitle)
                                }
                                if (!TextUtils.isEmpty(channel)) {
                                    jsonDownloadInfo.setChannel(channel)
                                }
                                if (!TextUtils.isEmpty(videoCodec)) {
                                    jsonDownloadInfo.setVideoCodec(videoCodec)
                                }
                                list.add(jsonDownloadInfo)
                            }
                        }
                    }
                }
            }
            // Enqueueing starts only after every adaptation has been processed. Adaptations come
            // in document order, and within each one, direct tasks come before wrapped ones.
            for (videoInfo in list) {
                DownloadManager.getInstance()
                    .enqueue(context, videoInfo)
            }
        } catch (ex: Throwable) {
            // Errors are printed and not rethrown, so the caller gets no signal that parsing
            // failed.
            ex.printStackTrace()
        }
    }
}
