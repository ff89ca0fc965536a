/*
 * Background task that saves a device marketing name through the user preference service, falling
 * back to PttSettings.deviceName when the given name is empty.
 */
package com.allerel.ptt.model.task;

import android.content.Context;

import com.allerel.ptt.domain.dao.local.impl.DatabaseHelper;
import com.allerel.ptt.model.handler.PttSettings;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import com.allerel.ptt.model.logging.Logger;

public final class SaveDeviceNameTask extends BaseContextTask {
    
    String marketingName;
    
    public SaveDeviceNameTask(Context context, String marketingName) {
        super(context);
        this.marketingName = marketingName;
    }
    
    @Override
    protected Void doInBackground(String... param) {
        final Context context = contextRef.get();
        if(context == null) {
            return null;
        }
        
        final DatabaseHelper databaseHelper = PttSettings.obtainDatabaseHelper(context);
        
        // marketingName must be non-null since isEmpty is called on it, and the fallback
        // overwrites the field itself.
        if(marketingName.isEmpty()) {
            // fallback
            marketingName = appManager.deviceName;
        }
        
        try {
            databaseHelper.getUserPreferenceService().setDeviceMarketingName(marketingName);
        } catch (final SQLException | UnsupportedEncodingException e) {
            Logger.error(e, "Failed to save deviceMarketingName");
        } finally {
            // Released in finally, so the helper obtained above goes back whether the save
            // succeeds or throws.
            PttSettings.releaseDatabaseHelper(databaseHelper);
        }
        return null;
    }
}
