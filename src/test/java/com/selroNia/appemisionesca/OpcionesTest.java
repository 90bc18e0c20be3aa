/*
 * Robolectric tests that drive the options screen through the Pantallas helpers, one fresh app
 * start per test. The tests type a customisation code into the personalizar dialog, then check the
 * toast, the "fabricante" preference, the dialog and the restart of SelectionActivity. One test
 * also picks a language from the list. Each check reads the shared Globales application and its
 * "prefs" file, which the app reads and writes too.
 */
package com.selroNia.appemisionesca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The customisation code and the language, from the options screen. */
@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

    private final Globales globales = (Globales) RuntimeEnvironment.getApplication();
    /**
     * This is the same "prefs" file the app uses for "fabricante" and "lang", so the tests can
     * seed it and read back what the app stored.
     */
    private final SharedPreferences prefs = globales.getSharedPreferences("prefs", Context.MODE_PRIVATE);

    private Activity opciones() {
        // It starts from the launcher screen and opens whichever screen the options button
        // started.
        Activity inicio = Pantallas.iniciarApp();
        Pantallas.pulsar(inicio, R.id.opciones_button);
        return Pantallas.siguiente(inicio);
    }

    /** Options > personalizar: types the code into the dialog and validates it. */
    private Dialog personalizar(Activity opciones, String codigo) {
        Pantallas.pulsar(opciones, R.id.personalizar_button);
        Dialog dialogo = Pantallas.dialogo();
        ((TextView) dialogo.findViewById(R.id.codigo_cliente)).setText(codigo);
        dialogo.findViewById(R.id.next_button_dialog).performClick();
        // Running the main looper lets the posted work finish before the caller asserts: the
        // toast, the dialog dismissal and any startActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogo;
    }

    private static void enColoresAD(Activity inicio) {
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.appBarLayoutAD).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.appBarLayoutCA).getVisibility());
        // The cast fails with ClassCastException if the bottom strip's background is not a plain
        // colour.
        assertEquals(inicio.getColor(R.color.Central_auto_red), ((ColorDrawable) inicio
                .findViewById(R.id.view_fabricante_color_bottom).getBackground()).getColor());
    }

    @Test
    public void codigoValidoCambiaElFabricanteYSeRestauraAlArrancar() {
        Activity opciones = opciones();
        Dialog dialogo = personalizar(opciones, "3333");

        assertEquals("Código AD", ShadowToast.getTextOfLatestToast());
        assertEquals("3333", prefs.getString("fabricante", null));
        assertFalse(dialogo.isShowing());
        // peekNextStartedActivity leaves the intent in place, so siguiente can still take the same
        // intent and open it.
        Intent reinicio = shadowOf(opciones).peekNextStartedActivity();
        assertTrue((reinicio.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity inicio = Pantallas.siguiente(opciones);
        assertEquals(SelectionActivity.class, inicio.getClass());
        enColoresAD(inicio);

        // The next start of the app begins with the default manufacturer and reads prefs
        globales.setFabricante_selecionado(Globales.fabricante_CA);
        enColoresAD(Pantallas.iniciarApp());
    }

    @Test
    public void codigoErroneoNoCambiaNada() {
        // commit writes synchronously, so "2222" is stored before the options screen opens.
        prefs.edit().putString("fabricante", "2222").commit();
        Activity opciones = opciones();
        Dialog dialogo = personalizar(opciones, "1234");

        assertEquals("Código erroneo", ShadowToast.getTextOfLatestToast());
        assertEquals("2222", prefs.getString("fabricante", null));
        assertEquals(Globales.fabricante_EQT, globales.getFabricante_selecionado());
        assertTrue(dialogo.isShowing());
        // iniciada takes the next started intent. Null means the wrong code started no screen.
        assertNull(Pantallas.iniciada(opciones));
    }

    @Test
    public void idiomaElegidoSeAplicaSeGuardaYVuelveAlInicio() {
        Activity opciones = opciones();
        assertFalse(prefs.contains("lang"));
        // These preconditions ensure that the empty language checked afterwards comes from the
        // click.
        assertNotEquals("", Locale.getDefault().getLanguage());
        Pantallas.pulsar(opciones, R.id.selidioma);
        Activity idioma = Pantallas.siguiente(opciones);
        RecyclerView lista = idioma.findViewById(R.id.rvidioma);
        assertEquals(5, lista.getAdapter().getItemCount());
        // Only rows already laid out as children are checked, which may be fewer than the 5 items.
        for (int i = 0; i < lista.getChildCount(); i++) {
            assertTrue(lista.getChildAt(i).findViewById(R.id.idioma_marca).isShown());
        }

        // The stored language is cleared right before the click, so the "lang" read later can only
        // come from the click on row 2.
        prefs.edit().remove("lang").commit();
        lista.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", prefs.getString("lang", null));
        assertEquals("", Locale.getDefault().getLanguage());
        assertEquals("", globales.getResources().getConfiguration().locale.getLanguage());
        // The change counter is 1 after the choice. It is back at 0 once SelectionActivity has
        // been opened.
        assertEquals(1, globales.getCambioLang());
        assertTrue(idioma.isFinishing());
        assertEquals(SelectionActivity.class, Pantallas.siguiente(idioma).getClass());
        assertEquals(0, globales.getCambioLang());
    }
}
