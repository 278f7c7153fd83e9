// Stand-in for the sign-in service's WeChat callback screen: it shows nothing and handles no reply.
package com.jifen.open.biz.login.activity;

import android.app.Activity;

public class LoginWXEntryActivity extends Activity {
}
