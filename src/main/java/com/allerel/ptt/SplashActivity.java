/*
 * Starts LauncherActivity and finishes; when not the task root it only finishes, so a running task
 * gets no second launcher.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!isTaskRoot()) {
      finish();
      return;
    }

    startActivity(new Intent(this, LauncherActivity.class));
    finish();
  }
}
