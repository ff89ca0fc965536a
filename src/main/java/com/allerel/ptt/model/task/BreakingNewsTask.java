/*
 * Background task that writes one breaking-news preference through the user preference service,
 * choosing the value from the flag given at construction. The string params are ignored.
 */
package com.allerel.ptt.model.task;

import android.content.Context;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.handler.PttSettings;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;

public final class BreakingNewsTask extends BaseContextTask {
    
    boolean saveBreakingNews = false;
    
    public BreakingNewsTask(final Context context, final boolean saveBreakingNews) {
        super(context);
        this.saveBreakingNews = saveBreakingNews;
    }
    
    @Override
    protected Void doInBackground(String... param) {
        Context context = contextRef.get();
        // If the context has been collected, no database helper is obtained, so there is nothing
        // to release.
        if(context == null) {
            return null;
        }
        
        final DatabaseHelper databaseHelper = PttSettings.obtainDatabaseHelper(context);
        // true stores PttSettings.ignoreKeyword and false stores a fixed literal. Both branches
        // log a database or encoding failure and release the helper in finally, pairing each
        // obtainDatabaseHelper with one releaseDatabaseHelper.
        if(saveBreakingNews) {
            try {
                databaseHelper.getUserPreferenceService().setBreakingNews(PttSettings.ignoreKeyword);
            } catch (final SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to setBreakingNews.");
            } finally {
                PttSettings.releaseDatabaseHelper(databaseHelper);
            }
        }
        else {
            try {
                databaseHelper.getUserPreferenceService().setBreakingNews("40279");
            } catch (final SQLException | UnsupportedEncodingException e) {
                Logger.error(e, "Failed to setBreakingNews.");
            } finally {
                PttSettings.releaseDatabaseHelper(databaseHelper);
            }
        }
        return null;
    }
}
