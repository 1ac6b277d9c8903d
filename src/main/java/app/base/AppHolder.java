package app.base;

import android.app.Application;

/**
 * The application field starts null. PhoneCleanApplication.onCreate registers itself here;
 * BaseActivity.onCreate fills it from the first activity that still finds it unset.
 */
public class AppHolder {
    public Application application;

    public static AppHolder instance = new AppHolder();

    public static synchronized AppHolder getInstance() {
        return instance;
    }

}
