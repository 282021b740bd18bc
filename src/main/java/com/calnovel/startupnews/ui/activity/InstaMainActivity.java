package com.calnovel.startupnews.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Keys;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.SharedPrefereceUtil;
import com.calnovel.startupnews.ui.utils.Utils;
import com.calnovel.startupnews.ui.youtube.YouTubeRecyclerViewFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: a toolbar, a status line and one tab per feed. The tabs are built once PageInfo has
 * been read, because the feeds need its page ids and keys.
 */
public class InstaMainActivity extends BaseDrawerActivity implements PostsFragment.OnPostSelectedListener {
    /**
     * The headline tabs shown until the user configures them.
     */
    private static final String[] HEADLINES = {"Politics", "Business", "Health", "Entertainment", "Sports", "Technology", "Trending"};
    private static final int TAB_YOUTUBE = 1;
    private static final int TAB_ASK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        FirebaseUtil.getPageInfoRef(this).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Without a PageInfo record the keys saved on an earlier start are used.
                if (dataSnapshot.exists()) {
                    FirebaseUtil.setPageKeys(dataSnapshot.getValue(Keys.class));
                }
                setupFeed();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Home, News, Videos, RSS, YouTube and Ask, then the chosen headline tabs. The first tab is
     * shown at once.
     */
    protected void setupFeed() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        addTab(tabLayout, "Home", PostsFragment.TYPE_HOME);
        addTab(tabLayout, "News", PostsFragment.TYPE_NEWS);
        addTab(tabLayout, "Videos", PostsFragment.TYPE_VIDEOS);
        addTab(tabLayout, "RSS", PostsFragment.TYPE_RSS);
        addTab(tabLayout, "YouTube", TAB_YOUTUBE);
        addTab(tabLayout, "Ask", TAB_ASK);
        ArrayList<String> headlines = new SharedPrefereceUtil(this).loadTabs();
        for (String headline : headlines != null ? headlines : Arrays.asList(HEADLINES)) {
            addTab(tabLayout, headline, PostsFragment.TYPE_HEADLINE);
        }
    }

    private void addTab(TabLayout tabLayout, String name, int type) {
        tabLayout.addTab(tabLayout.newTab().setText(name).setTag(type));
    }

    /**
     * Each selection shows a new fragment, tagged with the tab's name: a headline fragment reads its
     * headline from the tag.
     */
    private void showTab(TabLayout.Tab tab) {
        int type = (Integer) tab.getTag();
        Fragment fragment = type == TAB_YOUTUBE ? YouTubeRecyclerViewFragment.newInstance()
                : type == TAB_ASK ? new AskQuestion() : PostsFragment.newInstance(type);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, String.valueOf(tab.getText())).commit();
    }

    @Override
    public void onMoreClick(View view, int position, String url, String uid, Post post, String postKey) {
        Utils.inviteFriends(this, post.getShare_url());
    }

    /**
     * Comments are off (R.bool.postComments), so no comment icon calls this.
     */
    @Override
    public void onPostComment(String postKey) {
    }

    @Override
    public void onPostLike(Post post) {
        FirebaseUtil.onPostLike(post);
    }

    @Override
    public void onPostBookmark(Post post) {
        FirebaseUtil.onPostBookmark(post);
    }
}
