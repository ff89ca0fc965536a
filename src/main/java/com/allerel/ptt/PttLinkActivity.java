/*
 * Receives links and passes them on to LauncherActivity. The URI comes from the intent's data or,
 * if that is absent, from the EXTRA_TEXT string parsed as a URI.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PttLinkActivity extends AppCompatActivity {

    //傳遞 Uri 給 Task
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        handleIntent(getIntent());
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Handled here as well, so a link is still forwarded when the activity is reused and
        // receives a new intent.
        handleIntent(intent);
    }
    
    private void handleIntent(Intent sourceIntent) {
        Uri data = sourceIntent.getData();
        String paramUriText = sourceIntent.getStringExtra(Intent.EXTRA_TEXT);
        
        // Data wins when both are present; with neither, nothing is started.
        if(data != null) {
            Intent newTaskIntent = new Intent(this, LauncherActivity.class);

            // When this activity is not the task root, these flags reuse a LauncherActivity
            // already in the task instead of stacking a new one.
            if(!isTaskRoot()) newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            newTaskIntent.setData(data);

            startActivity(newTaskIntent);
            
        } else if(paramUriText != null) {
            Intent newTaskIntent = new Intent(this, LauncherActivity.class);

            Uri paramUri = Uri.parse(paramUriText);

            if(!isTaskRoot()) newTaskIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            newTaskIntent.setData(paramUri);

            startActivity(newTaskIntent);
            
        }

    }

}
