/*
 * Backs a RecyclerView with a list of post keys. Each bind reads posts/<key> once from Firebase,
 * puts the key into the post and passes holder, post, position and key to the listener, which
 * fills the card. The list is fixed when the adapter is built, so a new key list needs a new
 * adapter.
 */
package com.calnovel.startupnews.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Post;

import java.util.List;

/**
 * Lists posts by their keys: each row reads posts/<key> and hands the post to the listener, which
 * binds the card.
 */
public class FirebasePostQueryAdapter extends RecyclerView.Adapter<PostViewHolder> {
    /**
     * Keys under the posts node, one per row, in the order given.
     */
    private final List<String> mPostPaths;
    private final OnSetupViewListener mOnSetupViewListener;

    public FirebasePostQueryAdapter(List<String> paths, OnSetupViewListener listener) {
        mPostPaths = paths;
        mOnSetupViewListener = listener;
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed, parent, false);
        return new PostViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PostViewHolder holder, final int position) {
        final String postKey = mPostPaths.get(position);
        // Each bind starts its own one-time read, so a row scrolled back into view reads its post
        // again; the card is filled only when the read returns.
        FirebaseUtil.getPostsRef().child(postKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Post post = dataSnapshot.getValue(Post.class);
                // A question is stored without its key, which likes and bookmarks need.
                if (post != null) {
                    post.setPostKey(postKey);
                }
                // post is null when no post exists under the key; the listener still gets the call
                // and must allow for it.
                mOnSetupViewListener.onSetupView(holder, post, position, postKey);
            }

            // On a failed read nothing is bound, so the card keeps whatever it showed before.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per key; duplicate keys give duplicate rows.
        return mPostPaths.size();
    }

    public interface OnSetupViewListener {
        void onSetupView(RecyclerView.ViewHolder holder, Post post, int position, String postKey);
    }
}
