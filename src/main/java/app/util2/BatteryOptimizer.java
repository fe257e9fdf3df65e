package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

public class BatteryOptimizer {
    private static BatteryOptimizer sInstance;

    private BatteryOptimizer() {
    }

    public static BatteryOptimizer getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryOptimizer();
        }
        return sInstance;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        boolean isIgnoring = true;
        try {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager)
                    context.getSystemService(Tb.o_2.a("", ""));
            if (powerManager != null) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isIgnoring;
    }

    public void requestIgnoreBatteryOptimizations(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(Tb.o_2.a("", ""));
            intent.setData(Uri.parse(Tb.o_2.a("", "") + packageName));
            context.startActivity(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
