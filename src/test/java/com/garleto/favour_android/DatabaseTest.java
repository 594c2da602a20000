package com.garleto.favour_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database rules the screens rest on: lists read back as lists, ordered and filtered queries,
 * and listeners that hear writes below them.
 */
public class DatabaseTest extends AppTestBase {

    @Test
    public void queriesListsAndListenersBehaveAsTheScreensExpect() {
        Object countries = read("countries");
        assertTrue(countries instanceof ArrayList);
        assertTrue(((Map<?, ?>) ((List<?>) countries).get(1)).get("cities") instanceof ArrayList);

        DatabaseReference posts = FirebaseDatabase.getInstance().getReference("user-posts/ann");
        final List<String> heard = new ArrayList<>();
        posts.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                heard.add(String.valueOf(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Map<String, Object> updates = new HashMap<>();
        for (String[] post : new String[][]{{"c", "Open", "30"}, {"a", "Completed", "20"}, {"b", "Completed", "10"}}) {
            Map<String, Object> values = new HashMap<>();
            values.put("status", post[1]);
            values.put("price", Long.valueOf(post[2]));
            updates.put(post[0], values);
        }
        posts.updateChildren(updates);
        posts.child("a/status").setValue("Open");
        idle();
        assertEquals("[0, 3, 3]", heard.toString());

        final List<String> keys = new ArrayList<>();
        posts.orderByChild("status").equalTo("Completed").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                keys.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    keys.add(child.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        assertEquals("[b]", keys.toString());
        posts.child("c/status").setValue("Completed");
        idle();
        assertEquals("[b, c]", keys.toString());

        final List<String> cheapest = new ArrayList<>();
        posts.orderByChild("price").limitToFirst(2).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    cheapest.add(child.getKey());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        assertEquals("[b, a]", cheapest.toString());
    }
}
