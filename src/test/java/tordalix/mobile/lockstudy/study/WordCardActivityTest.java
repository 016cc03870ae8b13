/*
 * Opens the word card from the main screen's study button and checks what the card shows and
 * stores: the word, its first meaning and the server's picture, the studied and state records in
 * DataBaseManager, favourites, and the spoken word. Each test goes through openCard, which waits
 * for the picture before anything is checked.
 */
package tordalix.mobile.lockstudy.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tordalix.mobile.lockstudy.AppHost;
import tordalix.mobile.lockstudy.R;
import tordalix.mobile.lockstudy.data.StateData;
import tordalix.mobile.lockstudy.data.WordData;
import tordalix.mobile.lockstudy.db.DataBaseManager;

@RunWith(RobolectricTestRunner.class)
public class WordCardActivityTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;

    /** The start, then the study button on the main screen's first tab, until the card shows the server's picture. */
    private WordCardActivity openCard() throws Exception {
        host = new AppHost();
        host.runStart(60000).findViewById(R.id.btnStudy).performClick();
        WordCardActivity card = (WordCardActivity) host.runUntil(() -> host.top() instanceof WordCardActivity, 10000);
        // The served picture is 12 pixels wide, so waiting for that width rules out any other
        // drawable set first.
        host.runUntil(() -> card.ivPhoto.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) card.ivPhoto.getDrawable()).getBitmap().getWidth() == 12, 20000);
        return card;
    }

    private static boolean studied(WordData word) {
        // A null list or no matching id means the word is not studied.
        List<WordData> studied = DataBaseManager.getInstance().searchSelectedWordStudiedData(word.getTableCode());
        for (int i = 0; studied != null && i < studied.size(); i++) {
            if (studied.get(i).getId() == word.getId()) return true;
        }
        return false;
    }

    @Test
    public void cardShowsTheServedWordWithTheServersPictureAndMarksItStudied() throws Exception {
        WordCardActivity card = openCard();
        WordData word = card.totalWordList.get(card.studyIndex);

        assertEquals(12, ((BitmapDrawable) card.ivPhoto.getDrawable()).getBitmap().getWidth());
        // The question text begins with the word followed by two spaces.
        assertTrue(card.question.getText().toString().startsWith(word.getWord() + "  "));
        // Meanings are joined with |, and the first meaning view shows the first one with a
        // leading dash: apple|fruit would show -apple.
        assertEquals("-" + word.getMean().split("\\|")[0], ((TextView) card.meancontainer.getChildAt(0)).getText().toString());
        host.runUntil(() -> studied(word), 5000);
        assertTrue(studied(word));
        StateData state = DataBaseManager.getInstance().searchStateData().get(0);
        // The first state row holds the word's table code, its id and state 1.
        assertEquals(word.getTableCode() + "/" + word.getId() + "/1", state.getCode() + "/" + state.getIndex() + "/" + state.getState());

        card.btnRight.performClick();
        // The right button moves to another word, which must also be marked studied.
        host.runUntil(() -> card.totalWordList.get(card.studyIndex) != word && studied(card.totalWordList.get(card.studyIndex)), 5000);
        assertTrue(card.totalWordList.get(card.studyIndex) != word && studied(card.totalWordList.get(card.studyIndex)));
    }

    @Test
    public void favouriteStoresTheShownWord() throws Exception {
        WordCardActivity card = openCard();
        WordData word = card.totalWordList.get(card.studyIndex);
        card.btnQuizFav.performClick();
        // Waits until the favourites list is non-empty.
        host.runUntil(() -> DataBaseManager.getInstance().searchFavoriteWordData() != null
                && !DataBaseManager.getInstance().searchFavoriteWordData().isEmpty(), 5000);

        assertEquals(word.getWord(), DataBaseManager.getInstance().searchFavoriteWordData().get(0).getWord());
    }

    @Test
    public void soundMenuReadsTheShownWord() throws Exception {
        WordCardActivity card = openCard();
        card.questionsound.performClick();
        // The sound button opens a popup menu whose repeat1 entry starts the reading.
        card.soundMenu.getContentView().findViewById(R.id.repeat1).performClick();
        // The speech engine's part: it reports ready once bound.
        shadowOf(card.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The last text handed to the speech engine must be the word on the card.
        assertEquals(card.totalWordList.get(card.studyIndex).getWord(), shadowOf(card.tts).getLastSpokenText());
    }
}
