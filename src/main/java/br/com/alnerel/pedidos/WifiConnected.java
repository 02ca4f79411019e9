/*
 * Asks Android's connectivity and WiFi services whether WiFi is connected and which network name
 * it reports.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

// WifiConnected - estado da conexão WiFi do dispositivo
public class WifiConnected {
    private final Context context;

    public WifiConnected(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device has no WiFi network type, and that case
        // counts as not connected.
        return wifi != null && wifi.isConnected();
    }

    /**
     * @return nome (SSID) da rede WiFi conectada
     */
    public String getCurrentSSID() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID from WifiInfo is returned unchanged, and no check is made here that WiFi is
        // connected.
        return wm.getConnectionInfo().getSSID();
    }
}
