/*
 * Shows a live list of posts from a query that each subclass supplies, using a filter that each
 * subclass applies per post. Lifecycle order matters: onCreateView finds the views,
 * onActivityCreated builds the adapter over the shared posts and postKeys lists, onResume attaches
 * a value listener through getAllPosts, and onPause removes it. Every firing of that listener
 * clears and refills the lists, inserting at the front, and the search box narrows what the
 * adapter shows.
 */
package com.garleto.favour_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleto.favour_android.R;
import com.garleto.favour_android.adapter.PostAdapter;
import com.garleto.favour_android.models.Post;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public abstract class PostListFragment extends Fragment{
    private DatabaseReference databaseRef;
    public static final String EXTRA_POST_KEY = "post_key";
    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SearchView searchView;
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    private int pageSize = 10;
    private int currentPage = 0;
    private TextView noPostsText;
    private String searchText;
    /**
     * The listener onResume attaches, which onPause removes.
     */
    private Query postsQuery;
    private ValueEventListener postsListener;
    ProgressBar progressBar;

    public PostListFragment(){super();}


    /**
     * Both lists are passed to the adapter in onActivityCreated; postKeys gets each database key
     * at index 0, in step with adapter.add(0, post).
     */
    final ArrayList<Post> posts = new ArrayList<>();
    final ArrayList<String> postKeys = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                final ViewGroup container,
                Bundle savedInstanceState) {
       super.onCreateView(inflater,container,savedInstanceState);
       // attachToRoot is false because the fragment manager attaches the returned view itself.
       View view = inflater.inflate(R.layout.fragment_all_posts,container,false);

        // The fragment can outlive its view, so these final lists are emptied whenever the view is
        // rebuilt.
        searchText = null;
        posts.clear();
        postKeys.clear();
        // Initialize Database
        databaseRef = FirebaseDatabase.getInstance().getReference();

        recyclerView = view.findViewById(R.id.messages_list);
        progressBar = view.findViewById(R.id.main_progress);
        noPostsText = view.findViewById(R.id.tv_no_posts);
        noPostsText.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaches the query listener each time the fragment resumes; onPause removes it.
        getAllPosts();
    }

    @Override
    public void onPause() {
        super.onPause();
        // postsQuery is set only in getAllPosts, so this relies on onResume having run before.
        postsQuery.removeEventListener(postsListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter holds the same list objects that the listener later clears and fills.
        adapter = new PostAdapter(getActivity(),posts,getActivity(),recyclerView,postKeys);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null){

        };
    }

   /**
    * Reads getCurrentUser without a check, so a user must be signed in.
    */
   public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    /**
     * Called with the database root each time the listener is attached; the subclass picks the
     * node, the order and the limit.
     */
    public abstract Query getQuery(DatabaseReference databaseReference);

    /**
     * Returns true to show a post; called for each child that has a status, on every firing.
     */
    public abstract boolean addOrFilter(Post post);


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView)searchItem.getActionView();

        // Typing and submitting both pass the text to adapter.filter; returning true marks the
        // event as handled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                return true;
            }
        });
    }

    /**
     * Each call overwrites postsQuery and postsListener, so onPause can remove only the latest
     * pair.
     */
    public void getAllPosts(){

        postsQuery = getQuery(databaseRef);
        ValueEventListener queryCallback = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                progressBar.setVisibility(View.GONE);
                noPostsText.setVisibility(View.GONE);
                // Clearing both lists first makes each firing a full rebuild rather than an
                // append.
                postKeys.clear();
                adapter.clear();
                if (!dataSnapshot.hasChildren())
                {
                    noPostsText.setVisibility(View.VISIBLE);
                }
                for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Post post = postSnapshot.getValue(Post.class);

                    // The status check runs first, so addOrFilter only sees posts whose status
                    // child exists.
                    if ((postSnapshot.child("status").getValue() != null) && (addOrFilter(post))) {
                        // Added through the adapter so that its search copy holds the post too.
                        adapter.add(0,post);
                        // Front insertion reverses the query order: children ordered 1, 2, 3 show
                        // as 3, 2, 1.
                        postKeys.add(0,postSnapshot.getKey());
                       recyclerView.scrollToPosition(0);
                    }
                }
                // Also covers a snapshot whose children were all filtered out, which the
                // hasChildren check misses.
                if (postKeys.size() == 0) {
                    noPostsText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // A cancelled query leaves the list as it was and hides both the spinner and the
                // empty text.
                progressBar.setVisibility(View.GONE);
                noPostsText.setVisibility(View.GONE);
            }
        };
        // This listener fires now and again on every change until onPause, and each firing
        // rebuilds the whole list.
        postsListener = postsQuery.addValueEventListener(queryCallback);
    }
}
