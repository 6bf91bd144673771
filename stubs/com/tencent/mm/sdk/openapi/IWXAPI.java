// Stand-in for the WeChat SDK, which no registry serves: the app's link to WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean sendReq(SendMessageToWX.Req req);
}
