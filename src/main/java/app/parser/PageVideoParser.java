/*
 * Finds a player configuration JSON in the page with a regex, decodes the encoded media URLs it
 * contains and builds VideoInfo download tasks from them. parseMediaList drives the flow:
 * resolveValue supplies the origin and cover, parseMediaItem turns each array entry into a task,
 * and PlaylistParser expands srcUrl when its best height beats the direct items or no item was
 * found. The fields srcUrl and mProxyTimeUseStatus are shared by parseMediaList and parseMediaItem
 * and are not reset at the start of a call, so one instance carries them into later calls.
 * decodeLink picks base64 with XOR or ROT13, or a hex format decrypted with KeystreamGenerator.
 */
package app.parser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import app.download.DownloadRequest;
import app.download.VideoInfo;
import app.ids.CipherStrings;
import app.settings.DownloadUtils;
import app.settings.PlaylistParser;
import app.settings.UserAgentConfig;
import net.garrobex.ClientFactory;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

// 解析页面中的播放器配置 JSON，解码并获取视频地址
public class PageVideoParser extends SourceParser {

    // 播放列表地址（从配置或媒体项中取得）
    private String srcUrl = "";

    // 远程检测状态：0 未检测，1 成功，-1 失败
    private int mProxyTimeUseStatus = 0;

