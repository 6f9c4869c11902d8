/*
 * Robolectric tests drive a birthday gift dialog and a VIP phone-binding page against a stub
 * server on a local port. They read results from views, toasts, the clipboard, shared preferences
 * and the maps the server records. setUp starts the server and writes its URL into the package
 * metadata under "VIPServerURL". It also stores the user id and language in preferences before any
 * dialog or page is built, so every test runs as the same user. Helpers find widgets by walking
 * the view tree and matching text or hint. await polls while draining the main looper, because
 * server replies come back on other threads and their UI updates are queued. The page callbacks
 * append to toolEvents and windowEvents, and the tests compare those lists with expected codes.
 */
package com.aldatia.toollist_three;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.toollist_three.tool.NPBDGiftDialog;
import com.aldatia.toollist_three.view.NPVIPBindingPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.VipServer;

@RunWith(RobolectricTestRunner.class)
public class ToolListTest {
    /**
     * Key under which the stub server records sent codes, bound phones and surveys; it must equal
     * the "NPUid" value stored in setUp or the server lookups below find nothing.
     */
    private static final String UID = "u100";
    private VipServer server;
    private Activity activity;
    /**
     * Filled by the page's first callback as "code message" strings, for example "1 Binding
     * Success" after a successful bind.
     */
    private final List<String> toolEvents = new ArrayList<>();
    /**
     * Filled by the page's second callback with the codes only, in the order they arrive, so tests
     * can compare whole sequences such as [0, 899].
     */
    private final List<Integer> windowEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port; url() then gives the address that is put into
        // the metadata below.
        server = new VipServer(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("VIPServerURL", server.url());
        // commit() writes synchronously, so the uid and language are in place before the first
        // dialog or page reads them.
        prefs().edit().putString("NPUid", UID).putString("NPLanguage", "1").commit();
        AuthHttpClient.AppID = "app1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("np_local_data", Context.MODE_PRIVATE);
    }

