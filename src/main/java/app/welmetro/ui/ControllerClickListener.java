/*
 * Click handler that closes a ProgressDialog; mode 1 and every other mode reach the same close
 * call, so the mode value changes nothing about the outcome.
 */
package app.welmetro.ui;

import android.view.View;

import app.dialog.ProgressDialog;

public final class ControllerClickListener implements View.OnClickListener {
    public final int mode;
    public final ProgressDialog controller;

    public ControllerClickListener(ProgressDialog progressDialog, int n) {
        this.mode = n;
        this.controller = progressDialog;
    }

    @Override
    public final void onClick(View view) {
        int n = this.mode;
        ProgressDialog progressDialog = this.controller;
        switch (n) {
            case 1: {
                progressDialog.close();
                return;
            }
        }
        progressDialog.close();
    }
}
