/*
 * Each tab is a PostsFragment created by newInstance with a type, and onCreateView chooses between
 * two paths from that type. Feed types build a data manager that reports back through a Handler,
 * and a scroll listener asks the same manager for further pages. Headline and local types keep a
 * live Firebase listener on a list of post keys and rebuild a FirebasePostQueryAdapter on every
 * change. Both paths bind cards through setupPost, which follows each post's likes and bookmark in
 * Firebase and sends button taps to the host activity. The keys listener is removed in
 * onDestroyView.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.DataManager.DataManger;
import com.calnovel.startupnews.DataManager.FeedDataManger;
import com.calnovel.startupnews.DataManager.MultiFeedDataManager;
import com.calnovel.startupnews.DataManager.NewsRssFeedDataManger;
import com.calnovel.startupnews.DataManager.VideoDataManger;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Keys;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of post cards. Home, News, Videos and RSS run their data manager, whose handler messages
 * show the posts (1), append the next page (2) or report a failure in the status line (3). The
 * headline and local news tabs list the post keys under their Firebase path; the fragment's tag
 * names the headline ("Trending" or a category) or the location.
 */
public class PostsFragment extends Fragment {
    /**
     * The feed types are 1001 to 1004 and the key-list types start at 1010; onCreateView relies on
     * that split.
     */
    public static final int TYPE_HOME = 1001;
    public static final int TYPE_NEWS = 1002;
    public static final int TYPE_VIDEOS = 1003;
    public static final int TYPE_RSS = 1004;
    public static final int TYPE_HEADLINE = 1010;
    /**
     * Used for local news, where the fragment's tag holds the location instead of a headline.
     */
    public static final int TYPE_LOCAL = 1011;
    private static final String KEY_TYPE = "type";
    private OnPostSelectedListener mListener;
    private RecyclerView mRecyclerView;
    private PostDisplayAdapter mAdapter;
    /**
     * Set in loadFeed and read again by the handler and the scroll listener, so all three share
     * one manager per fragment.
     */
    private DataManger mDataManager;
    /**
     * Kept with its listener so onDestroyView can detach the live listener that listPostKeys adds.
     */
    private DatabaseReference mKeysRef;
    private ValueEventListener mKeysListener;
    /**
     * True while the next page is on its way, so scrolling asks for it only once.
     */
    private boolean loading;
    /**
     * Both adapters bind their cards here.
     */
    private final FirebasePostQueryAdapter.OnSetupViewListener mSetupView = new FirebasePostQueryAdapter.OnSetupViewListener() {
        @Override
        public void onSetupView(RecyclerView.ViewHolder holder, Post post, int position, String postKey) {
            // The cast holds because both adapters create PostViewHolder rows.
            setupPost((PostViewHolder) holder, post, position, postKey);
        }
    };

