/*
 * Static helpers that reformat a date string from one pattern to another and format the current
 * time, both returning "" instead of throwing.
 */
package br.com.alnerel.pedidos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Oper_data {

    public static String converteFormato(String df, String formatoEntrada, String formatoSaida) {
        SimpleDateFormat simpeFormatoEntrada = new SimpleDateFormat(formatoEntrada, Locale.ENGLISH);
        Date dataIn=null;
        try {
            dataIn = simpeFormatoEntrada.parse(df);
        } catch (ParseException e) {
        }
        // The output pattern uses the default locale, unlike the input parser.
        SimpleDateFormat simpeFormatSaida = new SimpleDateFormat(formatoSaida);
        String dataOut = "";
        try {
            // When parsing failed dataIn is null, format throws, and the method returns "".
            dataOut = simpeFormatSaida.format(dataIn);
        } catch (Exception e) {
        }
        return dataOut;

    }


    public static String currentTime(String formato) {
        String currentHour="";
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat simpleFormato = new SimpleDateFormat(formato, Locale.ENGLISH);
        try {
 	        currentHour = simpleFormato.format(mCalendar.getTime());
        }catch (Exception e){
        }
        return currentHour;
    }
}
