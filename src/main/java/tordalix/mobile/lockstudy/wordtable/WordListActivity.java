/*
 * Shows the words of one word table handed over in the launching Intent, with its word count and
 * study stats (memorized and missed counts and percents), and for type-1 tables offers create,
 * edit and delete actions through a floating menu. onCreate binds the views, sets up the header
 * for the table type, shows the starting stats from the passed TableData, wires the buttons and
 * sets up the ads. onResume then loads the list 300 ms later, using a task chosen by the same
 * type, and fills the RecyclerView from that task's callback. The create and edit screens report
 * back through onActivityResult with request code 99, which recounts the stats from the database
 * and reloads the list. Deleting the table or a favorite word sets RESULT_OK for the caller.
 */
package tordalix.mobile.lockstudy.wordtable;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.adapter.WordListAdapter;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.task.WordFavoriteListTask;
import tordalix.mobile.lockstudy.task.WordListTask;
import tordalix.mobile.lockstudy.task.WordMemorizeListTask;
import tordalix.mobile.lockstudy.task.WordMissListTask;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Five layouts share this one screen, chosen by tableData's t_type: 0 and 1 list a table's own
 * words, 3, 4 and 5 list memorized, missed and favorite words; the create, edit and delete
 * floating menu is visible only for type 1.
 */
public class WordListActivity extends BaseActivity {

    // 배너/전면 광고 변수
    public HandaAdBanner hAD;

    /**
     * Shown by onResume just before a load starts and dismissed by that load's callback; it is
     * made non-cancelable in onCreate, so only the code closes it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Comes from the Intent extra "table"; t_type picks the screen mode and t_code names the table
     * for every database call, and onActivityResult writes fresh counts back into it.
     */
    public TableData tableData;
    /**
     * Starts as an empty list so that the first onResume always loads; each task result replaces
     * it, and a null or empty result makes every later onResume load again, while a non-empty one
     * stops further reloads.
     */
    public ArrayList<WordData> wordDatas;
    /**
     * Rebuilt on every load that returns words, so any listener or edit mode set on an older
     * adapter is lost on reload.
     */
    public WordListAdapter wordListAdapter;

    public LinearLayout LLayoutForAD;
    /**
     * Holds the floating menu; hidden in onCreate for every type except 1, which keeps the create,
     * edit and delete buttons out of reach for the other lists.
     */
    public RelativeLayout RLayoutForMyWordFloatMenu;
    public FloatingActionMenu btnFloatActionMenu;
    public FloatingActionButton btnWordListDelete;
    public FloatingActionButton btnWordModify;
    public FloatingActionButton btnCreateWord;

    /**
     * Backdrop made visible while the floating menu is open and hidden again when it closes.
     */
    public ImageView ivDialogBg;
    /**
     * Empty-list message; each list type sets its own text before showing it.
     */
    public TextView tvNoDate;
    public FastScrollRecyclerView recyclerView;
    /**
     * Study-stats block, visible for types 0 and 1 and hidden for types 3, 4 and 5.
     */
    public LinearLayout vocabularyContainer;
    public TextView tvMemorizePassCount;
    public TextView tvMemorizeMissCount;
    public TextViewCustomFont tvMemorizeMissPer;
    public TextViewCustomFont tvMemorizePassPer;
    public TextViewCustomFont tvVocabularyCount;
    public TextView tvVocabularyTitle;
    public ImageView ivVocabularyTypeIcon;

