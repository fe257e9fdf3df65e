/*
 * Turns one fetched response body into a ResourceGroup record, which is stored under the given key
 * and announced on the event bus. The constructor stores its inputs and runs init, which creates
 * the record and calls load. load looks for an embedded JSON block and hands it to parseJson, or
 * else logs the miss and falls back to regex scraping in parseHtml. Both parsers fill the shared
 * config field, and only when they reach their end do they save it to RecordStore and post a
 * ResultEvent. getConfig normalizes the fields through fillDefaults on each call.
 */
package app.instagram;

import app.auth.AuthChecker;
import app.helper.DownloadHelper;

import app.db.RecordStore;

import app.ids.CipherStrings;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bus.EventDispatcher;
import app.event.ResultEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.DiagnosticLogger;

import app.model3.ResourceGroup;
import app.model3.Attachment;
import app.download.util.ShareHelper;

public class ResponseLoader {
    /**
     * Raw response text that every pattern in load, parseHtml and parseJson is matched against, so
     * it must be assigned before init runs.
     */
    private String body;
    /**
     * The record being filled: created once in init, then changed in place by the parsers and by
     * fillDefaults.
     */
    private ResourceGroup config;
    private Context context;
    /**
     * Becomes the record's fileName, which is also the value RecordStore checks before saving to
     * avoid a second entry.
     */
    private String key;

    /**
     * All three fields are assigned before init, because init parses body with context right away.
     * All parsing, saving and event posting happen inside this constructor, so the record is
     * finished or abandoned by the time it returns.
     */
    public ResponseLoader(Context context, String key, String body) {
        this.key = key;
        this.body = body;
        this.context = context;
        init();
    }

