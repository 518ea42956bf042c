package com.brivilix.essayking;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.y_2;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.BoardingPageFragment;
import app.essay.ListPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends androidx.appcompat.app.c_2 {

    private ViewPager boardingPager;
    private TabLayout tabDots;
    private Button nextButton;
    private ListPagerAdapter boardingAdapter;
    private int pageCount;
    /**
     * Reassigned in every login branch before the flags are written.
     */
    private SharedPreferences prefs=null; //not final
    /**
     * Request code for the sign-in flow; onActivityResult only reacts to results carrying it.
     */
    private final int initialIndex = 1;
    private FirebaseFirestore firestore = FirebaseFirestore.e();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores results from any other request code.
        if (requestCode == initialIndex) {
            e4.i_2 response = e4.i_2.g(data);

            // Khi đăng nhập thành công, mã RESULT_OK sẽ được trả về
            if (resultCode == RESULT_OK) {
                y_2 user = FirebaseAuth.getInstance().h();
                Log.i("RESULT ", "OK ");

                // Reads the Users document keyed by uid. A missing document, an existing one and a
                // failed read all end the same way: uid written, both flags set, MainActivity
                // started, this activity finished.
                firestore.a("Users").F(user.F1()).l().c(new u7.e_2() {
                            @Override
                            public void a(u7.j_2 task) {
                                if (task.s()) {
                                    com.google.firebase.firestore.h_2 queryResult = (com.google.firebase.firestore.h_2) task.o();

                                    // A missing document means a first sign-in, so a document
                                    // holding only the uid is written.
                                    if (!queryResult.b()) {
                                        //new user initiation
                                        Map<String, String> testNewUserData = new HashMap<>();
                                        testNewUserData.put("uid", user.F1());

                                        firestore.a("Users").F(user.F1())
                                                .s(testNewUserData);
                                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("Login", true);
                                        editor.putBoolean("BoardingDone", true);
                                        // commit() writes synchronously, so both flags are stored
                                        // before this activity finishes.
                                        editor.commit();
                                        Toast.makeText(LoginActivity.this,"Login successful!",
                                                Toast.LENGTH_SHORT).show();
                                        Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(loginIntent);
                                        finish();
                                    } else {
                                        //user exists
                                        Log.i("exist", "User already exists");
                                        Map<String, String> testNewUserData = new HashMap<>();
                                        testNewUserData.put("uid", user.F1());
                                        // For an existing user, the uid is written with an extra
                                        // option argument instead of the plain write used for new
                                        // users.
                                        firestore.a("Users").F(user.F1())
                                                .t(testNewUserData, com.google.firebase.firestore.d0_2.c());
                                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("Login", true);
                                        editor.putBoolean("BoardingDone", true);
                                        editor.commit();
                                        Toast.makeText(LoginActivity.this,"Login successful!",
                                                Toast.LENGTH_SHORT).show();
                                        Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(loginIntent);
                                        finish();
                                    }


                                } else {
                                    // Login still proceeds when the lookup fails; the uid is
                                    // written the same way as for an existing user.
                                    Log.i("TASK NOT ", "SUCCESS");

                                    //data for new user
                                    Map<String, String> testNewUserData = new HashMap<>();
                                    testNewUserData.put("uid", user.F1());
                                    firestore.a("Users").F(user.F1())
                                            .t(testNewUserData, com.google.firebase.firestore.d0_2.c());
                                    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("Login", true);
                                    editor.putBoolean("BoardingDone", true);
                                    editor.commit();
                                    Toast.makeText(LoginActivity.this,"Login successful!",
                                            Toast.LENGTH_SHORT).show();
                                    Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                }
                            }
                        });




            }else {
                // Xử lí lỗi.
                Log.i("RESULT ", " NOT OK ");
                // Đăng nhập không thành công vì người dùng bấm nút "Back" trong quá trình
                // đăng nhập.
                if (response == null) {
                    Toast.makeText(LoginActivity.this,"Login cancelled!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Đăng nhập không thành công vì không có kết nối internet.
                if (response.j().a() == 1) {
                    Toast.makeText(LoginActivity.this,"Login failed. Please check your network connection!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Đăng nhập không thành công vì lí do khác.
                Toast.makeText(LoginActivity.this,"Login failed!",
                        Toast.LENGTH_SHORT).show();
                Log.i("ERROR CODE", "Code"+response.j().a()+", message: "+response.j().getMessage());
                return;
            }


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_new);

        boardingPager = (ViewPager) findViewById(R.id.boardingViewPager);
        tabDots = (TabLayout) findViewById(R.id.tabDotsBoarding);
        tabDots.P(boardingPager, true);
        nextButton = (Button) findViewById(R.id.nextButton);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boardingAdapter = new ListPagerAdapter(F0());

        // Insertion order is page order; the last page added is where the button turns into
        // "Login".
        List sampleFragments = new ArrayList<>();
        BoardingPageFragment waterBoard = BoardingPageFragment.newInstance(R.drawable.androidboardingessays, "Welcome to Essay King! \uD83D\uDC51", "Discover the Kingdom of IELTS Writing materials");
        BoardingPageFragment foodBoard = BoardingPageFragment.newInstance(R.drawable.audiosub, "Learn Writing with Essay Audio", "with Playlist & Subtitle - a magic audio player");
        BoardingPageFragment drinkBoard = BoardingPageFragment.newInstance(R.drawable.bandscore, "Practice Writing and Get Instant Feedback", "Get Your Band Score & Essay correction with AI Technology");
        BoardingPageFragment fruitBoard = BoardingPageFragment.newInstance(R.drawable.grammar, "Learn Grammar with our book course", "Get Access to our Premium Grammar Book with advanced writing tips");
        BoardingPageFragment coffeeBoard = BoardingPageFragment.newInstance(R.drawable.flashcard, "Learn Vocabulary from Flashcards", "Review words with Flashcards and build high-scoring vocabulary");
        BoardingPageFragment meatBoard = BoardingPageFragment.newInstance(R.drawable.ipadmacbookandiphone, "The Most Comprehensive IELTS Writing app", "Practice writing on Computer & learn from Mobile apps conveniently");
        sampleFragments.add(waterBoard);
        sampleFragments.add(foodBoard);
        sampleFragments.add(drinkBoard);
        sampleFragments.add(fruitBoard);
        sampleFragments.add(coffeeBoard);
        sampleFragments.add(meatBoard);

        boardingAdapter.setFragments(sampleFragments);
        boardingPager.setAdapter(boardingAdapter);
        // Read after the adapter is attached; every last-page check compares against pageCount -
        // 1.
        pageCount = boardingAdapter.c();

        e4.a_2 customLayout = new e4.a_2.b_2(R.layout.login_layout)
                .c(R.id.googleLogin)
                .b(R.id.emailLogin)
                .d(R.id.termsAndPrivacyTxv)
                .a();


        boardingPager.c(new ViewPager.j_2() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int state) {

            }

            @Override
            public void c(int position) {
                // Keeps the button label in step with the selected page, including swipes that
                // don't use the button.
                if (position==pageCount-1) {
                    nextButton.setText("Login");
                } else {
                    nextButton.setText("Next");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one page, and on the last page starts sign-in instead.
                if (boardingPager.getCurrentItem()<pageCount-1) {
                    // not at last page yet
                    boardingPager.setCurrentItem(boardingPager.getCurrentItem()+1);
                }
                else {
                    //last page
                    List<e4.d_2.c_2> boardingProviders = Arrays.asList(
                            new e4.d_2.c_2.e_2().b(),
                            new e4.d_2.c_2.c_3().b()
                    );
                    // Started with initialIndex, so the result returns to the matching branch of
                    // onActivityResult.
                    startActivityForResult(
                            e4.d_2.k()
                                    .d()
                                    .d(boardingProviders)
                                    .c(customLayout)
                                    .f("https://app-site.example/terms-of-use/", "https://app-site.example/privacy-policy/")
                                    .e(R.style.AppTheme_NoActionBar)
                                    .a(),
                            initialIndex);
                }
            }
        });

        // BoardingDone is only set after a successful login, so returning users jump straight to
        // the last page with the Login label.
        if (prefs.getBoolean("BoardingDone",false)) {
            boardingPager.setCurrentItem(pageCount-1);
            nextButton.setText("Login");
        }





    }
}
