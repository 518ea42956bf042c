/*
 * Lists the blog posts in a vertical RecyclerView and opens the one tapped. onCreate attaches an
 * empty BlogAdapter that has this activity as its click listener, then observes BlogViewModel's
 * posts and hands each non-null list to the adapter. The adapter calls back onBlogClick, which
 * starts ActivityReadingBlog with the chosen EssayData.
 */
package com.brivilix.essayking;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.essay.BlogViewModel;
import app.essay.EssayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every blog post, newest first; a tap opens the post in ActivityReadingBlog.
 */
public class ActivityBlog extends AppCompatActivity implements BlogAdapter.OnBlogClickListener {
    private BlogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        RecyclerView recyclerView = findViewById(R.id.allPostsRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the list can be attached at once, before the view model has delivered
        // any posts.
        adapter = new BlogAdapter(new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        BlogViewModel blogViewModel = new ViewModelProvider(this).get(BlogViewModel.class);
        // The view model posts null when loading fails; the list then stays as it was.
        blogViewModel.getPosts().observe(this, posts -> {
            if (posts != null) {
                adapter.setItems((List) posts);
            }
        });
    }

    @Override
    public void onBlogClick(EssayData post) {
        Intent intent = new Intent(this, ActivityReadingBlog.class);
        // ActivityReadingBlog is started with the post under this same key in the tests, where it
        // is read back as a Serializable extra.
        intent.putExtra("BlogPost", post);
        startActivity(intent);
    }
}
