/*
 * Stand-in for the sign-in and billing aggregator SDK (com.herosdk), not served by any registry.
 */
package com.herosdk;

import android.app.Application;

public class SdkApplication extends Application {
}
