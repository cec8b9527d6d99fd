/*
 * Stand-in for the pay-apk SDK's FileUtil (com.pay.apk.tools): file modes for the payment apk.
 */
package com.pay.apk.tools;

import java.io.File;

public class FileUtil {

	/** Sets the read bits of an octal mode such as "644" (owner, and the others' digit). */
	public static void chmod(String mode, String path) {
		if (path == null || mode == null || mode.length() == 0) {
			return;
		}
		File file = new File(path);
		int others = mode.charAt(mode.length() - 1) - '0';
		file.setReadable((others & 4) != 0, false);
		file.setReadable(true, true);
	}
}
