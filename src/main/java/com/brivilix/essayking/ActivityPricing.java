/*
 * Shows the premium subscription plans in three price layouts (normal, 30-sale and 70-sale), lets
 * the user buy one through Google Play Billing, and records a completed purchase in Firestore
 * before closing with a result code. onCreate first binds every view, then reads two Firestore
 * sale documents; a future expiry date in either one switches the visible layout and starts a
 * countdown that later switches it back. It then connects a BillingClient and queries nine
 * subscription products. Each returned product is matched by ID to one plan, and a runnable posted
 * to the main looper fills in that plan's price text and installs the button listener that
 * launches the billing flow. Results of any flow reach the shared PurchasesUpdatedListener, which
 * passes each purchase to handlePurchase to save it, acknowledge it and finish the activity.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.functions.FirebaseFunctions;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The caller receives result 2 unless handlePurchase replaces it with 7 after a purchase reaches
 * the PURCHASED state. The view fields, billingClient, handler and currentUser are shared by every
 * callback registered in onCreate. findViews must therefore have run before any Firestore, billing
 * or click callback can fire.
 */
public class ActivityPricing extends AppCompatActivity {

    /**
     * Shared formatter for every price string. It always gives two decimals and at least one
     * integer digit, so 12.5 becomes "12.50" and 0.999 becomes "1.00". It is used both while
     * building price strings in the billing callback and while building struck-through old prices
     * inside the main-thread runnables.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Card holding the countdown label. A sale lookup whose expiry is still ahead makes it
     * visible, and the timer's onFinish hides it again.
     */
    private CardView offerEndingBoard;
    /**
     * Only one of these is meant to be visible at a time. Each sale callback in onCreate shows its
     * own sale layout and hides the other two, and the countdown's onFinish returns to
     * normalPriceLayout and hides both sale layouts.
     */
    private LinearLayout normalPriceLayout, sale30PriceLayout, sale70PriceLayout;
    /**
     * Its tag holds "0" while the extra 12-month note is collapsed and "1" while the note is
     * shown. The click listener in onCreate flips the tag, the note's visibility and the arrow
     * icon together, so the three always agree.
     */
    private ImageButton dropdownButton;
    private TextView chargeNote12Extra, articleTextView, correctionPricingTextView, hotTextView, band8TextView;
    private ImageButton backButton;
    /**
     * Plan buttons for the normal, 30-sale and 70-sale layouts. This code gives each one a click
     * listener only after the details for its product ID arrive from the billing query. A product
     * that the query does not return leaves its button without a listener from this class.
     */
    private Button oneMonthButton, oneMonthSale30Button, oneMonthSale70Button;
    private Button threeMonthButton, threeMonthSale30Button, threeMonthSale70Button;
    private Button twelveMonthButton, twelveMonthSale30Button, twelveMonthSale70Button;

    /**
     * Price labels, each filled with the text "<currency code> <price> /<period>" by the runnable
     * posted for the matching product ID. The sale labels use the same format as the normal ones,
     * so the layout alone tells the user which tier is on offer.
     */
    private TextView     priceOneMonth, priceOneMonthSale30, priceOneMonthSale70;
    /**
     * Old-price labels for the sale layouts. Each is struck through and shown an estimated normal
     * price that is computed back from the sale price rather than read from the normal product.
     */
    private TextView oldPrice1month30, oldPrice1month70;

    private TextView       priceThreeMonths, priceThreeMonthsSale30, priceThreeMonthsSale70;
    private TextView oldPrice3months30, oldPrice3months70;

    private TextView         priceTwelveMonths, priceTwelveMonthsSale30, priceTwelveMonthsSale70;
    private TextView oldPrice12months30, oldPrice12months70;

    /**
     * Plan notes that the product-detail runnables fill with HTML-rendered text.
     */
    private TextView chargeNoteOneMonth, chargeNoteOneMonthSale30, chargeNoteOneMonthSale70;
    private TextView chargeNoteTwelveMonths, chargeNoteTwelveMonthsSale30, chargeNoteTwelveMonthsSale70;

    /**
     * Read once, when the activity object is constructed, so a sign-in that happens later in the
     * activity's life is not seen here. Every plan button refuses to start billing while it is
     * null, and SavePurchaseTask uses its UID to build the Firestore paths.
     */
    private FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Built and connected in onCreate. handlePurchase uses it to acknowledge purchases, and each
     * plan button uses it to launch the billing flow, so neither may run before onCreate has built
     * it.
     */
    private BillingClient billingClient;

    /**
     * Instance used by SavePurchaseTask for both membership writes. onCreate reads the sale
     * documents through its own getInstance call instead of this field.
     */
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();

    private FirebaseFunctions functionsClient = FirebaseFunctions.getInstance();

