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

        Preferences.getInteger(context,"InstallPreferences","installTake");
        int gotInstall = Preferences.getInteger(context,"InstallPreferences","installIsAllowed");
        Log.w("Receiver","Call OnReceiver():"+gotInstall);
        // 786 flags that an install may be rewarded; the flag is reset below
        if (gotInstall==786){
            String PackageName = intent.getData().getEncodedSchemeSpecificPart();
            PackageManager mPackageManager = context.getPackageManager();
            try
            {
                mPackageManager.getApplicationInfo(PackageName, 0);
            }
            catch (final PackageManager.NameNotFoundException ignored)
            {
            }

            Preferences.setString(context, "InstallPreferences", "installPackageNameInstall", PackageName);

            Intent mIntent= new Intent(context, EarnActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("user_id",Preferences.getString(context,"InstallPreferences", "installId"));
            mIntent.putExtra("user_name",Preferences.getString(context,"InstallPreferences", "installName"));
            mIntent.putExtra("isReceiver",true);
            context.startActivity(mIntent);
            Preferences.setInteger(context, "InstallPreferences", "installIsAllowed", -1);
        }

    }
}
