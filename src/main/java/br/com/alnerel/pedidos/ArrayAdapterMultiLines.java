/*
 * Shows each string of the array as a two-line list row: the text before the first '|' goes on the
 * top line and the text after it on the bottom line, both trimmed and in a monospaced font. The
 * line height and font size come from the constructor and apply to every row. Each row view is
 * tagged with the int at the same position in the id array, so that array must be at least as long
 * as the string array.
 */
package br.com.alnerel.pedidos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/*
 * Adaptador capaz de mostrar um ListView de duas linhas.
 */

public class ArrayAdapterMultiLines extends ArrayAdapter<String> {
    private final Context context;
    private final String[] lista;
    private final int[] ids;
    private final int txtviewheight;// altura de cada linha
    private final int txtviewSize;// Tamanho da fonte

    public ArrayAdapterMultiLines(Context context, String lista[], int identificador[], int txtHeight, int txtSize) {
        super(context, R.layout.activity_custom_row_view, lista);
        this.context =context;
        this.lista = lista;
        this.ids =identificador;
        this.txtviewheight =txtHeight;
        this.txtviewSize =txtSize;
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = inflater.inflate(R.layout.activity_custom_row_view, parent, false);
        // Leaves room for both lines plus 8 pixels; with a line height of 30 the row is at least
        // 68 high.
        mview.setMinimumHeight(2 * txtviewheight + 8);
        TextView textView1 = mview.findViewById(R.id.textLinha1);
        TextView textView2 = mview.findViewById(R.id.textLinha2);
        textView1.setTypeface(Typeface.MONOSPACE);
        textView2.setTypeface(Typeface.MONOSPACE);
        // Every entry must contain '|'. Without it, indexOf returns -1 and substring(0, -1)
        // throws.
        int i = lista[posicao].indexOf("|");
        String linha1 = lista[posicao].substring(0, i).trim();
        String linha2 = lista[posicao].substring(i + 1).trim();
        textView1.setText(linha1);
        textView2.setText(linha2);

        textView1.setHeight(txtviewheight);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize);
        textView1.setTextColor(Color.parseColor("#0303ff"));

        textView2.setHeight(txtviewheight);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtviewSize);
        textView2.setTextColor(Color.parseColor("#ff0000"));
        // The row's tag holds the id at the same index, boxed as an Integer.
        mview.setTag(ids[posicao]);
        return mview;
    }
}
