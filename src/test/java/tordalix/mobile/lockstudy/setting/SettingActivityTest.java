/*
 * Drives the settings screen from a real start: each test reaches SettingActivity through the main
 * screen's title button and works its sign-in, backup and restore, FAQ, inquiry and terms screens
 * by taps. Alerts are waited for by their message and closed through ok. Custom word tables are
 * written straight into DataBaseManager the way the word-table screens would leave them. Backup
 * results are checked in the database, in the CSV files written under the database path and in the
 * table names kept in LockStudyPreferences. Tests run in name order, and after each one every
 * activity is finished before the server rule ends.
 */
package tordalix.mobile.lockstudy.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.TableData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.main.MainActivity;
import tordalix.mobile.lockstudy.util.LockStudyPreferences;
import tordalix.mobile.lockstudy.util.SharedPreference;

/** Settings: sign-in, backup and restore with its CSV export, FAQ and inquiries, terms, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingActivityTest {
    /**
     * Used for preferences, string lookups and the database path of the backup files.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    @After
    public void leaveTheApp() throws Exception {
        // The user leaves the app and its last calls land before the server goes, so none reaches the next test.
        if (host != null) {
            // JUnit builds a new instance per test, so host is null only when the test failed
            // before openSettings assigned it. The 2000 wait gives the finished activities time to
            // leave the stack.
            for (int i = 0; i < host.stack.size(); i++) host.stack.get(i).get().finish();
            host.runUntil(() -> host.stack.isEmpty(), 2000);
        }
    }

    /** From the start to the settings screen through the main screen's title button. */
    private SettingActivity openSettings() throws Exception {
        host = new AppHost();
        // The message names the activity the start ended on, for when it isn't the main screen.
        assertTrue("the start ended on " + host.top(), host.runStart(60000) instanceof MainActivity);
        // Looking in the title layout first picks the title bar's btnRight, even if another view
        // shares the id.
        host.top().findViewById(R.id.LLayoutForTitle).findViewById(R.id.btnRight).performClick();
        return (SettingActivity) host.runUntil(() -> host.top() instanceof SettingActivity, 10000);
    }

    /** The account the run gives the sign-in stand-in, then the settings' login button. */
    private void signIn(SettingActivity settings) throws Exception {
        SharedPreference.putSharedPreference(app, "GOOGLE_EMAIL", "member@example.com");
        SharedPreference.putSharedPreference(app, "GOOGLE_TOKEN", "token-1");
        settings.btnGoogleLogin.performClick();
        // The account layout becoming visible is the sign that sign-in has finished.
        host.runUntil(() -> settings.LLayoutForUserAccount.getVisibility() == View.VISIBLE, 10000);
    }

    private Activity open(View button, Class<? extends Activity> screen) throws Exception {
        button.performClick();
        // Waits for an activity of the given class to be on top and returns it.
        return host.runUntil(() -> screen.isInstance(host.top()), 10000);
    }

    private boolean dialogShows(int message) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null ? null : d.findViewById(R.id.tvContent);
        // Null-safe, so it can serve as a wait condition before any dialog exists; contentEquals
        // compares the string resource with the shown CharSequence.
        return d != null && d.isShowing() && content != null && app.getString(message).contentEquals(content.getText());
    }

    /** Waits for the app's alert with this message, then taps its OK button. */
    private void ok(int message) throws Exception {
        host.runUntil(() -> dialogShows(message), 30000);
        // The wait returns without failing when time runs out, so this assert is what makes a
        // missing alert fail here.
        assertTrue(dialogShows(message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // One step lets the action behind OK start before the next wait.
        host.step();
    }

    /** Custom tables "99t001"... with these words, as the word-table screens leave them. */
    private void makeCustomTables(String[]... tables) {
        DataBaseManager db = DataBaseManager.getInstance();
        for (int t = 0; t < tables.length; t++) {
            // For t = 0 the code is "001" and the table is "99t001"; from the tenth table on, the
            // code has four digits, "0010".
            String code = "00" + (t + 1);
            db.createMyTable(code);
            db.insertDefaultTable("99t" + code, 1);
            LockStudyPreferences.setTableVisibleName(app, "99t" + code, "내 단어 " + (t + 1));
            // Each array alternates word and meaning, so four strings give two words; an odd
            // length throws ArrayIndexOutOfBoundsException at i + 1.
            for (int i = 0; i < tables[t].length; i += 2) {
                WordData word = new WordData();
                word.setWord(tables[t][i]);
                word.setMean(tables[t][i + 1]);
                db.insertWordData("99t" + code, word);
            }
        }
        // The stored count and the refreshed AppData table list make the app see the new tables as
        // it would after the screens made them.
        SharedPreference.putSharedPreference(app, "N_MY_TABLE_COUNT", tables.length);
        AppData.refreshTableDatas();
    }

    /** Backs up from the settings screen, clears the member's data, restores and runs the restart. */
    private void backupClearRestore(SettingActivity settings, int customTables) throws Exception {
        settings.btnSaveData.performClick();
        // Backup shows these two alerts in this order, each closed with OK.
        ok(R.string.dialog_msg19);
        ok(R.string.dialog_msg13);

        DataBaseManager db = DataBaseManager.getInstance();
        // Clearing removes study data, the "000000" table of study states, and each custom table
        // with its entry, so restore has to bring all of it back.
        db.initStudyData();
        db.dropTable("000000");
        for (int t = 1; t <= customTables; t++) {
            db.deleteDefaultTable("99t00" + t);
            db.dropMyTable("00" + t);
        }

        settings.btnDataLoad.performClick();
        ok(R.string.dialog_msg17);
        ok(R.string.dialog_msg15);
        // The restore ends in a restart; it is done when the main screen is the only activity
        // left.
        host.runUntil(() -> host.top() instanceof MainActivity && host.stack.size() == 1, 60000);
    }

    private List<String> tableCodes() {
        List<String> codes = new ArrayList<>();
        for (TableData table : DataBaseManager.getInstance().searchTable()) codes.add(table.getT_code());
        return codes;
    }

    private List<String> words(String table) {
        List<String> words = new ArrayList<>();
        // Each word is rendered as word=mean:stats, so a whole table compares in one assert.
        for (WordData w : DataBaseManager.getInstance().searchWordData(table)) words.add(w.getWord() + "=" + w.getMean() + ":" + w.getStats());
        return words;
    }

    @Test
    public void backupAsksSignedOutUserToSignInAndShowsTheAccount() throws Exception {
        SettingActivity settings = openSettings();
        SharedPreference.putSharedPreference(app, "GOOGLE_EMAIL", "member@example.com");
        SharedPreference.putSharedPreference(app, "GOOGLE_TOKEN", "token-1");

        settings.btnSaveData.performClick();
        // A signed-out backup first asks for sign-in; the account preferences are set before the
        // tap so the sign-in that follows has an account to use.
        ok(R.string.dialog_msg12);
        host.runUntil(() -> settings.LLayoutForUserAccount.getVisibility() == View.VISIBLE, 10000);

        assertEquals("member@example.com", settings.tvUserId.getText().toString());
        assertEquals(View.GONE, settings.btnGoogleLogin.getVisibility());
        // Signing in through backup also makes the member class 2.
        assertEquals(2, AppData.getInstance().getUser().getMem_class());
    }

    @Test
    public void backupThenClearingThenRestoreGivesBackCustomTablesAndStates() throws Exception {
        SettingActivity settings = openSettings();
        makeCustomTables(new String[] {"sky", "하늘", "river", "강"});
        // A right state for word index 2 of "1614001", recorded both in the state table and in the
        // word's own stats.
        DataBaseManager.getInstance().inseartStateRight("1614001", 2);
        DataBaseManager.getInstance().updateWordDataToRight("1614001", 2);
        signIn(settings);

        backupClearRestore(settings, 1);

        assertTrue(tableCodes().contains("99t001"));
        // Restored custom words come back with stats 0.
        assertEquals(Arrays.asList("sky=하늘:0", "river=강:0"), words("99t001"));
        assertEquals("내 단어 1", LockStudyPreferences.getTableVisibleName(app, "99t001"));
        // Index 2 is the second word, at list position 1, and its stats of 2 survived the clear
        // and the restore.
        assertEquals("bridge=다리|교량:2", words("1614001").get(1));
    }

    @Test
    public void backupWritesStatesAndWordListsAsCsvInTheCodesColumnOrder() throws Exception {
        SettingActivity settings = openSettings();
        makeCustomTables(new String[] {"sky", "하늘", "river", "강"});
        DataBaseManager.getInstance().inseartStateMiss("1614002", 4);
        signIn(settings);

        settings.btnSaveData.performClick();
        ok(R.string.dialog_msg19);
        ok(R.string.dialog_msg13);

        // One CSV is written per table: custom words are numbered from 1 in insertion order, and
        // the state table has one row per state, with missed word 4 of "1614002" written as state
        // 3.
        assertEquals("ID, WORD, MEAN, STATE\n1,sky,하늘,0\n2,river,강,0\n",
                new String(Files.readAllBytes(app.getDatabasePath("99t001.csv").toPath()), StandardCharsets.UTF_8));
        assertEquals("CODE, INDEX, STATE\n1614002,4,3\n",
                new String(Files.readAllBytes(app.getDatabasePath("000000.csv").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void backupWithoutStudyStatesKeepsEveryCustomTable() throws Exception {
        SettingActivity settings = openSettings();
        makeCustomTables(new String[] {"sky", "하늘"}, new String[] {"moon", "달"});
        signIn(settings);

        // With no study states recorded, restore still brings back both custom tables.
        backupClearRestore(settings, 2);

        assertEquals(Arrays.asList("sky=하늘:0"), words("99t001"));
        assertEquals(Arrays.asList("moon=달:0"), words("99t002"));
    }

    @Test
    public void faqShowsTheBoardEntriesAndOpensAnAnswerOnTap() throws Exception {
        FaQActivity faq = (FaQActivity) open(openSettings().btnFaQ, FaQActivity.class);
        // Waits until the board has loaded its two entries.
        host.runUntil(() -> faq.adtGuide.getCount() == 2, 10000);

        // A row built by the adapter with no recycled view starts with its answer hidden until the
        // question is tapped.
        View row = faq.adtGuide.getView(0, null, faq.lvGuide);
        assertEquals("백업한 단어장은 어떻게 복원하나요?", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.answer_container).getVisibility());
        row.findViewById(R.id.question_container).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer_container).getVisibility());
    }

    private InquiryActivity fillInquiry(String content) throws Exception {
        InquiryActivity inquiry = (InquiryActivity) open(openSettings().btnInquire, InquiryActivity.class);
        // Waits for the dialog shown on opening to close before typing.
        host.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        inquiry.editName.setText("홍길동");
        inquiry.RLayoutKind.performClick();
        // The kind picker is a list alert; item 0 is the kind whose label is common_1, as the
        // sent-list test checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        inquiry.editInquiry.setText(content);
        return inquiry;
    }

    @Test
    public void sentQuestionAppearsInTheInquiryList() throws Exception {
        InquiryActivity inquiry = fillInquiry("백업이 안 돼요");
        inquiry.btnRequest.performClick();
        ok(R.string.common_14);
        // Sending shows these two alerts in order; the list then reloads with the question.
        ok(R.string.common_15);
        host.runUntil(() -> inquiry._adapter.getCount() == 1, 10000);

        // Rows are checked through getView, so the first row must carry the sent text and its
        // kind.
        View row = inquiry._adapter.getView(0, null, inquiry.listTab1);
        assertEquals("백업이 안 돼요", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(app.getString(R.string.common_1), ((TextView) row.findViewById(R.id.tvKind)).getText().toString());
        assertEquals(View.VISIBLE, inquiry.listTab1.getVisibility());
    }

    @Test
    public void pullToRefreshAnEmptyInquiryListStopsTheSpinner() throws Exception {
        InquiryActivity inquiry = (InquiryActivity) open(openSettings().btnInquire, InquiryActivity.class);
        host.runUntil(() -> inquiry.RLayoutEmpty.getVisibility() == View.VISIBLE, 10000);

        inquiry.mSwipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(inquiry.mSwipeRefresh, "mListener")).onRefresh();

        host.runUntil(() -> !inquiry.mSwipeRefresh.isRefreshing(), 10000);
        assertFalse(inquiry.mSwipeRefresh.isRefreshing());
    }

    @Test
    public void blankQuestionIsRefused() throws Exception {
        InquiryActivity inquiry = fillInquiry("   ");
        // Three spaces count as blank, though the button stays enabled.
        assertTrue(inquiry.btnRequest.isEnabled());
        inquiry.btnRequest.performClick();

        assertEquals(app.getString(R.string.common_62), ShadowToast.getTextOfLatestToast());
        // The refusal is a toast only; no send confirmation appears.
        assertFalse(dialogShows(R.string.common_14));
    }

    @Test
    public void termsScreenShowsTheServedTermsAndPolicy() throws Exception {
        SettingTermsActivity terms = (SettingTermsActivity) open(openSettings().btnArgument, SettingTermsActivity.class);
        // Both texts are loaded on opening; the policy text stays hidden until btnPolicy is
        // tapped.
        host.runUntil(() -> terms.tvterms.length() > 0 && terms.tvpolicy.length() > 0, 10000);

        assertEquals("제1조 (목적)\n이 약관은 잠금화면 영단어 앱의 이용 조건을 정합니다.\n제2조 (서비스)\n앱은 잠금화면 단어 카드, 단어장, 단어 시험을 제공합니다.",
                terms.tvterms.getText().toString());
        terms.btnPolicy.performClick();
        assertEquals(View.VISIBLE, terms.tvpolicy.getVisibility());
        // After the tap, the policy shows and the progress view is gone.
        assertEquals(View.GONE, terms.progress.getVisibility());
        assertEquals("개인정보 처리방침\n앱은 회원 번호, 기기 정보와 로그인한 이메일을 저장합니다.\n저장한 정보는 백업과 문의 답변에만 씁니다.",
                terms.tvpolicy.getText().toString());
    }
}