    /**
     * Polls up to 100 times, 30 ms apart (about three seconds), idling the main looper after each
     * sleep so posted UI work runs; the final assertTrue fails the test if the condition still
     * does not hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first walk that includes root itself, so a layout holding two Buttons yields them in
     * child order; lookups such as get(0) or get(1) below therefore depend on the order of the
     * layout.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static <T extends TextView> T withText(View root, Class<T> type, String text) {
        for (T view : views(root, type)) {
            // Matches the visible text or the hint; String.valueOf turns a missing hint into the
            // string "null", so a view without a hint is matched only by its text.
            if (text.equals(view.getText().toString()) || text.equals(String.valueOf(view.getHint()))) {
                return view;
            }
        }
        // Returns null when nothing matches, so the waits test for null before the tests click on
        // the result.
        return null;
    }

    private void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that was already replaced by
        // another does not satisfy the wait.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String clipboard() {
        // Assumes the clipboard currently holds text; the tests call this only after a copy button
        // was clicked.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    private NPBDGiftDialog openGiftDialog(int orientation, Bundle texts) {
        NPBDGiftDialog dialog = new NPBDGiftDialog(activity, false, texts, orientation, 16973934, null);
        // Shown at once so its window, size attributes and decor view exist for the assertions
        // that follow.
        dialog.show();
        return dialog;
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-port")
    public void giftDialogShowsItsTextsAndStoresTheGiftMonthWhenTicked() throws Exception {
        Bundle texts = new Bundle();
        texts.putString("BirthdayText1", "Happy birthday, Ann");
        texts.putString("Gift", "GIFT-777");
        NPBDGiftDialog dialog = openGiftDialog(NPBDGiftDialog.NP_PORTRAIT_ORIENTATION, texts);
        View root = dialog.getWindow().getDecorView();

        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // In portrait the dialog must have a positive width no larger than the screen and be
        // taller than it is wide.
        assertTrue(size.width > 0 && size.width <= width && size.height > size.width);
        List<String> shown = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            shown.add(view.getText().toString());
        }
        // The Bundle supplies only the first line; the rest of this text comes from the dialog,
        // and the test expects the whole joined string exactly.
        assertTrue(shown.contains("Happy birthday, Ann\nGAMEHUB準備了生日禮物：TEST123456789"));
        assertTrue(shown.contains("GIFT-777"));
        assertTrue(shown.contains("生日禮物序號："));

        // The copy button is found by its label; clicking it must put the "Gift" value on the
        // clipboard and show the English confirmation toast.
        withText(root, Button.class, "拷貝").performClick();
        assertEquals("GIFT-777", clipboard());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());

        // Birth year and month are seeded so the checks below can show that closing with the box
        // ticked removes them.
        prefs().edit().putString("BirthYear", "1990").putString("BirthMonth", "4").commit();
        ((View) views(root, ImageView.class).get(views(root, ImageView.class).size() - 1).getParent()).performClick();
        // The first ImageButton is the close button, both in this dialog and on the binding page.
        views(root, ImageButton.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        Calendar now = Calendar.getInstance();
        assertEquals("" + now.get(Calendar.YEAR), prefs().getString("BirthGiftYear", null));
        // Calendar.MONTH is 0-based, so the stored month is one higher: in April, MONTH is 3 and
        // "4" is expected.
        assertEquals("" + (now.get(Calendar.MONTH) + 1), prefs().getString("BirthGiftMonth", null));
        assertNull(prefs().getString("BirthYear", null));
        assertNull(prefs().getString("BirthMonth", null));
    }

    @Test
    @Config(qualifiers = "w731dp-h411dp-land")
    public void giftDialogClosedUntickedStoresNothingAndFitsLandscape() {
        // An empty Bundle supplies none of the texts, and the dialog must still show and close.
        NPBDGiftDialog dialog = openGiftDialog(NPBDGiftDialog.NP_LANDSCAPE_ORIENTATION, new Bundle());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        // In landscape the dialog must have a positive height and be wider than it is tall.
        assertTrue(size.height > 0 && size.width > size.height);
        views(dialog.getWindow().getDecorView(), ImageButton.class).get(0).performClick();
        assertFalse(dialog.isShowing());
        // Closing without ticking the box stores no gift year.
        assertNull(prefs().getString("BirthGiftYear", null));
    }

    private View openPage(int type) throws Exception {
        NPVIPBindingPage page = new NPVIPBindingPage(activity, 2, 1080, 1920, "VIP",
                (code, message) -> toolEvents.add(code + " " + message),
                (code, message) -> windowEvents.add(code));
        // The returned view is filled in later, after the page hears back from the server, which
        // is why every test waits for a button before using the form.
        View root = page.createBindingView(type);
        activity.setContentView(root);
        return root;
    }

    /** Sends a code for +44 123, binds with the code the server printed, and checks the lock. */
    private void bindPhone(View root) throws Exception {
        await(() -> withText(root, Button.class, "Send code") != null);
        Spinner areas = views(root, Spinner.class).get(0);
        // Area 0 combined with the number "123" is recorded by the server as "44123", as the
        // assertions below expect.
        areas.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        EditText phone = withText(root, EditText.class, "Number without the leading 0");
        phone.setText("123");
        withText(root, Button.class, "Send code").performClick();
        awaitToast("Verification code sent");
        assertEquals("44123", server.codePhones.get(UID));

        // The code is read from what the stub server recorded, so no fixed code is needed.
        withText(root, EditText.class, "Code from the SMS").setText(server.sentCodes.get(UID));
        withText(root, Button.class, "Verify now").performClick();
        await(() -> toolEvents.contains("1 Binding Success"));
        assertEquals("44123", server.boundPhones.get(UID));
        // After a successful bind the number field loses its key listener, the area spinner is
        // disabled and the second button reads "Verified", so the bound number cannot be edited.
        assertNull(phone.getKeyListener());
        assertFalse(areas.isEnabled());
        assertEquals("Verified", views(root, Button.class).get(1).getText().toString());
    }

    @Test
    public void unboundUserBindsThePhoneThenReachesTheSurvey() throws Exception {
        // Page type 0 starts with binding; pressing Next after a bind leads on to the survey form.
        View root = openPage(0);
        bindPhone(root);
        withText(root, Button.class, "Next").performClick();
        await(() -> withText(root, TextView.class, "VIP survey") != null);
    }

    @Test
    public void wrongCodeOrNoNumberOnlyShowsTheServerMessage() throws Exception {
        View root = openPage(0);
        await(() -> withText(root, Button.class, "Send code") != null);
        // With no number entered, clicking Send code only shows a toast, and the server records no
        // code.
        withText(root, Button.class, "Send code").performClick();
        awaitToast("Please enter a phone number");
        assertTrue(server.sentCodes.isEmpty());
        // Next before binding is refused with a toast, and no window event is reported.
        withText(root, Button.class, "Next").performClick();
        awaitToast("Please bind your phone first");
        assertTrue(windowEvents.isEmpty());
    }

