package app.base;

import android.app.Application;

/**
 * The application field starts null. BaseActivity.onCreate fills it from the first activity that
 * finds it unset.
 */
public class AppHolder {
    public Application application;

    public static AppHolder instance = new AppHolder();

    public static synchronized AppHolder getInstance() {
        return instance;
    }

}
