/*
 * Shows the vocabulary table list, lets the user tick which tables feed study, and on save
 * rebuilds the shared word pools held in AppData. Ticking a row edits the selected table codes in
 * AppData and shows the save icon whenever the selection differs from the snapshot in tempDatas.
 * Saving runs a chain of Handlers: saveHandler recomputes counts into shared preferences and picks
 * random words, searchSelectNonStudied loads and shuffles four word groups one table per round,
 * and changeBtn refreshes the counters, hides the save icon and resets the snapshot. The screen
 * also opens memorized, missed and favorite word lists, creates custom tables, and hands login to
 * the GoogleLogin activity.
 */
package tordalix.mobile.lockstudy.wordtable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.mobile.lockstudy.API;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.GoogleLogin;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.adapter.WordTableListAdapter;
import tordalix.mobile.lockstudy.data.SelectTableData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.User;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.dialog.CreateMyTableDialog;
import tordalix.mobile.lockstudy.dialog.LoginTermDialog;
import tordalix.mobile.lockstudy.dialog.ProgressCountDialog;
import tordalix.mobile.lockstudy.dialog.ShareDialog;
import tordalix.mobile.lockstudy.task.TableListTask;
import tordalix.mobile.lockstudy.util.CommonUtil;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Most of the state this screen works on lives in the AppData singleton rather than in the
 * activity: the selected table codes, the cached table list and the pre-built word pools are all
 * read and written there. The fields below hold views, dialogs and the bookkeeping that the save
 * chain needs between its steps.
 */
public class WordTableListActivity extends BaseActivity {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: 99 leads to a
     * login call, 98 reloads the table list on RESULT_OK, and 97 refreshes the favorite counter.
     */
    public static final int REQUEST_GOOGLE = 99;    // 구글로그인 선택으로 이동
    public static final int REQUEST_FAVORITE = 97;    // 즐겨찾기 선택 후 이동
    public static final int REQUEST_CUSTOM = 98;    // 내 단어장 선택으로 이동
    public LinearLayout LLayoutForAD;
    public LinearLayout LLayoutGuide;
    public RelativeLayout guideDummy;
    public RelativeLayout btnWordVocabularyCreate; //새로운 단어장 만들기 버튼

    public RecyclerView recyclerView;

    /**
     * Rows shown by the adapter; starts as the list cached in AppData's pre-SQL data when that is
     * non-empty, otherwise stays null until onResume loads it through TableListTask.
     */
    public ArrayList<TableData> tableDatas;
    public WordTableListAdapter wordTableListAdapter;

    public LinearLayout btnWordFavoirte;
    public TextView tvWordFavoriteCount;

    /**
     * Sign-up prompt group; hidden at start for members whose class is 2 and again after a
     * successful login result.
     */
    public LinearLayout LLayoutForMyWordGroup;
    public LinearLayout btnMyWord;
    public TextView tvMyWordCount;
    public LinearLayout btnMissWord;
    public TextView tvWordMissCount;
    public LinearLayout btnMemorizeWord;
    public TextView tvWordMemorizeCount;
    public TextView tvSelectWordCount;

    /**
     * The save icon in the title bar; its visibility doubles as the unsaved-changes flag, because
     * onBackPressed offers to save only while it is visible and changeBtn hides it when a save
     * completes.
     */
    public ImageView ivSave;

    public HandaAdBanner hAD;

    /**
     * Non-cancelable spinner used for saves with nothing selected, for custom table creation and
     * for list loads.
     */
    public LoadingDialog loadingDialog;
    /**
     * Created per save with the number of selected tables as its count; searchSelectNonStudied
     * advances it each round. Stays null until the first save that has a non-empty selection.
     */
    public ProgressCountDialog progressTableListDialog;

    public ArrayList<String> selectBefore;
    /**
     * Copy of the selection as it stood at the last save or at onCreate; onCheck compares the live
     * selection against it to decide whether the save icon shows. Being a separate list, it
     * changes only when changeBtn refills it.
     */
    public ArrayList<String> tempDatas;
    /**
     * The newly created custom table, kept so the delayed runnable can hand it to WordListActivity
     * after the list has been reloaded.
     */
    public TableData createMyTableData;

    /**
     * Position in the selected table list that the next searchSelectNonStudied round loads;
     * saveHandler resets it to 0 and each finished round increments it, so with 3 selected tables
     * rounds run for 0, 1 and 2 and the fourth message takes the finishing branch.
     */
    public int selectTableIndex = 0;

