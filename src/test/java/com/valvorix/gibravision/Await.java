package com.valvorix.gibravision;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;

/** Runs the main looper while the app works on its threads, until a value shows. */
final class Await {

    static <T> T until(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) return found;
            Thread.sleep(50);
        }
        throw new AssertionError("Nada llegó a tiempo");
    }

    static Dialog dialogTitled(String title) throws InterruptedException {
        return until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null ? null : dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            return shown != null && title.contentEquals(shown.getText()) ? dialog : null;
        });
    }
}
