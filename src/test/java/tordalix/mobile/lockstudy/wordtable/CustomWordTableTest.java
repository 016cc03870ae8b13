/*
 * Each test makes a new own table under the code TABLE by going through the real screens. It fills
 * the table either by importing a workbook it has written to external storage or by typing words.
 * The stored words are then read back from DataBaseManager as "word=mean" strings. The helpers
 * chain in a fixed order: openNewTable leaves the new table's word list on top, and toExcelScreen
 * goes on to CustomExcelFileActivity. pickFrom taps folder and file names in the picker's list,
 * and tapOk confirms whatever dialog is latest. openNewTable also sets the shared host field, so
 * every test calls it first.
 */
package tordalix.mobile.lockstudy.wordtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;

/**
 * A user's own word table: named in CreateMyTableDialog from the word-table list, filled from an
 * Excel workbook (picked with the file picker, or the sample from the assets) or word by word in
 * EditCustomWordTableActivity, all stored through DataBaseManager.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWordTableTest {
    /**
     * Every test reads its words under this code, so each new table is expected to be given it.
     */
    private static final String TABLE = "99t001";

    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    @Test
    public void xlsxImportFillsTheNewTableWhichTheTableListShows() throws Exception {
        Activity list = openNewTable("My xlsx");
        // The header row and the row with an empty word are both expected to be left out, leaving
        // only two words.
        importFile(workbook(new XSSFWorkbook(), "words.xlsx", new Object[][] {{"WORD", "MEAN"}, {"apple", "사과"}, {"", "빈 단어"}, {"book", "책"}}));

        assertEquals(List.of("apple=사과", "book=책"), words());
        // Leaving the word list returns to the table list, whose tableDatas is then searched for
        // the new code.
        host.top().onBackPressed();
        host.runUntil(() -> host.top() == list, 10000);
        TableData shown = null;
        for (TableData t : ((WordTableListActivity) list).tableDatas) {
            if (TABLE.equals(t.getT_code())) shown = t;
        }
        // The new entry must carry type 1 and a count of 2, the empty-word row not counted. The
        // visible name is kept in preferences by table code.
        assertEquals(1, shown.getT_type());
        assertEquals(2, shown.getT_totalCount());
        assertEquals("My xlsx", LockStudyPreferences.getTableVisibleName(host.app, TABLE));
    }

    @Test
    public void xlsImportReadsEachCellTypeAndSkipsAnEmptyWord() throws Exception {
        openNewTable("My xls");
        // Number, string, blank and boolean cells. The expected text shows the number read as a
        // double ("10.0"), the blank cell as an empty meaning and the boolean as "true".
        importFile(workbook(new HSSFWorkbook(), "words.xls", new Object[][] {{"WORD", "MEAN"}, {"ten", 10}, {"", "빈 단어"}, {"cat", null}, {"yes", true}}));

        assertEquals(List.of("ten=10.0", "cat=", "yes=true"), words());
    }

    @Test
    public void rowsAfterABlankRowAreImportedAndANoteRowIsSkipped() throws Exception {
        openNewTable("Gaps");
        // The null row leaves row 2 absent; words after that gap are still read. The row headed by
        // the note mark is expected to be skipped.
        importFile(workbook(new XSSFWorkbook(), "gaps.xlsx", new Object[][] {{"WORD", "MEAN"}, {"apple", "사과"}, null, {"※ 최대 1000개", ""}, {"book", "책"}}));

        assertEquals(List.of("apple=사과", "book=책"), words());
    }

    @Test
    public void sampleWorkbookIsSavedToDownloadsAndImported() throws Exception {
        openNewTable("Sample");
        toExcelScreen();
        // btnExcelDown saves the sample, and one step lets the confirmation dialog appear before
        // its text is read.
        host.top().findViewById(R.id.btnExcelDown).performClick();
        host.step();
        assertEquals(host.app.getString(R.string.toast_4), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        tapOk();

        // The sample is expected in the public downloads folder under this name. pickFrom reaches
        // that folder relative to external storage.
        pickFrom(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lockstudy_sample.xlsx");
        host.runUntil(() -> host.top() instanceof WordListActivity, 10000);
        // The saved sample holds ten words, the first stored one being apple.
        assertEquals(10, DataBaseManager.getInstance().searchWordDataCount(TABLE));
        assertEquals("apple=사과", words().get(0));
    }

    @Test
    public void wordsAddedEditedAndDeletedByHandAreStored() throws Exception {
        openNewTable("By hand");
        WordListActivity wordList = (WordListActivity) host.top();
        wordList.findViewById(R.id.btnCreateWord).performClick();
        // Creating a word first shows a dialog; its OK leads to the screen choosing between Excel
        // and typing.
        tapOk();
        host.runUntil(() -> host.top() instanceof CreateCustomWordTableActivity, 5000);
        host.top().findViewById(R.id.btnDirectInputWord).performClick();
        EditCustomWordTableActivity edit = (EditCustomWordTableActivity) host.runUntil(() -> host.top() instanceof EditCustomWordTableActivity, 5000);
        for (String[] w : new String[][] {{"apple", "사과"}, {"book", "책"}, {"cat", "고양이"}}) {
            edit.etWord.setText(w[0]);
            edit.etMean.setText(w[1]);
            edit.btnRegist.performClick();
            // One step per word, so each row reaches the edit screen's list before the next word
            // is typed.
            host.step();
        }
        // Deleted before saving, so apple is never stored.
        delete(edit, "apple");
        edit.ivSave.performClick();
        // Saving is complete when the save icon hides while the edit screen is still on top; only
        // then are the words read.
        host.runUntil(() -> edit.ivSave.getVisibility() != android.view.View.VISIBLE && host.top() == edit, 10000);
        assertEquals(List.of("book=책", "cat=고양이"), words());

        // Back on the word list, the list must reload until it shows the two saved words.
        edit.onBackPressed();
        host.runUntil(() -> host.top() == wordList && wordList.wordDatas.size() == 2, 10000);
        wordList.findViewById(R.id.btnWordModify).performClick();
        EditCustomWordTableActivity modify = (EditCustomWordTableActivity) host.runUntil(() -> host.top() instanceof EditCustomWordTableActivity, 5000);
        // The screen opened for modifying fills its adapter later, so the adapter is awaited
        // before deleting.
        host.runUntil(() -> modify.wordListAdapter != null, 5000);
        delete(modify, "book");
        modify.onBackPressed();
        // Leaving with an unsaved deletion asks for confirmation, and OK stores it.
        tapOk();
        host.runUntil(() -> host.top() == wordList, 10000);
        assertEquals(List.of("cat=고양이"), words());
    }

    @Test
    public void aFileThatIsNoWorkbookOrHasNoWordsOnlyShowsAToast() throws Exception {
        openNewTable("Nothing");
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File text = new File(dir, "words.txt");
        // An empty text file, which is not a workbook at all.
        new FileOutputStream(text).close();
        toExcelScreen();
        pickFrom(dir, "words.txt");
        // The app stays on the Excel screen with a toast, and nothing is imported.
        assertEquals(host.app.getString(R.string.toast_2), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof CustomExcelFileActivity);

        // The only data row has an empty word. The import still ends on the word list, but with a
        // different toast and no words stored.
        File empty = workbook(new XSSFWorkbook(), "empty.xlsx", new Object[][] {{"WORD", "MEAN"}, {"", "빈 단어"}});
        pickFrom(dir, empty.getName());
        host.runUntil(() -> host.top() instanceof WordListActivity, 10000);
        assertEquals(host.app.getString(R.string.toast_1), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataBaseManager.getInstance().searchWordDataCount(TABLE));
    }

    /**
     * From the start to a new table of the user's own: main screen, word tables, create; on the
     * way the Google sign-in (the stand-in's account) and the share prompt. Returns the list.
     */
    private Activity openNewTable(String name) throws Exception {
        host = new AppHost();
        host.runStart(60000);
        // Sign-in values read from preferences, set before any screen needs them.
        SharedPreference.putSharedPreference(host.app, "GOOGLE_EMAIL", "me@example.com");
        SharedPreference.putSharedPreference(host.app, "GOOGLE_TOKEN", "token");
        host.top().findViewById(R.id.btnSelectWord).performClick();
        Activity list = host.runUntil(() -> host.top() instanceof WordTableListActivity, 10000);
        list.findViewById(R.id.btnWordVocabularyCreate).performClick();
        tapOk();
        // The first create and OK change the user's class to 2. Only then does create go on to the
        // share prompt.
        host.runUntil(() -> AppData.getInstance().getUser().getMem_class() == 2, 10000);
        // On the second create, OK on the share prompt opens the name dialog, whose title is
        // filled before the last OK.
        list.findViewById(R.id.btnWordVocabularyCreate).performClick();
        tapOk();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etTitle)).setText(name);
        tapOk();
        host.runUntil(() -> host.top() instanceof WordListActivity, 10000);
        return list;
    }

    private void toExcelScreen() throws Exception {
        host.top().findViewById(R.id.btnCreateWord).performClick();
        tapOk();
        host.runUntil(() -> host.top() instanceof CreateCustomWordTableActivity, 5000);
        host.top().findViewById(R.id.btnExcelUpload).performClick();
        host.runUntil(() -> host.top() instanceof CustomExcelFileActivity, 5000);
    }

    /** From the table's word list through the Excel screen and the picker, back to the list. */
    private void importFile(File file) throws Exception {
        toExcelScreen();
        pickFrom(file.getParentFile(), file.getName());
        host.runUntil(() -> host.top() instanceof WordListActivity, 10000);
    }

    /** Opens the picker and taps its way from where it starts to the file. */
    private void pickFrom(File dir, String name) throws Exception {
        host.top().findViewById(R.id.btnExcelLoad).performClick();
        host.runUntil(() -> host.top() instanceof FilePickerActivity, 5000);
        // The picker starts at external storage, and relativize gives each folder step from there
        // to dir. A subfolder "x" is tapped as "x/", and a folder above the start gives ".."
        // steps.
        for (java.nio.file.Path step : Environment.getExternalStorageDirectory().toPath().relativize(dir.toPath())) {
            // Relativizing a folder to itself gives one empty name, which is skipped so a file at
            // the start is tapped directly.
            if (!step.toString().isEmpty()) tap(step.toString().equals("..") ? ".." : step + "/");
        }
        tap(name);
        // The picker closes once a file is chosen; the extra step lets the chosen file reach the
        // Excel screen.
        host.runUntil(() -> !(host.top() instanceof FilePickerActivity), 5000);
        host.step();
    }

    private void tap(String item) {
        // The picker's list is the first child of the content view. Items are compared with names
        // as shown, folders with a trailing slash.
        ListView list = (ListView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item + " is not in the picker");
    }

    private void tapOk() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // Waits for this very dialog to close, then steps once for whatever its OK started.
        host.runUntil(() -> !dialog.isShowing(), 5000);
        host.step();
    }

    /** Taps the delete button of the word's row in the edit screen. */
    private void delete(EditCustomWordTableActivity edit, String word) throws Exception {
        host.runUntil(() -> edit.wordListAdapter != null, 5000);
        RecyclerView rv = edit.recyclerView;
        for (int i = 0; i < edit.wordListAdapter.getItemCount(); i++) {
            if (edit.wordListAdapter.getItem(i).getWord().equals(word)) {
                // A fresh measure and layout with room for the rows gives position i a view
                // holder; a row that has not been laid out has none.
                rv.measure(0, 0);
                rv.layout(0, 0, 1000, 5000);
                rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivDelete).performClick();
                host.step();
                return;
            }
        }
        throw new AssertionError(word + " is not in the list");
    }

    private List<String> words() {
        List<String> words = new ArrayList<>();
        // Kept in the order the database returns, because the tests compare whole lists.
        for (WordData w : DataBaseManager.getInstance().searchWordData(TABLE)) {
            words.add(w.getWord() + "=" + w.getMean());
        }
        return words;
    }

    /** Writes the rows (a null value makes a blank cell, a null row no row) to a workbook in external storage. */
    private static File workbook(Workbook wb, String name, Object[][] rows) throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File file = new File(dir, name);
        // try-with-resources closes the workbook and the stream even if writing throws.
        try (Workbook w = wb; FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = w.createSheet();
            for (int i = 0; i < rows.length; i++) {
                // A null row is skipped but keeps its index, leaving a gap at that row number.
                if (rows[i] == null) continue;
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    Object v = rows[i][j];
                    // Integers become numeric cells, which the import reads back as doubles.
                    // Anything else, null included, makes a blank cell.
                    if (v instanceof String) row.createCell(j).setCellValue((String) v);
                    else if (v instanceof Integer) row.createCell(j).setCellValue((Integer) v);
                    else if (v instanceof Boolean) row.createCell(j).setCellValue((Boolean) v);
                    else row.createCell(j);
                }
            }
            w.write(out);
        }
        return file;
    }
}
