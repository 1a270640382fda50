/*
 * Shows an explanatory screen before location permission is requested and reports the outcome to
 * the caller through the activity result. If location permissions are already held it returns
 * RESULT_OK at once. Otherwise tapping the positive button records in the app database that the
 * permission may be applied and returns RESULT_OK, while going back returns RESULT_CANCELED.
 */
package com.brivirel.myclockfree.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivirel.myclockfree.ClockApplication;
import com.brivirel.myclockfree.privacy.UrlSpanMovementMethod;
import com.brivirel.myclockfree.utils.FontManager;
import com.brivirel.myclockfref.R;

public class PrePermissionActivity extends BaseClockActivity implements View.OnClickListener {
    public Button positiveButton;

    @Override
    public View getSnackbarView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super so that the caller reads a cancel when the screen is
        // closed by back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == positiveButton.getId()) {
            // The flag is stored before finish so that it is already in the database when the
            // caller handles RESULT_OK.
            ClockApplication.findDatabase().setApplyLocationPermission(true);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_permission_dialog);

        // finish only schedules closing, so the layout setup below still runs even when
        // permissions are already held.
        if (hasLocationPermissions()) {
            setResult(RESULT_OK);
            finish();
        }

        TextView text_block_1 = findViewById(R.id.text_block_1);
        // The app name is passed as the format argument of the permission text.
        text_block_1.setText(getResources().getString(R.string.location_permission_text,
                getResources().getString(R.string.app_name)));

        positiveButton = findViewById(R.id.positive_btn);
        positiveButton.setOnClickListener(this);

        text_block_1 = findViewById(R.id.text_block_1);
        TextView text_block_2 = findViewById(R.id.text_block_2);
        TextView text_block_3 = findViewById(R.id.text_block_3);

        text_block_1.setTypeface(FontManager.getInstance().boldTypeface);
        text_block_2.setTypeface(FontManager.getInstance().regularTypeface);
        text_block_3.setTypeface(FontManager.getInstance().regularTypeface);

        text_block_2.setLinksClickable(true);
        // Tapping links in the second block is handled by UrlSpanMovementMethod instead of the
        // default movement method.
        text_block_2.setMovementMethod(new UrlSpanMovementMethod());
    }
}
