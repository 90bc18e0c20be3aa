package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.Pantallas.fila;
import static com.selroNia.appemisionesca.AnalizadorTest.fondo;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The analyser demo, no device. */
@RunWith(RobolectricTestRunner.class)
public class AnalizadorDemoTest {

    // Options > demo ana, the demo row, the analyser menu, the initialisation's next
    // button, the gas measurement with the demo values and its save dialog, the demo history;
    // leaving the demo returns home, out of demo mode.
    @Test
    public void demoDelAnalizador() {
        Activity inicio = Pantallas.iniciarApp();
        Pantallas.pulsar(inicio, R.id.opciones_button);
        Activity opciones = Pantallas.siguiente(inicio);
        Pantallas.pulsar(opciones, R.id.demoana);
        Activity conexion = Pantallas.siguiente(opciones);
        assertFalse(conexion.findViewById(R.id.home_button).isShown());
        Pantallas.pulsar(conexion, R.id.scan_button);
        Pantallas.pulsar(conexion, R.id.linearItem);
        Activity menu = Pantallas.siguiente(conexion);
        assertEquals("PrincipalAnalizadorActivity", menu.getClass().getSimpleName());
        assertTrue(menu.findViewById(R.id.demo_close_button).isShown());

        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity ini = Pantallas.siguiente(menu);
        Pantallas.pulsar(ini, R.id.demo_puesta_cero_analizador);
        Activity r = Pantallas.siguiente(ini);
        assertEquals("3.048", Pantallas.texto(r, R.id.textAnalizadorLambda));
        assertEquals("5.14", Pantallas.texto(r, R.id.textAnalizadorCo2));
        assertEquals("14.98", Pantallas.texto(r, R.id.textAnalizadorO2));
        int rojo = r.getResources().getColor(R.color.Central_auto_red);
        assertEquals(rojo, ((TextView) r.findViewById(R.id.textAnalizadorLambda)).getCurrentTextColor());
        Pantallas.dialogo().findViewById(R.id.next_button_dialog).performClick();

        // The demo's plate is blanked in the code, so its save stops at the plate check: the
        // save dialog is checked, the demo history is opened from the menu.
        Pantallas.pulsar(r, R.id.next_button);
        View guardar = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals("Peugeot 406", texto(guardar, R.id.det_modelo));
        assertEquals("Jean Dupont", texto(guardar, R.id.det_cliente));
        assertFalse(guardar.findViewById(R.id.det_cliente).isEnabled());
        assertEquals("3.048", texto(guardar, R.id.lambda_medida_final_ralenti));
        assertEquals(rojo, fondo(guardar, R.id.lambda_medida_final_ralenti));
        guardar.findViewById(R.id.close_button_dialog).performClick();

        Pantallas.pulsar(menu, R.id.historico_button);
        Activity historico = Pantallas.siguiente(menu);
        assertEquals("1320KJG", texto(fila(historico, R.id.rvAnalizadorHistorico, 0), R.id.historico_ana_matricula));

        Pantallas.pulsar(historico, R.id.demo_close_button);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        Activity casa = Pantallas.siguiente(historico);
        Pantallas.pulsar(casa, R.id.analizador_3011_button);
        Activity real = Pantallas.siguiente(casa);
        assertTrue(real.findViewById(R.id.home_button).isShown());
        assertFalse(real.findViewById(R.id.demo_close_button).isShown());
    }
}
