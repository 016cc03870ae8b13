/*
 * Every instance adds itself to the static arrActivity in onCreate and removes itself in
 * onDestroy, so clearAllActivity can finish all open screens at once. The status bar colour is
 * applied on both create and resume, so a colour changed in HALApplication while a screen was in
 * the background shows when it returns.
 */
package tordalix.app.libs.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import tordalix.app.libs.HALApplication;

import java.util.ArrayList;

/**
 * Base activity: keeps every open screen in arrActivity, paints the status bar with
 * HALApplication's colour and tells a listener when it is destroyed.
 */
public class HandaActivity extends AppCompatActivity {

    /**
     * Changed only by lifecycle callbacks and clearAllActivity. It holds a strong reference to
     * each activity until that activity's onDestroy runs.
     */
    public static ArrayList<Activity> arrActivity = new ArrayList<>();

    public OnDestroyListener mOnDestroyListener;

    public interface OnDestroyListener {
        void onDestroy();
    }

    public static void clearAllActivity() {
        // Loops over a copy, so removals made by onDestroy cannot disturb the loop.
        for (Activity activity : new ArrayList<>(arrActivity)) {
            activity.finish();
        }
        // Cleared at once, before the finished activities reach onDestroy; their later remove
        // calls then find nothing to remove.
        arrActivity.clear();
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        mOnDestroyListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrActivity.add(this);
        setStatusColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusColor();
    }

    /**
     * -1 means no colour is configured; otherwise the value is a colour resource id.
     */
    private void setStatusColor() {
        // Setting the status bar colour needs Lollipop or later, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && HALApplication.getnStatusColor() != -1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(HALApplication.getnStatusColor()));
        }
    }

    @Override
    protected void onDestroy() {
        arrActivity.remove(this);
        // The listener runs before super.onDestroy and after this activity has left arrActivity.
        if (mOnDestroyListener != null) {
            mOnDestroyListener.onDestroy();
        }
        super.onDestroy();
    }
}
