package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.Pantallas.fila;
import static com.selroNia.appemisionesca.Pantallas.lista;
import static com.selroNia.appemisionesca.Pantallas.mensaje;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import simuladores.AnalizadorSimulado;
import simuladores.OpacimetroSimulado;

/** The opacimeter screens through the stand-in meter: connection, setup, warm-up, zero, measurement. */
@RunWith(RobolectricTestRunner.class)
public class OpacimetroTest {

    static final int ROJO = 0xFFC62828;
    static final int VERDE = 0xFF2E7D32;

    private OpacimetroSimulado opacimetro;

    @Before
    public void emparejar() {
        opacimetro = OpacimetroSimulado.emparejar();
        preparar();
    }

    /** The phone as a person has it: Bluetooth on, location allowed. */
    static void preparar() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The scan list, a tap connects; the disconnect button, Back and a dropped link disconnect. */
    @Test
    public void conectarYDesconectar() throws IOException {
        Activity inicio = Pantallas.iniciarApp();
        Activity conexion = abrirConexion(inicio);
        Pantallas.pulsar(conexion, R.id.scan_button);
        assertEquals(OpacimetroSimulado.NOMBRE, texto(fila(conexion, R.id.rv, 0), R.id.device_nombre));
        assertEquals("Desconectado", texto(fila(conexion, R.id.rv, 0), R.id.device_estado));
        fila(conexion, R.id.rv, 0).performClick();
        Pantallas.siguiente(esperarPantalla(conexion, OpacimetroOptionsActivity.class));
        assertEquals("CONNECTED", ShadowToast.getTextOfLatestToast());
        TextView estado = fila(conexion, R.id.rv, 0).findViewById(R.id.device_estado);
        assertEquals("Conectado", estado.getText().toString());
        assertEquals(VERDE, estado.getCurrentTextColor());

        Pantallas.cerrar(conexion);
        conexion = abrirConexion(inicio);
        assertFalse(conexion.findViewById(R.id.scan_button).isShown());
        Pantallas.pulsar(conexion, R.id.bluetooth_off_button);
        esperarToast("NONE");
        assertEquals("Desconectado", texto(fila(conexion, R.id.rv, 0), R.id.device_estado));
        assertTrue(conexion.findViewById(R.id.scan_button).isShown());

        OpacimetroSimulado.emparejar();
        fila(conexion, R.id.rv, 0).performClick();
        Pantallas.siguiente(esperarPantalla(conexion, OpacimetroOptionsActivity.class));
        Pantallas.pulsar(conexion, R.id.back_button);
        assertFalse(conexion.isFinishing());
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        esperarToast("NONE");
        assertTrue(conexion.isFinishing());
        Pantallas.cerrar(conexion);

        // Both devices paired (two rows): the meter switched off drops the link, its row turns
        // "Desconectado" and the app stays up
        AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        OpacimetroSimulado.emparejar();
        conexion = abrirConexion(inicio);
        Pantallas.pulsar(conexion, R.id.scan_button);
        fila(conexion, R.id.rv, 1).performClick();
        Pantallas.siguiente(esperarPantalla(conexion, OpacimetroOptionsActivity.class));
        assertEquals("Conectado", texto(fila(conexion, R.id.rv, 1), R.id.device_estado));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OpacimetroSimulado.MAC)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder().close();
        esperarToast("NONE");
        assertEquals(2, lista(conexion.getWindow().getDecorView(), R.id.rv).getAdapter().getItemCount());
        assertEquals("Desconectado", texto(fila(conexion, R.id.rv, 1), R.id.device_estado));
        assertFalse(conexion.isFinishing());

