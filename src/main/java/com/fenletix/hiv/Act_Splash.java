/*
 * Exposes the home screen under this package by inheriting HomeActivity unchanged.
 */
package com.fenletix.hiv;

import com.fenletix.payAndNonRenew.HomeActivity;

public class Act_Splash extends HomeActivity {
}
