/*
 * Receives broadcasts whose data names a package. When the scheme-specific part equals LOAD_PKG
 * (for data "package:com.example" that part is "com.example"), the package is reinstalled into the
 * sandbox on a deferred task. Intents without data are ignored.
 */
package com.dalrozo.what;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrozo.what.util.TaskScheduler;

public class Update extends BroadcastReceiver {
    static void reinstall() {
        AppSandbox.getInstance().installApk(PlusApp.LOAD_PKG, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            if (TextUtils.equals(PlusApp.LOAD_PKG, intent.getData().getSchemeSpecificPart())) {
                TaskScheduler.getDeferredManager().when(Update::reinstall);
            }
        }
    }
}
