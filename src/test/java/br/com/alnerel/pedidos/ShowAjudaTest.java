/*
 * Checks that ShowAjuda picks its title and text from the "origem" extra. The help origin shows
 * the help string, and the about origin shows a text that contains the version line.
 */
package br.com.alnerel.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowAjudaTest {

    private ShowAjuda abre(int origem) {
        // setup() drives the activity through create, start and resume, so the title and the text
        // view are filled before the assertions read them.
        return Robolectric.buildActivity(ShowAjuda.class, new Intent().putExtra("origem", origem)).setup().get();
    }

    @Test
    public void ajudaESobreComAVersao() {
        ShowAjuda tela = abre(Constantes.AJUDA);
        assertEquals(tela.getString(R.string.c16_ajuda_app), tela.getTitle().toString());
        assertEquals(tela.getString(R.string.texto_ajuda_app), ((TextView) tela.findViewById(R.id.textAjuda)).getText().toString());

        tela = abre(Constantes.SOBRE);
        assertEquals(tela.getString(R.string.c16_sobre_app), tela.getTitle().toString());
        assertTrue(((TextView) tela.findViewById(R.id.textAjuda)).getText().toString().contains("Versão 8.0"));
    }
}
