package support;

import android.content.Context;

/** The title the viewer gives a link it opens in another app: the app's name. */
public class TitleFormatter {
    private static final TitleFormatter INSTANCE = new TitleFormatter();

    public static TitleFormatter getInstance() {
        return INSTANCE;
    }

    public String formatTitle(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
