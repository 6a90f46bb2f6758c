/*
 * Shows a list of reward apps fetched from the backend and reports an install back to it. onCreate
 * first sends the install report when PackageReceiver launched it (isReceiver extra), then sets up
 * the toolbar, the banner ad and the RecyclerView, and requests the app list. Both requests are
 * Volley POSTs that carry the login token from Preferences and go on Chat's shared request queue.
 * Their responses are parsed as JSON with a success flag, and when that flag is false the server's
 * message is shown as a toast. The install report uses the package name and take value held in the
 * INSTALL preferences.
 */
package com.pritelor.lovechat.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.pritelor.lovechat.R;
import com.pritelor.lovechat.Receiver.PackageReceiver;
import com.pritelor.lovechat.adapters.AppAdapter;
import com.pritelor.lovechat.entities.AppList;
import com.pritelor.lovechat.utils.Chat;
import com.pritelor.lovechat.utils.Preferences;
import com.pritelor.lovechat.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EarnActivity extends AppCompatActivity {

    /**
     * Backing rows for the adapter; cleared and refilled on each successful list response.
     */
    private ArrayList<AppList> mList = new ArrayList<>();
    private AppAdapter adapter;
    private RecyclerView rv_earn;
    /**
     * User id and name from the launching intent; every AppList row gets a copy of both.
     */
    private String mChatUserId;
    private String mChatUserName;
    private AdView mAdView;

    /**
     * Static, so one PackageReceiver object is shared by every EarnActivity instance.
     */
    public static PackageReceiver packageReceiver = new PackageReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        // The install report is queued before any view is set up; its parameters come from
        // preferences, not from this intent's extras.
        if (getIntent().getBooleanExtra("isReceiver", false)){
            SendAppInstall();
        }

        Toolbar mProfileToolbar=findViewById(R.id.profile_app_bar);
        setSupportActionBar(mProfileToolbar);
        android.support.v7.app.ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Earn Reward");


        adView();


        rv_earn = findViewById(R.id.rv_earn);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EarnActivity.this);
        rv_earn.setLayoutManager(layoutManager);
        rv_earn.setItemAnimator(new DefaultItemAnimator());
        // Turns off the RecyclerView's own nested scrolling, which matters when it sits inside
        // another scrolling parent.
        rv_earn.setNestedScrollingEnabled(false);


        mChatUserId = getIntent().getStringExtra("user_id");
        mChatUserName = getIntent().getStringExtra("user_name");

        // Runs after mChatUserId and mChatUserName are read, because the response handler copies
        // both into each row.
        GetAppList();
    }

    /**
     * Requests a banner ad but keeps the view GONE until onAdLoaded, so a failed load takes no
     * space; the other callbacks only call the base class.
     */
    private void adView() {
        mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mAdView.loadAd(adRequest);

        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
        onBackPressed();
        }
        return super.onOptionsItemSelected(item);
        }

    /**
     * Finishes the activity, then lets the base class run its default back handling.
     */
    public void onBackPressed(){
        this.finish();
        super.onBackPressed();
        }

    /**
     * Fetches the reward app list when online; otherwise it shows the no-internet toast and sends
     * nothing.
     */
    private void GetAppList(){
        if (Utils.isConnected(this)) {
            StringRequest req = new StringRequest(
                    Request.Method.POST, "https://chat-backend.example/chat/api/g-t-app-lst.php",
                    response -> {
                        Log.e("response","https://chat-backend.example/chat/api/g-t-app-lst.php"+"_Response" + response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getBoolean("success");
                            if (success) {
                                // take and note are top-level response fields, so every row gets
                                // the same take and note.
                                int take = jObj.getInt("take");
                                String note = jObj.getString("note");

                                // An empty apps array still installs a fresh adapter, which leaves
                                // the list empty.
                                JSONArray jsonArray = jObj.getJSONArray("apps");
                                mList.clear();
                                for (int j = 0; j <  jsonArray.length(); j++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(j);
                                    int id = jsonObj.getInt("id");
                                    String app_name = jsonObj.getString("app_name");
                                    String app_url = jsonObj.getString("app_url");
                                    String app_icon = jsonObj.getString("app_icon");
                                    int hearts = jsonObj.getInt("hearts");

                                    AppList mAppList = new AppList();

                                    mAppList.setId(id);
                                    mAppList.setAppName(app_name);
                                    mAppList.setAppUrl(app_url);
                                    mAppList.setAppIcon(app_icon);
                                    mAppList.setAppHearts(hearts);
                                    mAppList.setTake(take);
                                    mAppList.setAppNote(note);
                                    mAppList.setUserID(mChatUserId);
                                    mAppList.setUserName(mChatUserName);
                                    mList.add(mAppList);
                                }
                                // A new adapter is built on each response rather than updating an
                                // existing one, so the list shows the rows just parsed.
                                adapter = new AppAdapter(EarnActivity.this, mList);
                                rv_earn.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                Toast.makeText(EarnActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    },
                    error -> {
                        VolleyLog.d("Error: ", "Error: " + error.getMessage());
                        // Only timeouts and lost connections produce a toast; any other Volley
                        // error is logged and nothing more.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            Toast.makeText(EarnActivity.this, "error_network_timeout", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
                /*
                 * Passing the request parameters
                 */

                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams when it builds the POST body, so the token is read at
                    // send time, not when the request is created.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", Preferences.getToken(EarnActivity.this, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
                    // Only the parameter names are logged, not their values.
                    Log.w("param","https://chat-backend.example/chat/api/g-t-app-lst.php"+"?"+params.keySet());
                    return params;
                }
            };
            // Each attempt waits 20000 ms. With Volley's default of one retry and a multiplier of
            // 1, the retry waits 20000 + 20000 = 40000 ms.
            req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Both requests in this class are queued with the same tag string_req.
            Chat.getInstance().addToRequestQueue(req,"string_req");
        }
        else {
            Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
        }
    }
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports the installed package to the backend and, on success, passes the returned hearts to
     * ChatActivity.addCoins.
     */
    private void SendAppInstall(){

            if (Utils.isConnected(this)) {
                StringRequest req = new StringRequest(
                        Request.Method.POST, "https://chat-backend.example/chat/api/snd-app-ins.php",
                        response -> {
                            Log.e("response","https://chat-backend.example/chat/api/snd-app-ins.php"+"_Response" + response);

                            try {
                                JSONObject jObj = new JSONObject(response);
                                boolean success = jObj.getBoolean("success");
                                if (success) {
                                    // The amount credited is whatever the server returns in
                                    // hearts; nothing local is added to it.
                                    int hearts = jObj.getInt("hearts");
                                    ChatActivity.addCoins(hearts);
                                } else {
                                    Toast.makeText(EarnActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> {
                            VolleyLog.d("Error: ", "Error: " + error.getMessage());
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(EarnActivity.this, "error_network_timeout", Toast.LENGTH_SHORT).show();
                            }
                        }
                ) {
                    /*
                     * Passing the request parameters
                     */

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", Preferences.getToken(EarnActivity.this, Preferences.LOGIN, Preferences.LOGIN_TOKEN));
                        // pkg_name is the name PackageReceiver saved before it launched this
                        // activity, and take is sent as a decimal string, e.g. 5 becomes "5".
                        params.put("pkg_name", Preferences.getString(EarnActivity.this,Preferences.INSTALL,Preferences.INSTALL_PACKAGE_NAME_INSTALLED));
                        params.put("take", String.valueOf(Preferences.getInteger(EarnActivity.this,Preferences.INSTALL,Preferences.INSTALL_TAKE)));
                        Log.w("param","https://chat-backend.example/chat/api/snd-app-ins.php"+"?"+params.keySet());
                        return params;
                    }
                };
                // Uses the same 20000 ms timeout and default retry settings as the list request.
                req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                Chat.getInstance().addToRequestQueue(req,"string_req");
            }
            else {
                // When offline the install is not reported, and PackageReceiver has already set
                // the INSTALL flag to -1 by this point.
                Toast.makeText(this,getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
            }
    }
}
