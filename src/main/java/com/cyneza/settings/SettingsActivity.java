package com.cyneza.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyneza.gigya.GigyaHelper;
import com.cyneza.rgpd.RgpdActivity;

import es.veldevik.gh14.R;

/**
 * Settings screen: the privacy consent.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // the consent belongs to the signed-in account: without one there is nothing to update
        View privacy = findViewById(R.id.settings_privacy);
        privacy.setVisibility(GigyaHelper.getInstance().getGigyaUser() != null ? View.VISIBLE : View.GONE);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, RgpdActivity.class));
            }
        });
    }
}
