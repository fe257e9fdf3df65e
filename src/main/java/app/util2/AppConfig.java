/*
 * Keeps one in-memory set of app settings and persists it as a single JSON string, stored in MMKV
 * with SharedPreferences as the fallback store. getInstance builds the shared object once, and its
 * constructor calls restoreSettings, which takes the string from loadSettings and copies each
 * value into a field through its setter, using a default when a key is absent. Setters change only
 * memory, so callers must call saveSettings to write every field back as one fresh JSON object.
 * The accountName, region and userId values are read and written only while initialized is true.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

import app.ids.CipherStrings;

/**
 * 配置持久化（MMKV）
 */
public class AppConfig {
    /**
     * Created lazily by getInstance and null until its first call; after that, every call returns
     * this same object whatever Context is passed.
     */
    private static AppConfig instance;

    /**
     * Evaluated once when the class is initialized, through CipherStrings.decrypt; loadSettings
     * and saveSettings build their keys with their own decrypt calls rather than reading this
     * constant.
     */
    public static final String storageKey = CipherStrings.decrypt("", "");

    /**
     * Java runs all field initializers, such as autoPlay = true and rank = -1, before this body,
     * so restoreSettings overwrites them only when parsing succeeds and otherwise leaves those
     * defaults in place.
     */
    public AppConfig(Context context) {
        restoreSettings(context);
    }

    // 读取持久化的配置
    private String loadSettings(Context context) {
        // Ends up holding the MMKV value, the SharedPreferences value, or an empty string when
        // neither store has one; restoreSettings treats that empty result as a parse failure.
        String storagedValue;

        try {
            // 从mmkv读取，如果为空，再从sp中获取，并写回mmkv
            MMKV mmkv = MMKV.defaultMMKV();
            // MMKV is tried first; decodeString yields null or an empty string for a key that was
            // never written, and TextUtils.isEmpty below covers both cases.
            storagedValue = mmkv.decodeString(CipherStrings.decrypt("", ""));

            // mmkv没值
            if (TextUtils.isEmpty(storagedValue)) {
                // Reads SharedPreferences with "" as its default and then copies the result into
                // MMKV so the next load finds it there; the copy runs even when the preferences
                // value is empty too, storing an empty string.
                storagedValue = GeneralUtils.getPrefs(context).getString(CipherStrings.decrypt("", ""), "");
                // 写到mmkv中
                mmkv.encode(CipherStrings.decrypt("", ""), storagedValue);
            }
        } catch (Throwable e) {
            // Any Throwable from MMKV lands here, including one from defaultMMKV itself; the read
            // is repeated against SharedPreferences alone and no write-back to MMKV is attempted.
            e.printStackTrace();
            // mmkv出现异常，回退到sp读取
            storagedValue = GeneralUtils.getPrefs(context).getString(CipherStrings.decrypt("", ""), "");
        }

        return storagedValue;
    }

    public int getLimit() {
        return limit;
    }

