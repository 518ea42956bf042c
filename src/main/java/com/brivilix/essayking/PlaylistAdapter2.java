/*
 * Lists essays for the playlist screen and highlights the one at selectedPosition. setItems swaps
 * in the whole list and redraws it. bindItem shows each essay's title and tag and sends taps on
 * the title, tag or note icon to EssayClickListener and download taps to DownloadClickListener.
 * All rows share selectedPosition: setSelected or a tap changes it, and a row shows the change
 * when it is next bound.
 */
package com.brivilix.essayking;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter {
    private List items = new ArrayList();
    /**
     * Defaults to 0, so the first row is highlighted until setSelected or a tap changes it.
     */
    private int selectedPosition;
    private EssayClickListener essayClickListener;
    private DownloadClickListener downloadClickListener;

    class PlaylistItemHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageButton musicNoteButton;
        private ImageButton downloadButton;
        private TextView topicText;

        public PlaylistItemHolder(View itemView) {
            super(itemView);
            this.downloadButton = itemView.findViewById(R.id.downloadbutton);
            this.nameText = itemView.findViewById(R.id.essayNamePlaylistItem);
            this.musicNoteButton = itemView.findViewById(R.id.musicnotePlaylist);
            this.topicText = itemView.findViewById(R.id.essayTopicPlaylistItem);
        }
    }

    public PlaylistAdapter2(EssayClickListener essayClickListener, DownloadClickListener downloadClickListener) {
        this.essayClickListener = essayClickListener;
        this.downloadClickListener = downloadClickListener;
    }

    @Override
    public PlaylistItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playlist_item, viewGroup, false);
        return new PlaylistItemHolder(view);
    }

    /**
     * Each click handler captures the position the row had when it was bound.
     */
    public void bindItem(PlaylistItemHolder holder, final int position) {
        final Essay essay = (Essay) this.items.get(position);
        // Rows are recycled, so both branches set both the title colour and the icon: yellow title
        // and note icon for the selected row, light grey title and queue icon for the rest.
        if (position == this.selectedPosition) {
            holder.nameText.setTextColor(Color.parseColor("#B5BD0B"));
            holder.musicNoteButton.setImageResource(R.drawable.ic_music_note_yellow24dp);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#f5f5f5"));
            holder.musicNoteButton.setImageResource(R.drawable.ic_queue_music_black_24dp);
        }
        holder.nameText.setText(essay.getTitle());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                essayClickListener.onEssayClick(essay);
                // Records the selection after the listener runs; no redraw is requested, so the
                // highlight moves when rows are next bound.
                selectedPosition = position;

            }
        });
        // With the constant first, a null category takes the else branch. Example: tag "Education"
        // with category "article" shows "Education | Cambridge Article".
        if ("article".equals(essay.getCategory())) {
            holder.topicText.setText(essay.getTag() + " | Cambridge Article");
        } else {
            holder.topicText.setText(essay.getTag());
        }
        holder.topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                essayClickListener.onEssayClick(essay);
                selectedPosition = position;

            }
        });
        holder.musicNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                essayClickListener.onEssayClick(essay);
                selectedPosition = position;

            }
        });
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadClickListener.onDownloadClick(essay);
            }
        });

        // A count of exactly 1 shows the grey download icon; any other count shows the black one.
        if (essay.getCount() == 1) {
            holder.downloadButton.setImageResource(R.drawable.ic_file_download_gray_24dp);
        } else {
            holder.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
    }

    public void setSelected(int index) {
        this.selectedPosition = index;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates PlaylistItemHolder.
        bindItem((PlaylistItemHolder) holder, i);
    }

    public interface EssayClickListener {
        void onEssayClick(Essay essay);
    }

    public interface DownloadClickListener {
        void onDownloadClick(Essay essay);
    }
}