    /**
     * Set when the user confirms saving from the back dialog; changeBtn checks it at the end of
     * the save chain and finishes the activity.
     */
    public boolean isBackPress = false;
    /**
     * When true the save icon stays visible even if the selection matches tempDatas.
     */
    public boolean isForceUpdate = false;

    /**
     * Refreshes the header counters: the background step queries the database for the selected
     * tables and stores four counts in shared preferences, then the UI step reads them back and
     * formats them. Any message starts it; setAdapter sends one every time the list is rebuilt.
     */
    public Handler countResetHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            new AsyncTask<Void, Void, Void>() {

                @SuppressLint("NewApi")
                @SuppressWarnings("unchecked")
                @Override
                protected Void doInBackground(Void... voids) {

                    // With no selection, or an empty one, the counts are written as 0 instead of
                    // queried, so the header shows 0 selected, memorized and missed words.
                    if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {
                        int SELECT_COUNT = DataBaseManager.getInstance().searchSelectedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", SELECT_COUNT);

                        int MEMORIZE_COUNT = DataBaseManager.getInstance().searchMemorizeWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", MEMORIZE_COUNT);

                        int MISS_COUNT = DataBaseManager.getInstance().searchMissWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", MISS_COUNT);

                        // The studied count is stored but not shown by this screen.
                        int STUDIED_COUNT = DataBaseManager.getInstance().searchStudiedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", STUDIED_COUNT);
                    } else {
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", 0);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // The UI step is skipped once the activity is finishing, so results that
                    // arrive after the screen closes do not touch its views.
                    if (WordTableListActivity.this != null && !isFinishing()) {
                        int selectCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT");
                        int memorizeCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
                        int missCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
                        // The favorite count is only read here; this activity never writes
                        // N_FAVORITE_COUNT, and rereads it when the favorite list returns
                        // RESULT_OK.
                        int favoriteCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT");

                        // Locale.US formatting gives comma grouping regardless of the device
                        // language, so 12345 shows as 12,345.
                        tvSelectWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(selectCount));
                        tvWordMemorizeCount.setText(NumberFormat.getNumberInstance(Locale.US).format(memorizeCount));
                        tvWordMissCount.setText(NumberFormat.getNumberInstance(Locale.US).format(missCount));
                        tvWordFavoriteCount.setText(NumberFormat.getNumberInstance(Locale.US).format(favoriteCount));
                    }
                }
            }.execute();

        }
    };

    /**
     * First step of a save. It zeroes selectTableIndex before anything else so the per-table
     * rounds start from the first selected table, then in the background recomputes the counts as
     * countResetHandler does and stores a random word sample in the pre-select data.
     */
    public Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            selectTableIndex = 0;

            new AsyncTask<Void, Void, Void>() {

                @SuppressLint("NewApi")
                @Override
                protected Void doInBackground(Void... voids) {

                    // Same guard as countResetHandler: only a non-empty selection is queried and
                    // sampled; otherwise the counts are zeroed and the earlier random sample is
                    // left as it was.
                    if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {
                        int SELECT_COUNT = DataBaseManager.getInstance().searchSelectedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", SELECT_COUNT);

                        int MEMORIZE_COUNT = DataBaseManager.getInstance().searchMemorizeWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", MEMORIZE_COUNT);

                        int MISS_COUNT = DataBaseManager.getInstance().searchMissWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", MISS_COUNT);

                        int STUDIED_COUNT = DataBaseManager.getInstance().searchStudiedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", STUDIED_COUNT);

                        // Spreads a budget of 1000 words over the selected tables with integer
                        // division: 3 tables give 333 per table, 7 give 142. The guard above keeps
                        // the size above zero, and more than 1000 tables gives 0.
                        int limitNum = 1000 / AppData.getInstance().getSelectTableData().getSelectTable().size();

                        // The per-table limit goes to the random query, and the resulting list
                        // replaces the select list of the pre-select data.
                        ArrayList<WordData> selectData = DataBaseManager.getInstance().searchSelectedRandWordData(AppData.getInstance().getSelectTableData().getSelectTable(), limitNum);

                        AppData.getInstance().getPreSelectData().setSelect(selectData);
                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                    } else {
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", 0);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // 선행 작업 리스트를 비움
                    if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null) {
                        // These pools are emptied before searchSelectNonStudied fills them again
                        // table by table from the database.
                        AppData.getInstance().getPreSelectData().getNonStudiedList().clear();
                    }
                    if (AppData.getInstance().getPreSelectData().getStudied() != null) {
                        AppData.getInstance().getPreSelectData().getStudied().clear();
                    }
                    if (AppData.getInstance().getPreSelectData().getRighted() != null) {
                        AppData.getInstance().getPreSelectData().getRighted().clear();
                    }
                    if (AppData.getInstance().getPreSelectData().getMissed() != null) {
                        AppData.getInstance().getPreSelectData().getMissed().clear();
                    }

                    // searchSelectNonStudied 핸들러 호출
                    searchSelectNonStudied.sendEmptyMessage(0);
                }
            }.execute();
        }
    };

    /**
     * Walks the selected tables with one message per table: each message runs an AsyncTask whose
     * onPostExecute increments selectTableIndex and posts the next message, so database reads run
     * in the background and tables are handled strictly in order. Once the index passes the end,
     * the combined pools are shuffled again and changeBtn finishes the save.
     */
    public Handler searchSelectNonStudied = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressTableListDialog != null) {
                // The dialog is told the table currently being processed, counting from 1 rather
                // than 0.
                progressTableListDialog.setProgressCount(selectTableIndex + 1);
            }

            // A null selection goes straight to the finishing branch, which skips any shuffle
            // whose pool is empty.
            if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && selectTableIndex < AppData.getInstance().getSelectTableData().getSelectTable().size()) {
                new AsyncTask<Void, Void, Void>() {

                    @SuppressLint("NewApi")
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // Each table's words are read in four groups, each shuffled within the
                        // table and renumbered from its own base: 4000000 for non-studied, 3000000
                        // studied, 2000000 missed, 1000000 righted. The first non-studied word of
                        // a table gets idx 4000000, the second 4000001.
                        ArrayList<WordData> preNonStudiedList = DataBaseManager.getInstance().searchSelectedWordNonStudiedData(AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));
                        if (preNonStudiedList != null && preNonStudiedList.size() > 0) {

                            Collections.shuffle(preNonStudiedList);

                            for (int i = 0; i < preNonStudiedList.size(); i++) {
                                preNonStudiedList.get(i).setIdx(4000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addNonStudied(preNonStudiedList);
                        }

                        ArrayList<WordData> preStudiedList = DataBaseManager.getInstance().searchSelectedWordStudiedData(AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));
                        if (preStudiedList != null && preStudiedList.size() > 0) {

                            Collections.shuffle(preStudiedList);

                            for (int i = 0; i < preStudiedList.size(); i++) {
                                preStudiedList.get(i).setIdx(3000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addStudied(preStudiedList);
                        }

                        ArrayList<WordData> preMissedList = DataBaseManager.getInstance().searchSelectedWordMissedData(AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));
                        if (preMissedList != null && preMissedList.size() > 0) {

                            Collections.shuffle(preMissedList);

                            for (int i = 0; i < preMissedList.size(); i++) {
                                preMissedList.get(i).setIdx(2000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addMissed(preMissedList);
                        }

                        ArrayList<WordData> preRightedList = DataBaseManager.getInstance().searchSelectedWordRightData(AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));
                        if (preRightedList != null && preRightedList.size() > 0) {

                            Collections.shuffle(preRightedList);

                            for (int i = 0; i < preRightedList.size(); i++) {
                                preRightedList.get(i).setIdx(1000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addRighted(preRightedList);
                        }

                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The index is incremented only after the background work has finished, so
                        // it does not change while doInBackground is still reading it.
                        selectTableIndex++;

                        searchSelectNonStudied.sendEmptyMessage(0);
                    }
                }.execute();
            } else {
                // Finishing branch: the non-studied and studied pools, shuffled so far only within
                // each table, are shuffled as a whole so words from different tables mix, then
                // renumbered from the same bases. Two tables with 2 and 3 non-studied words each
                // began at 4000000; afterwards the five words carry 4000000 to 4000004 in one
                // random order. Missed and righted pools keep their per-table order and numbering.
                if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null && AppData.getInstance().getPreSelectData().getNonStudiedList().size() > 0) {
                    ArrayList<WordData> preNonStudiedList = AppData.getInstance().getPreSelectData().getNonStudiedList();
                    Collections.shuffle(preNonStudiedList);

                    for (int i = 0; i < preNonStudiedList.size(); i++) {
                        preNonStudiedList.get(i).setIdx(4000000 + i);
                    }

                    AppData.getInstance().getPreSelectData().setNonStudied(preNonStudiedList);
                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                }

                if (AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                    ArrayList<WordData> preStudiedList = AppData.getInstance().getPreSelectData().getStudied();
                    Collections.shuffle(preStudiedList);

                    for (int i = 0; i < preStudiedList.size(); i++) {
                        preStudiedList.get(i).setIdx(3000000 + i);
                    }

                    AppData.getInstance().getPreSelectData().setStudied(preStudiedList);
                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                }

                changeBtn.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Last step of a save, run once every table has been processed: shows the stored counts,
     * records the processing value, closes whichever progress dialog was opened and takes a fresh
     * snapshot of the selection.
     */
    public Handler changeBtn = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int selectCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT");
            int memorizeCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
            int missCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");

            tvSelectWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(selectCount));
            tvWordMemorizeCount.setText(NumberFormat.getNumberInstance(Locale.US).format(memorizeCount));
            tvWordMissCount.setText(NumberFormat.getNumberInstance(Locale.US).format(missCount));

            // Stores 99999999 under N_PROCESSING; this is the only place in this class that writes
            // the key.
            SharedPreference.putSharedPreference(WordTableListActivity.this, "N_PROCESSING", 99999999);

            // Hiding the save icon clears the unsaved state that onBackPressed checks.
            ivSave.setVisibility(View.GONE);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (progressTableListDialog != null && progressTableListDialog.isShowing()) {
                progressTableListDialog.dismiss();
            }

            // 선택된 테이블 리스트 다시 세팅
            if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null) {
                // Refilling the snapshot makes the next onCheck compare against the selection just
                // saved, so ticking a table and unticking it again hides the icon.
                tempDatas.clear();
                tempDatas.addAll(AppData.getInstance().getSelectTableData().getSelectTable());
            }

            // 뒤로가기에서 저장을 선택했을때 종료
            if (isBackPress) {
                // Only a save started from the back dialog closes the screen; a save from the
                // title button leaves it open.
                finish();
            }
        }
    };

    /**
     * Binds the views and title bar, takes the cached table list and current selection from
     * AppData, wires the click handlers and the ad banner, and reports the page through
     * API.setPage. The list itself is attached in onResume, which runs after this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_list);

        // 레이아웃 초기 설정
        LLayoutForAD = findViewById(R.id.LLayoutForAD);
        LLayoutGuide = findViewById(R.id.LLayoutGuide);
        guideDummy = findViewById(R.id.guideDummy);
        btnWordVocabularyCreate = findViewById(R.id.btnWordVocabularyCreate);

        recyclerView = findViewById(R.id.recyclerView);

        btnWordFavoirte = findViewById(R.id.btnWordFavoirte);
        tvWordFavoriteCount = findViewById(R.id.tvWordFavoriteCount);

        LLayoutForMyWordGroup = findViewById(R.id.LLayoutForMyWordGroup);
        btnMyWord = findViewById(R.id.btnMyWord);
        tvMyWordCount = findViewById(R.id.tvMyWordCount);
        btnMissWord = findViewById(R.id.btnMissWord);
        tvWordMissCount = findViewById(R.id.tvWordMissCount);
        btnMemorizeWord = findViewById(R.id.btnMemorizeWord);
        tvWordMemorizeCount = findViewById(R.id.tvWordMemorizeCount);
        tvSelectWordCount = findViewById(R.id.tvSelectWordCount);

        // 타이틀 레이아웃 초기 설정
        View titleLayout = findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = titleLayout.findViewById(R.id.btnLeft);
        LinearLayout btnBack = titleLayout.findViewById(R.id.btnBack);
        ImageView ivPremium = titleLayout.findViewById(R.id.ivPremium);
        ImageView ivTitle = titleLayout.findViewById(R.id.ivTitle);
        TextView tvTitle = titleLayout.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = titleLayout.findViewById(R.id.btnRight);
        // The title bar's ivSetting image is reused as the save icon and starts hidden until the
        // selection changes.
        ivSave = titleLayout.findViewById(R.id.ivSetting);
        ivSave.setImageResource(R.drawable.gnb_btn_save_selector);

        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.common_29));
        ivTitle.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        if (AppData.getInstance().getPreSQLData() != null && AppData.getInstance().getPreSQLData().getTableDatas() != null && AppData.getInstance().getPreSQLData().getTableDatas().size() > 0) {
            tableDatas = AppData.getInstance().getPreSQLData().getTableDatas();
        }

        selectBefore = new ArrayList<>();

        if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {
            selectBefore = AppData.getInstance().getSelectTableData().getSelectTable();
        }

        // tempDatas receives its own copy of the codes rather than the AppData list, so ticks
        // change AppData's list while the snapshot stays as it was.
        tempDatas = new ArrayList<>();

        if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null) {
            tempDatas.addAll(AppData.getInstance().getSelectTableData().getSelectTable());
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        // 암기 단어 보기
        btnMemorizeWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordTableListActivity.this, WordListActivity.class);
                TableData data = new TableData();
                // Type codes 3, 4 and 5 each open WordListActivity on one word group; only the
                // favorite view is started for a result, so that onActivityResult can reread the
                // favorite count when it returns.
                data.setT_type(3);
                intent.putExtra("table", data);
                startActivity(intent);
            }
        });

        // 틀린 단어 보기
        btnMissWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordTableListActivity.this, WordListActivity.class);
                TableData data = new TableData();
                data.setT_type(4);
                intent.putExtra("table", data);
                startActivity(intent);
            }
        });

        // 즐겨찾기 단어 보기
        btnWordFavoirte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordTableListActivity.this, WordListActivity.class);
                TableData data = new TableData();
                data.setT_type(5);
                intent.putExtra("table", data);
                startActivityForResult(intent, REQUEST_FAVORITE);
            }
        });

        // 가이드 설정
        if (SharedPreference.getBooleanSharedPreference(this, "FIRST_VIEW")) {
            // While FIRST_VIEW is true the guide overlay covers the screen, the create button is
            // hidden and a one-button alert appears; the preference is not cleared here, so this
            // repeats on every open while it stays true.
            btnWordVocabularyCreate.setVisibility(View.GONE);

            LLayoutGuide.setVisibility(View.VISIBLE);
            guideDummy.setVisibility(View.VISIBLE);

            CommonAlertDialog dialog = new CommonAlertDialog(this, false, getString(R.string.dialog_msg22), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else {
            btnWordVocabularyCreate.setVisibility(View.VISIBLE);

            LLayoutGuide.setVisibility(View.GONE);
            guideDummy.setVisibility(View.GONE);
        }

        // Any touch on the guide dismisses it and brings back the create button; returning false
        // leaves the event to the view's normal handling.
        LLayoutGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                btnWordVocabularyCreate.setVisibility(View.VISIBLE);

                LLayoutGuide.setVisibility(View.GONE);
                guideDummy.setVisibility(View.GONE);

                return false;
            }
        });

        // 저장 버튼 터치
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 이전 테이블 선택이 없을떄는 로딩바로,
                if (AppData.getInstance().getSelectTableData() == null || AppData.getInstance().getSelectTableData().getSelectTable() == null || AppData.getInstance().getSelectTableData().getSelectTable().size() == 0) {
                    // With nothing selected there are no per-table rounds to count, so a plain
                    // loading dialog is used; otherwise the progress dialog's count is the number
                    // of selected tables.
                    loadingDialog.show();

                    // 이전 테이블 선택이 있을때는 게이지 퍼센트로
                } else {
                    progressTableListDialog = new ProgressCountDialog(WordTableListActivity.this, getString(R.string.common_30), AppData.getInstance().getSelectTableData().getSelectTable().size());
                    progressTableListDialog.setCancelable(false);
                    progressTableListDialog.show();
                }

                // The save starts 100 ms later through a message rather than inline, so this click
                // handler returns and the dialog can be drawn before the work begins.
                saveHandler.sendEmptyMessageDelayed(0, 100);
            }
        });

        // 상단 카운팅
        int selectCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT");
        int memorizeCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT");
        int missCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT");
        int favoriteCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT");

        tvSelectWordCount.setText(NumberFormat.getNumberInstance(Locale.US).format(selectCount));
        tvWordMemorizeCount.setText(NumberFormat.getNumberInstance(Locale.US).format(memorizeCount));
        tvWordMissCount.setText(NumberFormat.getNumberInstance(Locale.US).format(missCount));
        tvWordFavoriteCount.setText(NumberFormat.getNumberInstance(Locale.US).format(favoriteCount));

        // Members whose class is 2 never see the sign-up group; for any other class tapping it
        // opens the terms dialog and, on OK, the GoogleLogin activity with REQUEST_GOOGLE.
        if (AppData.getInstance().getUser().getMem_class() == 2) {
            LLayoutForMyWordGroup.setVisibility(View.GONE);
        }

        // 비회원 회원가입 유도
        LLayoutForMyWordGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginTermDialog loginTermDialog = new LoginTermDialog(WordTableListActivity.this);
                loginTermDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (loginTermDialog.isOk()) {
                            Intent googleIntent = new Intent(WordTableListActivity.this, GoogleLogin.class);
                            startActivityForResult(googleIntent, REQUEST_GOOGLE);
                        }
                    }
                });
                loginTermDialog.show();
            }
        });

        // 새로운 단어장 만들기
        btnWordVocabularyCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A member class other than 2 gets a login prompt instead of table creation; OK in
                // that prompt leads to GoogleLogin with REQUEST_GOOGLE.
                if (AppData.getInstance().getUser().getMem_class() != 2) {
                    CommonAlertDialog commonAlertDialog = new CommonAlertDialog(WordTableListActivity.this,
                            getString(R.string.dialog_msg12), getString(R.string.dialog_cancel), getString(R.string.dialog_login));

                    commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (commonAlertDialog.isOk()) {
                                Intent googleIntent = new Intent(WordTableListActivity.this, GoogleLogin.class);
                                startActivityForResult(googleIntent, REQUEST_GOOGLE);
                            }
                        }
                    });

                    commonAlertDialog.setIcon(R.drawable.popup_icon05);
                    commonAlertDialog.show();

                } else {

                    // 공유하기 및 앱추천
                    if (!SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "SHARED", false)) {
                        // Until the SHARED flag is true, creation waits behind ShareDialog; if the
                        // flag is set by the time the dialog closes, this click is replayed and
                        // then takes the create branch.
                        Dialog dialog = new ShareDialog(WordTableListActivity.this);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (SharedPreference.getBooleanSharedPreference(GlobalApplication.getApplication(), "SHARED", false)) {
                                    btnWordVocabularyCreate.callOnClick();
                                }
                            }
                        });

                        dialog.show();

                    } else {

                        CreateMyTableDialog createMyTableDialog = new CreateMyTableDialog(WordTableListActivity.this);
                        createMyTableDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                if (createMyTableDialog.isOk()) {

                                    // Custom tables are numbered from a counter in preferences:
                                    // the next number is zero-padded to three digits, so a stored
                                    // 0 gives "001", 11 gives "012", and results of 100 or more
                                    // are used as they are, such as "123". The table code is "99t"
                                    // plus that text, for example "99t012".
                                    int tableCount = SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT") + 1;

                                    String tableCountStr = null;

                                    if (tableCount < 10) {
                                        tableCountStr = "00" + tableCount;
                                    } else if (tableCount >= 10 && tableCount < 100) {
                                        tableCountStr = "0" + tableCount;
                                    } else {
                                        tableCountStr = String.valueOf(tableCount);
                                    }

                                    // The database table is created and registered first, then the
                                    // display name typed in the dialog is stored under the new
                                    // code, and only then is the counter advanced.
                                    DataBaseManager.getInstance().createMyTable(tableCountStr);
                                    DataBaseManager.getInstance().insertDefaultTable("99t" + tableCountStr, 1);

                                    LockStudyPreferences.setTableVisibleName(GlobalApplication.getApplication(), "99t" + tableCountStr, createMyTableDialog.getResult());

                                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MY_TABLE_COUNT", tableCount);

                                    createMyTableData = new TableData();
                                    createMyTableData.setT_type(1);
                                    createMyTableData.setT_code("99t" + tableCountStr);

                                    loadingDialog.show();

                                    // After 100 ms the list is reloaded so the new table appears,
                                    // the adapter is rebuilt and the new table's word list opens
                                    // for REQUEST_CUSTOM; if the task throws, the exception is
                                    // printed and the remaining steps are skipped.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                AsyncTask<String, String, ArrayList<TableData>> task = new TableListTask();
                                                // get() waits for TableListTask's result, so the
                                                // adapter below is built from the freshly loaded
                                                // list.
                                                tableDatas = task.execute("0").get();

                                                AppData.getInstance().getPreSQLData().setTableDatas(tableDatas);

                                                setAdapter();

                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }

                                                Intent intent = new Intent(WordTableListActivity.this, WordListActivity.class);
                                                intent.putExtra("table", createMyTableData);
                                                startActivityForResult(intent, REQUEST_CUSTOM);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        });
                        createMyTableDialog.show();
                    }
                }
            }
        });

        // Ad 붙이기
        hAD = new HandaAdBanner(this);
        // The banner is attached only when getAd_remove_item is exactly "N"; any other value hides
        // the ad area. The interstitial is also held back while the first-view guide is active.
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            hAD.attachBannerAD(this, LLayoutForAD, "WordTableListActivity");
            if (!SharedPreference.getBooleanSharedPreference(this, "FIRST_VIEW")) {
                hAD.showInterstitial("WordTableListActivity");
            }
        } else {
            LLayoutForAD.setVisibility(View.GONE);
        }

        API.setPage(this, "wordlist");
    }

    /**
     * Restarts the banner released in onStop, then rebuilds the adapter from tableDatas, loading
     * the list first when none is cached. Because setAdapter also refreshes the counters,
     * returning from a word list updates the header.
     */
    @Override
    public void onResume() {
        super.onResume();

        hAD.restartBannerAD();

        if (tableDatas != null && tableDatas.size() != 0) {
            setAdapter();
        } else {
            loadingDialog.show();

            try {
                tableDatas = new TableListTask().execute("0").get();
                AppData.getInstance().getPreSQLData().setTableDatas(tableDatas);
                setAdapter();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the adapter on every call, so check marks come from the TableData objects in
     * tableDatas, and registers the listener that turns ticks into selection changes and row taps
     * into WordListActivity launches. Ends by messaging countResetHandler so the counters match
     * the current selection.
     */
    private void setAdapter() {
        wordTableListAdapter = new WordTableListAdapter(this, tableDatas);
        recyclerView.setAdapter(wordTableListAdapter);

        wordTableListAdapter.setAdapterListener(new WordTableListAdapter.AdapterListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCheck(final TableData tableData, final ImageView imageView) {

                // Creates an empty selection on first use so the code below can read and add to
                // the list without further null checks.
                if (AppData.getInstance().getSelectTableData() == null || AppData.getInstance().getSelectTableData().getSelectTable() == null) {
                    SelectTableData selectTableData = new SelectTableData();
                    selectTableData.setSelectTable(new ArrayList<String>());
                    AppData.getInstance().setSelectTableData(selectTableData);
                }

                // The checkbox image follows the state already held by tableData; this listener
                // does not flip it.
                if (tableData.isT_isChecked()) {
                    imageView.setImageResource(R.drawable.checkbox_on);
                } else {
                    imageView.setImageResource(R.drawable.checkbox_selector);
                }

                new AsyncTask<TableData, Void, Void>() {

                    @SuppressLint("NewApi")
                    @Override
                    protected Void doInBackground(TableData... datas) {

                        // A code already in the selection is removed only if now unchecked; the
                        // loop does not stop early, so with repeated codes the last match is
                        // removed. A code not yet present is appended, and when the selection is
                        // empty a code is added only if checked.
                        if (AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {
                            boolean isInArrayList = false;
                            int selectIndex = 0;

                            for (int i = 0; i < AppData.getInstance().getSelectTableData().getSelectTable().size(); i++) {

                                if (AppData.getInstance().getSelectTableData().getSelectTable().get(i).equals(datas[0].getT_code())) {
                                    selectIndex = i;
                                    isInArrayList = true;
                                }
                            }

                            if (isInArrayList) {
                                if (!datas[0].isT_isChecked()) {
                                    AppData.getInstance().getSelectTableData().getSelectTable().remove(selectIndex);
                                }

                            } else {
                                AppData.getInstance().getSelectTableData().getSelectTable().add(datas[0].getT_code());
                            }
                        } else {
                            if (datas[0].isT_isChecked()) {
                                AppData.getInstance().getSelectTableData().getSelectTable().add(datas[0].getT_code());
                            }
                        }

                        AppData.getInstance().setSelectTableData(AppData.getInstance().getSelectTableData());

                        // Mirrors the check state onto the entry with the same t_code in the
                        // cached table list, so a later rebuild from that cache shows the same
                        // ticks; entries with a null code are skipped.
                        for (int i = 0; i < AppData.getInstance().getPreSQLData().getTableDatas().size(); i++) {

                            if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code() != null) {

                                if (AppData.getInstance().getPreSQLData().getTableDatas().get(i).getT_code().equals(datas[0].getT_code())) {
                                    if (datas[0].isT_isChecked()) {
                                        AppData.getInstance().getPreSQLData().getTableDatas().get(i).setT_isChecked(true);
                                    } else {
                                        AppData.getInstance().getPreSQLData().getTableDatas().get(i).setT_isChecked(false);
                                    }
                                    AppData.getInstance().getPreSQLData().setTableDatas(AppData.getInstance().getPreSQLData().getTableDatas());
                                }
                            }
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The save icon shows whenever
                                // CommonUtil.isTwoArrayListsWithSameValues finds the live
                                // selection different from the tempDatas snapshot, or
                                // isForceUpdate is set.
                                if (CommonUtil.isTwoArrayListsWithSameValues(tempDatas, AppData.getInstance().getSelectTableData().getSelectTable()) && !isForceUpdate) {
                                    ivSave.setVisibility(View.GONE);
                                } else {
                                    ivSave.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }.execute(tableData);
            }

            // Type-1 tables, the type this screen gives to the tables it creates, open for
            // REQUEST_CUSTOM so that a RESULT_OK return reloads the list; other types open without
            // a result.
            @Override
            public void onClick(TableData tableData) {
                // 디테일 화면 호출
                Intent intent = new Intent(WordTableListActivity.this, WordListActivity.class);
                intent.putExtra("table", tableData);

                if (tableData.getT_type() == 1) {
                    startActivityForResult(intent, REQUEST_CUSTOM);
                } else {
                    startActivity(intent);
                }
            }
        });

        countResetHandler.sendEmptyMessage(0);
    }

    /**
     * Three outcomes: with no tables selected a one-button alert appears and the screen stays
     * open; with unsaved changes, shown by the visible save icon, a dialog offers to save and on
     * OK starts the same chain as the title button; otherwise the activity closes normally.
     */
    @Override
    public void onBackPressed() {

        if (AppData.getInstance().getSelectTableData() == null || AppData.getInstance().getSelectTableData().getSelectTable() == null || AppData.getInstance().getSelectTableData().getSelectTable().size() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.common_49), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else {
            if (ivSave.getVisibility() == View.VISIBLE) {

                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(WordTableListActivity.this, getString(R.string.common_31), getString(R.string.dialog_cancel), getString(R.string.dialog_ok));

                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (commonAlertDialog.isOk()) {
                            // 이전 테이블 선택이 없을떄는 로딩바로,
                            if (AppData.getInstance().getSelectTableData() == null || AppData.getInstance().getSelectTableData().getSelectTable() == null || AppData.getInstance().getSelectTableData().getSelectTable().size() == 0) {
                                loadingDialog.show();
                                // 이전 테이블 선택이 있을때는 게이지 퍼센트로
                            } else {
                                progressTableListDialog = new ProgressCountDialog(WordTableListActivity.this, getString(R.string.common_30), AppData.getInstance().getSelectTableData().getSelectTable().size());
                                progressTableListDialog.setCancelable(false);
                                progressTableListDialog.show();
                            }

                            saveHandler.sendEmptyMessageDelayed(0, 100);
                            // The flag is set right after queueing the delayed message; the chain
                            // reaches changeBtn only after that message and its background tasks,
                            // so the flag is already true there and the screen closes.
                            isBackPress = true;
                        }
                    }
                });

                commonAlertDialog.setShowCancelBtn(false);
                commonAlertDialog.show();

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Handles the three request codes independently; each acts only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GOOGLE) {
            if (resultCode == RESULT_OK) {
                // The token and email returned by the login screen go to API.simpleLogin with the
                // current member number; the success handler parses msg.obj as JSON into a User
                // with Gson, replaces the stored user and hides the sign-up group, while the error
                // handler shows the error dialog.
                String gmToken = data.getStringExtra("token");
                String gmEmail = data.getStringExtra("email");
                API.simpleLogin(this, AppData.getInstance().getUser().getMem_no(), gmEmail, gmToken, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        User newUser = new Gson().fromJson(msg.obj.toString(), User.class);
                        AppData.getInstance().setUser(newUser);
                        LLayoutForMyWordGroup.setVisibility(View.GONE);
                    }
                }, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        showErrorDialog(msg);
                    }
                });
            }
        }

        if (requestCode == REQUEST_CUSTOM) {
            if (resultCode == RESULT_OK) {
                try {
                    // A RESULT_OK from a type-1 table's word list reloads the table list through
                    // TableListTask and rebuilds the adapter, which also refreshes the counters.
                    tableDatas = new TableListTask().execute("0").get();
                    AppData.getInstance().getPreSQLData().setTableDatas(tableDatas);
                    setAdapter();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (requestCode == REQUEST_FAVORITE) {
            if (resultCode == RESULT_OK) {
                // Only the favorite counter is refreshed here, from the stored N_FAVORITE_COUNT.
                tvWordFavoriteCount.setText(NumberFormat.getNumberInstance(Locale.US).format(SharedPreference.getIntSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT")));
            }
        }
    }

    /**
     * Releases the banner's handler; onResume restarts the banner when the screen comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        hAD.removeHandlerBannerAD();
    }
}
