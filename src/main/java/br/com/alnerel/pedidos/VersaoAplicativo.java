/*
 * Returns the app's versionName from the package manager, or Constantes.EMPTY if the lookup of its
 * own package fails.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.content.pm.PackageManager;

// VersaoAplicativo - versão do aplicativo (versionName do manifesto)
public class VersaoAplicativo {

    public static String Versao(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return Constantes.EMPTY;
        }
    }
}
