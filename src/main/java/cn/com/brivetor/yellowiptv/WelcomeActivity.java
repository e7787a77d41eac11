/*
 * Acts as the splash screen. It applies the stored interface language, then either goes straight
 * to ActivateActivity or plays a scale animation and checks connectivity and updates. When Config
 * VERSION is 1, an online device asks the update server whether a newer APK exists. If one does,
 * the app downloads and installs it; otherwise it moves on to ActivateActivity. An offline device
 * instead gets a network-settings dialog, and the same check runs again when the settings screen
 * returns. The request callbacks and the DownLoadTask all report through the one main-thread
 * handler, so every move to the next screen or exit goes through its switch.
 */
package cn.com.brivetor.yellowiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.brivetor.common.utils.BitmapTools;
import cn.com.brivetor.common.utils.FileTools;
import cn.com.brivetor.common.utils.PhoneInfoTools;
import cn.com.brivetor.common.utils.ToastTools;
import cn.com.brivetor.common.utils.Tools;
import cn.com.brivetor.common.utils.download.DownLoadTask;
import cn.com.brivetor.yellowiptv.config.Config;
import cn.com.brivetor.yellowiptv.data.HttpURLConstant;
import cn.com.brivetor.yellowiptv.data.SharedKit;
import cn.com.brivetor.yellowiptv.entity.UpgradeInfo;
import cn.com.brivetor.yellowiptv.unit.DialogTools;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WelcomeActivity extends Activity {
    private ImageView imageView;
    private Context context;

    private ProgressDialog mypDialog;
    private DownLoadTask task;
    /**
     * Both codes share one switch with the DownLoadTask codes, so their values must stay distinct
     * from those codes.
     */
    private final int NEXT_ACTIVITY = 16, EXIT_ACTIVITY = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;

        // Registering here lets the application's exit() finish this screen; onDestroy removes it
        // again.
        yellowiptvApplication.getInstance().addActivity(this);
        KLog.i("dddddddd==" + SharedKit.getLanguageName(this));
        // The application fills in English on first launch, so the stored name is never empty here
        // and the Locale is built from "en" at minimum.
        Locale myLocale = new Locale(SharedKit.getLanguageName(WelcomeActivity.this));
        Tools.setLanguage(context, myLocale);

        // Only VERSION 1 plays the animation and then checks for updates; any other value skips
        // straight to the next screen.
        if (Config.getInstance().VERSION == 1) {
            startAnim();
        } else {
            handler.sendEmptyMessage(NEXT_ACTIVITY);
        }
        PhoneInfoTools.showScreenInfo(WelcomeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 启动动画,并在加载时进行选择，在添加版本更新信息
     */
    private void startAnim() {
        imageView = findViewById(R.id.iv_ads);
        imageView.setBackground(BitmapTools.getBitMap(getResources(), R.drawable.welcome));
        // 动画效果，设置并开始
        Animation scal = AnimationUtils.loadAnimation(this, R.anim.scale_welcome);

        // 3种动画监听，有点复杂
        scal.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This runs once the animation finishes; the isShow flag keeps repeated calls from
                // stacking several network dialogs.
                if (!PhoneInfoTools.isOnline(context)) {
                    if (!isShow) showSetDialog();
                } else {
                    // 设置了启动APPP的版本，如果是第一版就有检测更新，其他版本直接启动app
                    if (Config.getInstance().VERSION == 1) {
                        checkUpdate();
                    } else {
                        handler.sendEmptyMessage(NEXT_ACTIVITY);
                    }
                }
            }
        });
        imageView.startAnimation(scal);
    }

    @Override
    protected void onDestroy() {
        yellowiptvApplication.getInstance().finishActivity(this);
        // Pending messages are dropped so that a delayed NEXT or EXIT cannot start
        // ActivateActivity or act on a destroyed screen; a running download is cancelled too.
        handler.removeMessages(EXIT_ACTIVITY);
        handler.removeMessages(NEXT_ACTIVITY);
        if (task != null) task.cancel();
        super.onDestroy();
    }

    private void checkUpdate() {
        // The server is told the customer for the current VERSION, the device type from manifest
        // metadata and the installed version code, and it decides from these whether an update
        // applies.
        Map<String, String> params = new HashMap<>();
        params.put("p", "autoupdate");
        params.put("cus", Config.getInstance().getCustomer(Config.getInstance().VERSION));
        params.put("t", Config.getInstance().getDeviceType());
        params.put("v", String.valueOf(PhoneInfoTools.getVersionCode(context)));

        new OkHttpRequest.Builder().url(HttpURLConstant.getUpdataAppInfo()).params(params)
                .addHeader("User-Agent", "okhttp/2.5.0").get(new ResultCallback<String>() {

            /**
             * 更新信息获取失败，退出APP
             */
            @Override
            public void onError(Request request, Exception e) {
                KLog.e("onError , e = " + e.getMessage());
                ToastTools.showToast(context, getString(R.string.badurl));
                // The one-second delay lets the toast show before the screen closes.
                handler.sendEmptyMessageDelayed(EXIT_ACTIVITY, 1000);
            }

            /**
             * 对返回的data进行解析，看是否存在更新，若存在则提示
             */

            @Override
            public void onResponse(String response) {
                KLog.i(response);
                Gson gson = new Gson();
                final UpgradeInfo info = gson.fromJson(response, UpgradeInfo.class);
                // Only a status string equal to "200" counts as an available update. A body Gson
                // parses to null, or any other status, continues to ActivateActivity.
                if (info != null && "200".equals(info.getStatus())) {
                    DialogTools.getSingleton().showMsg(context, R.string.has_update_app, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // initDialog must run first, because doDownload shows mypDialog and
                            // the handler updates it.
                            initDialog();
                            doDownload(info.getLink().trim());
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Declining the update closes the app instead of continuing, so on
                            // VERSION 1 the app goes no further without the update.
                            handler.sendEmptyMessage(EXIT_ACTIVITY);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(NEXT_ACTIVITY);
                }
            }
        });
    }

    /**
     * 初始化更新对话框
     */
    private void initDialog() {
        mypDialog = new ProgressDialog(this, R.style.dialogTop);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mypDialog.setTitle(getString(R.string.down_apk));
        mypDialog.setIndeterminate(false);
        // With cancelling off, the back key cannot close the download dialog; the listener below
        // fires only if the dialog is cancelled from code.
        mypDialog.setCancelable(false);
        mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

    }

    /**
     * 进行更新apk包
     */
    private void doDownload(String downloadUrl) {
        mypDialog.show();
        // The single download thread writes to the path from FileTools; the DONE branch reads the
        // same path to find the APK.
        int threadnum = 1;
        String filepath = FileTools.getFilePath(context);
        KLog.i(filepath);
        // The handler is passed in so that the task's PROGRESS, SIZE_KNOWN, DONE and FAILED codes
        // arrive in the switch below.
        task = new DownLoadTask(downloadUrl, handler, threadnum, filepath);
        task.start();
    }

    /**
     * APK更新下载对话框显示通知
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NEXT_ACTIVITY:
                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, ActivateActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case EXIT_ACTIVITY:
                    finish();
                    break;
                case DownLoadTask.PROGRESS:
                    KLog.i("down size == " + task.getDownFileSize());
                    // The progress is the downloaded fraction scaled to a percent: 2,500,000 of
                    // 10,000,000 bytes gives f = 0.25 and k = 25.
                    float f = (float) task.getDownFileSize() / task.getFileSize();
                    int k = (int) (f * 100);
                    mypDialog.setProgress(k);
                    break;
                case DownLoadTask.DONE:
                    mypDialog.dismiss();
                    ToastTools.showToast(context, getString(R.string.down_success));
                    // This is the same path the task was given, so the installer opens the file
                    // that was just downloaded.
                    String fileName = FileTools.getFilePath(context);
                    Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                    updateIntent.setDataAndType(Uri.fromFile(new File(fileName)),
                            "application/vnd.android.package-archive");
                    startActivity(updateIntent);
                    finish();
                    break;
                case DownLoadTask.FAILED:
                    mypDialog.dismiss();
                    ToastTools.showToast(context, getString(R.string.down_failed));
                    handler.sendEmptyMessageDelayed(EXIT_ACTIVITY, 1000);
                    break;
                case DownLoadTask.SIZE_KNOWN:
                    // The max is fixed at 100 because PROGRESS reports a percentage rather than
                    // bytes.
                    mypDialog.setMax(100);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set while the network dialog is open and cleared on any button press, so at most one dialog
     * is shown at a time.
     */
    private boolean isShow = false;

    /**
     * 显示网络设置对话框，让使用者设置网络
     */
    private void showSetDialog() {
        isShow = true;
        DialogTools.getSingleton().is2NetSetting(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positive opens the settings screen and negative closes the app; with either
                // button the flag is reset so a later check can show the dialog again.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    toSystemSet();
                } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                    finish();
                }
                isShow = false;
            }
        });
    }

    /**
     * 跳转到系统设置，失败时使用通用的设置入口
     */

    private void toSystemSet() {
        try {
            Intent intent = new Intent();
            // The explicit Settings component is tried first; if starting it throws, the generic
            // ACTION_SETTINGS intent is used with the same request code.
            intent.setClassName("com.android.settings", "com.android.settings.Settings");
            startActivityForResult(intent, SET_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivityForResult(intent, SET_REQUEST_CODE);
        }
    }

    /**
     * onActivityResult matches on this code to know the user is back from settings.
     */
    private final int SET_REQUEST_CODE = 18;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SET_REQUEST_CODE) {
            // This repeats the animation-end check after settings. The non-VERSION-1 path waits
            // 500 ms before moving on.
            if (!PhoneInfoTools.isOnline(context)) {
                if (!isShow) showSetDialog();
            } else {
                // 设置了启动APPP的版本，如果是第一版就有检测更新，其他版本直接启动app
                if (Config.getInstance().VERSION == 1) {
                    checkUpdate();
                } else {
                    handler.sendEmptyMessageDelayed(NEXT_ACTIVITY, 500);
                }
            }
        }
    }

    /**
     * 长按返回键或菜单键进入系统设置
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press of back or menu opens settings at any time and is consumed; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            toSystemSet();
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
        return true;
    }
}