    @Test
    public void surveyChecksEachFieldThenShowsTheSerial() throws Exception {
        // With the phone already bound on the server, page type 0 opens straight on the survey.
        server.boundPhones.put(UID, "44123");
        View root = openPage(0);
        await(() -> withText(root, Button.class, "I agree") != null);
        Button send = withText(root, Button.class, "I agree");
        EditText email = withText(root, EditText.class, "E-mail");
        List<CheckBox> boxes = views(root, CheckBox.class);

        // Each click checks one field in a fixed order (e-mail present, nickname, gender,
        // birthday, privacy, e-mail format) and toasts the first failure, so the fields are filled
        // one at a time to reach each check.
        send.performClick();
        assertEquals("please enter E-mail address", ShadowToast.getTextOfLatestToast());
        email.setText("ann@example.com");
        send.performClick();
        assertEquals("please enter Nickname", ShadowToast.getTextOfLatestToast());
        withText(root, EditText.class, "Nickname").setText(" Ann ");
        send.performClick();
        assertEquals("please check gender", ShadowToast.getTextOfLatestToast());
        boxes.get(1).setChecked(true);
        send.performClick();
        assertEquals("please choose birthday", ShadowToast.getTextOfLatestToast());
        withText(root, Button.class, "Birthday").performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2008, 2, 5);
        // Cleared explicitly so that the privacy check is the one that fails next.
        boxes.get(2).setChecked(false);
        send.performClick();
        assertEquals("please check privacy", ShadowToast.getTextOfLatestToast());
        boxes.get(2).setChecked(true);
        email.setText("ann at example");
        send.performClick();
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        // No survey reaches the server while any check fails.
        assertTrue(server.surveys.isEmpty());

        email.setText("ann@example.com");
        send.performClick();
        await(() -> server.surveys.containsKey(UID) && withText(root, Button.class, "Copy") != null);
        // The nickname is sent without its surrounding spaces, and checking CheckBox 1 gives
        // Gender 0.
        assertEquals("Ann", server.surveys.get(UID).getString("Nickname"));
        assertEquals(0, server.surveys.get(UID).getInt("Gender"));
        assertEquals("3-5", server.surveys.get(UID).getString("Birthday"));
        // The serial is taken as the first shown text of six or more digits or capital letters.
        String serial = views(root, TextView.class).stream().map(v -> v.getText().toString())
                .filter(text -> text.matches("[0-9A-Z]{6,}")).findFirst().get();
        withText(root, Button.class, "Copy").performClick();
        assertEquals(serial, clipboard());

        views(root, ImageButton.class).get(0).performClick();
        // Closing the page after the serial is shown reports 899 through the second callback.
        assertEquals(List.of(899), windowEvents);
    }

    @Test
    public void pageTypeOneClosesAfterTheFinalCheckAndBackFirstReportsZero() throws Exception {
        View root = openPage(1);
        await(() -> withText(root, Button.class, "Send code") != null);
        // For page type 1, closing before binding reports 0; binding is still possible afterwards.
        views(root, ImageButton.class).get(0).performClick();
        assertEquals(List.of(0), windowEvents);

        bindPhone(root);
        withText(root, Button.class, "Next").performClick();
        // Waits for the second event, since Next on this page type ends the flow with 899 instead
        // of showing the survey.
        await(() -> windowEvents.size() == 2);
        assertEquals(List.of(0, 899), windowEvents);
    }

    @Test
    public void pageBuiltAgainLoadsOnce() throws Exception {
        // Null callbacks are accepted when only the view is needed.
        NPVIPBindingPage page = new NPVIPBindingPage(activity, 2, 1080, 1920, "VIP", null, null);
        View first = page.createBindingView(0);
        await(() -> withText(first, Button.class, "Send code") != null);
        View root = page.createBindingView(0);
        activity.setContentView(root);
        await(() -> withText(root, Button.class, "Send code") != null);
        // Building the view a second time on the same page must not load or add the form again, so
        // exactly one Spinner appears.
        assertEquals(1, views(root, Spinner.class).size());
    }
}
