/*
 * Exercises the word-table list reached from the main screen. After the start it advances the app
 * by a counted number of host.step calls rather than waiting on conditions. rows() lays out a
 * RecyclerView at a phone size so its children exist and can be tapped by position. The tests
 * cover selecting a second table, the favourite list fed from the word card, and creating an own
 * table. Results are checked in the screens' text, in DataBaseManager and in AppData.
 */
package tordalix.mobile.lockstudy.wordtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.ShareDialog;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.study.WordCardActivity;
import tordalix.mobile.lockstudy.util.SharedPreference;

@RunWith(RobolectricTestRunner.class)
public class WordTablesTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;
    /**
     * The main screen from the start, kept so its counts can be read after other screens close.
     */
    private Activity main;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        main = host.runStart(60000);
        // Extra steps after the start, so its pending work settles before the first tap.
        run(10);
    }

    private void run(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            host.step();
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void confirm() throws Exception {
        // Always taps the most recent dialog; run(5) then lets its OK take effect.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        run(5);
    }

    /** The rows of the list, laid out as the screen shows them. */
    private RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Exactly 1080 by 5000 pixels, tall enough for every row to become a child, so
        // getChildAt(i) is row i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private Activity openTables() throws Exception {
        main.findViewById(R.id.btnSelectWord).performClick();
        run(5);
        assertTrue(host.top() instanceof WordTableListActivity);
        return host.top();
    }

    @Test
    public void selectingTwoTablesStoresBothAndTheSelectedCountFollows() throws Exception {
        Activity tables = openTables();
        // rows: 중학 영단어, 1614001 (selected at the start), 1614002, 토익 영단어, 1615001
        rows(tables).getChildAt(4).findViewById(R.id.boxContainer).performClick();
        run(3);
        // btnRight stores the selection, and back then returns to the main screen.
        tables.findViewById(R.id.btnRight).performClick();
        run(10);
        tables.onBackPressed();
        run(5);

        assertTrue(host.top() instanceof MainActivity);
        // The main screen's selected-word count must follow the new selection.
        assertEquals("10", text(main, R.id.tvSelectWordCount));
        // Clearing the singleton makes getInstance build it again, so the check does not see the
        // instance the screens changed.
        AppData.instance = null;
        assertEquals(Arrays.asList("1614001", "1615001"), AppData.getInstance().getSelectTableData().getSelectTable());
    }

    @Test
    public void wordMarkedFavouriteIsInTheFavouriteListUntilUnmarked() throws Exception {
        main.findViewById(R.id.btnStudy).performClick();
        run(5);
        WordCardActivity card = (WordCardActivity) host.top();
        card.btnQuizFav.performClick();
        run(3);
        // Closing the card returns to the main screen before the tables are opened.
        card.finish();
        run(3);

        Activity tables = openTables();
        assertEquals("1", text(tables, R.id.tvWordFavoriteCount));
        tables.findViewById(R.id.btnWordFavoirte).performClick();
        run(5);
        Activity favourites = host.top();
        RecyclerView list = rows(favourites);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(DataBaseManager.getInstance().searchFavoriteWordData().get(0).getWord(),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvWord)).getText().toString());

        // After the setting tap the list is laid out again before the row's delete button is used.
        favourites.findViewById(R.id.ivSetting).performClick();
        rows(favourites).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        // Leaving the favourites screen must bring the table list's count down to 0.
        favourites.onBackPressed();
        run(5);

        assertEquals(0, DataBaseManager.getInstance().searchFavoriteWordDataCount());
        assertEquals("0", text(tables, R.id.tvWordFavoriteCount));
    }

    @Test
    public void newOwnTableAfterSignInAndShareNeedsANameAndShowsTheEmptyState() throws Exception {
        SharedPreference.putSharedPreference(host.app, "GOOGLE_EMAIL", "user@example.com");
        SharedPreference.putSharedPreference(host.app, "GOOGLE_TOKEN", "token-1");
        Activity tables = openTables();

        tables.findViewById(R.id.btnWordVocabularyCreate).performClick();
        // The first create and OK raise the user's class to 2, which is asserted next.
        confirm();
        assertEquals(2, AppData.getInstance().getUser().getMem_class());
        tables.findViewById(R.id.btnWordVocabularyCreate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        confirm();
        // host.outside holds one entry once the share prompt is confirmed.
        assertEquals(1, host.outside.size());
        Dialog name = ShadowDialog.getLatestDialog();
        // OK with no name keeps the dialog open and shows the common_5 toast. No table is created,
        // as the count preference stays 0.
        confirm();
        assertTrue(name.isShowing());
        assertEquals(host.app.getString(R.string.common_5), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPreference.getIntSharedPreference(host.app, "N_MY_TABLE_COUNT"));
        ((EditText) name.findViewById(R.id.etTitle)).setText("My table");
        confirm();
        run(5);

        Activity table = host.top();
        assertTrue(table instanceof WordListActivity);
        assertEquals("My table", text(table, R.id.tvVocabularyTitle));
        // The new table has no words, so the no-data text is visible.
        assertEquals(View.VISIBLE, table.findViewById(R.id.tvNoDate).getVisibility());
        assertEquals(table.getString(R.string.my_word_no_data), text(table, R.id.tvNoDate));
    }
}
