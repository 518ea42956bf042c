/*
 * RecyclerView adapter for essay test rows, each showing a date, title, content, task label and
 * band score, with a mark button and a delete button routed to a TestActionListener. setTests
 * swaps the list and refreshes every row, and getItemCount gives zero before any list is set.
 * bindTest styles the mark button by whether details is empty: empty gives an accent MARK ESSAY
 * button and a "?" score, otherwise an underlined VIEW DETAILS link and the score that
 * extractBandScore pulls from the details text. All three click handlers are attached again on
 * each bind and pass that row's Essay2.
 */
package app.essay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilix.essayking.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestAdapter extends RecyclerView.Adapter {

    /**
     * Returns the first number that follows the last case-insensitive "overall band score" in the
     * input, e.g. "Overall Band Score: 6.5 (good)" gives "6.5". Null or empty input, a missing
     * phrase or no digits after it all give "".
     */
    public static String extractBandScore(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }

        String lowerCaseInput = input.toLowerCase(); // Convert to lowercase for case-insensitive matching
        // lastIndexOf picks the final mention, so "overall band score 5 ... overall band score 7"
        // gives "7".
        int index = lowerCaseInput.lastIndexOf("overall band score"); // Find the last occurrence of "overall band score"

        if (index != -1) {
            // The index found in the lowercased copy is used on the original input, so only the
            // text after the phrase is searched.
            index += "overall band score".length(); // Move the index to the end of "overall band score"
            // Extract substring starting from the index to the end of the string
            String substring = input.substring(index);
            // Use a regular expression to find the numeric value
            Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
            // The pattern takes digits with an optional dot and more digits: "7.5" gives "7.5",
            // "6." gives "6" and ".5" gives "5".
            Matcher matcher = pattern.matcher(substring);
            // find scans forward past any text, so a number anywhere later counts, e.g. "overall
            // band score not given, see task 2" gives "2".
            if (matcher.find()) {
                return matcher.group();
            }
        }

        return ""; // Return empty string if not found
    }

    /**
     * onTestClick fires from a tap on the row, onMarkEssay from the mark button and onDeleteTest
     * from the delete button.
     */
    public interface TestActionListener {
        void onTestClick(Essay2 essay2);
        void onMarkEssay(Essay2 essay2);
        void onDeleteTest(Essay2 essay2);

    }


    /**
     * Raw ArrayList; bindTest casts each element to Essay2.
     */
    private ArrayList tests;
    private TestActionListener listener;
    private Context context;


    class TestViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView titleView;

        private TextView contentView;
        /**
         * The test last bound to this row, stored through setTest.
         */
        private Essay2 test;
        private Button markButton;
        private ImageButton deleteButton;
        private TextView taskTypeView;
        private TextView bandScoreView;

        public TestViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView)itemView.findViewById(R.id.dateTimeTxv);
            titleView = (TextView)itemView.findViewById(R.id.noteItemTitleTxv);
            contentView = (TextView)itemView.findViewById(R.id.noteContentTxv);
            taskTypeView = (TextView)itemView.findViewById(R.id.taskType);
            bandScoreView = (TextView)itemView.findViewById(R.id.bandscore);
            deleteButton = (ImageButton) itemView.findViewById(R.id.deleteBtnTest);
            markButton = (Button) itemView.findViewById(R.id.markessay);
        }

        public Essay2 getTest() {
            return test;
        }

        public void setTest(Essay2 test) {
            this.test = test;
        }

        private static TextView getBandScoreView(TestViewHolder holder) {
            return holder.bandScoreView;
        }

        private static TextView getDateView(TestViewHolder holder) {
            return holder.dateView;
        }

        private static ImageButton getDeleteButton(TestViewHolder holder) {
            return holder.deleteButton;
        }

        private static Button getMarkButton(TestViewHolder holder) {
            return holder.markButton;
        }

        private static TextView getContentView(TestViewHolder holder) {
            return holder.contentView;
        }
        private static TextView getTitleView(TestViewHolder holder) {
            return holder.titleView;
        }

        private static TextView getTaskTypeView(TestViewHolder holder) {
            return holder.taskTypeView;
        }
    }

    public TestAdapter(TestActionListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setTests(ArrayList tests){
        this.tests = tests;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try{
            // Before setTests is called the list is null; the caught NullPointerException makes
            // the count zero.
            size = tests.size();
        }catch(NullPointerException e) {
            size = 0;
        }
        return size;
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.test_item, viewGroup, false);
        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TestViewHolder holder = (TestViewHolder)viewHolder;
        bindTest(holder, i);

    }

    public void bindTest(TestViewHolder holder, int position){
        Essay2 test = (Essay2) tests.get(position);
        TestViewHolder.getDateView(holder).setText(test.getDate());


        // Both branches set the same colour; a null marked value throws NullPointerException here,
        // so it must be set.
        if (test.getMarked().equals("Yes")){
            TestViewHolder.getTitleView(holder).setTextColor(context.getColor(R.color.colorPrimaryDark));
        }
        else {
            TestViewHolder.getTitleView(holder).setTextColor(context.getColor(R.color.colorPrimaryDark));
        }
        Log.i("ISTEST", "" + test.getMarked());
        TestViewHolder.getTitleView(holder).setText(test.getTitle());
        TestViewHolder.getContentView(holder).setText(test.getContent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTestClick(test);
            }
        });

        // Any task type other than exactly "Task 1", including null and the empty default, is
        // labelled "Task 2".
        if ("Task 1".equals(test.getTaskType())){
            TestViewHolder.getTaskTypeView(holder).setText("Task 1");
        }
        else {
            TestViewHolder.getTaskTypeView(holder).setText("Task 2");
        }



        // Null or empty details counts as unmarked. Both branches set every style property because
        // recycled holders keep the previous row's styling, and anything one branch skipped would
        // carry over.
        if (test.getDetails() == null || "".equals(test.getDetails())){
            TestViewHolder.getMarkButton(holder).setText(" MARK ESSAY");
            TestViewHolder.getMarkButton(holder).setTextColor(context.getColor(R.color.White));
            TestViewHolder.getMarkButton(holder).setBackground(context.getDrawable(R.drawable.roundedbutton_accent));
            TestViewHolder.getMarkButton(holder).setCompoundDrawableTintList(ColorStateList.valueOf(context.getColor(R.color.White)));
            // AND with the inverted flag clears only the underline bit and leaves the other paint
            // flags as they are.
            TestViewHolder.getMarkButton(holder).setPaintFlags(TestViewHolder.getMarkButton(holder).getPaintFlags() & (~ Paint.UNDERLINE_TEXT_FLAG));
            TestViewHolder.getMarkButton(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TestViewHolder.getMarkButton(holder).setTypeface(null, Typeface.NORMAL);

            // Unmarked essays show "?" in place of a score.
            TestViewHolder.getBandScoreView(holder).setText("?");
        }
        else {
            TestViewHolder.getMarkButton(holder).setText("VIEW DETAILS");
            TestViewHolder.getMarkButton(holder).setTextColor(context.getColor(R.color.colorAccent));
            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectableItemBackground to a resource id, so the button looks
            // like a flat link that still shows touch feedback.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            TestViewHolder.getMarkButton(holder).setCompoundDrawableTintList(ColorStateList.valueOf(context.getColor(R.color.colorAccent)));
            TestViewHolder.getMarkButton(holder).setBackgroundResource(outValue.resourceId);
            // OR sets the underline bit; the unmarked branch clears it again when the holder is
            // reused.
            TestViewHolder.getMarkButton(holder).setPaintFlags(TestViewHolder.getMarkButton(holder).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            TestViewHolder.getMarkButton(holder).setTypeface(null, Typeface.BOLD);
            TestViewHolder.getMarkButton(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            // This can be "" when no score follows the phrase, which leaves the score view blank.
            TestViewHolder.getBandScoreView(holder).setText(extractBandScore(test.getDetails()));
        }
        // The same callback fires in both states; the listener decides whether to mark the essay
        // or show its details.
        TestViewHolder.getMarkButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMarkEssay(test);
            }
        });

        TestViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteTest(test);
            }
        });

        // Keeps the bound test on the holder so getTest can return it later.
        holder.setTest(test);
    }

}
