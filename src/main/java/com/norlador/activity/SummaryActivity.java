/*
 * An Activity subclass with no members, inheriting all behavior from Activity.
 */
package com.norlador.activity;

import android.app.Activity;

public class SummaryActivity extends Activity {
}
