package cn.com.brivetor.yellowiptv;

import android.app.Activity;

/**
 * 欢迎页之后打开的界面
 */
public class ActivateActivity extends Activity {
}
