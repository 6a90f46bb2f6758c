/*
 * Keeps the heart balance in one static field shared by every instance; addCoins adds the given
 * amount, negatives included.
 */
package com.pritelor.lovechat.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The conversation screen of the larger program; this slice holds only its heart balance.
 */
public class ChatActivity extends AppCompatActivity {

    static int coins;

    public static void addCoins(int hearts) {
        coins += hearts;
    }
}
