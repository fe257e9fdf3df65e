/*
 * Holds a reflection helper for the system InputMethodManager and a lifecycle-callbacks base class
 * with empty methods. fixInputMethodLeak caches its Method lookup in a static field shared by all
 * calls, but repeats the field lookup on every call. Each reflection failure is logged at debug
 * level and the method continues.
 */
package app.ads2;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.ids.CipherStrings;

public class InputMethodLeakFix {
    private static final String logTag = CipherStrings.decrypt("", "");
    private static Method immMethod = null;

    /**
     * Only acts up to API level 23; when the input method manager holds a view of the given
     * activity, a method of the manager is invoked through reflection.
     */
    public static void fixInputMethodLeak(Activity activity, Application app) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) app.getSystemService(CipherStrings.decrypt("", ""));

        // A failed lookup leaves immMethod null, so it is tried again on the next call and the
        // invoke step is skipped this time.
        if (immMethod == null) {
            try {
                immMethod = InputMethodManager.class.getDeclaredMethod(CipherStrings.decrypt("", ""));
            } catch (NoSuchMethodException e) {
                Log.d(logTag, CipherStrings.decrypt("", ""), e);
            }
        }

        boolean leakedReferenceToThisActivity = false;
        try {
            Field viewField = InputMethodManager.class.getDeclaredField(CipherStrings.decrypt("", ""));
            viewField.setAccessible(true);
            Object viewFieldValue = viewField.get(imm);
            if (viewFieldValue instanceof View) {
                // Compares by identity, so only a View whose context is this exact activity sets
                // the flag. A non-View or null value leaves it false.
                leakedReferenceToThisActivity = ((View) viewFieldValue).getContext() == activity;
            }
        } catch (NoSuchFieldException e) {
            Log.d(logTag, CipherStrings.decrypt("", ""), e);
        } catch (IllegalAccessException e) {
            Log.d(logTag, CipherStrings.decrypt("", ""), e);
        }

        if (immMethod != null && leakedReferenceToThisActivity) {
            // setAccessible is required because getDeclaredMethod can return a non-public method.
            // Exceptions thrown by the call itself are logged, not rethrown.
            immMethod.setAccessible(true);
            try {
                immMethod.invoke(imm);
            } catch (Exception e) {
                Log.d(logTag, CipherStrings.decrypt("", ""), e);
            }
        }
    }

    /**
     * Supplies empty bodies for six callbacks. onActivityDestroyed is left unimplemented, so every
     * concrete subclass must provide it.
     */
    public static abstract class ActivityCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
