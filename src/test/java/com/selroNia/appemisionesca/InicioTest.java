/*
 * Checks the home screen, SelectionActivity. Launched after a manufacturer has been stored in the
 * "prefs" preferences, it shows only the bar and top colour that belong to that manufacturer, and
 * it ends a running demo. Each home button then opens its screen, and the two analyser buttons
 * also record the chosen model in Globales.
 */
package com.selroNia.appemisionesca;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen, its manufacturer's bar and colours, and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * The application object is the app's Globales, which holds the shared state (demo state,
     * analyser model) that the tests set and read.
     */
    private final Globales globales = (Globales) RuntimeEnvironment.getApplication();

    @Test
    public void abreConElFabricanteGuardadoYTerminaLaDemo() {
        // commit() writes the preference at once, so the screen reads it when the app starts on
        // the next line.
        globales.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("fabricante", "2222").commit();
        globales.setDemoState(1);

        Activity inicio = Pantallas.iniciarApp();

        assertEquals(SelectionActivity.class, inicio.getClass());
        assertEquals(View.GONE, inicio.findViewById(R.id.appBarLayoutCA).getVisibility());
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.appBarLayoutEQT).getVisibility());
        assertEquals(View.GONE, inicio.findViewById(R.id.appBarLayoutAD).getVisibility());
        assertEquals(inicio.getColor(R.color.Central_auto_green), ((ColorDrawable) inicio
                .findViewById(R.id.view_fabricante_color_top).getBackground()).getColor());
        // The demo state was set to 1 before launch; reading 0 here shows that starting the app
        // clears it.
        assertEquals(0, globales.getDemoState());
    }

    @Test
    public void cadaBotonAbreSuPantalla() {
        Activity inicio = Pantallas.iniciarApp();

        Pantallas.pulsar(inicio, R.id.opacimetro_button);
        assertEquals(DeviceConnectionActivity.class, Pantallas.siguiente(inicio).getClass());

        Pantallas.pulsar(inicio, R.id.analizador_3000_button);
        assertEquals(DeviceAnaConnectionActivity.class, Pantallas.siguiente(inicio).getClass());
        // The same connection screen serves both analysers; the difference is the model stored in
        // Globales by the button.
        assertEquals(Globales.modelo_spektra3000, globales.getTipo_analizador_selec());

        Pantallas.pulsar(inicio, R.id.analizador_3011_button);
        assertEquals(DeviceAnaConnectionActivity.class, Pantallas.siguiente(inicio).getClass());
        assertEquals(Globales.modelo_spektra3011, globales.getTipo_analizador_selec());

        Pantallas.pulsar(inicio, R.id.opciones_button);
        assertEquals(OptionsActivity.class, Pantallas.siguiente(inicio).getClass());
    }
}
