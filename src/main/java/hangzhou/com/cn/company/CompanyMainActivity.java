/*
 * An activity that adds nothing to BaseActivity's toast helper.
 */
package hangzhou.com.cn.company;

import hangzhou.com.cn.BaseActivity;

public class CompanyMainActivity extends BaseActivity {
}
