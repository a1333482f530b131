/*
 * Asks a handshake server for this device's download links on a background thread and hands the
 * outcome back on the main thread. checkStatus runs performCheck against server A. If that throws
 * for any reason, it runs once more against server B, and a second failure becomes a
 * network-failure result. performCheck sends the device id, model and version code as query
 * parameters, reads the JSON reply and packs the primary, secondary and combined download URLs
 * plus release notes into an ActivationResult. The listener receives that single result through a
 * main-looper Handler.
 */
package com.valvorix.gibravision;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivationManager {

    private static final String TAG = "ActivationManager";
    /**
     * Holds the application context taken in the constructor, used only for the device lookups in
     * performCheck.
     */
    private final Context context;

    /**
     * Callback for checkStatus; it is posted to the main looper, so implementations can touch UI
     * directly.
     */
    public interface ActivationListener {
        void onCheckCompleted(ActivationResult result);
    }

    /**
     * Immutable outcome of a check. On SUCCESS at least one of the two download URLs is non-empty.
     * On FAIL_NETWORK every URL and the notes are null.
     */
    public static class ActivationResult {
        public enum Status { SUCCESS, FAIL_NETWORK }
        public final Status status;
        public final String downloadUrl;
        public final String primaryDownloadUrl;
        public final String secondaryDownloadUrl;
        public final String releaseNotes;
        /**
         * True on network failure; on success it records whether the backup server answered, so
         * false means server A answered.
         */
        public final boolean antiBlockingModeRequired;

        public ActivationResult(Status status, String downloadUrl, String primaryUrl, String secondaryUrl, String releaseNotes, boolean antiBlockingModeForUser) {
            this.status = status;
            this.downloadUrl = downloadUrl;
            this.primaryDownloadUrl = primaryUrl;
            this.secondaryDownloadUrl = secondaryUrl;
            this.releaseNotes = releaseNotes;
            this.antiBlockingModeRequired = antiBlockingModeForUser;
        }
        /**
         * Built only when both servers fail; callers must read status before using the null URL
         * and notes fields.
         */
        public static ActivationResult networkFailure() {
            return new ActivationResult(Status.FAIL_NETWORK, null, null, null, null, true);
        }
    }

    public ActivationManager(Context context) { this.context = context.getApplicationContext(); }

    public void checkStatus(ActivationListener listener) {
        // Each call gets its own single-thread executor; shutdown below still lets the submitted
        // task finish, then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            ActivationResult result;
            try {
                Log.d(TAG, "Intentando obtener URLs de descarga desde Servidor A...");
                result = performCheck(false);
                Log.d(TAG, "Éxito con Servidor A.");
            } catch (Exception e) {
                Log.w(TAG, "Fallo con Servidor A: " + e.getMessage() + ". Reintentando con Servidor B.");
                try {
                    result = performCheck(true);
                    Log.d(TAG, "Éxito con Servidor B.");
                } catch (Exception fallbackException) {
                    Log.e(TAG, "Fallo con Servidor B también: " + fallbackException.getMessage());
                    result = ActivationResult.networkFailure();
                }
            }
            // The lambda below can only capture an effectively final variable, and result is
            // assigned on several paths.
            final ActivationResult finalResult = result;
            // Delivers the result on the main thread, since the listener is UI code running on the
            // worker thread otherwise.
            handler.post(() -> listener.onCheckCompleted(finalResult));
        });
        executor.shutdown();
    }

    /**
     * Throws on every kind of failure instead of returning a failure status, so that checkStatus
     * can decide whether to retry on the backup server.
     */
    private ActivationResult performCheck(boolean useBackupServer) throws Exception {
        String androidId = DeviceUtils.getAndroidId(context);
        long versionCode = DeviceUtils.getAppVersionCode(context);
        String deviceName = DeviceUtils.getDeviceModel();

        String baseUrl = useBackupServer ? DeviceUtils.UrlHandshakeServerB : DeviceUtils.UrlHandshakeServerA;
        // The Uri builder percent-encodes each value, so a model such as "Pixel 7" is sent as
        // "Pixel%207".
        String urlWithParams = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("id", androidId)
                .appendQueryParameter("devicename", deviceName)
                .appendQueryParameter("version", String.valueOf(versionCode))
                .build().toString();

        Log.d(TAG, "Petición a: " + urlWithParams);

        // A fresh client per attempt, with 30-second connect and read timeouts, so one attempt can
        // wait at least that long before failing over.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();

        Request request = new Request.Builder()
                .url(urlWithParams)
                .header("User-Agent", DeviceUtils.getExpectedUserAgent())
                .build();

        // try-with-resources closes the response on both the return and the throw paths.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("Error HTTP: " + response.code() + " - " + response.message());
            }

            // A missing body makes requireNonNull throw, which the caller also treats as a failed
            // attempt.
            String responseBody = Objects.requireNonNull(response.body()).string();
            Log.d(TAG, "JSON recibido: " + responseBody);

            // A whitespace-only body is rejected here before JSONObject would fail on it.
            if (responseBody.trim().isEmpty()) {
                throw new Exception("Respuesta vacía del servidor");
            }

            JSONObject jsonResponse = new JSONObject(responseBody);

            // Para el instalador, nos enfocamos en obtener las URLs de descarga
            // independientemente de si el dispositivo está "activado" o no
            String downloadUrl;
            String primaryUrl;
            String secondaryUrl;
            String releaseNotes = "Instalando GibraVision...";

            // Verificar si el dispositivo fue desactivado
            if (jsonResponse.has("dispositivo_activado") && !jsonResponse.getBoolean("dispositivo_activado")) {
                // A deactivated device is only logged; it does not stop the URLs from being read.
                Log.w(TAG, "Dispositivo no activado - continuando con instalación");
                // Para el instalador, continuamos aunque no esté activado
            }

            // Verificar si es un JSON de instalación nueva (para instalador)
            if (jsonResponse.has("enlaces_descarga")) {
                JSONObject enlacesDescarga = jsonResponse.getJSONObject("enlaces_descarga");
                // optString returns an empty string for a missing key, so in this branch the URLs
                // are never null, only possibly empty.
                primaryUrl = enlacesDescarga.optString("principal");
                secondaryUrl = enlacesDescarga.optString("secundario");
                Log.d(TAG, "URLs obtenidas del instalador:");
                Log.d(TAG, "- Principal (Dropbox): " + primaryUrl);
                Log.d(TAG, "- Secundaria (servidor): " + secondaryUrl);
                downloadUrl = primaryUrl; // Para compatibilidad
            }
            // Verificar si es un JSON de actualización (para usuarios existentes)
            else if (jsonResponse.has("necesita_actualizacion") && jsonResponse.getBoolean("necesita_actualizacion")
                    && jsonResponse.has("enlaces_descarga")) {
                JSONObject enlacesDescarga = jsonResponse.getJSONObject("enlaces_descarga");
                primaryUrl = enlacesDescarga.optString("principal");
                secondaryUrl = enlacesDescarga.optString("secundario");
                downloadUrl = primaryUrl; // Para compatibilidad
            }
            else {
                // Null URLs come only from this branch, and they always fail the validation below.
                primaryUrl = null;
                secondaryUrl = null;
                downloadUrl = null;
            }

            // Obtener notas de versión si están disponibles
            if (jsonResponse.has("notas_version")) {
                // Without the key the default notes set above stay in place.
                releaseNotes = jsonResponse.optString("notas_version", "Instalando GibraVision...");
            }

            // Validar que tengamos al menos una URL válida
            if ((primaryUrl == null || primaryUrl.isEmpty()) && (secondaryUrl == null || secondaryUrl.isEmpty())) {
                Log.e(TAG, "JSON completo: " + responseBody);
                throw new Exception("No se encontró URL de descarga válida en la respuesta del servidor");
            }

            // Priorizar la URL principal, con fallback a la secundaria
            if (downloadUrl == null || downloadUrl.isEmpty()) {
                Log.w(TAG, "URL principal vacía, usando secundaria como principal para compatibilidad");
                downloadUrl = secondaryUrl;
            }

            Log.d(TAG, "Configuración final de URLs:");
            Log.d(TAG, "- downloadUrl (compatibilidad): " + downloadUrl);
            Log.d(TAG, "- primaryDownloadUrl: " + primaryUrl);
            Log.d(TAG, "- secondaryDownloadUrl: " + secondaryUrl);

            // The last argument marks whether this success came from the backup server.
            return new ActivationResult(ActivationResult.Status.SUCCESS, downloadUrl, primaryUrl, secondaryUrl, releaseNotes, useBackupServer);
        }
    }
}
