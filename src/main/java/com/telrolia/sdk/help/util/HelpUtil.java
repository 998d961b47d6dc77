package com.telrolia.sdk.help.util;

import android.content.Context;

public class HelpUtil {

	/**
	 * Resolves a resource of the app by name at runtime. The result is 0 when no such resource exists.
	 */
	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
