/*
 * Lets the user toggle five filter checkboxes for the library fragment taken from MainActivity,
 * keeping that host's filter-state list and its adapter in step. Each checkbox listener writes its
 * fixed slot in the list, re-runs the adapter's applyFilters with the host's current sorting type,
 * and shows or hides the host's empty-filter board based on the resulting item count. The close
 * button clears every slot and box, the done button applies the filters, and both then dismiss.
 * onDismiss, which runs on any dismissal, derives the adapter's filter-active flag from the slots,
 * shows a toast when none is set, filters again and updates the board.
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

import com.brivilix.essayking.MainActivity;
import com.brivilix.essayking.LibraryFragment;
import com.brivilix.essayking.R;

import java.util.ArrayList;

public class FilterDialog extends DialogFragment {
    private ImageButton closeButton;
    private ImageButton doneButton;

    private CheckBox opinionBox;
    private CheckBox discussionBox;
    private CheckBox solutionBox;
    private CheckBox directQuestionBox;
    private CheckBox articleBox;

    /**
     * Supplies the filter-state list, sorting type, adapter and empty-filter board that every
     * listener reads and writes. It is assigned only in onViewCreated, so onDismiss also depends
     * on that method having run.
     */
    private LibraryFragment host;

    // Filter indices: 0 opinion, 1 discussion, 2 solution, 3 direct question, 4 article

    public FilterDialog() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids resolve against the layout inflated in onCreateView, which Android calls
        // before this method, so the lookups find the checkboxes.
        opinionBox = view.findViewById(R.id.opinion);
        discussionBox = view.findViewById(R.id.discussion);
        solutionBox = view.findViewById(R.id.solution);
        directQuestionBox = view.findViewById(R.id.directquestion);
        articleBox = view.findViewById(R.id.article);

        // The cast requires getActivity() to return a MainActivity; any other activity throws
        // ClassCastException here.
        host = (LibraryFragment) ((MainActivity) getActivity()).getLibraryFragment();

        // Set listeners for checkBoxes

        opinionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The slot is written before re-filtering so that applyFilters sees the new state.
                // Both branches then show the board when the adapter reports zero items after
                // filtering and hide it otherwise.
                if (isChecked) {
                    host.getFilterStates().set(0, true);
                    // The raw ArrayList cast requires getItems() to return an ArrayList at
                    // runtime; any other List type throws ClassCastException here.
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                } else {
                    host.getFilterStates().set(0, false);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same pattern as the opinion box, on slot 1. Like every box listener, it also fires when
        // setChecked changes the box from code, as the close button does.
        discussionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    host.getFilterStates().set(1, true);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                } else {
                    host.getFilterStates().set(1, false);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same pattern as the opinion box, on slot 2.
        solutionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    host.getFilterStates().set(2, true);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                } else {
                    host.getFilterStates().set(2, false);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Same pattern as the opinion box, on slot 3.
        directQuestionBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    host.getFilterStates().set(3, true);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                } else {
                    host.getFilterStates().set(3, false);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        articleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Index 4 is the highest slot written, so the host's filter-state list must
                    // hold at least five entries.
                    host.getFilterStates().set(4, true);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                } else {
                    host.getFilterStates().set(4, false);
                    host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                    if (host.getAdapter().getItemCount() > 0) {
                        host.getEmptyFilterBoard().setVisibility(View.GONE);
                    } else {
                        host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        closeButton = view.findViewById(R.id.closeFilterDialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset filters
                for (int i = 0; i < host.getFilterStates().size(); i++) {
                    host.getFilterStates().set(i, false);
                }
                host.getAdapter().setFilterActive(false);
                // Only boxes that are currently checked fire their listeners here, because
                // CompoundButton notifies only on an actual state change. Each such listener
                // re-applies the filters and updates the board.
                opinionBox.setChecked(false);
                discussionBox.setChecked(false);
                solutionBox.setChecked(false);
                directQuestionBox.setChecked(false);
                articleBox.setChecked(false);

                // dismiss() leads to onDismiss, which finds every slot false and therefore shows
                // the "No filter is selected" toast.
                dismiss();
            }
        });

        doneButton = view.findViewById(R.id.doneFilterdialog);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters once here and again in onDismiss, which dismiss() triggers. Only the
                // onDismiss pass updates the empty-filter board.
                host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
                dismiss();
            }
        });
    }

    /**
     * Passing false for attachToRoot leaves attaching the returned view to the fragment machinery.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.filter_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including a back press or a touch outside the dialog. That is
        // why the active flag and the final filtering are settled here rather than only in the
        // buttons.
        super.onDismiss(dialog);
        // Recomputes the flag from scratch: it starts false and becomes true if any slot is true.
        // For example, states [false, true, false, false, false] leave it true, so no toast
        // appears.
        host.getAdapter().setFilterActive(false);
        for (int i = 0; i < host.getFilterStates().size(); i++) {
            // The unboxing cast throws NullPointerException if a slot holds null and
            // ClassCastException if it holds anything other than a Boolean.
            if ((Boolean) host.getFilterStates().get(i)) {
                host.getAdapter().setFilterActive(true);
            }
        }
        if (!host.getAdapter().isFilterActive()) Toast.makeText(getActivity(), "No filter is selected", Toast.LENGTH_SHORT).show();
        host.getAdapter().applyFilters((ArrayList) host.getAdapter().getItems(), host.getSortingType(), host.getFilterStates());
        // The board is hidden only when the item list is non-empty and getItemCount is positive.
        // An empty item list shows the board whatever getItemCount returns.
        if (host.getAdapter().getItems().size() != 0 && host.getAdapter().getItemCount() > 0) {
            host.getEmptyFilterBoard().setVisibility(View.GONE);
        } else {
            host.getEmptyFilterBoard().setVisibility(View.VISIBLE);
        }
    }
}
