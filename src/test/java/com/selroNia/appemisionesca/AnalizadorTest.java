package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.Pantallas.fila;
import static com.selroNia.appemisionesca.Pantallas.mensaje;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import simuladores.AnalizadorSimulado;

/** The analyser through its screens: connection, initialisation, leak test. */
@RunWith(RobolectricTestRunner.class)
public class AnalizadorTest {

    /** Home, the analyser button, scan, a tap on the first row: the connection screen, connected. */
    static Activity conectar(int boton) {
        Activity inicio = Pantallas.iniciarApp();
        Pantallas.pulsar(inicio, boton);
        Activity conexion = Pantallas.siguiente(inicio);
        Pantallas.pulsar(conexion, R.id.scan_button);
        fila(conexion, R.id.rv, 0).performClick();
        Pantallas.esperar(() -> "CONNECTED".equals(ShadowToast.getTextOfLatestToast()));
        return conexion;
    }

    /** Connected (Spektra 3011 chosen) to the stand-in paired last: the analyser menu. */
    static Activity menu() {
        return Pantallas.siguiente(conectar(R.id.analizador_3011_button));
    }

    /** Analyser menu, measurement, initialisation done: the gas measurement screen. */
    static Activity medida() {
        Activity menu = menu();
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity ini = Pantallas.siguiente(menu);
        Pantallas.esperar(() -> "ResultAnaActivity".equals(ultima(ini)));
        return Pantallas.siguiente(ini);
    }

    /** The class of the screen started last, left in place for Pantallas.siguiente. */
    static String ultima(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null
                : intent.getComponent().getClassName().replaceFirst(".*\\.", "");
    }

    /** The background colour of a view. */
    static int fondo(View raiz, int id) {
        return ((ColorDrawable) raiz.findViewById(id).getBackground()).getColor();
    }

    /** Waits for a new alert dialog (other than antes) and gives it. */
    static AlertDialog alerta(Dialog antes) {
        Pantallas.esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // The paired analyser is listed (on a screen that does not name the opacimeter), a tap
    // connects it and opens the analyser menu, whose buttons open measurement, history and system
    // menu (disconnecting is DeviceConnectionActivity's code).
    @Test
    public void conectaYAbreElMenuDelAnalizador() {
        AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity conexion = conectar(R.id.analizador_3011_button);
        View fila = fila(conexion, R.id.rv, 0);
        assertEquals(AnalizadorSimulado.NOMBRE, texto(fila, R.id.device_nombre));
        ArrayList<View> opacimetro = new ArrayList<>();
        conexion.getWindow().getDecorView().findViewsWithText(opacimetro, "opacímetro", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(opacimetro.isEmpty());

        Activity menu = Pantallas.siguiente(conexion);
        assertEquals("PrincipalAnalizadorActivity", menu.getClass().getSimpleName());
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        assertEquals("InicializacionAnaActivity", Pantallas.iniciada(menu));
        Pantallas.pulsar(menu, R.id.historico_button);
        assertEquals("HistoricoAnalizadorActivity", Pantallas.iniciada(menu));
        Pantallas.pulsar(menu, R.id.menu_sistema_analizador_button);
        Activity sistema = Pantallas.siguiente(menu);
        Pantallas.pulsar(sistema, R.id.prueba_fugas);
        assertEquals("PruebaFugasAnaActivity", Pantallas.iniciada(sistema));
    }

    // Wrong model: the Spektra 3000 is chosen but the device reports a 3011: the error dialog
    // says so and Sí returns to the analyser menu.
    @Test
    public void modeloDistintoMuestraElError() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity menu = Pantallas.siguiente(conectar(R.id.analizador_3000_button));
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity inicializacion = Pantallas.siguiente(menu);
        analizador.reiniciar();
        AlertDialog error = alerta(null);
        assertEquals(inicializacion.getString(R.string.error_modelo_3011), mensaje(error));
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PrincipalAnalizadorActivity", Pantallas.iniciada(inicializacion));
    }

    // Initialisation: the 3011 chosen and found: the zero runs, then the gas measurement opens.
    @Test
    public void inicializacionPoneACeroYAbreLaMedida() {
        AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity menu = Pantallas.siguiente(conectar(R.id.analizador_3011_button));
        Pantallas.pulsar(menu, R.id.medida_taller_button);
        Activity ini = Pantallas.siguiente(menu);
        assertEquals(" " + AnalizadorSimulado.NOMBRE, Pantallas.texto(ini, R.id.text_device_analizador));
        String enCurso = ini.getString(R.string.text_puesta_a_cero_inicializacion);
        Pantallas.esperar(() -> Pantallas.texto(ini, R.id.title_inicializacion).equals(enCurso));
        assertTrue(ini.findViewById(R.id.timer_inicializacion).isShown());
        Pantallas.esperar(() -> "ResultAnaActivity".equals(ultima(ini)));
        assertEquals(ini.getString(R.string.puesta_cero_completado_analizador),
                Pantallas.texto(ini, R.id.text_inicializacion));
        Pantallas.cerrar(ini);
    }

    // The leak test's steps (seal, plug, vacuum); a vacuum held through the check passes,
    // a pressure rising above three quarters of the vacuum reached is a leak, and a test left
    // during the check reports nothing.
    @Test
    public void pruebaDeFugasSuperadaYConFuga() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        analizador.setPresion(-500);
        Activity menu = menu();
        Pantallas.pulsar(menu, R.id.menu_sistema_analizador_button);
        Activity sistema = Pantallas.siguiente(menu);
        Activity fugas = abrirPruebaDeFugas(sistema);
        assertTrue(Pantallas.texto(fugas, R.id.textMaxPresion).startsWith("-500.0"));
        assertEquals("-500.03", Pantallas.texto(fugas, R.id.text_presion_diferencial));
        AlertDialog superada = alerta(null);
        assertEquals(fugas.getString(R.string.ok_hermeticidad), mensaje(superada));
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PrincipalAnalizadorActivity", Pantallas.iniciada(fugas));

        abrirPruebaDeFugas(sistema);
        analizador.setPresion(-300);
        assertEquals(fugas.getString(R.string.error_hermeticidad), mensaje(alerta(superada)));
        // the check's 30 s end after a leak reports nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(fugas.getString(R.string.error_hermeticidad), mensaje(ShadowDialog.getLatestDialog()));

        analizador.setPresion(-500);
        Dialog conFuga = ShadowDialog.getLatestDialog();
        Pantallas.cerrar(abrirPruebaDeFugas(sistema));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(conFuga, ShadowDialog.getLatestDialog());
    }

    /** System menu, leak test, its two steps: waits until the vacuum reached is shown. */
    private static Activity abrirPruebaDeFugas(Activity sistema) {
        Pantallas.pulsar(sistema, R.id.prueba_fugas);
        Activity fugas = Pantallas.siguiente(sistema);
        Pantallas.pulsar(fugas, R.id.button_next_estanqueidad);
        Pantallas.pulsar(fugas, R.id.button_next_tapon);
        assertTrue(fugas.findViewById(R.id.linear_maximo_vacio).isShown());
        Pantallas.esperar(() -> fugas.findViewById(R.id.linear_prueba_fugas).isShown());
        return fugas;
    }
}
