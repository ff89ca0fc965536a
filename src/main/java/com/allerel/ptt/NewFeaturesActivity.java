/*
 * Shows the new-features screen with two buttons. Each button starts a BreakingNewsTask and closes
 * the activity, and the two differ only in the flag passed to the task: true for ignore, false for
 * close.
 */
package com.allerel.ptt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.model.task.BreakingNewsTask;

public class NewFeaturesActivity extends BaseThemeActivity {

    @BindView(R.id.ignore) TextView ignore;
    @BindView(R.id.close) TextView close;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_features);
        // Must follow setContentView, since the views are looked up in the inflated layout.
        ButterKnife.bind(this);

        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new BreakingNewsTask(NewFeaturesActivity.this, true).execute();
                finish();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new BreakingNewsTask(NewFeaturesActivity.this, false).execute();
                finish();
            }
        });
    }

    @Override
    final boolean shouldInterceptBack() {
        return true;
    }

}
