/*
 * Sends one request string over a new TCP connection per Receber call and turns the reply into
 * text. The reply starts with a status byte: 0 is followed by a UTF-8 payload of up to 5120 bytes,
 * -1 and 1 map to fixed messages, and any other code goes to MensagemResposta. The last status
 * byte is kept for RespostaErro.
 */
package br.com.alnerel.pedidos;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// SolicitaDados - implementa o socket para transferencia dos dados
public class SolicitaDados {

    private final Context context;
    private final int timeout; //timeout socket
    private final String host;
    private final int porta;
    private int iresposta;
	
 /**
  * The timeout is read from MainActivity once, here, and used for both connect and read.
  */
 public SolicitaDados(Context context, String host,int porta) {
    this.timeout = MainActivity.timeout;
    this.iresposta = -1;
    this.context = context;
    this.host = host;
    this.porta = porta;

	}

   /**
    * Gives -1 until a status byte is read, so a failed connection reports -1.
    */
   public int RespostaErro() {
       return iresposta;
   }

   public String Receber(String strEnvio) throws IOException {
	   	    final int MAX_DATA_SIZE = 5120;
        String strResposta;
        Socket mSocket = null;
        DataOutputStream output = null;
        DataInputStream input = null;
       try {
           mSocket = new Socket();  
           mSocket.connect(new InetSocketAddress(host, porta), timeout);
           mSocket.setSoTimeout(timeout); //limita o tempo de espera na leitura
           // writeUTF adds a two-byte length before the text, hence the extra room over the string
           // length.
           mSocket.setSendBufferSize(strEnvio.length() + 8);
           mSocket.setReceiveBufferSize(MAX_DATA_SIZE);
           output = new DataOutputStream(mSocket.getOutputStream());
		   input = new DataInputStream(mSocket.getInputStream());
           output.writeUTF(strEnvio); //conversão UTF-16 para UTF-8
    	       output.flush();
    	   
    	            // readByte is signed, so each code falls in -128 to 127, and -1 can be sent as
    	            // a status.
    	            iresposta = input.readByte();
	   	      switch (iresposta) {
                case -1:
                    strResposta = context.getString(R.string.gg_erro_desconhecido);
                    break;
                case 0:
                    byte[] data = new byte[MAX_DATA_SIZE];
                    // Reads until the server closes the connection or MAX_DATA_SIZE bytes have come.
                    int lidos = 0, n;
                    while (lidos < MAX_DATA_SIZE && (n = input.read(data, lidos, MAX_DATA_SIZE - lidos)) > 0)
                        lidos += n; // read the message
                    // Only the bytes actually read are decoded; anything past 5120 bytes is not
                    // read.
                    strResposta = new String(data, 0, lidos, "UTF-8");//conversão UTF-8 para UTF-16
                    break;
                case 1:
                    strResposta = context.getString(R.string.c5_repetir_envio);
                    break;
                default:
                    MensagemResposta mensagemResposta = new MensagemResposta(context);
                    strResposta = mensagemResposta.mensagem(iresposta);
            }
        }
        finally {
            if (mSocket != null) {
                try { mSocket.close(); } catch (IOException ignored) {}
            }
            if (output != null) {
                try { output.close(); } catch (IOException ignored) {}
            }
            if (input != null) {
			    try { input.close(); } catch (IOException ignored) {}
            }
        }
  	return strResposta;
   }
}
