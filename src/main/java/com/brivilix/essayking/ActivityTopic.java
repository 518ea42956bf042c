/*
 * Shows a list of essays, either for one topic with a highlighted essay card above the list, or
 * for one of four fixed groups chosen by an intent extra. onCreate picks the mode and starts one
 * AsyncTask. That task's background step asks EssayViewModel3 for essays, and its onPostExecute
 * filters them, shuffles them with the day-seeded random and hands them to the shared adapter.
 * Tapping a row or the highlighted card opens ActivitySwipeEssay for a result, and
 * onActivityResult writes an edited essay back into its row. Adding to the library runs
 * SaveToLibraryTask, which derives a new rank from the latest posts.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Serves as both click listeners for its own adapter, so the adapter is built with this activity
 * passed twice.
 */
public class ActivityTopic extends AppCompatActivity implements EssayListAdapter.OnEssayClickListener, EssayListAdapter.OnAddToLibraryListener
{
    /**
     * Highest rank found by the most recent SaveToLibraryTask, or 0 when it found no posts; only
     * that task writes it.
     */
    private int lastIndex = 0;
    /**
     * Created during field initialisation; every load task replaces its contents through
     * setEssays, and onActivityResult edits single rows in place.
     */
    private EssayListAdapter adapter = new EssayListAdapter(this, this);
    private EssayViewModel3 viewModel;
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private com.google.firebase.auth.FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
    private ProgressBar progressBar;
    private RelativeLayout highlightedLayout;
    private CardView highlightedCard;
    private TextView essayTypeText;
    private TextView essayNameText;
    private TextView essayDescriptionText;
    private ImageView backgroundImage;
    private NestedScrollView scrollView;
    private View dividerLine;
    private RecyclerView topicRecyclerView;
    /**
     * Essay shown in the highlighted card in topic mode; the card's click listener reads it again
     * later, so it must stay set after TopicHighlightTask finishes.
     */
    private Essay currentEssay;
    /**
     * Seeded in onCreate and shared by the highlight pick and every shuffle, so a given input list
     * gives the same result throughout one day.
     */
    private Random random;
    private Bundle extras;
    private String topicName;
    private Toolbar toolbar;

    /**
     * Kept in a field because Picasso holds Target objects only weakly, so a target passed inline
     * could be collected before the image arrives and the callback would never run.
     */
    private Target picassoTarget = new Target()
    {
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable)
        {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }

