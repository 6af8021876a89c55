/*
 * Tells whether a package or a service class is running by asking the system ActivityManager for
 * its list of running tasks or running services and scanning that list for the first match.
 */
package com.evdatix.weather.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.util.List;

public class AppUtils {

	/**
	 * 判断应用程序是否在运行
	 */
	public static boolean isAppRunning(Context context,String packageName){
		boolean isAppRunning = false;
		 ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 // At most 100 tasks are checked, and only the package of each task's base (root) activity
		 // is compared with the argument.
		 List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);
		 // An empty list skips the loop, so the result stays false.
		 if(runningTaskInfos.size()>0){
			 for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
				if(runningTaskInfo.baseActivity.getPackageName().equals(packageName)){
					isAppRunning = true;
					break;
				}
			}
		 }
		return isAppRunning;
	}
	
	public static boolean isServiceRunning(Context context , String serviceName){
		boolean isServiceRunning = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Up to 200 services are checked, and only the class name is compared, so the caller must
		// pass the exact class name the component reports.
		List<RunningServiceInfo> rsis = am.getRunningServices(200);
		if(rsis.size()>0){
			for (RunningServiceInfo rsi : rsis) {
				if(rsi.service.getClassName().equals(serviceName)){
					isServiceRunning = true;
					break;
				}
			}
		}
		
		return isServiceRunning; 
	}
}
