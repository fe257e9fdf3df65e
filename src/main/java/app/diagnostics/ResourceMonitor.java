/*
 * Judges whether the device is low on memory from ActivityManager's available memory and a total
 * read from a key in a file named by CipherStrings. isLowMemory returns false early when available
 * memory exceeds a megabyte limit, then compares the available share of the total against a
 * percent limit. Both limits come from PrefsStore, are loaded once and are logged through
 * ErrorLogger. The limits and total are kept in static fields for the process lifetime.
 * getFreeSpaceMb stands apart and reports free storage for a path.
 */
package app.diagnostics;

import app.config.PrefsStore;
import app.ids.CipherStrings;
import app.logging.ErrorLogger;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Pattern;

public class ResourceMonitor {
    /**
     * Created lazily in the synchronized getInstance; the constructor is private, so this is the
     * only instance.
     */
    private static ResourceMonitor instance = null;
    
    /**
     * -1 marks a limit not yet loaded. The load-once checks in the two loaders are not
     * synchronized, so two threads may both read and log the value.
     */
    private static int memoryPercentLimit = -1;
    private static int memoryMbLimit = -1;
    /**
     * -1 means not read yet. A failed read stores 0, which is cached too, so the percent check
     * stays off for the rest of the process.
     */
    private static long totalMemoryCache = -1;
    
    private ResourceMonitor() {
    }
    
    public static synchronized ResourceMonitor getInstance() {
        if (instance == null) {
            instance = new ResourceMonitor();
        }
        return instance;
    }
    
    private int loadMemoryPercentLimit(Context context) {
        if (memoryPercentLimit == -1) {
            memoryPercentLimit = PrefsStore.getIntDefault5(context);
            
            String message = CipherStrings.decrypt("", "") + memoryPercentLimit;
            ErrorLogger.getInstance().logError(context, message);
        }
        return memoryPercentLimit;
    }
    
    private int loadMemoryMbLimit(Context context) {
        if (memoryMbLimit == -1) {
            memoryMbLimit = PrefsStore.getIntDefault100(context);
            
            String message = CipherStrings.decrypt("", "") + memoryMbLimit;
            ErrorLogger.getInstance().logError(context, message);
        }
        return memoryMbLimit;
    }
    
    /**
     * The service lookup is not null-checked here. isLowMemory catches whatever this throws.
     */
    public long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        String serviceName = CipherStrings.decrypt("", "");
        ActivityManager activityManager = (ActivityManager) context.getSystemService(serviceName);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    
    /**
     * Splits value on unitSuffix as a regular expression and parses the trimmed text before it.
     * For example, "2048 X" with suffix "X" and multiplier 1024 gives 2048 * 1024 = 2097152.
     * Non-numeric text throws NumberFormatException, which getTotalMemory catches.
     */
    long parseSizeValue(String value, String unitSuffix, int multiplier) {
        String[] parts = value.split(unitSuffix);
        String numberString = parts[0].trim();
        long number = Long.parseLong(numberString);
        long result = number * multiplier;
        return result;
    }
    
