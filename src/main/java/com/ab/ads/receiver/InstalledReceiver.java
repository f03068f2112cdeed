/*
 * Starts the launch activity of a package named at the end of a broadcast's data string, but only
 * when the broadcast action matches a decoded string and that package has a launch intent.
 */
package com.ab.ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.StringDecoder;

public class InstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, ""))) {
            String packageName = intent.getDataString().substring(intent.getDataString().lastIndexOf(StringDecoder.decode(new byte[]{}, "")) + 1, intent.getDataString().length());
            //启动应用的指定的activity
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (startIntent != null) {
                context.startActivity(startIntent);
            }
        }
    }
}
