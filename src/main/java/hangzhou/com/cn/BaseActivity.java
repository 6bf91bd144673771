/*
 * Base activity that gives subclasses a short toast helper.
 */
package hangzhou.com.cn;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

	protected void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
