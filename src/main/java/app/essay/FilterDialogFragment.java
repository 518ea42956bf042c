/*
 * Lets the user toggle five essay-type checkboxes that filter the essay list shown by a
 * LibraryFragment2 host. Each checkbox writes its own slot in the host's filter-options list. It
 * then asks the host's adapter to refilter its full list with the host's sorting type, and shows
 * or hides the host's empty-filter board based on the resulting item count. Close clears the
 * options and the adapter's filter flag, and Done refilters; both then call dismiss, which runs
 * onDismiss. onDismiss recomputes the flag from the options, refilters once more and sets the
 * empty board, so the host's final state is decided there whichever way the dialog closes.
 */
package app.essay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.LibraryFragment2;
import com.brivilix.essayking.MainActivity;
import com.brivilix.essayking.R;

import java.util.ArrayList;

/**
 * Keeps no filter state of its own and reads and writes the host's state through filterHost.
 * filterHost is assigned only in onViewCreated and onDismiss uses it, so the view must have been
 * created before the dialog is dismissed.
 */
public class FilterDialogFragment extends DialogFragment {

    /**
     * Java variables
     */
    private LibraryFragment2 filterHost;
    /**
     * These view fields are assigned only in onViewCreated and are read by the listeners and the
     * close handler.
     */
    private ImageButton doneButton;
    private ImageButton closeButton;
    private CheckBox opinionBox;
    private CheckBox discussionBox;
    private CheckBox solutionBox;
    private CheckBox directQuestionBox;
    private CheckBox articleBox;

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Each checkbox maps to a fixed filter-option index: opinion 0, discussion 1, solution 2,
        // direct question 3, article 4. The listeners hard-code these indexes, so the host's
        // options list needs at least five entries.
        opinionBox = (CheckBox)view.findViewById(R.IdResource.opinion);
        discussionBox = (CheckBox)view.findViewById(R.IdResource.discussion);
        solutionBox = (CheckBox)view.findViewById(R.IdResource.solution);
        directQuestionBox = (CheckBox)view.findViewById(R.IdResource.directquestion);
        // The cast requires getActivity() to be a MainActivity whose getGuidesFragment() is a
        // LibraryFragment2. Every listener below reads and writes that fragment's shared filter
        // options and adapter.
        filterHost = (LibraryFragment2) ((MainActivity)getActivity()).getGuidesFragment();
        articleBox = (CheckBox)view.findViewById(R.IdResource.article);

