/*
 * Binds a mixed list of String paragraphs and NativeAd objects to a RecyclerView, using view type
 * 1 for ads and 0 for everything else, which is then cast to String. Each paragraph row is
 * rendered three ways. A content view makes every word segment clickable and opens a translation
 * dialog for purely alphabetic words. A details view marks vocabulary keywords parsed from the
 * essay link and shows a popup near the touch point, and a sentence view highlights the first
 * match of the search term. The setters change state shared by all rows and call
 * notifyDataSetChanged so visible rows rebind. attachTouchTracker records the last finger lift,
 * which the vocabulary click handler reads to place its popup.
 */
package app.essay;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brivilix.essayking.R;

import java.text.BreakIterator;
import java.util.List;
import java.util.Map;

public class EssayAdapter extends RecyclerView.Adapter {
    /**
     * Holds only Strings and NativeAds: getItemViewType tests for NativeAd, and onBindViewHolder
     * casts every other item to String.
     */
    private List items;
    /**
     * Supplies the link string that highlightVocabulary parses into its keyword-to-text table.
     */
    private Essay essay;
    /**
     * The owning fragment, used for resources, colours, its parent fragment manager and
     * setupPopupButtons.
     */
    private ReadingFragment activity;
    private String searchTerm=""; //Important: Default is empty string!!!
    /**
     * Applied in pixels to all three paragraph views and stays 0 until setTextSize2 is called.
     */
    private float  textSize;
    /**
     * When true, each paragraph row shows the details view instead of the content view.
     */
    private boolean showTranslations=false; //Default: Show only content without TranslationAAA
    /**
     * Shared by every row and overwritten by any ACTION_UP on any details view.
     */
    private MotionEvent lastTouchEvent; //To make Popup window always show near the touch point

    public EssayAdapter(List items, ReadingFragment activity, Essay essay) {
        this.items = items;
        this.activity=activity;
        this.essay=essay;
    }


