/*
 * Creates one WeChat API handle at startup and keeps it static for use across the app.
 */
package hangzhou.com.cn;

import android.app.Application;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WuerbaApplication extends Application {

	/**
	 * Stays null until onCreate runs.
	 */
	public static IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		api = WXAPIFactory.createWXAPI(this);
	}
}