    /**
     * Collects every match of a pattern in text and appends a fixed prefix followed by group 1 for
     * each, with no separator between them. Two matches capturing a and b give prefix+a+prefix+b;
     * null or empty text gives "".
     */
    private String extractSegments(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuffer stringBuffer = new StringBuffer();
            Matcher matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(text);
            while (matcher.find())
                stringBuffer.append(CipherStrings.decrypt("", "") + matcher.group(1));
            return stringBuffer.toString();
        }
        return "";
    }

    /**
     * config must exist before load, since both parsers write into it. fileName is set here so the
     * duplicate check in the parsers can see it.
     */
    private void init() {
        this.config = new ResourceGroup();
        this.config.fileName = this.key;
        load();
    }

    /**
     * Replaces any null or empty field among those listed with "" and assigns non-empty ones back
     * unchanged, except author as noted below; fields such as description, label and extra are not
     * touched. It runs on every getConfig call, including both calls made while saving and
     * posting.
     */
    private void fillDefaults() {
        ResourceGroup resourceGroup = this.config;
        String str = "";
        if (TextUtils.isEmpty(resourceGroup.url))
            resourceGroup.url = str;
        else
            resourceGroup.url = resourceGroup.url;
        if (TextUtils.isEmpty(resourceGroup.title))
            resourceGroup.title = str;
        else
            resourceGroup.title = resourceGroup.title;
        if (TextUtils.isEmpty(resourceGroup.localPath))
            resourceGroup.localPath = str;
        else
            resourceGroup.localPath = resourceGroup.localPath;
        if (TextUtils.isEmpty(resourceGroup.fileName))
            resourceGroup.fileName = str;
        else
            resourceGroup.fileName = resourceGroup.fileName;
        // a present author is rebuilt from the title
        if (TextUtils.isEmpty(resourceGroup.author))
            resourceGroup.author = str;
        else
            resourceGroup.author = extractSegments(resourceGroup.title);
        if (TextUtils.isEmpty(resourceGroup.cover))
            resourceGroup.cover = str;
        else
            resourceGroup.cover = resourceGroup.cover;
        if (TextUtils.isEmpty(resourceGroup.thumbnail))
            resourceGroup.thumbnail = str;
        else
            resourceGroup.thumbnail = resourceGroup.thumbnail;
        if (TextUtils.isEmpty(resourceGroup.source))
            resourceGroup.source = str;
        else
            resourceGroup.source = resourceGroup.source;
        if (TextUtils.isEmpty(resourceGroup.category))
            resourceGroup.category = str;
        else
            resourceGroup.category = resourceGroup.category;
    }

    /**
     * Fallback scraper for a body with no embedded JSON block; each pattern runs over the whole
     * body, and a pattern that finds no match leaves its field unset. It stops early, saving
     * nothing, when a first pattern captures one specific value or when no URL is found.
     */
    private synchronized void parseHtml() {
        this.config.label = this.config.getBaseUrl(this.context);
        Matcher matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(this.body);
        // Early exit: nothing is stored and no event is posted for this body.
        if (matcher1.find() && TextUtils.equals(matcher1.group(1), CipherStrings.decrypt("", "")))
            return;
        matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(this.body);
        if (matcher1.find()) {
            this.config.url = matcher1.group(1);
            if (!TextUtils.isEmpty(this.config.url))
                this.config.url = this.config.url.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        // Without a URL the record is neither saved nor announced.
        if (TextUtils.isEmpty(this.config.url))
            return;
        String str;
        matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(this.body);
        if (matcher1.find()) {
            str = matcher1.group(1);
            if (!TextUtils.isEmpty(str)) {
                // The title is the decoded capture cut at the first separator; split takes a
                // regular expression, and only piece 0 is kept.
                this.config.title = DownloadHelper.decode(str);
                if (!TextUtils.isEmpty(this.config.title)) {
                    String[] arrayOfString = this.config.title.split(CipherStrings.decrypt("", ""));
                    this.config.title = arrayOfString[0];
                }
                // The author is searched for in the raw, undecoded capture. The text from the
                // match start onward gets a fixed prefix, is decoded, and is cut at its own
                // separator in the same way as the title.
                matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(str);
                if (matcher1.find()) {
                    str = str.substring(matcher1.start());
                    ResourceGroup resourceGroup = this.config;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(CipherStrings.decrypt("", ""));
                    stringBuilder.append(str);
                    resourceGroup.author = DownloadHelper.decode(stringBuilder.toString());
                    if (!TextUtils.isEmpty(this.config.author)) {
                        String[] arrayOfString = this.config.author.split(CipherStrings.decrypt("", ""));
                        this.config.author = arrayOfString[0];
                    }
                }
            }
        }
        matcher1 = Pattern.compile(CipherStrings.decrypt("", ""))
                .matcher(this.body);
        if (matcher1.find())
            this.config.thumbnail = matcher1.group(1);
        // Category takes two steps: an outer match picks a region of the body, then an inner
        // pattern takes the value from that region before a substring replacement.
        matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(this.body);
        if (matcher1.find()) {
            str = matcher1.group(1);
            if (!TextUtils.isEmpty(str)) {
                matcher1 = Pattern.compile(CipherStrings.decrypt("", "")).matcher(str);
                if (matcher1.find()) {
                    this.config.category = matcher1.group(1);
                    if (!TextUtils.isEmpty(this.config.category))
                        this.config.category = this.config.category.replace(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                }
            }
        }
        // On this path extra is always generated with the false flag, while parseJson picks the
        // flag from getSourceType.
        this.config.extra = ShareHelper.generateFileName(this.context, this.config.thumbnail, false);
        // Saving and posting happen only for a file name that is not yet stored; each getConfig
        // call here runs fillDefaults first.
        if (!RecordStore.getInstance().hasName(this.context, this.config.fileName)) {
            RecordStore.getInstance().save(this.context, getConfig());
            EventDispatcher.getDefault().post(new ResultEvent().withResult(getConfig()));
        }
    }

    /**
     * Group 1 of the first match is parsed as JSON. With no match, the event is logged through
     * DiagnosticLogger and the body is scraped as HTML instead, so only one parser runs per
     * loader.
     */
    private synchronized void load() {
        // flag 32 is Pattern.DOTALL
        Matcher matcher = Pattern.compile(CipherStrings.decrypt("",
                        ""), 32)
                .matcher(this.body);
        if (matcher.find()) {
            parseJson(matcher.group(1));
        } else {
            DiagnosticLogger.log(this.context,
                    CipherStrings.decrypt("",
                            ""));
            parseHtml();
        }
    }

    /**
     * Required keys are read with getString, getJSONObject, getBoolean or getJSONArray, which
     * throw when a key is absent, and a null from optJSONObject fails on its next use. The catch
     * then returns before the save, so a partly filled config stays in memory but is never stored
     * or announced.
     */
    private synchronized void parseJson(String jsonText) {
        ResourceGroup cfg = this.config;
        try {
            cfg.label = cfg.getBaseUrl(this.context);
            JSONObject json = new JSONObject(jsonText);
            cfg.url = json.getString(CipherStrings.decrypt("", ""));
            StringBuilder sb = new StringBuilder();
            sb.append(CipherStrings.decrypt("", ""));
            sb.append(json.getString(CipherStrings.decrypt("", "")));
            sb.append(CipherStrings.decrypt("", ""));
            cfg.description = sb.toString();
            JSONObject details = json.optJSONObject(CipherStrings.decrypt("", ""));
            cfg.category = details.getString(CipherStrings.decrypt("", ""));
            // cover and source are optional, while category and thumbnail are required; a missing
            // required key aborts the parse.
            if (details.has(CipherStrings.decrypt("", "")))
                cfg.cover = details.getString(CipherStrings.decrypt("", ""));
            cfg.thumbnail = details.getString(CipherStrings.decrypt("", ""));
            if (details.has(CipherStrings.decrypt("", "")))
                cfg.source = details.getString(CipherStrings.decrypt("", ""));
            JSONArray titles = json.optJSONObject(CipherStrings.decrypt("", "")).optJSONArray(CipherStrings.decrypt("", ""));
            StringBuffer stringBuffer;
            Matcher matcher;
            // An empty title array leaves title and author unset. Otherwise author is built from
            // the first title with the same prefix-and-join loop as extractSegments.
            if (titles.length() > 0) {
                cfg.title = titles.getJSONObject(0).getJSONObject(CipherStrings.decrypt("", "")).getString(CipherStrings.decrypt("", ""));
                stringBuffer = new StringBuffer();
                matcher = Pattern.compile(CipherStrings.decrypt("", "")).matcher(cfg.title);
                while (matcher.find()) {
                    stringBuffer.append(CipherStrings.decrypt("", "") + matcher.group(1));
                }
                cfg.author = stringBuffer.toString();
            }
            // localPath is taken from the JSON only when a boolean flag is true, and it is
            // overwritten below if an attachment list is built.
            if (json.getBoolean(CipherStrings.decrypt("", "")))
                cfg.localPath = json.getString(CipherStrings.decrypt("", ""));
            // optString with a "" default lets a missing type fall through without throwing.
            if (json.optString(CipherStrings.decrypt("", ""), "")
                    .equals(CipherStrings.decrypt("", ""))) {
                JSONArray files = json.getJSONObject(CipherStrings.decrypt("", ""))
                        .getJSONArray(CipherStrings.decrypt("", ""));
                for (int i = 0; i < files.length(); i++) {
                    JSONObject fileObj = files.getJSONObject(i).getJSONObject(CipherStrings.decrypt("", ""));
                    Attachment attachment = new Attachment();
                    attachment.readJsonWithContext(context, fileObj);
                    // Attachments with no name are not added, but the alt-path check below still
                    // runs for them.
                    if (!TextUtils.isEmpty(attachment.getName())) {
                        attachment.setPath(ShareHelper.generateFileName(context, cfg.thumbnail, attachment.isUseAltPath()));
                        cfg.files.add(attachment);
                    }
                    // An alt-path attachment with no MIME type ends the whole parse: url is
                    // cleared and the method returns before saving, so no record is stored and no
                    // event is posted.
                    if (attachment.isUseAltPath() && TextUtils.isEmpty(attachment.getMimeType())) {
                        cfg.url = null;
                        return;
                    }
                }
                if (!cfg.files.isEmpty()) {
                    JSONArray filesJson = new JSONArray();
                    for (Attachment f : cfg.files) {
                        filesJson.put(f.toJson());
                    }
                    cfg.localPath = filesJson.toString();
                }
            }
            if (cfg.getSourceType() == 1) {
                cfg.extra = ShareHelper.generateFileName(context, cfg.thumbnail, true);
            } else if (cfg.getSourceType() == 0) {
                cfg.extra = ShareHelper.generateFileName(context, cfg.thumbnail, false);
            } else {
                cfg.extra = "";
            }
            // Scales the value by 1000, so 1.5 becomes 1500. When the key is missing, optDouble
            // gives NaN, and the long cast turns NaN into 0.
            cfg.updatedAt = (long) (json.optDouble(CipherStrings.decrypt("", "")) * 1000.0);
            // Reached only when every read above succeeded. This static flag is shared by the
            // whole app, not kept per loader.
            AuthChecker.needsCheck = false;
        } catch (Exception ex) {
            return;
        }

        if (!RecordStore.getInstance().hasName(context, cfg.fileName)) {
            RecordStore.getInstance().save(context, getConfig());
            EventDispatcher.getDefault().post(new ResultEvent().withResult(getConfig()));
        }
    }

    /**
     * Returns the loader's own record rather than a copy, after fillDefaults, so callers can
     * change it directly.
     */
    public ResourceGroup getConfig() {
        fillDefaults();
        return this.config;
    }
}
