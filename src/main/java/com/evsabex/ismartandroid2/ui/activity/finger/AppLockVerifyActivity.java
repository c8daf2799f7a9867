/*
 * Listens for a fingerprint through FingerprintManager only while the screen is in the foreground.
 * Listening starts in onResume and is cancelled in onPause through a shared CancellationSignal.
 */
package com.evsabex.ismartandroid2.ui.activity.finger;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.widget.Toast;

import com.guogee.ismartandroid2.utils.SystemUtil;
import com.evsabex.ismartandroid2.R;

/**
 * The app lock's fingerprint check: only a recognised finger gives result 300.
 */
public class AppLockVerifyActivity extends Activity {
    private CancellationSignal cancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_verify);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new signal is made each time, because one that onPause has cancelled stays cancelled
        // and cannot start another listen.
        cancellationSignal = new CancellationSignal();
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // No crypto object, no flags and no handler are passed; the match alone decides the
        // result.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                setResult(300);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised finger only shows a toast; the screen stays open and keeps
                // listening.
                SystemUtil.toast(AppLockVerifyActivity.this, R.string.finger_not_recognised, Toast.LENGTH_SHORT);
            }
        }, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancellationSignal.cancel();
    }
}
