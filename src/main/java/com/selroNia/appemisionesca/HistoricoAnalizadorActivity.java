/*
 * Shows stored exhaust-gas measurements in a scrollable, searchable list and opens a detail dialog
 * for the one tapped, colouring the CO and lambda readings red or green against limits for the
 * record's vehicle type. onCreate applies the manufacturer's colours, opens the database and
 * builds the list through getListaAnalizador. In demo mode that list holds one built-in sample
 * record; otherwise it holds every row of a table. onResume wires the search box and the search-by
 * spinner to the adapter's filter. Taps come back through onItemClick, which reads the shared
 * listaMedidaAnalizador field and calls showDialog.
 */
package com.selroNia.appemisionesca;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Controllers.HistoricoAnalizadorItemAdapter;
import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaAnalizador;
import com.selroNia.appemisionesca.Modelo.TipoVehiculoAnalizador;
import com.selroNia.appemisionesca.Utilidades.FuncionesAyuda;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;

public class HistoricoAnalizadorActivity extends AppCompatActivity implements HistoricoAnalizadorItemAdapter.OnAdapterItemClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager manager;
    private DatabaseAdapter mDbAdapter;
    /**
     * Rebuilt by each getListaAnalizador call and read by onItemClick, so a clicked position is
     * looked up in this list, not in any copy the adapter holds.
     */
    private ArrayList<MedidaAnalizador> listaMedidaAnalizador;
    private HistoricoAnalizadorItemAdapter madapter;
    private ImageButton imageButtonCloseDemo;
    private EditText editBusqueda;
    private Spinner spinnerBusquedaPor;
    /**
     * Application-wide state, cast from the application context in onCreate; it supplies the
     * selected manufacturer and the demo flag used throughout.
     */
    Globales globales;
    /**
     * Only one of these three bars is made visible at a time, chosen by setToolbarFabricante.
     */
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT, appBarLayoutAD;
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before setToolbarFabricante and getListaAnalizador, both of which read
        // the manufacturer or demo state from it.
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.historico_analizador_screen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);
        // Runs only after the five views above are found, because the switch writes straight into
        // them.
        setToolbarFabricante();

        mRecyclerView = findViewById(R.id.rvAnalizadorHistorico);
        manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        mDbAdapter = new DatabaseAdapter(this);
        // The database is opened before the adapter is built, since getListaAnalizador queries it
        // outside demo mode.
        mDbAdapter.open();

        madapter = new HistoricoAnalizadorItemAdapter(this, getListaAnalizador());
        // This activity receives item taps and handles them in onItemClick.
        madapter.setOnAdapterItemClickListener(this);

        mRecyclerView.setAdapter(madapter);

    }

    // Shows the app bar and colours of the selected manufacturer
    public void setToolbarFabricante(){
        // If the stored manufacturer matches none of the three cases, nothing is changed and the
        // bars keep the visibility and colours set by the layout.
        switch (globales.getFabricante_selecionado()) {
            case Globales.fabricante_CA:
                appBarLayoutCA.setVisibility(View.VISIBLE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_orange));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_orange));
                break;
            case Globales.fabricante_EQT:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.VISIBLE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
                break;
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.VISIBLE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                ViewFabricanteColorBottom.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on every resume, so a manufacturer changed elsewhere while this screen was in
        // the background shows when the user returns.
        setToolbarFabricante();
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        editBusqueda = findViewById(R.id.edit_busqueda_registro);
        spinnerBusquedaPor = findViewById(R.id.spinner_busqueda_por);

        // Spinner position 0 is the matricula label and position 1 is the cliente label; the
        // position, not the text, is what reaches the adapter.
        String[] opciones = {getResources().getString(R.string.matricula), getResources().getString(R.string.cliente)};
        String[] opciones1 = {"Todos", "Favorable", "Desfavorable"};

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opciones);
        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, opciones1);
        adp1.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        adp2.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        spinnerBusquedaPor.setAdapter(adp1);


        // Only demo state 1 shows the close-demo button; in any other state it keeps the
        // visibility given by the layout.
        if (globales.getDemoState() == 1) {
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
        }
        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();

            }
        });

        editBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The spinner position is handed over before filtering starts, so the filter runs
                // against whichever field is selected at the moment of this keystroke.
                madapter.setSpinnerPosition(spinnerBusquedaPor.getSelectedItemPosition());
                // Runs on every change, so typing "13" filters first with "1" and then with "13";
                // deleting all the text filters with an empty string.
                madapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Replaces the shared list field each time it is called and returns that same list, which the
     * adapter receives in onCreate.
     */
    private ArrayList<MedidaAnalizador> getListaAnalizador() {
        listaMedidaAnalizador = new ArrayList<>();

        if (globales.getDemoState() == 1) {
            MedidaAnalizador editMedida;

            editMedida = new MedidaAnalizador();

            editMedida.setId_medida_analizador("12");
            // The id that remains is a random UUID, because this call comes after the setter
            // above; showDialog later shows its first five characters as the report number.
            editMedida.setId_medida_analizador(UUID.randomUUID().toString());
            editMedida.setMatricula("1320KJG");
            editMedida.setCliente("Pedro Ejemplo");
            editMedida.setKm("132.012");
            editMedida.setModelo("Peugeot 406");
            String strDateFormat = "dd-MM-yyyy";
            // Formats today's date as day-month-year with dashes, for example 07-03-2024, using
            // the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat, Locale.getDefault());
            editMedida.setFecha(sdf.format(new Date()));
            // Type 0 is the position used in showDialog to pick this record's limits from the
            // vehicle-type list.
            editMedida.setTipo_vehiculo(0);
            editMedida.setCo_acelerado(0.000);
            editMedida.setCo_ralenti(0.0);
            editMedida.setLambda_acelerado(3.048);
            editMedida.setLambda_ralenti(3.048);
            editMedida.setHc_acelerado(0.000);
            editMedida.setHc_ralenti(0.000);
            editMedida.setCo2_acelerado(5.14);
            editMedida.setCo2_ralenti(5.14);
            editMedida.setO2_acelerado(14.98);
            editMedida.setO2_ralenti(14.98);
            editMedida.setNox_acelerado(0.000);
            editMedida.setNox_ralenti(0.000);
            editMedida.setRpm_ralenti(0.000);
            editMedida.setRpm_acelerado(0.000);
            editMedida.setT_ralenti(0.000);
            editMedida.setT_acelerado(0.000);


            listaMedidaAnalizador.add(editMedida);


        } else {
            // Reads every row of the MEDIDAS_ANALIZADOR table. An empty table leaves the list
            // empty, so the screen shows no rows.
            Cursor c = mDbAdapter.getAll("MEDIDAS_ANALIZADOR");
            while (c.moveToNext()) {
                MedidaAnalizador item = new MedidaAnalizador();

                // getColumnIndexOrThrow throws IllegalArgumentException if a named column is
                // absent from the cursor, so every column read below must exist in the table.
                item.setId_medida_analizador(c.getString(c.getColumnIndexOrThrow("id_medida_analizador")));
                item.setCo_ralenti(c.getDouble(c.getColumnIndexOrThrow("co_ralenti")));
                item.setO2_ralenti(c.getDouble(c.getColumnIndexOrThrow("o2_ralenti")));
                item.setLambda_ralenti(c.getDouble(c.getColumnIndexOrThrow("lambda_ralenti")));
                item.setHc_ralenti(c.getDouble(c.getColumnIndexOrThrow("hc_ralenti")));
                item.setCo2_ralenti(c.getDouble(c.getColumnIndexOrThrow("co2_ralenti")));
                item.setCo_correc_ralenti(c.getDouble(c.getColumnIndexOrThrow("co_correc_ralenti")));
                item.setNox_ralenti(c.getDouble(c.getColumnIndexOrThrow("nox_ralenti")));
                item.setRpm_ralenti(c.getDouble(c.getColumnIndexOrThrow("rpm_ralenti")));
                item.setT_ralenti(c.getDouble(c.getColumnIndexOrThrow("t_ralenti")));
                //acelerado
                item.setCo_acelerado(c.getDouble(c.getColumnIndexOrThrow("co_acelerado")));
                item.setLambda_acelerado(c.getDouble(c.getColumnIndexOrThrow("lambda_acelerado")));
                item.setHc_acelerado(c.getDouble(c.getColumnIndexOrThrow("hc_acelerado")));
                item.setCo2_acelerado(c.getDouble(c.getColumnIndexOrThrow("co2_acelerado")));
                item.setO2_acelerado(c.getDouble(c.getColumnIndexOrThrow("o2_acelerado")));
                item.setCo_correc_acelerado(c.getDouble(c.getColumnIndexOrThrow("co_correc_acelerado")));
                item.setNox_acelerado(c.getDouble(c.getColumnIndexOrThrow("nox_acelerado")));
                item.setRpm_acelerado(c.getDouble(c.getColumnIndexOrThrow("rpm_acelerado")));
                item.setT_acelerado(c.getDouble(c.getColumnIndexOrThrow("t_acelerado")));

                item.setMatricula(c.getString(c.getColumnIndexOrThrow("matricula")));
                item.setCliente(c.getString(c.getColumnIndexOrThrow("cliente")));
                item.setModelo(c.getString(c.getColumnIndexOrThrow("modelo")));
                item.setKm(c.getString(c.getColumnIndexOrThrow("km")));
                item.setFecha(c.getString(c.getColumnIndexOrThrow("fecha")));

                // Stored as an integer and later used as a position in the vehicle-type list, so
                // it must fall within that list's range.
                item.setTipo_vehiculo(c.getInt(c.getColumnIndexOrThrow("tipo_vehiculo")));
                listaMedidaAnalizador.add(item);
            }
            // Closed once all rows have been copied into objects; nothing reads from the cursor
            // after this.
            c.close();


        }

        return listaMedidaAnalizador;

    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into the list built at creation. A position at
        // or past its size throws IndexOutOfBoundsException.
        MedidaAnalizador medidaAnalizador = listaMedidaAnalizador.get(position);
        try {
            showDialog(this, medidaAnalizador);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a dialog with no title bar that back presses and outside taps cannot dismiss, fills
     * it from the given record and shows it. The dialog is rebuilt on each call.
     */
    public void showDialog(Activity activity, MedidaAnalizador medidaAnalizador) throws JSONException {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.detalle_historico_analizador_registro_screen);
        //Valores y reports
        TextView detNInforme = dialog.findViewById(R.id.det_n_informe);
        TextView detMatricula = dialog.findViewById(R.id.det_matricula);
        TextView detModelo = dialog.findViewById(R.id.det_modelo);
        TextView detCliente = dialog.findViewById(R.id.det_cliente);
        TextView detKm = dialog.findViewById(R.id.det_km);
        TextView coMedidaFinalRalenti = dialog.findViewById(R.id.co_medida_final_ralenti);
        TextView lambdaMedidaFinalRalenti = dialog.findViewById(R.id.lambda_medida_final_ralenti);
        TextView hcMedidaFinalRalenti = dialog.findViewById(R.id.hc_medida_final_ralenti);
        TextView o2MedidaFinalRalenti = dialog.findViewById(R.id.o2_medida_final_ralenti);
        TextView co2MedidaFinalRalenti = dialog.findViewById(R.id.co2_medida_final_ralenti);
        TextView coCorrecMedidaFinalRalenti = dialog.findViewById(R.id.co_correc_medida_final_ralenti);
        TextView noxMedidaFinalRalenti = dialog.findViewById(R.id.nox_medida_final_ralenti);
        TextView rpmMedidaFinalRalenti = dialog.findViewById(R.id.rpm_medida_final_ralenti);
        TextView tempMedidaFinalRalenti = dialog.findViewById(R.id.temp_medida_final_ralenti);

        TextView coMedidaFinalAcelerado = dialog.findViewById(R.id.co_medida_final_acelerado);
        TextView lambdaMedidaFinalAcelerado = dialog.findViewById(R.id.lambda_medida_final_acelerado);
        TextView hcMedidaFinalAcelerado = dialog.findViewById(R.id.hc_medida_final_acelerado);
        TextView o2MedidaFinalAcelerado = dialog.findViewById(R.id.o2_medida_final_acelerado);
        TextView co2MedidaFinalAcelerado = dialog.findViewById(R.id.co2_medida_final_acelerado);
        TextView coCorrecMedidaFinalAcelerado = dialog.findViewById(R.id.co_correc_medida_final_acelerado);
        TextView noxMedidaFinalAcelerado = dialog.findViewById(R.id.nox_medida_final_acelerado);
        TextView rpmMedidaFinalAcelerado = dialog.findViewById(R.id.rpm_medida_final_acelerado);
        TextView tempMedidaFinalAcelerado = dialog.findViewById(R.id.temp_medida_final_acelerado);

        TextView titleTipoVehiculo = dialog.findViewById(R.id.title_tipo_vehiculo);

        TextView coRalentiTitle = dialog.findViewById(R.id.co_ralenti_title);
        TextView coAceleradoTitle = dialog.findViewById(R.id.co_acelerado_title);
        TextView lambdaRalentiTitle = dialog.findViewById(R.id.lambda_ralenti_title);
        TextView lambdaAceleradoTitle = dialog.findViewById(R.id.lambda_acelerado_title);

        ImageButton closeButtonDialog = dialog.findViewById(R.id.close_button_dialog);

        // The report number is the first five characters of the record's id, for example "abcde"
        // from "abcdef12-…". An id shorter than five characters makes substring throw
        // StringIndexOutOfBoundsException.
        detNInforme.setText(medidaAnalizador.getId_medida_analizador().substring(0, 5));
        detMatricula.setText(medidaAnalizador.getMatricula());
        detModelo.setText(medidaAnalizador.getModelo());
        detCliente.setText(medidaAnalizador.getCliente());
        detKm.setText(medidaAnalizador.getKm());
        //Renderizamos información
        /**************** RALENTI *****************/
        if (medidaAnalizador.getCo_ralenti() > FuncionesAyuda.Getlistatipovehiculoana(this)
                .get(medidaAnalizador.getTipo_vehiculo()).getCo_ralenti_max()) {
            // Red means the CO value is strictly above the type's maximum. With a maximum of 0.5,
            // a reading of 0.5 stays green and 0.51 turns red.
            coMedidaFinalRalenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            coRalentiTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        } else {
            coMedidaFinalRalenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            coRalentiTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        coMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getCo_ralenti()));


        // Green when the reading lies inside the type's lambda range, both ends included. With a
        // minimum of 0.9 and a maximum of 1.1, a reading of 1.1 is green and 1.15 is red. A NaN
        // reading fails both comparisons and is therefore shown green.
        if (!(medidaAnalizador.getLambda_ralenti() < FuncionesAyuda.Getlistatipovehiculoana(this).get(medidaAnalizador.getTipo_vehiculo()).getLambda_vehiculo_min())
                && !(medidaAnalizador.getLambda_ralenti() > FuncionesAyuda.Getlistatipovehiculoana(this).get(medidaAnalizador.getTipo_vehiculo()).getLambda_vehiculo_max())){
            lambdaMedidaFinalRalenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            lambdaRalentiTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }else{
            lambdaMedidaFinalRalenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            lambdaRalentiTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }
        lambdaMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getLambda_ralenti()));

        // The remaining idle readings are shown as plain numbers with no limit check and no colour
        // change.
        hcMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getHc_ralenti()));
        o2MedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getO2_ralenti()));
        co2MedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getCo2_ralenti()));
        coCorrecMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getCo_correc_ralenti()));
        noxMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getNox_ralenti()));
        rpmMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getRpm_ralenti()));
        tempMedidaFinalRalenti.setText(String.valueOf(medidaAnalizador.getT_ralenti()));

        /**************** ACELERADO *****************/
        if (medidaAnalizador.getCo_acelerado() > FuncionesAyuda.Getlistatipovehiculoana(this)
                .get(medidaAnalizador.getTipo_vehiculo()).getCo_acelerado_max()) {
            coMedidaFinalAcelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            coAceleradoTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        } else {
            coMedidaFinalAcelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            coAceleradoTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        coMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getCo_acelerado()));


        // Uses the same lambda minimum and maximum as the idle check; only the reading differs.
        if (!(medidaAnalizador.getLambda_acelerado() < FuncionesAyuda.Getlistatipovehiculoana(this).get(medidaAnalizador.getTipo_vehiculo()).getLambda_vehiculo_min())
                && !(medidaAnalizador.getLambda_acelerado() > FuncionesAyuda.Getlistatipovehiculoana(this).get(medidaAnalizador.getTipo_vehiculo()).getLambda_vehiculo_max())){
            lambdaMedidaFinalAcelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            lambdaAceleradoTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }else{
            lambdaMedidaFinalAcelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            lambdaAceleradoTitle.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }
        lambdaMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getLambda_acelerado()));

        coMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getCo_acelerado()));
        lambdaMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getLambda_acelerado()));
        // The remaining accelerated readings are shown without any limit check or colour.
        hcMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getHc_acelerado()));
        o2MedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getO2_acelerado()));
        co2MedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getCo2_acelerado()));
        coCorrecMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getCo_correc_acelerado()));
        noxMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getNox_acelerado()));
        rpmMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getRpm_acelerado()));
        tempMedidaFinalAcelerado.setText(String.valueOf(medidaAnalizador.getT_acelerado()));


        // Joins the vehicle-type label, a space and the name of the type at this record's
        // tipo_vehiculo position.
        titleTipoVehiculo.setText(getResources().getText(R.string.tipo_vehiculo_analizador) + " " +
                FuncionesAyuda.Getlistatipovehiculoana(this).get(medidaAnalizador.getTipo_vehiculo()).getNombre_tipo_vehiculo());


        closeButtonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the dialog was made non-cancelable, this button is the only way to close
                // it.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm leaving demo mode. Yes opens SelectionActivity, and No only closes
     * the prompt.
     */
    private void dialogAlertDemo() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent selection = new Intent(HistoricoAnalizadorActivity.this, SelectionActivity.class);
                startActivity(selection);
                // Finishing this activity keeps the back button from returning to the demo list
                // after moving to SelectionActivity.
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing position 0 clears the filter by passing an empty string, which shows the whole
        // list again. Other positions leave the current filter as it is.
        if (position == 0) {
            madapter.getFilter().filter("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
