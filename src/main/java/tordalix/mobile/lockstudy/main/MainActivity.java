/*
 * Hosts the app's main screen, which has two tabs: study statistics and study settings. onCreate
 * binds the tab and action-bar views, creates both fragments once, and then reads the launching
 * intent to choose the first tab and any extra screen or dialog. Tab switching always goes through
 * updateTableFragment, which records the visible tab in the static FRAGMENT_NOW_STATE.
 * onBackPressed reads that value to decide between returning to the statistics tab and the
 * double-press exit. The static instance field exposes the live activity from onCreate until
 * onDestroy.
 */
package tordalix.mobile.lockstudy.main;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.PurchaseActivity;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.WordCardDialog;
import tordalix.mobile.lockstudy.service.ServiceUtil;
import tordalix.mobile.lockstudy.setting.InquiryActivity;
import tordalix.mobile.lockstudy.setting.SettingActivity;
import tordalix.mobile.lockstudy.util.AlarmUtil;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.wordtable.WordTableListActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends BaseActivity {
    /**
     * --------------------------------------------------------------------*
     * 변수선언
     * --------------------------------------------------------------------*
     */
    public static MainActivity instance;
    public RelativeLayout containerForFragment;
    public RelativeLayout btnStudySetting;
    public TextView tvStudySetting;
    public ImageView ivTabLine02;
    public RelativeLayout btnStudyStatistics;
    public TextView tvStudyStatistics;
    public ImageView ivTabLine01;

    // Fragment
    public StudyStateFragment studyStateFragment;
    public StudySettingFragment studySettingFragment;

    public static final int FRAGMENT_STATS = 1;
    /**
     * Static, so the value survives across activity instances; it changes only when
     * updateTableFragment actually swaps a fragment.
     */
    public static int FRAGMENT_NOW_STATE = FRAGMENT_STATS;
    public static final int FRAGMENT_SETTING = 2;
    /**
     * Opened against the "lockstudy3.sqlite" file with version 1 during onCreate and left for
     * other code to use through this public field.
     */
    public DataBaseManager dbManager;

    /**
     * --------------------------------------------------------------------*
     * onCreate
     * --------------------------------------------------------------------*
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        containerForFragment = (RelativeLayout) findViewById(R.id.containerForFragment);

        btnStudySetting = (RelativeLayout) findViewById(R.id.btnStudySetting);
        tvStudySetting = (TextView) findViewById(R.id.tvStudySetting);
        ivTabLine02 = (ImageView) findViewById(R.id.ivTabLine02);

        btnStudyStatistics = (RelativeLayout) findViewById(R.id.btnStudyStatistics);
        tvStudyStatistics = (TextView) findViewById(R.id.tvStudyStatistics);
        ivTabLine01 = (ImageView) findViewById(R.id.ivTabLine01);

        // ActionBar
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = (RelativeLayout) actionBar.findViewById(R.id.btnLeft);
        LinearLayout btnBack = (LinearLayout) actionBar.findViewById(R.id.btnBack);
        ImageView ivPremium = (ImageView) actionBar.findViewById(R.id.ivPremium);
        ImageView ivTitle = (ImageView) actionBar.findViewById(R.id.ivTitle);
        TextView tvTitle = (TextView) actionBar.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = (RelativeLayout) actionBar.findViewById(R.id.btnRight);
        ImageView ivSetting = (ImageView) actionBar.findViewById(R.id.ivSetting);
        // The left and right action-bar slots are reused here: the left one opens the purchase
        // screen and the right one opens settings, and the title shows the logo image instead of
        // text.
        btnBack.setVisibility(View.GONE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        ivTitle.setImageResource(R.drawable.top_logo);
        ivTitle.setVisibility(View.VISIBLE);
        ivSetting.setVisibility(View.VISIBLE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PurchaseActivity.class);
                startActivity(intent);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        dbManager = new DataBaseManager(getApplicationContext(), "lockstudy3.sqlite", null, 1);

        // Fragment 설정
        instance = this;
        // Both fragments are created once and reused, so isAdded in updateTableFragment can tell
        // whether the requested tab is already showing.
        studyStateFragment = new StudyStateFragment();
        studySettingFragment = new StudySettingFragment();

        btnStudyStatistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literals 1 and 2 match FRAGMENT_STATS and FRAGMENT_SETTING.
                updateTableFragment(1);
            }
        });

        btnStudySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTableFragment(2);
            }
        });

        /**
         * PUSH ,바로가기 분기 처리
         */
        /**
         * 0 = 일반
         * 1 = 공지사항
         * 2 = 단어장 추가
         * 3 = 자기관리 메뉴
         * 5 = 단어 알람
         */
        startIntent();

        /**
         *  서비스 시작
         */
        if (SharedPreference.getIntSharedPreference(this, "SERVICE_STATE") != 99) {
            ServiceUtil.startForegroundService(this);
        }

        /**
         * 알람이 설정되지 않은 경우 다음날 오전 9시로 기본 알람 설정
         */
        if (!SharedPreference.getBooleanSharedPreference(this, "ALARM_SET", false)) {
            SharedPreference.putSharedPreference(this, "ALARM_SET", true);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            AlarmUtil.setAlarm(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 9, 0);
            SharedPreference.putSharedPreference(this, "ALARM_DATE", "AM 09:00");
            SharedPreference.putSharedPreference(this, "ALARM_ON_OFF", true);
        }

        /**
         *  푸시 토큰 최신화
         */
        GlobalApplication.getApplication().updatePushToken();

        API.setPage(this, "main");
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * --------------------------------------------------------------------*
     * 학습 통계 / 학습 설정 탭을 눌러서 프래그먼트를 스위칭
     * <p>
     * FRAGMENT_STATS     StudyStateFragment
     * FRAGMENT_SETTING   StudySettingFragment
     * ---------------------------------------------------------------------*
     */
    public void updateTableFragment(int fragmentIndex) {
        // A transaction is opened for every call, but it is committed only when the requested
        // fragment is not already added. Any other index, or a tab that is already active, leaves
        // the screen and FRAGMENT_NOW_STATE unchanged.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        switch (fragmentIndex) {
            case FRAGMENT_STATS:
                if (!studyStateFragment.isAdded()) {
                    fragmentTransaction.replace(R.id.containerForFragment, studyStateFragment);
                    // commitAllowingStateLoss lets the swap proceed even after the activity state
                    // has been saved, for example during a late intent or back press. The swap
                    // itself runs asynchronously.
                    fragmentTransaction.commitAllowingStateLoss();

                    // Tab styling puts the active tab in white text with its underline visible,
                    // and the other tab in grey with its underline hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvStudyStatistics.setTextColor(getResources().getColor(R.color.color_ffffff));
                            tvStudySetting.setTextColor(getResources().getColor(R.color.color_8d8d8d));
                            ivTabLine01.setVisibility(View.VISIBLE);
                            ivTabLine02.setVisibility(View.INVISIBLE);
                        }
                    });

                    FRAGMENT_NOW_STATE = FRAGMENT_STATS;
                }
                break;

            case FRAGMENT_SETTING:
                if (!studySettingFragment.isAdded()) {
                    fragmentTransaction.replace(R.id.containerForFragment, studySettingFragment);
                    fragmentTransaction.commitAllowingStateLoss();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvStudyStatistics.setTextColor(getResources().getColor(R.color.color_8d8d8d));
                            tvStudySetting.setTextColor(getResources().getColor(R.color.color_ffffff));
                            ivTabLine01.setVisibility(View.INVISIBLE);
                            ivTabLine02.setVisibility(View.VISIBLE);
                        }
                    });

                    FRAGMENT_NOW_STATE = FRAGMENT_SETTING;
                }
                break;
        }
    }

    private void startIntent() {
        // The first tab is chosen only when the intent has a "type" extra. Without one, this
        // method installs no fragment.
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            // An unknown type, including the missing value 4, falls to the default statistics tab.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 0:
                    updateTableFragment(FRAGMENT_STATS);
                    break;
                case 1:
                    // 공지사항
                    Intent intentnotice = new Intent(this, InquiryActivity.class);
                    intentnotice.putExtra("isGCMstart", true);
                    startActivity(intentnotice);
                    updateTableFragment(FRAGMENT_STATS);
                    break;
                case 2:
                    // Both calls run in order, so the stack ends on the settings tab.
                    // FRAGMENT_NOW_STATE is left as FRAGMENT_SETTING, and a later back press
                    // returns to statistics first.
                    startActivity(new Intent(this, WordTableListActivity.class));
                    updateTableFragment(FRAGMENT_STATS);
                    updateTableFragment(FRAGMENT_SETTING);
                    break;
                case 3:
                    updateTableFragment(FRAGMENT_SETTING);
                    break;
                case 5:
                    // The "word" extra is cast to WordData. The card dialog appears only if the
                    // extra exists and is non-null, while the statistics tab is shown in every
                    // case.
                    WordData data = null;
                    if (intent.hasExtra("word"))
                        data = (WordData) intent.getExtras().get("word");

                    if (data != null) {
                        WordCardDialog dialog = new WordCardDialog(this, data);
                        dialog.show();
                    }
                    updateTableFragment(FRAGMENT_STATS);
                    break;
                default:
                    updateTableFragment(FRAGMENT_STATS);
                    break;
            }
        }
        // The hasExtra guard means the default value of true is never used; only an explicit true
        // stored in the extra shows the prompt.
        if (intent.hasExtra("review") &&
                intent.getBooleanExtra("review", true)) {
            showReview();
        }
    }

    private void showReview() {
        // Once REVIEW_OK is true, the prompt never appears again. Otherwise it appears at most
        // once per local calendar day.
        if (!SharedPreference.getBooleanSharedPreference(this, "REVIEW_OK", false)) {
            // 날자비교 로컬기기 시간 사용, 하루에 한 번만 띄움
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat CurYearFormat = new SimpleDateFormat("yyyy-MM-dd");
            String strCurDate = CurYearFormat.format(date);
            // REVIEW holds the last day the prompt was shown, formatted as yyyy-MM-dd. If it is
            // missing or differs from today's string, the prompt is shown and today is stored
            // before the dialog opens, so a cancel still counts for the day.
            if (SharedPreference.getSharedPreference(this, "REVIEW") == null ||
                    !SharedPreference.getSharedPreference(this, "REVIEW").equals(strCurDate)) {
                SharedPreference.putSharedPreference(this, "REVIEW", strCurDate);

                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, false,
                        getString(R.string.common_48),
                        getString(R.string.dialog_cancel),
                        getString(R.string.dialog_ok));
                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Only the OK button opens the store page and sets REVIEW_OK. A cancel
                        // leaves the prompt eligible again from the next day.
                        if (commonAlertDialog.isOk()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=tordalix.mobile.lockstudycn"));
                            startActivity(intent);
                            SharedPreference.putSharedPreference(MainActivity.this, "REVIEW_OK", true);
                        }
                    }
                });
                commonAlertDialog.show();
            }
        }
    }

    /**
     * --------------------------------------------------------------------*
     * 2번 연속으로 back 버튼 동작이 이뤄졌을 경우 종료하도록 함
     * --------------------------------------------------------------------*
     */
    public boolean backKeyPressed = false;

    @Override
    public void onBackPressed() {
        // On the settings tab, back returns to statistics instead of counting toward exit.
        if (FRAGMENT_NOW_STATE == FRAGMENT_SETTING) {
            updateTableFragment(FRAGMENT_STATS);
            return;
        }

        if (!backKeyPressed) {
            backKeyPressed = true;
            Toast.makeText(this, getString(R.string.common_6), Toast.LENGTH_SHORT).show();
            // The Handler clears the flag 2000 ms after the first press. A second press inside
            // that window finishes the activity, and any press after it starts the cycle again
            // with a new toast.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    backKeyPressed = false;
                }
            };
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static reference here keeps getInstance from handing out a destroyed
        // activity.
        instance = null;
        super.onDestroy();
    }
}
