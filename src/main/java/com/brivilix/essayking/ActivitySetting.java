/*
 * Runs the settings screen: it shows the signed-in user's membership, stores sound and
 * vocabulary-notification switches in default shared preferences, and opens the store, web pages,
 * email and share chooser. After binding views, onCreate starts a Firestore snapshot listener on
 * the user's document, and each event redraws the membership views and starts or stops a repeating
 * bounce animation on the upgrade button through a shared Handler and Runnable. Turning the
 * notification box on schedules four daily alarms that share one broadcast Intent, and turning it
 * off cancels them with matching PendingIntents. onDestroy removes both the snapshot listener and
 * the pending animation callbacks.
 */
package com.brivilix.essayking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Every view is bound in onCreate, so all widget fields are null until bindViews runs, and each
 * listener there relies on them being set.
 */
public class ActivitySetting extends AppCompatActivity
{
    private Toolbar toolbar;
    private ImageButton backButton;
    /**
     * The membership text, upgrade text and logout text are driven by the Firestore listener and
     * the logout handler; the other text views act as links to web pages.
     */
    private TextView upgradeNowTxv,logoutTxv,versionTxv,membershipstatusTxv,visitWebsiteTxv,privacyPolicyTxv,termsOfUseTxv;
    private LinearLayout rateusLNL,contactusLNL,shareappLNL;
    private ImageButton paperplaneBtn;
    private RatingBar ratingBarStar;
    private Button upgradeNowBtn;
    private EditText edittextSetting;
    /**
     * Their checked state mirrors the "AppSound" and "VocabNoti" preference keys, both of which
     * default to true when absent.
     */
    private CheckBox notiCheckbox,soundCheckbox;

    /**
     * Shown only while the membership field reads "Premium"; for any other value it is INVISIBLE,
     * so it keeps its space in the layout.
     */
    private ImageView diamond;
    /**
     * Kept so onDestroy can detach the snapshot listener; it stays null if registration threw.
     */
    private ListenerRegistration membershipListener;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /**
     * Read once when the activity object is built, so it reflects whoever was signed in then; if
     * nobody was, user.getUid() in onCreate throws inside the try and no membership listener is
     * registered.
     */
    private FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
    private SharedPreferences preferences;

    /**
     * Fills the widget fields from the activity_setting layout; it must run after setContentView,
     * or findViewById returns null.
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.backBtnSettingActivity);
        membershipstatusTxv = (TextView) findViewById(R.id.membershipstatusTxv);
        upgradeNowTxv = (TextView) findViewById(R.id.upgradeNowTxv);
        rateusLNL = (LinearLayout) findViewById(R.id.rateusLNL);
        versionTxv = (TextView) findViewById(R.id.versionTxv);
        logoutTxv = (TextView) findViewById(R.id.logoutTxv);
        visitWebsiteTxv = (TextView) findViewById(R.id.visitWebsiteTxv);
        contactusLNL = (LinearLayout) findViewById(R.id.contactusLNL);
        privacyPolicyTxv = (TextView) findViewById(R.id.privacypolicyTxv);
        termsOfUseTxv = (TextView) findViewById(R.id.termsOfUseTxv);

        ratingBarStar = (RatingBar) findViewById(R.id.ratingBarStar);
        shareappLNL = (LinearLayout) findViewById(R.id.shareAppLNL);
        upgradeNowBtn = (Button) findViewById(R.id.upgradeNowBtn);
        paperplaneBtn = (ImageButton) findViewById(R.id.paperplaneBtn);
        edittextSetting = (EditText) findViewById(R.id.edittextSetting);
        notiCheckbox = (CheckBox) findViewById(R.id.notiCheckbox);
        soundCheckbox = (CheckBox) findViewById(R.id.soundSettingCheckbox);
        diamond = (ImageView) findViewById(R.id.diamond);

    }
    /**
     * Created in onCreate on the main thread and shared by animationRunnable, the membership
     * listener and onDestroy to schedule and cancel the upgrade-button animation.
     */
    private Handler handler;
    /**
     * Builds the renewal text from the "ExpiryTime" preference, which holds epoch milliseconds as
     * a string, formatted as day/month/year in the device time zone.
     */
    private String getExpiryStatus(){
        String result = "";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key yields the empty string, which Long.parseLong rejects, so the catch path
        // produces "Unlimited".
        String expiry = sp.getString("ExpiryTime","");

        try {
            Log.i("ExpirySetting"," " + expiry);
            // Any non-numeric text throws NumberFormatException here and skips to the fallback
            // return.
            Date date= new Date(Long.parseLong(expiry));
            SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yyyy");

            simpl.setTimeZone(TimeZone.getDefault());
            String strt = simpl.format(date);
            result = "Renew on " + strt;
            return  result;
        }
        catch (Exception e)
        {
            Log.e("ExpiryERROR"," "+e.getMessage());
        }
        // Reached only when parsing or formatting failed; the premium branch compares against this
        // exact string to decide whether to offer the cancel link.
        return "Unlimited";

    }

