/*
 * Runs a one-reaction equilibrium calculator of the form aA + bB to dD + eE over a grid of text
 * fields, and an optional expression line. With the Keq box unchecked, solveEquilibrium reads Keq,
 * the coefficients and the initial amounts, brackets the reaction extent, and minimises the
 * squared log residual by golden section search. It then writes the change, equilibrium and extent
 * fields. With the box checked, solveKeq turns equilibrium amounts into Keq instead. Each
 * calculate() also builds and loads a fresh interstitial ad, which disables the calculate button.
 * readInput parses every field, falling back to its hint when the field is empty.
 */
package com.talritec.chemicalequilibriumlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Disabled by loadAdRequest at every ad load; nothing in this class enables it again.
     */
    Button calcButton;
    /**
     * Replaced by a new instance on each calculate(), so showInterstitialAd only sees the ad from
     * the latest load.
     */
    private InterstitialAd interstitialAd;

    /**
     * Index layout the other methods rely on: 0 Keq, 1-4 coefficients, 5-8 initial, 9-12 change,
     * 13-16 equilibrium, 17 extent, 18 calculator. Adding 4 to an index moves from a coefficient
     * to its initial value and from a change field to its equilibrium field.
     */
    private int[] fieldIds = new int[]{R.id.valKeq,
            R.id.coefA, R.id.coefB, R.id.coefD,R.id.coefE,
            R.id.initA, R.id.initB, R.id.initD, R.id.initE,
            R.id.changeA, R.id.changeB, R.id.changeD, R.id.changeE,
            R.id.equilA, R.id.equilB, R.id.equilD, R.id.equilE,
            R.id.extentRXN, R.id.calculator};

    /**
     * Shown as the choices in the keyboard dialog; selectedKeyboard is the index of the item
     * checked there.
     */
    final CharSequence[] keyboardNames = {"Numeric", "Text", "Phone"};
    int selectedKeyboard = 0;
    /**
     * About 1.618. Because goldenRatio - 1 is about 0.618 and 2 - goldenRatio is about 0.382, the
     * search steps are fixed fractions of the bracket.
     */
    private static final double goldenRatio = 0.5*(1 + Math.sqrt(5));

    // golden section search for the minimum of the squared log residual between xNeg and xPos
    private static double goldenSectionMin(double xNeg, double xLeft, double xPos, double fLeft,
                                         double[] coef, double[] init, double LogK) {
        // Keeps a bracket xNeg < xLeft < xPos, with fLeft the residual at xLeft. Each pass probes
        // the wider side at 0.618 of that side's length. A worse probe trims that end of the
        // bracket; otherwise the probe becomes the new xLeft and the old xLeft becomes the bound
        // behind it. The loop stops after 1000 passes or when the bracket is no wider than 1e-100,
        // and the midpoint is returned.
        double f2, x2;
        int Nmax=1000;
        for(int i=0; i<Nmax; ++i) {
            if((xPos-xLeft)>(xLeft - xNeg)){
                x2 = xLeft + (goldenRatio - 1) * (xPos - xLeft);
                f2 = squaredLogResidual(x2, coef, init, LogK);
                if (f2 > fLeft) {
                    xPos = x2;
                } else {
                    xNeg = xLeft;
                    xLeft = x2;
                    fLeft = f2;
                }
            } else {
                x2 = xLeft - (goldenRatio - 1) * (xLeft - xNeg);
                f2 = squaredLogResidual(x2, coef, init, LogK);
                if (f2 > fLeft) {
                    xNeg = x2;
                } else {
                    xPos = xLeft;
                    xLeft = x2;
                    fLeft = f2;
                }
            }
            if ((xPos - xNeg) <= 1e-100) { // break out if exceeding machine precision
                break;
            }
        }
        return (xPos+xNeg) * 0.5;
    }

    // evaluate the right hand side in the equilibrium expression for the reaction
    private static double evaluateProduct(double extent, double[] coef, double[] init) {
        // Reactants (indexes 0 and 1) are consumed, so they divide as (init - coef*x)^coef;
        // products (2 and 3) multiply as (init + coef*x)^coef. Example: A coefficient 1 with
        // initial 1, D coefficient 2 with initial 0, x = 0.25 gives 0.5^2 / 0.75 = 0.333. Species
        // with a zero coefficient are skipped, so they add no factor.
        double RHS = 1;
        for(int i=0; i<2; ++i) {
            if(coef[i]!=0) {
                RHS /= Math.pow((init[i] - coef[i]*extent), coef[i]);
            }
        }
        for(int i=2; i<4; ++i) {
            if(coef[i]!=0) {
                RHS *= Math.pow((init[i] + coef[i]*extent), coef[i]);
            }
        }
        return RHS;
    }

    // evaluate the squared log of the residual
    private static double squaredLogResidual(double extent, double[] coef, double[] init, double LogK) {
        // LogK arrives as -ln(Keq), so the residual is ln(Q/Keq). It is zero exactly when the
        // quotient equals Keq, and squaring turns that root into a minimum the search can find.
        double residual = Math.log(evaluateProduct(extent, coef, init)) + LogK;
        return residual*residual;
    }

    /**
     * Applies the chosen input type to all 19 grid fields; only the numeric type also gets a key
     * listener limited to a fixed set of digits, operator symbols and letters.
     */
    void applyInputType(int type) {
        for(int id:fieldIds) {
            EditText inputField = (EditText) findViewById(id);
            inputField.setInputType(type);
            if(type == InputType.TYPE_CLASS_NUMBER) {
                inputField.setKeyListener(DigitsKeyListener.getInstance("0123456789.+-*/#()^acdegilnostEGLNO"));
            }
        }
    }

    // sets the value of an editable text field to a formatted string
    private void setFormattedValue(EditText textView, double value) {
        // Whole numbers print without decimals. Anything else prints with 3 significant digits, so
        // 0.123456 shows as "0.123". US formatting keeps the "." that readInput parses.
        if(value%1 == 0) { // whole number
            // NaN and infinities are not whole, since x%1 is NaN for them, so they take the "%.3g"
            // branch.
            textView.setText("");
            textView.append(String.format(Locale.US, "%.0f", value));
        } else {
            textView.setText("");
            textView.append(String.format(Locale.US, "%.3g", value));
        }
    }

    /**
     * Returns the numeric value of one field, accepting plain numbers, the hint when the field is
     * empty, or an expression handed to ExpressionEvaluator. Exceptions are not caught here.
     */
    double readInput(int id) {
        double   value;
        EditText inputBox = (EditText) findViewById(id);
        String   content  = inputBox.getText().toString();
        // "#" is accepted as the exponent marker and "**" as power; both rewrites happen before
        // the number test, so "2#3" parses as 2e3.
        content = content.replace("#", "e");
        content = content.replace("**", "^");
        // An empty field takes its hint as the value, so the hint must parse as a number.
        // Otherwise the exception propagates to calculate(). Parsed values are written back into
        // the field in normalized form unless that would change a typed number.
        if (content.isEmpty()) { // set value to the hint text
            value = Double.parseDouble(inputBox.getHint().toString());
        } else if (ExpressionEvaluator.isNumber(content)) { // non-empty number
            // Example: typing "2.5" is rewritten as "2.50", which parses back to 2.5 and stays.
            // Typing "0.12345" first shows "0.123", fails the comparison below and is restored.
            value = Double.parseDouble(content);
            setFormattedValue(inputBox, value);
            // A typed number with more digits than shown is kept, so the next calculation reads
            // the same value.
            if (Double.parseDouble(inputBox.getText().toString()) != value) {
                inputBox.setText("");
                inputBox.append(content);
            }
        } else { // must be an expression
            // The expression text is replaced by its formatted result, so a later read parses a
            // number instead of re-evaluating.
            value = ExpressionEvaluator.evaluate(content);
            setFormattedValue(inputBox, value);
        }
        return value;
    }

    /**
     * Each call builds a new ad object with the unit id from resources and a listener bound to
     * this activity; loading is done separately by loadAdRequest.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdEventListener(this));
        return interstitialAd;
    }

    /** Show the ad if it's ready. Otherwise return calculated results. */
    final void showInterstitialAd() {
        // When no ad is ready the results are still produced, by calling calculate() directly
        // after a short toast.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Toast.makeText(this,"Ad did not load", Toast.LENGTH_SHORT).show();
            calculate();
        }
    }

    private void loadAdRequest() {
        // The button is turned off before the request starts, and this method never turns it back
        // on.
        calcButton.setEnabled(false);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Hints double as default values for readInput: an empty Keq reads 1.00, an empty coefficient
     * 0 and an empty initial amount 0.00. The loop matches the equilibrium-solving mode, where the
     * equilibrium fields are outputs and disabled.
     */
    private void initHints() {
        for (int i=0;i<fieldIds.length;i++) {
            EditText inputField = (EditText) findViewById(fieldIds[i]);

            if(i == 0) {
                inputField.setHint("1.00");
            }
            else if(i >= 1 && i <= 4) { // stoichiometric coefficients
                inputField.setHint("0");
            }
            else if(i >= 5 && i <= 8) { // initial concentrations
                inputField.setHint("0.00");
            }
            else if(i >= 13 && i <= 16) { // equilibrium concentrations
                // Left without a hint; solveEquilibrium never reads these fields, so readInput
                // never needs their hint.
                inputField.setEnabled(false);
            }
        }
        ((EditText) findViewById(R.id.calculator)).setHint("0.00");
    }

    /**
     * Called with the checkbox already in its new state, so Keq is blanked only when it has become
     * an output.
     */
    private void clearOutputs() {
        if(((CheckBox) findViewById(R.id.calcKeq)).isChecked()) { // blank Keq
            ((EditText) findViewById(fieldIds[0])).setText("");
        }

        // Indexes 5 to 18 are the initial, change, equilibrium, extent and calculator fields; the
        // coefficients at 1 to 4 keep their text.
        for(int i=5; i<fieldIds.length; ++i) { //blank everything but Keq value
            ((EditText) findViewById(fieldIds[i])).setText("");
        }
    }

    /**
     * Reads Keq and four coefficient and initial-amount pairs, brackets the extent between the
     * points where a product or a reactant runs out, and searches that bracket. Results go to the
     * change, equilibrium and extent fields of participating species only.
     */
    private void solveEquilibrium() {
        final int numCmpds = 4; // maximum number of compounds
        int idx = 0;
        double[] coef = new double[numCmpds];
        double[] init = new double[numCmpds];
        double value, Keq, LogKeq, sumCoef = 0, extent;
        // xPos = -1 and xNeg = 1 are "not yet set" markers; each is replaced by the first real
        // bound it meets.
        double xPos = -1, xNeg = 1, xLeft;
        double fLeft;

        Keq = readInput(fieldIds[0]);
        // The sign is folded in here so squaredLogResidual can just add LogKeq to ln(Q).
        LogKeq = -Math.log(Keq);

        for(int i=1; i<=numCmpds; ++i) { // store coefficients and initial concentrations in arrays
            coef[idx] = readInput(fieldIds[i]);
            init[idx] = readInput(fieldIds[i+numCmpds]);
            sumCoef += coef[idx]; // sum stoichiometric coefficients
            idx++;
        }

        // All blank coefficients read as 0, so an untouched grid returns here without writing
        // anything.
        if(sumCoef==0) {
            return;
        }

        // With reactants present, the upper bound is the smallest init/coef, the forward extent at
        // which the first reactant is used up. Example: A 1 with initial 2 and B 2 with initial 1
        // give 2 and 0.5, so xPos = 0.5.
        if((coef[0]+coef[1])!=0) { // determine upper bound for search region
            for(int i=0;i<2;++i) {
                if(coef[i]!=0) {
                    value = init[i]/coef[i];
                    if((xPos<0)||(value<xPos)) {
                        xPos=value;
                    }
                }
            }
        } else {
            // With no reactants, the bound comes from starting with zero products: (c2*x)^c2 *
            // (c3*x)^c3 = Keq gives this x. Example: D alone with coefficient 1 and Keq 4 gives
            // xPos = 4. pow(0,0) is 1, so an absent product adds no factor.
            xPos=Math.pow((Keq/(Math.pow(coef[2],coef[2])*Math.pow(coef[3],coef[3]))), 1/(coef[2]+coef[3]));
        }

        if((coef[2]+coef[3])!=0) { // determine lower bound for search region
            for (int i = 2; i < numCmpds; ++i) {
                if (coef[i] != 0 ) {
                    value = init[i] / coef[i];
                    // Keeps the largest -init/coef, the reverse extent at which the first product
                    // runs out. Example: D 1 with initial 3 and E 2 with initial 2 give -3 and -1,
                    // so xNeg = -1.
                    if ((xNeg > 0) || (-value > xNeg)) {
                        xNeg = -value;
                    }
                }
            }
        } else {
            // With no products, a closed form in Keq and the reactant coefficients sets a negative
            // bound. Example: A alone with coefficient 1 and Keq 4 gives -(4^-1) = -0.25, where A
            // = 0.25 and 1/A = 4.
            xNeg = -Math.pow((Keq/(Math.pow(coef[0],coef[0])*Math.pow(coef[1],coef[1])*Math.pow(coef[2],coef[2]))), -1/(coef[0]+coef[1]+coef[2]));
        }

        // calculate the golden section point to choose the initial basis points for solving the reaction extent
        xLeft = ( xPos*goldenRatio + xNeg )*(2-goldenRatio);
        // The unnumbered line above works out to 0.618*xPos + 0.382*xNeg, the golden point of the
        // bracket. For xNeg = 0 and xPos = 1 it gives xLeft = 0.618.
        fLeft = squaredLogResidual(xLeft, coef, init, LogKeq);

        extent = goldenSectionMin(xNeg, xLeft, xPos, fLeft, coef, init, LogKeq);
        // Snapping near-zero results to exactly 0 lets setFormattedValue print "0" instead of a
        // tiny exponent.
        if(Math.abs(extent)<1e-100) {
            extent = 0;
        }

        idx=0;
        for(int i=9; i<=12; ++i) { // loop though next block of input fields
            // Species with a zero coefficient are skipped, so their change and equilibrium fields
            // keep whatever text they had.
            if(coef[idx]==0) {
                idx++;
            } else {
                EditText changeField = (EditText) findViewById(fieldIds[i]);
                EditText equilField = (EditText) findViewById(fieldIds[i + numCmpds]);
                // Indexes 9 and 10 are reactants, so their change is negative. Example: A with
                // coefficient 1, initial 1 and extent 0.25 shows change -0.250 and equilibrium
                // 0.750.
                if (i <= 10) {
                    setFormattedValue(changeField, -coef[idx] * extent);
                    setFormattedValue(equilField, init[idx] - coef[idx] * extent);
                } else {
                    setFormattedValue(changeField, coef[idx] * extent);
                    setFormattedValue(equilField, init[idx] + coef[idx] * extent);
                }
                idx++;
            }
        }
        setFormattedValue((EditText) findViewById(fieldIds[17]), extent); // extent of reaction
    }

    /**
     * Finds Keq from the equilibrium fields. When every participating species has a nonzero
     * equilibrium value, they are used directly. Otherwise one species fixes the extent and the
     * rest are rebuilt from initial amounts.
     */
    private void solveKeq() {
        final int numCmpds = 4; // maximum number of compounds

        int idx = 0;
        // NaN marks "no extent found yet" for the check after the search loop.
        double K = 1, extent = Double.NaN;
        double product = 1;
        double[] coef = new double[numCmpds];
        double[] init = new double[numCmpds];
        double[] equil = new double[numCmpds];

        for(int i=1; i<=numCmpds; ++i) {
            coef[idx]  = readInput(fieldIds[i]);
            init[idx]  = readInput(fieldIds[i+numCmpds]);
            // Index i+12 reaches the equilibrium fields 13-16; blank ones read as 0.00 from the
            // hint set in Keq mode.
            equil[idx] = readInput(fieldIds[i+3*numCmpds]);
            idx++;
        }

        // Only participating species count, so a blank equilibrium field for an unused species
        // does not force the rebuild path.
        for(int i=0; i<numCmpds; ++i) {
            if(coef[i]!=0) {
                product *= equil[i];
            }
        }

        // A zero equilibrium value for a participating species would make Keq zero or infinite. So
        // the extent is taken from the first species with a nonzero value, and every concentration
        // is rebuilt from the initial values. If all of them are zero, there is no extent and the
        // error dialog shows.
        if(product==0) {
            // calculate extent of reaction
            for(int i=0; i<numCmpds; ++i) { // check if the products or reactants contain zeros
                if((equil[i]!=0) && (i<2) && (coef[i]!=0)) {
                    // Reactant extent is what was consumed per unit coefficient. Example: D
                    // coefficient 2, initial 0, equilibrium 0.5 gives (0.5 - 0)/2 = 0.25 in the
                    // product branch below.
                    extent = (init[i] - equil[i])/coef[i];
                    break;
                } else if((equil[i]!=0) && (i>=2) && (coef[i]!=0)) {
                    extent = (equil[i] - init[i])/coef[i];
                    break;
                }
            }
            if (Double.isNaN(extent)) {
                throw new ArithmeticException("No nonzero equilibrium value");
            }

            // calculate Keq
            for(int i=0; i<numCmpds; ++i) {
                // Continuing the example with A coefficient 1 and initial 1: K = (1 - 0.25)^-1 *
                // 0.5^2 = 0.333.
                if((coef[i]!=0) && (i<2)) {
                    K *= Math.pow(init[i] - coef[i]*extent, -coef[i]);
                } else if ((coef[i]!=0) && (i>=2)) {
                    K *= Math.pow(init[i] + coef[i]*extent, coef[i]);
                }
            }

            // show Keq
            EditText valKeq = (EditText) findViewById(fieldIds[0]);
            // Formatted directly with "%.3g" rather than setFormattedValue, so a whole K such as 2
            // shows as "2.00".
            valKeq.setText(String.format(Locale.US, "%.3g", K));

            idx = 0;
            for(int i=9; i<=12; ++i) { // loop though next block of input fields
                // Overwrites the user's own equilibrium entries with values rebuilt from the
                // single extent, so all shown amounts agree with K.
                if(coef[idx]==0) {
                    idx++;
                } else {
                    EditText changeField = (EditText) findViewById(fieldIds[i]);
                    EditText equilField = (EditText) findViewById(fieldIds[i + numCmpds]);
                    if (i <= 10) {
                        setFormattedValue(changeField, -coef[idx] * extent);
                        setFormattedValue(equilField, init[idx] - coef[idx] * extent);
                    } else {
                        setFormattedValue(changeField, coef[idx] * extent);
                        setFormattedValue(equilField, init[idx] + coef[idx] * extent);
                    }
                    idx++;
                }
            }
            setFormattedValue((EditText) findViewById(fieldIds[17]), extent); // extent of reaction
        } else {
            // calculate Keq
            for(int i=0; i<numCmpds; ++i) {
                // Reactants take the negative power. Example: A 1 at 0.5 and D 2 at 1 give K =
                // 0.5^-1 * 1^2 = 2.
                if((coef[i]!=0) && (i<2)) {
                    K *= Math.pow(equil[i], -coef[i]);
                } else if ((coef[i]!=0) && (i>=2)) {
                    K *= Math.pow(equil[i], coef[i]);
                }
            }
            // show Keq
            EditText valKeq = (EditText) findViewById(R.id.valKeq);
            // No extent is derived on this path, so the change and extent fields are left
            // untouched.
            setFormattedValue(valKeq, K);
        }
    }

    /**
     * Shown for any exception caught in calculate(), with one neutral button handled by
     * CancelPromptListener.
     */
    final void showErrorDialog() {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle("Error Detected");
        errorDialog.setMessage("Unable to perform calculation.\nPlease check input.\n");
        errorDialog.setNeutralButton("Done", new CancelPromptListener(this));
        errorDialog.show();
    }

    /**
     * Only the text is blanked; hints stay, so the next calculation reads the hint defaults.
     */
    public void clearAllText(View view) {
        for(int id : fieldIds) {
            EditText inputBox = (EditText) findViewById(id);
            inputBox.setText("");
        }
    }

    public void calculate() {
        // Create the interstitial ad.
        interstitialAd = createInterstitialAd();
        // Load the interstitial ad.
        loadAdRequest();

        // A failure part way through leaves fields that readInput already rewrote in their new
        // form.
        try {
            if (!((EditText) findViewById(R.id.calculator)).getText().toString().isEmpty()) {
                // The return value is dropped; the call is made so the expression line is replaced
                // by its result.
                readInput(R.id.calculator);
            }

            // The checkbox state picks the solver, matching the enabled fields set up by
            // resetText.
            if(((CheckBox) findViewById(R.id.calcKeq)).isChecked()) {
                solveKeq();
            } else {
                solveEquilibrium();
            }
        } catch (Exception ex) {
            showErrorDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard tied to the calculator line before the default back handling
        // runs.
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText expression = (EditText) findViewById(R.id.calculator);
        keyboard.hideSoftInputFromWindow(expression.getWindowToken(), 0);
        super.onBackPressed();
    }

    /**
     * Every field is blanked first, then resetText switches hints and enabled fields to the mode
     * the checkbox now shows.
     */
    public void onBoxChecked(View view) {
        clearAllText(view);
        resetText(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        calcButton = (Button) findViewById(R.id.calcButton);
        // Disabled from the start; loadAdRequest below also disables it.
        calcButton.setEnabled(false);
        calcButton.setOnClickListener(new ButtonClickListener(this));

        // Create the interstitial ad.
        interstitialAd = createInterstitialAd();
        // Load the interstitial ad.
        loadAdRequest();

        EditText expression = (EditText) findViewById(R.id.calculator);
        TextView output = (TextView) findViewById(R.id.calctext);

        expression.setOnEditorActionListener(new EditorActionListener(this));
        expression.setOnKeyListener(new EnterKeyListener(this));

        // The calculator line is visible only if it was visible when state was saved; otherwise it
        // starts hidden.
        if(savedInstanceState != null && savedInstanceState.getInt("current_visibility")==View.VISIBLE) {
            expression.setVisibility(View.VISIBLE);
            output.setVisibility(View.VISIBLE);
        } else {
            expression.setVisibility(View.INVISIBLE);
            output.setVisibility(View.INVISIBLE);
        }
        // Sets up equilibrium-solving mode: Keq enabled and equilibrium fields disabled.
        initHints();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not matched below are passed to the superclass.
        boolean handled = false;
        int id = item.getItemId();

        // The keyboard is hidden before finish() so it does not stay on screen after the activity
        // closes.
        if (id == R.id.quit) {
            EditText expression = (EditText) findViewById(R.id.calculator);
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(expression.getWindowToken(), 0);
            this.finish();
            handled = true;
        } else if (id == R.id.about) {
            AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
            aboutDialog.setTitle("Chemical Equilibrium Calculator Lite");
            aboutDialog.setMessage("Version 1.0\nAuthor: Alex Sample\nSample Studio");
            aboutDialog.setNeutralButton("Done", new CancelDialogListener(this));
            aboutDialog.show();
            handled = true;
        } else if (id == R.id.keyboard) {
            AlertDialog.Builder keyboardDialog = new AlertDialog.Builder(this);
            keyboardDialog.setTitle("Select Soft Keyboard");
            // selectedKeyboard marks the choice that starts checked; ModeDialogListener receives
            // the new pick.
            keyboardDialog.setSingleChoiceItems(keyboardNames, selectedKeyboard, new ModeDialogListener(this));
            keyboardDialog.setNeutralButton("Done", new CancelOptionListener(this));
            keyboardDialog.show();
            handled = true;
        } else if (id == R.id.help) {
            Intent helpIntent = new Intent(this, Help.class);
            startActivity(helpIntent);
            handled = true;
        } else if (id == R.id.calculator) {
            EditText expression = (EditText) findViewById(R.id.calculator);
            TextView output = (TextView) findViewById(R.id.calctext);
            // Toggles the calculator line and its label together, showing the keyboard when
            // opening and hiding it when closing.
            if (expression.getVisibility() == View.INVISIBLE) {
                expression.setVisibility(View.VISIBLE);
                output.setVisibility(View.VISIBLE);
                expression.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else {
                expression.setVisibility(View.INVISIBLE);
                output.setVisibility(View.INVISIBLE);
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(expression.getWindowToken(), 0);
            }
            handled = true;
        }
        if(!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground.
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText expression = (EditText) findViewById(R.id.calculator);
        keyboard.hideSoftInputFromWindow(expression.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        EditText expression = (EditText) findViewById(R.id.calculator);
        TextView output = (TextView) findViewById(R.id.calctext);

        // Only makes the line visible; the hidden case is already set in onCreate.
        if(savedInstanceState.getInt("current_visibility")==View.VISIBLE) {
            expression.setVisibility(View.VISIBLE);
            output.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        EditText expression = (EditText) findViewById(R.id.calculator);
        // Stored before the superclass call under the same key that onCreate and
        // onRestoreInstanceState read.
        savedInstanceState.putInt("current_visibility", expression.getVisibility());
        super.onSaveInstanceState(savedInstanceState);
    }

    public void resetText(View view) {
        // Clears the outputs, then sets hints and enabled fields for the mode the checkbox now
        // shows.
        clearOutputs();
        // Unchecked means Keq is an input and the equilibrium amounts are outputs.
        if(!((CheckBox) findViewById(R.id.calcKeq)).isChecked()) { //case: Keq enabled
            EditText inputField = (EditText) findViewById(fieldIds[0]);
            inputField.setEnabled(true);
            inputField.setHint("1.00");

            for(int i=1; i<fieldIds.length; ++i) {
                inputField = (EditText) findViewById(fieldIds[i]);

                if(i >= 1 && i <= 4) { // stoichiometric coefficients
                    inputField.setHint("0");
                }
                else if(i >= 5 && i <= 8) { // initial concentrations
                    inputField.setHint("0.00");
                }
                else if(i >= 13 && i <= 16) { // equilibrium concentrations
                    // An empty hint is safe here because solveEquilibrium never reads these
                    // disabled fields.
                    inputField.setHint("");
                    inputField.setEnabled(false);
                }
            }
        } else { //case: Keq disabled
            EditText inputField = (EditText) findViewById(fieldIds[0]);
            inputField.setHint("");
            // Keq becomes an output that solveKeq writes and never reads, so its empty hint never
            // reaches readInput.
            inputField.setEnabled(false);

            for (int i=1; i<fieldIds.length; ++i) {
                inputField = (EditText) findViewById(fieldIds[i]);

                if(i >= 1 && i <= 4) { // stoichiometric coefficients
                    inputField.setHint("0");
                }
                else if(i >= 5 && i <= 8) { // initial concentrations
                    inputField.setHint("0.00");
                }
                else if(i >= 13 && i <= 16) { // equilibrium concentrations
                    // Equilibrium amounts become inputs, and blanks read as 0.00, which sends
                    // solveKeq down its rebuild path.
                    inputField.setEnabled(true);
                    inputField.setHint("0.00");
                }
            }
        }
    }
}
