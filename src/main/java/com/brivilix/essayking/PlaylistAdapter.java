/*
 * Binds a list of essays to playlist rows, showing each title and tag, highlighting the row at
 * selectedPosition and greying the download icon when the essay's count is 1. Taps on the title,
 * tag or note icon report the essay through PlayListener and record that row as selected, while
 * the download button reports through DownloadListener. setItems swaps the list and redraws all
 * rows, and setSelectedPosition lets callers move the highlight.
 */
package com.brivilix.essayking;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.Essay;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    /**
     * Replaced by reference in setItems; each element is cast to Essay when bound.
     */
    private List items = new ArrayList<>();
    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        private ImageButton downloadButton;
        private TextView essayNameText;
        private ImageButton musicNoteButton;
        private TextView essayTopicText;

        public PlaylistViewHolder(@NonNull View itemView) {
            super(itemView);
            downloadButton = itemView.findViewById(R.id.downloadbutton);
            essayNameText = itemView.findViewById(R.id.essayNamePlaylistItem);
            musicNoteButton = itemView.findViewById(R.id.musicnotePlaylist);
            essayTopicText = itemView.findViewById(R.id.essayTopicPlaylistItem);
        }
    }

    /**
     * Defaults to 0, so the first row is highlighted until a tap or setSelectedPosition changes
     * it.
     */
    private int selectedPosition;
    private PlayListener clickListener;
    private DownloadListener downloadListener;

    public PlaylistAdapter(PlayListener clickListener, DownloadListener downloadListener) {
        this.clickListener = clickListener;
        this.downloadListener = downloadListener;
    }

    public interface PlayListener{
        void onPlay(Essay essay);
    }

    public interface DownloadListener{
        void onDownload(Essay essay);
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_item,parent,false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        final Essay essay = (Essay) items.get(position);

        // The selected item is highlighted in yellow
        if (position == selectedPosition) {
            holder.essayNameText.setTextColor(Color.parseColor("#B5BD0B"));
            holder.musicNoteButton.setImageResource(R.drawable.ic_music_note_yellow24dp);
        } else {
            holder.essayNameText.setTextColor(Color.parseColor("#f5f5f5"));
            holder.musicNoteButton.setImageResource(R.drawable.ic_queue_music_black_24dp);
        }

        holder.essayNameText.setText(essay.getTitle());

        holder.essayNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlay(essay);
                // Only records the index; the colours change when rows are next bound.
                selectedPosition = position;
            }
        });

        // Articles get a fixed suffix after the tag, and every other category shows the tag alone.
        if ("article".equals(essay.getCategory())) {
            holder.essayTopicText.setText(essay.getTag() + " | Cambridge Article");
        } else
            holder.essayTopicText.setText(essay.getTag());

        holder.essayTopicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlay(essay);
                selectedPosition = position;
            }
        });

        holder.musicNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlay(essay);
                selectedPosition = position;
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadListener.onDownload(essay);

            }
        });


        // Only a count of exactly 1 gets the grey icon; 0 or any other value shows the black one.
        if (essay.getCount() == 1) {
            holder.downloadButton.setImageResource(R.drawable.ic_file_download_gray_24dp);
        } else {
            holder.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * notifyDataSetChanged rebinds every row, which also applies the current selectedPosition
     * highlight.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