    /**
     * The title bar's setting icon, kept here because type 5 turns it into the edit-mode toggle
     * once the favorites load.
     */
    public ImageView ivEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_vocabulary_list);
        LLayoutForAD = (LinearLayout) findViewById(R.id.LLayoutForAD);
        RLayoutForMyWordFloatMenu = (RelativeLayout) findViewById(R.id.RLayoutForMyWordFloatMenu);
        btnFloatActionMenu = (FloatingActionMenu) findViewById(R.id.btnFloatActionMenu);
        btnWordListDelete = (FloatingActionButton) findViewById(R.id.btnWordListDelete);
        btnWordModify = (FloatingActionButton) findViewById(R.id.btnWordModify);
        btnCreateWord = (FloatingActionButton) findViewById(R.id.btnCreateWord);
        ivDialogBg = (ImageView) findViewById(R.id.ivDialogBg);
        tvNoDate = (TextView) findViewById(R.id.tvNoDate);
        recyclerView = (FastScrollRecyclerView) findViewById(R.id.recyclerView);
        vocabularyContainer = (LinearLayout) findViewById(R.id.vocabularyContainer);
        tvMemorizePassCount = (TextView) findViewById(R.id.tvMemorizePassCount);
        tvMemorizeMissCount = (TextView) findViewById(R.id.tvMemorizeMissCount);
        tvMemorizeMissPer = (TextViewCustomFont) findViewById(R.id.tvMemorizeMissPer);
        tvMemorizePassPer = (TextViewCustomFont) findViewById(R.id.tvMemorizePassPer);
        tvVocabularyCount = (TextViewCustomFont) findViewById(R.id.tvVocabularyCount);
        tvVocabularyTitle = (TextView) findViewById(R.id.tvVocabularyTitle);
        ivVocabularyTypeIcon = (ImageView) findViewById(R.id.ivVocabularyTypeIcon);

        // 상단 타이틀
        RelativeLayout LLayoutForTitle = (RelativeLayout) findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = (RelativeLayout)LLayoutForTitle.findViewById(R.id.btnLeft);
        LinearLayout btnBack = (LinearLayout)LLayoutForTitle.findViewById(R.id.btnBack);
        ImageView ivPremium = (ImageView)LLayoutForTitle.findViewById(R.id.ivPremium);
        ImageView ivTitle = (ImageView)LLayoutForTitle.findViewById(R.id.ivTitle);
        TextView tvTitle = (TextView)LLayoutForTitle.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = (RelativeLayout)LLayoutForTitle.findViewById(R.id.btnRight);
        // Looked up by the ivSetting id and hidden by default; only the type-5 branch shows it
        // again with the edit drawable.
        ivEdit = (ImageView)LLayoutForTitle.findViewById(R.id.ivSetting);
        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        // Default title; the type switch below may replace it.
        tvTitle.setText(getString(R.string.common_24));
        ivTitle.setVisibility(View.GONE);
        ivEdit.setVisibility(View.GONE);

        // 뒤로 가기
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through this class's onBackPressed, so an open floating menu is closed
                // first instead of leaving the screen.
                onBackPressed();
            }
        });

        // Non-null and empty on purpose: onResume treats an empty list as the signal to load.
        wordDatas = new ArrayList<WordData>();       // 단어 목록

        // Requires the Intent to carry extras with a "table" entry; with no extras, bundle is null
        // and the next line throws.
        Bundle bundle = getIntent().getExtras();
        tableData = (TableData)bundle.get("table");

        // Types not listed here, such as 2, keep the default title, icon and stats block;
        // onResume's default branch then only dismisses the dialog.
        switch (tableData.getT_type()) {
            case 0 : {                  // 기본 단어장
                tvTitle.setText(getString(R.string.common_24));
                ivVocabularyTypeIcon.setImageResource(R.drawable.icon_toeic);
                vocabularyContainer.setVisibility(View.VISIBLE);
                break;
            }
            case 1 : {                  // My words
                tvTitle.setText(getString(R.string.common_25));
                ivVocabularyTypeIcon.setImageResource(R.drawable.icon_myword);
                vocabularyContainer.setVisibility(View.VISIBLE);
                break;
            }
            // Types 3, 4 and 5 hide the stats block, since their lists are loaded in onResume with
            // an empty argument rather than this table's code.
            case 3 : {                  // 암기 단어 목록
                tvTitle.setText(getString(R.string.common_24));
                ivVocabularyTypeIcon.setImageResource(R.drawable.icon_learnword);
                vocabularyContainer.setVisibility(View.GONE);
                break;
            }
            case 4 : {                  // 틀린 단어 목록
                tvTitle.setText(getString(R.string.common_24));
                ivVocabularyTypeIcon.setImageResource(R.drawable.icon_learnword);
                vocabularyContainer.setVisibility(View.GONE);
                break;
            }
            case 5 : {                  // 즐겨찾기 단어 목록
                tvTitle.setText(getString(R.string.common_24));
                ivVocabularyTypeIcon.setImageResource(R.drawable.icon_learnword);
                vocabularyContainer.setVisibility(View.GONE);
                // Only the favorites list exposes the edit icon; its click handler is attached in
                // onResume after the list loads.
                ivEdit.setVisibility(View.VISIBLE);
                ivEdit.setImageResource(R.drawable.gnb_btn_edit_selector);
                break;
            }
        }

        // The list's size does not depend on its contents, so the RecyclerView can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // A display name saved in preferences for this table code wins; a null or empty one falls
        // back to the raw table code.
        String visibleName = LockStudyPreferences.getTableVisibleName(this, tableData.getT_code());
        if(visibleName != null && visibleName.length() != 0) {
            tvVocabularyTitle.setText(visibleName);
        }
        else {
            tvVocabularyTitle.setText(tableData.getT_code());
        }
        // Formats with US grouping regardless of the device locale, e.g. 12345 becomes "12,345".
        tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_totalCount()));      // 단어 수

        // 학습현황
        tvMemorizePassCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_memorizeCount()) + ")");   // 학습현황 - 암기 단어 수
        // A percent is written only when the count is positive, otherwise the view keeps the text
        // from the layout; the cast truncates, e.g. 37 memorized of 120 gives 0.3083 * 100 =
        // 30.83, shown as "30%".
        if(tableData.getT_memorizeCount() > 0) {
            int per = (int) (((float) tableData.getT_memorizeCount() / tableData.getT_totalCount()) * 100);
            tvMemorizePassPer.setText(per + "%");								// 학습현황 - 암기 퍼센트
        }
        tvMemorizeMissCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(tableData.getT_missCount()) + ")");    // 학습현황 - 틀린 단어 수
        if(tableData.getT_missCount() > 0) {
            // Same truncating formula for missed words, e.g. 5 of 120 gives 4.17, shown as "4%".
            int per = (int) (((float) tableData.getT_missCount() / tableData.getT_totalCount()) * 100);
            tvMemorizeMissPer.setText(per + "%");								// 학습현황 - 틀린 퍼센트
        }

        loadingDialog = new LoadingDialog(WordListActivity.this);
        // Non-cancelable so the user cannot close the spinner while a load is still running.
        loadingDialog.setCancelable(false);

        // Only type 1 gets the menu toggle listener; every other type hides the whole menu
        // container instead.
        if(tableData.getT_type() == 1) {
            btnFloatActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    // Shows the backdrop when the menu opens and hides it when it closes, so the
                    // two stay in step.
                    if(opened) {
                        ivDialogBg.setVisibility(View.VISIBLE);
                    }
                    else {
                        ivDialogBg.setVisibility(View.GONE);
                    }
                }
            });
        }
        else {
            RLayoutForMyWordFloatMenu.setVisibility(View.GONE);
        }

        btnCreateWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving for the create screen; nothing happens
                // unless OK is chosen.
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(WordListActivity.this,
                        getString(R.string.dialog_msg26),
                        getString(R.string.dialog_cancel),
                        getString(R.string.dialog_ok));
                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The decision is read in the dismiss listener, so cancel, OK and a
                        // back-press dismissal all pass through here, and only the OK case
                        // proceeds.
                        if(commonAlertDialog.isOk()) {          // 확인
                            Intent intent = new Intent(WordListActivity.this, CreateCustomWordTableActivity.class);
                            intent.putExtra("table", tableData);
                            intent.putExtra("wordDatas", wordDatas);
                            // Request code 99 is the one onActivityResult checks; the table and
                            // the current word list go along as extras.
                            startActivityForResult(intent, 99);
                            // Closes the floating menu without animation so it is already shut
                            // when this screen comes back.
                            btnFloatActionMenu.close(false);
                        }
                    }
                });
                commonAlertDialog.show();
            }
        });

        // Opens the edit screen straight away, with no confirmation, and uses the same request
        // code 99 so edits also refresh the stats and list.
        btnWordModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WordListActivity.this, EditCustomWordTableActivity.class);
                intent.putExtra("table", tableData);
                intent.putExtra("wordDatas", wordDatas);
                startActivityForResult(intent, 99);
                btnFloatActionMenu.close(false);
            }
        });

        // 단어 목록 삭제
        btnWordListDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 현재 선택되어 있는 단어장은 삭제 할 수 없도록 처리 한다.
                 */
                if(AppData.getInstance() != null && AppData.getInstance().getSelectTableData() != null) {
                    // The table in use cannot be deleted: the loop compares this table's code with
                    // every code in the selected-table list, and a match shows a toast and stops
                    // before the confirm dialog opens.
                    if(AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() != 0) {
                        boolean isSelectWordTable = false;
                        // Scans the whole list without stopping early; one match is enough to set
                        // the flag.
                        for(int i=0; i<AppData.getInstance().getSelectTableData().getSelectTable().size(); i++) {
                            if(tableData.getT_code().equals(AppData.getInstance().getSelectTableData().getSelectTable().get(i))) {
                                isSelectWordTable = true;
                            }
                        }
                        if(isSelectWordTable) {
                            Toast.makeText(WordListActivity.this, getString(R.string.dialog_msg31), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }

                // Deletion is confirmed first, because it removes the table from the default list
                // and then drops it from the database.
                final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(WordListActivity.this,
                        getString(R.string.dialog_msg27),
                        getString(R.string.dialog_cancel),
                        getString(R.string.dialog_ok));
                commonAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(commonAlertDialog.isOk()) {          // 확인
                            tableData.getT_code();
                            // The table entry is removed from the default table list first, and
                            // then the table itself is dropped.
                            DataBaseManager.getInstance().deleteDefaultTable(tableData.getT_code());               // 기본단어장에서 삭제
                            DataBaseManager.getInstance().dropTable(tableData.getT_code());                        // My WORDS 테이블 삭제(DB에서 완전 삭제)

                            // RESULT_OK tells the calling screen that the table is gone; finish()
                            // then closes this screen, since nothing is left to show.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
                commonAlertDialog.show();
            }
        });

        /**
         * 광고 처리
         */
        hAD = new HandaAdBanner(this);
        // Ads run only when the user's ad-remove flag is exactly "N"; hAD is created either way,
        // so the calls in onResume and onStop always have an object.
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            // 배너
            hAD.attachBannerAD(WordListActivity.this, LLayoutForAD, "WordListActivity");
            // 전면
            if(!SharedPreference.getBooleanSharedPreference(WordListActivity.this, "FIRST_VIEW")) {
                // The full-screen ad is skipped whenever the FIRST_VIEW preference is true.
                hAD.showInterstitial("WordListActivity");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open floating menu; only a second press leaves the screen.
        if(btnFloatActionMenu.isOpened()) {
            btnFloatActionMenu.close(false);
        }
        else {
            super.onBackPressed();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        
        // Paired with removeHandlerBannerAD in onStop, so the banner restarts each time the screen
        // becomes visible.
        hAD.restartBannerAD();

        // Loads only while the list is null or empty, so coming back from another screen keeps the
        // loaded list; the create and edit flows reload through onActivityResult instead.
        if(wordDatas == null || wordDatas.size() == 0) {
            loadingDialog.show();

            // Each branch runs the same pattern: wait 300 ms, run the task for this type, then
            // fill the adapter, toggle the empty message and dismiss the loading dialog in the
            // callback.
            switch (tableData.getT_type()) {
                case 0 : {                  // 기본 단어장
                    // The Handler is made on the thread calling onResume, the main thread, so the
                    // task starts on the main looper 300 ms after the dialog is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WordListTask wordListTask = new WordListTask(WordListActivity.this);
                                wordListTask.setAdapterListener(new WordListTask.TaskListener() {
                                    @Override
                                    public void onFinish(ArrayList<WordData> result) {
                                        // Always replaced with the result, so a null result leaves
                                        // wordDatas null and the next onResume tries again.
                                        wordDatas = result;

                                        // A fresh adapter gets the table type so it can adjust its
                                        // rows; an empty result leaves any earlier adapter in
                                        // place and only shows the message.
                                        if(wordDatas != null && wordDatas.size() > 0) {
                                            wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                            wordListAdapter.setType(tableData.getT_type());
                                            recyclerView.setAdapter(wordListAdapter);
                                            tvNoDate.setVisibility(View.GONE);
                                        }
                                        else {
                                            tvNoDate.setText(getString(R.string.my_word_no_data));
                                            tvNoDate.setVisibility(View.VISIBLE);
                                        }

                                        // 학습현황
                                        int memorizeCount = DataBaseManager.getInstance().searchMemorizeWordDataCount(tableData.getT_code()); // 현재 단어장에 암기한 단어 갯수를 알아 온다.
                                        // Counts are read fresh from the database for this table
                                        // code, while the percent guards below still check the
                                        // counts stored in tableData when the screen opened.
                                        int missCount = DataBaseManager.getInstance().searchMissWordDataCount(tableData.getT_code()); // 현재 단어장에 틀린 단어 갯수를 알아 온다.
                                        tvMemorizePassCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(memorizeCount) + ")");   // 학습현황 - 암기 단어 수
                                        if(tableData.getT_memorizeCount() > 0) {
                                            // Uses the fresh count over the stored total,
                                            // truncated, e.g. 50 of 200 gives exactly "25%".
                                            int per = (int) (((float) memorizeCount / tableData.getT_totalCount()) * 100);
                                            tvMemorizePassPer.setText(per + "%");								// 학습현황 - 암기 퍼센트
                                        }
                                        tvMemorizeMissCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(missCount) + ")");    // 학습현황 - 틀린 단어 수
                                        if(tableData.getT_missCount() > 0) {
                                            int per = (int) (((float) missCount / tableData.getT_totalCount()) * 100);
                                            tvMemorizeMissPer.setText(per + "%");								// 학습현황 - 틀린 퍼센트
                                        }
                                        // The dismiss is guarded because this callback does not
                                        // check whether the dialog is still showing.
                                        if(loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                // Types 0 and 1 load by this table's code; both branches run the
                                // same steps with WordListTask.
                                wordListTask.execute(tableData.getT_code());
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                    break;
                }
                // Same flow as type 0: WordListTask keyed by this table's code, with the same
                // stats refresh afterwards.
                case 1 : {                  // My words
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                WordListTask wordListTask = new WordListTask(WordListActivity.this);
                                wordListTask.setAdapterListener(new WordListTask.TaskListener() {
                                    @Override
                                    public void onFinish(ArrayList<WordData> result) {
                                        wordDatas = result;

                                        if(wordDatas != null && wordDatas.size() > 0) {
                                            wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                            wordListAdapter.setType(tableData.getT_type());
                                            recyclerView.setAdapter(wordListAdapter);
                                            tvNoDate.setVisibility(View.GONE);
                                        }
                                        else {
                                            tvNoDate.setText(getString(R.string.my_word_no_data));
                                            tvNoDate.setVisibility(View.VISIBLE);
                                        }

                                        // 학습현황
                                        int memorizeCount = DataBaseManager.getInstance().searchMemorizeWordDataCount(tableData.getT_code()); // 현재 단어장에 암기한 단어 갯수를 알아 온다.
                                        int missCount = DataBaseManager.getInstance().searchMissWordDataCount(tableData.getT_code()); // 현재 단어장에 틀린 단어 갯수를 알아 온다.
                                        tvMemorizePassCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(memorizeCount) + ")");   // 학습현황 - 암기 단어 수
                                        if(tableData.getT_memorizeCount() > 0) {
                                            int per = (int) (((float) memorizeCount / tableData.getT_totalCount()) * 100);
                                            tvMemorizePassPer.setText(per + "%");								// 학습현황 - 암기 퍼센트
                                        }
                                        tvMemorizeMissCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(missCount) + ")");    // 학습현황 - 틀린 단어 수
                                        if(tableData.getT_missCount() > 0) {
                                            int per = (int) (((float) missCount / tableData.getT_totalCount()) * 100);
                                            tvMemorizeMissPer.setText(per + "%");								// 학습현황 - 틀린 퍼센트
                                        }
                                        if(loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                wordListTask.execute(tableData.getT_code());
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                    break;
                }
                case 3 : {                  // 암기 단어 목록
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This task takes no Activity and runs with an empty string, so
                                // the result is not tied to this table's code.
                                WordMemorizeListTask wordListTask = new WordMemorizeListTask();
                                wordListTask.setAdapterListener(new WordMemorizeListTask.TaskListener() {
                                    @Override
                                    public void onFinish(ArrayList<WordData> result) {
                                        wordDatas = result;

                                        if(wordDatas != null && wordDatas.size() > 0) {
                                            wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                            wordListAdapter.setType(tableData.getT_type());
                                            recyclerView.setAdapter(wordListAdapter);
                                            // For these lists the header count is the size of the
                                            // loaded list, replacing the table total set in
                                            // onCreate.
                                            tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(wordDatas.size()));
                                            tvNoDate.setVisibility(View.GONE);
                                        }
                                        else {
                                            tvNoDate.setText(getString(R.string.common_34));
                                            tvNoDate.setVisibility(View.VISIBLE);
                                        }

                                        // Set whether or not words came back, overriding the name
                                        // chosen in onCreate.
                                        tvVocabularyTitle.setText(getString(R.string.common_26));
                                        if(loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                // Runs with an empty string instead of a table code, matching how
                                // the missed and favorite lists start.
                                wordListTask.execute("");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                    break;
                }
                case 4 : {                  // 틀린 단어 목록
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Missed-word list; same steps as the memorized branch, with its
                                // own empty message and title.
                                WordMissListTask wordListTask = new WordMissListTask();
                                wordListTask.setAdapterListener(new WordMissListTask.TaskListener() {
                                    @Override
                                    public void onFinish(ArrayList<WordData> result) {
                                        wordDatas = result;

                                        if(wordDatas != null && wordDatas.size() > 0) {
                                            wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                            wordListAdapter.setType(tableData.getT_type());
                                            recyclerView.setAdapter(wordListAdapter);
                                            // As in type 3, the count shown is the number of
                                            // loaded words.
                                            tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(wordDatas.size()));
                                            tvNoDate.setVisibility(View.GONE);
                                        }
                                        else {
                                            tvNoDate.setText(getString(R.string.common_35));
                                            tvNoDate.setVisibility(View.VISIBLE);
                                        }

                                        // Fixed title for the missed list, replacing the table
                                        // name from onCreate.
                                        tvVocabularyTitle.setText(getString(R.string.common_27));
                                        if(loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                wordListTask.execute("");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                    break;
                }
                case 5 : {                  // 즐겨찾기 목록
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Favorites branch; unlike the other lists, it wires per-row
                                // deletion and the edit toggle once words arrive.
                                WordFavoriteListTask wordListTask = new WordFavoriteListTask();
                                wordListTask.setAdapterListener(new WordFavoriteListTask.TaskListener() {
                                    @Override
                                    public void onFinish(ArrayList<WordData> result) {
                                        wordDatas = result;

                                        if(wordDatas != null && wordDatas.size() > 0) {
                                            wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                            wordListAdapter.setType(tableData.getT_type());
                                            recyclerView.setAdapter(wordListAdapter);
                                            tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(wordDatas.size()));
                                            // On a row delete, the order is: drop the word from
                                            // the adapter, redraw the count from the adapter's
                                            // size, delete it from the database under the fixed
                                            // code, store the new count, and set RESULT_OK so the
                                            // caller refreshes.
                                            wordListAdapter.setAdapterListener(new WordListAdapter.AdapterListener() {
                                                @Override
                                                public void onDelete(WordData wordData) {
                                                    wordListAdapter.remove(wordData);
                                                    tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(wordListAdapter.getItemCount()));
                                                    // Deletes by the fixed code "98t000" rather than
                                                    // this screen's table code.
                                                    DataBaseManager.getInstance().deleteWordData("98t000", wordData);
                                                    // The stored favorite count is taken from the
                                                    // adapter after removal, so it matches the number of
                                                    // rows still on screen.
                                                    SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_FAVORITE_COUNT", wordListAdapter.getItemCount());
                                                    setResult(RESULT_OK);
                                                }
                                            });

                                            // The edit icon is wired only when favorites exist;
                                            // with an empty list it stays visible but has no click
                                            // handler.
                                            ivEdit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if(wordListAdapter.isEditMode()) {
                                                        wordListAdapter.setEditMode(false);
                                                    }
                                                    else {
                                                        wordListAdapter.setEditMode(true);
                                                    }
                                                    // A full rebind is needed because edit mode changes
                                                    // how every visible row is drawn, not just one item.
                                                    wordListAdapter.notifyDataSetChanged();
                                                }
                                            });

                                            tvNoDate.setVisibility(View.GONE);
                                        }
                                        else {
                                            // Empty favorites show their own message; the title
                                            // below is set either way.
                                            tvNoDate.setText(getString(R.string.common_36));
                                            tvNoDate.setVisibility(View.VISIBLE);

                                        }

                                        tvVocabularyTitle.setText(getString(R.string.common_28));
                                        if(loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                wordListTask.execute("");
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                    break;
                }
                default : {
                    // Unknown types load nothing, so the dialog shown above is closed right away.
                    loadingDialog.dismiss();
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the create and edit screens (request 99) that ended with RESULT_OK
        // refresh this screen; any other result is ignored.
        if(requestCode == 99 && resultCode == RESULT_OK) {
            // Total, memorized and missed counts are all re-read from the database, because the
            // other screen may have added or removed words.
            int wordDataCount = DataBaseManager.getInstance().searchWordDataCount(tableData.getT_code()); // 현재 단어장에 저장된 단어 갯수를 알아온다.
            int memorizeCount = DataBaseManager.getInstance().searchMemorizeWordDataCount(tableData.getT_code()); // 현재 단어장에 암기한 단어 갯수를 알아 온다.
            int missCount = DataBaseManager.getInstance().searchMissWordDataCount(tableData.getT_code()); // 현재 단어장에 틀린 단어 갯수를 알아 온다.

            // Writing the fresh counts into tableData keeps the percent guards below and the
            // extras for the next create or edit launch in step with the database.
            tableData.setT_totalCount(wordDataCount);
            tableData.setT_memorizeCount(memorizeCount);
            tableData.setT_missCount(missCount);

            tvVocabularyCount.setText(NumberFormat.getNumberInstance(Locale.US).format(wordDataCount));      // 단어 수

            // 학습현황
            tvMemorizePassCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(memorizeCount) + ")");   // 학습현황 - 암기 단어 수
            if(tableData.getT_memorizeCount() > 0) {
                // Divides by the fresh total, e.g. 30 memorized of 40 words gives 0.75 * 100 =
                // "75%".
                int per = (int) (((float) memorizeCount / wordDataCount) * 100);
                tvMemorizePassPer.setText(per + "%");								// 학습현황 - 암기 퍼센트
            }
            tvMemorizeMissCount.setText("(" + NumberFormat.getNumberInstance(Locale.US).format(missCount) + ")");    // 학습현황 - 틀린 단어 수
            if(tableData.getT_missCount() > 0) {
                // Same formula for missed words, e.g. 3 of 40 gives 7.5, truncated to "7%".
                int per = (int) (((float) missCount / wordDataCount) * 100);
                tvMemorizeMissPer.setText(per + "%");								// 학습현황 - 틀린 퍼센트
            }

            // Reloads with WordListTask by table code whatever the type; only type 1 shows the
            // buttons that lead here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        WordListTask wordListTask = new WordListTask(WordListActivity.this);
                        wordListTask.setAdapterListener(new WordListTask.TaskListener() {
                            @Override
                            public void onFinish(ArrayList<WordData> result) {
                                wordDatas = result;

                                // A new adapter gets the table type, as in onResume; when the list
                                // comes back empty the previous adapter stays.
                                if(wordDatas != null && wordDatas.size() > 0) {
                                    wordListAdapter = new WordListAdapter(WordListActivity.this, wordDatas);
                                    wordListAdapter.setType(tableData.getT_type());
                                    recyclerView.setAdapter(wordListAdapter);
                                    tvNoDate.setVisibility(View.GONE);
                                }
                                else {
                                    // Shows the message without setting its text, so it keeps
                                    // whatever text the view last had.
                                    tvNoDate.setVisibility(View.VISIBLE);
                                }

                                // The loading dialog is not shown on this path, so the guard
                                // usually finds it hidden and does nothing.
                                if(loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        wordListTask.execute(tableData.getT_code());
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 300);

            // Tells the calling screen that this table's words changed so it can refresh its own
            // counts.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the banner's handler while the screen is hidden; onResume restarts it.
        hAD.removeHandlerBannerAD();
    }
}
