/*
 * Lets the user replace the words of one vocabulary table with rows read from a spreadsheet, and
 * lets them save a bundled sample spreadsheet to the public Downloads folder. The table arrives as
 * the "table" intent extra, and its display name and stored word count fill the header. Picking a
 * file opens the file picker. Its result reaches onActivityResult, which passes the path to
 * getExceltoWordList. That method parses the file on a background thread, clears and refills the
 * table's words in the database, then refreshes the shared table list and opens the word-list
 * update screen. When that screen returns under request code 0, this activity closes itself
 * through onBackPressed.
 */
package tordalix.mobile.lockstudy.wordtable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import tordalix.app.ads.HandaAdBanner;
import tordalix.app.libs.dialog.LoadingDialog;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.BaseActivity;
import tordalix.mobile.lockstudy.GlobalApplication;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.WordListUpdate;
import tordalix.mobile.lockstudy.data.ExceltoWord;
import tordalix.mobile.lockstudy.data.PreTableListData;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.CommonAlertDialog;
import tordalix.mobile.lockstudy.task.TableListTask;
import tordalix.mobile.lockstudy.util.CustomerExcelReader;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.widget.TextViewCustomFont;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @FileName : CustomExcelFileActivity
 */
public class CustomExcelFileActivity extends BaseActivity {

    public HandaAdBanner hAD;
    /**
     * Request code for the file picker; onActivityResult reads a picked file only when this code
     * comes back with RESULT_OK.
     */
    public static final int FILE_CODE = 99;
    public LinearLayout LLayoutForAD;
    public LinearLayout btnExcelLoad, btnExcelDown;
    public TextViewCustomFont tvCreateWordCount;
    public TextView tvVocabularyTitle;
    public TableData tableData;
    public LoadingDialog loadingDialog;

