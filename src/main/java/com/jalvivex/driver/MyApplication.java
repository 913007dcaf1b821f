package com.jalvivex.driver;

import android.app.Application;

/**
 * Declares the application class with no added behaviour of its own.
 */
public class MyApplication extends Application {
}
