/*
 * Computes a two-letter check code. The first total weights each char code by its 1-based
 * position, and the second adds a reverse-weighted sum to it. Each total mod 26 maps to 'A'..'Z',
 * so 'AB' gives 197 and 393, which is 'PD'.
 */
package br.com.alnerel.pedidos;

public class DigitoVerificador {
    /**
     * @param s valor a ser processado
     * @return dígito
     */
    public static String Digito(String s) {
        int ptr, total1, total2;
        total1 = Constantes.Zero;
        total2 = Constantes.Zero;
        ptr = Constantes.Zero;
        int x = s.length() - 1;

        try {
        while (ptr <= x) {
            char c = s.charAt(ptr++);
            total1 = total1 + (c * (ptr));
        }
        total2 = total1;
        ptr = 0;
        while (ptr <= x) {
            total2 = total2 + (s.charAt(x - ptr++) * (ptr));
        }
        return String.valueOf((char) (total1 % 26 + 65)) + String.valueOf((char) (total2 % 26 + 65));
        } catch (IndexOutOfBoundsException ex)
        { return "??";}
    }


}
