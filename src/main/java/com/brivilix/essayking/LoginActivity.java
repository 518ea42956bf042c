/*
 * Shows a six-page onboarding pager whose button advances the pages and, on the last page,
 * launches FirebaseUI sign-in with Google and email providers in a custom picker layout.
 * onActivityResult receives that sign-in by matching the request code initialIndex. On success it
 * writes the user's uid to the Firestore document Users/{uid}, stores the Login and BoardingDone
 * flags in default SharedPreferences, opens MainActivity and closes itself. A later launch that
 * finds BoardingDone set starts on the last page, so the button goes straight to sign-in. Cancel
 * and failure results only show a toast and leave the user on this screen.
 */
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

import com.firebase.ui.auth.AuthMethodPickerLayout;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import app.essay.BoardingPageFragment;
import app.essay.ListPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends androidx.appcompat.app.AppCompatActivity {

    private ViewPager boardingPager;
    private TabLayout tabDots;
    private Button nextButton;
    private ListPagerAdapter boardingAdapter;
    private int pageCount;
    /**
     * Assigned in onCreate and again inside each sign-in success branch; every assignment fetches
     * the same default preferences.
     */
    private SharedPreferences prefs=null; //not final
    /**
     * Request code for the sign-in screen. startActivityForResult sends it and onActivityResult
     * compares against it, so the two uses must stay equal.
     */
    private final int initialIndex = 1;
    /**
     * Obtained when the activity object is constructed and shared by every Firestore read and
     * write below.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == initialIndex) {
            // Returns null when no result intent came back, which the failure branch treats as the
            // user backing out.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // Khi đăng nhập thành công, mã RESULT_OK sẽ được trả về
            if (resultCode == RESULT_OK) {
                // After RESULT_OK the signed-in user is expected to be present; its uid keys the
                // Firestore document.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Log.i("RESULT ", "OK ");

                // The read only decides whether the write merges. All three outcomes write the
                // uid, set the flags, show the same toast and open MainActivity. The Firestore
                // writes are not awaited, so navigation does not wait for them to finish.
                firestore.collection("Users").document(user.getUid()).get().addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot queryResult = (DocumentSnapshot) task.getResult();

                                    // No document exists yet, so a plain set creates it with only
                                    // the uid field.
                                    if (!queryResult.exists()) {
                                        //new user initiation
                                        Map<String, String> testNewUserData = new HashMap<>();
                                        testNewUserData.put("uid", user.getUid());

                                        firestore.collection("Users").document(user.getUid())
                                                .set(testNewUserData);
                                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putBoolean("Login", true);
                                        editor.putBoolean("BoardingDone", true);
                                        // commit writes synchronously, so both flags are stored
                                        // before MainActivity starts; apply would return before
                                        // the write finished.
                                        editor.commit();
                                        Toast.makeText(LoginActivity.this,"Login successful!",
                                                Toast.LENGTH_SHORT).show();
                                        Intent loginIntent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(loginIntent);
                                        // finish removes this screen from the back stack, so
                                        // pressing Back in MainActivity does not return to
                                        // onboarding.
                                        finish();
                                    } else {
                                        //user exists
                                        Log.i("exist", "User already exists");
                                        Map<String, String> testNewUserData = new HashMap<>();
                                        testNewUserData.put("uid", user.getUid());
                                        // SetOptions.merge updates the uid field and keeps any
                                        // other fields already stored for this user.
                                        firestore.collection("Users").document(user.getUid())
                                                .set(testNewUserData, SetOptions.merge());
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
                                    // The read failed, so it is unknown whether the document
                                    // exists. Merging creates the document if it is absent without
                                    // wiping existing fields.
                                    Log.i("TASK NOT ", "SUCCESS");

                                    //data for new user
                                    Map<String, String> testNewUserData = new HashMap<>();
                                    testNewUserData.put("uid", user.getUid());
                                    firestore.collection("Users").document(user.getUid())
                                            .set(testNewUserData, SetOptions.merge());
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
                    // A null response means the user left the sign-in flow, so only a toast is
                    // shown.
                    Toast.makeText(LoginActivity.this,"Login cancelled!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Đăng nhập không thành công vì không có kết nối internet.
                if (response.getError().getErrorCode() == 1) {
                    Toast.makeText(LoginActivity.this,"Login failed. Please check your network connection!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Đăng nhập không thành công vì lí do khác.
                Toast.makeText(LoginActivity.this,"Login failed!",
                        Toast.LENGTH_SHORT).show();
                Log.i("ERROR CODE", "Code"+response.getError().getErrorCode()+", message: "+response.getError().getMessage());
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
        // With autoRefresh set to true, the dots rebuild when the adapter's contents change, so
        // attaching them before setAdapter still works.
        tabDots.setupWithViewPager(boardingPager, true);
        nextButton = (Button) findViewById(R.id.nextButton);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boardingAdapter = new ListPagerAdapter(getSupportFragmentManager());

        // List order is page order. The last entry is the page where the button becomes Login.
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
        // Read after the fragments are set. pageCount-1 is the sign-in page index used by the page
        // listener, the click handler and the BoardingDone jump.
        pageCount = boardingAdapter.getCount();

        // Binds the Google, email and terms view ids in login_layout to FirebaseUI's picker. It is
        // built once here and captured by the click listener.
        AuthMethodPickerLayout customLayout = new AuthMethodPickerLayout.Builder(R.layout.login_layout)
                .setGoogleButtonId(R.id.googleLogin)
                .setEmailButtonId(R.id.emailLogin)
                .setTosAndPrivacyPolicyId(R.id.termsAndPrivacyTxv)
                .build();


        boardingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the button label in step with swipes as well as button taps.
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
                // Before the last page a tap advances one page; on the last page a tap starts
                // sign-in.
                if (boardingPager.getCurrentItem()<pageCount-1) {
                    // not at last page yet
                    boardingPager.setCurrentItem(boardingPager.getCurrentItem()+1);
                }
                else {
                    //last page
                    List<AuthUI.IdpConfig> boardingProviders = Arrays.asList(
                            new AuthUI.IdpConfig.GoogleBuilder().build(),
                            new AuthUI.IdpConfig.EmailBuilder().build()
                    );
                    // Using initialIndex as the request code routes the result to
                    // onActivityResult's check. The result intent carries the IdpResponse read
                    // there.
                    startActivityForResult(
                            AuthUI.getInstance()
                                    .createSignInIntentBuilder()
                                    .setAvailableProviders(boardingProviders)
                                    .setAuthMethodPickerLayout(customLayout)
                                    .setTosAndPrivacyPolicyUrls("https://app-site.example/terms-of-use/", "https://app-site.example/privacy-policy/")
                                    .setTheme(R.style.AppTheme_NoActionBar)
                                    .build(),
                            initialIndex);
                }
            }
        });

        // Returning users skip onboarding. The label is set directly so that it reads Login
        // without relying on the page-change callback.
        if (prefs.getBoolean("BoardingDone",false)) {
            boardingPager.setCurrentItem(pageCount-1);
            nextButton.setText("Login");
        }





    }
}
