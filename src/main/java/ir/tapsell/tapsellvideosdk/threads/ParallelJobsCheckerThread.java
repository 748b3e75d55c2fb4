/*
 * Walks a copy of the stored pending jobs and, for each one, builds a request to that job's stored
 * url. The request's only param is the suggestion id, and it runs with a null param.
 */
package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;

import ir.tapsell.tapsellvideosdk.utils.SharedPreferencesHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sends each pending report job once; a job that succeeds is removed, the rest wait for the next
 * check.
 */
public class ParallelJobsCheckerThread extends Thread {
    private final Context context;
    private final String token;

    public ParallelJobsCheckerThread(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public void run() {
        for (Map.Entry<UUID, String> job : SharedPreferencesHandler.getInstance(context).getParallelJobs().entrySet()) {
            String suggestionId = job.getKey().toString();
            Map<String, String> params = new HashMap<>();
            params.put("suggestionId", suggestionId);
            // The loop runs over the copy from getParallelJobs, so changes to the store while jobs
            // are sent don't alter which jobs this run visits.
            new ParallelJobsCheckerRequest(this, job.getValue(), params, token, context, suggestionId).execute(null);
        }
    }
}