    /**
     * Loops by reposting itself: each run plays one bounce, then schedules the next one 2500 ms
     * later, until a removeCallbacks call breaks the chain.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            playUpgradeAnimation();

            handler.postDelayed(this, 2500);
        }
    };
    /**
     * Starts one bounce on the upgrade button, swapping the interpolator from the bounce resource
     * for a DampedCosineInterpolator built with 0.2 and 20.
     */
    public void playUpgradeAnimation(){
        // Looks the button up again rather than using upgradeNowBtn; both point at the same
        // R.id.upgradeNowBtn view.
        Button btn = (Button) findViewById(R.id.upgradeNowBtn);
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        // Use custom animation interpolator to achieve the bounce effect
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        btn.startAnimation(myAnim);

    }
    /**
     * Relays one specific result code from a child activity, such as the pricing screen opened
     * with request code 1, to this screen's caller and closes.
     */
    @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data)
     {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code is ignored and the settings screen stays open.
        if (resultCode == 7)
        {
            setResult(7);
            finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindViews();

        handler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // toolbar is never assigned in bindViews, so this call receives whatever the field holds
        // at this point.
        setSupportActionBar(toolbar);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // get Membership status:
        try {
            // Firestore calls onEvent once with the current document and again on every change, so
            // the views follow live membership updates until onDestroy removes the registration.
            membershipListener =
                    firestore
                    .collection("Users")
                    .document(user.getUid())
                    .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                        @Override
                        public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                            Log.i("EVENT","has happend");
                            // On a listener error the views keep their previous state; nothing is
                            // reset.
                            if (e != null) {
                                Log.i("PREMIUM CHECK","Something wrong" + e.getMessage());
                                return;
                            }


                            // A missing user document leaves the membership views as the layout or
                            // the last event set them.
                            if (snapshot != null && snapshot.exists()) {

                                try {

                                    // The value is cast to String, so a non-string field throws
                                    // ClassCastException, which the catch below logs; a missing
                                    // field gives null, which falls into the Basic branch.
                                    String result = (String) snapshot.getData().get("Membership");

                                    // Comparing with the literal first keeps a null result from
                                    // throwing here.
                                    if("Premium".equals(result)){
                                        Log.i("MEMBERSHIP","premium");
                                        membershipstatusTxv.setText(result + " - " + getExpiryStatus());
                                        if(handler!=null){
                                            // Stops the bounce loop that an earlier Basic event
                                            // may have started, because the button is about to be
                                            // hidden.
                                            handler.removeCallbacks(animationRunnable);
                                        }
                                        upgradeNowBtn.setVisibility(View.GONE);
                                        diamond.setVisibility(View.VISIBLE);

                                        // getExpiryStatus is evaluated again here; a stored expiry
                                        // time shows the cancel link, while "Unlimited" hides it.
                                        if(getExpiryStatus().equals("Unlimited")){
                                            upgradeNowTxv.setVisibility(View.GONE);
                                        }else{
                                            upgradeNowTxv.setVisibility(View.VISIBLE);
                                            upgradeNowTxv.setText("Cancel subscription");
                                            // The listener is attached again on each Premium
                                            // event, replacing the earlier one, so repeated events
                                            // do not pile up handlers.
                                            upgradeNowTxv.setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View v)
                                                {
                                                    // show how to cancel the subscription
                                                    new AlertDialog.Builder(ActivitySetting.this)
                                                            .setTitle(Html.fromHtml("<font color='#094B42'>Instruction</font>"))
                                                            .setMessage(Html.fromHtml("<font color='#094B42'>We hope that we have helped you in your IELTS writing.<br><br>To cancel your subscription, please go to your Google Play app, select the subscription section to unsubscribe.<br><br>Your Premium status will remain valid until the expiry date</font>"))
                                                            .create()
                                                            .show();

                                                }
                                            });
                                        }
                                    }else{
                                        Log.i("MEMBERSHIP","basic");
                                        diamond.setVisibility(View.INVISIBLE);
                                        upgradeNowBtn.setVisibility(View.VISIBLE);
                                        // Removing first means repeated Basic events restart a
                                        // single loop instead of stacking several copies of the
                                        // runnable; the first bounce comes 2000 ms later and the
                                        // rest every 2500 ms.
                                        handler.removeCallbacks(animationRunnable);
                                        handler.postDelayed(animationRunnable, 2000);
                                        upgradeNowTxv.setVisibility(View.GONE);
                                        upgradeNowBtn.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                //go to pricing activity
                                                Intent intent = new Intent(ActivitySetting.this,ActivityPricing.class);
                                                // Request code 1 marks this launch; the result comes
                                                // back through onActivityResult above.
                                                startActivityForResult(intent,1);
                                            }
                                        });
                                        membershipstatusTxv.setText("Basic");

                                    }

                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    Log.i("E1","Membership ERROR" + ex.getMessage());
                                }
                            }
                        }
                    });
        }
        catch (Exception e) {
            // Catches failures while registering, including the NullPointerException thrown when
            // no user was signed in when the activity was created.
            e.printStackTrace();
        }


        logoutTxv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // log out, open LoginActivity and finish this activity
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // commit() writes the flag synchronously, so it is on disk before sign-out starts.
                preferences.edit().putBoolean("Login",false).commit();
                // Sign-out runs asynchronously; the result code, toast, login screen and finish
                // all wait for it to complete, whether it succeeded or not.
                AuthUI.getInstance().signOut(getApplicationContext())
                        .addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                // user is now signed out
                                setResult(8);
                                Toast.makeText(getApplicationContext(),"Log out successfully!",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ActivitySetting.this, LoginActivity.class);
                                startActivity(intent);
                                ActivitySetting.this.finish();

                            }
                        });

            }
        });

        //Set sound checkbox
        if(preferences.getBoolean("AppSound",true))
        {
            soundCheckbox.setChecked(true);
        }
        else
        {
            soundCheckbox.setChecked(false);
        }

        //Set Noti checkbox
        if(preferences.getBoolean("VocabNoti",true))
        {
            notiCheckbox.setChecked(true);
            Log.i("VocabNoti","ON");
        }
        else
        {
            notiCheckbox.setChecked(false);
            Log.i("VocabNoti","OFF");
        }


        // CheckBox Change Listener
        soundCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Re-reading gives the same default preferences object already held in the field.
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if(isChecked)
                {
                    preferences.edit().putBoolean("AppSound",true).apply();
                    Toast.makeText(getApplicationContext(),"App Sound effect is ON!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    preferences.edit().putBoolean("AppSound",false).apply();
                    Toast.makeText(getApplicationContext(),"App Sound effect is OFF!", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Notification checkbox listener
        notiCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if(isChecked)
                {
                    preferences.edit().putBoolean("VocabNoti",true).apply();
                    Toast.makeText(getApplicationContext(),"Vocabulary Notification is ON!", Toast.LENGTH_SHORT).show();

                    // Each of the four calendars starts from now and is moved to a fixed time of
                    // day: 8:00, 12:30, 16:30 and 20:30.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, 8);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    // If that time has already passed today, the first trigger moves to tomorrow;
                    // at 13:00, for example, the 8:00 and 12:30 alarms start tomorrow, while the
                    // 16:30 and 20:30 alarms still fire today.
                    if(Calendar.getInstance().after(calendar))
                    {
                        calendar.add(Calendar.DATE,1);
                    }

                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.set(Calendar.HOUR_OF_DAY, 12);
                    calendar1.set(Calendar.MINUTE, 30);
                    calendar1.set(Calendar.SECOND, 0);
                    if(Calendar.getInstance().after(calendar1))
                    {
                        calendar1.add(Calendar.DATE,1);
                    }

                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.set(Calendar.HOUR_OF_DAY, 16);
                    calendar2.set(Calendar.MINUTE, 30);
                    calendar2.set(Calendar.SECOND, 0);
                    if(Calendar.getInstance().after(calendar2))
                    {
                        calendar2.add(Calendar.DATE,1);
                    }

                    Calendar calendar3 = Calendar.getInstance();
                    calendar3.set(Calendar.HOUR_OF_DAY, 20);
                    calendar3.set(Calendar.MINUTE, 30);
                    calendar3.set(Calendar.SECOND, 0);
                    if(Calendar.getInstance().after(calendar3))
                    {
                        calendar3.add(Calendar.DATE,1);
                    }

                    Intent intent = new Intent(getApplicationContext(), AlarmVocabReceiver.class);
                    // Request codes 0 to 3 keep the four PendingIntents distinct even though they
                    // wrap the same Intent; with one shared code each new setRepeating would
                    // replace the previous alarm.
                    PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent4 = PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Each alarm then repeats every AlarmManager.INTERVAL_DAY from its first
                    // trigger, waking the device with RTC_WAKEUP.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent1);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent2);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent3);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar3.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent4);

                    Toast.makeText(getApplicationContext(),"Vocabulary Notification is ON!", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    preferences.edit().putBoolean("VocabNoti",false).apply();
                    Intent intent = new Intent(getApplicationContext(), AlarmVocabReceiver.class);
                    // the same with the one when alarm is set
                    PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getApplicationContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    PendingIntent pendingIntent4 = PendingIntent.getBroadcast(getApplicationContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent1); // Cancel alarm
                    alarmManager.cancel(pendingIntent2); // Cancel alarm
                    alarmManager.cancel(pendingIntent3); // Cancel alarm
                    alarmManager.cancel(pendingIntent4); // Cancel alarm
                    Toast.makeText(getApplicationContext(),"Vocabulary Notification is OFF!", Toast.LENGTH_SHORT).show();

                }
            }

        });

        rateusLNL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The market scheme opens the store app directly; without a handler for it
                // startActivity throws ActivityNotFoundException and the web store page is opened
                // instead.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent voteIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own.
                voteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(voteIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });


        // Any rating change, whatever value the user picked, only sends them to the store page and
        // records "Rated" as true; the chosen star value itself is never stored.
        ratingBarStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                // go to google play to rate
                Toast.makeText(getApplicationContext(),"Please give your rating on the Store ^^",Toast.LENGTH_SHORT).show();
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent voteIntent = new Intent(Intent.ACTION_VIEW, uri);
                voteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(voteIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                // Set after the launch attempt; if the web fallback also finds no handler, the
                // exception escapes before this line runs.
                preferences.edit().putBoolean("Rated",true).apply();
            }
        });

        visitWebsiteTxv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try {
                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse("https://writingcoach.example"));
                    // resolveActivity returns null when no app can view the link, so the tap then
                    // does nothing instead of throwing.
                    if (myWebLink.resolveActivity(getPackageManager()) != null) {
                        startActivity(myWebLink);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

        // user writes content to send to the support address
        contactusLNL.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that accept email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@writingcoach.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject of email...");
                // Empty or whitespace-only input gets placeholder body text; otherwise the
                // untrimmed text is sent as typed.
                if(edittextSetting.getText().toString().equals(null) || edittextSetting.getText().toString().trim().isEmpty())
                {
                    intent.putExtra(Intent.EXTRA_TEXT, "Write to us here ...");
                }
                else
                {
                    intent.putExtra(Intent.EXTRA_TEXT, edittextSetting.getText().toString());
                }
                try
                {
                    startActivity(Intent.createChooser(intent, "Please choose Gmail or Email apps to send..."));
                } catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(ActivitySetting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Builds the same email as the contact row, with a lowercase subject and a different
        // chooser title.
        paperplaneBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@writingcoach.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "subject of email...");
                if(edittextSetting.getText().toString().equals(null) || edittextSetting.getText().toString().trim().isEmpty())
                {
                    intent.putExtra(Intent.EXTRA_TEXT, "Write to us here ...");
                }
                else
                {
                    intent.putExtra(Intent.EXTRA_TEXT, edittextSetting.getText().toString());
                }
                try
                {
                    startActivity(Intent.createChooser(intent, "Please choose Gmail to send..."));
                } catch (android.content.ActivityNotFoundException ex)
                {
                    Toast.makeText(ActivitySetting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        privacyPolicyTxv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try
                {
                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse("https://writingcoach.example/privacy-policy"));

                    // Only starts the browser when some app can handle the link; otherwise the tap
                    // has no visible effect.
                    if (myWebLink.resolveActivity(getPackageManager()) != null) {
                        startActivity(myWebLink);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        termsOfUseTxv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                try
                {
                    Intent myWebLink = new Intent(Intent.ACTION_VIEW);
                    myWebLink.setData(Uri.parse("https://writingcoach.example/terms-of-use/"));

                    // Same guard as the privacy link: with no viewer app the tap is silently
                    // ignored.
                    if (myWebLink.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(myWebLink);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //Share this app listener
        shareappLNL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Essay King App");
                    String shareMessage= "\nLet me recommend you this application\n\n";
                    // The store link is built from this app's package name, so it points at this
                    // app's own listing.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // Any failure while sharing is swallowed, so the tap simply does nothing.
                    startActivity(Intent.createChooser(intent,"Choose one"));
                } catch(Exception e) {
                }
            }
        });

        try
        {
            PackageManager manager = this.getPackageManager();
            // Flags 0 requests only basic package info, which is enough to read versionName for
            // the version label.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String appVersion = info.versionName;
            versionTxv.setText(appVersion);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaching stops Firestore from delivering events into the views of a destroyed activity.
        if (membershipListener != null) {
            membershipListener.remove();
        }
        try {
            // Without this the runnable would keep reposting itself every 2500 ms and hold the
            // destroyed activity in memory through the handler queue.
            handler.removeCallbacks(animationRunnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
