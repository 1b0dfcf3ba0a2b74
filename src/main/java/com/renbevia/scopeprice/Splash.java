package com.renbevia.scopeprice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renbevia.scopeprice.HelperClasses.ConstantsClass;
import com.renbevia.scopeprice.HelperClasses.Helper;
import com.renbevia.scopeprice.HelperClasses.Preferences;

/**
 * Launch screen. On first run it fetches remote config before moving on. Once a fetch has
 * succeeded, later launches go straight to MainActivity after a one-second pause.
 */
public class Splash extends AppCompatActivity {

    Activity activity;
    ConstraintLayout constraintLayoutNoInternet;
    Button buttonRetry;
    private static final String TAG = "Splash_Checking";

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activity = this;
        constraintLayoutNoInternet = findViewById(R.id.no_inter_con);
        buttonRetry = findViewById(R.id.retry_btn);

        // Hides the status bar while the splash is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This is the main activity staring point
        //This is what we decide what to show when app is installed for first time otherwise show other pages.

        if (Preferences.getMyPreference(activity, ConstantsClass.FIRST_TIME).equals("1")) {
            //App is alerady installed . Show other pages
            gotoNextPage();
        } else {
            // Any stored value other than "1" runs the fetch. This includes the value written
            // after a failed fetch.
            getValues();
        }

        // Retry starts the whole fetch again and shows a fresh progress dialog each time.
        buttonRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getValues();
            }
        });
    }


    /**
     * To goto next activity page
     */
    private void gotoNextPage() {
        // The 1000 ms delay keeps the splash visible for one second. The runnable is posted to the
        // main looper, so starting the activity happens on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                startActivity(intent);
                // finish() removes the splash from the back stack.
                finish(); // This is so that user cant return back to splash
            }
        }, 1000);
    }


    /**
     * This is what get data from firebase remote config.
     */
    private void getValues() {
        // The dialog can be cancelled by the user, but that does not stop the fetch. The
        // completion callback still navigates or shows the retry layout.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Getting ready ..");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode stays off; the long fetch interval keeps the fetched values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(360000000)
                .build();

        // The minimum fetch interval of 360000000 s is about 4167 days. After one successful
        // fetch, fetchAndActivate serves the cached values rather than going to the network again.
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Passing the activity scopes the listener. It is removed when the activity stops, so the
        // callback does not run on a stopped splash.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // This result is false when the values were already active. That still counts
                    // as success here.
                    boolean updated = task.getResult();
                    Helper.LogPrint(TAG, "Config params updated: " + updated);

                    // This for app not to get values and datas again when app successfully fetch remote config datas.
                    Preferences.setMyPreference(activity, ConstantsClass.FIRST_TIME, "1");

                    // The flag is written before navigating, so the next launch skips the fetch.
                    progressDialog.dismiss();
                    gotoNextPage();

                    Helper.LogPrint(TAG, "Fetch and activate succeeded");

                } else {
                    // This happens when phone is not connected to internet
                    Helper.LogPrint(TAG, "Fetch failed");
                    progressDialog.dismiss();
                    // On failure the retry layout is shown. The flag is cleared so the next launch
                    // tries the fetch again.
                    constraintLayoutNoInternet.setVisibility(View.VISIBLE);

                    Preferences.setMyPreference(activity, ConstantsClass.FIRST_TIME, "");
                }
            }
        });
    }


}
