/*
 * Checks the Wi-Fi link and, when it is up, sends a test message to the server, leaving a title
 * and message for display. TestaSocket calls TestaWiFi itself, so titulo and mensagem always
 * reflect the last check made. The timeout is copied from MainActivity.timeout on construction and
 * must be changed with TimeOut before TestaSocket to take effect.
 */
package br.com.alnerel.pedidos;

import android.content.Context;

import java.io.IOException;

public class TestaComunicacao
{	
	private final Context context;	
	private String titulo = null;
	private String mensagem = null;
	private int timeout = MainActivity.timeout;
	
	public TestaComunicacao(Context pcontext)
	{
		context = pcontext;	
	}	

	public void TimeOut(int ptimeout)
	{
		timeout = ptimeout;
	}
	
	public String Mensagem()	
	{
		return mensagem;
	}
	
	public String Titulo()	
	{
		return titulo;
	}
	
	public boolean TestaWiFi()
	{
		WifiConnected estado_wifi = new WifiConnected(context);  
    	boolean conectado = estado_wifi.isConnected();
    	
    	titulo = context.getString(R.string.gg_wifi);
		if (conectado)
		{
			String ssid = estado_wifi.getCurrentSSID();
	    	titulo += "  " + ssid;
		}				
    	
		if (conectado)
	    	mensagem = context.getString(R.string.gg_wifi_conectado);
		else    	
	    	mensagem = ">> " + context.getString(R.string.gg_wifi_desconectado) + " <<";

		return conectado;
	}
	
	/**
	 * Returns -1 when Wi-Fi is down or an exception occurs before a reply, and 9 on success.
	 * Without Wi-Fi, the texts set by TestaWiFi are kept.
	 */
	public int TestaSocket()
	{
		int iresposta = -1; // 9 = comunicação OK
		
		boolean conectado = TestaWiFi();
		if (conectado)
		{
	    	StringEnviar sendstring = new StringEnviar();
	    	String enviar = sendstring.TesteComunicacao(MainActivity.id_device);
	    	
	    	EnviaSocket solicitar = new EnviaSocket(MainActivity.ip, MainActivity.porta);
	    	// The exception text is appended only when one is caught; a non-9 reply without an
	    	// exception shows just this prefix.
	    	String merro = context.getString(R.string.gg_erro) + ": ";  
	    	try
			{
	    		solicitar.TimeOut(timeout);
	    		iresposta = solicitar.Enviar(enviar);
			}
    		catch (IOException ioe)
			{
    			merro += ioe.getMessage();
			}
    		catch (RuntimeException re)
			{
    			merro += re.getMessage();
			}

	    	if (iresposta != 9)
	    	{
        		titulo = context.getString(R.string.c14_tit_comun_falhou);
		    	mensagem = context.getString(R.string.c14_msg_comun_falhou) + "\r\n\n" + merro + ".";
	    	}
	    	else
	    	{
        		titulo = context.getString(R.string.c14_tit_comun_ok);
		    	mensagem = context.getString(R.string.c14_msg_comun_ok);
	    	}		
		}

		return iresposta;
	}			

	
}
