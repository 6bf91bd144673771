/*
 * Robolectric tests that drive PosToShareActivity's back button, key handling and share button,
 * checking which activity starts, whether it finishes, which toast shows and what is written to
 * preferences. A share shows up as the Intent that the WeChat API starts for package
 * com.tencent.mm, so each test installs that package or leaves it out to choose the path.
 */
package hangzhou.com.cn.company;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import hangzhou.com.cn.R;
import hangzhou.com.cn.common.util.SharedPreferencesKeeper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PosToShareActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Launches the activity with the extras from, posId p9 and a post name; setup() takes it
	 * through create, start and resume so its views are ready.
	 */
	private PosToShareActivity open(int from) {
		Intent it = new Intent(app, PosToShareActivity.class)
				.putExtra("from", from).putExtra("posId", "p9").putExtra("postName", "Java工程师");
		return Robolectric.buildActivity(PosToShareActivity.class, it).setup().get();
	}

	/**
	 * Registers a com.tencent.mm package and returns its ApplicationInfo so a test can change its
	 * flags.
	 */
	private ApplicationInfo installWechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		return wechat.applicationInfo;
	}

	@Test
	public void opensWithTitleAndButtons() {
		PosToShareActivity activity = open(0);
		assertEquals("发布职位", ((TextView) activity.findViewById(R.id.comm_top_bar_mid_text)).getText());
		assertTrue(activity.findViewById(R.id.comm_top_bar_left_btn).isShown());
		assertTrue(activity.findViewById(R.id.share_btn).isShown());
	}

	@Test
	public void goesBack() {
		PosToShareActivity activity = open(1);
		activity.findViewById(R.id.comm_top_bar_left_btn).performClick();
		assertEquals(CompanyMainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = open(0);
		// With from=0, keys other than back are not consumed; back finishes the activity without
		// starting another, unlike the from=1 button path.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, null));
		assertFalse(activity.isFinishing());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharesToMoments() throws Exception {
		installWechat();
		// A 300×200 image stored as a file URI under key 13, and user id u7 under key 2, supply
		// the share's thumbnail and link.
		File png = File.createTempFile("head", ".png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		SharedPreferencesKeeper.writeInfomation(app, 13, png.toURI().toString());
		SharedPreferencesKeeper.writeInfomation(app, 2, "u7");

		open(0).findViewById(R.id.share_btn).performClick();
		Intent sent = null;
		// The share finishes asynchronously, so poll up to 500 times at 10 ms each (about 5 s),
		// idling the main looper every time, until an activity is started.
		for (int i = 0; sent == null && i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			sent = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("com.tencent.mm", sent.getPackage());
		assertTrue(sent.getStringExtra("webpageUrl").contains("userId=u7&posId=p9"));
		assertTrue(sent.getStringExtra("title").contains("Java工程师"));
		assertEquals("如果一份简历写不尽你的才华，来杭州直聘，我们直接聊！", sent.getStringExtra("description"));
		// Scene 1 is SendMessageToWX.Req.WXSceneTimeline.
		assertEquals(1, sent.getIntExtra("scene", 0));
		byte[] thumb = sent.getByteArrayExtra("thumbData");
		Bitmap bmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// The 300×200 source must come out as a 120×120 thumbnail.
		assertEquals(120, bmp.getWidth());
		assertEquals(120, bmp.getHeight());
		// Sharing also stores position under key 28.
		assertEquals("position", SharedPreferencesKeeper.readInfomation(app, 28));
	}

	@Test
	public void asksForWechatWhereNoneOrASystemOneIsInstalled() {
		PosToShareActivity activity = open(0);
		activity.findViewById(R.id.share_btn).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		// Key 28 is written even when the share stops because WeChat is missing.
		assertEquals("position", SharedPreferencesKeeper.readInfomation(app, 28));

		// A com.tencent.mm marked as a system app is treated like no install; the reset clears the
		// first toast so the assertion sees the one from the second click.
		installWechat().flags |= ApplicationInfo.FLAG_SYSTEM;
		ShadowToast.reset();
		activity.findViewById(R.id.share_btn).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
