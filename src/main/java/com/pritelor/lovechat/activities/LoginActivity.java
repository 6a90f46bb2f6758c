/*
 * Signs a user in with email and password through Firebase Auth, then writes this device's
 * messaging token under Users/<uid>/device_token in the Realtime Database before it opens
 * UsersActivity. isValidate checks the fields first and focuses the first bad one; the progress
 * dialog is shown and loginUser is called only after that check passes. The sign-up link replaces
 * this screen with RegisterActivity.
 */
package com.pritelor.lovechat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelor.lovechat.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

public class LoginActivity extends AppCompatActivity {

    private EditText mLoginEmail;
    private EditText mLoginPassword;
    private Toolbar mToolbar;
    private ProgressDialog mLoginProgress;
    private FirebaseAuth mAuth;
    private DatabaseReference mUserDatabase;
    private String deviceToken;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuth=FirebaseAuth.getInstance();

        TextView tvSignUP=findViewById(R.id.txt_signup);
        mLoginProgress=new ProgressDialog(this);
        // User records are stored under the Users node and keyed by the Firebase uid.
        mUserDatabase= FirebaseDatabase.getInstance().getReference().child("Users");
        mUserDatabase.orderByChild("isActive").equalTo("0");

        // The Html.fromHtml overload with flags exists from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvSignUP.setText(Html.fromHtml(getResources().getString(R.string.tv_sign_up_text), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvSignUP.setText(Html.fromHtml(getResources().getString(R.string.tv_sign_up_text)));
        }

        mLoginEmail=findViewById(R.id.login_email);
        mLoginPassword=findViewById(R.id.login_password);
        Button btnLogin=findViewById(R.id.login_btn);




        tvSignUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                // finish removes this screen, so Back from registration does not return to login.
                finish();

            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed validation shows a toast and returns early, so no dialog appears.
                if(isValidate())
                {
                    mLoginProgress.setTitle("Logging In");
                    mLoginProgress.setMessage("Please wait while we check your credentials.");
                    mLoginProgress.setCanceledOnTouchOutside(false);
                    mLoginProgress.show();

                    final String email = mLoginEmail.getText().toString();
                    String password = mLoginPassword.getText().toString();

                    loginUser(email, password);
                }
            }
        });
    }

    /**
     * Returns true only when the email is non-empty, matches Android's email pattern, and the
     * password is non-empty. For example, an empty email fails the first check, and the state &&
     * guard then skips the password check, so only one toast appears.
     */
    public boolean isValidate() {
        final String strEmail = mLoginEmail.getText().toString();
        String strPassword = mLoginPassword.getText().toString();
        boolean state = true;
        View focusView = null;
        if (strEmail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
            state = false;
            focusView = mLoginEmail;
            Toast.makeText(LoginActivity.this, "Enter valid email address!", Toast.LENGTH_SHORT).show();
        }

        if (state && strPassword.isEmpty()) {
            state = false;
            focusView = mLoginPassword;
            Toast.makeText(LoginActivity.this, "Enter valid password!", Toast.LENGTH_SHORT).show();

        }

        // focusView is set whenever state is false, so the first field that failed receives focus.
        if (!state)
            focusView.requestFocus();

        return state;
    }

    /**
     * Sign-in runs asynchronously; the completion callback chooses between the token write and
     * navigation on one side and an error toast on the other.
     */
    private void loginUser(String email, String password) {


        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // The dialog is dismissed on success before the token write starts, so no
                    // dialog shows while that write runs.
                    mLoginProgress.dismiss();
                    String current_user_id = mAuth.getCurrentUser().getUid();


                    String deviceToken = FirebaseInstanceId.getInstance().getToken();

                    // UsersActivity opens only after the token write succeeds; if the write fails,
                    // the user stays on this screen with no dialog showing.
                    mUserDatabase.child(current_user_id).child("device_token").setValue(deviceToken).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            Intent intent = new Intent(LoginActivity.this, UsersActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                else {

                    // hide keeps the dialog so it can be shown again on the next attempt; the
                    // toast text comes from the Auth exception's message.
                    mLoginProgress.hide();
                    String task_result = task.getException().getMessage();
                    Toast.makeText(LoginActivity.this, "Error : " + task_result, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
