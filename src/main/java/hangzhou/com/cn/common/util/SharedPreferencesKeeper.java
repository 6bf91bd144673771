package hangzhou.com.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one preferences file; the number names the value.
 */
public class SharedPreferencesKeeper {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("wuerba", Context.MODE_PRIVATE);
	}

	public static String readInfomation(Context context, int key) {
		return preferences(context).getString(String.valueOf(key), "");
	}

	public static void writeInfomation(Context context, int key, String value) {
		preferences(context).edit().putString(String.valueOf(key), value).commit();
	}
}