        // Both branches run the same steps and differ only in the value written to slot 0. Each
        // refilter starts from getFullList rather than from the rows currently shown, so
        // unchecking a box can widen the result again.
        opinionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    // The slot is set on the list that getFilterOptions returns, and the next call
                    // passes that same list to filterEssays.
                    filterHost.getFilterOptions().set(0, true);
                    filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                            .getEssayAdapter().getFullList(),
                            filterHost.getSortingType(),
                            filterHost.getFilterOptions());
                    // An item count of 0 after filtering shows the empty-filter board, and any
                    // positive count hides it. For example, if filterEssays leaves 0 rows after
                    // opinion is ticked, the board becomes visible.
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
                else{
                    filterHost.getFilterOptions().set(0,false);
                    filterHost.getEssayAdapter().
                            filterEssays((ArrayList)filterHost.getEssayAdapter().getFullList(),
                                    filterHost.getSortingType(),
                                    filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same steps as the opinion listener, writing slot 1.
        discussionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    filterHost.getFilterOptions().set(1,true);
                    filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                                    .getEssayAdapter()
                                    .getFullList(),
                            filterHost.getSortingType(),
                            filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
                else{
                    filterHost.getFilterOptions().set(1,false);
                    filterHost.getEssayAdapter().
                            filterEssays((ArrayList)filterHost.getEssayAdapter().getFullList(),
                                    filterHost.getSortingType(),
                                    filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same steps as the opinion listener, writing slot 2.
        solutionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    filterHost.getFilterOptions().set(2,true);
                    filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                                    .getEssayAdapter()
                                    .getFullList(),
                            filterHost.getSortingType(),
                            filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
                else{
                    filterHost.getFilterOptions().set(2,false);
                    filterHost.getEssayAdapter().
                            filterEssays((ArrayList)filterHost.getEssayAdapter().getFullList(),
                                    filterHost.getSortingType(),
                                    filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same steps as the opinion listener, writing slot 3.
        directQuestionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    filterHost.getFilterOptions().set(3,true);
                    filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                                    .getEssayAdapter()
                                    .getFullList(),
                            filterHost.getSortingType(),
                            filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
                else{
                    filterHost.getFilterOptions().set(3,false);
                    filterHost.getEssayAdapter().
                            filterEssays((ArrayList)filterHost.getEssayAdapter().getFullList(),
                                    filterHost.getSortingType(),
                                    filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same steps as the opinion listener, writing slot 4, the highest index any listener
        // touches.
        articleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    filterHost.getFilterOptions().set(4,true);
                    filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                                    .getEssayAdapter()
                                    .getFullList(),
                            filterHost.getSortingType(),
                            filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
                else{
                    filterHost.getFilterOptions().set(4,false);
                    filterHost.getEssayAdapter().
                            filterEssays((ArrayList)filterHost.getEssayAdapter().getFullList(),
                                    filterHost.getSortingType(),
                                    filterHost.getFilterOptions());
                    if(filterHost.getEssayAdapter().getItemCount() > 0){
                        filterHost.getEmptyFilterboard().setVisibility(View.GONE);
                    }
                    else{
                        filterHost.getEmptyFilterboard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Close zeroes the options, clears the adapter's flag, unchecks boxes and dismisses.
        // onDismiss then finds every option false, shows the "No filter is selected" toast and
        // refilters with all options off.
        closeButton = (ImageButton)view.findViewById(R.IdResource.closeFilterDialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear all filtering options
                for(int i = 0; i < filterHost.getFilterOptions().size(); i++){
                    // Looping to size() clears every slot, including any that no checkbox writes.
                    filterHost.getFilterOptions().set(i, false);
                }
                // This clears the flag before dismissal; onDismiss sets it again from the options.
                filterHost.getEssayAdapter().setFilterActive(false);
                // Each setChecked(false) that changes a box's state fires that box's listener.
                // That listener refilters and updates the empty board again, with the options
                // already cleared.
                opinionBox.setChecked(false);
                discussionBox.setChecked(false);
                solutionBox.setChecked(false);
                directQuestionBox.setChecked(false);
                /**
                 * Close the dialog
                 */
                dismiss();
            }
        });


        // Done applies the current options to the adapter, then closes the dialog.
        doneButton = (ImageButton)view.findViewById(R.IdResource.doneFilterdialog);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterHost.getEssayAdapter().filterEssays((ArrayList)filterHost
                                .getEssayAdapter()
                                .getFullList(),
                        filterHost.getSortingType(),
                        filterHost.getFilterOptions());
                // Dismissing runs onDismiss, which filters a second time after recomputing the
                // flag.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState){
        return inflater.inflate(R.layout.filter_dialog, container, false);
    }

    /**
     * Runs for Close, for Done and for any other dismissal, so this is where the adapter's filter
     * flag and the empty board get their final values.
     */
    @Override
    public void onDismiss (DialogInterface dialog){
        super.onDismiss(dialog);
        // reset the filtering flag
        filterHost.getEssayAdapter().setFilterActive(false);
        // check the filter options, if a certain filter is selected
        // then turn the filtering flag on
        for(int i = 0; i < filterHost.getFilterOptions().size(); i++){
            // The flag ends true if at least one slot is true. For example, options [false, true,
            // false, false, false] turn it on at index 1, and later false slots do not turn it
            // off. The cast requires every entry to be a non-null Boolean.
            if((Boolean) filterHost.getFilterOptions().get(i)){
                filterHost.getEssayAdapter().setFilterActive(true);
            }
        }
        // The toast appears only when every option is false.
        if(!filterHost.getEssayAdapter().isFilterActive()){
            // if no filter option is selected
            Toast.makeText(getActivity(),"No filter is selected",Toast.LENGTH_SHORT).show();
        }
        // Refiltering comes after the flag update, so the adapter already holds its final flag
        // value when filterEssays runs.
        filterHost.getEssayAdapter().
                filterEssays((ArrayList)
                        filterHost.getEssayAdapter().getFullList(),
                        filterHost.getSortingType(),
                        filterHost.getFilterOptions());
        // When the full list is empty, the board is shown whatever the filter result. Otherwise it
        // follows the filtered item count, as in the checkbox listeners.
        if(filterHost.getEssayAdapter()
                .getFullList().size() != 0){
            // 0 means nothing is found
            if(filterHost.getEssayAdapter().getItemCount() > 0    ){
                filterHost.getEmptyFilterboard()
                        .setVisibility(View.GONE);
            }
            else{
                filterHost.getEmptyFilterboard()
                        .setVisibility(View.VISIBLE);
            }
        }
        else{
            filterHost.getEmptyFilterboard()
                    .setVisibility(View.VISIBLE);
        }
    }
}
