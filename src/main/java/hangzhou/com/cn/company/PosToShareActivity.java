/*
 * Lets a company user share a job posting to the WeChat timeline as a web-page link with a
 * thumbnail. The posting id, its name and the `from` flag arrive as Intent extras in onCreate.
 * Tapping share picks a thumbnail URL from stored preferences and checks that WeChat is installed.
 * It then downloads the image on a worker thread and hands the scaled bitmap to a main-thread
 * Handler, which builds and sends the request. The top-bar back button and the hardware back key
 * share one rule: when `from` is 1, CompanyMainActivity is started before this screen finishes.
 */
package hangzhou.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import hangzhou.com.cn.BaseActivity;
import hangzhou.com.cn.R;
import hangzhou.com.cn.WuerbaApplication;
import hangzhou.com.cn.common.util.SharedPreferencesKeeper;
import hangzhou.com.cn.common.util.Util;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class PosToShareActivity extends BaseActivity implements View.OnClickListener {
	
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private LinearLayout share_btn;
	/**
	 * Navigation flag read from the Intent; only the value 1 changes back behaviour, and 0 is used
	 * when the extra is absent.
	 */
	private int from = 0;
	private Activity context;
	private String posId = "";
	private String postName = "";
	/**
	 * Set on each share tap and read by the download thread, so it must be assigned before
	 * sendToFriendsCircle starts that thread.
	 */
	String img_url = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_to_share);
		context = this;
		
		share_btn = findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		comm_top_bar_left_btn = findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text = findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_mid_text.setText("发布职位");
		
		try {
			// getIntExtra falls back to 0, but getStringExtra yields null for a missing extra,
			// replacing the empty-string defaults.
			from = getIntent().getIntExtra("from", 0);
			posId = getIntent().getStringExtra("posId");
			postName = getIntent().getStringExtra("postName");
		} catch (Exception ex) { }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			if (from == 1) {
				Intent it = new Intent(context, CompanyMainActivity.class);
				startActivity(it);
				finish();
			}
			else {
				finish();
			}
			break;
		case R.id.share_btn:
			// An empty stored value at key 13 selects a fixed default image URL instead.
			if(SharedPreferencesKeeper.readInfomation(context, 13).equals("")){
				img_url = "http://img.example/upload/userHead/2015/12/31/defaultHZ.png";
			}else{
				img_url = SharedPreferencesKeeper.readInfomation(context, 13);
			}
			
			// This preference write happens on every share tap, before the WeChat check and
			// whether or not the share goes ahead.
			SharedPreferencesKeeper.writeInfomation(context, 28, "position");
			if (hasInstallWechat()) {
				sendToFriendsCircle();
			} else {
				showToastMsg("请先安装微信");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分享内容
	 * @return
	 */
	private String getShareContent() {
		return "【杭州直聘】"
				+ SharedPreferencesKeeper.readInfomation(context, 30)
				+ SharedPreferencesKeeper.readInfomation(context, 10)
				+ "，" + "正在直聘" + postName + "职位，来杭州直聘，我们直接聊";
	}
	/**
	 * 分享描述
	 * @return
	 */
	private String getShareDesc() {
		return "如果一份简历写不尽你的才华，来杭州直聘，我们直接聊！";
	}
	private String getShareUrl() {
		// The value stored at key 2 fills both userId and shareId, and posId is appended exactly
		// as received from the Intent.
		return "http://boss.example/position/getPositionInfoDetail.do"
				+ "?userId=" + SharedPreferencesKeeper.readInfomation(context, 2)
				+ "&posId=" + posId
				+ "&shareId="
				+SharedPreferencesKeeper.readInfomation(context, 2)
				+ "&appType=HZ";
	}
	/**
	 * 判断微信是否安装
	 * 
	 * @return
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
			// Only packages without the FLAG_SYSTEM bit are examined, so a copy of WeChat
			// installed as a system app is not detected.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				// non-system applications
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		return hasWx;
	}

	/**
	 * 分享图文到朋友圈
	 */
	private void sendToFriendsCircle() {
		// The Handler is created on the thread that calls this method, which is the UI thread from
		// onClick. As a result, handleMessage and the WeChat send run there rather than on the
		// download thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = getShareUrl();
				WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
				wxMediaMessage.title = getShareContent();
				wxMediaMessage.description = getShareDesc();

				// 设置缩略图
				Bitmap bmp = (Bitmap) msg.obj;
				wxMediaMessage.thumbData = Util.bmpToByteArray(bmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = wxMediaMessage;
				// WXSceneTimeline targets the timeline scene rather than a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				WuerbaApplication.api.sendReq(req);
			}
		};

		// The image is fetched off the UI thread; on any exception the user is told.
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					URL url = new URL(img_url);

					InputStream in = url.openStream();
					Bitmap bmp = BitmapFactory
							.decodeStream(in);
					in.close();
					// The image is scaled to 120x120 whatever its original size or aspect ratio.
					// The full-size bitmap is then recycled because only the thumbnail is passed
					// on.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120,
							true);
					bmp.recycle();
					msg.obj = thumbBmp;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							showToastMsg("分享失败");
						}
					});
				}
			}
		}.start();
	}

	private String buildTransaction(final String type) {
		// Produces a unique transaction tag, for example type "webpage" at millisecond count 12345
		// gives "webpage12345", and a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (from == 1) {
				Intent it = new Intent(context, CompanyMainActivity.class);
				startActivity(it);
				finish();
			}
			else {
				finish();
			}
		}
		break;
		}
		// The back key is consumed here by returning true; every other key goes to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
