/*
 * Collects the locally changed orders, sends them to the server and stores the orders the server
 * sends back. Solicita reads the changed rows with lerDados, builds the request with
 * StringEnviar.Pedidos and sends it through SolicitaDados. It splits the reply into orders, saves
 * each one with SalvaPedido, sends their ids back as an acknowledgement, and finally clears the
 * changed flag. The outcome is read afterwards through RespostaServidor and RespostaErro.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SolicitaPedidos
{
	final char DELIMITADOR = '\u00b0';	// Dados codificados são colocados ente '<>' e separados por '° (delimitadores)
	final String PIPE = "\\|";

	private final Context context;
	private final String ip;
	private final int porta;
	
	private String resposta = null;
	private int iresposta = 0;
	/**
	 * Row count from the last lerDados call that found rows; it is not reset when a later query
	 * returns nothing or fails.
	 */
	private int quant_reg_alt = 0;
	
	public SolicitaPedidos(Context pcontext, String pip, int pporta)
	{
		context = pcontext;
		ip = pip;
		porta = pporta;
	}	
	
	public String RespostaServidor()
	{
		return resposta;
	}
	
	public int RespostaErro()
	{
		return iresposta;
	}
	
	public void Solicita()
	{
		String[] dados;		
		
		// String para enviar para o servidor
		dados = lerDados("SELECT id_pedido, horainicio, horafim, horaentrega FROM pedidos WHERE (ctrreg = 1 AND alterado != 0)", null);
		StringEnviar sendstring = new StringEnviar(); 
		// lerDados must run first because it sets quant_reg_alt; dados holds four values per row,
		// in the column order of the SELECT.
		String enviar = sendstring.Pedidos(MainActivity.id_device, MainActivity.id_local, MainActivity.tempo_limite, dados, quant_reg_alt);
		
		try
		{
			SolicitaDados solicita_dados = new SolicitaDados(context, ip, porta);
			resposta = solicita_dados.Receber(enviar);
			
			// A nonzero code replaces the reply with a localized message, so the reply is only
			// parsed when the code is 0.
			iresposta = solicita_dados.RespostaErro();
			if (iresposta != 0)
				resposta = new MensagemResposta(context).mensagem(iresposta);			
			else
			{
				if (resposta == null)
					resposta = context.getString(R.string.gg_erro_desconhecido);
				else
				{
					// An empty reply splits into one empty element, while a reply made only of
					// delimiters splits into none.
					String[] lpedidos = resposta.split(String.valueOf(DELIMITADOR));
					
					SalvaPedido spedido = new SalvaPedido(context);

					List<String> listaretornos = new ArrayList<String>();
					
					for (String dados_pedido : lpedidos)
					{
						// split takes a regex, so the pipe is escaped; -1 keeps empty fields at the end.
						// Field 0 is the order id echoed back in the acknowledgement.
						String[] dados_alterados = dados_pedido.split(PIPE, -1);
						
						spedido.SalvaDados(dados_alterados);
						
						// Os pedidos foram gravados, enviar p/ servidor um retorno.
						listaretornos.add(dados_alterados[0]);
					}
					
					// The reply to the acknowledgement is discarded; only its error code is kept,
					// and it overwrites the first one.
					if (! listaretornos.isEmpty())
					{					
						String retorno = sendstring.Retorno(MainActivity.id_device, MainActivity.id_local, listaretornos);
						
						solicita_dados.Receber(retorno);
						
						iresposta = solicita_dados.RespostaErro();
					}
					
					// Runs whatever code the acknowledgement returned, clearing the flag on the
					// rows read at the start.
					ZerarFieldAlterado(dados);
					
					MainActivity.renovardados = resposta.split(String.valueOf(DELIMITADOR)).length > 0;
				}	
			}
		}
		catch (SocketException se)
		{
			// Each handler sets only the text; iresposta keeps the value it had when the exception
			// was thrown.
			resposta = "Error socket: " + se.getMessage();			
		}
		catch (UnknownHostException uh)
		{
			resposta = "Error host unknown: " + uh.getMessage();			
		}
		catch (IOException io)
		{
			resposta = "Error IO: " + io.getMessage();			
		}		
		catch (RuntimeException re)
		{
			resposta = "Error runtime: " + re.getMessage();			
		}		
	}
	
	/**
	 * Flattens the rows column by column into one array, so with four columns the first field of
	 * row r is at index 4r. No rows or an SQLiteException give an empty array.
	 */
	private String[] lerDados(String sql, String[] args)
	{
		List<String> ldados = new ArrayList<String>();
		
		try
		{
			DataBaseHelper myDbHelper = new DataBaseHelper(context);
			myDbHelper.openDataBase(SQLiteDatabase.OPEN_READONLY);

			Cursor cursor = myDbHelper.getCursor(sql, args);
			if (cursor.getCount() > 0)
			{
				quant_reg_alt = cursor.getCount();
				
				int cols = cursor.getColumnCount();
				cursor.moveToFirst();
				while (! cursor.isAfterLast())
				{
					for (int col = 0; col < cols; col++)
						ldados.add(cursor.getString(col));
					
					cursor.moveToNext();
				}
			}

			cursor.close();			
			myDbHelper.close();
		}
		catch (SQLiteException e)
		{
			// ignora erros de acesso ao banco 
		}		

		return ldados.toArray(new String[0]);
	}
	
	/**
	 * Joins every fourth element, the id_pedido values, into a comma list; for the rows 7 and 9
	 * this gives "IN (7,9)". An empty array is skipped because it would produce "IN ()".
	 */
	private void ZerarFieldAlterado(String[] dados)
	{
		if (dados.length > 0)
		{
			String sids = "";
			for (int i = 0; i < dados.length; i = i + 4)
			{
				if (! sids.isEmpty())		
					sids = sids + ",";
				sids = sids + dados[i];
			}
			
			String sql = String.format("UPDATE pedidos SET alterado = 0 WHERE id_pedido IN (%s)", sids);
			(new LerTabela(context)).executaSql(sql);
		}
	}	
}