    private void restoreSettings(Context context) {
        // One string drives the whole restore: an empty or malformed value makes the JSONObject
        // constructor below throw, and the catch then leaves every field at its current value.
        String settingsJsonString = loadSettings(context);

        try {
            // Only this constructor can throw in the block, because the opt calls below return
            // their fallback instead of throwing, so the restore is all or nothing: either every
            // setter runs or none does.
            JSONObject settings = new JSONObject(settingsJsonString);

            // Get all the values from the json object if they exist
            setInitialized(settings.optBoolean(CipherStrings.decrypt("", "")));
            // The setter above must run first, because this check reads the field it has just
            // written; when the stored flag is false or missing, the three identity strings keep
            // their existing values, which at construction are empty strings.
            if (initialized) {
                setAccountName(settings.optString(CipherStrings.decrypt("", "")));

                setRegion(settings.optString(CipherStrings.decrypt("", "")));
                setUserId(settings.optString(CipherStrings.decrypt("", "")));
            }
            // The numeric and boolean keys from here on use the same fallback as their field
            // initializers, 0 or false for most, true for autoPlay and allowed and -1 for rank, so
            // a missing key gives the same value as a fresh object.
            setLastUpdateTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setSequence(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setAutoPlay(settings.optBoolean(CipherStrings.decrypt("", ""), true));
            setMode(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setOffset(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setLevel(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setPriority(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setRank(settings.optInt(CipherStrings.decrypt("", ""), -1));
            setBudget(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setEnabled(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setAllowed(settings.optBoolean(CipherStrings.decrypt("", ""), true));
            setCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            // optString without a fallback returns "" for a missing key, so after a successful
            // parse sceneId, configUrl, signature, sourceTag and sessionId hold non-null strings.
            setSceneId(settings.optString(CipherStrings.decrypt("", "")));
            setPosition(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setCompletionCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setExtraCompletionCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setDownloadCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setTotalDownloadCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setConfigUrl(settings.optString(CipherStrings.decrypt("", "")));
            setFlagged(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setSignature(settings.optString(CipherStrings.decrypt("", "")));
            setSourceTag(settings.optString(CipherStrings.decrypt("", "")));
            setRetryCount(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setMaxRetry(settings.optInt(CipherStrings.decrypt("", ""), 0));
            // sessionId is the only string field without an initializer, so this call is what
            // replaces its initial null; if parsing fails, getSessionId returns null.
            setSessionId(settings.optString(CipherStrings.decrypt("", "")));
            setBatchSize(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setSampleRate(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setVisible(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setActive(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setPending(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setReady(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setLastErrorTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setLimit(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setLastLaunchTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setLoaded(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setLastCheckTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setQuota(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setExpireTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setDuration(settings.optLong(CipherStrings.decrypt("", ""), 0));
            // A true value under this boolean key overrides the stored int entirely. Example: JSON
            // holding this flag as true and a state of 3 restores state as 1; with the flag false
            // or absent, state comes from its own key with 0 as the fallback.
            if (settings.optBoolean(CipherStrings.decrypt("", ""), false)) {
                setState(1);
            } else {
                setState(settings.optInt(CipherStrings.decrypt("", ""), 0));
            }
            setLocked(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setSteps(settings.optInt(CipherStrings.decrypt("", ""), 0));
            setRetryTime(settings.optLong(CipherStrings.decrypt("", ""), 0));
            setPaused(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setMuted(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setStopped(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            setVerified(settings.optBoolean(CipherStrings.decrypt("", ""), false));
            // Last field read; any field added to saveSettings needs a matching setter call in
            // this block, or its stored value is ignored on load.
            setClosed(settings.optBoolean(CipherStrings.decrypt("", ""), false));
        } catch (JSONException e) {
            // A parse failure is only logged, so no exception reaches the constructor's caller and
            // the object stays usable with its initializer defaults.
            e.printStackTrace();
        }
    }

    public static AppConfig getInstance(Context context) {
        // The Context matters only on the first call, when it triggers the load; later calls
        // ignore it and return the object built then.
        if (instance == null) {
            // The application context goes to the constructor, which uses it only for the
            // SharedPreferences lookup inside loadSettings; no field keeps a reference to it.
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gate for accountName, region and userId: restoreSettings reads them and saveSettings writes
     * them only while this is true.
     */
    private boolean initialized = false;

    /**
     * Get the initialized
     *
     * @return the initialized
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Set the initialized
     */
    public void setInitialized(boolean init) {
        // Changing this flag does not clear accountName, region or userId; it decides only whether
        // the next saveSettings includes them, so setting it false and saving leaves them out of
        // the stored JSON.
        this.initialized = init;
    }

    /**
     * Get(field accountName)
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * Set(field accountName)
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Empty string, not null, until restoreSettings sets it; it stays empty after a restore whose
     * stored initialized flag is false or missing.
     */
    private String accountName = "";

    /**
     * Get(field region)
     */
    public String getRegion() {
        return region;
    }

    /**
     * Set(field region)
     */
    public void setRegion(String region) {
        this.region = region;
    }

    private String region = "";

    /**
     * Get(field userId)
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Set(field userId)
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId = "";

    /**
     * Get(field lastUpdateTime)
     */
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Set(field lastUpdateTime)
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    private long lastUpdateTime;

    /**
     * Get(field sequence)
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * Set(field sequence)
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    private int sequence;

    /**
     * Get(field autoPlay)
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Set(field autoPlay)
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * True both here and as the restore fallback, so a stored JSON without this key leaves it
     * enabled.
     */
    private boolean autoPlay = true;

    /**
     * Get(field mode)
     */
    public int getMode() {
        return mode;
    }

    /**
     * Set(field mode)
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private int mode;

    /**
     * Get(field offset)
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Set(field offset)
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int offset;

    /**
     * Get(field level)
     */
    public int getLevel() {
        return level;
    }

    /**
     * Set(field level)
     */
    public void setLevel(int level) {
        this.level = level;
    }

    private int level;

    /**
     * Get(field priority)
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Set(field priority)
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    private int priority;

    /**
     * Get(field rank)
     */
    public int getRank() {
        return rank;
    }

    /**
     * Set(field rank)
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Starts at -1 rather than 0, and restoreSettings uses the same -1 fallback, so a fresh object
     * and a restore from JSON lacking this key agree.
     */
    private int rank = -1;

    /**
     * Get(field budget)
     */
    public long getBudget() {
        return budget;
    }

    /**
     * Set(field budget)
     */
    public void setBudget(long budget) {
        this.budget = budget;
    }

    private long budget;

    /**
     * Get(field enabled)
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set(field enabled)
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    /**
     * Get(field allowed)
     */
    public boolean isAllowed() {
        return allowed;
    }

    /**
     * Set(field allowed)
     */
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Like autoPlay, defaults to true both here and as the restore fallback.
     */
    private boolean allowed = true;

    /**
     * Get(field count)
     */
    public int getCount() {
        return count;
    }

    /**
     * Set(field count)
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Starts at 0, which hasCount already treats as present.
     */
    private int count = 0;

    /**
     * True for zero and any positive value and false only for negatives; since the default and the
     * restore fallback are 0, it turns false only after setCount receives a negative number or a
     * negative value is restored.
     */
    public boolean hasCount() {
        return count >= 0;
    }

    /**
     * Get(field sceneId)
     */
    public String getSceneId() {
        return sceneId;
    }

    /**
     * Set(field sceneId)
     */
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private String sceneId = "";

    /**
     * Get(field position)
     */
    public int getPosition() {
        return position;
    }

    /**
     * Set(field position)
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    /**
     * Get(field configUrl)
     */
    public String getConfigUrl() {
        return configUrl;
    }

    /**
     * Set(field configUrl)
     */
    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    private String configUrl = "";

    /**
     * Get(field flagged)
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Set(field flagged)
     */
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    private boolean flagged;

    /**
     * Get(field signature)
     */
    public String getSignature() {
        return signature;
    }

    /**
     * Set(field signature)
     */
    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String signature = "";

    /**
     * Get(field sourceTag)
     */
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * Set(field sourceTag)
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private String sourceTag = "";

    /**
     * Get(field retryCount)
     */
    public int getRetryCount() {
        return retryCount;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    /**
     * Set(field retryCount)
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private int retryCount;

    /**
     * Get(field maxRetry)
     */
    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Set(field maxRetry)
     */
    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    private int maxRetry;

    /**
     * Get(field sessionId)
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set(field sessionId)
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * JSONObject.put removes the key when handed a null value, so saving while this is still null
     * omits it, and the next restore then reads an empty string through optString.
     */
    private String sessionId;

    /**
     * Get(field batchSize)
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Set(field batchSize)
     */

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    private int batchSize = 0;

    /**
     * Get(field sampleRate)
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Set(field sampleRate)
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    private int sampleRate;

    /**
     * Get(field visible)
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Set(field visible)
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean visible;

    /**
     * Get(field active)
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Set(field active)
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    private boolean active;

    /**
     * Get(field pending)
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * Set(field pending)
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    private boolean pending;

    /**
     * Get(field ready)
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Set(field ready)
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private boolean ready;

    /**
     * Get(field lastErrorTime)
     */
    public long getLastErrorTime() {
        return lastErrorTime;
    }

    /**
     * Set(field lastErrorTime)
     */
    public void setLastErrorTime(long lastErrorTime) {
        this.lastErrorTime = lastErrorTime;
    }

    private long lastErrorTime;

    /**
     * Set(field limit)
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * getLimit, declared near the constructor, reads this same field; it is restored and saved as
     * an int with 0 as fallback.
     */
    private int limit;

    /**
     * Set(field lastLaunchTime)
     */
    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }

    private long lastLaunchTime;

    /**
     * Get(field loaded)
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Set(field loaded)
     */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private boolean loaded;

    /**
     * Get(field lastCheckTime)
     */
    public long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * Set(field lastCheckTime)
     */
    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    private long lastCheckTime;

    /**
     * Get(field quota)
     */
    public int getQuota() {
        return quota;
    }

    /**
     * Set(field quota)
     */
    public void setQuota(int quota) {
        this.quota = quota;
    }

    private int quota;

    /**
     * Get(field expireTime)
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * Set(field expireTime)
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    private long expireTime;

    /**
     * Get(field duration)
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Set(field duration)
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    private long duration;

    /**
     * Get(field state)
     */
    public int getState() {
        return state;
    }

    /**
     * Set(field state)
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * Its restore path differs from every other field: a separate boolean key in the stored JSON
     * can force it to 1 before its own key is consulted.
     */
    private int state;

    /**
     * Get(field locked)
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Set(field locked)
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    private boolean locked;

    /**
     * Get(field steps)
     */
    public int getSteps() {
        return steps;
    }

    /**
     * Set(field steps)
     */
    public void setSteps(int steps) {
        this.steps = steps;
    }

    private int steps;

    /**
     * Get(field retryTime)
     */
    public long getRetryTime() {
        return retryTime;
    }

    /**
     * Set(field retryTime)
     */
    public void setRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    private long retryTime;

    /**
     * Get(field paused)
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Set(field paused)
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private boolean paused;

    /**
     * Get(field muted)
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Set(field muted)
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    private boolean muted;

    /**
     * Get(field stopped)
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Set(field stopped)
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private boolean stopped;

    /**
     * Get(field verified)
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * Set(field verified)
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    private boolean verified;

    /**
     * Get(field closed)
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Set(field closed)
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    private boolean closed;

    /**
     * These four counters start at 0 as Java ints, take 0 as their restore fallback and are
     * written after every other field in saveSettings.
     */
    private int completionCount;

    public int getCompletionCount() {
        return completionCount;
    }

    public void setCompletionCount(int completionCount) {
        this.completionCount = completionCount;
    }

    private int extraCompletionCount;

    public int getExtraCompletionCount() {
        return extraCompletionCount;
    }

    public void setExtraCompletionCount(int extraCompletionCount) {
        this.extraCompletionCount = extraCompletionCount;
    }

    private int downloadCount;

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    private int totalDownloadCount;

    public int getTotalDownloadCount() {
        return totalDownloadCount;
    }

    public void setTotalDownloadCount(int totalDownloadCount) {
        this.totalDownloadCount = totalDownloadCount;
    }

    // 持久化方法
    public void saveSettings(Context context) {
        // A fresh object is built on every call, so the stored string is replaced as a whole;
        // nothing from the previously stored JSON is merged in.
        JSONObject settings = new JSONObject();

        try {
            // Values come through the getters, so the saved JSON reflects whatever setters have
            // changed since the last load.
            settings.put(CipherStrings.decrypt("", ""), isInitialized());
            // Mirrors the gate in restoreSettings, so the three identity strings are stored only
            // when they would also be read back.
            if (initialized) {
                settings.put(CipherStrings.decrypt("", ""), getAccountName());

                settings.put(CipherStrings.decrypt("", ""), getRegion());
                settings.put(CipherStrings.decrypt("", ""), getUserId());
            }
            settings.put(CipherStrings.decrypt("", ""), getLastUpdateTime());
            settings.put(CipherStrings.decrypt("", ""), getSequence());
            settings.put(CipherStrings.decrypt("", ""), isAutoPlay());
            settings.put(CipherStrings.decrypt("", ""), getMode());
            settings.put(CipherStrings.decrypt("", ""), getOffset());
            settings.put(CipherStrings.decrypt("", ""), getLevel());
            settings.put(CipherStrings.decrypt("", ""), getPriority());
            settings.put(CipherStrings.decrypt("", ""), getRank());
            settings.put(CipherStrings.decrypt("", ""), getBudget());
            settings.put(CipherStrings.decrypt("", ""), isEnabled());
            settings.put(CipherStrings.decrypt("", ""), isAllowed());
            settings.put(CipherStrings.decrypt("", ""), getCount());
            settings.put(CipherStrings.decrypt("", ""), getSceneId());
            settings.put(CipherStrings.decrypt("", ""), getPosition());
            settings.put(CipherStrings.decrypt("", ""), getConfigUrl());
            settings.put(CipherStrings.decrypt("", ""), isFlagged());
            settings.put(CipherStrings.decrypt("", ""), getSignature());
            settings.put(CipherStrings.decrypt("", ""), getSourceTag());
            settings.put(CipherStrings.decrypt("", ""), getRetryCount());
            settings.put(CipherStrings.decrypt("", ""), getMaxRetry());
            settings.put(CipherStrings.decrypt("", ""), getSessionId());
            settings.put(CipherStrings.decrypt("", ""), getBatchSize());
            settings.put(CipherStrings.decrypt("", ""), getSampleRate());
            settings.put(CipherStrings.decrypt("", ""), isVisible());
            settings.put(CipherStrings.decrypt("", ""), isActive());
            settings.put(CipherStrings.decrypt("", ""), isPending());
            settings.put(CipherStrings.decrypt("", ""), isReady());
            settings.put(CipherStrings.decrypt("", ""), getLastErrorTime());
            settings.put(CipherStrings.decrypt("", ""), getLimit());
            settings.put(CipherStrings.decrypt("", ""), getLastLaunchTime());
            settings.put(CipherStrings.decrypt("", ""), isLoaded());
            settings.put(CipherStrings.decrypt("", ""), getLastCheckTime());
            settings.put(CipherStrings.decrypt("", ""), getQuota());
            settings.put(CipherStrings.decrypt("", ""), getExpireTime());
            settings.put(CipherStrings.decrypt("", ""), getDuration());
            // Saved as the plain int; on restore it comes back unchanged unless the stored JSON
            // also carries, set to true, the boolean that restoreSettings checks first.
            settings.put(CipherStrings.decrypt("", ""), getState());
            settings.put(CipherStrings.decrypt("", ""), isLocked());
            settings.put(CipherStrings.decrypt("", ""), getSteps());
            settings.put(CipherStrings.decrypt("", ""), getRetryTime());
            settings.put(CipherStrings.decrypt("", ""), isPaused());
            settings.put(CipherStrings.decrypt("", ""), isMuted());
            settings.put(CipherStrings.decrypt("", ""), isStopped());
            settings.put(CipherStrings.decrypt("", ""), isVerified());
            settings.put(CipherStrings.decrypt("", ""), isClosed());
            settings.put(CipherStrings.decrypt("", ""), getCompletionCount());
            settings.put(CipherStrings.decrypt("", ""), getExtraCompletionCount());
            settings.put(CipherStrings.decrypt("", ""), getDownloadCount());
            // Each field written in this block also has a setter call in restoreSettings, so a
            // value saved here survives a reload as long as the two blocks stay matched.
            settings.put(CipherStrings.decrypt("", ""), getTotalDownloadCount());
            // 将JSONObject转换为字符串
            String settingsJsonString = settings.toString();

            // 首先把数据放入mmkv
            try {
                // Only MMKV receives the string when this succeeds; SharedPreferences is written
                // only when this call throws, so the preferences copy may hold an older value,
                // which loadSettings uses only when MMKV is empty or fails.
                MMKV.defaultMMKV().encode(CipherStrings.decrypt("", ""), settingsJsonString);
            } catch (Throwable e) {
                // apply() queues the preferences write asynchronously, so the method can return
                // before it reaches disk; the Context parameter is used only on this path.
                e.printStackTrace();
                // mmkv写入失败时回退到sp保存
                GeneralUtils.getPrefs(context).edit().putString(CipherStrings.decrypt("", ""), settingsJsonString).apply();
            }
        } catch (Exception e) {
            // Catches a JSONException from put and anything else thrown while building or storing
            // the string; in that case the in-memory fields are unchanged and the caller sees no
            // error.
            e.printStackTrace();
        }
    }

}
