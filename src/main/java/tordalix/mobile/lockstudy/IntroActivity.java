/*
 * Runs the startup chain that leads from launch to the main screen: permission check, app version
 * check, ad setup, database creation, sign-up or login, and then importing or downloading word
 * tables before handing off. Each stage is an asynchronous call, and its Handler or listener
 * callback starts the next one. Control runs onCreate, initAppService, getAdInfo, startAct,
 * userLogin, chkAppAuth, getTableList, preconfigureDBData, then checkUpdateDB or
 * checkUpdateLocalDB, then the updateTableHandler loop, createTableList and setupDefaultTable.
 * Shared state lives in the AppData singleton and in preference flags such as FIRST_VIEW,
 * CODE_CHK_25 and CODE_CHK_35, which decide whether the word list update screen and the guide
 * appear. A failing stage ends in finish() or an error dialog.
 */
package tordalix.mobile.lockstudy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import tordalix.app.ads.HandaAdController;
import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;
import tordalix.app.libs.auth.AppVersion;
import tordalix.mobile.lockstudy.data.PreTableListData;
import tordalix.mobile.lockstudy.data.SelectTableData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.User;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.data.WordListCate;
import tordalix.mobile.lockstudy.data.WordListTable;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.ProgressCountDialog;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.permission.PermissionCheckController;
import tordalix.mobile.lockstudy.response.AdInfoResponse;
import tordalix.mobile.lockstudy.response.StatsResponse;
import tordalix.mobile.lockstudy.response.WordListResponse;
import tordalix.mobile.lockstudy.service.ServiceUtil;
import tordalix.mobile.lockstudy.task.SelectedStateCountTask;
import tordalix.mobile.lockstudy.task.TableListTask;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends BaseActivity {
    /**
     * Launch type read from the "type" extra. It stays 0 when the extra is absent and is always
     * forwarded unchanged to MainActivity.
     */
    public int IntentType = 0;

    public PermissionCheckController permissionCheckController;

    /**
     * Optional word passed in as the "word" extra. It is null when absent, and then startMain adds
     * no "word" extra.
     */
    public WordData wordData;

    /**
     * Index into updateList of the table being processed. It is reset to 0 before each run and
     * advanced only in updateTableTask's onPostExecute, so it doubles as the progress count shown
     * in the dialog.
     */
    public int nUpdateTableCount;
    /**
     * Tables waiting to be imported or refreshed. checkUpdateDB or checkUpdateLocalDB fill it on a
     * background thread, and updateTableHandler then walks it one entry at a time on the main
     * thread.
     */
    public ArrayList<WordListTable> updateList;

    /**
     * Receives the result from PermissionCheckController. A message of 0 continues startup, 1
     * closes the activity, and any other code is ignored, which leaves the screen waiting. It is
     * created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    public Handler resultPermissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initAppService();
                    break;

                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closes every activity tracked by HandaActivity, so the intro never runs with earlier
        // screens of the app still open. This happens before super.onCreate runs.
        if (HandaActivity.arrActivity != null && HandaActivity.arrActivity.size() > 0) {
            HandaActivity.clearAllActivity();
        }

        super.onCreate(savedInstanceState);

        ctxThis = this;

        // Opens the app's SQLite file at schema version 1. This instance is the one later used for
        // createDB, resetDB and the per-table insert and update calls.
        dbManager = new DataBaseManager(getApplicationContext(), "lockstudy3.sqlite", null, 1);

        HALApplication.setnStatusColor(R.color.theme_color);

        setContentView(R.layout.activity_start);

        viewpagerContainer = (LinearLayout) findViewById(R.id.viewpagerContainer);
        ivStart = (ImageView) findViewById(R.id.ivStart);
        ivIndicator6 = (ImageView) findViewById(R.id.ivIndicator6);
        ivIndicator5 = (ImageView) findViewById(R.id.ivIndicator5);
        ivIndicator4 = (ImageView) findViewById(R.id.ivIndicator4);
        ivIndicator3 = (ImageView) findViewById(R.id.ivIndicator3);
        ivIndicator2 = (ImageView) findViewById(R.id.ivIndicator2);
        ivIndicator1 = (ImageView) findViewById(R.id.ivIndicator1);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ivIntroBg = (ImageView) findViewById(R.id.ivIntroBg);


        // Both extras are read before any asynchronous work starts because startMain forwards
        // them, possibly much later.
        Intent it = getIntent();
        if (it.hasExtra("type")) {
            IntentType = it.getIntExtra("type", 0);
        }
        if (it.hasExtra("word")) {
            wordData = (WordData) it.getExtras().get("word");
        }

        // Created once here. The check tasks only append to it, so it must exist before either of
        // them runs.
        updateList = new ArrayList<>();

        permissionCheckController = new PermissionCheckController(this, resultPermissionHandler);
        // If any listed permission still needs granting, the controller takes over and reports
        // back through resultPermissionHandler. Otherwise startup continues at once.
        if (permissionCheckController.isNeedPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE","android.permission.VIBRATE",
                "android.permission.RECEIVE_BOOT_COMPLETED","android.permission.DISABLE_KEYGUARD")) {
            permissionCheckController.settingPermission("");

        } else {
            initAppService();
        }
    }

    public ImageView ivStart;

    public ImageView ivIndicator1;
    public ImageView ivIndicator2;
    public ImageView ivIndicator3;
    public ImageView ivIndicator4;
    public ImageView ivIndicator5;
    public ImageView ivIndicator6;

    public LinearLayout viewpagerContainer;
    public ViewPager viewpager;
    public GuideAdapter guideAdapter;

    public ProgressCountDialog progressCountDialog;

    /**
     * Starts the version check. Its pass path leads to ad setup and the rest of the chain, and
     * onStop ends the activity instead.
     */
    private void initAppService() {
        new AppVersion(this).setOnCheckedListener(new AppVersion.OnCheckedListener() {
            @Override
            public void onStop() {
                finish();
            }

            @Override
            public void onPass() {
                getAdInfo();
                GlobalApplication.getApplication().logEvent("app_start", "success_start", "intro", "app_run_check");
            }
        });
        GlobalApplication.getApplication().logEvent("start_app", "user_start_app", "start", "app_run");

        // Ad info is requested right away, independently of the version check, so its result may
        // arrive before or after login. Its callback only stores the response.
        setAdInfo();
    }

    public Context ctxThis;

    public DataBaseManager dbManager;

    public ImageView ivIntroBg;

    /**
     * The listener is set before the request is made. startAct runs whether the boolean result is
     * true or false, so startup continues regardless of the ad outcome. AD_INFO_TIME records the
     * request time in epoch milliseconds.
     */
    private void getAdInfo() {
        HandaAdController.getInstance().setHandaAdInfoListener(new HandaAdController.HandaAdInfoListener() {
            @Override
            public void getAdInfoResult(boolean b) {
                startAct();
            }
        });
        HandaAdController.getInstance().setADInformation(IntroActivity.this, true, "");
        SharedPreference.putSharedPreference(IntroActivity.this, "AD_INFO_TIME", String.valueOf(System.currentTimeMillis()));

    }

    /**
     * Prepares the database first because every later step reads or writes its tables. Message 1
     * means it is ready and moves on to login, message 2 ends the activity, and other codes do
     * nothing.
     */
    private void startAct() {
        dbManager.createDB(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        userLogin();
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad controller is a singleton that outlives this screen. Its listener is cleared so
        // it cannot call startAct on a destroyed activity and so it no longer holds a reference to
        // this one.
        HandaAdController.getInstance().setHandaAdInfoListener(null);
        super.onDestroy();
    }

    /**
     * Fetches the table catalogue, stores it in AppData and caches category and table display
     * names in preferences, then continues with preconfigureDBData. Failures go to showErrorDialog
     * and the chain stops there.
     */
    public void getTableList() {
        API.getTableList(ctxThis, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                WordListResponse response = gson.fromJson(msg.obj.toString(), WordListResponse.class);
                // A local category with code "99" and the my-word title is inserted at index 0, so
                // the user's own words always come first. For example, a server list of [A, B]
                // becomes [my words, A, B].
                WordListCate cate = new WordListCate();
                cate.setCate_code("99");
                cate.setCate_name(getString(R.string.word_list_my_word_title));
                response.getCate().add(0,cate);

                AppData.getInstance().setWordListResponse(response);

                // Names are cached by code so that other screens can label categories and tables
                // without this response. The inserted "99" entry is cached as well.
                for(int i = 0; i<AppData.getInstance().getWordListResponse().getCate().size(); i++){
                    LockStudyPreferences.setGroupName(GlobalApplication.getApplication(), response.getCate().get(i).getCate_code(), response.getCate().get(i).getCate_name());
                }

                for(int i = 0; i<AppData.getInstance().getWordListResponse().getList().size(); i++){
                    LockStudyPreferences.setTableVisibleName(GlobalApplication.getApplication(), response.getList().get(i).getTable_code(), response.getList().get(i).getTable_name());

                }

                preconfigureDBData();
            }
        }, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    /**
     * A stored user means an account already exists, so only authentication is needed. Otherwise
     * an account is created first.
     */
    private void userLogin() {
        if (AppData.getInstance().getUser() == null) {
            simpleSign();
        } else {
            chkAppAuth();
        }
    }

    /**
     * Creates an account, stores the returned User in AppData and then calls chkAppAuth, which
     * reads that user's mem_no.
     */
    private void simpleSign() {
        GlobalApplication.getApplication().logEvent("join_start", "user_join_start", "join", "join_start");
        API.simpleSign(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Gson gson = new Gson();
                User user = gson.fromJson(msg.obj.toString(), User.class);
                AppData.getInstance().setUser(user);
                chkAppAuth();
                GlobalApplication.getApplication().logEvent("join_end", "user_join_complet", "join", "join_complet");
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
               showErrorDialog(msg);
            }
        });
    }

    /**
     * Authenticates the stored member number, so AppData must already hold a user, which userLogin
     * ensures. On success the returned user replaces the stored one and the table list is
     * requested.
     */
    private void chkAppAuth() {
        API.chkAppAuth(IntroActivity.this, AppData.getInstance().getUser().getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                User user = gson.fromJson(msg.obj.toString(), User.class);
                AppData.getInstance().setUser(user);
                getTableList();


                // The launch log with the app version is sent after getTableList has started, and
                // its result is not awaited.
                API.setLogAppExec(IntroActivity.this, user.getMem_no(), CommonUtil.getVersionName(IntroActivity.this));
                GlobalApplication.getApplication().logEvent("login_success", "user_login_complet", "login", "login");
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The failure payload is read twice. Gson parses its text for the stats code, and
                // the same object is cast to JSONObject to read "msg", so this handler expects
                // msg.obj to be a JSONObject.
                StatsResponse response = new Gson().fromJson(msg.obj.toString(), StatsResponse.class);
                final JSONObject jsonObject = (JSONObject) msg.obj;

                // Stats 1 triggers a reset. The server message is shown, and closing the dialog
                // wipes the database and all app data, then restarts the chain at userLogin. Any
                // other code only shows an error dialog.
                if (response.getStats() == 1) {
                    try {
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(IntroActivity.this,
                                jsonObject.getString("msg"), getString(R.string.dialog_cancel),
                                getString(R.string.dialog_ok));
                        commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dbManager.resetDB(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 1:
                                                CommonUtil.clearAllData();
                                                userLogin();
                                                break;
                                            case 2:
                                                finish();
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                        // The reset hangs on the dismiss listener rather than on a button, so any
                        // dismissal, including the back key, leads to it.
                        commonAlertDialog.setShowCancelBtn(false);
                        commonAlertDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorDialog(msg);
                }
            }
        });
    }

    /**
     * Chooses the screen that follows once the tables are ready. The progress dialog exists only
     * when tables were updated, hence the null check.
     */
    private void setupDefaultTable() {
        if (null != progressCountDialog) {
            if (progressCountDialog.isShowing()) {
                progressCountDialog.dismiss();
            }
        }

        Intent intent;
        // First run: selects one default table whose code depends on the store type, "1100001" for
        // jpgoogle and cngoogle and "1614001" for others, then opens WordListUpdate. Entries with
        // a null or empty code are skipped. The break keeps only the first match, and if nothing
        // matches, the selection stays empty.
        if (SharedPreference.getBooleanSharedPreference(IntroActivity.this, "FIRST_VIEW")) {
            ArrayList<String> selectTable = new ArrayList<>();
            for (int i = 0; i < AppData.getInstance().getPreSQLData().getTableDatas().size(); i++) {
                if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code() != null && AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().length() > 0) {
                    if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
                        if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().equals("1100001")) {
                            selectTable.add(AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code());
                            AppData.getInstance().getPreSQLData().getTableDatas().get(i).setT_isChecked(true);
                            AppData.getInstance().setPreSQLData(AppData.getInstance().getPreSQLData());
                            break;
                        }
                    } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")){
                        if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().equals("1100001")) {
                            selectTable.add(AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code());
                            AppData.getInstance().getPreSQLData().getTableDatas().get(i).setT_isChecked(true);
                            AppData.getInstance().setPreSQLData(AppData.getInstance().getPreSQLData());
                            break;
                        }
                    } else {
                        if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().equals("1614001")) {
                            selectTable.add(AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code());
                            AppData.getInstance().getPreSQLData().getTableDatas().get(i).setT_isChecked(true);
                            AppData.getInstance().setPreSQLData(AppData.getInstance().getPreSQLData());
                            break;
                        }
                    }
                }

            }
            SelectTableData selectTableData = new SelectTableData();
            selectTableData.setSelectTable(selectTable);
            AppData.getInstance().setSelectTableData(selectTableData);

            // On stores other than jpgoogle and cngoogle, a first run marks both one-off passes as
            // done, so the CODE_CHK checks below never reopen WordListUpdate for that install.
            if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle") ||
                    GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")){

            } else {
                SharedPreference.putSharedPreference(this, "CODE_CHK_25", true);
                SharedPreference.putSharedPreference(this, "CODE_CHK_35", true);
            }

            intent = new Intent(IntroActivity.this, WordListUpdate.class);
            startActivityForResult(intent, 0);

        } else if (!GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle") &&!GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")) {
            // Existing installs on other stores get two one-off passes through WordListUpdate, one
            // per launch. With both flags false, the first launch sets CODE_CHK_25 and opens the
            // screen, the next sets CODE_CHK_35 and opens it again, and later launches go straight
            // to MainActivity. The CODE_CHK_25 launch is the same one on which preconfigureDBData
            // chose the bundled asset import. The FIRST_VIEW tests here are always true because
            // the outer branch already excluded it.
            if (!SharedPreference.getBooleanSharedPreference(this, "FIRST_VIEW") && !SharedPreference.getBooleanSharedPreference(this, "CODE_CHK_25", false)) {
                SharedPreference.putSharedPreference(this, "CODE_CHK_25", true);
                intent = new Intent(IntroActivity.this, WordListUpdate.class);
                startActivityForResult(intent, 0);
            } else if (!SharedPreference.getBooleanSharedPreference(this, "FIRST_VIEW") && !SharedPreference.getBooleanSharedPreference(this, "CODE_CHK_35", false)) {
                SharedPreference.putSharedPreference(this, "CODE_CHK_35", true);
                intent = new Intent(IntroActivity.this, WordListUpdate.class);
                startActivityForResult(intent, 0);
            } else {
                startMain(true);
            }
        } else {
            startMain(true);
        }
    }

    /**
     * Hands over to MainActivity with the launch type, bShowProgress and the optional word, then
     * finishes so the back key does not return here. bShowProgress is true on every path except
     * the guide's start button.
     */
    private void startMain(boolean bShowProgress) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", IntentType);
        intent.putExtra("review", bShowProgress);
        if (null != wordData) {
            intent.putExtra("word", wordData);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Runs the selected-state count task, then picks the data source. jpgoogle and cngoogle always
     * compare against the server. Other stores do so on the first run or once CODE_CHK_25 is set,
     * and otherwise import the bundled CSV assets. If creating or starting the task throws, the
     * server comparison runs directly.
     */
    private void preconfigureDBData() {
        try {
            SelectedStateCountTask selectedStateCountTask = new SelectedStateCountTask();
            selectedStateCountTask.setAdapterListener(new SelectedStateCountTask.TaskListener() {
                @Override
                public void onFinish() {
                    if (GlobalApplication.getApplication().getSettings().store_type().equals("jpgoogle")) {
                        checkUpdateDB();
                    } else if (GlobalApplication.getApplication().getSettings().store_type().equals("cngoogle")){
                        checkUpdateDB();
                    } else {
                        if (SharedPreference.getBooleanSharedPreference(IntroActivity.this, "FIRST_VIEW") || SharedPreference.getBooleanSharedPreference(IntroActivity.this, "CODE_CHK_25", false)) {
                            checkUpdateDB();
                        } else {
                            checkUpdateLocalDB();
                        }
                    }
                }
            });
            selectedStateCountTask.execute("0");
        } catch (Exception e) {
            e.printStackTrace();
            checkUpdateDB();
        }
    }

    /**
     * Reads the table list from the database, stores it in AppData as the preconfigured data and
     * then calls setupDefaultTable. On an exception, setupDefaultTable still runs with whatever
     * AppData already held.
     */
    private void createTableList() {
        try {
            //작업 스레드 생성 및 실행
            TableListTask tableListTask = new TableListTask();
            tableListTask.setTaskListener(new TableListTask.TaskListener() {
                @Override
                public void onFinish(ArrayList<TableData> tableDatas) {
                    //콜백 메소드를 통해 작업 스레드로부터 전달받은 tableDatas 객체 참조
                    PreTableListData preTableListData = new PreTableListData();
                    preTableListData.setTableDatas(tableDatas);
                    AppData.getInstance().setPreSQLData(preTableListData);
                    setupDefaultTable();
                }
            });
            // get() waits for the task's background result, so the calling main thread is held
            // until that work is done.
            tableListTask.execute("0").get();

        } catch (Exception e) {
            e.printStackTrace();
            setupDefaultTable();
        }
    }

    /**
     * On a background thread, compares the server catalogue with the tables already in the
     * database and queues what is needed in updateList. Back on the main thread, it either goes
     * straight to createTableList or starts the sequential update loop with a progress dialog.
     */
    private void checkUpdateDB() {
        AsyncTask<Void, Void, Void> checkUpdateDBTask = new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... params) {
                boolean isNew;
                ArrayList<TableData> preSQLData = DataBaseManager.getInstance().searchTable();
                for (int i = 0; i < AppData.getInstance().getWordListResponse().getList().size(); i++) {
                    // The flag is set when the server's table code is found locally. A table found
                    // with a lower local version is queued, and one not found is marked new and
                    // queued. For example, local version 2 against server version 3 queues an
                    // update, while equal versions are skipped.
                    isNew = false;
                    int nVer = 0;

                    // The inner loop does not stop at the first match, so when local codes repeat,
                    // the version of the last match wins.
                    for (int nPre = 0; nPre < preSQLData.size(); nPre++) {
                        if (preSQLData.get(nPre).getT_code().equals(AppData.getInstance().getWordListResponse().getList().get(i).getTable_code())) {
                            nVer = preSQLData.get(nPre).getVer();
                            isNew = true;
                        }
                    }

                    if (isNew) {
                        if (nVer < AppData.getInstance().getWordListResponse().getList().get(i).getTable_ver()) {
                            updateList.add(AppData.getInstance().getWordListResponse().getList().get(i));
                        }
                    } else {
                        AppData.getInstance().getWordListResponse().getList().get(i).setNew(true);
                        updateList.add(AppData.getInstance().getWordListResponse().getList().get(i));
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // With nothing queued, no dialog is shown and the flow moves straight on to
                // reading the table list.
                if (updateList.size() == 0) {
                    createTableList();

                } else {
                    progressCountDialog = new ProgressCountDialog(IntroActivity.this,
                            getString(R.string.common_32),
                            updateList.size());
                    progressCountDialog.setCancelable(false);
                    progressCountDialog.show();
                    // The counter is reset before the first message so the handler starts at the
                    // head of the list.
                    nUpdateTableCount = 0;
                    updateTableHandler.sendEmptyMessage(0);
                }
            }
        }.execute();
    }

    /**
     * Import path for bundled data. Every CSV file in the assets becomes a queued table with
     * version 0, so updateTableTask copies it from the assets instead of downloading it. Favorites
     * and the user's own tables are refreshed in the database before the queue is processed.
     */
    private void checkUpdateLocalDB() {
        AsyncTask<Void, Void, Void> checkUpdateLocalDBTask = new AsyncTask<Void, Void, Void>(){
            @Override
            public Void doInBackground(Void... params) {
                boolean isNew = false;
                ArrayList<String> csvDataList = CommonUtil.getAssetCSVFileList(IntroActivity.this);
                for (int i = 0; i < csvDataList.size(); i++) {
                    WordListTable wordListTable = new WordListTable();
                    wordListTable.setIdx(0);
                    wordListTable.setTable_ver(0);
                    // The table code is the file name without ".csv", and the link keeps the full
                    // asset name, which is later used to open and copy the file.
                    wordListTable.setTable_code(csvDataList.get(i).replace(".csv", ""));
                    wordListTable.setTable_csv_link(csvDataList.get(i));
                    wordListTable.setNew(isNew);
                    updateList.add(wordListTable);
                }

                //즐겨찾기 업데이트
                DataBaseManager.getInstance().updateFavoriteTable();

                // Number of tables the user made. They are numbered from 1, so the loop runs from
                // 1 through the count inclusive, and a count of 0 skips it.
                int TABLE_COUNT
                        = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT");

                if(TABLE_COUNT>0)

                {
                    for (int i = 1; i < TABLE_COUNT + 1; i++) {
                        String folderName;
                        // Folder names are zero-padded to three digits: 7 gives "007", 42 gives
                        // "042", and 123 or more is used as it is.
                        if (i < 10) {
                            folderName = "00" + i;
                        } else if (i >= 10 && i < 100) {
                            folderName = "0" + i;
                        } else {
                            folderName = String.valueOf(i);
                        }
                        DataBaseManager.getInstance().updateMyTable(folderName);
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (updateList.size() == 0) {
                    createTableList();

                } else {
                    progressCountDialog = new ProgressCountDialog(IntroActivity.this,
                            getString(R.string.common_32),
                            updateList.size());
                    progressCountDialog.setCancelable(false);
                    progressCountDialog.show();
                    nUpdateTableCount = 0;
                    updateTableHandler.sendEmptyMessage(0);
                }
            }
        }.execute();
    }

    /**
     * Runs the table updates one at a time. Each message processes updateList at index
     * nUpdateTableCount, and the finished task posts the next message, so only one update is ever
     * in flight. With three tables, indexes 0, 1 and 2 each start a task, and at 3 the progress
     * shows 3 and createTableList runs. Because the handler belongs to the main thread, each
     * AsyncTask is started from there.
     */
    public Handler updateTableHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress is set before the end check so the dialog shows the full count on the final
            // message.
            progressCountDialog.setProgressCount(nUpdateTableCount);
            if (nUpdateTableCount == updateList.size()) {
                createTableList();
            } else {
                updateTableTask(updateList.get(nUpdateTableCount).getTable_ver(),
                        updateList.get(nUpdateTableCount).getTable_code(),
                        updateList.get(nUpdateTableCount).getTable_csv_link(),
                        updateList.get(nUpdateTableCount).isNew());
            }
        }
    };

    /**
     * Imports one table on a background thread. Version 0 copies the named asset into the
     * databases directory, and any other version downloads the CSV from the server. In both cases
     * the table is then rebuilt through updateTable, and the loop moves on even if the import
     * fails.
     */
    public void updateTableTask(final int version, final String table_code, final String link, final boolean isNew) {
        AsyncTask<Void, Void, Void> updateTableTask = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                // Entries built by checkUpdateLocalDB always carry version 0, so they take this
                // branch. The copy goes to the database path named after the asset file itself.
                if (version == 0) {
                    AssetManager am = getAssets();
                    File sd = new File("/data/data/tordalix.mobile.lockstudycn/databases");
                    File outFile = getDatabasePath(link);
                    File outFileName = new File(outFile.toString());

                    try {
                        InputStream is = am.open(link);
                        BufferedInputStream bis = new BufferedInputStream(is);

                        // The target directory is created if it does not exist before the output
                        // stream is opened.
                        if (!sd.exists()) {
                            sd.mkdirs();
                        }

                        // An existing copy is replaced, and the asset is then copied in chunks of
                        // 1024 bytes.
                        if (outFileName.exists()) {
                            outFileName.delete();
                            outFileName.createNewFile();
                        }

                        FileOutputStream fos = new FileOutputStream(outFileName);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);

                        // read returns how many bytes it filled, or -1 at the end of the stream,
                        // so each write copies only that many bytes.
                        int read = -1;
                        byte[] buffer = new byte[1024];
                        while ((read = bis.read(buffer, 0, 1024)) != -1) {
                            bos.write(buffer, 0, read);
                        }

                        bos.flush();
                        bos.close();
                        fos.close();

                        bis.close();
                        is.close();

                        // Called only after the streams are closed, so the database update reads
                        // the complete file.
                        dbManager.updateTable(IntroActivity.this, table_code);
                    } catch (IOException e) {
                        e.getMessage();
                    }
                } else {
                    try{
                        // The code becomes part of a file name under the databases directory, so a
                        // null code or one containing a path separator is rejected before any
                        // download starts.
                        if (table_code == null || table_code.indexOf(File.separatorChar) >= 0) {
                            throw new IOException("Invalid table code: " + table_code);
                        }
                        URL url;
                        // Debug builds download from the development host and all others from the
                        // production host. The link is appended as the path.
                        if (((HALApplication) getApplicationContext()).getSettings().build_type().contains("debug"))
                            url = new URL("http://" + ((HALApplication) getApplicationContext()).getSettings().http_dev_url() + link);
                        else
                            url = new URL("http://" + ((HALApplication) getApplicationContext()).getSettings().http_url() + link);
                        URLConnection urlconnection = url.openConnection();
                        urlconnection.connect();
                        urlconnection.getContentLength();
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        // The download is saved as table_code plus ".csv" in the databases
                        // directory, replacing any earlier copy.
                        OutputStream output = new FileOutputStream(ctxThis.getDatabasePath(table_code + ".csv"));
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = input.read(data)) != -1 ) {
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();
                        input.close();
                        // A new table gets a row recording its version, and an existing one has
                        // its version updated. This runs only after the file is fully written, so
                        // a failed download leaves the recorded version as it was.
                        if(isNew) {
                            dbManager.insertDefaultTable(table_code, version);
                        } else {
                            dbManager.updateDefaultTable(table_code, version);
                        }
                        dbManager.updateTable(IntroActivity.this, table_code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            // Always advances and posts the next message, even after a caught exception, so one
            // failed table cannot stall the chain.
            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                nUpdateTableCount++;
                updateTableHandler.sendEmptyMessage(0);
            }
        }.execute();
    }

    /**
     * Reached when WordListUpdate returns, whatever its result code. On the first run, the flag is
     * cleared before the guide appears, so the guide shows only once, and the foreground service
     * is started. Otherwise MainActivity opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SharedPreference.getBooleanSharedPreference(IntroActivity.this, "FIRST_VIEW")) {
            SharedPreference.putSharedPreference(this, "FIRST_VIEW", false);
            showGuideView();
            ServiceUtil.startForegroundService(IntroActivity.this);
        } else {
            startMain(true);
        }
    }

    /**
     * Fetches ad info and stores it in AppData. Only a success handler is passed.
     */
    private void setAdInfo() {
        API.adInfo(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                AdInfoResponse response = gson.fromJson(msg.obj.toString(), AdInfoResponse.class);
                AppData.getInstance().setAdInfoResponse(response);
            }
        });
    }

    /**
     * Shows the six-page guide over the intro. The start button opens MainActivity with
     * bShowProgress false, and each page change updates the dot indicators.
     */
    private void showGuideView() {
        viewpagerContainer.setVisibility(View.VISIBLE);

        guideAdapter = new GuideAdapter(getLayoutInflater());
        viewpager.setAdapter(guideAdapter);
        viewpager.setCurrentItem(0);

        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMain(false);
            }
        });

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages 0 to 3 light one dot each. Page 4 also restores all dots and hides the start button,
     * which matters when swiping back from the last page. Page 5 hides the dots and shows the
     * start button, so the sixth dot is never lit.
     */
    private void setIndicator(int position) {
        if (position == 0) {
            ivIndicator1.setImageResource(R.drawable.on);
            ivIndicator2.setImageResource(R.drawable.off);
            ivIndicator3.setImageResource(R.drawable.off);
            ivIndicator4.setImageResource(R.drawable.off);
            ivIndicator5.setImageResource(R.drawable.off);
            ivIndicator6.setImageResource(R.drawable.off);
        } else if (position == 1) {
            ivIndicator1.setImageResource(R.drawable.off);
            ivIndicator2.setImageResource(R.drawable.on);
            ivIndicator3.setImageResource(R.drawable.off);
            ivIndicator4.setImageResource(R.drawable.off);
            ivIndicator5.setImageResource(R.drawable.off);
            ivIndicator6.setImageResource(R.drawable.off);
        } else if (position == 2) {
            ivIndicator1.setImageResource(R.drawable.off);
            ivIndicator2.setImageResource(R.drawable.off);
            ivIndicator3.setImageResource(R.drawable.on);
            ivIndicator4.setImageResource(R.drawable.off);
            ivIndicator5.setImageResource(R.drawable.off);
            ivIndicator6.setImageResource(R.drawable.off);
        } else if (position == 3) {
            ivIndicator1.setImageResource(R.drawable.off);
            ivIndicator2.setImageResource(R.drawable.off);
            ivIndicator3.setImageResource(R.drawable.off);
            ivIndicator4.setImageResource(R.drawable.on);
            ivIndicator5.setImageResource(R.drawable.off);
            ivIndicator6.setImageResource(R.drawable.off);
        } else if (position == 4) {
            ivIndicator1.setVisibility(View.VISIBLE);
            ivIndicator2.setVisibility(View.VISIBLE);
            ivIndicator3.setVisibility(View.VISIBLE);
            ivIndicator4.setVisibility(View.VISIBLE);
            ivIndicator5.setVisibility(View.VISIBLE);
            ivIndicator6.setVisibility(View.VISIBLE);
            ivStart.setVisibility(View.GONE);
            ivIndicator1.setImageResource(R.drawable.off);
            ivIndicator2.setImageResource(R.drawable.off);
            ivIndicator3.setImageResource(R.drawable.off);
            ivIndicator4.setImageResource(R.drawable.off);
            ivIndicator5.setImageResource(R.drawable.on);
            ivIndicator6.setImageResource(R.drawable.off);
        } else if(position == 5) {
            ivIndicator1.setVisibility(View.GONE);
            ivIndicator2.setVisibility(View.GONE);
            ivIndicator3.setVisibility(View.GONE);
            ivIndicator4.setVisibility(View.GONE);
            ivIndicator5.setVisibility(View.GONE);
            ivIndicator6.setVisibility(View.GONE);
            ivStart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter for the fixed six guide pages. Each page is an inflated layout whose image is
     * chosen by its position.
     */
    public class GuideAdapter extends PagerAdapter {
        public LayoutInflater inflater;

        public GuideAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int bannerPosition) {
            // Inflated without a parent and then added to the container by hand, since
            // instantiateItem is responsible for adding its page.
            View listView = inflater.inflate(R.layout.adapter_intro_guide, null);
            ImageView ivImage = (ImageView) listView.findViewById(R.id.ivImage);

            if (bannerPosition == 0) {
                ivImage.setImageResource(R.drawable.g1);
            } else if (bannerPosition == 1) {
                ivImage.setImageResource(R.drawable.g2);
            } else if (bannerPosition == 2) {
                ivImage.setImageResource(R.drawable.g3);
            } else if (bannerPosition == 3) {
                ivImage.setImageResource(R.drawable.g4);
            } else if (bannerPosition == 4) {
                ivImage.setImageResource(R.drawable.g5);
            } else if (bannerPosition == 5) {
                ivImage.setImageResource(R.drawable.g6);
            }

            // The view itself is returned as the page key, which is why isViewFromObject compares
            // identity.
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must match the six images chosen in instantiateItem and the positions handled in
            // setIndicator.
            return 6;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
