package com.valvorix.gibravision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule public final MockWebServer server = new MockWebServer();

    @Test
    public void retriesFromEachErrorDialogUntilUpdateOpensWithTheServerLinks() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("{\"enlaces_descarga\": {\"principal\": \"http://a/app.apk\","
                + " \"secundario\": \"http://b/app.apk\"}, \"notas_version\": \"Novedades\"}"));
        DeviceUtils.UrlHandshakeServerA = server.url("/a").toString();
        DeviceUtils.UrlHandshakeServerB = server.url("/b").toString();
        ShadowConnectivityManager network = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        network.setDefaultNetworkActive(false);

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog noNetwork = (AlertDialog) Await.dialogTitled("Sin conexión");
        network.setDefaultNetworkActive(true);
        noNetwork.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog serverFailure = (AlertDialog) Await.dialogTitled("Error de conexión");
        serverFailure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent update = Await.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("http://a/app.apk", update.getStringExtra("PRIMARY_URL"));
        assertEquals("http://b/app.apk", update.getStringExtra("SECONDARY_URL"));
        assertEquals("http://a/app.apk", update.getStringExtra("UPDATE_URL"));
        assertEquals("Novedades", update.getStringExtra("RELEASE_NOTES"));
    }

    @Test
    public void aFailureThatArrivesAfterTheScreenIsGoneShowsNoDialog() {
        DeviceUtils.UrlHandshakeServerA = DeviceUtils.UrlHandshakeServerB = server.url("/").toString();
        SplashActivity gone = Robolectric.buildActivity(SplashActivity.class).setup().destroy().get();
        gone.onCheckCompleted(ActivationManager.ActivationResult.networkFailure());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
