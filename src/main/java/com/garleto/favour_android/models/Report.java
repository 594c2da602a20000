/*
 * Records one user reporting another with a reason; report and update both write it once under
 * reports, keyed by the reporter's id.
 */
package com.garleto.favour_android.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

public class Report {
    public String reporterUId;
    public String reportedUserId;
    public String reason;
    /**
     * toMap does not read this field; it writes the server's time instead.
     */
    public String timestamp;

    public Report() {}

    public Report(String userId, String reportedUserId, String reason) {
        this.reporterUId = userId;
        this.reportedUserId = reportedUserId;
        this.reason = reason;
    }

    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("reason", reason);
        result.put("reporterUId", reporterUId);
        result.put("reportedUserId", reportedUserId);
        result.put("timestamp", ServerValue.TIMESTAMP);
        return result;
    }

    public void update() {
        try {
            Map<String, Object> postValues = toMap();
            // Stored under reports/<reporterUId> with a key of its own, so every report is kept.
            FirebaseDatabase.getInstance().getReference("reports").child(reporterUId).push().setValue(postValues); }
        catch (Exception e) {
            // Only exceptions thrown while building or starting the write land here; a write the
            // server rejects fails later and is not seen by this catch.
            e.printStackTrace();
        }
    }

    public void report() {
        update();
    }
}