    // 解析页面中的视频地址，放到 List 并返回
    public ArrayList<VideoInfo> parseMediaList(Context context, String topic, String channel, String sourceCode) {
        // The list is returned on every path; failures inside each step are printed and only end
        // that step.
        ArrayList<VideoInfo> mediaList = new ArrayList<>();
        String originUrl = "";
        String cover;
        try {
            // 1. 解析整个 HTML 文档
            dom.HtmlDocument doc = new dom.HtmlDocument(org.jsoup.Jsoup.parse(sourceCode));

            // 2. 从文档中取两个值
            originUrl = resolveValue(context, doc, CipherStrings.decrypt("", ""));
            cover = resolveValue(context, doc, CipherStrings.decrypt("", ""));
        } catch (Exception e) {
            e.printStackTrace();
            // An empty cover lets the topic fallback below take over.
            cover = "";
        }

        // 如果没拿到 cover，就用 topic
        if (TextUtils.isEmpty(cover)) {
            cover = topic;
        }
        // 3. 用正则去找页面中的播放器配置 JSON 片段
        Matcher matcher = Pattern.compile(
                        CipherStrings.decrypt("", ""),
                        Pattern.DOTALL    // 使 . 能够匹配换行符
                )
                .matcher(sourceCode);

        // duration (milliseconds) is handed to every item, while videoTime ends as the largest
        // getDuration() among added items and is compared later with the highest height found in
        // srcUrl.
        int duration = 0;
        int videoTime = 0;
        // 4. 如果正则找到了配置 JSON
        if (matcher.find()) {

            // group(1) 就是配置 JSON 字符串
            String matchedJson = matcher.group(1);

            // A JSON failure from here on stops item parsing but keeps the items already added.
            try {
                // 把它转成一个 JSONObject，以便后面用 org.json 的 API 来取
                JSONObject jsonObject = new JSONObject(matchedJson);

                // 5. 取出配置中的第二层对象
                JSONObject playerConfig = jsonObject
                        .getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONObject(CipherStrings.decrypt("", ""));

                // 6. 尝试取得播放列表地址并解码

                try {
                    // Any missing key in this chain throws into the inner catch, leaving srcUrl as
                    // it already was.
                    srcUrl = playerConfig.getJSONObject(CipherStrings.decrypt("", ""))
                            .getJSONObject(CipherStrings.decrypt("", ""))
                            .getString(CipherStrings.decrypt("", ""));
                    if(!TextUtils.isEmpty(srcUrl)) {

                        // Prefixed values go through EncodedUrlDecoder; others go through
                        // decodeLink, which can return null.
                        if(srcUrl.startsWith(CipherStrings.decrypt("",""))){
                            srcUrl = EncodedUrlDecoder.decodeEmbeddedUrls(srcUrl);
                        }else{
                            srcUrl = decodeLink(srcUrl);
                        }
                        // A result without the expected prefix clears srcUrl, so the playlist step
                        // is skipped unless parseMediaItem sets srcUrl later.
                        if(TextUtils.isEmpty(srcUrl) || !srcUrl.startsWith(CipherStrings.decrypt("",""))){
                            srcUrl = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 7. 取出视频列表所在的节点
                JSONObject sourceObject = playerConfig.getJSONObject(CipherStrings.decrypt("",""));
                // 7.1 先按第一个 key 取数组
                JSONArray itemArray = null;
                // The first key is preferred; if neither key exists, getJSONArray throws and no
                // items are parsed.
                if (sourceObject.has(CipherStrings.decrypt("",""))) {
                    itemArray = sourceObject.getJSONArray(CipherStrings.decrypt("",""));
                }
                // 7.2 如果没有，就取另一个 key 的数组
                if (itemArray == null) {
                    itemArray = sourceObject.getJSONArray(CipherStrings.decrypt("",""));
                }

                // 8. 尝试从全局 JSON 中读取时长（默认0）
                if ((jsonObject.opt(CipherStrings.decrypt("", "")) instanceof JSONObject)) {
                    JSONObject useList = jsonObject.getJSONObject(CipherStrings.decrypt("", ""));
                    if (useList.has(CipherStrings.decrypt("", "")))
                        duration = useList.optInt(CipherStrings.decrypt("", "")) * 1000;
                    //若时长仍为0，再试着从另一个 key 拿一次
                    if(duration == 0){
                        // This second lookup is reached only inside the block above, so it runs
                        // only when the first object exists and gave 0.
                        if ((jsonObject.opt(CipherStrings.decrypt("", "")) instanceof JSONObject)) {
                            JSONObject useLists = jsonObject.getJSONObject(CipherStrings.decrypt("",""));
                            if (useLists.has(CipherStrings.decrypt("",""))) {
                                duration = useLists.optInt(CipherStrings.decrypt("", ""))* 1000;
                            }
                        }
                    }
                }
                // Items for which parseMediaItem returns null are skipped and do not affect
                // videoTime.
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject tmpObj = itemArray.getJSONObject(i);
                    VideoInfo videoInfo = parseMediaItem(context, tmpObj, channel, cover, duration, originUrl);
                    if (videoInfo != null) {
                        mediaList.add(videoInfo);
                        if(videoInfo.getDuration() > videoTime){
                            videoTime = videoInfo.getDuration();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // srcUrl may come from the config or from parseMediaItem, which fills it when it is still
        // empty.
        if(!TextUtils.isEmpty(srcUrl)){
            int quality = 0;
            try {
                // Group 3 of each match is read as a height and the largest is kept, e.g. matches
                // of 480 and 1080 give 1080; a non-numeric group ends the loop with the maximum so
                // far.
                Pattern pattern = Pattern.compile(CipherStrings.decrypt("",""));
                Matcher tmpMatcher = pattern.matcher(srcUrl);
                while (tmpMatcher.find()){
                    String height = tmpMatcher.group(3);
                    int tmpQuality = Integer.parseInt(height);
                    if(tmpQuality > quality){
                        quality = tmpQuality;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Playlist tasks are added when the best height exceeds videoTime, or when no direct
            // item was found.
            if(quality > videoTime  || mediaList.isEmpty() ){
                ArrayList<DownloadRequest> remoteTasks = PlaylistParser.parsePlaylist(context, 720, srcUrl, mediaList);
                if (remoteTasks != null) {
                    for (DownloadRequest remoteTask : remoteTasks) {
                        if (remoteTask.getItemCount() > 0) {
                            // Each request with at least one item is serialised to JSON as the
                            // task's URL argument, with getMaxSize() in the slot that
                            // parseMediaItem fills with the quality.
                            VideoInfo taskInfo = DownloadUtils.buildHttpTask(remoteTask.toJsonString(),
                                    channel, cover, remoteTask.getMaxSize(), duration, originUrl);
                            taskInfo.setQuality(remoteTask.getSource());
                            mediaList.add(taskInfo);
                        }
                    }
                }
            }

        }
        // The channel of every task, direct or from the playlist, is overwritten with
        // UserAgentConfig.getFallbackValue.
        for(int i = 0; i < mediaList.size(); i++){
            mediaList.get(i).setChannel(UserAgentConfig.getFallbackValue(context));
        }
        // 14. 返回解析到的下载列表
        return mediaList;
    }

    // 内部方法：把 JSON 中的一个元素取成 VideoInfo
    private  VideoInfo parseMediaItem(Context context, JSONObject obj, String channel, String coverTitle, int tmpDuration, String originUrl) {

        // The second key is used only when the first is empty.
        String itemUrl = obj.optString(CipherStrings.decrypt("",""));
        String altUrl = obj.optString(CipherStrings.decrypt("", ""));
        if (TextUtils.isEmpty(itemUrl) && !TextUtils.isEmpty(altUrl)) {
            itemUrl = altUrl;
        }
        VideoInfo taskTmp = null;
        if (!TextUtils.isEmpty(itemUrl)) {
            String realFileUrl;
            // Unprefixed values go through decodeLink and the item is dropped when the result is
            // empty or lacks the prefix; prefixed values go through EncodedUrlDecoder.
            if (!itemUrl.startsWith(CipherStrings.decrypt("", ""))) {
                realFileUrl = decodeLink(itemUrl);

                if (TextUtils.isEmpty(realFileUrl) || !realFileUrl.startsWith(CipherStrings.decrypt("", ""))) {
                    return null;
                }
            } else {
                realFileUrl = EncodedUrlDecoder.decodeEmbeddedUrls(itemUrl);
            }
            // One specific extension is not turned into a task; it is stored as srcUrl for the
            // playlist step when none is set yet. Other extensions become direct tasks.
            String suffix = MimeTypeMap.getFileExtensionFromUrl(realFileUrl);
            if (!TextUtils.equals(CipherStrings.decrypt("", ""), suffix)) {

                // A task is built only when the label is non-empty and differs from one excluded
                // value; a specific flag value forces quality 2160.
                String res = obj.optString(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                if (!TextUtils.isEmpty(res) && !res.equals(CipherStrings.decrypt("","")))
                {
                    int quality = VideoInfo.parseResolution(res);
                    String flag =  obj.optString(CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("", ""));
                    if (flag.equals(CipherStrings.decrypt("", ""))) {
                        quality = 2160;
                    }
                    taskTmp = DownloadUtils.buildHttpTask(realFileUrl, channel, coverTitle, quality, tmpDuration, originUrl);
                }
            } else {
                if (TextUtils.isEmpty(srcUrl)) {
                    srcUrl = realFileUrl;
                }
            }
        }

        // When srcUrl is still empty, altUrl is taken if it has that same extension.
        if (TextUtils.isEmpty(srcUrl) && !TextUtils.isEmpty(altUrl)) {
            String suffix = MimeTypeMap.getFileExtensionFromUrl(altUrl);
            if (TextUtils.equals(CipherStrings.decrypt("", ""), suffix)) {
                srcUrl = altUrl;
            }
        }
        // The HEAD check runs for the first task only, while the status is 0. Its result is stored
        // per instance: 1 when the task's timestamp is positive afterwards, otherwise -1.
        if (taskTmp != null && mProxyTimeUseStatus == 0) {
            try {
                // 9. 构造一个请求，检查下载链接是否有效
                okhttp3.Request checkReq = new okhttp3.Request.Builder()
                        .url(taskTmp.getJson())   // 完整视频地址
                        .head()
                        .addHeader(CipherStrings.decrypt("", ""),
                                channel)
                        .addHeader(CipherStrings.decrypt("", ""),
                                UserAgentConfig.getFallbackValue(context))
                        .build();

                okhttp3.Response resp = ClientFactory.defaultClient().newCall(checkReq).execute();
                if (resp.isSuccessful()) {
                    // 从响应头里取一个数值
                    String headerValue = resp.header(CipherStrings.decrypt("", ""),
                            CipherStrings.decrypt("",""));
                    // A missing or non-numeric header throws into the catch, and the timestamp
                    // keeps its prior value.
                    long tmpDuItem = Long.parseLong(headerValue);
                    if(tmpDuItem > 0) {
                        taskTmp.setTimestamp(tmpDuItem);
                    }
                }
                resp.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            mProxyTimeUseStatus = (taskTmp.getTimestamp() > 0 ? 1 : -1);
        }
        // With status -1, every later item returns null; with status 1, later tasks are returned
        // without a new check.
        if(taskTmp != null && mProxyTimeUseStatus == 1){
            return taskTmp;
        }
        return null;
    }

    /**
     * Writes each byte as %xx in lowercase hex so URLDecoder can read the bytes back as UTF-8,
     * e.g. 0x0A gives "%0a" and -1 gives "%ff".
     */
    private static String bytesToPercentString(final byte[] src) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            sb.append('%');
            // 只取低 8 位，并用十六进制小写
            String h = Integer.toHexString(b & 0xFF);
            if (h.length() < 2) sb.append('0');
            sb.append(h);
        }
        return sb.toString();
    }

    /**
     * The long product truncated to 32 bits gives the same bits as Java's wrapping int
     * multiplication.
     */
    private static int mulLow32(int a, int b) {
        long mul = (long) a * (long) b;
        return (int) (mul & 0xFFFFFFFFL); // 只保留低32位
    }

    /**
     * 伪随机字节生成器（逐字节），七种算法之一由 magic 字节决定。
     */
    private static class KeystreamGenerator {
        /**
         * The state advances on every call, so the same magic and seed always yield the same byte
         * sequence, which the XOR decryption depends on.
         */
        private int state;
        private final int magic;

        KeystreamGenerator(int magic, int seed) {
            this.magic = magic;
            this.state = seed;
        }

        /**
         * 产出下一个 [0,255] 的密钥字节
         */
        int nextByte() {
            int out;
            int x;
            int m;
            switch (this.magic) {
                case 1: // 1. LCG
                    out = mulLow32(state, 1664525) + 1013904223;
                    state = out;
                    break;
                case 2: // 2. XOR移位
                    x = state;
                    x ^= x << 13;
                    x ^= x >>> 17;
                    x ^= x << 5;
                    state = x;
                    out = x;
                    break;
                case 3: // 3. 加常量后做乘法混合
                    x = state - 1640531527;
                    state = x;
                    m = mulLow32(x ^ x >>> 16, -2048144777);
                    m = mulLow32(m ^ m >>> 13, -1028477379);
                    out = m ^ m >>> 16;
                    break;
                case 4: // 4. 加常量、循环左移后乘法混合
                    x = state + 1831565813;
                    state = x;
                    m = (x >>> 25 | x << 7) - 1640531527;
                    out = mulLow32(m ^ m >>> 11, 668265261);
                    break;
                case 5: // 5. XOR移位后减常量
                    x = state;
                    x ^= x << 7;
                    x ^= x >>> 9;
                    out = (x ^ x << 8) - 1515870811;
                    state = out;
                    break;
                case 6: // 6. LCG 后按高位决定右移位数
                    x = mulLow32(state, 747796405) - 1403630843;
                    state = x;
                    // The top 5 bits of x set the final shift, 0 to 31; e.g. top bits 00011 shift
                    // right by 3.
                    out = (x >>> 18 ^ x) >>> (x >>> 27 & 0x1f);
                    break;
                case 7: // 7. 加常量后两次乘法混合
                    x = state - 1640531527;
                    state = x;
                    m = mulLow32(x ^ x << 5, 2146121005);
                    out = mulLow32(m ^ m >>> 15, -2073254261);
                    break;
                default:
                    throw new IllegalArgumentException(CipherStrings.decrypt("","") + this.magic);
            }
            return out & 0xFF;
        }
    }

    /**
     * An odd length throws, and a non-hex pair throws NumberFormatException from parseInt; e.g.
     * "0a1f" gives {10, 31}.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if ((len & 1) != 0) throw new IllegalArgumentException(CipherStrings.decrypt("",""));
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            int hi = Integer.parseInt(hex.substring(i, i + 2), 16);
            out[i / 2] = (byte) hi;
        }
        return out;
    }


    /**
     * 只含 0-9、a-z 时按 hex 密文解码；否则按 base64 解码，再依前缀做异或或 ROT13 还原，失败返回 null
     */
    public static String decodeLink(String s) {
        boolean onlyAllowed = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
            if (!ok) {
                onlyAllowed = false;
                break;
            }
        }
        if (!onlyAllowed) {
            try {
                // Invalid base64 throws into the catch and yields null; new String uses the
                // platform default charset.
                byte[] plain = android.util.Base64.decode(s, android.util.Base64.DEFAULT);
                String urlDecoded = new String(plain);
                // 按前缀选择异或或 ROT13
                if (urlDecoded.startsWith(CipherStrings.decrypt("", ""))) {
                    // After the 4-character prefix, each byte is XORed with the key byte at index
                    // i modulo the key length, cycling the key.
                    byte[] srcByte = urlDecoded.substring(4).getBytes();
                    byte[] desByte = CipherStrings.decrypt("", "").getBytes();
                    for (int i = 0; i < srcByte.length; ++i) {
                        srcByte[i] ^= desByte[i % desByte.length];
                    }
                    return new String(srcByte);
                } else if (urlDecoded.startsWith(CipherStrings.decrypt("", ""))) {
                    // The 6-character prefix is removed before ROT13; a string with neither prefix
                    // falls through to null.
                    return rotDecode(urlDecoded.substring(6));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            try {
                return PageVideoParser.decodeObfuscatedUrl(s);
            } catch (Exception e) {

            }
            return null;
        }
    }

    // ROT13 解码
    public static String rotDecode(String s) {
        // Shifts letters by 13 within their case and leaves other characters as they are, e.g. 'a'
        // (97) gives (13 % 26) → 'n', 'n' (110) gives 26 % 26 → 'a', and 'A' (65) gives 13 → 'N'.
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (ch >= 'a' && ch <= 'z') {
                sb.append((char) ((ch - 84) % 26 + 'a'));
            } else if (ch >= 'A' && ch <= 'Z') {
                sb.append((char) ((ch - 52) % 26 + 'A'));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 解密 hex 密文：首字节为 magic(1..7)，随后 4 字节为小端 seed，其余字节与密钥流异或；不符合格式时原样返回
     */
    public static String decodeObfuscatedUrl(String hex) {

        int len = hex.length();
        // Empty or odd-length input cannot be hex byte pairs and is returned as given.
        if (len <= 0 || (len & 1) != 0) return hex;

        // Pattern.matches requires the whole string to match, not just a part of it.
        if (!Pattern.matches(CipherStrings.decrypt("",""), hex)) return hex;

        byte[] blob;
        try {
            blob = hexToBytes(hex);
        } catch (Exception e) {
            return hex;
        }

        // At least 5 bytes are needed for the magic byte plus the 4-byte seed.
        if (blob.length < 5) {
            return hex;
        }

        int magic = blob[0] & 0xFF;
        if (magic < 1 || magic > 7) {
            return hex;
        }
        // Little-endian: bytes 78 56 34 12 give seed 0x12345678.
        int seed = (blob[1] & 0xFF)
                | ((blob[2] & 0xFF) << 8)
                | ((blob[3] & 0xFF) << 16)
                | ((blob[4] & 0xFF) << 24);

        KeystreamGenerator gen = new KeystreamGenerator(magic, seed);

        byte[] plain = new byte[blob.length - 5];
        int out = 0;
        // One keystream byte is used per data byte, in order, starting after the 5 header bytes.
        for (int idx = 5; idx < blob.length; idx++, out++) {
            int ks = gen.nextByte() & 0xFF;
            plain[out] = (byte) (((blob[idx]) ^ ks) & 0xFF);
        }
        // Percent-encoding then URLDecoder decodes the bytes as UTF-8, e.g. 0x68 0x69 gives
        // "%68%69" and then "hi".
        String tmp = bytesToPercentString(plain);

        try {
            return URLDecoder.decode(tmp, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            // If URLDecoder throws, the bytes are decoded directly as UTF-8.
            return new String(plain, StandardCharsets.UTF_8);
        }
    }

}
