/*
 * Shared constants: the '1' and '0' strings used to store flags, zero as an int for indexes and
 * offsets, and the empty string that input filters return to reject an edit. It also holds menu
 * and origin codes, the device id length, date patterns and link prefixes used elsewhere.
 */
package br.com.alnerel.pedidos;

public class Constantes {
    /**
     *  Constantes utilizadas na programaçao
     */
    public static final String APP_VERSAO = "8";
    public static final String HUM = "1";
    public static final String ZERO = "0";
    public static final int Zero = 0;
    public static final String EMPTY = "";
    public static final int SOBRE = 1;
    public static final int AJUDA = 0;
    public static final int ORIGEM_ACT_MAIN = 0;
    public static final int ORIGEM_ACT_PED_ENT = 1;// Pedidos entregues
    public static final int TAMANHO_ID_DEVICE = 8;// Tamanho do ID device
    public static final String FORMATO_DATA_BR = "dd/MM/yyyy HH:mm:ss";
    public static final String FORMATO_DATA_SQLITE = "yyyy-MM-dd HH:mm:ss";
    public static final String URL_PLAY_GOOGLE = "https://play.google.com/store/apps/details?id=";
    public static final String URL_MARKET = "market://details?id=";
}
