/*
 * An HTTP request tied to one suggestion id; after a successful call it removes that id from the
 * parallel jobs kept in shared preferences, and on failure the stored job is left in place.
 */
package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;

import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.utils.SharedPreferencesHandler;

import java.util.Map;
import java.util.UUID;

class ParallelJobsCheckerRequest extends HttpRequestSample<Void, Void> {

    final ParallelJobsCheckerThread checkerThread;
    final String suggestionId;

    /**
     * suggestionId must be a valid UUID string, since UUID.fromString in postPorcess throws
     * IllegalArgumentException otherwise.
     */
    ParallelJobsCheckerRequest(ParallelJobsCheckerThread checkerThread, String theUrl, Map theParams, String theToken, Context theContext, final String suggestionId) {
        super(theUrl, theParams, theToken, theContext);
        this.checkerThread = checkerThread;
        this.suggestionId = suggestionId;

    }

    @Override
    public Void failed(int status, Void param) {
        return null;
    }

    @Override
    public void postPorcess(boolean success, Void param) {
        // The parent handling runs first; the stored job is removed only when success is true.
        super.postPorcess(success, param);
        if (success) {
            SharedPreferencesHandler.getInstance(this.context).removeParallelJob(UUID.fromString(suggestionId));

        }
    }

    @Override
    public Void successfull(String body, Void param) {
        return null;
    }
}