        // Picasso delivers this on the main thread; backgroundImage and the views
        // applyPaletteColor touches are bound only in topic mode, which is the only mode that
        // loads into this target.
        @Override
        public void onBitmapLoaded(Bitmap bitmapp, Picasso.LoadedFrom from)
        {
            backgroundImage.setImageBitmap(bitmapp);
            applyPaletteColor(bitmapp);
        }

    };

    /**
     * Shows the progress bar until onActivityResult hides it; request code 1 marks the result as
     * belonging to a list row at the passed position.
     */
    @Override
    public void onEssayClick(Essay e, int position)
    {
        progressBar.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, ActivitySwipeEssay.class);
        intent.putExtra("Essay", e);
        intent.putExtra("Position", position);
        startActivityForResult(intent, 1);
    }

    /**
     * The save work runs through SaveToLibraryTask; position lets that task redraw the same row
     * afterwards.
     */
    @Override
    public void onAddToLibrary(Essay essay, int position)
    {
        SaveToLibraryTask saveToLibraryTask = new SaveToLibraryTask(essay, position);
        saveToLibraryTask.execute();
    }

    /**
     * Any returning result hides the progress bar shown when the essay was opened; only result
     * code 3 carries an edited essay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 3)
        {
            // Only a row opened from the list (request code 1) has a list index; the highlighted
            // essay (request code 2) is not in the list.
            if (requestCode == 1)
            {
                try
                {
                    // Falls back to row 0 if Position is missing; a null data intent or an
                    // out-of-range position throws, and the catch only logs it.
                    int position = data.getIntExtra("Position", 0);
                    Essay e = (Essay) data.getSerializableExtra("EssayUpdated");
                    adapter.getEssays().set(position, e);
                    Log.i("PositionList", " " + position);
                    adapter.notifyItemChanged(position);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        // The caller receives result code 2 unless a later setResult replaces it.
        setResult(2, new Intent());

        // Seeded with the day of the year, so the shuffled order stays the same for a whole day
        int randomNumber = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        random = new Random(randomNumber);

        progressBar = findViewById(R.id.progressbarTopicAct);

        toolbar = findViewById(R.id.toolbarTopic);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow just finishes, so the caller gets the result set above.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        topicRecyclerView = findViewById(R.id.topicRecycleView);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        topicRecyclerView.setAdapter(adapter);

        // With no extras neither branch runs, so the list stays empty and no task starts.
        extras = getIntent().getExtras();

        if(extras != null)
        {

            topicName = extras.getString("topic");

            // A topic string selects highlight mode; the highlight views are looked up only here
            // because only this mode fills them.
            if(topicName != null)
            {
                highlightedLayout = findViewById(R.id.highlightedEssayRelativeLayout);
                essayTypeText = findViewById(R.id.highlightedessayTypeTxvTopicAct);
                essayNameText = findViewById(R.id.highlightedessayNameTxvTopicAct);
                essayDescriptionText = findViewById(R.id.highlightedEssayDescriptionTxv);
                backgroundImage = findViewById(R.id.backgroundImageHighlightedEssay);
                highlightedCard = findViewById(R.id.cardviewHighlighted);
                scrollView = findViewById(R.id.nestedcrollviewTopica);
                dividerLine = findViewById(R.id.viewLine);

                toolbar.setTitle(topicName);

                // Fetched before the task starts so that doInBackground can use it.
                viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);

                new TopicHighlightTask(topicName).execute();
            }
            else
            {
                highlightedLayout = (RelativeLayout) findViewById(R.id.highlightedEssayRelativeLayout);
                highlightedLayout.setVisibility(View.GONE);

                viewModel = new ViewModelProvider(this).get(EssayViewModel3.class);

                // A missing ShowTrending key reads as 0, giving the newly updated list; any value
                // other than 0 to 3 matches no case, leaving an empty list with a blank title.
                int extra = extras.getInt("ShowTrending");
                switch (extra)
                {
                    case 0:
                        toolbar.setTitle("Newly updated essays");
                        new NewlyUpdatedTask().execute();
                        break;
                    case 1:
                        toolbar.setTitle("Past essays");
                        new PastEssaysTask().execute();
                        break;
                    case 2:
                        toolbar.setTitle("Task 1");
                        new TaskOneEssaysTask().execute();
                        break;
                    case 3:
                        toolbar.setTitle("Cambridge Articles");
                        new CambridgeArticlesTask().execute();
                        break;
                }
            }
        }
    }

    /**
     * generate() computes the swatches synchronously on the calling thread, here the main thread
     * from the Picasso callback.
     */
    public androidx.palette.graphics.Palette createPalette(Bitmap bitmap)
    {
        return androidx.palette.graphics.Palette.from(bitmap).generate();
    }

    /**
     * Tries the palette's muted swatch (held in vibrantSwatch), then its dark vibrant swatch, then
     * its vibrant swatch (held in mutedSwatch), and colours the highlighted layout with the first
     * one that exists. Only when none exists does it colour the scroll view with the app's
     * fallback colour instead.
     */
    public void applyPaletteColor(Bitmap bitmap)
    {
        androidx.palette.graphics.Palette palette = createPalette(bitmap);

        androidx.palette.graphics.Palette.Swatch vibrantSwatch = palette.getMutedSwatch();
        androidx.palette.graphics.Palette.Swatch mutedSwatch = palette.getVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        androidx.palette.graphics.Palette.Swatch darkMutedSwatch = palette.getLightMutedSwatch();
        androidx.palette.graphics.Palette.Swatch lightMutedSwatch = palette.getDominantSwatch();

        if(vibrantSwatch != null)
        {
            int vibrantColor = vibrantSwatch.getRgb();
            highlightedLayout.setBackgroundColor(vibrantColor);
        }
        else if(darkVibrantSwatch != null)
        {
            int darkVibrantColor = darkVibrantSwatch.getRgb();
            highlightedLayout.setBackgroundColor(darkVibrantColor);
        }
        else if(mutedSwatch != null)
        {
            int mutedColor = mutedSwatch.getRgb();
            highlightedLayout.setBackgroundColor(mutedColor);
        }
        else
        {
            int mutedColor = this.getResources().getColor(R.color.carviewdarkbackgroud);
            scrollView.setBackgroundColor(mutedColor);
        }
    }

    /**
     * Loads the essays matching one topic, shows one of them in the highlighted card and the rest
     * in the list.
     */
    private class TopicHighlightTask extends AsyncTask<Void, Void, List<Essay>>
    {
        private String topicName;

        public TopicHighlightTask(String topicName)
        {
            this.topicName = topicName;
        }

        @Override
        protected List<Essay> doInBackground(Void... voids)
        {
            // Runs off the main thread, so the view model's search must not touch views.
            List<Essay> list = viewModel.searchPosts(topicName);
            return list;
        }

        @Override
        protected void onPostExecute(List<Essay> list)
        {
            super.onPostExecute(list);
            try
            {
                if(list.size() > 0)
                {
                    // With the day-of-year seed, the same list gives the same highlighted index
                    // all day; a 7-item list gives an index from 0 to 6.
                    int randomIndex = random.nextInt(list.size());
                    currentEssay = list.get(randomIndex);
                    // The full list goes to the adapter first, and the highlighted essay is then
                    // removed, so it appears only in the card.
                    adapter.setEssays(list);
                    adapter.removeEssay(randomIndex);

                    essayTypeText.setText(currentEssay.getNote());
                    essayNameText.setText(currentEssay.getTitle());
                    essayDescriptionText.setText(currentEssay.getAuthor());
                    // The getType() value is used as the image location; the bitmap arrives in
                    // picassoTarget, which sets the background and colours.
                    Picasso.get().load(currentEssay.getType()).into(picassoTarget);
                    highlightedCard.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            progressBar.setVisibility(View.VISIBLE);

                            Intent intent = new Intent(ActivityTopic.this, ActivitySwipeEssay.class);
                            intent.putExtra("Essay", currentEssay);
                            // Request code 2 tells onActivityResult not to write the returned
                            // essay into the list, since this essay is no longer in it.
                            startActivityForResult(intent, 2);
                        }
                    });
                }
                else
                {
                    // An empty result hides the card and shows the placeholder layout instead of
                    // leaving a blank screen.
                    RelativeLayout highlightedE = (RelativeLayout) findViewById(R.id.highlightedEssayRelativeLayout);
                    highlightedE.setVisibility(View.GONE);

                    RelativeLayout devLayout = (RelativeLayout) findViewById(R.id.thiscontentstilldevelopReLayout);
                    devLayout.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // A null list from the view model throws at size() and ends up here, as does a
                // failure while filling the views.
                e.printStackTrace();
                Toast.makeText(ActivityTopic.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the newest essays from the full post list, or every essay when there are few.
     */
    private class NewlyUpdatedTask extends AsyncTask<Void, Void, List<Essay>>
    {
        @Override
        protected List<Essay> doInBackground(Void... voids)
        {
            List<Essay> allEssays = viewModel.getPostList();
            return allEssays;
        }

        @Override
        protected void onPostExecute(List<Essay> list)
        {
            super.onPostExecute(list);

            try
            {
                ArrayList<Essay> randomList = new ArrayList<>();
                // Lists of 20 or fewer are shown whole, without filtering.
                if(list.size() <= 20)
                {
                    // The cast throws if the view model's list is not an ArrayList, and the catch
                    // reports that with a toast.
                    randomList = (ArrayList<Essay>) list;
                }
                else
                {
                    for(Essay e : list)
                    {
                        // The cutoff is ten below the list size: with 50 essays, an essay numbered
                        // 40 or higher is kept.
                        if(e.getNumber() >= list.size() - 10)
                        {
                            randomList.add(e);
                        }
                    }
                }

                // Shuffling with the seeded random keeps the order stable for the day as long as
                // the input order is the same.
                Collections.shuffle(randomList, random);

                adapter.setEssays(randomList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityTopic.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the older essays without images from the full post list, or every essay when there are
     * few.
     */
    private class PastEssaysTask extends AsyncTask<Void, Void, List<Essay>>
    {
        @Override
        protected List<Essay> doInBackground(Void... voids)
        {
            List<Essay> allEssays = viewModel.getPostList();
            return allEssays;
        }

        @Override
        protected void onPostExecute(List<Essay> list)
        {
            super.onPostExecute(list);

            try
            {
                ArrayList<Essay> randomList = new ArrayList<>();
                if(list.size() <= 20)
                {
                    randomList = (ArrayList<Essay>) list;
                }
                else
                {
                    for(Essay e : list)
                    {
                        // Keeps the essays below the newly-updated cutoff, and of those only the
                        // ones whose image is null or empty: with 50 essays, number 39 without an
                        // image passes, but number 40 does not.
                        if(e.getNumber() < list.size() - 10 && (e.getImage() == null || e.getImage().isEmpty()))
                        {
                            randomList.add(e);
                        }
                    }
                }

                Collections.shuffle(randomList, random);

                adapter.setEssays(randomList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityTopic.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the essays that have an image, or every essay when there are few.
     */
    private class TaskOneEssaysTask extends AsyncTask<Void, Void, List<Essay>>
    {
        @Override
        protected List<Essay> doInBackground(Void... voids)
        {
            List<Essay> allEssays = viewModel.getPostList();
            return allEssays;
        }

        @Override
        protected void onPostExecute(List<Essay> list)
        {
            super.onPostExecute(list);

            try
            {
                ArrayList<Essay> randomList = new ArrayList<>();
                if(list.size() <= 20)
                {
                    randomList = (ArrayList<Essay>) list;
                }
                else
                {
                    for(Essay e : list)
                    {
                        // Above 20 essays, only a non-null, non-empty image string qualifies,
                        // whatever the essay's number.
                        if(e.getImage() != null && !e.getImage().isEmpty())
                        {
                            randomList.add(e);
                        }
                    }
                }

                Collections.shuffle(randomList, random);

                adapter.setEssays(randomList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityTopic.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows getRecentPosts unfiltered, only shuffled; a list that is not an ArrayList throws at
     * the cast and goes to the catch.
     */
    private class CambridgeArticlesTask extends AsyncTask<Void, Void, List<Essay>>
    {
        @Override
        protected List<Essay> doInBackground(Void... voids)
        {
            List<Essay> allEssays = viewModel.getRecentPosts();
            return allEssays;
        }

        @Override
        protected void onPostExecute(List<Essay> list)
        {
            super.onPostExecute(list);

            try
            {
                ArrayList<Essay> randomList = (ArrayList<Essay>) list;
                Collections.shuffle(randomList, random);
                adapter.setEssays(randomList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ActivityTopic.this, "Sorry, something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Gives the chosen essay a rank one above the highest rank among the latest posts, hands it to
     * the view model and redraws its row.
     */
    class SaveToLibraryTask extends AsyncTask<Void, Void, List<Essay>> {

        private Essay essay;
        private int position;

        public SaveToLibraryTask(Essay essay, int position) {
            this.essay = essay;
            this.position = position;
        }

        @Override
        protected List<Essay> doInBackground(Void... voids) {
            List<Essay> essays = viewModel.getLatestPosts();
            return essays;
        }

        @Override
        protected void onPostExecute(List<Essay> list) {
            super.onPostExecute(list);

            // A null list and an empty list both reset the base to 0, so the essay then gets rank
            // 1.
            if(list == null)
            {
                lastIndex = 0;
            }
            else if(list.size() == 0)
            {
                lastIndex = 0;
            }
            else
            {
                // Collections.max returns the essay that RANK_ASCENDING orders last; ranks 2, 5
                // and 3 give 5, so this essay gets rank 6.
                Essay maxEssay = Collections.max(list, Essay.RANK_ASCENDING);
                lastIndex = maxEssay.getRank();
                Log.i("MAX", "INDEX" + lastIndex);
            }

            essay.setRank(lastIndex + 1);
            // The essay, now carrying its new rank, is passed to deletePost, and only then is the
            // clicked row redrawn so it reflects the change.
            viewModel.deletePost(essay);
            adapter.notifyItemChanged(position);

            Log.i("LIBRARY ORDER", "NUMBER" + essay.getRank());
        }
    }
}
