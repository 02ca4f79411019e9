/*
 * Maps a numeric response code to a user message from the string resources, giving a generic error
 * text for codes it does not list.
 */
package br.com.alnerel.pedidos;

import android.content.Context;

// MensagemResposta
//- apenas elimina uma referencia fixa a string.xml no meio do código
public class MensagemResposta {
	private String tit = null;
	private String mens = null;
    private final Context context;
	
	public MensagemResposta(Context context){
        this.context = context;
	}
	
	public String mensagem(int iresposta) {
    int i_tit;
    int i_mens;
    
      switch (iresposta) {
			case -1 : 
				i_tit = R.string.c7_tit_00;
				i_mens = R.string.c7_msg_00;
				break;
			case 1 : 
                i_tit = R.string.c7_tit_01;
                i_mens = R.string.c7_msg_01;
				break;
			case 2 : 
				i_tit = R.string.c7_tit_02;
				i_mens = R.string.c7_msg_02;
				break;
			// Code 4 uses the third resource pair; codes 1 and 5 share the same pair.
			case 4 : 
				i_tit = R.string.c7_tit_03;
				i_mens = R.string.c7_msg_03;
				break;
			case 5 : 
                i_tit = R.string.c7_tit_01;
                i_mens = R.string.c7_msg_01;
				break;
				default: 
				i_tit = R.string.gg_erro;
				i_mens = R.string.gg_erro_desconhecido;
      }
	
	    // Only the message is returned; if a lookup throws, mens keeps its earlier value, null on
	    // the first call.
	    try {
		    tit = context.getString(i_tit);
		    mens = context.getString(i_mens);
	    }catch (Exception e){}
		return mens;
	}
}
