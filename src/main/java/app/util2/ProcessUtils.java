/*
 * Two small helpers that return the name of the calling process and the package name of a context.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import app.ids.CipherStrings;

public class ProcessUtils {
	
	public static String getCurrentProcessName(Context context) {
		try {
			// Finds the current process by matching its pid in the running-process list. Returns
			// null when no entry matches or when the lookup throws, for example on a null list.
			int pid = android.os.Process.myPid();
		    ActivityManager activityManager = (ActivityManager) context.getSystemService(CipherStrings.decrypt("", ""));
		    List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
	        for(ActivityManager.RunningAppProcessInfo pi : runningAppProcessInfo){
	        	if(pi.pid==pid){
	        		return pi.processName;
	        	}
	        }
	        return null;
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
	
	public static String getPackageName(Context context) {
		// A null context yields an empty string instead of throwing.
		if (context == null) {
			return "";
		}
		return context.getPackageName();
	}
}
