package app.util2;

import android.content.Context;

/**
 * Which group of countries the user is in, for RemoteConfig's regional defaults. The app's country lists
 * are not in the tree (the code around them hides its strings), so the groups are empty: no country is in one.
 */
public class CountryCheck {
    private static final String[] REGION_ONE = {}, REGION_TWO = {}, REGION_THREE = {}, REGION_FOUR = {};

    private static boolean isIn(Context context, String[] codes) {
        String country = context == null ? "" : context.getResources().getConfiguration().getLocales().get(0).getCountry();
        for (String code : codes) {
            if (code.equalsIgnoreCase(country)) return true;
        }
        return false;
    }

    public static boolean isRegionOneCached(Context context) {
        return isIn(context, REGION_ONE);
    }

    public static boolean isRegionTwoCached(Context context) {
        return isIn(context, REGION_TWO);
    }

    public static boolean isRegionThreeCached(Context context) {
        return isIn(context, REGION_THREE);
    }

    public static boolean isRegionFourCached(Context context) {
        return isIn(context, REGION_FOUR);
    }
}
