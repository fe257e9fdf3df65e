/*
 * Maps a language index from 0 to 26 to a Locale, applies it to the context's resources, and saves
 * the index as AppConfig's rank. getLanguageCode reads that rank back and looks up languageCodes,
 * and indexOfLanguageCode does the reverse lookup. hasMatchingLocale tests the device locale
 * against one decrypted country and one language prefix. isRtlDevice reports the layout direction.
 */
package app.ads2;

import app.ids.CipherStrings;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.util2.AppConfig;

public class LocaleManager {

    /**
     * Holds 27 display names in the same index order as languageCodes and the cases of
     * setLanguage.
     */
    public static String languageNames[] = {
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", "")
    };

    // indexed by the same language index as setLanguage
    public static String languageCodes[] = {
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", ""),
            CipherStrings.decrypt("", "")
    };

    public static void setLanguage(Context context, int index) {
        Locale locale = null;
        // Each index from 0 to 26 picks a locale. Built-in constants are used where they exist;
        // otherwise the locale is built from a decrypted language code and, for some indexes, a
        // country code. Any other index, such as -1 or 27, falls back to the device default
        // locale.
        switch (index) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.FRENCH;
                break;
            case 2:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 3:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 4:
                locale = new Locale(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                break;
            case 5:
                locale = new Locale(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                break;
            case 6:
                locale = new Locale(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
                break;
            case 7:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 8:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 9:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 10:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 11:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 12:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 13:
                locale = Locale.GERMANY;
                break;
            case 14:
                locale = Locale.ITALY;
                break;
            case 15:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 16:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 17:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 18:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 19:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 20:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 21:
                locale = Locale.TAIWAN;
                break;
            case 22:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 23:
                locale = Locale.KOREA;
                break;
            case 24:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 25:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            case 26:
                locale = new Locale(CipherStrings.decrypt("", ""));
                break;
            default:
                locale = Locale.getDefault();
                break;
        }
        // The locale is applied to the resources before the index is saved, so an exception while
        // applying it skips saving. An index outside 0 to 26 is still stored as the rank. Every
        // exception is printed and swallowed.
        try {
            Configuration configuration = context.getResources().getConfiguration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, null);
            AppConfig.getInstance(context).setRank(index);
            AppConfig.getInstance(context).saveSettings(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLanguageCode(Context context) {
        // A rank of -1 means no choice was saved. The AdConfig index is tried next and then 0, so
        // with neither set the result is languageCodes[0].
        int languageIndex = AppConfig.getInstance(context).getRank();
        if (languageIndex == -1) {
            languageIndex = AdConfig.getLanguageIndex(context);
        }
        if (languageIndex == -1) {
            languageIndex = 0;
        }
        return languageCodes[languageIndex];
    }

    public static int indexOfLanguageCode(String languageCode) {
        // Uses an exact, case-sensitive match and returns the first matching index. An unknown or
        // null code gives -1.
        for (int i = 0; i < languageCodes.length; i++) {
            if (languageCodes[i].equals(languageCode)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasMatchingLocale(Context context) {
        // checks the default locale first, then the resources' configuration
        if (matchesLocale(Locale.getDefault())) {
            return true;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // A null configuration is skipped and counts as no match.
        if (configuration != null) {
            Locale locale = configuration.locale;
            if (matchesLocale(locale)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either test is enough: the country equals a decrypted code ignoring case, or the lowercased
     * language starts with a decrypted prefix. A null locale or any exception gives false.
     */
    private static boolean matchesLocale(Locale locale) {
        if (locale != null) {
            try {
                String country = locale.getCountry();
                String lang = locale.getLanguage();
                if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(CipherStrings.decrypt("", ""))) {
                    return true;
                }
                if (!TextUtils.isEmpty(lang) && lang.toLowerCase().startsWith(CipherStrings.decrypt("", ""))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isRtlDevice(Context context) {
        // Returns true only when the current configuration's layout direction is right-to-left.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
