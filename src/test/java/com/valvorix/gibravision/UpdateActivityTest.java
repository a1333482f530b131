package com.valvorix.gibravision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Rule public final MockWebServer server = new MockWebServer();

    private UpdateActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra("PRIMARY_URL", server.url("/principal.apk").toString())
                .putExtra("SECONDARY_URL", server.url("/secundario.apk").toString())
                .putExtra("RELEASE_NOTES", "Novedades");
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void primaryFailingDownloadsSecondaryAndHandsItToTheInstaller() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("bytes del apk"));

        UpdateActivity activity = start();
        Intent install = Await.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream apk = activity.getContentResolver().openInputStream(install.getData())) {
            assertEquals("bytes del apk", new String(apk.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void bothLinksFailingShowsTheErrorDialog() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(""));

        start();
        Await.dialogTitled("Error de descarga");
    }
}
