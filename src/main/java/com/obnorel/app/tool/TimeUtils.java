package com.obnorel.app.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间相关
 */
public class TimeUtils {

	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
