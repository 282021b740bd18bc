/*
 * A form for asking a question. It shows the signed-in user's photo and name, offers category and
 * location suggestions from string-array resources, and on Ask writes the question to the Firebase
 * Realtime Database. One multi-path update stores the post together with its entries in the user,
 * category and location indexes. Write failures are sent to FirebaseCrash.
 */
package com.calnovel.startupnews.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.GlideUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskQuestion extends Fragment {
    private EditText question;
    private ImageView imageView;
    private TextView userName;
    private AutoCompleteTextView category;
    private AutoCompleteTextView location;
    private Button ask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ask_question, container, false);
        question = (EditText) rootView.findViewById(R.id.question);
        imageView = (ImageView) rootView.findViewById(R.id.post_author_icon);
        userName = (TextView) rootView.findViewById(R.id.post_author_name);
        category = (AutoCompleteTextView) rootView.findViewById(R.id.category);
        location = (AutoCompleteTextView) rootView.findViewById(R.id.location);
        ask = (Button) rootView.findViewById(R.id.ask);


        // Arrays.asList wraps the resource array in a fixed-size list. The autocomplete only
        // suggests these values, and any typed text is still accepted.
        String[] categories = getResources().getStringArray(R.array.Categories);
        List<String> categoriesList = Arrays.asList(categories);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, categoriesList);


        category.setAdapter(adapter);

        String[] lcoation = getResources().getStringArray(R.array.locations);
        List<String> lcoationList = Arrays.asList(lcoation);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, lcoationList);


        location.setAdapter(adapter2);


        // The header is filled only when a user is signed in. With no user, the photo and name
        // keep their layout defaults.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            if (FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl() != null) {
                GlideUtil.loadImage(FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl().toString(), imageView);
            } else {
                imageView.setImageResource(R.mipmap.ic_launcher);
            }
            // A null or empty display name shows as "Anonymous".
            if (FirebaseAuth.getInstance().getCurrentUser().getDisplayName() != null && !FirebaseAuth.getInstance().getCurrentUser().getDisplayName().isEmpty()) {
                userName.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
            } else {
                userName.setText("Anonymous");
            }
        }
        ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ques = null,
                        cat = null,
                        loc = null;
                // Only empty text counts as missing. The text isn't trimmed, so a question of just
                // spaces, such as "  ", passes and is posted.
                if (question.getText() != null && !question.getText().toString().isEmpty()) {
                    ques = question.getText().toString();
                }
                if (ques == null) {
                    question.setError("Question is required!");
                } else {
                    // A blank category becomes "General", so the category index always gets a
                    // name. A blank location stays null and is passed that way to getLocationPath
                    // and to the Post.
                    if (category.getText() != null && !category.getText().toString().isEmpty()) {
                        cat = category.getText().toString();
                    } else {
                        cat = "General";
                    }
                    if (location.getText() != null && !location.getText().toString().isEmpty()) {
                       loc = location.getText().toString();
                    }
                    DatabaseReference ref = FirebaseUtil.getBaseRef();
                    DatabaseReference postsRef = FirebaseUtil.getPostsRef();


                    // push() makes a new unique key on the client without writing anything. The
                    // same key ties together the post and its three index entries below.
                    String newPostKey = postsRef.push().getKey();
                    Author author = FirebaseUtil.getUser();
                    // ServerValue.TIMESTAMP is a marker that the database server replaces with its
                    // own clock time when the write lands.
                    Post newPost = new Post(author, null, null, null, null, ques, ServerValue.TIMESTAMP,"question",loc,cat);


                    // The keys are full paths under the base reference, so one updateChildren call
                    // writes all four locations as a single atomic change: they all succeed or
                    // none do.
                    Map<String, Object> updatedUserData = new HashMap<String, Object>();
                    updatedUserData.put(FirebaseUtil.getPeoplePath() + author.getUid() + "/posts/" + newPostKey, true);
                    updatedUserData.put(FirebaseUtil.getCategoryPath(cat) + newPostKey, true);
                    updatedUserData.put(FirebaseUtil.getLocationPath(loc) + newPostKey, true);
                    // Jackson turns the Post into a plain Map, so the stored field names follow
                    // Jackson's bean-property rules for Post.
                    updatedUserData.put(FirebaseUtil.getPostsPath() + newPostKey, new ObjectMapper().convertValue(newPost, Map.class));

                    ref.updateChildren(updatedUserData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference databaseReference) {
                            // A failed write is only reported. The form isn't cleared, and the
                            // user isn't told either way.
                            if (firebaseError != null) {
                                FirebaseCrash.report(firebaseError.toException());
                            }
                        }
                    });
                }
            }
        });

        return rootView;
    }
}
