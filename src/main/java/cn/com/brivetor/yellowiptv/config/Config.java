/*
 * Holds app-wide settings in one lazily created instance: the customer number, the device type and
 * two parallel country lists. setCountrys and setCountryCodes both walk Locale.getISOCountries in
 * the same order. After both are called, the same index gives the name and the code of the same
 * country.
 */
package cn.com.brivetor.yellowiptv.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Config {
    private static Config instance;

    /**
     * 1 for the default customer, 2 "beartv", 3 "vs", as set by the application from CUSTOMER_FLAG.
     */
    public int VERSION = 1;
    /**
     * The manifest's default CUSTOMER_FLAG, the customer of VERSION 1.
     */
    private static final String DEFAULT_CUSTOMER = "yellow";
    private String deviceType;
    /**
     * Country names and their ISO codes, index by index.
     */
    public List<String> countrys = new ArrayList<>();
    public List<String> countryCodes = new ArrayList<>();

    /**
     * The method is synchronized so that two threads calling it for the first time at once still
     * share one instance.
     */
    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public String getCustomer(int version) {
        // Any unknown number, like 1, falls back to the default customer.
        switch (version) {
            case 2:
                return "beartv";
            case 3:
                return "vs";
            default:
                return DEFAULT_CUSTOMER;
        }
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    //国家名称，使用应用的语言
    public void setCountrys(Context context) {
        // Names are written in the app's current locale, so this must run again after a language
        // change to refresh them.
        Locale language = context.getResources().getConfiguration().locale;
        countrys.clear();
        // Each code becomes a region-only Locale; for example, "FR" is shown in English as
        // "France".
        for (String code : Locale.getISOCountries()) {
            countrys.add(new Locale("", code).getDisplayCountry(language));
        }
    }

    public void setCountryCodes(Context context) {
        countryCodes.clear();
        // The codes are copied in the same order that setCountrys uses, which keeps the two lists
        // aligned.
        countryCodes.addAll(Arrays.asList(Locale.getISOCountries()));
    }
}
