/*
 * Shows a list of AppList entries as item_earn_list rows, each with an icon, name, heart count and
 * note. Clicking a row's download text opens the entry's link with ACTION_VIEW. It then stores the
 * fixed value 786 and the entry's take, user id and user name in InstallPreferences. Finally it
 * registers EarnActivity.packageReceiver for package-added and package-install broadcasts. The
 * adapter keeps the list and context it is given and reads entries by position on each bind and
 * click.
 */
package com.pritelor.lovechat.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pritelor.lovechat.R;
import com.pritelor.lovechat.activities.EarnActivity;
import com.pritelor.lovechat.entities.AppList;
import com.pritelor.lovechat.utils.Preferences;

import java.util.ArrayList;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.MyViewHolder>{
    /**
     * The caller's list is kept by reference, so later changes to it appear once the adapter is
     * notified.
     */
    private ArrayList<AppList> mList;
    private Context mContext;

    public AppAdapter(Context mContext, ArrayList<AppList> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_earn_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // skipMemoryCache makes Glide bypass its in-memory cache, so the icon is fetched again
        // from disk or network on each bind.
        Glide.with(mContext)
                .load(mList.get(i).getAppIcon())
                .skipMemoryCache(true)
                .into(myViewHolder.imgAppIcon);
        myViewHolder.txtAppName.setText(mList.get(i).getAppName());
        myViewHolder.txtHeart.setText(String.valueOf(mList.get(i).getAppHearts()));
        myViewHolder.txtNote.setText(mList.get(i).getAppNote());

        // The lambda captures the bind position i, so it acts on whichever entry held that
        // position when the row was last bound.
        myViewHolder.txtDownload.setOnClickListener(v -> {
            // Opening the link comes first: if it throws, nothing below runs, so no install
            // preferences are written, no receiver is registered, and a toast is shown instead.
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mList.get(i).getAppUrl())));

                // Each value is written with a synchronous commit, so all four are saved before
                // the receiver is registered below.
                Preferences.setInteger(mContext, Preferences.INSTALL, Preferences.INSTALL_IS_ALLOWED
                        , 786);
                Preferences.setInteger(mContext, Preferences.INSTALL, Preferences.INSTALL_TAKE,
                            mList.get(i).getTake());
                Preferences.setString(mContext, Preferences.INSTALL, Preferences.INSTALL_USER_ID,
                        mList.get(i).getUserID());
                Preferences.setString(mContext, Preferences.INSTALL, Preferences.INSTALL_USER_NAME,
                        mList.get(i).getUserName());

                // The package data scheme is needed because these broadcasts carry a package: URI;
                // a filter without a scheme would match none of them.
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                filter.addDataScheme("package");
                mContext.registerReceiver(EarnActivity.packageReceiver, filter);

            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(mContext, R.string.cannot_open_app, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the five row views once, so each bind only sets values on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView txtAppName, txtDownload, txtHeart, txtNote;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            txtHeart = itemView.findViewById(R.id.txtHeart);
            txtDownload = itemView.findViewById(R.id.txtDownload);
            txtNote = itemView.findViewById(R.id.txtNote);
        }
    }
}
