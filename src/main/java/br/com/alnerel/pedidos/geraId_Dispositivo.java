/*
 * Returns the first tam characters of the device's ANDROID_ID from secure settings.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.provider.Settings;

public class geraId_Dispositivo 
{
	public geraId_Dispositivo()
	{
	}
	
    public String  geraId(Context c,int tam)
    {
        String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        // A tam larger than the id length throws StringIndexOutOfBoundsException.
        return androidId.substring(0, tam);
    }   
}
