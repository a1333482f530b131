package com.valvorix.gibravision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.valvorix.gibravision.ActivationManager.ActivationResult;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivationManagerTest {

    @Rule public final MockWebServer serverA = new MockWebServer();
    @Rule public final MockWebServer serverB = new MockWebServer();

    @Before
    public void pointAtTestServers() {
        DeviceUtils.UrlHandshakeServerA = serverA.url("/handshake").toString();
        DeviceUtils.UrlHandshakeServerB = serverB.url("/handshake").toString();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private static MockResponse links(String server) {
        return new MockResponse().setBody("{\"enlaces_descarga\": {\"principal\": \"http://" + server
                + "/1.apk\", \"secundario\": \"http://" + server + "/2.apk\"}, \"notas_version\": \"Notas " + server + "\"}");
    }

    private static ActivationResult check() throws InterruptedException {
        AtomicReference<ActivationResult> result = new AtomicReference<>();
        new ActivationManager(RuntimeEnvironment.getApplication()).checkStatus(r -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.set(r);
        });
        return Await.until(result::get);
    }

    @Test
    public void serverAAnswersWithItsLinks() throws Exception {
        serverA.enqueue(links("a"));

        ActivationResult result = check();
        assertEquals(ActivationResult.Status.SUCCESS, result.status);
        assertEquals("http://a/1.apk", result.primaryDownloadUrl);
        assertEquals("Notas a", result.releaseNotes);
        assertFalse(result.antiBlockingModeRequired);

        RecordedRequest request = serverA.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("a1b2c3", url.queryParameter("id"));
        assertEquals(Build.MODEL, url.queryParameter("devicename"));
        assertEquals("299", url.queryParameter("version"));
        assertEquals(DeviceUtils.getExpectedUserAgent(), request.getHeader("User-Agent"));
    }

    @Test
    public void failureOnServerARetriesOnServerB() throws Exception {
        for (MockResponse failure : new MockResponse[] {
                new MockResponse().setResponseCode(500),
                new MockResponse().setBody("{\"notas_version\": \"sin enlaces\"}")}) {
            serverA.enqueue(failure);
            serverB.enqueue(links("b"));

            ActivationResult result = check();
            assertEquals(ActivationResult.Status.SUCCESS, result.status);
            assertEquals("http://b/1.apk", result.primaryDownloadUrl);
            assertTrue(result.antiBlockingModeRequired);
        }
    }

    @Test
    public void onlySecondaryLinkBecomesTheDownloadUrl() throws Exception {
        serverA.enqueue(new MockResponse().setBody("{\"enlaces_descarga\": {\"secundario\": \"http://a/2.apk\"}}"));

        assertEquals("http://a/2.apk", check().downloadUrl);
    }
}