    /**
     * Becomes true once an import has been handled and the word-list update screen is about to
     * open.
     */
    public boolean isResult = false;
    /**
     * Cleared on the background thread when a path containing "xlsx" is chosen below API 21;
     * onPostExecute shows the unsupported-format alert and sets it back to true so the next import
     * starts clean.
     */
    public boolean isSupportXlsx = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_word_excel_upload);

        // 광고
        LLayoutForAD = (LinearLayout) findViewById(R.id.LLayoutForAD);

        // LinearLayout
        btnExcelLoad = (LinearLayout) findViewById(R.id.btnExcelLoad);
        btnExcelDown = (LinearLayout) findViewById(R.id.btnExcelDown);

        // TextViewCustomFont
        tvCreateWordCount = (TextViewCustomFont) findViewById(R.id.tvCreateWordCount);

        // TextView
        tvVocabularyTitle = (TextView) findViewById(R.id.tvVocabularyTitle);

        // Title
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.LLayoutForTitle);
        RelativeLayout btnLeft = titleLayout.findViewById(R.id.btnLeft);
        LinearLayout btnBack = titleLayout.findViewById(R.id.btnBack);
        ImageView ivPremium = titleLayout.findViewById(R.id.ivPremium);
        ImageView ivTitle = titleLayout.findViewById(R.id.ivTitle);
        TextView tvTitle = titleLayout.findViewById(R.id.tvTitle);
        RelativeLayout btnRight = titleLayout.findViewById(R.id.btnRight);
        ImageView ivSetting = titleLayout.findViewById(R.id.ivSetting);
        // In the shared title bar only the back button and the text title stay visible; the
        // premium badge, title image and settings icon are hidden.
        btnBack.setVisibility(View.VISIBLE);
        ivPremium.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.create_word));
        ivTitle.setVisibility(View.GONE);
        ivSetting.setVisibility(View.GONE);

        // The whole left area of the title bar acts as the back action, not just the back icon
        // inside it.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Title

        tableData = (TableData) getIntent().getExtras().get("table");

        // The user's visible name for the table, looked up by its code, is preferred; a null or
        // empty name falls back to the raw table code.
        String title = LockStudyPreferences.getTableVisibleName(GlobalApplication.getApplication(), tableData.getT_code());
        if (title == null || title.length() == 0) {
            title = tableData.getT_code();
        }

        tvVocabularyTitle.setText(title);

        // Shows how many words are already stored for this table before any import.
        int wordCount = DataBaseManager.getInstance().searchWordDataCount(tableData.getT_code());
        tvCreateWordCount.setText(String.valueOf(wordCount));

        btnExcelLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for a single file with no directory creation, starting at the external
                // storage root; the picked file comes back to onActivityResult under FILE_CODE.
                Intent i = new Intent(CustomExcelFileActivity.this, FilePickerActivity.class);
                i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                i.putExtra("nononsense.intent.MODE", 0);
                i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
                startActivityForResult(i, FILE_CODE);
            }
        });

        btnExcelDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // copyExcel runs right here on the UI thread and reports through this handler.
                // Message 1 means the sample was written; anything else (it sends 2 on an
                // IOException) means the copy failed. Both outcomes show an alert with only the OK
                // button.
                copyExcel(CustomExcelFileActivity.this, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            CommonAlertDialog dialog = new CommonAlertDialog(CustomExcelFileActivity.this,
                                    getString(R.string.toast_4),
                                    getString(R.string.dialog_cancel),
                                    getString(R.string.dialog_ok)
                            );
                            dialog.setShowCancelBtn(false);
                            dialog.show();
                        } else {
                            CommonAlertDialog dialog = new CommonAlertDialog(CustomExcelFileActivity.this,
                                    getString(R.string.toast_3),
                                    getString(R.string.dialog_cancel),
                                    getString(R.string.dialog_ok)
                            );
                            dialog.setShowCancelBtn(false);
                            dialog.show();
                        }
                    }
                });
            }
        });

        hAD = new HandaAdBanner(this);
        // Banner and interstitial ads are attached only when the user's ad-removal flag is exactly
        // "N"; hAD itself is always created because onResume and onStop use it unconditionally.
        if (AppData.getInstance().getUser().getAd_remove_item().equals("N")) {
            hAD.attachBannerAD(CustomExcelFileActivity.this, LLayoutForAD, "CustomExcelFileActivity");
            hAD.showInterstitial("CustomExcelFileActivity");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hAD.restartBannerAD();
    }

    /**
     * The loading dialog cannot be cancelled, and it stays up until the table refresh finishes or
     * the xlsx alert replaces it.
     */
    private void getExceltoWordList(final String path) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                CustomerExcelReader customerExcelReader = new CustomerExcelReader();
                ArrayList<ExceltoWord> customerVoList = new ArrayList<ExceltoWord>();

                // The reader is chosen by substring of the whole path. A path containing "xlsx"
                // goes to the xlsx reader; otherwise one containing "xls" goes to the xls reader.
                // Below API 21, xlsx is refused: "/sdcard/words.xlsx" on API 19 clears
                // isSupportXlsx and returns at once.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (path.contains("xlsx")) {
                        customerVoList = customerExcelReader.xlsxToCustomerVoList(path);
                    } else if (path.contains("xls")) {
                        customerVoList = customerExcelReader.xlsToCustomerVoList(path);
                    }
                } else {
                    if (path.contains("xlsx")) {
                        // Not SupportExcel
                        isSupportXlsx = false;
                        // Returning here skips the database step, so the table keeps its old
                        // words.
                        return null;
                    } else if (path.contains("xls")) {
                        customerVoList = customerExcelReader.xlsToCustomerVoList(path);
                    }
                }

                // Only a non-empty list changes data. The table's existing words are cleared first
                // and the parsed rows inserted, so an import overwrites rather than appends. A
                // null or empty list leaves the table untouched, and the toast is posted to the UI
                // thread because this code runs on the background thread.
                if (customerVoList != null && customerVoList.size() != 0) {
                    DataBaseManager.getInstance().initTableWordData(tableData.getT_code());
                    DataBaseManager.getInstance().insertWordData(tableData.getT_code(), customerVoList);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_1), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);

                // onPostExecute runs on the UI thread, so dialogs and views can be touched here.
                if (!isSupportXlsx) {
                    isSupportXlsx = true;
                    loadingDialog.dismiss();

                    CommonAlertDialog dialog = new CommonAlertDialog(CustomExcelFileActivity.this,
                            getString(R.string.toast_5),
                            getString(R.string.dialog_cancel),
                            getString(R.string.dialog_ok)
                    );
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                } else {
                    // Every import not rejected as xlsx re-reads the count, even when nothing was
                    // inserted, and then rebuilds the table list.
                    int wordCount = DataBaseManager.getInstance().searchWordDataCount(tableData.getT_code());
                    tvCreateWordCount.setText(String.valueOf(wordCount));

                    refreshTableList();
                }
            }
        }.execute();
    }

    /**
     * Rebuilds the list of tables and stores it in AppData as preloaded data. It then dismisses
     * the loading dialog, flags the creating screen to finish, and opens WordListUpdate with
     * request code 0.
     */
    private void refreshTableList() {
        try {
            TableListTask task = new TableListTask();
            task.setTaskListener(new TableListTask.TaskListener() {
                @Override
                public void onFinish(ArrayList<TableData> tableDatas) {
                    PreTableListData preTableListData = new PreTableListData();
                    preTableListData.setTableDatas(tableDatas);

                    // The refreshed list is cached globally so other screens can reuse it without
                    // querying again.
                    AppData.getInstance().setPreSQLData(preTableListData);

                    loadingDialog.dismiss();
                    isResult = true;
                    // The creating screen is flagged only if its static instance is still present.
                    if (CreateCustomWordTableActivity.getInstance() != null) {
                        CreateCustomWordTableActivity.getInstance().setFinishResult(true);
                    }
                    Intent intent = new Intent(CustomExcelFileActivity.this, WordListUpdate.class);
                    // Request code 0 makes onActivityResult close this screen once the update
                    // screen returns.
                    startActivityForResult(intent, 0);
                }
            });
            // get() waits for the task to complete before this method returns. Any exception while
            // waiting lands in the catch block, which repeats the same follow-up steps so the user
            // still moves on.
            task.execute("0").get();
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
            isResult = true;
            if (CreateCustomWordTableActivity.getInstance() != null) {
                CreateCustomWordTableActivity.getInstance().setFinishResult(true);
            }
            Intent intent = new Intent(CustomExcelFileActivity.this, WordListUpdate.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file picker's own successful result is read here; a cancelled pick does
        // nothing.
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK) {
            List<Uri> uriList = Utils.getSelectedFilesFromResult(data);
            for (Uri uri : uriList) {
                // Each returned URI is resolved to a local File. Paths containing "xls" are
                // imported and any other file gets an error toast.
                final File file = Utils.getFileForUri(uri);

                if (file.getAbsolutePath().contains("xls") || file.getAbsolutePath().contains("xlsx")) {
                    getExceltoWordList(file.getAbsolutePath());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.toast_2), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Request code 0 belongs to the WordListUpdate screen; any result from it, including a
        // cancel, closes this activity.
        if (requestCode == 0) {
            onBackPressed();
        }
    }

    /**
     * Copies the bundled asset "lockstudy_sample.xlsx" into the public Downloads folder under the
     * same name, creating the folder if it does not exist. Success or failure is reported to the
     * handler as message 1 or 2.
     */
    public void copyExcel(Context context, Handler handler) {
        AssetManager assetManager = context.getAssets();

        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        File directory = new File(dirPath);
        String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/lockstudy_sample.xlsx";
        File outPutFile = new File(fileName);
        InputStream inputStream;
        FileOutputStream outputStream;
        BufferedOutputStream fbos;
        try {
            inputStream = assetManager.open("lockstudy_sample.xlsx");
            BufferedInputStream fbis = new BufferedInputStream(inputStream);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            // An existing copy is deleted and recreated empty, so the new sample fully replaces
            // it.
            if (outPutFile.exists()) {
                outPutFile.delete();
                outPutFile.createNewFile();
            }

            outputStream = new FileOutputStream(outPutFile);
            fbos = new BufferedOutputStream(outputStream);
            int read = -1;
            byte[] buffer = new byte[1024];

            // read returns -1 at the end of the asset, and only the bytes actually read are
            // written, so the last partial chunk is not padded. For example, a 2500-byte asset is
            // written as chunks of 1024, 1024 and 452.
            while ((read = fbis.read(buffer, 0, 1024)) != -1) {
                fbos.write(buffer, 0, read);
            }
            // Flushing before close pushes any buffered tail bytes into the file.
            fbos.flush();

            fbos.close();
            outputStream.close();
            fbis.close();
            inputStream.close();

            // Success is signalled only after every stream has been closed.
            handler.sendEmptyMessage(1);

        } catch (IOException e) {
            // An IOException from opening the asset, creating the file, writing or closing reports
            // failure instead of success.
            handler.sendEmptyMessage(2);
            e.getMessage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with restartBannerAD in onResume, so the banner's handler runs only while the
        // screen is visible.
        hAD.removeHandlerBannerAD();
    }
}
