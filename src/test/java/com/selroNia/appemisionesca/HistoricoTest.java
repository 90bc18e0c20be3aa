/*
 * Saves two opacimeter records through the screens a person uses, then reads them back through the
 * history screen: search by plate or client, filtering by result, and the detail dialog. A second
 * test inserts a record straight through DatabaseAdapter and checks that each text lookup still
 * finds values holding an apostrophe. guardar runs one manual cycle and the save dialog, and
 * filtrar picks a result in the spinner and checks the rows shown. The records come from the
 * running app, so the history holds whatever its measurement screen stored.
 */
package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.OpacimetroTest.matriculas;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.Spinner;

import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaOpacimetro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import simuladores.OpacimetroSimulado;

/** Records saved by the app, read back through the history screen and DatabaseAdapter. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

    @Test
    public void buscarFiltrarYVerElDetalle() {
        OpacimetroSimulado opacimetro = OpacimetroSimulado.emparejar();
        OpacimetroTest.preparar();
        Activity medida = OpacimetroTest.medida();
        // A trigger of 9 is above both K values used, so no cycle starts on its own and each
        // result comes from the manual button in guardar.
        Pantallas.escribir(medida, R.id.edit_valor_disparo, "9");
        // K 0.5 is below the 1.50 limit, which gives a favourable record; K 2.0 is above it. After
        // each save the next cycle lands in slot 1 again.
        guardar(medida, opacimetro, 0.5, "HIS 0001", "Ana Ruiz");
        guardar(medida, opacimetro, 2.0, "HIS 0002", "Luis Gil");

        Activity historico = OpacimetroTest.historico(medida);
        // containsAll rather than equals, so other rows in the history don't fail the check.
        assertTrue(matriculas(historico).containsAll(Arrays.asList("HIS 0001", "HIS 0002")));
        // The spinner still has its first position, the plate. "s 0002" sits in the middle of the
        // plate, so the search matches anywhere in the text and not only at its start.
        Pantallas.escribir(historico, R.id.edit_busqueda_registro, "s 0002");
        Pantallas.esperar(() -> matriculas(historico).equals(Arrays.asList("HIS 0002")));
        ((Spinner) historico.findViewById(R.id.spinner_busqueda_por)).setSelection(1);
        // Position 1 searches by client. "RUIZ" in upper case still finds "Ana Ruiz".
        Pantallas.escribir(historico, R.id.edit_busqueda_registro, "RUIZ");
        Pantallas.esperar(() -> matriculas(historico).equals(Arrays.asList("HIS 0001")));

        // The search text is cleared so that only the result filter decides which rows are shown.
        Pantallas.escribir(historico, R.id.edit_busqueda_registro, "");
        Spinner resultado = historico.findViewById(R.id.spinner_resultado);
        // Position 1 keeps the verdict of HIS 0001 (K 0.5) and hides HIS 0002; position 2 keeps
        // the reverse.
        filtrar(historico, resultado, 1, "HIS 0001", "HIS 0002");
        filtrar(historico, resultado, 2, "HIS 0002", "HIS 0001");
        resultado.setSelection(0);
        Pantallas.esperar(() -> matriculas(historico).containsAll(Arrays.asList("HIS 0001", "HIS 0002")));

        // The row is found by its index in the visible list, because the order of the rows is not
        // assumed.
        Pantallas.fila(historico, R.id.rvhistorico, matriculas(historico).indexOf("HIS 0001")).performClick();
        View detalle = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals("Ana Ruiz", texto(detalle, R.id.det_cliente));
        assertEquals("Favorable", texto(detalle, R.id.det_resulmedida));
        // 1.50 is the K limit of the vehicle type the setup screen starts with.
        assertEquals("1.50", texto(detalle, R.id.det_klimite));
        assertEquals("0.50", texto(detalle, R.id.det_medidak1));
        assertEquals("19.35", texto(detalle, R.id.det_medida_por1));
        // Slot 8 had no cycle, so its K shows "0" and its percentage shows "0%".
        assertEquals("0", texto(detalle, R.id.det_medidak8));
        assertEquals("0%", texto(detalle, R.id.det_medida_por8));
    }

    /** DatabaseAdapter's text lookups find a stored plate and client that hold an apostrophe. */
    @Test
    public void busquedasDeTextoConApostrofo() {
        // The activity returned at app start serves as the Context that the adapter opens with.
        DatabaseAdapter db = new DatabaseAdapter(Pantallas.iniciarApp()).open();
        MedidaOpacimetro registro = new MedidaOpacimetro();
        // An apostrophe ends a quoted SQL string literal, so each lookup below has to handle it
        // for the row to be found.
        registro.setMatricula_vehiculo("O'NEILL 1");
        registro.setCliente_vehiculo("D'Arcy");
        db.insertMedidas(registro);
        String t = DatabaseAdapter.TABLE_MEDIDAS;
        String m = DatabaseAdapter.KEY_MATRICULA_VEHICULO;
        String c = DatabaseAdapter.KEY_CLIENTE_VEHICULO;
        // The lookups cover a partial plate, exact values, two fields together, and an integer id
        // combined with text; the last one uses a lower-case partial client. The integer lookups
        // expect the inserted row to have _ID 1.
        Cursor[] hallados = {
                db.getWhereLike(t, m, "O'NEI"),
                db.getWhereLikeExact(t, m, "O'NEILL 1"),
                db.getWhere2LikeExact(t, m, "O'NEILL 1", c, "D'Arcy"),
                db.getWhereIntAndLikeExact(t, BaseColumns._ID, 1, c, "D'Arcy"),
                db.getWhereIntAndLikeAndLikeExact(t, BaseColumns._ID, 1, m, "O'NEILL 1", c, "d'ar"),
        };
        // Each lookup must find exactly the one row. The index in the message names the lookup
        // that failed, and each cursor is closed after its check.
        for (int i = 0; i < hallados.length; i++) {
            assertEquals("lookup " + i, 1, hallados[i].getCount());
            hallados[i].close();
        }
    }

    /** A cycle at K on the manual button, then the app's save with plate and client. */
    private static void guardar(Activity medida, OpacimetroSimulado opacimetro, double k, String matricula,
                                String cliente) {
        // The slot shows K with two decimals and a point, so the expected text is formatted in
        // Locale.US.
        OpacimetroTest.ciclo(medida, opacimetro, k, R.id.text_result_1, String.format(Locale.US, "%.2f", k));
        Pantallas.pulsar(medida, R.id.save_button);
        // The positive answer confirms the save prompt, and the record dialog then opens for the
        // plate and client.
        Pantallas.responder(DialogInterface.BUTTON_POSITIVE);
        OpacimetroTest.guardarRegistro(Pantallas.dialogo(), matricula, cliente);
    }

    private static void filtrar(Activity historico, Spinner resultado, int pos, String sale, String noSale) {
        resultado.setSelection(pos);
        // Running the main looper lets the spinner's selection callback apply the filter before
        // the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        Pantallas.esperar(() -> matriculas(historico).contains(sale));
        List<String> filas = matriculas(historico);
        assertFalse(filas.contains(noSale));
        // Each row still shown must show exactly the result selected in the spinner; the plate
        // labels the message.
        for (String m : filas) {
            assertEquals(m, resultado.getSelectedItem(), texto(Pantallas.fila(historico, R.id.rvhistorico,
                    filas.indexOf(m)), R.id.historico_resultado));
        }
    }
}