    /**
     * The type travels in the arguments so it is still there when the system recreates the
     * fragment.
     */
    public static PostsFragment newInstance(int type) {
        PostsFragment fragment = new PostsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must handle the card buttons; any other host fails here, at attach,
        // and not later on a tap.
        if (context instanceof OnPostSelectedListener) {
            mListener = (OnPostSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPostSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_posts, container, false);
        mRecyclerView = rootView.findViewById(R.id.posts_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int type = getArguments().getInt(KEY_TYPE);
        // 1010 and 1011 list post keys; every lower value, 1001 to 1004 included, loads a feed.
        if (type >= TYPE_HEADLINE) {
            listPostKeys(type);
        } else {
            loadFeed(type);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the live keys listener would keep rebuilding the adapter of a view that is
        // gone.
        if (mKeysRef != null) {
            mKeysRef.removeEventListener(mKeysListener);
        }
    }

    private void loadFeed(int type) {
        setStatus(getString(R.string.loading));
        // The callback runs on the thread that built the Handler, the main thread here, so it may
        // touch views directly.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A message that arrives after the fragment has left its activity is dropped,
                // since setStatus and the adapter need the activity.
                if (getActivity() == null) {
                    return true;
                }
                switch (msg.what) {
                    case 1:
                        // The first page replaces the whole list; the manager's current posts get
                        // ad rows mixed in before they are shown.
                        mAdapter = new PostDisplayAdapter(withAds(mDataManager.getPost()), mSetupView);
                        mRecyclerView.setAdapter(mAdapter);
                        setStatus("");
                        break;
                    case 2:
                        // Later pages are appended to the adapter that message 1 built.
                        mAdapter.addItem(withAds(mDataManager.getPost()));
                        break;
                    default:
                        // Message 3, and any other code, shows the failure text.
                        setStatus(getString(R.string.feed_failed));
                }
                // Any reply, success or failure, clears the flag, so a failed page can be asked
                // for again on the next scroll.
                loading = false;
                return true;
            }
        });
        final Keys keys = FirebaseUtil.getPageKeys();
        if (keys == null) {
            // With no PageInfo keys there is no page id or feed to ask for, so the failure text
            // shows and no scroll listener is added.
            handler.sendEmptyMessage(3);
            return;
        }
        switch (type) {
            case TYPE_HOME:
                mDataManager = new FeedDataManger();
                mDataManager.getDataFromServer(false, keys.getPageId(), handler);
                break;
            case TYPE_NEWS:
                mDataManager = new MultiFeedDataManager();
                mDataManager.getDataFromServer(false, keys.getNewsPageIds(), handler);
                break;
            case TYPE_VIDEOS:
                mDataManager = new VideoDataManger();
                mDataManager.getDataFromServer(false, keys.getPageId(), handler);
                break;
            // TYPE_RSS and any other feed type land here; the RSS manager takes the activity, the
            // handler and the feed's base url and path.
            default:
                mDataManager = new NewsRssFeedDataManger();
                mDataManager.getDataFromServer(getActivity(), handler, keys.getRssBaseUrl(), keys.getRssPath());
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last row is on screen: the next page is asked for.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows the next page is asked for when row 19 is the last one visible and
                // no request is pending; mAdapter is null until message 1 has arrived.
                if (!loading && mAdapter != null && layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    try {
                        // The Home page id is passed whichever manager this tab uses.
                        mDataManager.getDataPaginatedData(keys.getPageId());
                        // The flag is set only after the call returns normally, so the
                        // NullPointerException path leaves it false.
                        loading = true;
                    } catch (NullPointerException e) {
                        // The last page came without a cursor: there is no next page.
                    }
                }
            }
        });
    }

    /**
     * A native ad row follows every fifth post.
     */
    private List<Object> withAds(List<Post> posts) {
        // A new list, so ad rows never enter the manager's own post list.
        List<Object> items = new ArrayList<Object>(posts);
        Utils.addNativeExpressAds(getActivity(), items);
        Utils.loadNativeExpressAd(items, 5);
        return items;
    }

    private void setStatus(String status) {
        // The status line is in the activity's layout, not the fragment's, and may be missing,
        // hence the null check.
        TextView statusLine = getActivity().findViewById(R.id.homeFeed);
        if (statusLine != null) {
            statusLine.setText(status);
        }
    }

    private void listPostKeys(int type) {
        String path = type == TYPE_LOCAL ? FirebaseUtil.getLocationPath(getTag())
                : "Trending".equals(getTag()) ? FirebaseUtil.getTrendingPath() : FirebaseUtil.getCategoryPath(getTag());
        mKeysRef = FirebaseUtil.getBaseRef().child(path);
        // A value listener, not a single read, so each change under the path calls onDataChange
        // again.
        mKeysListener = mKeysRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> keys = new ArrayList<>();
                // Children come in Firebase's key order, and only their keys are used; the posts
                // themselves are read row by row.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    keys.add(child.getKey());
                }
                // The key list is fixed per adapter, so each change brings a new adapter and the
                // list redraws from the top.
                mRecyclerView.setAdapter(new FirebasePostQueryAdapter(keys, mSetupView));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Binds a post to its card, as YouTubeRecyclerViewFragment does, with the post's own time.
     * The like count, the heart and the bookmark follow Firebase.
     */
    private void setupPost(final PostViewHolder postViewHolder, final Post post, final int position, final String postKey) {
        // A key with no post leaves the card as it is.
        if (post == null) {
            return;
        }
        postViewHolder.setPhoto(post.getThumb_url());
        postViewHolder.setText(post.getText());
        // The links in the text take taps; a tap elsewhere on it still expands it.
        ((TextView) postViewHolder.itemView.findViewById(R.id.post_text)).setMovementMethod(LinkMovementMethod.getInstance());
        postViewHolder.setTypeIcon(post.getType());
        // The timestamp may be a time string or a number, so it is passed on as an Object.
        postViewHolder.setTimestamp(Utils.GetLocalDateStringFromUTCString(post.getTimestamp()));
        Author author = post.getAuthor();
        postViewHolder.setAuthor(author.getFull_name(), author.getUid());
        // A missing profile picture is sent as the string "NO_PROFILE_PICTURE".
        postViewHolder.setIcon(author.getProfile_picture() == null ? "NO_PROFILE_PICTURE" : author.getProfile_picture(), author.getUid());

        // A recycled card stops following the post it showed before.
        postViewHolder.removePostListeners();
        // The holder keeps the key next to the listeners it owns, for removePostListeners on its
        // next bind.
        postViewHolder.mPostKey = postKey;
        // Likes live under likes/<postKey>, one child per user who liked it.
        postViewHolder.mLikeListener = FirebaseUtil.getLikesRef().child(postKey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (getActivity() != null) {
                    // The count is the number of children: with three users under the key the card
                    // shows 3.
                    postViewHolder.setNumLikes(dataSnapshot.getChildrenCount());
                    // The heart is filled when the current user's id is one of those children.
                    postViewHolder.setLikeStatus(dataSnapshot.hasChild(FirebaseUtil.getCurrentUserId())
                            ? PostViewHolder.LikeStatus.LIKED : PostViewHolder.LikeStatus.NOT_LIKED, getActivity());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Bookmarks follow the same one-child-per-user layout and reuse the LikeStatus values for
        // the icon.
        postViewHolder.mBookmarkListener = FirebaseUtil.getBookmarkRef().child(postKey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (getActivity() != null) {
                    postViewHolder.setBookmarkStatus(dataSnapshot.hasChild(FirebaseUtil.getCurrentUserId())
                            ? PostViewHolder.LikeStatus.LIKED : PostViewHolder.LikeStatus.NOT_LIKED, getActivity());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        postViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it gives the row's current place in
                // the list, not the one it had when bound.
                mListener.onMoreClick(v, postViewHolder.getAdapterPosition(), post.getFull_url(), post.getAuthor().getUid(), post, postKey);
            }
        });
        postViewHolder.setPostClickListener(new PostViewHolder.PostClickListener() {
            @Override
            public void toggleLike() {
                mListener.onPostLike(post);
            }

            @Override
            public void toggleBookmark() {
                mListener.onPostBookmark(post);
            }

            @Override
            public void showComments() {
                mListener.onPostComment(postKey);
            }

            @Override
            public void openPost() {
                // A post without a type does not open.
                if (post.getType() != null) {
                    // PostActivity receives the whole post, its key as firstPostKey and the
                    // position it was bound at.
                    startActivity(new Intent(getActivity(), PostActivity.class).putExtra("post", post)
                            .putExtra("firstPostKey", postKey).putExtra("position", position));
                }
            }
        });
    }

    /**
     * The host of the post tabs and the YouTube tab handles the cards' buttons.
     */
    public interface OnPostSelectedListener {
        void onMoreClick(View view, int position, String url, String uid, Post post, String postKey);

        void onPostComment(String postKey);

        void onPostLike(Post post);

        void onPostBookmark(Post post);
    }
}
