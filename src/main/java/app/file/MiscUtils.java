package app.file;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Random;

public class MiscUtils {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) > 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 8192);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <T> T[] shuffle(T[] array) {
        Random random = new Random();
        for (int i = array.length - 1; i >= 0; i--) {
            int j = random.nextInt(i + 1);
            T temp = array[i];
            array[i] = array[j];
            array[j] = temp;
        }
        return array;
    }

    public static void setImageResourceSafely(ImageView view, int resourceId) {
        if (view == null) {
            return;
        }
        try {
            view.setImageResource(resourceId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            view.setImageResource(0);
            view.setImageBitmap(null);
        }
    }
}
