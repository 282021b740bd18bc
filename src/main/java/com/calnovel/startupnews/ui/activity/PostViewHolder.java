/*
 * Holds the views of one feed card, looking each one up once in the constructor, and exposes
 * setters that the binding code calls to fill the photo, author, text, type badge, counters and
 * like and bookmark icons. Taps on the photo, like, bookmark and comments buttons are forwarded to
 * a PostClickListener that must be supplied later through setPostClickListener. The comments
 * button works only when the postComments boolean resource is true; otherwise it and its count are
 * hidden. Outside code stores the post key and its Firebase listeners in the public fields, and
 * removePostListeners uses them to stop the likes and bookmark listeners for the post the card
 * showed before.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.utils.GlideUtil;
import com.calnovel.startupnews.ui.utils.Utils;

public class PostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Number of lines the post text shows before it is tapped open.
     */
    private static final int POST_TEXT_MAX_LINES = 6;
    private final View mView;
    public ValueEventListener mBookmarkListener;
    private final ImageView mLikeIcon;
    private final ImageView mBookmarkIcon;
    public String mPostKey;
    public DatabaseReference mPostRef;
    public ValueEventListener mLikeListener;
    public ValueEventListener mCommentListener;
    public ValueEventListener mPostListener;
    private PostClickListener mListener;
    private ImageView mPhotoView;
    private ImageView mIconView;
    private TextView mAuthorView;
    private TextView mPostTextView;
    private TextView mTimestampView;
    private TextSwitcher mNumLikesView;
    private TextSwitcher mNumCommentsView;
    private TextSwitcher mNumSharesView;
    private ImageView mCommentIcon;
    public ImageButton btnMore;
    private ProgressBar mProgress;
    private ImageView typeIcon;
    private PostsFragment.OnPostSelectedListener onFeedItemClickListener;


    private FrameLayout playIcon;
    private TextView likesCount;
    private TextView commentsCount;


    public PostViewHolder(View itemView) {
        super(itemView);
        mView = itemView;
        mPhotoView=itemView.findViewById(R.id.ivFeedCenter);
        mIconView = (ImageView) mView.findViewById(R.id.post_author_icon);
        mAuthorView = (TextView) mView.findViewById(R.id.post_author_name);
        mPostTextView = (TextView) itemView.findViewById(R.id.post_text);
        mTimestampView = (TextView) itemView.findViewById(R.id.post_timestamp);
         mNumLikesView = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
         mNumCommentsView= (TextSwitcher) itemView.findViewById(R.id.tsCommentsCounter);
         mNumSharesView= (TextSwitcher) itemView.findViewById(R.id.tsShareCounter);
        btnMore = itemView.findViewById(R.id.btnMore);
        mProgress=itemView.findViewById(R.id.pbImageLoading);
        typeIcon=itemView.findViewById(R.id.ivLike);
        playIcon=itemView.findViewById(R.id.vImageRoot);
        likesCount=itemView.findViewById(R.id.like_count);
        commentsCount=itemView.findViewById(R.id.comments_count);
        mCommentIcon = itemView.findViewById(R.id.btnComments);
        // The resource flag decides at creation time whether comments are reachable from this card
        // at all.
        if (mCommentIcon.getContext().getResources().getBoolean(R.bool.postComments)) {
            mCommentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set after construction, so taps that arrive before
                    // setPostClickListener do nothing.
                    if (mListener != null) {
                        mListener.showComments();
                    }
                }
            });}else {
            mCommentIcon.setVisibility(View.GONE);
            commentsCount.setVisibility(View.GONE);
        }

        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.openPost();
                }
            }
        });

        mLikeIcon = (ImageView) itemView.findViewById(R.id.btnLike);
        mLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.toggleLike();
                }
            }
        });

        mBookmarkIcon = (ImageView) itemView.findViewById(R.id.btnBookmark);
        mBookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.toggleBookmark();
                }
            }
        });

    }

    /**
     * Walks back from the end while characters are whitespace and keeps everything before that
     * point: "ab  " stops at index 1 and returns "ab"; an all-whitespace input ends at -1 and
     * returns an empty sequence; null returns "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        int i = source.length();

// loop back to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }

        return source.subSequence(0, i + 1);
    }

    /**
     * Stops following the likes and bookmark of the post that the card showed before.
     */
    public void removePostListeners() {
        // Needs mPostKey and both listener fields to be set by the binding code; with no key
        // nothing is removed.
        if (mPostKey != null) {
            FirebaseUtil.getLikesRef().child(mPostKey).removeEventListener(mLikeListener);
            FirebaseUtil.getBookmarkRef().child(mPostKey).removeEventListener(mBookmarkListener);
        }
    }

    public ImageView getmPhotoView() {
        return mPhotoView;
    }

    public void setPhoto(String uri) {
        try {
            // A non-empty uri shows the placeholder and progress bar until Glide replaces them; a
            // null or empty uri hides the photo, progress bar and play frame.
            if (uri != null && !uri.isEmpty()) {
                mPhotoView.setImageResource(R.drawable.placeholder);
                mPhotoView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(uri, mPhotoView,mProgress);
            } else {
                mPhotoView.setVisibility(View.GONE);
                mProgress.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

    }

    public void setIcon(String uri, final String authorId) {
        // The value "NO_PROFILE_PICTURE" shows the default person icon instead of loading an
        // image; uri must not be null because equals is called on it.
        if (!uri.equals("NO_PROFILE_PICTURE")&&uri!="NO_PROFILE_PICTURE") {
            try {
                GlideUtil.loadProfileIcon(uri, mIconView);
            } catch (Exception e) {

            }
        }else {
            mIconView.setImageResource(R.drawable.ic_person_outline_black);        }

        // The icon and the author name both lead to showUserDetail.
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserDetail(authorId);
            }
        });
    }

    public void setAuthor(String author, final String authorId) {
        // A null or empty author falls back to the no-name string resource.
        String name=(author==null||author.isEmpty())?mView.getResources().getString(R.string.user_info_no_name):author;
        mAuthorView.setText(name);
        mAuthorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserDetail(authorId);
            }
        });
    }

    private void showUserDetail(String authorId) {
        // The authorId argument is not used; the page link from FirebaseUtil.getPageKeys() is
        // opened in a web view whichever author was tapped.
        Utils.openWebView(FirebaseUtil.getPageKeys().getPageLink(),mView.getContext());

    }

    public void setText(String text) {
        if (text != null&&!text.isEmpty()) {
            // Loads the typeface from assets on every call that has text.
            Typeface tf = Typeface.createFromAsset(mPostTextView.getContext().getAssets(),
                    "Roboto-Light.ttf");
            mPostTextView.setTypeface(tf);
            mPostTextView.setVisibility(View.VISIBLE);
            mPostTextView.setMaxLines(POST_TEXT_MAX_LINES);
            // Links in the text are made clickable through Utils.makeLinkClickableSpanned before
            // the text is shown.
            Spanned linksLoggingText = Utils.makeLinkClickableSpanned(mPostTextView.getContext()
                    , text);
            mPostTextView.setText(linksLoggingText);
            mPostTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap toggles between the six-line limit and no practical limit.
                    if (mPostTextView.getMaxLines() == POST_TEXT_MAX_LINES) {
                        mPostTextView.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        mPostTextView.setMaxLines(POST_TEXT_MAX_LINES);
                    }
                }
            });
        } else {
            mPostTextView.setVisibility(View.GONE);
        }

    }
    public void setTypeIcon(String type){
        // A null type leaves the badge as it was.
        if (type!=null){
            // Types not listed below keep this default, the video play badge.
            int id=R.drawable.play_vid;
            switch (type){
                case "video_inline":
                    id= R.drawable.play_vid;
                    break;
                case "album":
                    id= R.drawable.album_icon;
                    break;
                case "photo":
                case "cover_photo":
                case "profile_media":
                    // Plain photo types get resource 0, which removes the badge background.
                    id=0;
                    break;
                case "share":
                    id= R.drawable.link;
                    break;
                case "animated_image_video":
                    id= R.drawable.gif_icon;
                    break;
            }
            typeIcon.setBackgroundResource(id);
        }

    }
    public void setTimestamp(String timeStamp) {
        mTimestampView.setText(timeStamp);
    }
    public void setNumLikes(long numLikes) {
        // Shows the count as plain decimal text, with no label.
        likesCount.setText(numLikes+"");
    }

    public void setNumComments(long numComments) {
        commentsCount.setText(numComments+"");
    }

    public void setNumShares(long numShares) {
        // The label follows the count: 1 gives "1 share", while 0 or 2 give "0 shares" or "2
        // shares".
        String text = numShares == 1 ? " share" : " shares";
        mNumSharesView.setText(numShares + text);
    }

    public void setPostClickListener(PostClickListener listener) {
        mListener = listener;
    }

    public void setLikeStatus(LikeStatus status,Context context) {
        mLikeIcon.setImageDrawable(ContextCompat.getDrawable(context,
                status == LikeStatus.LIKED ? R.drawable.ic_heart_red : R.drawable.ic_favorite_border_black_24dp));
    }

    /**
     * Bookmarks reuse LikeStatus, where LIKED means the post is bookmarked.
     */
    public void setBookmarkStatus(LikeStatus status,Context context) {
        mBookmarkIcon.setImageDrawable(ContextCompat.getDrawable(context,
                status == LikeStatus.LIKED ? R.drawable.ic_bookmark_black_24dp : R.drawable.ic_bookmark));
    }

    public enum LikeStatus {
        LIKED,
        NOT_LIKED
    }

    /**
     * Receives the card's taps; each method runs only after the listener has been set on the
     * holder.
     */
    public interface PostClickListener{

        void toggleLike();

        void toggleBookmark();
        void showComments();
        void openPost();
    }
}