    /**
     * Returns the text after the first separator match on the first line whose leading token
     * equals key exactly. It returns null if the file is missing, no line matches, or reading
     * fails.
     */
    public String readConfigValue(Context context, File configFile, String key) {
        String result = null;
        
        if (configFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(configFile), 1024);
                String line = "";
                while ((line = reader.readLine()) != null) {
                    String regex = CipherStrings.decrypt("", "");
                    // The limit of 2 keeps the rest of the line intact, even if it holds more
                    // separators.
                    String[] tokens = Pattern.compile(regex).split(line, 2);
                    if (tokens.length > 1 && tokens[0].equals(key)) {
                        result = tokens[1];
                        break;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(context, e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        ErrorLogger.getInstance().logException(context, e);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Falls back to 100 MB both when StatFs throws and when the computed space is zero or less.
     * For example, 4096-byte blocks times 262144 free blocks is 1 GiB, returned as 1024.0.
     */
    public float getFreeSpaceMb(String path) {
        float defaultSpaceMb = 100.0f;
        float freeSpaceMb = defaultSpaceMb;
        try {
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSizeLong();
            long freeBlocks = statFs.getFreeBlocksLong();
            // The product is taken in long before dividing; the first /1024 is integer division
            // and the second, by 1024.0f, gives the fractional megabytes.
            freeSpaceMb = blockSize * freeBlocks / 1024 / 1024.0f;
            
            if (freeSpaceMb <= 0) {
                return defaultSpaceMb;
            } else {
                return freeSpaceMb;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return freeSpaceMb;
    }
    
    /**
     * synchronized so only one thread reads the file. The result is cached even when it is 0.
     */
    public synchronized long getTotalMemory(Context context) {
        if (totalMemoryCache == -1) {
            File configFile = new File(CipherStrings.decrypt("", ""));
            String key = CipherStrings.decrypt("", "");
            
            String valueString = readConfigValue(context, configFile, key);
            long totalMemory = 0;
            
            // A null or empty value, or one ending in none of the three suffixes, leaves
            // totalMemory at 0.
            if (!TextUtils.isEmpty(valueString)) {
                String upperCaseValue = valueString.toUpperCase(Locale.US);
                try {
                    // The three suffix branches are tried in order and scale by 1024, 1024 * 1024
                    // and 1024 * 1024 * 1024 bytes. Upper-casing with Locale.US avoids
                    // locale-specific case rules.
                    if (upperCaseValue.endsWith(CipherStrings.decrypt("", ""))) {
                        String suffix = CipherStrings.decrypt("", "");
                        totalMemory = parseSizeValue(upperCaseValue, suffix, 1024);
                    } else if (upperCaseValue.endsWith(CipherStrings.decrypt("", ""))) {
                        String suffix = CipherStrings.decrypt("", "");
                        totalMemory = parseSizeValue(upperCaseValue, suffix, 1024 * 1024);
                    } else if (upperCaseValue.endsWith(CipherStrings.decrypt("", ""))) {
                        String suffix = CipherStrings.decrypt("", "");
                        totalMemory = parseSizeValue(upperCaseValue, suffix, 1024 * 1024 * 1024);
                    }
                } catch (NumberFormatException e) {
                    ErrorLogger.getInstance().logException(context, e);
                }
            }
            totalMemoryCache = totalMemory;
        }
        return totalMemoryCache;
    }
    
    public boolean isLowMemory(Context context) {
        boolean lowMemory = false;
        try {
            long availableMemory = getAvailableMemory(context);
            String availableMsg = CipherStrings.decrypt("", "");
            float availableMb = availableMemory / 1024.0f / 1024.0f;
            String availableMessage = availableMsg + availableMb;
            ErrorLogger.getInstance().logError(context, availableMessage);
            
            int availableThreshold = 1024 * 1024;
            // The limit is scaled from megabytes to bytes. A limit of 100 gives 104857600 bytes,
            // and memory above that is treated as plentiful without reading the total.
            if (availableMemory > loadMemoryMbLimit(context) * availableThreshold) {
                return lowMemory;
            }
            
            long totalMemory = getTotalMemory(context);
            String totalMsg = CipherStrings.decrypt("", "");
            float totalMb = totalMemory / 1024.0f / 1024.0f;
            String totalMessage = totalMsg + totalMb;
            ErrorLogger.getInstance().logError(context, totalMessage);
            
            // A total of 0 means it could not be read; returning here avoids dividing by zero and
            // treats memory as not low.
            if (totalMemory == 0) {
                return lowMemory;
            }
            
            // For example, 300 MB available of 4096 MB total is about 7.3%, which counts as low
            // only if the percent limit is above 7.3.
            double availablePercent = (double) availableMemory / totalMemory * 100.0;
            if (availablePercent < loadMemoryPercentLimit(context)) {
                lowMemory = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return lowMemory;
    }
}
