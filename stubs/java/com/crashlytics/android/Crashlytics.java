// Stand-in for Crashlytics (com.crashlytics.android, not served; the service is shut down): the crash
// reporting kit that Fabric starts. Nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
