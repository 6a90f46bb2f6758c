package com.pritelor.lovechat.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen of the larger program that LoginActivity opens; its body lies outside this slice.
 */
public class UsersActivity extends AppCompatActivity {
}
