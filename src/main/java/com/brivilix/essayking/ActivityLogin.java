package com.brivilix.essayking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import e4.a_2;
import e4.d_2;
import e4.i_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLogin extends AppCompatActivity {
    /**
     * Both buttons pass this value to startActivityForResult, and onActivityResult matches results
     * against it.
     */
    private final int requestCode = 1;
    private FirebaseFirestore firestore = FirebaseFirestore.e();
    private SharedPreferences preferences;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter shadows the field, so this.requestCode is needed to compare against the
        // constant 1.
        if (requestCode == this.requestCode) {

            i_2 response = i_2.g(data);

            if (resultCode == RESULT_OK) {

                Log.i("RESULT ", "OK ");

                FirebaseUser user = FirebaseAuth.getInstance().h();

                // All three outcomes below end the same way: the uid is written, the "Login" flag
                // is set, and MainActivity replaces this screen. Only the call used to write the
                // document differs.
                firestore.a("Users").F(user.F1()).l().c(new u7.e_2<DocumentSnapshot>() {
                    @Override
                    public void a(u7.j_2<DocumentSnapshot> task) {
                        if (task.s()){
                            if (task.o().b()) {

                                Log.i("exist", "User already exists");
                                Map<String, Object> docData = new HashMap<>();
                                docData.put("uid", user.F1());
                                firestore.a("Users").F(user.F1()).t(docData, SetOptions.c());
                                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("Login", true);
                                // commit() writes synchronously, so the flag is stored before
                                // MainActivity starts.
                                editor.commit();
                                Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            }
                            else {
                                Map<String, Object> docData = new HashMap<>();
                                docData.put("uid", user.F1());
                                firestore.a("Users").F(user.F1()).s(docData);
                                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putBoolean("Login", true);
                                editor.commit();
                                Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                                startActivity(i);
                                finish();

                            }
                        }
                        else{

                            // A failed lookup still counts as a successful login. The user moves
                            // on without knowing whether the document exists.
                            Log.i("TASK NOT ", "SUCCESS");
                            Map<String, Object> docData = new HashMap<>();
                            docData.put("uid", user.F1());
                            firestore.a("Users").F(user.F1()).t(docData, SetOptions.c());
                            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("Login", true);
                            editor.commit();
                            Toast.makeText(ActivityLogin.this, "Login successful!", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(ActivityLogin.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                });

            } else {
                Log.i("RESULT ", " NOT OK ");
                // The code treats a null response as the user leaving the flow, not as an error.
                if (response == null) {
                    Toast.makeText(this, "Login cancelled!", Toast.LENGTH_SHORT).show();
                } else if (response.j().a() == 1) {
                    // error code 1: no network connection
                    Toast.makeText(this, "Login failed. Please check your network connection!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Login failed!", Toast.LENGTH_SHORT).show();
                    // Only codes other than 1 reach this branch, and they are logged with their
                    // message.
                    Log.i("ERROR CODE", "Code" + response.j().a() + ", message: " + response.j().getMessage());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);

        Button signupBtn = findViewById(R.id.signupbtn);
        // Both buttons build an identical layout config and an identical intent. Sign-up and login
        // therefore follow one path and share one result handler.
        a_2 configuration = new a_2.b_2(R.layout.login_layout)
                .c(R.id.googleLogin)
                .b(R.id.emailLogin)
                .d(R.id.termsAndPrivacyTxv)
                .a();

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<d_2.c_2> providers = Arrays.asList(new d_2.c_2.e_2().b(), new d_2.c_2.c_3().b());
                Intent i;
                i = d_2.k().d().d(providers).c(configuration).e(R.style.AppTheme_NoActionBar).f("https://studyapp.example/terms-of-use/", "https://studyapp.example/privacy-policy/").a();

                startActivityForResult(i, requestCode);
            }
        });

        Button loginBtn = findViewById(R.id.loginbtn);
        a_2 loginconfig = new a_2.b_2(R.layout.login_layout)
                .c(R.id.googleLogin)
                .b(R.id.emailLogin)
                .d(R.id.termsAndPrivacyTxv)
                .a();

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<d_2.c_2> providers = Arrays.asList(new d_2.c_2.e_2().b(), new d_2.c_2.c_3().b());
                Intent i;
                i = d_2.k().d().d(providers).c(loginconfig).e(R.style.AppTheme_NoActionBar).f("https://studyapp.example/terms-of-use/", "https://studyapp.example/privacy-policy/").a();

                startActivityForResult(i, requestCode);
            }
        });

    }
}
