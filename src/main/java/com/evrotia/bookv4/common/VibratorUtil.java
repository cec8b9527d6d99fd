package com.evrotia.bookv4.common;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动
 * 
 */
public class VibratorUtil {
	/**
	 * 
	 * 按指定时长振动
	 * 
	 * @param context
	 * @param milisecond
	 *            持续时长
	 */
	public static void vibrate(Context context, Long milisecond) {
		
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); // 获得系统振动服务
			vibrator.vibrate(milisecond); // 参数为：振动时间（毫秒）
		
	}
}