    /**
     * Walks word boundaries with BreakIterator and puts one ClickableSpan on every segment between
     * two consecutive boundaries, including spaces and punctuation. For "Hi, you" the boundaries
     * 0, 2, 3, 4 and 7 give spans over "Hi", ",", " " and "you". Only "Hi" and "you" pass the
     * letters-only check and open the dialog. Spans use textdarkcolor with no underline, so the
     * words look like plain text.
     */
    public SpannableString makeClickableWords(String text) {

        final BreakIterator boundary = BreakIterator.getWordInstance();
        SpannableString ss = new SpannableString(text);

        // Tells the BreakIterator which string to analyse
        boundary.setText(text);

        int start = boundary.first();
        Log.i("START BOUNDARY", ""+start);
        // start takes the previous end on each pass, so the segments cover the whole text without
        // gaps until next returns DONE.
        for (int end = boundary.next();
             end != BreakIterator.DONE;
             start = end, end = boundary.next()) {

            // Cut the text from the previous boundary to the next one
            String word = text.substring(start, end);
            Log.i("START BOUNDARY", start+"end"+end);


            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                   // Segments such as "don't", "42" or words with accented letters fail this
                   // check, and tapping them only logs.
                   if (word.matches("[a-zA-Z]+")) // Regular expression to check if the word contains only letters
                   {
                       // The tapped word reaches TranslateFragment under the "Word" key, and the
                       // dialog is shown through the owning fragment's parent fragment manager.
                       Bundle bundle = new Bundle();
                       bundle.putString("Word", word);
                       TranslateFragment translateFragment = new TranslateFragment();
                       translateFragment.setArguments(bundle);
                       translateFragment.show(activity.getParentFragmentManager(), "Translate");
                       //Invalidate the view to reflect the changes in underline
                       view.invalidate();

                   }
                   else{
                       Log.i("LEAK", "NO LEAK");
                   }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.textdarkcolor));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Parses the essay link with ParamParser into a keyword-to-text map and spans only the first
     * case-insensitive occurrence of each keyword. For example, keyword "Rain" in "The rain fell"
     * is found at index 4, so the span covers 4 to 8. Keywords that are not found are skipped. If
     * any step throws, the trace is printed and the string is returned with whatever spans were
     * already set. The local SpannableString hides the essay field, so the link is read through
     * this.essay.
     */
    public SpannableString highlightVocabulary(String content) {
        SpannableString essay = new SpannableString(content);

        try {
            ParamParser paramParser = new ParamParser(this.essay.getLink());
            Log.i("VOCAB PROCESSOR", paramParser.parseParams().keySet().toString());


            Map<String,String> vocabTable=paramParser.parseParams();

            for (String keyword : vocabTable.keySet()) {
                // Both sides are lower-cased only for the search; the span is placed on the
                // original content using the keyword's length.
                int index = content.toLowerCase().indexOf(keyword.toLowerCase()); // Case-insensitive search
                if (index != -1) {
                    int endIndex = index + keyword.length();
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {

                            // A popup appears only when a recorded touch exists and that touch was
                            // a finger lift.
                            if(lastTouchEvent!=null&&lastTouchEvent.getAction()==MotionEvent.ACTION_UP){
                                int[] location = new int[2];
                                widget.getLocationOnScreen(location);

                                // Raw coordinates are relative to the screen, the same frame as
                                // getLocationOnScreen and showAtLocation with NO_GRAVITY.
                                int x = (int) lastTouchEvent.getRawX();
                                int y = (int) lastTouchEvent.getRawY();

                                Log.d("ClickableSpanClick", "Absolute click position: X = " + x + ", Y = " + y);

                                LayoutInflater inflater = (LayoutInflater) widget.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View popupView = inflater.inflate(R.layout.popup, null);
                                TextView popupText = popupView.findViewById(R.id.popupText);
                                String textData = vocabTable.get(keyword);
                                popupText.setText(textData);

                                // Create a PopupWindow
                                PopupWindow popupWindow = new PopupWindow(popupView,
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(true);
                                int yOffset = 20;
                                View contentView = popupWindow.getContentView();
                                // The content is measured with unspecified bounds before it is
                                // shown, so its natural height is known for the choice between
                                // above and below.
                                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                int popupHeight = contentView.getMeasuredHeight();
                                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                                // Space below runs from the touch to the bottom of the screen,
                                // while space above runs only up to the top of the tapped
                                // TextView, not the screen.
                                int remainingHeightBelow = screenHeight - y;
                                int remainingHeightAbove = y - location[1];

                                // For example, with a 2000 px screen, touch y 1900, widget top
                                // 600, a 300 px popup and a 50 px line: below is 100 and above is
                                // 1300, so y moves up by 300+50+20 to 1530. With touch y 1000,
                                // below is 1000, which fits, so the popup shows at 1020.
                                if (remainingHeightBelow < popupHeight && remainingHeightAbove > remainingHeightBelow) {
                                    //Adjust the Y-coordinate to appear above the click position
                                    y -= (popupHeight + popupText.getLineHeight() + yOffset);
                                } else {
                                    //Display below the click position with a slight offset
                                    y += yOffset;
                                }
                                popupWindow.showAtLocation(widget, Gravity.NO_GRAVITY, x, y);
                                //Set up click listeners for the popup buttons
                                activity.setupPopupButtons(popupWindow, popupView, keyword, vocabTable);

                            }

                            Log.d("ClickableSpan", "Clicked keyword: " + keyword);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                            ds.setFakeBoldText(true);
                            ds.setColor(ContextCompat.getColor(activity.getContext(),R.color.colorPrimaryDark));

                        }
                    };
                    essay.setSpan(clickableSpan, index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return essay;
    }


    /**
     * Only the essay used for the vocabulary lookup changes; items stay the same, so the rows
     * rebind with the same paragraphs and new keyword spans.
     */
    public void setEssay(Essay paragraphs) {
        this.essay=paragraphs;
        notifyDataSetChanged();
    }

    public void setShowTranslations(boolean showTranslations) {
        this.showTranslations = showTranslations;
        notifyDataSetChanged();
    }
    /**
     * The value is taken as pixels, because onBindViewHolder applies it with COMPLEX_UNIT_PX.
     */
    public void setTextSize2(float textSize) {
        this.textSize = textSize;
        notifyDataSetChanged();
    }
    /**
     * Must not be null, because onBindViewHolder calls indexOf with it on every paragraph bind.
     */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        Log.i("ITEM COUNT", "ITEMS: "+items.size()); //To check if items has been set yet, if 0 => not
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder branch on these same values 1 and 0, so the
        // three methods must stay in step.
        return (items.get(position)instanceof NativeAd)?1:0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position)==1){
            NativeAd currentAd=(NativeAd) items.get(position);
            Log.i("BindNativeAd"," SUCCCESS");

            NativeAdHolder nativeAdHolder=(NativeAdHolder) holder;
            populateAd(currentAd,nativeAdHolder.getAdView());
            // Ad rows get 40 px margins on every side after their assets are filled in.
            setMargins(nativeAdHolder.getAdView(),40,40,40,40);
        }else {

            ParagraphHolder paragraphViewHolder = (ParagraphHolder) holder;
            String currentParagraph = (String) items.get(position);
            Log.i("CURRENT PARA", currentParagraph);
            paragraphViewHolder.getContentView().setText(makeClickableWords(currentParagraph));
            // LinkMovementMethod is what routes taps on the content view to its ClickableSpans;
            // the details view gets the same below.
            paragraphViewHolder.getContentView().setMovementMethod(LinkMovementMethod.getInstance());

            paragraphViewHolder.getDetailsView().setText(highlightVocabulary(currentParagraph));
            paragraphViewHolder.getDetailsView().setMovementMethod(LinkMovementMethod.getInstance());
            // The OnTouchListener runs before the view's own touch handling, so the ACTION_UP is
            // stored before LinkMovementMethod fires a span's onClick.
            attachTouchTracker(paragraphViewHolder.getDetailsView());

            paragraphViewHolder.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            paragraphViewHolder.getDetailsView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            paragraphViewHolder.getSentenceView().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            //This is for sentence focus function
            SpannableStringBuilder ss = new SpannableStringBuilder(currentParagraph);

            if(currentParagraph!=null){

                // indexOf is case-sensitive and finds only the first match. The default empty
                // searchTerm matches at 0 and gives a zero-length span. When nothing matches, the
                // sentence view gets the plain paragraph and the visibility step below still runs.
                int currentIndex=currentParagraph.indexOf(searchTerm);
                Log.i("Current Active index"," "+currentIndex);

                if(currentIndex==-1) {
                    paragraphViewHolder.getSentenceView().setText(currentParagraph);
                }
                else {
                    // For example, searchTerm "sun" in "The sun rose" is found at 4, so the
                    // highlight covers 4 to 7.
                    int lastIndex=currentIndex+searchTerm.length();

                    ss.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.lightAccent)), currentIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paragraphViewHolder.getSentenceView().setText(ss);
                }
            }


            //This is for details function
            if(showTranslations){
                // Translation mode shows the vocabulary view and hides the clickable-word view;
                // the sentence view's visibility is not changed here.
                paragraphViewHolder.getDetailsView().setVisibility(View.VISIBLE);
                paragraphViewHolder.getContentView().setVisibility(View.GONE);
            }else {
                paragraphViewHolder.getDetailsView().setVisibility(View.GONE);
                paragraphViewHolder.getContentView().setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType: 1 inflates the native ad layout and any other value
        // a paragraph row.
        if(viewType==1){
            View adView= LayoutInflater.from(parent.getContext()).inflate(R.layout.medium_native_layout,parent,false);
            return new NativeAdHolder(adView);
        }else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.paragraph_item_layout,parent,false);
            return new ParagraphHolder(view);
        }
    }


    /**
     * Caches the three TextViews of a paragraph row: clickable words, search highlight and
     * vocabulary details.
     */
    class ParagraphHolder extends RecyclerView.ViewHolder  {
        private TextView contentView;
        private TextView sentenceView;
        private TextView detailsView;

        public ParagraphHolder(@NonNull View itemView) {

            super(itemView);

            contentView=itemView.findViewById(R.id.essayContent);
            sentenceView=itemView.findViewById(R.id.essayContentSentenceRunning);
            detailsView=itemView.findViewById(R.id.essayContentDetails);
        }
        public TextView getContentView() {
            return contentView;
        }
        public TextView getDetailsView() {
            return detailsView;
        }
        public TextView getSentenceView() {
            return sentenceView;
        }
    }

    /**
     * Keeps the inflated ad row and looks up the NativeAdView inside it on each getAdView call.
     */
    class NativeAdHolder extends RecyclerView.ViewHolder{
        private View adView;

        public NativeAdHolder(View AdView) {
            super(AdView);
            this.adView=AdView;
        }
        public NativeAdView getAdView(){
            NativeAdView nativeAdView= (NativeAdView) adView.findViewById(R.id.native_ad_view);
            return nativeAdView;
        }
    }

    /**
     * Each optional asset is hidden when the ad lacks it; otherwise it is filled and registered on
     * the NativeAdView. Headline, body, call-to-action and rating use INVISIBLE and keep their
     * space, while icon and media use GONE. Any exception hides the whole ad view rather than
     * leaving a half-filled row.
     */
    private void populateAd(NativeAd ad,NativeAdView adView){
        try{
            adView.setVisibility(View.VISIBLE);

            TextView headlineView=(TextView) adView.findViewById(R.id.primary);
            if(ad.getHeadline()==null)
                headlineView.setVisibility(View.INVISIBLE);
            else{
                headlineView.setVisibility(View.VISIBLE);
                headlineView.setText(ad.getHeadline());
                adView.setHeadlineView(headlineView);
            }

            TextView bodyView=(TextView) adView.findViewById(R.id.body);
            if(ad.getBody()==null)
                bodyView.setVisibility(View.INVISIBLE);
            else{
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(ad.getBody());
                adView.setBodyView(bodyView);
            }

            Button ctaView=(Button) adView.findViewById(R.id.cta);
            if(ad.getCallToAction()==null)
                ctaView.setVisibility(View.INVISIBLE);
            else{
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(ad.getCallToAction());
                adView.setCallToActionView(ctaView);
            }


            ImageView iconView = adView.findViewById(R.id.icon);
            if(ad.getIcon()==null)
                iconView.setVisibility(View.GONE);
            else{
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(ad.getIcon().getDrawable());
                adView.setIconView(iconView);
            }


            MediaView mediaView = (MediaView) adView.findViewById(R.id.media_view);
            // The media view is registered even when the ad has no media content, unlike the other
            // assets.
            adView.setMediaView(mediaView);
            if(ad.getMediaContent()==null)
                mediaView.setVisibility(View.GONE);
            else{
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(ad.getMediaContent());
            }


            //FOR STAR RATING
            RatingBar ratingBar=(RatingBar) adView.findViewById(R.id.rating_bar);
            if(ad.getStarRating()==null)
                ratingBar.setVisibility(View.INVISIBLE);
            else{
                ratingBar.setVisibility(View.VISIBLE);
                float ratingValue=ad.getStarRating().floatValue();
                ratingBar.setRating(ratingValue);
                adView.setStarRatingView(ratingBar);
            }


            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(ad);

        }catch (Exception e){
            Log.e("Fail to load Ad Item", ""+e.getMessage());
            e.printStackTrace();
            adView.setVisibility(View.GONE);
        }



    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast assumes the parent gives the view MarginLayoutParams. Setting the params again
        // after the change triggers a new layout with the margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    private void attachTouchTracker(TextView textView){
        // setOnTouchListener replaces any earlier listener, so rebinding a row leaves one tracker
        // per TextView, each writing the adapter-wide lastTouchEvent.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Capture the last touch event when the finger is lifted

                if(event.getAction()==MotionEvent.ACTION_UP)
                    lastTouchEvent = event;
                // Return false to allow other touch handling to continue normally
                return false;
            }
        });

    }
}
