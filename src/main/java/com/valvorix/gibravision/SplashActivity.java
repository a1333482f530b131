/*
 * Startup screen that shows a progress dialog, checks for a network, asks ActivationManager for
 * download URLs and, on success, forwards them to UpdateActivity and closes itself. Control runs
 * from onCreate to startHandshake to checkStatus, and the manager calls onCheckCompleted back on
 * the main thread. A missing network and a failed server check both end in a non-cancelable dialog
 * whose retry button starts again from startHandshake. progressDialog is the shared state, shown
 * before each attempt and dismissed when a result or error arrives.
 */
package com.valvorix.gibravision;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity implements ActivationManager.ActivationListener {

    private static final String TAG = "SplashActivity";

    private ActivationManager activationManager;
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Modo inmersivo: ocultar las barras del sistema
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        setContentView(R.layout.activity_splash);

        // Shown before the handshake so it stays visible while the background request runs.
        showProgressDialog();

        activationManager = new ActivationManager(this);
        startHandshake();
    }

    private void startHandshake() {
        Log.d(TAG, "Verificando conexión...");

        // Verificar conectividad antes de realizar la verificación
        if (!isNetworkAvailable()) {
            // The loader is closed first so the error dialog is not stacked over it.
            dismissProgressDialog();
            showErrorDialog("Sin conexión",
                    "No hay conexión a internet disponible.\n\n" +
                            "• Conecta a una red WiFi\n" +
                            "• Verifica los datos móviles\n" +
                            "• Comprueba que no haya restricciones de red");
            return;
        }

        Log.d(TAG, "Obteniendo URLs de descarga...");
        // Passes this activity as the listener; the reply arrives later through onCheckCompleted.
        activationManager.checkStatus(this);
    }

    /**
     * Verifica si hay conectividad de red disponible
     */
    private boolean isNetworkAvailable() {
        android.net.ConnectivityManager connectivityManager =
                (android.net.ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            // API 23 and above inspect the active network's transports.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                android.net.NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                // Only Wi-Fi, cellular or Ethernet count as connected; an active network with none
                // of these transports returns false.
                return capabilities != null && (
                        capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)
                );
            } else {
                // Para versiones anteriores a Android 6.0
                android.net.NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // Older releases fall back to the connected state of the active NetworkInfo.
                return activeNetwork != null && activeNetwork.isConnected();
            }
        }
        // Reached when the connectivity service is unavailable, which is treated as offline.
        return false;
    }

    @Override
    public void onCheckCompleted(ActivationManager.ActivationResult result) {
        Log.d(TAG, "Handshake completado con estado: " + result.status);
        // The result is posted from a background thread and can arrive after the activity is gone,
        // so no dialog or navigation is attempted then.
        if (isDestroyed()) return;
        dismissProgressDialog();

        switch (result.status) {
            case SUCCESS:
                Log.d(TAG, "=== URLs de descarga obtenidas ===");
                Log.d(TAG, "Principal (Dropbox): " + result.primaryDownloadUrl);
                Log.d(TAG, "Secundaria (servidor): " + result.secondaryDownloadUrl);
                Log.d(TAG, "Compatibilidad: " + result.downloadUrl);
                // Only SUCCESS moves on. At least one URL is non-empty there, because performCheck
                // throws otherwise.
                navigateToUpdateActivity(result);
                break;
            case FAIL_NETWORK:
                Log.e(TAG, "Error de conexión al servidor");
                showErrorDialog("Error de conexión",
                        "No se pudo conectar con el servidor.\n\n" +
                                "• Verifica tu conexión a internet\n" +
                                "• Intenta conectarte a una red WiFi\n" +
                                "• Si el problema persiste, contacta con soporte");
                break;
        }
    }

    private void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Reintentar", (dialog, which) -> {
                    // Mostrar el loader de nuevo y reintentar
                    showProgressDialog();
                    // Retry repeats the whole flow, including the connectivity check, with a new
                    // loader.
                    startHandshake();
                })
                .setNegativeButton("Salir", (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    private void navigateToUpdateActivity(ActivationManager.ActivationResult result) {
        // Skips navigation if the activity is already closing, so UpdateActivity is not started
        // twice.
        if (isFinishing()) return;

        Log.d(TAG, "=== Navegando al instalador ===");
        Intent intent = new Intent(this, UpdateActivity.class);

        // IMPORTANTE: Pasar todos los extras necesarios
        intent.putExtra("PRIMARY_URL", result.primaryDownloadUrl);
        // Extras are read back only under these exact key strings; a null URL is passed as a null
        // extra.
        intent.putExtra("SECONDARY_URL", result.secondaryDownloadUrl);
        intent.putExtra("UPDATE_URL", result.downloadUrl); // Para compatibilidad
        intent.putExtra("RELEASE_NOTES", result.releaseNotes);

        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();
    }

    private void showErrorAndExit(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    private void showProgressDialog() {
        // Each call builds a new dialog and replaces the reference, so only the latest one can be
        // dismissed through this field.
        progressDialog = new AlertDialog.Builder(this)
                .setTitle("GibraVision")
                .setMessage("Conectando con el servidor...")
                .setCancelable(false)
                .create();
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call repeatedly or before any dialog exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-showing loader so its window is not left attached after the activity
        // ends.
        dismissProgressDialog();
    }
}
