/*
 * Handles a package broadcast by checking a flag in the INSTALL preferences; only when it holds
 * 786 does it save the package name from the intent's data URI, open EarnActivity as a new task
 * with the stored user id and name plus isReceiver=true, and then set the flag to -1. Because the
 * flag is reset after each match, one broadcast is handled each time the flag is set to 786, and
 * later broadcasts are ignored until it is set again.
 */
package com.pritelor.lovechat.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pritelor.lovechat.activities.EarnActivity;
import com.pritelor.lovechat.utils.Preferences;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Preferences.getInteger(context,Preferences.INSTALL,Preferences.INSTALL_TAKE);
        int installIsAllowed = Preferences.getInteger(context,Preferences.INSTALL,Preferences.INSTALL_IS_ALLOWED);
        Log.w("Receiver","Call OnReceiver():"+installIsAllowed);
        // 786 flags that an install may be rewarded; the flag is reset below
        if (installIsAllowed==786){
            // With a package: data URI the scheme-specific part is the bare package name, e.g.
            // package:com.x gives com.x.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            PackageManager mPackageManager = context.getPackageManager();
            try
            {
                mPackageManager.getApplicationInfo(packageName, 0);
            }
            catch (final PackageManager.NameNotFoundException ignored)
            {
            }

            // EarnActivity.SendAppInstall later reads this stored name as its pkg_name parameter,
            // so it has to be written before the activity is started.
            Preferences.setString(context, Preferences.INSTALL, Preferences.INSTALL_PACKAGE_NAME_INSTALLED, packageName);

            Intent mIntent= new Intent(context, EarnActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK is required because a receiver's Context is not an activity and cannot
            // start one into an existing task.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("user_id",Preferences.getString(context,Preferences.INSTALL, Preferences.INSTALL_USER_ID));
            mIntent.putExtra("user_name",Preferences.getString(context,Preferences.INSTALL, Preferences.INSTALL_USER_NAME));
            mIntent.putExtra("isReceiver",true);
            context.startActivity(mIntent);
            Preferences.setInteger(context, Preferences.INSTALL, Preferences.INSTALL_IS_ALLOWED, -1);
        }

    }
}
