/*
 * Drives the settings screen: onCreate binds the rows, shows each stored value from
 * SharedPreference or LockStudyPreferences, and attaches handlers that write the new value back
 * and redraw the toggle or label. Backup and restore run only for a user record marked as logged
 * in, with mem_class 2 and an email. Otherwise a GoogleLogin screen is started and its result is
 * sent to the server in onActivityResult. Restore fetches a table list, then downloads and imports
 * one CSV at a time through updateTableHandler and updateTableTask, which share nUpdateTableCount,
 * updateList and progressCountDialog, and ends by resetting the app. The alarm row saves its
 * displayed text as ALARM_DATE and parses it back into pHour and pMinute.
 */
package tordalix.mobile.lockstudy.setting;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.libs.HALApplication;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.GoogleLogin;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.StateData;
import tordalix.mobile.lockstudy.data.User;
import tordalix.mobile.lockstudy.data.WordListTable;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.CommonSelectDialog;
import tordalix.mobile.lockstudy.dialog.ProgressCountDialog;
import tordalix.mobile.lockstudy.response.RestorationResponse;
import tordalix.mobile.lockstudy.retrofit.BackupRetrofit;
import tordalix.mobile.lockstudy.service.ServiceUtil;
import tordalix.mobile.lockstudy.util.AlarmUtil;
import tordalix.mobile.lockstudy.util.BackupFIleManager;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 설정화면 페이지
 */
public class SettingActivity extends BaseActivity {

    /**
     * Built in onCreate whether or not ads are shown, so onResume and onStop can call it without a
     * null check.
     */
    public HandaAdBanner hAD;
    public LinearLayout LLayoutForAD;

    /**
     * Index of the next restored table in updateList; the restore chain is finished when it equals
     * updateList.size().
     */
    public int nUpdateTableCount = 0;
    /**
     * A separate manager opened on "lockstudy3.sqlite" at version 1, used only by updateTableTask;
     * every other database call here goes through DataBaseManager.getInstance().
     */
    public DataBaseManager dbManager;
    /**
     * Set by restoreData from the server response before the update chain starts, and read by
     * updateTableHandler on each step.
     */
    public ArrayList<WordListTable> updateList;
    /**
     * Created in restoreData with the table count as its maximum, advanced by updateTableHandler
     * and dismissed either on a download error or in reLoadTableList.
     */
    public ProgressCountDialog progressCountDialog;


    public LinearLayout btnAlarmCheck; // 알람설정
    public ImageView alarmchklock;
    /**
     * Its text is also what gets saved as ALARM_DATE, so its format is the one the alarm parsing
     * code splits apart.
     */
    public TextView tvAlarm;

    public LinearLayout btnAutoCheck; // 문항 자동진행설정
    public ImageView overlayautochklock;

    public LinearLayout btnPhotoCheck; //스냅사진 자동저장
    public ImageView overlayphotochklock;

    /**
     * Toggles the lock-screen foreground service; its on state is read from the SERVICE_STATE
     * preference.
     */
    public LinearLayout btnLockCheck;
    public ImageView overlayslidechklock;

    public LinearLayout btnSystemLock;

    public TextView tvVersion;

    public LinearLayout btnPolicy; // 이용정책
    public LinearLayout btnArgument; // 이용약관
    public LinearLayout btnFaQ; // FAQ
    public LinearLayout btnInquire; // 문의하기


    public LinearLayout btnTTsRateSetting; // 읽기속도 설정
    public TextView ttsrate;

    public LinearLayout btnTTsSetting;
    public TextView ttslocale;
    public TextView overlaytitle;

    public LinearLayout btnDataLoad; //DB 복원하기
    public LinearLayout btnSaveData; // DB 백업
    public TextView datasync;
    public TextView modetitle;

    public LinearLayout btnGoogleLogin; // 구글로그인
    public LinearLayout LLayoutForUserAccount; // 유저정보
    public TextView tvUserId; // 유저 아이디

