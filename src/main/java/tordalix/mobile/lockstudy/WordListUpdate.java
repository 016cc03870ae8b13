/*
 * Runs as a short-lived screen that rebuilds the study data for the selected word tables, then
 * closes. onCreate queues a message to saveHandler. saveHandler shows a progress dialog and stores
 * overall counts and a random sample in the background. It then clears the four per-category lists
 * and starts searchSelectNonStudied. That handler processes one table per message, chaining itself
 * through selectTableIndex and an AsyncTask. After the last table it reshuffles the merged lists,
 * dismisses the dialog and returns RESULT_OK. All results live in the AppData singleton and
 * SharedPreference, and the two handlers share the dialog and index fields.
 */
package tordalix.mobile.lockstudy;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tordalix.mobile.lockstudy.data.FavoriteData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.ProgressCountDialog;
import tordalix.mobile.lockstudy.util.SharedPreference;

import java.util.ArrayList;
import java.util.Collections;

public class WordListUpdate extends BaseActivity {

    /**
     * Created in saveHandler with the table count as its maximum, advanced once per table pass,
     * and dismissed only after the final pass.
     */
    public ProgressCountDialog progressTableListDialog;

    /**
     * Position of the next table to load. saveHandler resets it to 0, and it is incremented only
     * in onPostExecute on the main thread. Each background task therefore reads a value that does
     * not change while it runs.
     */
    public int selectTableIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested only below Android 8.0 (O); from O on the requested orientation is
        // left as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Sending a message instead of calling directly defers the work until onCreate has
        // returned and the main looper picks it up.
        saveHandler.sendEmptyMessage(0);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage and the dialog calls run on the main thread.
     */
    public Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            selectTableIndex = 0;

            // With no selection data or an empty table list the screen closes without calling
            // setResult, so the caller receives Activity's default RESULT_CANCELED.
            if (AppData.getInstance() == null || AppData.getInstance().getSelectTableData() == null || AppData.getInstance().getSelectTableData().getSelectTable() == null || AppData.getInstance().getSelectTableData().getSelectTable().size() == 0) {
                onBackPressed();

                return;
            }

            // The dialog's maximum equals the number of selected tables, matching the one progress
            // step per table pass in searchSelectNonStudied.
            progressTableListDialog = new ProgressCountDialog(WordListUpdate.this, getString(R.string.common_37), AppData.getInstance().getSelectTableData().getSelectTable().size());
            progressTableListDialog.setCancelable(false);

            // The dialog is shown only while the activity is not finishing.
            if (WordListUpdate.this != null && !WordListUpdate.this.isFinishing()) {
                progressTableListDialog.show();
            }

            new AsyncTask<Void, Void, Void>() {

                @Override
                public Void doInBackground(Void... params) {

                    // The selection is checked again because this runs later, on a worker thread,
                    // after the main-thread check.
                    if (AppData.getInstance().getSelectTableData() != null && AppData.getInstance().getSelectTableData().getSelectTable() != null && AppData.getInstance().getSelectTableData().getSelectTable().size() > 0) {

                        // Each of the four totals is computed over all selected tables together
                        // and saved under its own preference key for other screens to read.
                        int searchSelectedCount = DataBaseManager.getInstance().searchSelectedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());

                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", searchSelectedCount);

                        int searchMemorizeCount = DataBaseManager.getInstance().searchMemorizeWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());

                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", searchMemorizeCount);

                        int searchMissCount = DataBaseManager.getInstance().searchMissWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());

                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", searchMissCount);

                        int searchStudiedCount = DataBaseManager.getInstance().searchStudiedWordDataCount(AppData.getInstance().getSelectTableData().getSelectTable());

                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_STUDIED_COUNT", searchStudiedCount);

                        // The random sample is spread evenly across the tables by integer
                        // division. For example, 3 tables give 1000 / 3 = 333 per table, and more
                        // than 1000 tables give 0. The size > 0 check above rules out division by
                        // zero.
                        int perTableCount = 1000 / AppData.getInstance().getSelectTableData().getSelectTable().size();

                        ArrayList<WordData> data = DataBaseManager.getInstance().searchSelectedRandWordData(AppData.getInstance().getSelectTableData().getSelectTable(), perTableCount);

                        AppData.getInstance().getPreSelectData().setSelect(data);

