/*
 * RecyclerView adapter that shows Essay2 items as note rows with a date, title and content, and
 * reports taps to an OnNoteClickListener. setNotes replaces the backing list and refreshes every
 * row, while getItemCount reports zero until a list has been set. onBindViewHolder casts the
 * generic holder and hands off to bindNote, which fills the row and attaches its click handler.
 */
package app.essay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivilix.essayking.R;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter {


    public interface OnNoteClickListener {
        void onNoteClick(Essay2 essay2);
    }

    /**
     * Raw ArrayList; bindNote casts each element to Essay2, so any other element type throws
     * ClassCastException.
     */
    private ArrayList notes;
    private OnNoteClickListener listener;
    private Context context;


    class NoteViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView titleView;

        private TextView contentView;
        /**
         * The note last bound to this row, stored through setNote.
         */
        private Essay2 note;

        public NoteViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView)itemView.findViewById(R.id.dateTimeTxv);
            titleView = (TextView)itemView.findViewById(R.id.noteItemTitleTxv);
            contentView = (TextView)itemView.findViewById(R.id.noteContentTxv);
        }

        public void setNote(Essay2 note) {
            this.note = note;
        }

        private static TextView getDateView(NoteViewHolder holder) {
            return holder.dateView;
        }
        private static TextView getContentView(NoteViewHolder holder) {
            return holder.contentView;
        }
        private static TextView getTitleView(NoteViewHolder holder) {
            return holder.titleView;
        }
    }

    public NoteAdapter(OnNoteClickListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void setNotes(ArrayList notes){
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try{
            // Before setNotes is called the list is null; the NullPointerException is caught so
            // that zero rows are reported.
            size = notes.size();
        }catch(NullPointerException e) {
            size = 0;
        }
        return size;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.note_item, viewGroup, false);
        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        NoteViewHolder holder = (NoteViewHolder)viewHolder;
        bindNote(holder, i);

    }

    public void bindNote(NoteViewHolder holder, int position){
        // position comes from RecyclerView and lies within 0 to getItemCount() - 1.
        Essay2 note = (Essay2)notes.get(position);
        NoteViewHolder.getDateView(holder).setText(note.getDate());

        // Both branches apply colorPrimaryDark, so "Yes" and any other value look the same; a null
        // marked value throws NullPointerException here.
        if (note.getMarked().equals("Yes")){
            NoteViewHolder.getTitleView(holder).setTextColor(context.getColor(R.color.colorPrimaryDark));
        }
        else {
            NoteViewHolder.getTitleView(holder).setTextColor(context.getColor(R.color.colorPrimaryDark));
        }
        Log.i("ISTEST", "" + note.getMarked());
        NoteViewHolder.getTitleView(holder).setText(note.getTitle());
        NoteViewHolder.getContentView(holder).setText(note.getContent());

        // The listener is attached again on every bind because holders are recycled; the closure
        // captures this row's note.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNoteClick(note);
            }
        });
        holder.setNote(note);
    }
}