    /**
     * Acts only on a purchase already in the PURCHASED state. It starts the Firestore save,
     * acknowledges the purchase with Play Billing when that has not yet been done, waits one
     * second, shows a welcome toast, sets result 7 and finishes. It is called once per purchase
     * from the purchases-updated listener in onCreate.
     */
    private void handlePurchase(Purchase purchase){

        // A purchase in the PENDING or UNSPECIFIED state falls through this check with no save, no
        // acknowledgement and no change to the result code.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Save the purchase to the firestore
            new SavePurchaseTask().execute(purchase);

            // Acknowledgement is skipped when Play already reports the purchase as acknowledged. A
            // purchase delivered again therefore triggers no second acknowledge call, although the
            // Firestore save above still runs each time.
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // The acknowledge call is asynchronous. handlePurchase goes on to finish the
                // activity without waiting for this response, so the activity may already be
                // finishing when the listener runs.
                billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        // Only an OK response is logged; any other response code passes through
                        // this listener with no output.
                        if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                            Log.i("Acknowledged Purchased", "YES");
                    }
                });
            }

            // Blocks the calling thread for one second before the toast and finish. An interrupt
            // only prints its stack trace, and execution continues to the toast as if the full
            // second had passed.
            try {
                // Introduce a brief delay
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Handle InterruptedException
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(),"Welcome to Essay King Premium!",Toast.LENGTH_SHORT).show();

            //Finish the activity with the premium result code
            setResult(7);
            // Finishing returns result 7 to the caller, replacing the result 2 set in onCreate.
            // The Firestore writes and the acknowledgement may still be in flight at this point.
            this.finish();

        }
    }

    /**
     * Binds every view field from layout_pricing. It must run right after setContentView in
     * onCreate, because every listener, Firestore callback and billing runnable dereferences these
     * fields. Each cast assumes the view behind that ID has the matching type in the layout.
     */
    private void findViews(){
        this.hotTextView = (TextView) findViewById(R.id.hotTxv);
        this.band8TextView = (TextView) findViewById(R.id.band8);
        this.dropdownButton = (ImageButton) findViewById(R.id.drowndown12);
        this.chargeNote12Extra = (TextView) findViewById(R.id.youwillbechargedTxv12Extra);
        this.articleTextView = (TextView) findViewById(R.id.articleTxv);
        this.correctionPricingTextView = (TextView) findViewById(R.id.correctionPricingTxv);
        this.backButton = (ImageButton) findViewById(R.id.backbtnPricing);

        this.normalPriceLayout = (LinearLayout) findViewById(R.id.normalPriceLayout);
        this.sale30PriceLayout = (LinearLayout) findViewById(R.id.sale30PriceLayout);
        this.sale70PriceLayout = (LinearLayout) findViewById(R.id.sale70PriceLayout);
        //Button
        oneMonthButton = (Button) findViewById(R.id.onemonthsubbtn);
        oneMonthSale30Button = (Button) findViewById(R.id.onemonthsubbtnSale30);
        oneMonthSale70Button = (Button) findViewById(R.id.onemonthsubbtnSale70);

        threeMonthButton = (Button) findViewById(R.id.threemonthsubButton);
        threeMonthSale30Button = (Button) findViewById(R.id.threemonthsubButtonSale30);
        threeMonthSale70Button = (Button) findViewById(R.id.threemonthsubButtonSale70);

        twelveMonthButton = (Button) findViewById(R.id.twelvesmonthsubButton);
        twelveMonthSale30Button = (Button) findViewById(R.id.twelvesmonthsubButtonSale30);
        twelveMonthSale70Button = (Button) findViewById(R.id.twelvesmonthsubButtonSale70);

        //Charges NOTE
        chargeNoteOneMonth = (TextView) findViewById(R.id.youwillbechargedTxv);
        chargeNoteOneMonthSale30 = (TextView) findViewById(R.id.youwillbechargedTxvSale30);
        chargeNoteOneMonthSale70 = (TextView) findViewById(R.id.youwillbechargedTxvSale70);

        chargeNoteTwelveMonths = (TextView) findViewById(R.id.youwillbechargedTxv12);
        chargeNoteTwelveMonthsSale30 = (TextView) findViewById(R.id.youwillbechargedTxv12Sale30);
        chargeNoteTwelveMonthsSale70 = (TextView) findViewById(R.id.youwillbechargedTxv12Sale70);

        //Prices
        priceOneMonth = (TextView) findViewById(R.id.priceOneMonth);
        priceOneMonthSale30 = (TextView) findViewById(R.id.priceOneMonthSale30);
        priceOneMonthSale70 = (TextView) findViewById(R.id.priceOneMonthSale70);

        priceThreeMonths = (TextView) findViewById(R.id.priceThreemonths);
        priceThreeMonthsSale30 = (TextView) findViewById(R.id.priceThreemonthsSale30);
        priceThreeMonthsSale70 = (TextView) findViewById(R.id.priceThreemonthsSale70);

        priceTwelveMonths = (TextView) findViewById(R.id.pricetwelvesmonths);
        priceTwelveMonthsSale30 = (TextView) findViewById(R.id.pricetwelvesmonthsSale30);
        priceTwelveMonthsSale70 = (TextView) findViewById(R.id.pricetwelvesmonthsSale70);

        //Normal price
        oldPrice1month30 = (TextView) findViewById(R.id.oldPrice1month30);
        oldPrice3months30 = (TextView) findViewById(R.id.oldPrice3months30);
        oldPrice12months30 = (TextView) findViewById(R.id.oldPrice12months30);

        oldPrice1month70 = (TextView) findViewById(R.id.oldPrice1month70);
        oldPrice3months70 = (TextView) findViewById(R.id.oldPrice3months70);
        oldPrice12months70 = (TextView) findViewById(R.id.oldPrice12months70);

        // The offer board is bound last; startCountdown's onFinish and both sale callbacks change
        // its visibility.
        offerEndingBoard = (CardView) findViewById(R.id.offerEndingBoard);
    }

    /**
     * Issues the two Firestore writes off the main thread. It takes a single Purchase and reads
     * only purchases[0]. Each set call returns a Task that is not awaited, so doInBackground
     * returns as soon as both writes are queued, and a failed write is not reported back to the
     * activity.
     */
    private class SavePurchaseTask extends AsyncTask<Purchase, Void, Void> {
        @Override
        protected Void doInBackground(Purchase... purchases) {
            // Get the purchase object
            Purchase purchase = purchases[0];

            // Save the purchase to Firestore
            Map<String, Object> membershipMap = new HashMap<>();
            // Merged into the user document, so the Membership field becomes "Premium" while every
            // other field in that document stays as it was.
            membershipMap.put("Membership", "Premium");

            Map<String, Object> subscriptionMap = new HashMap<>();
            // Only the first product ID of the purchase is recorded. Each flow launched from this
            // screen carries a single product.
            subscriptionMap.put("sku_id",purchase.getProducts().get(0)); //Purchase Product ID
            subscriptionMap.put("purchase_token",purchase.getPurchaseToken()); //Purchase Token ID
            subscriptionMap.put("package_name",purchase.getPackageName()); //Package Name
            // The path is Users/{uid}/Subscription/CurrentSubscription with a fixed document ID. A
            // newer purchase overwrites these three fields of the previous one, while merge keeps
            // any other fields already there. currentUser must be non-null when this runs.
            firestore.collection("Users").document(currentUser.getUid()).collection("Subscription")
                    .document("CurrentSubscription")
                    .set(subscriptionMap, SetOptions.merge());

            // Issued after the subscription write, but neither call waits for the other's Task to
            // complete.
            firestore.collection("Users").document(currentUser.getUid()).set(membershipMap, SetOptions.merge());

            // Return null, as this method is required to return Void
            return null;
        }
    }

    /**
     * Counts down from now to endTime in one-second ticks, rewriting the countdown label on each
     * tick. When time runs out, it hides the offer board and both sale layouts and shows the
     * normal one. Each call creates and starts its own timer, which is held only in a local
     * variable.
     */
    private void startCountdown(long endTime){
        TextView countdownText = (TextView) findViewById(R.id.countdown);

        // Callers pass only end times later than the current time, so this value starts out
        // positive. For example, an end time 90,061,000 ms ahead gives just over one day of ticks.
        long remainingTime = endTime - System.currentTimeMillis();
        // Set the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 1000) {

            // Splits the remaining milliseconds into units by taking each total and subtracting
            // what the larger unit already covers. For 90,061,000 ms this gives days = 1, hours =
            // 25 − 24 = 1, minutes = 1501 − 1500 = 1 and seconds = 90061 − 90060 = 1, so the label
            // reads "1 day 1 hour 1 minute 1 second".
            public void onTick(long millisUntilFinished) {
                // Update the countdown text view each second
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                // toHours returns total hours, so removing the whole days already counted leaves a
                // value from 0 to 23.
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) -
                        TimeUnit.DAYS.toHours(days);
                // Subtracts the total hours converted to minutes, leaving 0 to 59 minutes whatever
                // the day count.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                // Same pattern one level down, leaving 0 to 59 seconds.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                // A value of 0 or 1 takes the singular word and 2 or more takes the plural. Each
                // word carries its own surrounding spaces for the concatenation below.
                String dayPlural = days <= 1 ? " day " : " days ";
                String hourPlural = hours <= 1 ? " hour " : " hours ";
                String minutePlural = minutes <= 1 ? " minute " : " minutes ";
                String secondPlural = seconds <= 1 ? " second" : " seconds";

                // Because the words already hold their spaces, the joined text reads like "3 days
                // 4 hours 5 minutes 6 seconds". The seconds word has no trailing space because it
                // ends the string.
                countdownText.setText(days + dayPlural + hours + hourPlural + minutes + minutePlural + seconds + secondPlural);

            }

            // Puts the page back into the normal-price state whichever sale started this timer.
            // The label keeps the "Offer ended!" text, but the board holding it is hidden in the
            // next step.
            public void onFinish() {
                // The countdown has finished
                // Update the UI to indicate that the countdown has finished
                countdownText.setText("Offer ended!");
                offerEndingBoard.setVisibility(View.GONE);
                normalPriceLayout.setVisibility(View.VISIBLE);
                sale30PriceLayout.setVisibility(View.GONE);
                sale70PriceLayout.setVisibility(View.GONE);
            }

        };
        // Starting the timer schedules the first tick at once, so the label fills without waiting
        // a full second.
        countDownTimer.start();
    }

    /**
     * Plays the bounce animation once on the normal three-month button. The sale-layout buttons
     * are never animated by this method, even while a sale layout is the one on screen. It is
     * driven by bounceRunnable.
     */
    public void bounceButton() {
        View button = (Button) findViewById(R.id.threemonthsubButton);

        Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The interpolator loaded with the bounce resource is replaced by a
        // DampedCosineInterpolator built from 0.2 and 20, so the animation's timing curve comes
        // from that class rather than from the XML.
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
        bounce.setInterpolator(interpolator);
        button.startAnimation(bounce);
    }

    /**
     * Self-rescheduling loop. Each run bounces the button and posts itself again 2500 ms later, so
     * after the first post at 2000 ms the bounces land at 2.0 s, 4.5 s, 7.0 s and so on, until
     * removeCallbacks is called. run may refer to handler, which is declared below, because it
     * executes only after construction has finished.
     */
    private Runnable bounceRunnable = new Runnable() {
        @Override
        public void run() {
            bounceButton();
            // Repeat the next bounce animation after 2.5 seconds
            handler.postDelayed(this, 2500);
        }
    };
    /**
     * Created while the activity is constructed, so the bounce callbacks run on that thread's
     * looper. The local Handler variables also named handler inside the product branches are
     * different objects.
     */
    private Handler handler = new Handler();

    /**
     * Steps run in a fixed order: content view, default result, view binding, two asynchronous
     * sale lookups, click listeners and the bounce loop, HTML texts, then billing setup. The
     * Firestore and billing callbacks can complete in any order relative to one another.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pricing);
        // Sets the default result 2 with an empty Intent. Finishing through the back button or any
        // other path reports 2 unless handlePurchase later sets 7.
        setResult(2,new Intent());

        // Must come before anything below, since the Firestore and billing callbacks and the click
        // listeners all use the bound view fields.
        findViews();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The SmallSale document drives the 30-sale layout and BigSale drives the 70-sale layout.
        // Each holds an ExpiredTime string in dd.MM.yyyy form.
        DocumentReference smallSaleRef = db.collection("ActiveSales").document("SmallSale");

        // Runs asynchronously. If the read succeeds and the expiry is still ahead, the 30-sale
        // layout replaces the normal one. When both sale documents are active, whichever callback
        // completes last decides the visible sale layout, and each one starts its own countdown on
        // the same label.
        smallSaleRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    // A missing document, like a failed read, only logs and leaves the layouts
                    // unchanged.
                    if (document.exists()) {
                        String date = document.getString("ExpiredTime");
                        Log.d("END TIME", date);
                        // Parses with the device's default locale and time zone, so the cutoff
                        // built below is the end of that day in the device's own zone.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        try {
                            // A string that does not match dd.MM.yyyy throws ParseException. The
                            // exception is printed and the layouts are left as they were.
                            Date endDateString = dateFormat.parse(date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(endDateString);
                            calendar.set(Calendar.HOUR_OF_DAY, 23); // set the hour to 23:59:59
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            calendar.set(Calendar.MILLISECOND, 0);
                            // endTime is the epoch milliseconds of 23:59:59.000 local time on the
                            // expiry day, so an expiry of today stays active until just before
                            // midnight.
                            long endTime = calendar.getTime().getTime();
                            // An expiry that has already passed shows nothing new and starts no
                            // timer, keeping whichever layout is currently visible.
                            if(endTime > System.currentTimeMillis()){
                                offerEndingBoard.setVisibility(View.VISIBLE);
                                sale30PriceLayout.setVisibility(View.VISIBLE);
                                normalPriceLayout.setVisibility(View.GONE);
                                sale70PriceLayout.setVisibility(View.GONE);
                                // Starts the countdown only after switching the layouts, so that
                                // onFinish later has the sale state to undo.
                                startCountdown(endTime);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("ContentValues", "No such document");
                    }
                } else {
                    Log.d("ContentValues", "get failed with ", task.getException());
                }
            }
        });

        // Same flow as the SmallSale read, but a future expiry switches to the 70-sale layout
        // instead.
        DocumentReference bigSaleRef = db.collection("ActiveSales").document("BigSale");

        bigSaleRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        String date = document.getString("ExpiredTime");
                        Log.d("END TIME", date);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        try {
                            Date endDateString = dateFormat.parse(date);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(endDateString);
                            calendar.set(Calendar.HOUR_OF_DAY, 23); // set the hour to 23:59:59
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            calendar.set(Calendar.MILLISECOND, 0);
                            long endTime = calendar.getTime().getTime();
                            if(endTime > System.currentTimeMillis()) {
                                offerEndingBoard.setVisibility(View.VISIBLE);
                                // Shows the 70-sale layout and hides both others, overwriting
                                // whatever the SmallSale callback set if that one completed first.
                                sale70PriceLayout.setVisibility(View.VISIBLE);
                                normalPriceLayout.setVisibility(View.GONE);
                                sale30PriceLayout.setVisibility(View.GONE);
                                startCountdown(endTime);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d("ContentValues", "No such document");
                    }
                } else {
                    Log.d("ContentValues", "get failed with ", task.getException());
                }
            }
        });


        // Going back just finishes, so the caller receives result 2 as set at the start of
        // onCreate.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First bounce after 2000 ms; after that, bounceRunnable re-posts itself every 2500 ms.
        handler.postDelayed(bounceRunnable,2000);

        // Relies on the tag set in the layout for the first tap. The tag value, the note's
        // visibility and the arrow icon change together.
        dropdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the extra note of the 12-month plan
                if ("0".equals(dropdownButton.getTag().toString())) {
                    // Tag "0" means collapsed, so this branch expands the note and shows the up
                    // arrow.
                    dropdownButton.setTag("1");
                    chargeNote12Extra.setVisibility(View.VISIBLE);
                    dropdownButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                } else {
                    // Any tag other than "0" is treated as expanded, so the next tap collapses the
                    // note and restores the down arrow.
                    dropdownButton.setTag("0");
                    chargeNote12Extra.setVisibility(View.GONE);
                    dropdownButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                }
            }
        });
        // Html.fromHtml turns these marked-up strings into styled text. An exception from any call
        // stops the remaining ones in the block and is only printed.
        try{

            hotTextView.setText(Html.fromHtml("<span>Join our Premium Grammar course and get Sentence Correction exercises - </span><span style=\"color: #ff0000;\"><strong>PRO</strong></span>"));
            articleTextView.setText(Html.fromHtml("<span>Full access to academic articles - listen and read to broaden your vocabulary! - </span><span style=\"color: #ff0000;\"><strong>HOT!</strong></span>"));
            band8TextView.setText(Html.fromHtml("<span>Get high-scoring ideas and vocabulary provided by <strong><span style=\"color: #ff0000;\">8.0</span></strong><strong><span style=\"color: #ff0000;\">+</span>&nbsp;</strong>IELTS mentors</span>"));
            correctionPricingTextView.setText(Html.fromHtml("<span><strong><u><span style='text-decoration-color: #FF0000; border-bottom: 1px solid red;'>UNLIMITED ESSAY CORRECTION</span></u></strong> - Get your essays graded in <strong><span style='font-size: larger;'>1</span></strong> minute with detailed feedback by our AI Technology - <strong><span style='color: #ff0000;'>VIP</span></strong></span>"));
            chargeNote12Extra.setText(Html.fromHtml("<span>*Choose this plan if you want to use Essay King Premium for a whole year at the cheapest cost. This package includes <strong><span style=\"color: #ff0000;\">1</span> <span style=\"color: #ff0000;\">FREE ESSAY</span> corrected by Essay King tutors</strong> with detailed feedback, which shows you your strengths and weaknesses in IELTS Writing. Write and Send us your essay in MS Word format via email: <span style=\"color: #339966;\">contact@mailbox.example</span> Simply include in the Word file your Order Number, which will be shown in the invoice email sent to you after your purchase</span>"));

        }catch(Exception e){
            e.printStackTrace();
        }
        // Allow pending purchases of one-time products
        PendingPurchasesParams queryPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();



        // Receives the outcome of every billing flow launched from this activity, whichever plan
        // button started it. OK with a list sends each purchase to handlePurchase. A user cancel
        // shows a cancel toast, and every other outcome shows a failure toast; neither changes the
        // result code.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // The purchase list can be null even with OK. That case does not match
                // USER_CANCELED and therefore falls through to the generic failure toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    // Each entry goes through handlePurchase, which finishes the activity for any
                    // entry that is PURCHASED.
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Toast.makeText(ActivityPricing.this, "The payment has been canceled!", Toast.LENGTH_SHORT).show();
                    // Handle an error caused by a user cancelling the purchase flow.
                } else {
                    Toast.makeText(ActivityPricing.this, "Something went wrong and your payment was unsuccessful", Toast.LENGTH_SHORT).show();
                    // Handle any other error codes.
                }
            }
        };

        // The listener is attached before build so that flows launched later report back to it.
        // Pending-purchase support is enabled through the params built just above.
        billingClient = BillingClient.newBuilder(ActivityPricing.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(queryPurchasesParams)
                .build();
        // Connecting is asynchronous. Product details are queried only once setup reports OK, and
        // any other setup result leaves every plan button without a listener from this class.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                    // The subscription products to query
                    ImmutableList<QueryProductDetailsParams.Product> subscriptionProducts = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium1month")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium3months")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium12months")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium1month_sale")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium3months_sale")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium12months_sale")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium1monthsale70")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium3monthssale70")
                                    .setProductType("subs")
                                    .build(),
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId("essaykingpremium12months_sale70")
                                    .setProductType("subs")
                                    .build()
                    );
                    // One query covers all nine product IDs: the normal, 30-sale and 70-sale
                    // variants of the 1-, 3- and 12-month plans, all as subscriptions.
                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder().setProductList(subscriptionProducts).build();

                    // The response may arrive off the main thread, which is why each branch below
                    // posts its UI work to a Handler on the main looper.
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                @Override
                                public void onProductDetailsResponse(
                                        BillingResult billingResult,
                                        QueryProductDetailsResult productDetailsList) {

                                    // Products that Play does not return are simply absent from
                                    // this list, so their buttons never receive a listener.
                                    List<ProductDetails> productList = productDetailsList.getProductDetailsList();

                                    // On a non-OK result or a null list, the method does nothing,
                                    // and all price labels keep their layout text.
                                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productList != null) {

                                        Log.i("Product list size is  ",""+productList.size());

                                        // productDetails is final so the button listener built
                                        // below can capture it and use it at tap time.
                                        for(final ProductDetails productDetails : productList){

                                            String productId = productDetails.getProductId();
                                            Log.i("Product ID: ",productId);

                                            // Assumes each returned product has at least one
                                            // subscription offer. The first offer and its first
                                            // pricing phase supply the currency code here and the
                                            // price in every branch.
                                            Log.i("Subscription Details",""+productDetails.getSubscriptionOfferDetails().size());

                                            //Get the CurrencyCode from Google Play
                                            String currencyCode = productDetails.getSubscriptionOfferDetails().
                                                    get(0).
                                                    getPricingPhases().getPricingPhaseList().
                                                    get(0).getPriceCurrencyCode();

                                            //Check the product ID
                                                if( "essaykingpremium3months".equals(productId)) {

                                                    // Play reports prices in micros, where 1,000,000
                                                    // micros make one unit of the currency, and the
                                                    // value is widened from long to double for the
                                                    // divisions below.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();

                                                    // Per-month figure for the log below. For example,
                                                    // 29,970,000 / 3,000,000 = 9.99.
                                                    double monthlyPrice = priceMicros / (3 * 1000000);
                                                    // Full plan price: 29,970,000 micros becomes 29.97,
                                                    // which priceFormat renders as "29.97".
                                                    double price = priceMicros / 1000000;

                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    String priceString = priceFormat.format(price);

                                                    Log.i("monthlyPrice3month", "" + monthlyPrice);
                                                    Log.i("CurrencyCode", "" + currencyCode);


                                                    //Update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        // Runs on the main thread. It sets the label, for
                                                        // example "USD 29.97 /3 months", fills the plan note
                                                        // and installs the click listener. If billing
                                                        // reconnects and the query runs again,
                                                        // setOnClickListener replaces the older listener
                                                        // with one holding the fresh details.
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceThreeMonths.setText(currencyCode + " " + priceString + " /3 months");

                                                            //Update the NOTE charge
                                                            chargeNoteOneMonth.setText(Html.fromHtml("The most popular plan for those who plan to take the IELTS test in the next 3 months"));

                                                            // The listener captures this productDetails, so a
                                                            // tap always launches the flow for the product whose
                                                            // price is shown beside the button.
                                                            threeMonthButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    // A null user gets the toast and returns before any
                                                                    // billing call, so no flow starts without a user who
                                                                    // was signed in when the activity was created.
                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    // ActivityPricing.this.handler names the field
                                                                    // because the local Handler variable, also called
                                                                    // handler, shadows it. This removes the pending
                                                                    // bounce before the billing screen opens.
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);
                                                                    // Uses the token of the first offer, so the offer
                                                                    // that Play lists first decides what this button
                                                                    // charges.
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    // A one-element list, so each flow buys exactly one
                                                                    // subscription.
                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    // The outcome arrives asynchronously in
                                                                    // purchasesUpdatedListener rather than here. The
                                                                    // returned BillingResult is not inspected.
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);

                                                                }
                                                            });
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium1month".equals(productId)) {

                                                    // Same first-offer, first-phase price lookup as the
                                                    // other branches, here for the normal 1-month plan.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();


                                                    // For example, 9,990,000 micros gives 9.99, shown as
                                                    // "9.99 /month" after the currency code.
                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("monthlyPrice1month","" + price);
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceOneMonth.setText(currencyCode + " " + priceString + " /month");

                                                            // Unlike the 3- and 12-month listeners, this one
                                                            // does not remove the bounce callbacks, so the
                                                            // three-month button keeps bouncing while this flow
                                                            // runs.
                                                            oneMonthButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {


                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );

                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium12months".equals(productId)) {

                                                    // Price lookup for the normal 12-month plan, using
                                                    // the first offer's first pricing phase.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                           .get(0)
                                                           .getPricingPhases()
                                                           .getPricingPhaseList()
                                                           .get(0)
                                                            .getPriceAmountMicros();


                                                    // Per-month figure for the log. For example,
                                                    // 119,880,000 / 12,000,000 = 9.99, while the full
                                                    // price shown on the label is 119.88.
                                                    double monthlyPrice = priceMicros / (12 * 1000000);
                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("this way","");
                                                    Log.i("monthlyPrice12month","" + monthlyPrice);
                                                    Log.i("CurrencyCode","" + currencyCode);
                                                    // Create a handler to update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceTwelveMonths.setText(currencyCode + " " + priceString + " /12 months");

                                                            chargeNoteTwelveMonths.setText(Html.fromHtml("The most cost-effective plan for students who prepare for IELTS in the whole year"));

                                                            // Same launch steps as the 3-month button: check the
                                                            // user, stop the bounce, take the first offer token
                                                            // and start a one-product flow.
                                                            twelveMonthButton.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if(currentUser == null)
                                                                    {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);

                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            // The offer token comes from the product's subscription offer details
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );

                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium3months_sale".equals(productId)) {

                                                    // 30-sale 3-month branch. Its runnable also fills
                                                    // the struck-through estimate of the normal price.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();

                                                    double monthlyPrice = priceMicros / (3 * 1000000);
                                                    double price = priceMicros / 1000000;

                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    String priceString = priceFormat.format(price);

                                                    Log.i("monthlyPrice3month", "" + monthlyPrice);
                                                    Log.i("CurrencyCode", "" + currencyCode);


                                                    //Update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceThreeMonthsSale30.setText(currencyCode + " " + priceString + " /3 months");

                                                            //Update the NOTE charge
                                                            chargeNoteOneMonthSale30.setText(Html.fromHtml("The most popular plan for those who plan to take the IELTS test in the next 3 months"));

                                                            // Same launch steps as the normal 3-month button,
                                                            // but the flow uses the sale product's own details
                                                            // and offer token.
                                                            threeMonthSale30Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            // The offer token comes from the product's subscription offer details
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            // Replaces the view's existing paint flags with just
                                                            // the strike-through flag, so this text is drawn
                                                            // crossed out.
                                                            oldPrice3months30.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // The estimate treats the sale price as 70% of the
                                                            // normal one, since dividing micros by 700,000
                                                            // equals price / 0.7. For example, 20,970,000 micros
                                                            // gives 29.957…, shown as "29.96". The "~" marks it
                                                            // as derived rather than fetched from the normal
                                                            // product.
                                                            oldPrice3months30.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 700000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium1month_sale".equals(productId)) {

                                                    // 30-sale 1-month branch. It fills the price and the
                                                    // old-price estimate, but no plan note.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();

                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("monthlyPrice1month", "" + price);
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceOneMonthSale30.setText(currencyCode + " " + priceString + " /month");

                                                            // Like the normal 1-month listener, it leaves the
                                                            // bounce loop running.
                                                            oneMonthSale30Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {


                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );

                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            oldPrice1month30.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // Same 70% rule: 6,990,000 / 700,000 = 9.9857…,
                                                            // which is shown as "9.99".
                                                            oldPrice1month30.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 700000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium12months_sale".equals(productId)) {

                                                    // 30-sale 12-month branch, using the same lookup and
                                                    // the 12-month note text.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();


                                                    double monthlyPrice = priceMicros / (12 * 1000000);
                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("this way","");
                                                    Log.i("monthlyPrice12month","" + monthlyPrice);
                                                    Log.i("CurrencyCode","" + currencyCode);
                                                    // Create a handler to update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceTwelveMonthsSale30.setText(currencyCode + " " + priceString + " /12 months");

                                                            chargeNoteTwelveMonthsSale30.setText(Html.fromHtml("The most cost-effective plan for students who prepare for IELTS in the whole year"));

                                                            twelveMonthSale30Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if(currentUser == null)
                                                                    {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            // The offer token comes from the product's subscription offer details
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            oldPrice12months30.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // Same 70% rule: 83,880,000 / 700,000 = 119.828…,
                                                            // which is shown as "119.83".
                                                            oldPrice12months30.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 700000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium3monthssale70".equals(productId)) {

                                                    // 70-sale 3-month branch. Its old-price estimate
                                                    // divides by 300,000 instead of 700,000.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();

                                                    double monthlyPrice = priceMicros / (3 * 1000000);
                                                    double price = priceMicros / 1000000;

                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    String priceString = priceFormat.format(price);

                                                    Log.i("monthlyPrice3month", "" + monthlyPrice);
                                                    Log.i("CurrencyCode", "" + currencyCode);


                                                    //Update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceThreeMonthsSale70.setText(currencyCode + " " + priceString + " /3 months");

                                                            //Update the NOTE charge
                                                            chargeNoteOneMonthSale70.setText(Html.fromHtml("The most popular plan for those who plan to take the IELTS test in the next 3 months"));

                                                            threeMonthSale70Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            // The offer token comes from the product's subscription offer details
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            oldPrice3months70.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // The estimate treats the sale price as 30% of the
                                                            // normal one, since dividing micros by 300,000
                                                            // equals price / 0.3. For example, 8,990,000 micros
                                                            // gives 29.966…, shown as "29.97".
                                                            oldPrice3months70.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 300000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium1monthsale70".equals(productId)) {

                                                    // 70-sale 1-month branch, with the same structure as
                                                    // the 30-sale one apart from the divisor.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();

                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("monthlyPrice1month", "" + price);
                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceOneMonthSale70.setText(currencyCode + " " + priceString + " /month");

                                                            oneMonthSale70Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {


                                                                    if (currentUser == null) {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );

                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            oldPrice1month70.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // Same 30% rule: 2,990,000 / 300,000 = 9.966…, which
                                                            // is shown as "9.97".
                                                            oldPrice1month70.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 300000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                                else if ("essaykingpremium12months_sale70".equals(productId)) {

                                                    // 70-sale 12-month branch.
                                                    double priceMicros = productDetails.getSubscriptionOfferDetails()
                                                            .get(0)
                                                            .getPricingPhases()
                                                            .getPricingPhaseList()
                                                            .get(0)
                                                            .getPriceAmountMicros();


                                                    double monthlyPrice = priceMicros / (12 * 1000000);
                                                    String monthlyPriceString = priceFormat.format(monthlyPrice);
                                                    double price = priceMicros / 1000000;
                                                    String priceString = priceFormat.format(price);


                                                    Log.i("this way","");
                                                    Log.i("monthlyPrice12month","" + monthlyPrice);
                                                    Log.i("CurrencyCode","" + currencyCode);
                                                    // Create a handler to update the UI on the main thread
                                                    Handler handler = new Handler(Looper.getMainLooper());

                                                    // Create a runnable to be executed on the main thread
                                                    Runnable runnable = new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Update the Price
                                                            priceTwelveMonthsSale70.setText(currencyCode + " " + priceString + " /12 months");

                                                            chargeNoteTwelveMonthsSale70.setText(Html.fromHtml("The most cost-effective plan for students who prepare for IELTS in the whole year"));

                                                            twelveMonthSale70Button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {

                                                                    if(currentUser == null)
                                                                    {
                                                                        Toast.makeText(getApplicationContext(), "There was problem with your log in account, please exit app completely and try again", Toast.LENGTH_SHORT).show();
                                                                        return;
                                                                    }
                                                                    ActivityPricing.this.handler.removeCallbacks(bounceRunnable);
                                                                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();

                                                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                                                            ImmutableList.of(
                                                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                            .setProductDetails(productDetails)
                                                                                            // The offer token comes from the product's subscription offer details
                                                                                            .setOfferToken(offerToken)
                                                                                            .build()
                                                                            );
                                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                                            .setProductDetailsParamsList(productDetailsParamsList)
                                                                            .build();
                                                                    billingClient.launchBillingFlow(ActivityPricing.this, billingFlowParams);
                                                                }
                                                            });
                                                            oldPrice12months70.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                                            // Same 30% rule: 35,990,000 / 300,000 = 119.966…,
                                                            // which is shown as "119.97".
                                                            oldPrice12months70.setText("(Normal Price: ~ " + currencyCode + " " + priceFormat.format(priceMicros / 300000) + ")");
                                                        }
                                                    };
                                                    // Post the runnable to the handler
                                                    handler.post(runnable);
                                                }
                                        }
                                    }
                                }
                            });

                }
            }
            // Reconnects by passing this same listener back, so a successful reconnect reruns the
            // product query and reinstalls every button listener with fresh details.
            @Override
            public void onBillingServiceDisconnected() {
                // Retry the connection
                billingClient.startConnection(this);
            }
        });
    }

    /**
     * Removes any pending bounce so bounceRunnable stops re-posting itself once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            handler.removeCallbacks(bounceRunnable);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to the superclass, so the behaviour matches AppCompatActivity's own.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