                        // The same object is stored again, so whatever setPreSelectData does on
                        // write also covers the new select list.
                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                    }else{

                        // Only three counts are reset here; N_STUDIED_COUNT keeps its previous
                        // value.
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_SELECTED_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MEMORIZE_COUNT", 0);
                        SharedPreference.putSharedPreference(GlobalApplication.getApplication(), "N_MISS_COUNT", 0);

                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // This runs on the main thread after the counts are saved. The four lists are
                    // emptied here because each table pass only appends to them, and stale words
                    // from an earlier run would otherwise stay in them. The loop must start only
                    // after this clearing.
                    if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null) {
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
                    searchSelectNonStudied.sendEmptyMessage(0);

                }
            }.execute();

        }
    };

    /**
     * Loads one table per message. Each pass runs an AsyncTask whose onPostExecute bumps
     * selectTableIndex and sends the next message, so tables are processed strictly one after
     * another.
     */
    public Handler searchSelectNonStudied = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (progressTableListDialog != null) {
                // Progress is set before the bounds check, so with 2 tables the dialog shows 1, 2
                // and then 3 on the closing pass.
                progressTableListDialog.setProgressCount(selectTableIndex + 1);
            }

            if (selectTableIndex < AppData.getInstance().getSelectTableData().getSelectTable().size()) {

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    public Void doInBackground(Void... params) {
                        // The selected-table entries are raw objects, so each is cast to String to
                        // name the table being queried.
                        ArrayList<WordData> data = DataBaseManager.getInstance().searchSelectedWordNonStudiedData((String) AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));

                        // Each category is shuffled and then numbered from its own base:
                        // non-studied 4000000, studied 3000000, missed 2000000, right 1000000. The
                        // third shuffled non-studied word, for example, gets idx 4000002.
                        // Numbering restarts at 0 for every table, so idx values repeat across
                        // tables until the final pass renumbers some lists.
                        if (data != null && data.size() > 0) {
                            Collections.shuffle(data);

                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).setIdx(4000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addNonStudied(data);
                        }

                        ArrayList<WordData> studiedData = DataBaseManager.getInstance().searchSelectedWordStudiedData((String) AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));

                        if (studiedData != null && studiedData.size() > 0) {
                            Collections.shuffle(studiedData);

                            for (int i = 0; i < studiedData.size(); i++) {
                                studiedData.get(i).setIdx(3000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addStudied(studiedData);
                        }

                        ArrayList<WordData> wrongData = DataBaseManager.getInstance().searchSelectedWordMissedData((String) AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));

                        if (wrongData != null && wrongData.size() > 0) {
                            Collections.shuffle(wrongData);

                            for (int i = 0; i < wrongData.size(); i++) {
                                wrongData.get(i).setIdx(2000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addMissed(wrongData);
                        }

                        ArrayList<WordData> realData = DataBaseManager.getInstance().searchSelectedWordRightData((String) AppData.getInstance().getSelectTableData().getSelectTable().get(selectTableIndex));

                        if (realData != null && realData.size() > 0) {
                            Collections.shuffle(realData);

                            for (int i = 0; i < realData.size(); i++) {
                                realData.get(i).setIdx(1000000 + i);
                            }

                            AppData.getInstance().getPreSelectData().addRighted(realData);
                        }

                        AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());

                        // Favorites are reloaded on every table pass, and the FavoriteData from
                        // the last pass is the one left in AppData.
                        ArrayList<WordData> favoriteData = DataBaseManager.getInstance().searchFavoriteWordData();

                        FavoriteData data1 = new FavoriteData();

                        data1.setFavorite(favoriteData);

                        AppData.getInstance().setFavoriteData(data1);

                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);

                        // The index is advanced only after the worker finishes, so the next pass
                        // cannot start early or skip a table.
                        selectTableIndex++;

                        searchSelectNonStudied.sendEmptyMessage(0);
                    }
                }.execute();
            }else{
                // After all tables are loaded, the merged non-studied list is shuffled across
                // tables and renumbered 4000000 upward so its idx values become unique. The
                // studied list below is handled the same way with base 3000000. The missed and
                // right lists keep their per-table order and numbering.
                if (AppData.getInstance().getPreSelectData().getNonStudiedList() != null && AppData.getInstance().getPreSelectData().getNonStudiedList().size() > 0) {
                    ArrayList<WordData> data = AppData.getInstance().getPreSelectData().getNonStudiedList();
                    Collections.shuffle(data);
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setIdx(4000000 + i);
                    }
                    AppData.getInstance().getPreSelectData().setNonStudied(data);
                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                }

                if (AppData.getInstance().getPreSelectData().getStudied() != null && AppData.getInstance().getPreSelectData().getStudied().size() > 0) {
                    ArrayList<WordData> data = AppData.getInstance().getPreSelectData().getStudied();
                    Collections.shuffle(data);
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setIdx(3000000 + i);
                    }
                    AppData.getInstance().getPreSelectData().setStudied(data);
                    AppData.getInstance().setPreSelectData(AppData.getInstance().getPreSelectData());
                }

                if (progressTableListDialog != null && progressTableListDialog.isShowing()) {
                    progressTableListDialog.dismiss();
                }

                // The result is set before onBackPressed closes the screen, so the caller sees
                // RESULT_OK.
                setResult(RESULT_OK);

                onBackPressed();
            }
        }
    };
}
