/*
 * Downloads line-based text playlists and turns them into DownloadRequest objects.
 * parsePlaylistFull fetches a top-level playlist and collects its segment lines into one request.
 * For each variant line it fetches the referenced playlist through fetchMediaPlaylist, which
 * passes the text to parseMediaPlaylist. Both parsers use addSegmentUrl for segment lines and
 * resolveUrl for relative links, and a key line makes them call fetchText to get the key bytes as
 * hex. Each HTTP request sends the optional referer, cookie and origin values as headers, plus
 * extraHeader when NetworkUtils.isAvailable allows it; lastBaseUrl is kept between calls so later
 * playlists that closely match a rejected one are skipped.
 */
package app.settings;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;
import http.HttpRequest;
import http.HttpResponse;
import net.garrobex.ClientFactory;
import app.network.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistParser {
    /**
     * Static state shared by every call: the playlist URL up to, but not including, its last '/',
     * recorded when a fetched playlist is rejected for its content.
     */
    private static String lastBaseUrl;
    /**
     * Package name that is passed to NetworkUtils.isAvailable to decide whether extraHeader is
     * sent; it is set from outside this class.
     */
    public static String appPackage;
    public static String extraHeader;

    /**
     * Masks each nibble before converting it, so negative bytes also give two lowercase hex
     * digits, high nibble first: 0xAB gives "ab" and 0x05 gives "05".
     */
    private static String byteToHex(byte b) {
        char[] array = {Character.forDigit((b >> 4) & 0x0F, 16), Character.forDigit(b & 0x0F, 16)};
        return new String(array);
    }

    /**
     * The result is twice as long as the input, and an empty array gives an empty string.
     */
    public static String toHex(byte[] bArray) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bArray) {
            sb.append(byteToHex(b));
        }
        return sb.toString();
    }

    /**
     * Performs a GET and returns the body bytes hex-encoded; the key-line handlers use it for key
     * material. A failed status or any Throwable gives an empty string, which the callers then
     * store as the key.
     */
    public static String fetchText(Context activity, String url, String referer, String cookie, String origin) {
        try {
            HttpRequest.HttpRequestBuilder build = new HttpRequest.HttpRequestBuilder().url(url);
            if (!TextUtils.isEmpty(referer)) {
                build.header(CipherStrings.decrypt("", ""), referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                build.header(CipherStrings.decrypt("", ""), cookie);
            }
            if (!TextUtils.isEmpty(origin)) {
                build.header(CipherStrings.decrypt("", ""), origin);
            }

            if (!TextUtils.isEmpty(extraHeader)) {
                // The extra header is added only when both extraHeader is set and
                // NetworkUtils.isAvailable reports true for appPackage.
                if (NetworkUtils.isAvailable(activity, appPackage)) {
                    build.header(CipherStrings.decrypt("", ""), extraHeader);
                }
            }

            HttpResponse response;
            response = ClientFactory.defaultClient().newCall(build.build()).execute();
            if (response.isSuccessful()) {
                byte[] block = response.body().bytes();
                return toHex(block);
            } else {
                response.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Picks one of three outcomes from the prefix of url: returned unchanged, appended to
     * domainUrl, or appended to baseUrl. url must not be null, because startsWith is called on it
     * directly.
     */
    public static String resolveUrl(String url, String domainUrl, String baseUrl) {
        if (url.startsWith(CipherStrings.decrypt("", ""))) {
            return url;
        } else if (url.startsWith(CipherStrings.decrypt("", ""))) {
            return domainUrl + url;
        } else {
            return baseUrl + url;
        }
    }

    /**
     * Reads a size value from a variant line. A size below 120, including no match, makes it try a
     * second pattern, and a final 0 becomes 1080. For example, a first match of 90 with no second
     * match returns 90, while a second match that VideoInfo.parseResolution turns into 0 returns
     * 1080.
     */
    public static int parseResolution(String contentTemp) {
        int maxSize = 0;
        try {
            String heightPattern = CipherStrings.decrypt("", "");
            Pattern heightRegex = Pattern.compile(heightPattern);
            Matcher heightMatch = heightRegex.matcher(contentTemp);
            if (heightMatch.find()) {
                try {
                    // A group that is not a number leaves maxSize at 0, so the second pattern is
                    // tried.
                    maxSize = Integer.parseInt(heightMatch.group(1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (maxSize < 120) {
                String resolutionPattern = CipherStrings.decrypt("", "");
                Pattern resolutionRegex = Pattern.compile(resolutionPattern);
                Matcher resolutionMatch = resolutionRegex.matcher(contentTemp);
                if (resolutionMatch.find()) {
                    maxSize = VideoInfo.parseResolution(resolutionMatch.group(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (maxSize == 0) {
            maxSize = 1080;
        }
        return maxSize;
    }

    public static ArrayList<DownloadRequest> parsePlaylist(Context activity, int maxSize, String playlist, ArrayList<VideoInfo> videos) {
        // Sends no referer, cookie or origin headers.
        return parsePlaylistFull(activity, maxSize, playlist, videos, "", "", "");
    }

    /**
     * Returns variant requests first, in playlist order, then the main request if it collected
     * segments. Early exits return whatever has been added so far, which may be an empty list.
     */
    public static ArrayList<DownloadRequest> parsePlaylistFull(Context activity, int maxSize, String playlist, ArrayList<VideoInfo> videos, String referer, String cookie, String origin) {
        DownloadRequest req;
        ArrayList<DownloadRequest> requests = new ArrayList<>();

        if (TextUtils.isEmpty(playlist)) {
            return requests;
        }
        // Skip playlists that match the last rejected base URL in more than two thirds of its characters
        if (!TextUtils.isEmpty(lastBaseUrl) && playlist.length() > lastBaseUrl.length()) {
            // Counts positions where the two strings differ, checking only the first
            // lastBaseUrl.length() characters. The length guard above keeps charAt in range. For a
            // 30-character lastBaseUrl, 9 differing characters is below 30 / 3 = 10, so the
            // playlist is skipped.
            int sim = 0;
            for (int i = 0; i < lastBaseUrl.length(); i ++) {
                if (lastBaseUrl.charAt(i) != playlist.charAt(i)) {
                    sim ++;
                }
            }
            if (sim < lastBaseUrl.length() / 3) {
                return requests;
            }
        }

        req = new DownloadRequest();
        req.setMaxSize(maxSize);
        try {
            int index;
            String key = "";
            String iv = "";
            double totalDuration = 0;
            HttpRequest.HttpRequestBuilder build = new HttpRequest.HttpRequestBuilder();
            build.url(playlist);
            if (!TextUtils.isEmpty(referer)) {
                build.header(CipherStrings.decrypt("", ""), referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                build.header(CipherStrings.decrypt("", ""), cookie);
            }
            if (!TextUtils.isEmpty(origin)) {
                build.header(CipherStrings.decrypt("", ""), origin);
            }

            if (!TextUtils.isEmpty(extraHeader)) {
                if (NetworkUtils.isAvailable(activity, appPackage)) {
                    build.header(CipherStrings.decrypt("", ""), extraHeader);
                }
            }

            // When the playlist URL contains a marker, a fixed header is added here and to every
            // nested playlist fetch through fetchMediaPlaylist.
            boolean specialDown = false;
            if (playlist.contains(CipherStrings.decrypt("", ""))) {
                build.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                specialDown = true;
            }

            HttpResponse response;
            HttpRequest httpReq = build.build();
            response = ClientFactory.defaultClient().newCall(httpReq).execute();
            if (response.isSuccessful()) {
                // Playlists above 3 MB are not parsed
                try {
                    // A missing or non-numeric length header is ignored and parsing goes on. Only
                    // a declared length above 3,145,728 bytes stops it.
                    String strLength = response.header(CipherStrings.decrypt("", ""));
                    if (strLength != null) {
                        if (Long.parseLong(strLength) > 1024 * 1024 * 3) {
                            response.close();
                            return requests;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String content = response.body().string();
                BufferedReader br = new BufferedReader(new StringReader(content));
                String line = br.readLine();
                // The first line must match the expected header, ignoring case; any other content
                // is treated as not a playlist.
                if (TextUtils.isEmpty(line) || !line.equalsIgnoreCase(CipherStrings.decrypt("", ""))) {
                    response.close();
                    return requests;
                }

                // Relative links are resolved against the URL of the request attached to the
                // response rather than the input string. The query is cut off first, then
                // everything up to and including the last '/' is kept, so "a/b/c.x?q" gives the
                // base "a/b/".
                String finalUrl = response.request().url().toString();
                String domainUrl = DownloadUtils.getHostUrl(finalUrl);
                String baseUrl;
                index = finalUrl.indexOf('?');
                if (index > 0) {
                    String temp = finalUrl.substring(0, index);
                    index = temp.lastIndexOf('/');
                    baseUrl = temp.substring(0, index + 1);
                } else {
                    index = finalUrl.lastIndexOf('/');
                    baseUrl = finalUrl.substring(0, index + 1);
                }

                line = CipherStrings.decrypt("", "");
                // Content that has the first marker but not the second is rejected, and its
                // directory is stored in lastBaseUrl so that similar URLs are refused by the check
                // above.
                if (content.contains(line) && !content.contains(CipherStrings.decrypt("", ""))) {
                    index = playlist.lastIndexOf('/');
                    lastBaseUrl = playlist.substring(0, index);
                    response.close();
                    return requests;
                }

                int lineCount = 0;
                String mDown = "";
                while ((line = br.readLine()) != null) {
                    if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        // Drops the first 16 characters and the last character. The remainder is
                        // then written before every later segment by addSegmentUrl.
                        mDown = line.substring(16, line.length() - 1);
                        req.setResumable(true);
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        // When addSegmentUrl returns true, the line after the link is resolved by
                        // one of three prefix rules and added, and the whole loop ends. If that
                        // line matches none of the three rules, parsing continues.
                        if (addSegmentUrl(mDown, br.readLine(), domainUrl, baseUrl, req)) {
                            String vbMagic = br.readLine();
                            if (vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(vbMagic);
                                break;
                            } else if (vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(domainUrl + vbMagic);
                                break;
                            } else if (!vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(baseUrl + vbMagic);
                                break;
                            }
                        }
                        try {
                            int commaIndex = line.indexOf(',');
                            // The duration is the text from character 8 up to the first comma. A
                            // line with no comma or with a non-numeric value adds nothing.
                            String durStr = line.substring(8, commaIndex);
                            totalDuration += Double.parseDouble(durStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        // A variant is skipped when any VideoInfo in videos has getDuration()
                        // equal to the value read from this line. Otherwise the next line is
                        // fetched as a separate playlist whose request carries that value as its
                        // max size.
                        int format = parseResolution(line);
                        boolean existVideoLink = false;
                        for (VideoInfo vip : videos) {
                            if (vip.getDuration() == format) {
                                existVideoLink = true;
                                break;
                            }
                        }
                        if (!existVideoLink) {
                            DownloadRequest req2 = new DownloadRequest();
                            req2.setMaxSize(format);
                            String nextLine = br.readLine();
                            String secondPlaylist = resolveUrl(nextLine, domainUrl, baseUrl);
                            fetchMediaPlaylist(activity, secondPlaylist, req2, referer, cookie, origin, specialDown);
                            // Variants that produce no segments are dropped.
                            if (req2.getItemCount() > 0) {
                                requests.add(req2);
                            }
                        }
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        // The error log entry is written for every key line, before the method is
                        // checked.
                        ErrorLogger.getInstance().logError(activity, CipherStrings.decrypt("", "") + playlist);
                        String elementPattern = CipherStrings.decrypt("", "");
                        Pattern elementRegex = Pattern.compile(elementPattern);
                        Matcher elementMatch = elementRegex.matcher(line);
                        if (elementMatch.find()) {
                            String method = elementMatch.group(1);
                            // If the method equals the first value, nothing is stored. If it
                            // equals neither value, parsing stops and returns only the variants
                            // collected so far, without the main request. Only the second value
                            // leads to fetching the key and reading the IV.
                            if (method == null || !method.equals(CipherStrings.decrypt("", ""))) {
                                if (method == null || !method.equals(CipherStrings.decrypt("", ""))) {
                                    response.close();
                                    return requests;
                                }
                                String urlKey = elementMatch.group(2);
                                if (urlKey != null && !urlKey.isEmpty()) {
                                    urlKey = resolveUrl(urlKey, domainUrl, baseUrl);
                                    key = fetchText(activity, urlKey, referer, cookie, origin);
                                }
                                String ivKey = elementMatch.group(3);
                                if (ivKey != null && !ivKey.isEmpty()) {
                                    // If the marker is absent, indexOf returns -1, so the IV is
                                    // taken from index 2.
                                    int beginIndex = ivKey.indexOf(CipherStrings.decrypt("", "")) + 3;
                                    iv = ivKey.substring(beginIndex);
                                }
                            }
                        }
                    } else if (line.equals(CipherStrings.decrypt("", ""))){
                        req.setResumable(true);
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        String sLine = CipherStrings.decrypt("", "");
                        // Only the first such line that yields segments is used, because lineCount
                        // grows only on success. Its link starts 5 characters after the first
                        // marker and ends at the next occurrence of the second marker.
                        if (line.contains(sLine) && lineCount == 0) {
                            int startIndex = line.indexOf(sLine);
                            if (startIndex > 0) {
                                String sLine2 = CipherStrings.decrypt("", "");
                                startIndex += 5;
                                String vbUrl = line.substring(startIndex, line.indexOf(sLine2, startIndex));
                                String secondPlaylist = resolveUrl(vbUrl, domainUrl, baseUrl);
                                DownloadRequest vbReq = new DownloadRequest();
                                // This request's max size is fixed at 10 instead of being read
                                // from the line.
                                vbReq.setMaxSize(10);
                                fetchMediaPlaylist(activity, secondPlaylist, vbReq, referer, cookie, origin, specialDown);
                                if (vbReq.getItemCount() > 0) {
                                    requests.add(vbReq);
                                    lineCount++;
                                }
                            }
                        }
                    }
                }
                // Segment durations are summed and scaled by 1000 unless a ratio was already set;
                // for example, 4.0 and 6.5 give 10500.
                if (req.getRatio() == 0 && totalDuration > 0) {
                    req.setRatio(totalDuration * 1000);
                }
            }

            // An unsuccessful status skips parsing, so req has no items and is not added.
            if (req.getItemCount() > 0) {
                req.putKeys(key, iv);
                req.setSource(playlist);
                requests.add(req);
            }
            response.close();
        } catch (Throwable e) {
            // Any exception during parsing ends it here. Requests already added are still
            // returned, but the main request is not added.
            e.printStackTrace();
        }
        return requests;
    }

    public static ArrayList<DownloadRequest> parsePlaylistSimple(Context activity, String playlist, String referer, String cookie, String origin) {
        // Uses a max size of 720 and an empty list, so the duplicate check in parsePlaylistFull
        // never skips a variant.
        return parsePlaylistFull(activity, 720, playlist, new ArrayList<>(), referer, cookie, origin);
    }

    /**
     * Parses already downloaded text into req using the same segment, key and resume rules as
     * parsePlaylistFull, without variants and without updating lastBaseUrl. An early return leaves
     * segments already added in req, but sets no ratio and no keys.
     */
    public static void parseMediaPlaylist(Context activity, String content, DownloadRequest req, String domainUrl, String baseUrl, String referer, String cookie, String origin) {
        try {
            BufferedReader br = new BufferedReader(new StringReader(content));
            String line = br.readLine();
            if (!TextUtils.isEmpty(line) && line.equalsIgnoreCase(CipherStrings.decrypt("", ""))) {
                // Rejects the same content as parsePlaylistFull does, but records nothing.
                if (content.contains(CipherStrings.decrypt("", "")) && !content.contains(CipherStrings.decrypt("", ""))) {
                    return;
                }

                String key = "";
                String iv = "";
                double totalDuration = 0;
                String mDown = "";
                while ((line = br.readLine()) != null) {
                    if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        mDown = line.substring(16, line.length() - 1);
                        req.setResumable(true);
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        if (addSegmentUrl(mDown, br.readLine(), domainUrl, baseUrl, req)) {
                            String vbMagic = br.readLine();
                            if (vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(vbMagic);
                                break;
                            }
                            if (vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(domainUrl + vbMagic);
                                break;
                            }
                            if (!vbMagic.startsWith(CipherStrings.decrypt("", ""))) {
                                req.addItem(baseUrl + vbMagic);
                                break;
                            }
                        }
                        try {
                            int index = line.indexOf(',');
                            String durStr = line.substring(8, index);
                            totalDuration += Double.parseDouble(durStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (line.startsWith(CipherStrings.decrypt("", ""))) {
                        String elementPattern = CipherStrings.decrypt("", "");
                        Pattern elementRegex = Pattern.compile(elementPattern);
                        Matcher elementMatch = elementRegex.matcher(line);
                        if (elementMatch.find()) {
                            String method = elementMatch.group(1);
                            // A key line with the first method is skipped and parsing continues. A
                            // method matching neither value ends parsing. Only the second value
                            // goes on to the key and IV handling below.
                            if (method != null && method.equals(CipherStrings.decrypt("", ""))) {
                                continue;
                            } else if (method == null || !method.equals(CipherStrings.decrypt("", ""))) {
                                return;
                            }

                            String urlKey = elementMatch.group(2);
                            if (urlKey != null && !urlKey.isEmpty()) {
                                urlKey = resolveUrl(urlKey, domainUrl, baseUrl);
                                key = fetchText(activity, urlKey, referer, cookie, origin);
                            }
                            String ivKey = elementMatch.group(3);
                            if (ivKey != null && !ivKey.isEmpty()) {
                                int beginIndex = ivKey.indexOf(CipherStrings.decrypt("", "")) + 3;
                                iv = ivKey.substring(beginIndex);
                            }
                        }
                    } else if (line.equals(CipherStrings.decrypt("", ""))){
                        req.setResumable(true);
                    }
                }
                if (req.getRatio() == 0 && totalDuration > 0) {
                    req.setRatio(totalDuration * 1000);
                }
                // Keys are attached only when at least one segment was collected.
                if (req.getItemCount() > 0) {
                    req.putKeys(key, iv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves relative links against the URL that was requested, not a response URL. The query is
     * cut off, then the text is kept up to and including the last '/'. The source is set to
     * playlist after any successful fetch, even when req ends up with no items.
     */
    public static void fetchMediaPlaylist(Context activity, String playlist, DownloadRequest req, String referer, String cookie, String origin, boolean specialDown) {
        String domainUrl = DownloadUtils.getHostUrl(playlist);
        String baseUrl;
        int index = playlist.indexOf('?');
        if (index > 0) {
            String temp = playlist.substring(0, index);
            index = temp.lastIndexOf('/');
            baseUrl = temp.substring(0, index + 1);
        } else {
            index = playlist.lastIndexOf('/');
            baseUrl = playlist.substring(0, index + 1);
        }
        try {
            HttpRequest.HttpRequestBuilder build = new HttpRequest.HttpRequestBuilder().url(playlist);
            if (!TextUtils.isEmpty(referer)) {
                build = build.header(CipherStrings.decrypt("", ""), referer);
            }
            if (!TextUtils.isEmpty(cookie)) {
                build = build.header(CipherStrings.decrypt("", ""), cookie);
            }
            if (!TextUtils.isEmpty(origin)) {
                build = build.header(CipherStrings.decrypt("", ""), origin);
            }

            if (!TextUtils.isEmpty(extraHeader)) {
                if (NetworkUtils.isAvailable(activity, appPackage)) {
                    build.header(CipherStrings.decrypt("", ""), extraHeader);
                }
            }

            // Carries the fixed header that parsePlaylistFull added when its playlist URL matched
            // the marker.
            if (specialDown) {
                build.header(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
            }

            HttpRequest httpReq = build.build();
            HttpResponse response;
            response = ClientFactory.defaultClient().newCall(httpReq).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                parseMediaPlaylist(activity, content, req, domainUrl, baseUrl, referer, cookie, origin);
                req.setSource(playlist);
            }
            response.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without adding anything when vbUrl has the first prefix, which tells the caller
     * to read and resolve the following line itself. Otherwise it adds mDown, if set, and then the
     * raw vbUrl. vbUrl must not be null.
     */
    public static boolean addSegmentUrl(String mDown, String vbUrl, String domainUrl, String baseUrl, DownloadRequest req) {
        if (vbUrl.startsWith(CipherStrings.decrypt("", ""))) {
            return true;
        }
        if (!TextUtils.isEmpty(mDown)) {
            req.addItem(mDown);
        }
        req.addItem(vbUrl);
        // The prefix is chosen once, from the first segment that needs one, and is never changed
        // afterwards. One prefix picks domainUrl, and anything else except the excluded prefix
        // picks baseUrl.
        if (!vbUrl.startsWith(CipherStrings.decrypt("", ""))) {
            if (vbUrl.startsWith(CipherStrings.decrypt("", ""))) {
                if (TextUtils.isEmpty(req.getPrefix())) {
                    req.setPrefix(domainUrl);
                }
            } else if (TextUtils.isEmpty(req.getPrefix())) {
                req.setPrefix(baseUrl);
            }
        }
        return false;
    }
}
