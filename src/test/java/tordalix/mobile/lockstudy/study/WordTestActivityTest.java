/*
 * Runs the word tests that follow study. studyAllCards walks every card of the selected table so
 * those words count as studied. startTest then presses the same study button, which now opens
 * WordTestActivity. The multiple-choice and spelling fragments are answered one question at a
 * time, each after waiting for the "n/5" counter and the first check button to be enabled. The
 * PaperTestResultDialog shown at the end carries the counts. Missed and right words are then
 * looked up both in AppData's pre-selected state and in DataBaseManager.
 */
package tordalix.mobile.lockstudy.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;
import tordalix.mobile.lockstudy.dialog.PaperTestResultDialog;
import tordalix.mobile.lockstudy.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WordTestActivityTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    /**
     * From the main screen, every card of the selected table (the study button, next through the
     * five served words, the menu back to the main screen's test tab), so a test has studied words.
     */
    public static MainActivity studyAllCards(AppHost host, MainActivity main) throws Exception {
        main.findViewById(R.id.btnStudy).performClick();
        WordCardActivity card = (WordCardActivity) host.runUntil(() -> host.top() instanceof WordCardActivity, 10000);
        // Starts at 1 because the first card is already shown on opening; each pass moves one card
        // to the right.
        for (int i = 1; i < card.totalWordList.size(); i++) {
            card.btnRight.performClick();
            // A final copy of i for the lambda below.
            int shown = i;
            // Waits until the studied list has grown past the number of cards moved, counting the
            // card shown on opening. For example, after the tap with i = 2 it needs at least 3
            // entries.
            host.runUntil(() -> AppData.getInstance().getPreSelectData().getStudied() != null
                    && AppData.getInstance().getPreSelectData().getStudied().size() > shown, 5000);
        }
        // The card's menu returns to MainActivity, whose study button then opens the test.
        card.menu.performClick();
        return (MainActivity) host.runUntil(() -> host.top() instanceof MainActivity, 5000);
    }

    public static WordTestActivity startTest(AppHost host, MainActivity main) throws Exception {
        // The same button as in studyAllCards; once the words are studied it leads to the test
        // screen.
        main.findViewById(R.id.btnStudy).performClick();
        return (WordTestActivity) host.runUntil(() -> host.top() instanceof WordTestActivity, 10000);
    }

    private PaperTestResultDialog result() throws Exception {
        // ShadowDialog reports only the latest dialog, so this waits until the result dialog is
        // the most recent one.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PaperTestResultDialog, 10000);
        return (PaperTestResultDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Both table code and id must match, so a word with the same id in another table does not
     * count.
     */
    private static boolean inState(List<WordData> list, WordData word) {
        for (WordData w : list) {
            if (w.getTableCode().equals(word.getTableCode()) && w.getId() == word.getId()) return true;
        }
        return false;
    }

    @Test
    public void multipleChoiceCountsRightAndWrongAndPutsTheMissedWordsInTheMissedList() throws Exception {
        host = new AppHost();
        WordTestMultiChoceFragment test = startTest(host, studyAllCards(host, (MainActivity) host.runStart(60000))).multiChoceFragment;
        List<WordData> missed = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            String count = (i + 1) + "/5";
            // Waits for the counter to show this question's number, e.g. "3/5" for i = 2, and for
            // answering to be enabled again after the previous answer.
            host.runUntil(() -> test.tvWordCount.getText().toString().equals(count) && test.check1.isEnabled(), 5000);
            // testDataList is in question order, so index i is the word being asked.
            WordData word = test.testDataList.get(i);
            TextView[] answers = {test.answer1, test.answer2, test.answer3, test.answer4};
            HashSet<String> means = new HashSet<>();
            int right = -1;
            for (int k = 0; k < 4; k++) {
                // Each answer reads "k. meaning". substring(3) drops the "1. " prefix, so the set
                // sees only the meanings and catches duplicates.
                means.add(answers[k].getText().toString().substring(3));
                // The right answer is the one equal to its number prefix plus the word's whole
                // meaning.
                if (answers[k].getText().toString().equals((k + 1) + ". " + word.getMean())) right = k;
            }
            assertEquals("four different meanings", 4, means.size());
            View[] checks = {test.check1, test.check2, test.check3, test.check4};
            // Only the first question is answered right. The others take the next answer round,
            // (right + 1) % 4, so right 3 picks 0, giving exactly four wrong.
            if (i == 0) {
                checks[right].performClick();
            } else {
                missed.add(word);
                checks[(right + 1) % 4].performClick();
            }
        }
        Dialog result = result();

        assertEquals("5", ((TextView) result.findViewById(R.id.tvQuizCount)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.tvCorrectAnswer)).getText().toString());
        assertEquals("4", ((TextView) result.findViewById(R.id.tvWrongAnswer)).getText().toString());
        // The missed list fills after the dialog appears, so it is polled until it has its four
        // entries.
        host.runUntil(() -> AppData.getInstance().getPreSelectData().getMissed() != null
                && AppData.getInstance().getPreSelectData().getMissed().size() == 4, 5000);
        for (WordData word : missed) {
            assertTrue(inState(AppData.getInstance().getPreSelectData().getMissed(), word));
            assertTrue(inState(DataBaseManager.getInstance().searchSelectedWordMissedData(word.getTableCode()), word));
        }
        // The one right answer must be stored among the table's right-answer words.
        WordData first = test.testDataList.get(0);
        assertTrue(inState(DataBaseManager.getInstance().searchSelectedWordRightData(first.getTableCode()), first));
    }

    @Test
    public void spellingTestTakesOnlyTheHiddenLetterAsRight() throws Exception {
        host = new AppHost();
        MainActivity main = studyAllCards(host, (MainActivity) host.runStart(60000));
        // Pressed before starting, btnOpen makes the test use the open-end fragment that is read
        // below.
        main.findViewById(R.id.btnOpen).performClick();
        WordTestOpenEndFragment test = startTest(host, main).openEndFragment;
        for (int i = 0; i < 5; i++) {
            String count = (i + 1) + "/5";
            host.runUntil(() -> test.tvWordCount.getText().toString().equals(count) && test.check1.isEnabled(), 5000);
            String word = test.testDataList.get(i).getWord();
            // The question is the word with one letter shown as '_', and that position is the
            // hidden letter's index. For example, "b_ok" for "book" gives 1 and the letter "o".
            int hidden = test.question.getText().toString().indexOf('_');
            String letter = word.substring(hidden, hidden + 1);
            TextView[] boxes = {test.check1t, test.check2t, test.check3t, test.check4t};
            int right = -1;
            for (int k = 0; k < 4; k++) {
                // Exactly the matching box is the right one. Every other box must differ even when
                // case is ignored, so no choice differs from the answer by case alone.
                if (boxes[k].getText().toString().equals(letter)) right = k;
                else assertTrue(!boxes[k].getText().toString().equalsIgnoreCase(letter));
            }
            // Filling the blank back in must restore the word, which proves exactly one letter was
            // hidden.
            assertEquals(word, test.question.getText().toString().replace("_", letter));
            if (i == 0) {
                new View[] {test.check1, test.check2, test.check3, test.check4}[right].performClick();
            } else {
                // Passing a question counts as wrong, hence 1 right and 4 wrong in the result.
                test.questionpass.performClick();
            }
        }
        Dialog result = result();

        assertEquals("1", ((TextView) result.findViewById(R.id.tvCorrectAnswer)).getText().toString());
        assertEquals("4", ((TextView) result.findViewById(R.id.tvWrongAnswer)).getText().toString());
    }
}
