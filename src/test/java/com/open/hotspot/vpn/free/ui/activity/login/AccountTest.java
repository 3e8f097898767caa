/*
 * Drives the account screens under Robolectric against a LocalServer on port 18089, which is
 * started before each test and stopped after it. Stored prefs are cleared first, so no token or
 * email carries over between tests. Tests click real views, check the intent each click started
 * through TestSupport.nextStarted, and wait for server answers with waitUntil or settle, reading
 * results from ShadowToast and AppPrefs. register creates an account through the app's own
 * AccountApi before a screen is built, form finds a fragment's view in CustomActivity, and submit
 * fills and sends the email and password fields that sign in and sign up share.
 */
package com.open.hotspot.vpn.free.ui.activity.login;

import static com.open.hotspot.vpn.free.TestSupport.nextStarted;
import static com.open.hotspot.vpn.free.TestSupport.settle;
import static com.open.hotspot.vpn.free.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.open.hotspot.vpn.free.App;
import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.TestSupport;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.LoginBody;
import com.open.hotspot.vpn.free.api.model.RegisterBody;
import com.open.hotspot.vpn.free.ui.activity.HomeActivity;
import com.open.hotspot.vpn.free.ui.fragment.LoginFragment;
import com.open.hotspot.vpn.free.ui.fragment.RegisterFragment;
import com.open.hotspot.vpn.free.util.AppPrefs;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The account screens as a user reaches them: the drawer header opens the account screen, whose
 * sign-in row opens sign in / sign up, whose link opens the forgotten-password screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() {
        // Clearing prefs lets the sign-in and account-type tests assert that no token or email is
        // stored yet.
        TestSupport.clearPrefs();
        server = LocalServer.start(18089);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, freeing the fixed port for the next test's start.
        server.stop();
    }

    @Test
    public void theDrawerHeaderOpensTheAccountScreenAndItsSignInRowTheSignInScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.image_logo).performClick();
        assertEquals(AccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The name opens the same screen as the logo, and this click's intent is kept to build
        // that screen.
        home.findViewById(R.id.tv_name).performClick();
        Intent account = nextStarted(home);
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());

        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class, account).setup().get();
        screen.findViewById(R.id.account_layout_signin).performClick();
        assertEquals(CustomActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void signUpChecksTheEmailThenRegistersLogsInAndOpensHome() throws Exception {
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
        View form = form(custom, RegisterFragment.class);
        // A space and no top-level domain, so this address is expected to be rejected before
        // anything is sent.
        submit(form, "new user@example", "secret");
        // Half a second lets a wrongly sent request answer; a toast count of one then means only
        // the validation toast appeared.
        settle(500);
        assertEquals("Please enter the correct mailbox", ShadowToast.getTextOfLatestToast());
        assertEquals("nothing was sent, so no answer was toasted", 1, ShadowToast.shownToastCount());

        // A valid address registers, logs in and opens HomeActivity, storing the token and email
        // checked below.
        submit(form, "new.user@example.com", "secret");
        assertEquals(HomeActivity.class.getName(), nextStarted(custom).getComponent().getClassName());
        assertNotNull(AppPrefs.getLoginToken(context));
        assertEquals("new.user@example.com", AppPrefs.getEmail(context));

        // The same address with another password must be refused by the server; waitUntil covers
        // the answer arriving after the click.
        submit(form, "new.user@example.com", "other");
        assertTrue(waitUntil(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void signInStoresTheTokenOnlyForTheRightPassword() throws Exception {
        register("user@example.com");
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
        View form = form(custom, LoginFragment.class);
        // A wrong password must leave prefs as they were cleared: the token is null and the email
        // is at its empty default.
        submit(form, "user@example.com", "wrong");
        assertTrue(waitUntil(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppPrefs.getLoginToken(context));
        assertEquals("", AppPrefs.getEmail(context));

        submit(form, "user@example.com", "secret");
        assertEquals(HomeActivity.class.getName(), nextStarted(custom).getComponent().getClassName());
        assertNotNull(AppPrefs.getLoginToken(context));
        assertEquals("user@example.com", AppPrefs.getEmail(context));
    }

    @Test
    public void aForgottenPasswordIsSentOnlyForARegisteredEmail() throws Exception {
        register("known@example.com");
        CustomActivity custom = Robolectric.buildActivity(CustomActivity.class).setup().get();
        // The forgotten-password link sits on the sign-in form.
        form(custom, LoginFragment.class).findViewById(R.id.tv_forget_passwd).performClick();
        ForgetPasswdActivity forget =
                Robolectric.buildActivity(ForgetPasswdActivity.class, nextStarted(custom)).setup().get();
        EditText email = forget.findViewById(R.id.forget_et_email);

        email.setText("unknown@example.com");
        forget.findViewById(R.id.forget_bt_submit).performClick();
        assertTrue(waitUntil(() -> "This email is not registered".equals(ShadowToast.getTextOfLatestToast())));
        // A refused address keeps the screen open for another try.
        assertFalse(forget.isFinishing());

        email.setText("known@example.com");
        forget.findViewById(R.id.forget_bt_submit).performClick();
        assertTrue(waitUntil(forget::isFinishing));
        assertEquals("The password has been sent to your mailbox", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The layout already says Free, so the test blanks the type before the answer can arrive.
     */
    @Test
    public void theAccountTypeIsAskedForOnlyWithAStoredToken() throws Exception {
        // Only create() runs, so the type must be asked for and shown without start or resume; no
        // token is stored yet.
        TextView type = Robolectric.buildActivity(AccountActivity.class).create().get()
                .findViewById(R.id.item_tv_account_type);
        type.setText("");
        // After a full second the label is still blank, so no answer arrived.
        settle(1000);
        assertEquals("without a token nothing is sent", "", type.getText().toString());

        String login = register("user@example.com").login(LoginBody.newBuilder().userEmail("user@example.com").password("secret").build())
                .toBlocking().first().string();
        // The login answer's responseData is the token; it is saved before the second screen is
        // created so that screen sees it.
        AppPrefs.saveLoginToken(new JSONObject(login).getString("responseData"), context);
        TextView signedIn = Robolectric.buildActivity(AccountActivity.class).create().get()
                .findViewById(R.id.item_tv_account_type);
        signedIn.setText("");
        // The label was blanked, so "Free" can only come from the server's answer.
        assertTrue(waitUntil(() -> "Free".equals(signedIn.getText().toString())));
    }

    /**
     * Registers through the app's own API with the password "secret".
     */
    private AccountApi register(String email) throws IOException {
        // Uses the Retrofit instance from the app's component; the cast needs the application to
        // be App.
        AccountApi api = ((App) context).getAppComponent().getRetrofit().create(AccountApi.class);
        // Blocks for the single answer and closes its body unread, because only the side effect of
        // registering matters.
        api.register(RegisterBody.newBuilder().userEmail(email).password("secret").build()).toBlocking().first().close();
        return api;
    }

    /**
     * Returns the view of the first attached fragment of the given type, or else fails the test
     * naming that type.
     */
    private static View form(CustomActivity custom, Class<? extends Fragment> type) {
        for (Fragment fragment : custom.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Both forms share these ids, so one helper serves sign in and sign up; the texts are set
     * before the click so the submit handler reads them.
     */
    private static void submit(View form, String email, String password) {
        ((EditText) form.findViewById(R.id.login_et_email)).setText(email);
        ((EditText) form.findViewById(R.id.login_et_passwd)).setText(password);
        form.findViewById(R.id.login_bt_submit).performClick();
    }
}
