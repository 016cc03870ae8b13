/*
 * Finishes inside onCreate without showing anything, so the caller's onActivityResult gets the
 * outcome at once. Extras take priority over stored preferences key by key, so the email and the
 * token may come from different sources.
 */
package tordalix.mobile.lockstudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tordalix.mobile.lockstudy.util.SharedPreference;

/**
 * Stands in for Google sign-in, which is not rebuilt: it returns at once the account the run
 * gives it, as the "email" and "token" extras of its own intent or else the settings
 * "GOOGLE_EMAIL" and "GOOGLE_TOKEN". Without an email the result is RESULT_CANCELED.
 */
public class GoogleLogin extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String email = intent.hasExtra("email") ? intent.getStringExtra("email") : SharedPreference.getSharedPreference(this, "GOOGLE_EMAIL");
        String token = intent.hasExtra("token") ? intent.getStringExtra("token") : SharedPreference.getSharedPreference(this, "GOOGLE_TOKEN");

        // Only the email decides success; a null token is still returned with RESULT_OK.
        if (email == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("email", email);
            result.putExtra("token", token);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
