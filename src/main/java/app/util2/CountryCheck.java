package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.ids.CipherStrings;

/** Which group of countries the user is in (from the SIM, else the locale), found once and kept. */
public class CountryCheck {
    private static String country;

    private static String country(Context context) {
        if (country == null) {
            String code = "";
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) code = tm.getSimCountryIso();
            }
            if (TextUtils.isEmpty(code)) code = Locale.getDefault().getCountry();
            country = code == null ? "" : code.toUpperCase(Locale.ENGLISH);
        }
        return country;
    }

    private static boolean isIn(Context context, String... codes) {
        String c = country(context);
        for (String code : codes) {
            if (!TextUtils.isEmpty(c) && c.equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    public static boolean isRegionOneCached(Context context) {
        return isIn(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    public static boolean isRegionTwoCached(Context context) {
        return isIn(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    public static boolean isRegionThreeCached(Context context) {
        return isIn(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }

    public static boolean isRegionFourCached(Context context) {
        return isIn(context, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
    }
}
