package com.obnorel.app.tool;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 识别厂商系统（EMUI、MIUI、Flyme）
 */
public class RomUtils {

	/**
	 * "sys_emui", "sys_miui", "sys_flyme", or "" for any other system.
	 */
	public static String getRomName() {
		if (!TextUtils.isEmpty(getProperty("ro.build.version.emui"))) {
			return "sys_emui";
		}
		if (!TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"))) {
			return "sys_miui";
		}
		if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
			return "sys_flyme";
		}
		return "";
	}

	/**
	 * MIUI and Flyme keep their own battery settings and offer no system page for the ignore
	 * battery optimizations request, so the prompt is skipped there.
	 */
	public static boolean skipsBatteryPrompt() {
		String rom = getRomName();
		return rom.equals("sys_miui") || rom.equals("sys_flyme");
	}

	private static String getProperty(String key) {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
