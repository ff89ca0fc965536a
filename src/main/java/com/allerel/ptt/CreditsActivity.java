/*
 * Shows a credits screen where each listed entry, when tapped, opens LicenseActivity with a raw
 * resource chosen for that entry. onCreate sets the layout, binds the views, then gives each of
 * the eleven text views its own listener. The listeners differ only in the resource ID they send.
 * Back presses close the screen, because shouldInterceptBack here returns false.
 */
package com.allerel.ptt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CreditsActivity extends BaseThemeActivity {

    @BindView(R.id.j256_ormlite_android)
    TextView j256_ormlite_android;
    @BindView(R.id.realm_realm_java)
    TextView realm_realm_java;
    @BindView(R.id.jhy_jsoup)
    TextView jhy_jsoup;
    @BindView(R.id.JakeWharton_butterknife)
    TextView JakeWharton_butterknife;
    @BindView(R.id.square_okhttp)
    TextView square_okhttp;
    @BindView(R.id.TooTallNate_Java_WebSocket)
    TextView TooTallNate_Java_WebSocket;
    @BindView(R.id.Piasy_BigImageViewer)
    TextView Piasy_BigImageViewer;
    @BindView(R.id.daimajia_AndroidViewAnimations)
    TextView daimajia_AndroidViewAnimations;
    @BindView(R.id.martin_stone_hsv_alpha_color_picker_android)
    TextView martin_stone_hsv_alpha_color_picker_android;
    @BindView(R.id.apache_commons_lang)
    TextView apache_commons_lang;
    @BindView(R.id.bumptech_glide)
    TextView bumptech_glide;

    /**
     * Always false, so onBackPressed always finishes.
     */
    @Override
    final boolean shouldInterceptBack() {
        return false;
    }

    /**
     * Calls finish directly instead of super; if shouldInterceptBack returned true, back would do
     * nothing here.
     */
    @Override
    public void onBackPressed() {
        if (!shouldInterceptBack()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);
        // Binding must come after setContentView, because the bound views are looked up in the
        // content just set.
        ButterKnife.bind(this);

        // Each entry sends the raw resource ID under the extra key Data.resourceId, so
        // LicenseActivity must read that same key to know what to show.
        j256_ormlite_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // CreditsActivity.this is needed because plain this here is the anonymous
                // listener, which is not a Context.
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                // Only the int resource reference travels in the Intent, not the resource content
                // itself.
                intent.putExtra("Data.resourceId", R.raw.j256_ormlite_android);
                startActivity(intent);
            }
        });

        realm_realm_java.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.realm_realm_java);
                startActivity(intent);
            }
        });

        jhy_jsoup.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.jhy_jsoup);
                startActivity(intent);
            }
        });

        JakeWharton_butterknife.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                // The raw resource name is all lowercase while the field keeps mixed case, since
                // Android raw resource names must be lowercase.
                intent.putExtra("Data.resourceId", R.raw.jakewharton_butterknife);
                startActivity(intent);
            }
        });

        square_okhttp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.square_okhttp);
                startActivity(intent);
            }
        });

        TooTallNate_Java_WebSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.tootallnate_java_websocket);
                startActivity(intent);
            }
        });

        Piasy_BigImageViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.piasy_bigimageviewer);
                startActivity(intent);
            }
        });

        daimajia_AndroidViewAnimations.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.daimajia_androidviewanimations);
                startActivity(intent);
            }
        });

        martin_stone_hsv_alpha_color_picker_android.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.martin_stone_hsv_alpha_color_picker_android);
                startActivity(intent);
            }
        });

        apache_commons_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.apache_commons_lang);
                startActivity(intent);
            }
        });

        // A new entry needs a view in the layout, a field above, a line in
        // CreditsActivity_ViewBinding, a raw resource and a listener like these.
        bumptech_glide.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(CreditsActivity.this, LicenseActivity.class);
                intent.putExtra("Data.resourceId", R.raw.bumptech_glide);
                startActivity(intent);
            }
        });
    }
}
