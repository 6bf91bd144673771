// Stand-in for the WeChat SDK, which no registry serves: sendReq starts the WeChat app
// (com.tencent.mm) with the request as the Intent's extras.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("webpageUrl", req.message.mediaObject.webpageUrl)
						.putExtra("thumbData", req.message.thumbData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
