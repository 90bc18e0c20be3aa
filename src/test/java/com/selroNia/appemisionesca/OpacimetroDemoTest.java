/*
 * Walks the opacimeter demo from the options screen through connection, setup, warm-up, zero,
 * measurement, save and history, with no meter paired. Each step checks the demo's preset values.
 * The demo is then closed, and the test checks that the app is back on the home screen, that the
 * normal connection screen returns, and that it no longer offers the demo close button.
 */
package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.OpacimetroTest.matriculas;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The opacimeter demo walks every screen with fixed values and no device. */
@RunWith(RobolectricTestRunner.class)
public class OpacimetroDemoTest {

    @Test
    public void demoDelOpacimetro() {
        Activity inicio = Pantallas.iniciarApp();
        Pantallas.pulsar(inicio, R.id.opciones_button);
        Activity opciones = Pantallas.siguiente(inicio);
        // The demo button leads to the connection screen without any device paired or discovered.
        Pantallas.pulsar(opciones, R.id.demoopa);
        Activity conexion = Pantallas.siguiente(opciones);
        Pantallas.pulsar(conexion, R.id.scan_button);
        // In the demo, tapping the listed item connects straight away and opens the opacimeter
        // menu.
        Pantallas.pulsar(conexion, R.id.linearItem);
        Activity menu = Pantallas.siguiente(conexion);
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity config = Pantallas.siguiente(menu);
        // The demo presets a 3.00 limit and "No Euro Turbo", unlike the 1.50 type a live run
        // starts with.
        assertEquals("3.00", Pantallas.texto(config, R.id.edit_limite_k));
        assertEquals("No Euro Turbo", ((Spinner) config.findViewById(R.id.spinner_tipo_vehiculo)).getSelectedItem());
        Pantallas.pulsar(config, R.id.start_button);
        Activity calentamiento = Pantallas.siguiente(config);
        assertEquals("85 \u00B0C", Pantallas.texto(calentamiento, R.id.text_tubo));
        assertEquals("1944", Pantallas.texto(calentamiento, R.id.edit_vdet_max));
        // The demo's next button moves on without waiting for warm-up or zero to finish.
        Pantallas.pulsar(calentamiento, R.id.demo_next_button);
        Activity cero = Pantallas.siguiente(calentamiento);
        assertEquals("Puesta a cero completada", Pantallas.texto(cero, R.id.text_puesta_cero));
        Pantallas.pulsar(cero, R.id.demo_next_button);
        Activity medida = Pantallas.siguiente(cero);
        // The demo result shows a comma as its decimal mark, while the control value uses a point.
        assertEquals("2,38", Pantallas.texto(medida, R.id.text_result_1));
        assertEquals("1.80", Pantallas.texto(medida, R.id.edit_valor_control_result));

        Pantallas.pulsar(medida, R.id.save_button);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        Dialog registro = Pantallas.dialogo();
        // The record dialog is already filled with the demo plate. Its verdict is favourable
        // because the control value 1.80 is below the 3.00 limit.
        assertEquals("GHW 3211", texto(registro.getWindow().getDecorView(), R.id.det_matricula));
        assertEquals("Favorable", texto(registro.getWindow().getDecorView(), R.id.det_resulmedida));
        OpacimetroTest.pulsar(registro, R.id.save_button_dialog);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        Activity historico = Pantallas.siguiente(medida);
        // The history lists the demo record alone.
        assertEquals(Arrays.asList("GHW 3211"), matriculas(historico));

        Pantallas.pulsar(historico, R.id.demo_close_button);
        // Confirming the close finishes the history and returns to the home screen.
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertTrue(historico.isFinishing());
        inicio = Pantallas.siguiente(historico);
        assertEquals(SelectionActivity.class, inicio.getClass());
        Pantallas.pulsar(inicio, R.id.opacimetro_button);
        conexion = Pantallas.siguiente(inicio);
        // Opened again from home, the connection screen shows its home button and hides the demo
        // close button, so demo mode has ended.
        assertTrue(conexion.findViewById(R.id.home_button).isShown());
        assertFalse(conexion.findViewById(R.id.demo_close_button).isShown());
    }
}
