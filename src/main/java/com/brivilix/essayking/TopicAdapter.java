/*
 * Binds a list of topic strings to rows inflated from topic_item. Each row holder passes its
 * adapter position to the listener given to the adapter when tapped.
 */
package com.brivilix.essayking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

    public class TopicAdapter extends RecyclerView.Adapter {
        /**
         * An untyped list whose elements must be Strings, because bindTopic casts each one.
         */
        private List items = new ArrayList();
        private OnTopicClickListener listener;

        public TopicAdapter(List items, OnTopicClickListener listener1) {
            // The caller's list is kept by reference, not copied.
            this.items = items;
            listener = listener1;
        }



        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_item, viewGroup, false);
            return new TopicViewHolder(view, listener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TopicViewHolder itemViewHolder = (TopicViewHolder) holder;
            bindTopic(itemViewHolder, position);
        }

        public void bindTopic(TopicViewHolder itemViewHolder, int position) {
            String topic = (String) items.get(position);
            itemViewHolder.topicText.setText(topic);

        }

        /**
         * Each holder keeps the listener and registers itself as the row's click handler.
         */
        class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView topicText;
            OnTopicClickListener listener;

            public TopicViewHolder(View view, OnTopicClickListener listener1) {
                super(view);
                topicText = (TextView) view.findViewById(R.id.topicTextView);
                listener = listener1;
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION (-1) when a row is tapped while its
                // item is being removed or the layout is pending.
                listener.onTopicClick(getAdapterPosition());
            }
        }


        public interface OnTopicClickListener {
            void onTopicClick(int position);
        }


    }
