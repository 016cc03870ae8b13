/*
 * Builds AuthMember dialogs on the main screen of a fully started app and drives them through
 * their buttons, with the server sending codes and replies. Every listener callback is appended to
 * events, so each test checks both which callbacks fired and in what order. alert() reads and
 * closes each AlertDialog the flow raises in between. memNo is taken from the user that AppData
 * holds after the start, so start() must finish before auth() is called.
 */
package tordalix.app.libs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import tordalix.app.libs.R;
import tordalix.app.libs.dialog.AlertDialog;
import tordalix.mobile.lockstudy.AppData;
import tordalix.mobile.lockstudy.AppHost;

/** AuthMember's dialogs, opened on the main screen for the signed-up member as their code expects. */
@RunWith(RobolectricTestRunner.class)
public class AuthMemberTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private AppHost host;
    private Activity main;
    private int memNo;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        host = new AppHost();
        main = host.runStart(60000);
        memNo = Integer.parseInt(AppData.getInstance().getUser().getMem_no());
    }

    private void auth(String type) {
        // Constructing AuthMember shows its dialog, which the tests then fetch as the latest
        // dialog; each callback is recorded as a string.
        new AuthMember(main, 3, type, "010-1234-5678", null, memNo).setOnCheckedListener(new AuthMember.OnCheckedListener() {
            public void onPass() { events.add("pass"); }
            public void onInquire() { events.add("inquire"); }
            public void onStop() { events.add("stop"); }
            public void onChangedPassword(String password) { events.add("password " + password); }
        });
    }

    /** Runs until an AlertDialog with a message shows; returns that message and closes it with OK. */
    private String alert() throws Exception {
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 30000);
        Dialog alert = ShadowDialog.getLatestDialog();
        String text = ((TextView) alert.findViewById(R.id.handa_alert_message)).getText().toString();
        alert.findViewById(R.id.handa_alert_ok).performClick();
        // A short run after OK lets the dismissal and any work it triggers finish before the
        // caller goes on.
        host.runUntil(() -> false, 300);
        return text;
    }

    @Test
    public void phoneAuthenticationPassesWithTheSentCodeAndIsRefusedWithAnotherCode() throws Exception {
        auth(AuthMember.TYPE_POLICY_KEY);
        Dialog phone = ShadowDialog.getLatestDialog();
        phone.findViewById(R.id.auth_receive).performClick();
        assertEquals("인증번호가 전송되었습니다.", alert());
        // The server writes the code it sent to this file, which is how the test learns the right
        // code.
        String code = new String(Files.readAllBytes(Paths.get("target/stubserver/auth-code.txt"))).trim();

        ((EditText) phone.findViewById(R.id.input_authNum)).setText(code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.auth_confirm).performClick();
        assertEquals("인증번호가 일치하지 않습니다.", alert());
        assertTrue(phone.isShowing());
        // A wrong code keeps the dialog open and calls no listener.
        assertTrue(events.isEmpty());

        ((EditText) phone.findViewById(R.id.input_authNum)).setText(code);
        phone.findViewById(R.id.auth_confirm).performClick();
        // The correct code is confirmed through the server, so this waits for the first callback
        // to arrive.
        host.runUntil(() -> !events.isEmpty(), 30000);
        assertEquals(List.of("pass"), events);
        assertFalse(phone.isShowing());
    }

    @Test
    public void passwordChangeIsStoredAndReported() throws Exception {
        auth(AuthMember.TYPE_PROTECT_PASSWD);
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.password01)).setText("newpass1");
        ((EditText) change.findViewById(R.id.password02)).setText("newpass1");
        change.findViewById(R.id.button1).performClick();

        assertEquals("비밀번호 변경이 완료 되었습니다.", alert());
        // Two callbacks follow the alert, in this order: onChangedPassword with the new password,
        // then onPass.
        host.runUntil(() -> events.size() == 2, 30000);
        assertEquals(List.of("password newpass1", "pass"), events);
    }
}
