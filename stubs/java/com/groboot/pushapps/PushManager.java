/*
 * Stand-in for PushApps' push manager (the SDK and its push service are not part of this
 * project): records the project number, app token and the settings it is given.
 */
package com.groboot.pushapps;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static PushManager instance;

	public String projectNumber;
	public String appToken;
	public boolean stackNotifications;
	public int notificationIcon;
	public int deviceIdType;

	public static void init(Context context, String projectNumber, String appToken) {
		instance = new PushManager();
		instance.projectNumber = projectNumber;
		instance.appToken = appToken;
		Log.d("PushManager", "initialised");
	}

	public static PushManager getInstance(Context context) {
		return instance;
	}

	public void setShouldStackNotifications(boolean stack) {
		stackNotifications = stack;
	}

	public void setNotificationIcon(int icon) {
		notificationIcon = icon;
	}

	public void setDeviceIDType(int type) {
		deviceIdType = type;
	}
}
