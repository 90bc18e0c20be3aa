/*
 * Tests ResultAnaActivity through the paired analyser. The tests pick or accept a vehicle type in
 * the dialog that opens with the screen, let the analyser send readings, and check the text and
 * colours shown against that type's limits. elegirTipo and aceptarTipo work this dialog, and color
 * and colorTexto compare resource colours with text colours. The tests also cover capture and save
 * into the history, the bar view, the machine state and zero dialogs, and the filter state derived
 * from pressure.
 */
package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.Pantallas.fila;
import static com.selroNia.appemisionesca.AnalizadorTest.fondo;
import static com.selroNia.appemisionesca.AnalizadorTest.medida;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import simuladores.AnalizadorSimulado;

/** The gas measurement screen, ResultAnaActivity, and the limits it applies. */
@RunWith(RobolectricTestRunner.class)
public class MedidaGasesTest {

    /**
     * Resolves a colour resource so it can be compared with the colours the views report.
     */
    private static int color(Activity a, int id) {
        return a.getResources().getColor(id);
    }

    private static int colorTexto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getCurrentTextColor();
    }

    /** Opens the vehicle type dialog (or takes the one shown) and taps the type. */
    private static View elegirTipo(Activity r, int tipo, boolean abrir) {
        // The screen shows the type dialog by itself when it opens, so the button is pressed only
        // to reopen it.
        if (abrir) {
            Pantallas.pulsar(r, R.id.tipo_vehiculo_button);
        }
        View dialogo = Pantallas.dialogo().getWindow().getDecorView();
        fila(dialogo, R.id.rvtipovehiculo, tipo).performClick();
        return dialogo;
    }

    private static void aceptarTipo(View dialogo) {
        dialogo.findViewById(R.id.next_button_dialog).performClick();
    }

    // A vehicle type chosen in the dialog sets the limits; the readings the analyser sends
    // are shown and captured at idle and accelerated; the save dialog shows them against the
    // type's limits, and the record saved with its plate is listed in the analyser history.
    @Test
    public void medidaSeCapturaYSeGuardaEnElHistorico() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity r = medida();
        // The type dialog is already shown when the screen opens. Row 1 is the type whose limits
        // are idle CO 0.5, accelerated CO 0.3 and HC 100.
        View tipos = elegirTipo(r, 1, false);
        assertEquals(6, ((RecyclerView) tipos.findViewById(R.id.rvtipovehiculo)).getAdapter().getItemCount());
        assertEquals("0.5", texto(tipos, R.id.co_ral_max));
        assertEquals("0.3", texto(tipos, R.id.co_acel_max));
        assertEquals("100", texto(tipos, R.id.hc_max));
        aceptarTipo(tipos);
        String nombre = r.getString(R.string.catalizado_anterior_2007);
        assertEquals(nombre, Pantallas.texto(r, R.id.tipo_vehiculo));
        assertEquals("0.5", Pantallas.texto(r, R.id.co_max));

        // Readings arrive from the analyser asynchronously, so the test waits for the first one;
        // the live CO shows three decimals.
        Pantallas.esperar(() -> Pantallas.texto(r, R.id.textAnalizadorCo).equals("0.150"));
        assertEquals("14.80", Pantallas.texto(r, R.id.textAnalizadorCo2));
        assertEquals("0.40", Pantallas.texto(r, R.id.textAnalizadorO2));
        assertEquals("45", Pantallas.texto(r, R.id.textAnalizadorHc));
        assertEquals("1.013", Pantallas.texto(r, R.id.textAnalizadorLambda));
        assertEquals(color(r, R.color.Central_auto_green), colorTexto(r.getWindow().getDecorView(), R.id.textAnalizadorCo));
        Pantallas.pulsar(r, R.id.ralenti_button);
        assertEquals("Guardando medida ralenti..", ShadowToast.getTextOfLatestToast());

        // Raises CO to 0.4 for the accelerated capture, which the save dialog later compares with
        // the accelerated limit of 0.3.
        analizador.setGases(0.4, 14.5, 60, 0.3, 0);
        Pantallas.esperar(() -> Pantallas.texto(r, R.id.textAnalizadorCo).equals("0.400"));
        Pantallas.pulsar(r, R.id.acelerado_button);
        // Unlike the idle toast, this one is awaited rather than read at once.
        Pantallas.esperar(() -> "Guardando medida acelerado.".equals(ShadowToast.getTextOfLatestToast()));

        Pantallas.pulsar(r, R.id.next_button);
        Dialog guardar = Pantallas.dialogo();
        View g = guardar.getWindow().getDecorView();
        assertEquals(r.getString(R.string.tipo_vehiculo_analizador) + " " + nombre, texto(g, R.id.title_tipo_vehiculo));
        // The save dialog shows the stored values without the live screen's padding: 0.150 becomes
        // 0.15 and HC 45 becomes 45.0.
        assertEquals("0.15", texto(g, R.id.co_medida_final_ralenti));
        assertEquals("1.013", texto(g, R.id.lambda_medida_final_ralenti));
        assertEquals("45.0", texto(g, R.id.hc_medida_final_ralenti));
        assertEquals("0.4", texto(g, R.id.co_medida_final_acelerado));
        assertEquals("1.001", texto(g, R.id.lambda_medida_final_acelerado));
        assertEquals(color(r, R.color.Central_auto_green), fondo(g, R.id.co_medida_final_ralenti));
        // 0.4 % is within the idle CO limit (0.5) but past the accelerated one (0.3)
        assertEquals(color(r, R.color.Central_auto_red), fondo(g, R.id.co_medida_final_acelerado));

        // The first save, with the plate still empty, only shows the text_control_save toast and
        // the dialog stays open.
        g.findViewById(R.id.save_button_dialog).performClick();
        assertEquals(r.getString(R.string.text_control_save), ShadowToast.getTextOfLatestToast());
        ((TextView) g.findViewById(R.id.det_matricula)).setText("4321BCD");
        ((TextView) g.findViewById(R.id.det_cliente)).setText("Ana Gil");
        g.findViewById(R.id.save_button_dialog).performClick();
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        // A confirmed save leads straight to the analyser history, with the new record in its
        // first row.
        Activity historico = Pantallas.siguiente(r);
        View registro = fila(historico, R.id.rvAnalizadorHistorico, 0);
        assertEquals("4321BCD", texto(registro, R.id.historico_ana_matricula));
        assertEquals("Ana Gil", texto(registro, R.id.historico_ana_cliente));
        assertEquals(nombre, texto(registro, R.id.historico_ana_tipo_vehiculo));
    }

    // The machine state dialog opens before the first reading too; the bar view shows the
    // readings against the chosen type's limits; the machine state dialog reads the status byte; a
    // zero started by the analyser shows its dialog until done.
    @Test
    public void barrasEstadoMaquinaYPuestaACero() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity r = medida();
        // Accepts the type the dialog has selected; its limits (CO 0.3, CO2 13.5, HC 75) are those
        // of type 0 in cadaTipoAplicaSusLimites.
        aceptarTipo(Pantallas.dialogo().getWindow().getDecorView());
        Pantallas.pulsar(r, R.id.estado_sys_button);
        Pantallas.dialogo().findViewById(R.id.close_button_dialog).performClick();
        Pantallas.pulsar(r, R.id.visu_barras_button);
        // The bar view replaces the numeric results layout, so that layout is no longer shown.
        assertFalse(r.findViewById(R.id.linearResults).isShown());
        Pantallas.esperar(() -> Pantallas.texto(r, R.id.text_co_bar).equals("0.150"));
        assertEquals("0.3", Pantallas.texto(r, R.id.text_max_co));
        assertEquals("13.5", Pantallas.texto(r, R.id.text_min_co2));
        assertEquals("75", Pantallas.texto(r, R.id.text_max_hc));
        assertEquals("1.013", Pantallas.texto(r, R.id.text_lambda_bar));
        View v = r.getWindow().getDecorView();
        assertEquals(color(r, R.color.Central_auto_green), colorTexto(v, R.id.text_co_bar));
        // The reading's O2 of 0.40 is past type 0's O2 limit of 0.30, so it is red, while CO 0.150
        // stays green under 0.3.
        assertEquals(color(r, R.color.Central_auto_red), colorTexto(v, R.id.text_o2_bar));

        Pantallas.pulsar(r, R.id.estado_sys_button);
        View estado = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals(r.getString(R.string.estado_maquina_normal), texto(estado, R.id.modo_maquina_resultado));
        assertEquals(r.getString(R.string.estado_maquina_cero_no_requerido), texto(estado, R.id.cero_maquina_resultado));
        assertEquals(r.getString(R.string.bomba_on), texto(estado, R.id.bomba_maquina_resultado));
        assertEquals(r.getString(R.string.co2_normal), texto(estado, R.id.canal_co2_resultado));
        estado.findViewById(R.id.close_button_dialog).performClick();

        // The analyser starts a zero on its own; the app has to notice it and show the zero
        // dialog.
        analizador.reiniciar();
        Pantallas.esperar(() -> Pantallas.dialogo().findViewById(R.id.timer_inicializacion) != null);
        Dialog cero = Pantallas.dialogo();
        // The dialog's timer reaches "30" and the dialog then closes by itself, with no tap from
        // the test.
        Pantallas.esperar(() -> texto(cero.getWindow().getDecorView(), R.id.timer_inicializacion).equals("30"));
        Pantallas.esperar(() -> !cero.isShowing());
        Pantallas.cerrar(r);
    }

    // Each vehicle type of FuncionesAyuda applies its own limits to the live readings (red
    // past a limit, green at it); lambda limits and the accelerated capture apply to the
    // catalysed types only. Per row: type, CO, CO2, HC, O2, then red (1) or green (0) for CO, CO2,
    // HC, O2 and lambda ('-': not checked).
    @Test
    public void cadaTipoAplicaSusLimites() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity r = medida();
        // The first reading must go past the initial dialog; the loop below then reopens the
        // dialog for each type.
        aceptarTipo(Pantallas.dialogo().getWindow().getDecorView());
        // Example for type 0: 0.31 > 0.30 makes CO red, 13.49 < 13.50 makes CO2 red (CO2 is a
        // lower bound), and 76 > 75 and O2 0.31 > 0.30 are red. The second row sits exactly on
        // each limit and is all green.
        Object[][] casos = {
                {0, 0.31, 13.49, 76, 0.31, "11110"},
                {0, 0.30, 13.50, 75, 0.30, "00000"},
                {0, 0.10, 14.00, 50, 0.90, "00011"},
                {1, 0.45, 13.60, 90, 0.45, "00000"},
                {2, 3.60, 12.10, 501, 0.90, "1010-"},
                {3, 4.90, 11.90, 400, 1.40, "0100-"},
                {4, 4.60, 14.00, 600, 5.00, "1-00-"},
                {5, 0.60, 14.00, 600, 5.00, "1-00-"},
        };
        int[] ids = {R.id.textAnalizadorCo, R.id.textAnalizadorCo2, R.id.textAnalizadorHc,
                R.id.textAnalizadorO2, R.id.textAnalizadorLambda};
        View v = r.getWindow().getDecorView();
        for (Object[] c : casos) {
            int tipo = (Integer) c[0];
            aceptarTipo(elegirTipo(r, tipo, true));
            // Only types 0 and 1 allow an accelerated capture and show a lambda limit of 1.03; the
            // others show "---".
            assertEquals(tipo < 2, r.findViewById(R.id.acelerado_button).isEnabled());
            assertEquals(tipo < 2 ? "1.03" : "---", Pantallas.texto(r, R.id.lambda_max));
            analizador.setGases((Double) c[1], (Double) c[2], (Integer) c[3], (Double) c[4], 0);
            // The live CO shows three decimals in US format, so waiting for that text confirms
            // this row's reading has been shown. Consecutive rows use different CO values.
            String co = String.format(java.util.Locale.US, "%.3f", (Double) c[1]);
            Pantallas.esperar(() -> Pantallas.texto(r, R.id.textAnalizadorCo).equals(co));
            String esperado = (String) c[5];
            for (int i = 0; i < ids.length; i++) {
                // A '-' marks a value that this type does not check, so its colour is not
                // asserted.
                if (esperado.charAt(i) != '-') {
                    int rojo = esperado.charAt(i) == '1' ? R.color.Central_auto_red : R.color.Central_auto_green;
                    assertEquals("type " + tipo + " value " + i, color(r, rojo), colorTexto(v, ids[i]));
                }
            }
        }
    }

    // The differential pressure the analyser reports sets the filter state shown: below
    // 150 mbar correct, past it dirty filters, past 200 mbar an obstructed circuit.
    @Test
    public void estadoDeFiltrosSegunLaPresion() {
        AnalizadorSimulado analizador = AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity r = medida();
        aceptarTipo(Pantallas.dialogo().getWindow().getDecorView());
        // 0 is below 150, 170 lies between 150 and 200, and 300 is past 200, so each pressure
        // gives one of the three states.
        int[] presiones = {0, 170, 300};
        int[] textos = {R.string.text_presion_ok, R.string.text_filtros_sucios, R.string.text_circuito_obstrucción};
        for (int i = 0; i < presiones.length; i++) {
            analizador.setPresion(presiones[i]);
            String estado = r.getString(textos[i]);
            Pantallas.esperar(() -> Pantallas.texto(r, R.id.estado_maquina_filtros).equals(estado));
            // Only the correct state is green; dirty filters and an obstructed circuit are both
            // red.
            assertEquals(color(r, i == 0 ? R.color.Central_auto_green : R.color.Central_auto_red),
                    colorTexto(r.getWindow().getDecorView(), R.id.estado_maquina_filtros));
        }
        // The pressure itself shows two decimals, here the last value sent.
        assertEquals("300.00", Pantallas.texto(r, R.id.presion_diferencial));
    }
}
