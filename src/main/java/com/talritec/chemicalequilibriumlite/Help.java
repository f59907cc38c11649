/*
 * Shows the help screen by inflating the help layout, whose text view the tests expect to hold the
 * help string.
 */
package com.talritec.chemicalequilibriumlite;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 *  The help screen: shows the help text.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
