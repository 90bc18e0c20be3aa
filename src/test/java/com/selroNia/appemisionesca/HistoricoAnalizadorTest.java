package com.selroNia.appemisionesca;

import static com.selroNia.appemisionesca.Pantallas.fila;
import static com.selroNia.appemisionesca.AnalizadorTest.fondo;
import static com.selroNia.appemisionesca.Pantallas.texto;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaAnalizador;
import com.selroNia.appemisionesca.Database.DbHelper;
import com.selroNia.appemisionesca.Utilidades.Globales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;

import simuladores.AnalizadorSimulado;

/** The analyser history, HistoricoAnalizadorActivity, and its detail's limits. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoAnalizadorTest {

    /** Each test is a fresh start of the app: DbHelper's singleton would keep the last test's file. */
    @Before
    public void baseDeDatosNueva() {
        ReflectionHelpers.setStaticField(DbHelper.class, "sInstance", null);
    }

    /** Saves a record as the gas measurement screen does, and opens the history from the menu. */
    private static Activity historico() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertMedidasAnalizador(medida("a1b2c3d4-1", "1234ABC", "Luis Pérez", 0, 0.3, 0.25, 1.03, 1.031));
        db.insertMedidasAnalizador(medida("e5f6a7b8-2", "9876XYZ", "Marta Ruiz", 2, 3.6, 1.0, 0.5, 0.5));
        AnalizadorSimulado.emparejar(Globales.modelo_spektra3011);
        Activity menu = AnalizadorTest.menu();
        Pantallas.pulsar(menu, R.id.historico_button);
        return Pantallas.siguiente(menu);
    }

    private static MedidaAnalizador medida(String id, String matricula, String cliente, int tipo,
                                           double coRalenti, double coAcelerado, double lambdaRalenti, double lambdaAcelerado) {
        MedidaAnalizador m = new MedidaAnalizador();
        m.setId_medida_analizador(id);
        m.setMatricula(matricula);
        m.setCliente(cliente);
        m.setModelo("Seat Ibiza");
        m.setKm("");
        m.setFecha("01-02-2024");
        m.setTipo_vehiculo(tipo);
        m.setCo_ralenti(coRalenti);
        m.setCo_acelerado(coAcelerado);
        m.setLambda_ralenti(lambdaRalenti);
        m.setLambda_acelerado(lambdaAcelerado);
        return m;
    }

    /** Types the search text and waits for the filtered list. */
    private static void buscar(Activity h, int por, String texto, int filas) {
        ((Spinner) h.findViewById(R.id.spinner_busqueda_por)).setSelection(por);
        Pantallas.escribir(h, R.id.edit_busqueda_registro, texto);
        RecyclerView rv = h.findViewById(R.id.rvAnalizadorHistorico);
        Pantallas.esperar(() -> rv.getAdapter().getItemCount() == filas);
    }

    // The saved records are listed; a search by plate keeps the matching one, and a tap
    // on it shows that record's detail.
    @Test
    public void registrosBusquedaPorMatriculaYDetalle() {
        Activity h = historico();
        View primera = fila(h, R.id.rvAnalizadorHistorico, 0);
        assertEquals("1234ABC", texto(primera, R.id.historico_ana_matricula));
        assertEquals("Luis Pérez", texto(primera, R.id.historico_ana_cliente));
        assertEquals("01-02-2024", texto(primera, R.id.historico_ana_fecha));
        assertEquals(h.getString(R.string.catalizado_posterior_2002), texto(primera, R.id.historico_ana_tipo_vehiculo));

        buscar(h, 0, "9876", 1);
        fila(h, R.id.rvAnalizadorHistorico, 0).performClick();
        View detalle = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals("9876XYZ", texto(detalle, R.id.det_matricula));
        assertEquals("Marta Ruiz", texto(detalle, R.id.det_cliente));
        assertEquals("e5f6a", texto(detalle, R.id.det_n_informe));
        assertEquals(h.getString(R.string.tipo_vehiculo_analizador) + " " + h.getString(R.string.no_catalizado_posterior_1986),
                texto(detalle, R.id.title_tipo_vehiculo));
        assertEquals("3.6", texto(detalle, R.id.co_medida_final_ralenti));
    }

    // Rules: the search by client ignores case; the detail colours idle CO against the type's idle
    // limit, accelerated CO against its accelerated limit, and both lambdas against the type's
    // window, its ends included.
    @Test
    public void busquedaPorClienteYLimitesDelDetalle() {
        Activity h = historico();
        buscar(h, 1, "luis", 1);
        fila(h, R.id.rvAnalizadorHistorico, 0).performClick();
        View d = Pantallas.dialogo().getWindow().getDecorView();
        assertEquals("1234ABC", texto(d, R.id.det_matricula));
        int verde = h.getResources().getColor(R.color.Central_auto_green);
        int rojo = h.getResources().getColor(R.color.Central_auto_red);
        assertEquals(verde, fondo(d, R.id.co_medida_final_ralenti));
        assertEquals(rojo, fondo(d, R.id.co_medida_final_acelerado));
        assertEquals(verde, fondo(d, R.id.lambda_medida_final_ralenti));
        assertEquals(rojo, fondo(d, R.id.lambda_medida_final_acelerado));
    }
}
