/*
 * Shows the text of a raw resource whose id arrives in the "Data.resourceId" extra, reading it
 * line by line into a TextView. A missing extra or any failure while reading closes the screen.
 * Back always finishes, because shouldInterceptBack returns false.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.allerel.ptt.model.logging.Logger;

public class LicenseActivity extends BaseThemeActivity {

    @BindView(R.id.license)
    TextView license;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Checking getExtras() first means a bare intent finishes here instead of reaching the
        // resource lookup.
        if (intent.getExtras() == null || !intent.hasExtra("Data.resourceId")) {
            finish();
            return;
        }

        // The default 0 is never used once the extra is confirmed; an invalid id makes
        // openRawResource throw, which the catch below handles.
        int resourceIdString = intent.getIntExtra("Data.resourceId", 0);

        try {
            InputStream inputStream = getResources().openRawResource(resourceIdString);

            String string = "";
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line gets "\n" appended, so CRLF endings become LF and the text always
                    // ends with a newline.
                    sb.append(line).append("\n");
                }
                reader.close();

                string = sb.toString();
            }

            license.setText(string);
        } catch (Exception ex) {
            // Any failure, including a missing resource, is logged and the screen is closed.
            Logger.log(ex, "Failed to convert InputStream to String");
            finish();
        }

    }

    @Override
    final boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack()) {
            finish();
        }
    }
}
