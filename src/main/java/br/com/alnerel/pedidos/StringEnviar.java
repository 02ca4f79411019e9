/*
 * Builds the pipe-delimited messages sent to the server: code 20 sends orders, 21 acknowledges
 * received order ids and 9 tests the link. Each body begins with its code and the device id, and
 * 20 and 21 end with "0|". FechaStringEnviar prefixes a check digit that DigitoVerificador
 * computes over the body, then wraps the result in angle brackets.
 */
package br.com.alnerel.pedidos;

import java.util.List;

public class StringEnviar
{
	final String PIPE = "|";
	

	public String Pedidos(String id, int id_local, int tempo_limite, String[] dados, int quantidade)
	{
		String strdados = "";
		
		// Every value, including the last, is followed by a pipe, and a null value is written as
		// "null".
		for (String s : dados)
			strdados = strdados + s + PIPE;
		
		String info = PIPE + "20|" + id + PIPE + "8" + PIPE + String.valueOf(id_local) + PIPE + PIPE + tempo_limite + PIPE + quantidade + PIPE 
				+ strdados + "0" + PIPE;

		return FechaStringEnviar(info);
	}
	
	// |21|14045|8|1234|||1|1234|0|
	public String Retorno(String id, int id_local, List<String> ids)
	{
		int quantidade = ids.size();
		
		String strdados = "";		
		for (String id_pedido : ids)
			strdados = strdados + id_pedido + PIPE;
		
		String info = PIPE + "21|" + id + PIPE + "8" + PIPE + String.valueOf(id_local) + PIPE + PIPE + PIPE + quantidade + PIPE + strdados +
				"0" + PIPE;

		return FechaStringEnviar(info);
	}
		
	public String TesteComunicacao(String id)	
	{		
		String info = PIPE + "9" + PIPE + id + PIPE + "8" + PIPE + "0" + PIPE + "0" + PIPE;

		return FechaStringEnviar(info);
	}	
	
	private String FechaStringEnviar(String info)
	{
		// The digit is computed over the body, which already starts with a pipe, giving
		// "<|digit|20|...|0|>".
		info = PIPE + DigitoVerificador.Digito(info) + info;  

		return "<" + info + ">";
	}	
}