        // Connected at the second row, the screen resumed (its list is that device alone), then
        // Bluetooth switched off: the row turns "Desconectado" and the app stays up
        OpacimetroSimulado.emparejar();
        fila(conexion, R.id.rv, 1).performClick();
        Pantallas.siguiente(esperarPantalla(conexion, OpacimetroOptionsActivity.class));
        Pantallas.controlador(conexion).pause().resume();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desconectado", texto(fila(conexion, R.id.rv, 0), R.id.device_estado));
        Pantallas.cerrar(conexion);
    }

    /** Scan: discovered TB232 devices refresh their row with the signal; others are left out. */
    @Test
    public void escaneoListaLosTB232Descubiertos() {
        Activity conexion = abrirConexion(Pantallas.iniciarApp());
        Pantallas.pulsar(conexion, R.id.scan_button);
        descubierto("02:00:00:00:00:09", "OTRO-EQUIPO", -50);
        descubierto(OpacimetroSimulado.MAC, OpacimetroSimulado.NOMBRE, -61);
        descubierto("02:00:00:00:00:0A", "TB232-NUEVO", -70);
        assertEquals(2, lista(conexion.getWindow().getDecorView(), R.id.rv).getAdapter().getItemCount());
        assertEquals("-61 dBm", texto(fila(conexion, R.id.rv, 0), R.id.device_estado));
        assertEquals("TB232-NUEVO", texto(fila(conexion, R.id.rv, 1), R.id.device_nombre));
    }

    private static void descubierto(String mac, String nombre, int rssi) {
        BluetoothDevice equipo = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(equipo).setName(nombre);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, equipo).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The vehicle type sets the K limit; help opens the manual at page 1 / 1; start checks and warms up. */
    @Test
    public void configuracionDeLaPrueba() {
        Activity menu = menu();
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity config = Pantallas.siguiente(menu);
        Spinner tipo = config.findViewById(R.id.spinner_tipo_vehiculo);
        String[] limites = {"0.70", "1.50", "3.00", "2.50", "1.50"};
        int[] posiciones = {2, 0, 3, 4, 1};
        for (int i = 0; i < limites.length; i++) {
            tipo.setSelection(posiciones[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tipo.getSelectedItem().toString(), limites[i], Pantallas.texto(config, R.id.edit_limite_k));
        }
        Pantallas.pulsar(config, R.id.ayuda_button);
        Activity manual = Pantallas.siguiente(config);
        assertEquals(PdfViewerActivity.class, manual.getClass());
        assertEquals("1 / 1", texto(manual, R.id.pdf_pagina_text));
        assertFalse(manual.findViewById(R.id.pdf_anterior_button).isEnabled());
        assertFalse(manual.findViewById(R.id.pdf_siguiente_button).isEnabled());
        Pantallas.pulsar(manual, R.id.back_button);
        assertTrue(manual.isFinishing());
        Pantallas.cerrar(manual);
        Pantallas.pulsar(config, R.id.start_button);
        esperarPantalla(config, PreCalentamientoActivity.class);
        assertEquals(Arrays.asList('u'), opacimetro.getComandos());
        Pantallas.cerrar(config);
    }

    /**
     * Readings and tube temperature; an error status in red holds; warm-up done moves on,
     * and again when the zero screen is left with Back.
     */
    @Test
    public void precalentamiento() {
        opacimetro.setErrorCalentamiento(true);
        Activity calentamiento = calentamiento();
        Pantallas.esperar(() -> Pantallas.texto(calentamiento, R.id.text_tubo).equals("85 \u00B0C"));
        assertEquals(85, ((ProgressBar) calentamiento.findViewById(R.id.progress)).getProgress());
        assertEquals("1944", Pantallas.texto(calentamiento, R.id.edit_vdet_max));
        assertEquals("46", Pantallas.texto(calentamiento, R.id.edit_t_det));
        TextView estado = calentamiento.findViewById(R.id.estado_maquina_text);
        Pantallas.esperar(() -> estado.getText().toString().equals("Error en el estado del equipo"));
        assertEquals(ROJO, estado.getCurrentTextColor());
        sondeos(opacimetro, 6);
        assertNull(shadowOf(calentamiento).peekNextStartedActivity());

        opacimetro.setErrorCalentamiento(false);
        esperarPantalla(calentamiento, PuestaCeroActivity.class);
        assertTrue(opacimetro.getComandos().containsAll(Arrays.asList('b', 'u')));

        Activity cero = Pantallas.siguiente(calentamiento);
        Pantallas.controlador(calentamiento).pause().stop().restart().resume();
        Pantallas.cerrar(cero);
        esperarPantalla(calentamiento, PuestaCeroActivity.class);
        Pantallas.cerrar(calentamiento);
    }

    /** The zero screen sends 'c', polls until the zero is complete, opens the measurement. */
    @Test
    public void puestaACero() {
        Activity cero = Pantallas.siguiente(esperarPantalla(calentamiento(), PuestaCeroActivity.class));
        esperarPantalla(cero, ResultActivity.class);
        List<Character> comandos = opacimetro.getComandos();
        assertEquals(Arrays.asList('c', 'u', 'u', 'u'), comandos.subList(comandos.indexOf('c'), comandos.size()));
        assertEquals("Puesta a cero completada", Pantallas.texto(cero, R.id.text_puesta_cero));
        assertTrue(cero.isFinishing());
    }

    /**
     * Live K, one polling loop; a negative peak and save with no result give no result;
     * K above the trigger runs a cycle (countdown, peak); a K at the limit is red; the plate is
     * required; the record is stored Desfavorable.
     */
    @Test
    public void medidaYRegistro() {
        Activity medida = medida();
        opacimetro.setK(0.1);
        Pantallas.esperar(() -> Pantallas.texto(medida, R.id.edit_k_result).equals("0.10"));
        sondeos(opacimetro, 6);
        assertFalse(opacimetro.getComandos().contains('a'));
        assertEquals(1, bucles(opacimetro));
        opacimetro.setK(-0.1);
        Pantallas.pulsar(medida, R.id.manual_button);
        cuentaAtras(medida);
        Pantallas.esperar(() -> Pantallas.texto(medida, R.id.textSemaforoRojo).isEmpty());
        assertEquals("1", Pantallas.texto(medida, R.id.text_result_1));
        Pantallas.pulsar(medida, R.id.save_button);
        assertEquals("Realice al menos una medida antes de guardar.", mensaje(Pantallas.dialogo()));
        Pantallas.dialogo().dismiss();

        opacimetro.setK(1.5);
        cuentaAtras(medida);
        Pantallas.esperar(() -> Pantallas.texto(medida, R.id.text_result_1).equals("1.50"));
        assertEquals(ROJO, fondo(medida.findViewById(R.id.text_result_1)));
        assertEquals("1.50", Pantallas.texto(medida, R.id.edit_valor_control_result));
        assertEquals(ROJO, fondo(medida.findViewById(R.id.edit_valor_control_result)));
        assertTrue(opacimetro.getComandos().containsAll(Arrays.asList('a', 't', 'p')));

        Pantallas.pulsar(medida, R.id.save_button);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        Dialog registro = Pantallas.dialogo();
        assertEquals("Desfavorable", texto(registro.getWindow().getDecorView(), R.id.det_resulmedida));
        pulsar(registro, R.id.save_button_dialog);
        assertEquals("Introduzca la matrícula para poder guardar", ShadowToast.getTextOfLatestToast());
        assertEquals(registro, Pantallas.dialogo());
        guardarRegistro(registro, "OPA 0010", "Eva");

        Activity historico = historico(medida);
        View fila = fila(historico, R.id.rvhistorico, matriculas(historico).indexOf("OPA 0010"));
        assertEquals("Desfavorable", texto(fila, R.id.historico_resultado));
    }

    /**
     * ResultActivity's rules over 4 manual cycles (limit 1.50, trigger raised out of reach): slots
     * 1-2 are their own control value, then the mean of the last three; a value at the limit is
     * red; the saved verdict follows the control value, not the slots. A series closed unsaved,
     * or answered No, leaves no slot in the next record; the cycles leave one polling loop.
     */
    @Test
    public void valorDeControl() {
        Activity medida = medida();
        Pantallas.escribir(medida, R.id.edit_valor_disparo, "9");
        double[] k = {1.0, 2.0, 1.5, 0.2, 0.3, 0.4, 0.5, 0.6};
        String[] control = {"1.00", "2.00", "1.50", "1.23", "0.67", "0.30", "0.40", "0.50"};
        int[] ids = {R.id.text_result_1, R.id.text_result_2, R.id.text_result_3, R.id.text_result_4,
                R.id.text_result_5, R.id.text_result_6, R.id.text_result_7, R.id.text_result_8};
        for (int i = 0; i < k.length; i++) {
            String valor = String.format(Locale.US, "%.2f", k[i]);
            ciclo(medida, opacimetro, k[i], ids[i], valor);
            assertEquals(valor, k[i] >= 1.5 ? ROJO : VERDE, fondo(medida.findViewById(ids[i])));
            assertEquals(control[i], Pantallas.texto(medida, R.id.edit_valor_control_result));
            assertEquals(control[i], i == 1 || i == 2 ? ROJO : VERDE,
                    fondo(medida.findViewById(R.id.edit_valor_control_result)));
        }
        // The eighth result ends the series: the app offers to save it
        assertEquals(medida.getString(R.string.mensajeDialogoMedidasCompletadas), mensaje(Pantallas.dialogo()));
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        View registro = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals("Favorable", texto(registro, R.id.det_resulmedida));
        assertEquals("0.5", texto(registro, R.id.det_vcontrol));
        assertEquals("0.60", texto(registro, R.id.det_medidak8));

        String vacio = medida.getString(R.string.valor_vacio);
        pulsar(Pantallas.dialogo(), R.id.close_button_dialog);
        ciclo(medida, opacimetro, 0.7, R.id.text_result_1, "0.70");
        Pantallas.pulsar(medida, R.id.save_button);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(vacio, texto(Pantallas.dialogo().getWindow().getDecorView(), R.id.det_medidak2));
        pulsar(Pantallas.dialogo(), R.id.close_button_dialog);
        ciclo(medida, opacimetro, 0.8, R.id.text_result_1, "0.80");
        ciclo(medida, opacimetro, 0.9, R.id.text_result_2, "0.90");
        Pantallas.pulsar(medida, R.id.save_button);
        Pantallas.responder(DialogInterface.BUTTON_NEGATIVE);
        ciclo(medida, opacimetro, 1.0, R.id.text_result_1, "1.00");
        Pantallas.pulsar(medida, R.id.save_button);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals(vacio, texto(Pantallas.dialogo().getWindow().getDecorView(), R.id.det_medidak2));
        assertEquals(1, bucles(opacimetro));
    }

    /** System state shows live readings and stays, though the meter is warm. */
    @Test
    public void estadoDelSistema() {
        Activity menu = menu();
        Pantallas.pulsar(menu, R.id.menu_sistema_opacimetro_button);
        Activity sistema = Pantallas.siguiente(menu);
        Pantallas.pulsar(sistema, R.id.estado_maquina);
        Activity estado = Pantallas.siguiente(sistema);
        opacimetro.setK(0.5);
        Pantallas.esperar(() -> Pantallas.texto(estado, R.id.edit_t_tubo).equals("85"));
        sondeos(opacimetro, 10);
        assertEquals("0.50", Pantallas.texto(estado, R.id.edit_430_correct));
        assertEquals("2780", Pantallas.texto(estado, R.id.edit_rpm_fan));
        assertNull(Pantallas.iniciada(estado));
        assertEquals(1, bucles(opacimetro));
        Pantallas.cerrar(estado);
    }

    // ---- shared steps: the app as a person walks it ----

    static Activity abrirConexion(Activity inicio) {
        Pantallas.pulsar(inicio, R.id.opacimetro_button);
        return Pantallas.siguiente(inicio);
    }

    /** Home, connect to the paired meter from the scan list: the opacimeter menu. */
    static Activity menu() {
        Activity conexion = abrirConexion(Pantallas.iniciarApp());
        Pantallas.pulsar(conexion, R.id.scan_button);
        fila(conexion, R.id.rv, 0).performClick();
        return Pantallas.siguiente(esperarPantalla(conexion, OpacimetroOptionsActivity.class));
    }

    /** Menu, medida, start with the first vehicle type (Euro 4, 1.50): the warm-up screen. */
    static Activity calentamiento() {
        Activity menu = menu();
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity config = Pantallas.siguiente(menu);
        Pantallas.pulsar(config, R.id.start_button);
        return Pantallas.siguiente(esperarPantalla(config, PreCalentamientoActivity.class));
    }

    /** Through warm-up and zero: the measurement screen, limit 1.50. */
    static Activity medida() {
        Activity cero = Pantallas.siguiente(esperarPantalla(calentamiento(), PuestaCeroActivity.class));
        return Pantallas.siguiente(esperarPantalla(cero, ResultActivity.class));
    }

    /** One cycle on the manual button with the meter at K, until the slot shows the result. */
    static void ciclo(Activity medida, OpacimetroSimulado opacimetro, double k, int slot, String valor) {
        opacimetro.setK(k);
        Pantallas.pulsar(medida, R.id.manual_button);
        cuentaAtras(medida);
        Pantallas.esperar(() -> Pantallas.texto(medida, slot).equals(valor));
    }

    /** Waits for the red light's countdown, then lets its 10 s pass in 1 s steps. */
    static void cuentaAtras(Activity medida) {
        Pantallas.esperar(() -> Pantallas.texto(medida, R.id.textSemaforoRojo).startsWith("Espere..."));
        for (int s = 0; s < 10; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Fills the record dialog and saves it. */
    static void guardarRegistro(Dialog registro, String matricula, String cliente) {
        ((TextView) registro.findViewById(R.id.det_matricula)).setText(matricula);
        ((TextView) registro.findViewById(R.id.det_cliente)).setText(cliente);
        pulsar(registro, R.id.save_button_dialog);
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Guardado correctamente", ShadowToast.getTextOfLatestToast());
    }

    /** From the measurement: home button to the menu, then its history button. */
    static Activity historico(Activity medida) {
        Pantallas.pulsar(medida, R.id.home_button);
        Activity menu = Pantallas.siguiente(medida);
        Pantallas.pulsar(menu, R.id.historico_button);
        return Pantallas.siguiente(menu);
    }

    /** Lets the screen poll the meter n more times. */
    static void sondeos(OpacimetroSimulado opacimetro, int n) {
        int hasta = opacimetro.getComandos().size() + n;
        Pantallas.esperar(() -> opacimetro.getComandos().size() >= hasta);
    }

    /**
     * The screen's polling loops: the requests it sends while the clock moves one reply delay of
     * the meter (20 ms), the replies already sent let in before and after.
     */
    static int bucles(OpacimetroSimulado opacimetro) {
        quieto();
        int antes = opacimetro.getComandos().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < 100 && opacimetro.getComandos().size() == antes; i++) {
            quieto();
        }
        quieto();
        return opacimetro.getComandos().size() - antes;
    }

    /** Runs the main looper for 200 ms of real time, its clock held. */
    private static void quieto() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Activity esperarPantalla(Activity actual, Class<?> clase) {
        Pantallas.esperar(() -> {
            Intent i = shadowOf(actual).peekNextStartedActivity();
            return i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(clase.getName());
        });
        return actual;
    }

    static void esperarToast(String texto) {
        Pantallas.esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Plates of the history rows shown, in order. */
    static List<String> matriculas(Activity historico) {
        RecyclerView rv = lista(historico.getWindow().getDecorView(), R.id.rvhistorico);
        List<String> filas = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            filas.add(texto(rv.getChildAt(i), R.id.historico_matricula));
        }
        return filas;
    }

    static void pulsar(Dialog dialogo, int id) {
        dialogo.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int fondo(View vista) {
        return ((GradientDrawable) vista.getBackground()).getColor().getDefaultColor();
    }
}