    /**
     * Binds the views, shows each setting's current state, and registers every click handler.
     * Handlers read the preference again when clicked, so they do not rely on the value seen when
     * the screen was built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        btnAlarmCheck = findViewById(R.id.btnAlarmCheck);
        alarmchklock = findViewById(R.id.alarm_chk_lock);
        tvAlarm = findViewById(R.id.tvAlarm);

        btnAutoCheck = findViewById(R.id.btnAutoCheck);
        overlayautochklock = findViewById(R.id.overlay_auto_chk_lock);

        btnPhotoCheck = findViewById(R.id.btnPhotoCheck);
        overlayphotochklock = findViewById(R.id.overlay_photo_chk_lock);

        btnLockCheck = findViewById(R.id.btnLockCheck);
        overlayslidechklock = findViewById(R.id.overlay_slide_chk_lock);

        btnSystemLock = findViewById(R.id.btnSystemLock);

        LLayoutForAD = findViewById(R.id.LLayoutForAD); // 광고영역
        tvVersion = findViewById(R.id.tvVersion);
        btnPolicy = findViewById(R.id.btnPolicy);
        btnArgument = findViewById(R.id.btnArgument);
        btnFaQ = findViewById(R.id.btnFaQ);
        btnInquire = findViewById(R.id.btnInquire);

        btnTTsRateSetting = findViewById(R.id.btnTTsRateSetting);
        ttsrate = findViewById(R.id.tts_rate);

        btnTTsSetting = findViewById(R.id.btnTTsSetting);
        ttslocale = findViewById(R.id.tts_locale);

        overlaytitle = findViewById(R.id.overlay_title);

        btnDataLoad = findViewById(R.id.btnDataLoad);

        btnSaveData = findViewById(R.id.btnSaveData);
        datasync = findViewById(R.id.data_sync);
        modetitle = findViewById(R.id.mode_title);

        btnGoogleLogin = findViewById(R.id.btnGoogleLogin);
        LLayoutForUserAccount = findViewById(R.id.LLayoutForUserAccount);
        tvUserId = findViewById(R.id.tvUserId);

        // The shared title bar is set up to show only the back button and the "setting" text; the
        // premium badge, title image and settings icon are hidden.
        RelativeLayout llTitle = findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = llTitle.findViewById(R.id.btnLeft);
        LinearLayout btnBack = llTitle.findViewById(R.id.btnBack);
        ImageView ivPremium = llTitle.findViewById(R.id.ivPremium);
        ImageView ivTitle = llTitle.findViewById(R.id.ivTitle);
        TextView tvTitle = llTitle.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = llTitle.findViewById(R.id.btnRight);
        ImageView ivSetting = llTitle.findViewById(R.id.ivSetting);

        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.setting));
        ivTitle.setVisibility(View.GONE);
        ivSetting.setVisibility(View.GONE);
        // The whole left area of the title bar is the tap target for going back, not just the
        // inner btnBack view.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opened once per activity instance and kept in a field so the background import in
        // updateTableTask can use it.
        dbManager = new DataBaseManager(getApplicationContext(), "lockstudy3.sqlite", null, 1);


        // 로그인상태일때
        if(AppData.getInstance().getUser().getMem_class() == 2) setLoginUi();
        else {
            // Not logged in: the account row is hidden and a login button is shown. The login
            // screen is started with request code 99, and its result is handled in
            // onActivityResult.
            LLayoutForUserAccount.setVisibility(View.GONE);
            btnGoogleLogin.setVisibility(View.VISIBLE);
            btnGoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, GoogleLogin.class);
                    startActivityForResult(intent, 99);
                }
            });
        }


        // 잠금화면 설정
        if (SharedPreference.getIntSharedPreference(SettingActivity.this, "SERVICE_STATE") == 2) {
            // A SERVICE_STATE value of 2 counts as on; any other value, including a missing one,
            // shows the toggle as off.
            overlayslidechklock.setImageResource(R.drawable.btn_toggle_on);
        } else {
            overlayslidechklock.setImageResource(R.drawable.btn_toggle_off);
        }
        // The icon is flipped right after the start or stop call. This class never writes
        // SERVICE_STATE itself, so the next click depends on how ServiceUtil records the state.
        btnLockCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreference.getIntSharedPreference(SettingActivity.this, "SERVICE_STATE") == 2) {
                    ServiceUtil.stopForegroundService(GlobalApplication.getApplication());
                    overlayslidechklock.setImageResource(R.drawable.btn_toggle_off);
                } else {
                    ServiceUtil.startForegroundService(GlobalApplication.getApplication());
                    overlayslidechklock.setImageResource(R.drawable.btn_toggle_on);
                }
            }
        });


        // 스냅사진 저장기능
        if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "PHOTO_STATE")) {
            // PHOTO_STATE is a boolean preference; when it is missing it reads as whatever
            // getBooleanSharedPreference defaults to, and the icon follows that value.
            overlayphotochklock.setImageResource(R.drawable.btn_toggle_on);
        } else {
            overlayphotochklock.setImageResource(R.drawable.btn_toggle_off);
        }
        // Writes the inverse of the stored boolean and then sets the matching icon, so the
        // preference and the icon change together on each tap.
        btnPhotoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "PHOTO_STATE")) {
                    SharedPreference.putSharedPreference(SettingActivity.this, "PHOTO_STATE", false);
                    overlayphotochklock.setImageResource(R.drawable.btn_toggle_off);
                } else {
                    SharedPreference.putSharedPreference(SettingActivity.this, "PHOTO_STATE", true);
                    overlayphotochklock.setImageResource(R.drawable.btn_toggle_on);
                }
            }
        });


        // 자동진행 설정
        if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "AUTO_PROCESSING")) {
            // Shows the stored AUTO_PROCESSING flag; the click handler below flips it the same way
            // as the photo toggle.
            overlayautochklock.setImageResource(R.drawable.btn_toggle_on);
        } else {
            overlayautochklock.setImageResource(R.drawable.btn_toggle_off);
        }
        btnAutoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "AUTO_PROCESSING")) {
                    SharedPreference.putSharedPreference(SettingActivity.this, "AUTO_PROCESSING", false);
                    overlayautochklock.setImageResource(R.drawable.btn_toggle_off);
                } else {
                    SharedPreference.putSharedPreference(SettingActivity.this, "AUTO_PROCESSING", true);
                    overlayautochklock.setImageResource(R.drawable.btn_toggle_on);
                }
            }
        });


        // 알람설정
        if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "ALARM_ON_OFF")) {
            // When the alarm is on, the label is rebuilt from ALARM_DATE rather than read back
            // directly. This sets pHour and pMinute for later use by showAlarmDialog and
            // mTimeSetListener.
            alarmchklock.setImageResource(R.drawable.btn_toggle_on);
            Calendar calendar = Calendar.getInstance();
            String sAlarmDate = SharedPreference.getSharedPreference(SettingActivity.this, "ALARM_DATE");
            // Starting from epoch zero clears seconds and milliseconds. If no text is stored, the
            // hour read below is that instant in the device's time zone, for example 0 under UTC.
            calendar.setTimeInMillis(0);
            // The text must keep the "<AM|PM> <hour>:<minute>" shape written by updateDisplay. For
            // "PM 07:30" the pieces are "PM", "07" and "30", and the AM/PM token plus the parsed
            // hour go to CommonUtil.updatePad, whose result becomes the hour of day. Text without
            // a space or a colon throws while indexing the split arrays.
            if (sAlarmDate != null) {
                String[] cTmp = sAlarmDate.split(" ");
                String[] Time = cTmp[1].split(":");
                calendar.set(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        CommonUtil.updatePad(cTmp[0], Integer.valueOf(CommonUtil.getConvertString(Time[0]))),
                        Integer.valueOf(CommonUtil.getConvertString(Time[1])));
            }
            // Only the hour and minute are kept; the date set above does not matter to any code
            // that reads these fields.
            pHour = calendar.get(Calendar.HOUR_OF_DAY);
            pMinute = calendar.get(Calendar.MINUTE);
            updateDisplay();
        } else {
            // When the alarm is off, the label shows the fixed common_57 string, and pHour and
            // pMinute stay at their defaults until the picker sets them.
            alarmchklock.setImageResource(R.drawable.btn_toggle_off);
            tvAlarm.setText(getString(R.string.common_57));
        }
        // Turning the alarm off clears the flag and cancels the registered alarm. Turning it on
        // only sets the flag and opens the picker; an alarm is registered only once a time is
        // chosen in mTimeSetListener.
        btnAlarmCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreference.getBooleanSharedPreference(SettingActivity.this, "ALARM_ON_OFF")) {
                    SharedPreference.putSharedPreference(SettingActivity.this, "ALARM_ON_OFF", false);
                    alarmchklock.setImageResource(R.drawable.btn_toggle_off);
                    AlarmUtil.unregisterAlarm(SettingActivity.this);
                } else {
                    // The flag is saved before the picker opens, so it reads as on even if the
                    // picker is then dismissed without a time being set.
                    SharedPreference.putSharedPreference(SettingActivity.this, "ALARM_ON_OFF", true);
                    alarmchklock.setImageResource(R.drawable.btn_toggle_on);
                    // 알람설정 다이얼로그 출력.
                    showAlarmDialog();
                }
            }
        });


        // Locale codes: 0 shows the US label and 1 shows the UK label. Any other stored value
        // leaves the label as the layout text.
        if (LockStudyPreferences.getTTSLocale(SettingActivity.this) == 0) {
            ttslocale.setText(getString(R.string.setting_tts_locale_us));
        }
        if (LockStudyPreferences.getTTSLocale(SettingActivity.this) == 1) {
            ttslocale.setText(getString(R.string.setting_tts_locale_uk));
        }

        // 국가별 호출되는 기능을 처리
        if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
            // For the jpgoogle and cngoogle store types the locale row is hidden. Its click
            // listener is still attached below but cannot be reached while the row is gone.
            btnTTsSetting.setVisibility(View.GONE);
        } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")) {
            btnTTsSetting.setVisibility(View.GONE);
        }

        // The picker offers the two locale labels in the same order as codes 0 and 1.
        btnTTsSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<String> arrList = new ArrayList();
                arrList.add(getString(R.string.setting_tts_locale_us));
                arrList.add(getString(R.string.setting_tts_locale_uk));

                //선택 다이얼로그
                final CommonSelectDialog commonSelectDialog = new CommonSelectDialog(SettingActivity.this, getString(R.string.setting_tts_locale), arrList);
                commonSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The choice is matched by its displayed string, not by position. If the
                        // result matches neither label, for example when the dialog is closed
                        // without a choice, nothing is saved.
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_locale_us))) {
                            ttslocale.setText(getString(R.string.setting_tts_locale_us));
                            LockStudyPreferences.setTTSLoacle(SettingActivity.this, 0);
                        }
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_locale_uk))) {
                            ttslocale.setText(getString(R.string.setting_tts_locale_uk));
                            LockStudyPreferences.setTTSLoacle(SettingActivity.this, 1);
                        }
                    }
                });
                commonSelectDialog.show();
            }
        });

        // Exact float comparison works here because 0.5, 0.75, 1.0, 1.25 and 1.5 are all exactly
        // representable in binary and are the only values this screen stores. Any other rate
        // leaves the label as the layout text.
        if (LockStudyPreferences.getTTSRate(SettingActivity.this) == 0.5f) {
            ttsrate.setText(getString(R.string.setting_tts_rate_very_slow));
        }
        if (LockStudyPreferences.getTTSRate(SettingActivity.this) == 0.75f) {
            ttsrate.setText(getString(R.string.setting_tts_rate_slow));
        }
        if (LockStudyPreferences.getTTSRate(SettingActivity.this) == 1.0f) {
            ttsrate.setText(getString(R.string.setting_tts_rate_normal));
        }
        if (LockStudyPreferences.getTTSRate(SettingActivity.this) == 1.25f) {
            ttsrate.setText(getString(R.string.setting_tts_rate_fest));
        }
        if (LockStudyPreferences.getTTSRate(SettingActivity.this) == 1.5f) {
            ttsrate.setText(getString(R.string.setting_tts_rate_very_fest));
        }

        // Five rate labels are offered, from very slow to very fast, matching the five values
        // checked above.
        btnTTsRateSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<String> arrList = new ArrayList();
                arrList.add(getString(R.string.setting_tts_rate_very_slow));
                arrList.add(getString(R.string.setting_tts_rate_slow));
                arrList.add(getString(R.string.setting_tts_rate_normal));
                arrList.add(getString(R.string.setting_tts_rate_fest));
                arrList.add(getString(R.string.setting_tts_rate_very_fest));
                //선택 다이얼로그
                final CommonSelectDialog commonSelectDialog = new CommonSelectDialog(SettingActivity.this, getString(R.string.setting_tts_rate), arrList);
                commonSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Each label maps to a fixed rate: very slow 0.5, slow 0.75, normal 1.0,
                        // fast 1.25 and very fast 1.5. The label text and the stored value are
                        // updated together.
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_rate_very_slow))) {
                            ttsrate.setText(getString(R.string.setting_tts_rate_very_slow));
                            LockStudyPreferences.setTTSRate(SettingActivity.this, 0.5f);
                        }
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_rate_slow))) {
                            ttsrate.setText(getString(R.string.setting_tts_rate_slow));
                            LockStudyPreferences.setTTSRate(SettingActivity.this, 0.75f);
                        }
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_rate_normal))) {
                            ttsrate.setText(getString(R.string.setting_tts_rate_normal));
                            LockStudyPreferences.setTTSRate(SettingActivity.this, 1.0f);
                        }
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_rate_fest))) {
                            ttsrate.setText(getString(R.string.setting_tts_rate_fest));
                            LockStudyPreferences.setTTSRate(SettingActivity.this, 1.25f);
                        }
                        if (commonSelectDialog.getResult().equals(getString(R.string.setting_tts_rate_very_fest))) {
                            ttsrate.setText(getString(R.string.setting_tts_rate_very_fest));
                            LockStudyPreferences.setTTSRate(SettingActivity.this, 1.5f);
                        }
                    }
                });
                commonSelectDialog.show();
            }
        });


        // 시스템 잠금설정
        btnSystemLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the platform DevicePolicyManager action for setting a new device screen
                // lock; it opens the system screen rather than anything inside this app.
                Intent systemlock = new Intent("android.app.action.SET_NEW_PASSWORD");
                startActivity(systemlock);
            }
        });


        // 문의하기
        btnInquire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, InquiryActivity.class);
                startActivity(intent);
            }
        });


        // FAQ
        btnFaQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FaQActivity.class);
                startActivity(intent);
            }
        });


        // 이용약관
        btnArgument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingTermsActivity.class);
                startActivity(intent);
            }
        });


        // 이용정책
        btnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms screen is reused for the policy page, selected by the boolean "policy"
                // extra; the terms row above starts it without that extra.
                Intent intent = new Intent(SettingActivity.this, SettingTermsActivity.class);
                intent.putExtra("policy", true);
                startActivity(intent);
            }
        });


        // 앱 버전
        tvVersion.setText("v" + CommonUtil.getVersionName(this));
        // A long press on the version label calls sqliteExport on the shared database manager.
        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DataBaseManager.getInstance().sqliteExport();
                // Returning false leaves the long press unconsumed. tvVersion has no click
                // listener, so no further action follows.
                return false;
            }
        });


        // DB 백업하기
        btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup needs both mem_class 2 and a non-null email, because the upload sends the
                // email along with mem_no.
                if (AppData.getInstance().getUser().getMem_class() == 2 && AppData.getInstance().getUser().getMem_email() != null) {
                    // 실제 백업기능 실행.
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg19), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The backup runs only when the dialog was closed through its OK
                            // button; closing it any other way does nothing.
                            if (commonAlertDialog.isOk()) backupData();
                        }
                    });
                    commonAlertDialog.setIcon(R.drawable.popup_icon03);
                    commonAlertDialog.show();
                } else {
                    // Without a login, the OK button is relabelled as login and starts the same
                    // request-99 login flow as the login button.
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg12), getString(R.string.dialog_cancel), getString(R.string.dialog_login));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (commonAlertDialog.isOk()) {
                                Intent intent = new Intent(SettingActivity.this, GoogleLogin.class);
                                startActivityForResult(intent, 99);
                            }
                        }
                    });
                    commonAlertDialog.setIcon(R.drawable.popup_icon05);
                    commonAlertDialog.show();
                }
            }
        });


        // 백업한 데이터 복원하기
        btnDataLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same login gate as backup, because the restore request also sends
                // mem_no and the email.
                if (AppData.getInstance().getUser().getMem_class() == 2 && AppData.getInstance().getUser().getMem_email() != null) {
                    // 실제 다운로드 기능 실행.
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg17), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Restore starts only after OK. It replaces the user's own tables and
                            // ends by resetting the app.
                            if (commonAlertDialog.isOk()) restoreData();
                        }
                    });
                    commonAlertDialog.setIcon(R.drawable.popup_icon04);
                    commonAlertDialog.show();
                } else {
                    final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg12), getString(R.string.dialog_cancel), getString(R.string.dialog_login));
                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (commonAlertDialog.isOk()) {
                                Intent intent = new Intent(SettingActivity.this, GoogleLogin.class);
                                startActivityForResult(intent, 99);
                            }
                        }
                    });
                    commonAlertDialog.setIcon(R.drawable.popup_icon05);
                    commonAlertDialog.show();
                }
            }
        });

        // AD 광고 생성
        hAD = new HandaAdBanner(this);
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            // Ads are shown only when the user's ad-remove item is "N": a banner is attached to
            // LLayoutForAD and an interstitial is requested. Any other value hides the ad area.
            hAD.attachBannerAD(this, LLayoutForAD, "SettingActivity");

            // InterstitialAd
            hAD.showInterstitial("SettingActivity");
        } else {
            LLayoutForAD.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner each time the screen returns to the front, paired with
        // removeHandlerBannerAD in onStop.
        hAD.restartBannerAD();
    }

    /**
     * Switches the account area to show the logged-in email. It is called from onCreate and again
     * after a successful login in onActivityResult.
     */
    private void setLoginUi() {
        // 로그인 되었을 때 UI
        LLayoutForUserAccount.setVisibility(View.VISIBLE);
        btnGoogleLogin.setVisibility(View.GONE);
        tvUserId.setText(AppData.getInstance().getUser().getMem_email());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Request code 99 is the only one this activity starts,
        // and a canceled login leaves the UI as it was.
        if (resultCode == RESULT_OK) {
            final String code = data.getStringExtra("token");
            final String email = data.getStringExtra("email");

            // Sends the current mem_no with the Google email and token. Success and failure arrive
            // on two separate Handlers.
            API.simpleLogin(SettingActivity.this, AppData.getInstance().getUser().getMem_no(), email, code,
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // msg.obj must hold the user JSON. The parsed User replaces the one in
                            // AppData, so later backup and restore gates see the new mem_class and
                            // email.
                            User user = new Gson().fromJson(msg.obj.toString(), User.class);
                            AppData.getInstance().setUser(user);
                            setLoginUi();
                        }
                    }, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Failure shows the error and leaves the login button visible so the
                            // user can try again.
                            showErrorDialog(msg);
                        }
                    });
        }
    }


    /**
     * 백업데이터 실행하기
     */
    private void backupData() {
        // 백업 실행동안 다이얼로그 출력
        final LoadingDialog loadingDialog = new LoadingDialog(SettingActivity.this);
        // Not cancelable, so the user cannot leave while backup files are being built; it is
        // dismissed first thing in onFinish.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // 데이터백업 실행.
        BackupFIleManager backupFIleManager = new BackupFIleManager(this);
        // The listener is attached before setBackup is called, so the finish callback has a target
        // however soon it fires.
        backupFIleManager.setAdapterListener(new BackupFIleManager.TaskListener() {
            @Override
            public void onFinish(ArrayList<File> backupFile, ArrayList<String> defaultTableId, ArrayList<String> customTableId) {

                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

                // No backup files at all shows dialog_msg14 with only an OK button, and nothing is
                // uploaded.
                if (backupFile == null || backupFile.size() == 0) {
                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg14), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                    commonAlertDialog.setShowCancelBtn(false);
                    commonAlertDialog.show();
                    return;
                }

                // 생성되지 않은 백업파일이 있으면 중단
                for (int i = 0; i < backupFile.size(); i++) {
                    // A single null entry means one of the files was not produced, and the whole
                    // upload is skipped rather than sending a partial set.
                    if (backupFile.get(i) == null) {
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg30), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                        commonAlertDialog.setShowCancelBtn(false);
                        commonAlertDialog.show();
                        return;
                    }
                }

                // 백업파일 업로드.
                BackupRetrofit mBackupRetrofit = new BackupRetrofit(SettingActivity.this);
                // Uploads under the "set.back.up" command with the user's mem_no and email,
                // together with the files and the two table-id lists returned by
                // BackupFIleManager.
                mBackupRetrofit.upload("set.back.up", AppData.getInstance().getUser().getMem_no(), AppData.getInstance().getUser().getMem_email(), backupFile, defaultTableId, customTableId);
                mBackupRetrofit.setOnListener(new BackupRetrofit.OnListener() {
                    @Override
                    public void onResponse(BackupRetrofit.Contributor result) {
                        // The server reports success as the string "true". Any other value shows
                        // the server's msg text instead of the success dialog.
                        if (result.result.equals("true")) {
                            final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg13), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
                            commonAlertDialog.setShowCancelBtn(false);
                            commonAlertDialog.show();
                        } else {
                            showErrorDialog(result.msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Transport failures, such as network errors, show the throwable's
                        // message.
                        showErrorDialog(t.getMessage());
                    }
                });
            }
        });
        // Starts building the backup; everything after this point happens inside onFinish.
        backupFIleManager.setBackup();
    }


    /**
     * 복원데이터
     */
    private void restoreData() {
        // Asks the server for the backed-up table list of this member and email. Success parses
        // the list and starts the sequential import; failure shows an error.
        API.getRestorationDown(SettingActivity.this, AppData.getInstance().getUser().getMem_no(), AppData.getInstance().getUser().getMem_email(),
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RestorationResponse restorationResponse = new Gson().fromJson(msg.obj.toString(), RestorationResponse.class);

                        // An empty or missing list returns with no dialog, so nothing local is
                        // deleted when there is nothing to restore.
                        if (restorationResponse.getList() == null || restorationResponse.getList().size() <= 0) return;

                        // Kept in fields because updateTableHandler and updateTableTask read them
                        // across several main-thread messages.
                        updateList = restorationResponse.getList();
                        progressCountDialog = new ProgressCountDialog(SettingActivity.this, getString(R.string.dialog_msg16), updateList.size());
                        progressCountDialog.setCancelable(false);
                        progressCountDialog.show();

                        // 테이블 표시이름 저장
                        for (int i = 0; i < restorationResponse.getList().size(); i++) {
                            // Saves the display name for each table code before any download, so
                            // names are in place even if a later step fails.
                            LockStudyPreferences.setTableVisibleName(GlobalApplication.getApplication(), restorationResponse.getList().get(i).getTable_code(), restorationResponse.getList().get(i).getTable_name());
                        }

                        // MY TABLE 삭제
                        if (SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT") > 0) {
                            // Removes the user's own tables numbered 1 to N_MY_TABLE_COUNT. Each
                            // number is zero-padded to three digits: 1 becomes "001", 12 becomes
                            // "012" and 100 becomes "100". A count of 0 skips the loop.
                            for (int i = 0; i < SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT"); i++) {
                                String code = null;
                                int count = i + 1;

                                if (count < 10) {
                                    code = "00" + count;
                                } else if (count >= 10 && count < 100) {
                                    code = "0" + count;
                                } else {
                                    code = String.valueOf(count);
                                }

                                // Each own table has two parts here: a default-table entry under
                                // "99t" plus the code, and the table dropped by code.
                                DataBaseManager.getInstance().deleteDefaultTable("99t" + code);
                                DataBaseManager.getInstance().dropMyTable(code);
                            }
                        }

                        // Resets the index and posts the first step. Each later step is posted
                        // from onPostExecute, so only one download runs at a time.
                        nUpdateTableCount = 0;
                        updateTableHandler.sendEmptyMessage(0);
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // A failed list request leaves local tables untouched, because deletion
                        // happens only in the success handler.
                        showErrorDialog(msg);
                    }
                });
    }

    /**
     * 테이블 업데이트 진행 핸들러
     */
    public Handler updateTableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows how many tables have finished; the dialog's maximum was set to
            // updateList.size().
            progressCountDialog.setProgressCount(nUpdateTableCount);

            // The chain ends only when every entry has been handled. A failed download stops the
            // chain in onPostExecute and shows an error instead of moving the count on.
            if (nUpdateTableCount == updateList.size()) {
                reLoadTableList();
            } else {
                // Every restored table is imported with version 0, using the code and relative CSV
                // link from the current entry.
                updateTableTask(0, updateList.get(nUpdateTableCount).getTable_code(), updateList.get(nUpdateTableCount).getTable_csv_link());
            }
        }
    };

    /**
     * 테이블 업데이트 Task
     *
     * @param nVersion    버전
     * @param sTableCode  테이블코드
     * @param sCSVDownURL CSV 다운 경로
     */
    private void updateTableTask(final int nVersion, final String sTableCode, final String sCSVDownURL) {
        new AsyncTask<Void, Void, Void>() {
            private Exception error = null;

            @Override
            public Void doInBackground(Void... params) {
                try {
                    URL url = null;
                    // A build type containing "debug" downloads from the http_url_dev base, and
                    // any other build type uses http_url_rad. The server's relative link is
                    // appended to that base.
                    if (((HALApplication) getApplicationContext()).getSettings().build_type().contains("debug")) {
                        url = new URL(getString(R.string.http_url_dev) + sCSVDownURL);
                    } else {
                        url = new URL(getString(R.string.http_url_rad) + sCSVDownURL);
                    }

                    URLConnection connection = url.openConnection();
                    connection.connect();
                    int fileLength = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // Each CSV is written next to the app's databases as the table code plus
                    // ".csv", replacing any earlier file with the same name.
                    OutputStream output = new FileOutputStream(getDatabasePath(sTableCode + ".csv"));

                    // Copies in 1 KB chunks until read returns -1. The file must be fully written
                    // and closed before the database step below reads it.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    // DB 세팅
                    if (sTableCode.equals("000000")) {
                        // The code "000000" is handled as the state table: it updates that table
                        // and then re-runs initStudyData, instead of registering it as a default
                        // word table.
                        dbManager.updateStateTable(SettingActivity.this, sTableCode);
                        dbManager.initStudyData();
                    } else {
                        // All other codes are registered as default tables at the given version
                        // and then updated from the downloaded file, all on the background thread.
                        dbManager.insertDefaultTable(sTableCode, nVersion);
                        dbManager.updateTable(SettingActivity.this, sTableCode);
                    }
                } catch (Exception e) {
                    // The error is kept so onPostExecute can stop the chain and report it.
                    e.printStackTrace();
                    error = e;
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // The counter is not advanced, so the remaining tables are neither downloaded nor
                // imported, and the app is not reset.
                if (error != null) {
                    progressCountDialog.dismiss();
                    showErrorDialog(error.getMessage());
                    return;
                }

                // Runs on the main thread. It moves to the next entry and posts back to the
                // handler, which either starts the next download or finishes with reLoadTableList.
                nUpdateTableCount++;
                updateTableHandler.sendEmptyMessage(0);
            }
        }.execute();
    }

    /**
     * 백업된 테이블 리로드
     */
    private void reLoadTableList() {
        // Reapplies the saved per-word states to the restored tables. State 1 calls
        // updateWordDataToStudy, 2 calls updateWordDataToRight and 3 calls updateWordDataToMiss;
        // any other state is skipped.
        ArrayList<StateData> arrStateData = DataBaseManager.getInstance().searchStateData();

        if (arrStateData != null && arrStateData.size() > 0) {
            for (int i = 0; i < arrStateData.size(); i++) {
                if (arrStateData.get(i).getState() == 1) {
                    DataBaseManager.getInstance().updateWordDataToStudy(arrStateData.get(i).getCode(), arrStateData.get(i).getIndex());
                } else if (arrStateData.get(i).getState() == 2) {
                    DataBaseManager.getInstance().updateWordDataToRight(arrStateData.get(i).getCode(), arrStateData.get(i).getIndex());
                } else if (arrStateData.get(i).getState() == 3) {
                    DataBaseManager.getInstance().updateWordDataToMiss(arrStateData.get(i).getCode(), arrStateData.get(i).getIndex());
                }
            }
        }

        // 데이터초기화
        AppData.getInstance().setPreSelectData(null);
        // Clears cached selections and word lists in AppData so nothing refers to tables that the
        // restore replaced.
        AppData.getInstance().setPreSQLData(null);
        AppData.getInstance().setSelectTableData(null);
        AppData.getInstance().setWordListResponse(null);
        // selectTableData is cleared both through its setter and directly on the field.
        AppData.getInstance().selectTableData = null;

        // 기존 테이블 선택된 부분 초기화하기.
        DataBaseManager.getInstance().dropFavoriteTable();

        // Status 카운트값 초기화
        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT", 0);

        // Dismissed only here on the success path. On a failure it is dismissed in onPostExecute.
        progressCountDialog.dismiss();

        //해당 작업이 다 끝나면 어플 완전 종료 (다시 실행해야함)
        // 복원하기 완료 후 어플을 종료합니다.
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SettingActivity.this, getString(R.string.dialog_msg15), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
        // With no cancel button, dismissing this dialog is the only way forward, and it always
        // leads to the app reset.
        commonAlertDialog.setShowCancelBtn(false);
        commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The app is reset after a restore so it starts again on the restored data.
                CommonUtil.resetApplication(SettingActivity.this);
            }
        });
        commonAlertDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the banner's handler while the screen is not visible; onResume restarts it.
        hAD.removeHandlerBannerAD();
    }


    // ****************************************************************************
    // 알람시간 설정
    // ****************************************************************************

    public int pHour;
    /**
     * Current alarm hour (0–23) and minute. They are shared by updateDisplay, the picker's initial
     * values, and mTimeSetListener.
     */
    public int pMinute;

    // 알람생성
    private void showAlarmDialog() {
        // Opens the time picker at the last saved alarm time, parsed from ALARM_DATE the same way
        // as in onCreate.
        Calendar calendar = Calendar.getInstance();
        String sAlarmDate = SharedPreference.getSharedPreference(SettingActivity.this, "ALARM_DATE");

        // Epoch zero is the base so that seconds and milliseconds are cleared; with no saved text
        // the picker opens at that instant's local hour.
        calendar.setTimeInMillis(0);
        if (sAlarmDate != null) {
            String[] cTmp = sAlarmDate.split(" ");
            String[] Time = cTmp[1].split(":");
            calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    CommonUtil.updatePad(cTmp[0], Integer.valueOf(CommonUtil.getConvertString(Time[0]))),
                    Integer.valueOf(CommonUtil.getConvertString(Time[1])));
        }

        pHour = calendar.get(Calendar.HOUR_OF_DAY);
        pMinute = calendar.get(Calendar.MINUTE);

        // The false argument shows the picker in 12-hour form. hourOfDay in the callback is still
        // 0–23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.TimePickerTheme, mTimeSetListener, pHour, pMinute, false);
        timePickerDialog.setTitle(getString(R.string.common_56));
        timePickerDialog.show();
    }

    // 알림시간 가져오기
    public TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Stores the chosen time first, so updateDisplay and the alarm below both use it.
            pHour = hourOfDay;
            pMinute = minute;
            updateDisplay();

            // Any earlier alarm is cancelled before the new one is set, so changing the time does
            // not leave two alarms registered.
            AlarmUtil.unregisterAlarm(SettingActivity.this);

            // 현재시간을 msec 으로 구한다.
            Calendar calendarNow = Calendar.getInstance();
            // 선택한 알람시간을 세팅한다.
            Calendar calendarSet = Calendar.getInstance();
            // Clears seconds and milliseconds, which set(y, m, d, h, min) would otherwise leave at
            // the current values, so the comparison below uses whole minutes.
            calendarSet.setTimeInMillis(0);

            int nYear = calendarNow.get(Calendar.YEAR);
            int nMonth = calendarNow.get(Calendar.MONTH);
            int nDay = calendarNow.get(Calendar.DAY_OF_MONTH);
            // Places the chosen hour and minute on today's date.
            calendarSet.set(nYear, nMonth, nDay, pHour, pMinute);

            String sTime = calendarNow.get(Calendar.YEAR) + "," + calendarNow.get(Calendar.MONTH) + "," + calendarNow.get(Calendar.DAY_OF_MONTH) + " , " + pHour + " : " + pMinute;

            // 이미 지난 시간을 지정했다면 다음날 같은 시간으로 설정해준다.
            if (calendarNow.getTimeInMillis() >= calendarSet.getTimeInMillis()) {
                // A time at or before now moves to the next day. At 21:30, choosing 07:00 gives
                // 07:00 tomorrow, and choosing exactly 21:30 also rolls over to tomorrow.
                calendarSet.add(Calendar.DATE, 1);
            }

            // Calendar.MONTH is zero-based, so 1 is added before passing the month: January is
            // passed as 1.
            AlarmUtil.setAlarm(SettingActivity.this, calendarSet.get(Calendar.YEAR), calendarSet.get(Calendar.MONTH) + 1, calendarSet.get(Calendar.DAY_OF_MONTH), pHour, pMinute);
            // Saves the label only after updateDisplay has rewritten it, so the stored text
            // matches the new time in the "<AM|PM> <hour>:<minute>" form that onCreate and
            // showAlarmDialog parse.
            SharedPreference.putSharedPreference(SettingActivity.this, "ALARM_DATE", tvAlarm.getText().toString());
        }
    };

    // 알람시간 표시
    private void updateDisplay() {
        // AM/PM comes from pHour alone: 0–11 is AM and 12–23 is PM. The hour itself is passed
        // unchanged to CommonUtil.pad, and the single space after the marker is the separator the
        // parsers split on.
        String sAmPm = pHour >= 12 ? "PM" : "AM";
        tvAlarm.setText(sAmPm + " " + new StringBuilder().append(CommonUtil.pad(pHour)).append(":").append(CommonUtil.getMinutePad(pMinute)));
    }
}
