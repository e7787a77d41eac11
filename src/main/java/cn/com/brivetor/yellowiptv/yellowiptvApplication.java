/*
 * Holds the one application object, which the instance field exposes to activities. It also keeps
 * a list of live activities so exit() can finish them all before ending the process. At startup it
 * sets default language and background preferences and starts logging, crash handling and the
 * database manager. It then raises the shared HTTP client's timeouts and loads Config from the
 * CUSTOMER_FLAG and DEVICE_FLAG manifest metadata.
 */
package cn.com.brivetor.yellowiptv;

import android.app.Activity;
import android.app.Application;

import cn.com.brivetor.common.utils.PhoneInfoTools;
import cn.com.brivetor.common.utils.exception.CrashHandler;
import cn.com.brivetor.yellowiptv.config.Config;
import cn.com.brivetor.yellowiptv.data.SharedKit;
import cn.com.brivetor.yellowiptv.sql.DBManager;

import com.socks.library.KLog;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class yellowiptvApplication extends Application {
    public Map<String, List> columnMap = new HashMap<>();

    private List<Activity> activities = new ArrayList<>();

    /**
     * Assigned in onCreate, so getInstance() returns null until the application has been created.
     */
    private static yellowiptvApplication instance;

    public static yellowiptvApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    /**
     * The activity is removed from the list before it is finished, so exit() will not touch it
     * again.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    /**
     * Every tracked activity is finished, and then System.exit(0) ends the whole process.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        System.exit(0);
    }

    /**
     * 在应用程序创建时进行数据库的创建，以及初始化日志工具
     */
    @Override
    public void onCreate() {
        // An empty stored language means first launch. English with position 0 is saved, and
        // WelcomeActivity builds its Locale from it.
        if (SharedKit.getLanguageName(this.getApplicationContext()).equals("")) {
            SharedKit.setLanguageName(this.getApplicationContext(), Locale.ENGLISH.getLanguage());
            SharedKit.setLanguagePos(this.getApplicationContext(), 0);
        }
        super.onCreate();
        this.instance = this;

        KLog.init(false);
        CrashHandler.getInstance().init(getApplicationContext());
        DBManager.getInstance(getApplicationContext());
        // -1 marks that no background has been saved yet, and main_bg5 becomes the default.
        if (SharedKit.getBackground(getApplicationContext()) == -1) {
            SharedKit.setBackgroud(getApplicationContext(), R.drawable.main_bg5);
        }
        OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
        // Both timeouts are 100,000 ms, which is 100 seconds, on the client held by
        // OkHttpClientManager.
        client.setConnectTimeout(100000, TimeUnit.MILLISECONDS);
	client.setReadTimeout(100000, TimeUnit.MILLISECONDS);
        String cus = PhoneInfoTools.getAppMetaData(this.getApplicationContext(),"CUSTOMER_FLAG");
        Config.getInstance().setDeviceType(PhoneInfoTools.getAppMetaData(this.getApplicationContext(),"DEVICE_FLAG"));
        KLog.i("ddddd = "+ Config.getInstance().getDeviceType());
        // "beartv" maps to VERSION 2 and "vs" to VERSION 3. Any other flag leaves Config's own
        // VERSION, and only VERSION 1 gets the update check in WelcomeActivity.
        if (cus.equals("beartv")){
            Config.getInstance().VERSION = 2 ;
        }else if (cus.equals("vs")){
            Config.getInstance().VERSION = 3;
        }
        Config.getInstance().setCountrys(this.getApplicationContext());
        Config.getInstance().setCountryCodes(this.getApplicationContext());
    }

}
