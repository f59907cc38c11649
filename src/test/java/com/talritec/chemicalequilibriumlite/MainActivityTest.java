/*
 * Drives MainActivity end to end. Before each test, start() builds a fresh, resumed activity.
 * Tests then type into fields, click buttons or menu items through Robolectric shadows, and check
 * texts, hints, enabled states, dialogs, toasts and soft-keyboard visibility. The helpers type and
 * assertTexts take alternating id and text arguments. Shared state is the static
 * InterstitialAd.failLoads flag, which is cleared after every test, and the controller and
 * activity fields, which start() and recreate() replace.
 */
package com.talritec.chemicalequilibriumlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

/** What the app does, driven through MainActivity from its start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The nine result fields, changes, equilibrium values and extent, that Reset and an input
     * error must leave empty. The input fields are deliberately absent.
     */
    private static final int[] OUTPUTS = {R.id.changeA, R.id.changeB, R.id.changeD, R.id.changeE,
            R.id.equilA, R.id.equilB, R.id.equilD, R.id.equilE, R.id.extentRXN};

    /**
     * The controller is kept for lifecycle calls such as pause, resume and recreate. After
     * recreate the activity field must be re-read, because a new instance replaces the old one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void loadAdsAgain() {
        // failLoads is static and survives between tests, so clearing it keeps one test's failed
        // loads from reaching the next.
        InterstitialAd.failLoads = false;
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    /** Types into the fields: ids and texts in turn. */
    private void type(Object... idsAndTexts) {
        // Steps through id and text pairs. An odd argument count throws
        // ArrayIndexOutOfBoundsException, and an id that is not an Integer throws
        // ClassCastException.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            field((Integer) idsAndTexts[i]).setText((String) idsAndTexts[i + 1]);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void menu(int id) {
        // Invokes the activity's options-menu handling for that item id without opening the menu
        // on screen.
        shadowOf(activity).clickMenuItem(id);
    }

    private void assertTexts(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text((Integer) idsAndTexts[i]));
        }
    }

    private void assertOutputsBlank() {
        for (int id : OUTPUTS) {
            assertEquals("", text(id));
        }
    }

    private boolean softInputVisible() {
        // The shadow records the show and hide requests made through the input method manager, so
        // this reports what the activity last asked for.
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        return keyboard.isSoftInputVisible();
    }

    private void assertErrorDialog() {
        // Takes the most recently created dialog; if none was shown, the isShowing call fails the
        // test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error Detected", shadowOf(dialog).getTitle());
    }

    @Test
    public void startShowsTheMainScreen() {
        // Normal mode hints: 1.00 for Keq, 0 for coefficients and 0.00 for concentrations.
        // Equilibrium fields are read-only outputs, while change fields stay editable.
        assertEquals("1.00", field(R.id.valKeq).getHint().toString());
        assertEquals("0", field(R.id.coefE).getHint().toString());
        assertEquals("0.00", field(R.id.initA).getHint().toString());
        assertFalse(field(R.id.equilA).isEnabled());
        assertTrue(field(R.id.changeA).isEnabled());
        assertEquals(View.INVISIBLE, field(R.id.calculator).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.calctext).getVisibility());
        assertTrue(activity.calcButton.isEnabled());
    }

    @Test
    public void calculateSolvesTheEquilibrium() {
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.coefD, "1", R.id.initA, "1");
        click(R.id.calcButton);
        // With K = 4 and A to D at 1:1 from [A] = 1, x/(1 - x) = 4 gives x = 0.8, so [A] = 0.200
        // and [D] = 0.800. Species with no coefficient, such as B and E, stay empty.
        assertTexts(R.id.changeA, "-0.800", R.id.changeD, "0.800", R.id.equilA, "0.200",
                R.id.equilD, "0.800", R.id.extentRXN, "0.800", R.id.changeB, "", R.id.equilE, "");
        assertTrue(activity.calcButton.isEnabled());

        // a second Calculate reads the same values, also where the decimal mark is a comma
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. A second Calculate re-reads fields the
        // first one rewrote, so both must parse. Here 4*1.2345/5 = 0.9876, which is shown as
        // 0.988.
        Locale.setDefault(Locale.GERMANY);
        try {
            type(R.id.initA, "1.2345");
            click(R.id.calcButton);
            click(R.id.calcButton);
            assertTexts(R.id.initA, "1.2345", R.id.extentRXN, "0.988");
        } finally {
            // Restored in finally so a failed assertion cannot leave the comma locale in place for
            // later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void calculateSolvesKeqWhenTheBoxIsChecked() {
        click(R.id.calcKeq);
        type(R.id.coefA, "1", R.id.equilA, "0.5", R.id.coefD, "2", R.id.equilD, "2");
        click(R.id.calcButton);
        // In Keq mode, K = [D]^2/[A] = 2^2/0.5 = 8.
        assertTexts(R.id.valKeq, "8");
    }

    @Test
    public void theBoxSwitchesTheMode() {
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.changeA, "3");
        click(R.id.calcKeq);
        // Toggling the box empties inputs and outputs alike.
        assertTexts(R.id.valKeq, "", R.id.coefA, "", R.id.changeA, "");
        assertFalse(field(R.id.valKeq).isEnabled());
        assertEquals("", field(R.id.valKeq).getHint().toString());
        assertTrue(field(R.id.equilD).isEnabled());
        // In Keq mode the roles swap: Keq becomes an output with no hint, and equilibrium values
        // become inputs hinted 0.00.
        assertEquals("0.00", field(R.id.equilD).getHint().toString());

        click(R.id.calcKeq);
        assertTrue(field(R.id.valKeq).isEnabled());
        assertEquals("1.00", field(R.id.valKeq).getHint().toString());
        assertFalse(field(R.id.equilD).isEnabled());
    }

    @Test
    public void fieldsTakeExpressions() {
        // Each input field and the calculator row accept expressions, and Calculate rewrites each
        // with its value. dsin(30) is 0.5, shown as 0.500, and the solved extent matches the
        // plain-number case.
        type(R.id.valKeq, "2**2", R.id.coefA, "exp(0)", R.id.coefD, "4/2-1", R.id.initA, "1#0",
                R.id.calculator, "dsin(30)");
        click(R.id.calcButton);
        assertTexts(R.id.valKeq, "4", R.id.coefA, "1", R.id.coefD, "1", R.id.initA, "1",
                R.id.calculator, "0.500", R.id.coefB, "", R.id.extentRXN, "0.800");
    }

    @Test
    public void badInputShowsTheErrorDialog() {
        // One unparsable field is enough to block every result.
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.coefD, "1", R.id.initA, "abc");
        click(R.id.calcButton);
        assertErrorDialog();
        assertOutputsBlank();
    }

    @Test
    public void theCalculatorRowEvaluatesInPlace() {
        menu(R.id.calculator);
        EditText calculator = field(R.id.calculator);
        assertEquals(View.VISIBLE, calculator.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calctext).getVisibility());

        calculator.setText("2*3+1");
        // Pressing Done on the soft keyboard evaluates the row in place: 2*3+1 gives 7.
        calculator.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTexts(R.id.calculator, "7");

        calculator.setText("(1+2)(4)");
        // An Enter key release does the same; (1+2)(4) uses implicit multiplication to give 12.
        calculator.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTexts(R.id.calculator, "12");

        calculator.setText("2*");
        calculator.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A trailing operator raises the same error dialog that Calculate uses.
        assertErrorDialog();

        // The same menu item hides the row again.
        menu(R.id.calculator);
        assertEquals(View.INVISIBLE, calculator.getVisibility());
    }

    @Test
    public void theKeyboardChoiceSetsEveryField() {
        menu(R.id.keyboard);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The keyboard choice is a single-choice list whose first entry is checked at start.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        // Item 1 sets text input on every field, including the calculator row.
        assertEquals(InputType.TYPE_CLASS_TEXT, field(R.id.valKeq).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT, field(R.id.calculator).getInputType());

        menu(R.id.keyboard);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog reopens with the previous choice checked; item 2 then switches every field to
        // phone input.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(2);
        assertEquals(InputType.TYPE_CLASS_PHONE, field(R.id.extentRXN).getInputType());
    }

    @Test
    public void helpOpensTheHelpScreen() {
        menu(R.id.help);
        // Pops the intent the menu item started, so the Help activity can be built from exactly
        // that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Help.class.getName(), intent.getComponent().getClassName());
        Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
        TextView text = help.findViewById(R.id.helpText);
        assertEquals(help.getString(R.string.help_text), text.getText().toString());
    }

    @Test
    public void aboutShowsADialogClosedByDone() {
        menu(R.id.about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Chemical Equilibrium Calculator Lite", shadowOf(dialog).getTitle());
        // The neutral button closes the dialog. Idling the main looper lets the posted dismissal
        // run before visibility is checked.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pauseBackAndQuitHideTheSoftKeyboard() {
        menu(R.id.calculator);
        // Showing the calculator row requests the soft keyboard, and pausing must hide it.
        assertTrue(softInputVisible());
        controller.pause();
        assertFalse(softInputVisible());

        controller.resume();
        field(R.id.calculator).requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(field(R.id.calculator), 0);
        // Back is sent as a down and up pair so the activity sees a complete key press. It must
        // hide the keyboard and finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(softInputVisible());
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the previous one is already finishing.
        start();
        menu(R.id.quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCalculatorRowStaysShownWhenRecreated() {
        // Recreation mimics a configuration change. A hidden row stays hidden, and once the row is
        // shown, the saved state brings it back visible.
        controller.recreate();
        activity = controller.get();
        assertEquals(View.INVISIBLE, field(R.id.calculator).getVisibility());

        menu(R.id.calculator);
        controller.recreate();
        activity = controller.get();
        assertEquals(View.VISIBLE, field(R.id.calculator).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calctext).getVisibility());
    }

    @Test
    public void aFailedAdLoadStillLetsCalculate() {
        // The flag is set before start() so the new activity's ad loads fail. Calculating must
        // still give the normal result, and the button must stay enabled.
        InterstitialAd.failLoads = true;
        start();
        assertTrue(activity.calcButton.isEnabled());
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.coefD, "1", R.id.initA, "1");
        click(R.id.calcButton);
        assertEquals("Ad did not load", ShadowToast.getTextOfLatestToast());
        assertTexts(R.id.extentRXN, "0.800");
        assertTrue(activity.calcButton.isEnabled());
    }

    @Test
    public void resetEmptiesTheOutputsAndClearEmptiesEveryField() {
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.coefD, "1", R.id.initA, "1");
        click(R.id.calcButton);
        // Reset empties the outputs and the concentration inputs, which fall back to their hints,
        // but keeps Keq and the coefficients. Clear then empties every field.
        click(R.id.resetButton);
        assertOutputsBlank();
        assertTexts(R.id.valKeq, "4", R.id.coefA, "1", R.id.initA, "");
        assertEquals("0.00", field(R.id.initA).getHint().toString());

        click(R.id.clearButton);
        assertTexts(R.id.valKeq, "", R.id.coefA, "");
    }

    @Test
    public void solverBranches() {
        // reactants only: 1/(1 - x) = 4
        type(R.id.valKeq, "4", R.id.coefA, "1", R.id.initA, "1");
        click(R.id.calcButton);
        // Here [A] = 1 - 0.75 = 0.250 at equilibrium.
        assertTexts(R.id.equilA, "0.250", R.id.extentRXN, "0.750");

        // products only: 0.5 + x = 2
        click(R.id.clearButton);
        type(R.id.valKeq, "2", R.id.coefD, "1", R.id.initD, "0.5");
        click(R.id.calcButton);
        // The change and extent of 1.50 take three significant figures, and A, with no
        // coefficient, stays empty.
        assertTexts(R.id.changeD, "1.50", R.id.extentRXN, "1.50", R.id.equilA, "");

        // coefficients summing to zero solve nothing
        click(R.id.clearButton);
        type(R.id.valKeq, "2", R.id.coefA, "1", R.id.coefD, "-1", R.id.initA, "1");
        click(R.id.calcButton);
        // With coefficients 1 and -1 the check leaves every output empty rather than showing a
        // partial answer.
        assertOutputsBlank();

        // Keq mode with a zero equilibrium value: the extent comes from A, Keq keeps 3 digits
        click(R.id.calcKeq);
        type(R.id.coefA, "1", R.id.initA, "1", R.id.equilA, "0.5", R.id.coefD, "1",
                R.id.equilD, "0");
        // Because [D] is 0, the extent comes from A: 1 - 0.5 = 0.5. So [D] becomes 0 + 0.5 = 0.500
        // and K = 0.5/0.5, shown as 1.00.
        click(R.id.calcButton);
        assertTexts(R.id.valKeq, "1.00", R.id.changeA, "-0.500", R.id.changeD, "0.500",
                R.id.equilD, "0.500", R.id.extentRXN, "0.500", R.id.changeB, "");
    }
}
