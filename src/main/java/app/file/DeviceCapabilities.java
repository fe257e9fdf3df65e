package app.file;

import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.core.AppContext;
import app.ids.CipherStrings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceCapabilities {

    public static final String externalStoragePath;

    static final String[] emulatorPaths;
    static final boolean hasPackageFeature;
    static final boolean hasSecondPackageFeature;
    static final boolean notGenericBuild;
    static final boolean suspiciousDevice;

    private static final List<String> suspiciousPaths;
    private static final List<String> suspiciousProps;
    private static final String[] suspiciousFiles;
    private static final String[] suspiciousPackages;
    private static final String[] suspiciousDirs;

    static {
        externalStoragePath = Environment.getExternalStorageDirectory().getPath();

        emulatorPaths = new String[]{
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
        };

        Set<String> knownDevices = new HashSet<>();
        knownDevices.add(CipherStrings.decrypt("", ""));
        knownDevices.add(CipherStrings.decrypt("", ""));
        knownDevices.add(CipherStrings.decrypt("", ""));
        knownDevices.add(CipherStrings.decrypt("", ""));

        suspiciousDevice = FeedManager.isEnabled() && !knownDevices.contains(Build.MODEL);
        hasPackageFeature = AppContext.getContext().getPackageManager()
                .hasSystemFeature(CipherStrings.decrypt("", ""));
        hasSecondPackageFeature = AppContext.getContext().getPackageManager()
                .hasSystemFeature(CipherStrings.decrypt("", ""));
        notGenericBuild = !TextUtils.equals(Build.BRAND, CipherStrings.decrypt("", ""))
                && !TextUtils.equals(Build.BOARD, CipherStrings.decrypt("", ""));

        suspiciousPaths = Arrays.asList(
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        );

        suspiciousProps = Arrays.asList(
                CipherStrings.decrypt("", "")
        );

        suspiciousFiles = new String[]{
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        };

        suspiciousPackages = new String[]{
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        };

        suspiciousDirs = new String[]{
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", ""),
                CipherStrings.decrypt("", "")
        };
    }

    public static boolean isSuspiciousDevice() {
        return suspiciousDevice;
    }

    public static boolean checkEnvironment() {
        hasPhoneService();
        return false;
    }

    public static boolean hasPhoneService() {
        return ((TelephonyManager) AppContext.getContext()
                .getSystemService(CipherStrings.decrypt("", "")))
                .getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }
}
