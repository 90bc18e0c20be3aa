/*
 * Shows a history of opacimeter measurement records in a RecyclerView backed by
 * HistoricoItemAdapter, with one built-in sample record in demo mode or every row of the MEDIDAS
 * table otherwise. onCreate loads the list once and hands it to the adapter. onResume wires a
 * search box and two spinners whose changes push a spinner position into the adapter and run its
 * filter. Tapping a row opens a detail dialog filled from that record, and the manufacturer held
 * in Globales decides which app bar is shown and the colour of two accent bands, applied on create
 * and again on every resume.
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

import com.selroNia.appemisionesca.Controllers.HistoricoItemAdapter;
import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaOpacimetro;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as its own row-click listener for the adapter and as the item-selected listener for the
 * result spinner only; the search-by spinner has no listener.
 */
public class HistoricoActivity extends AppCompatActivity implements HistoricoItemAdapter.OnAdapterItemClickListener, AdapterView.OnItemSelectedListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager manager ;
    private HistoricoItemAdapter madapter;
    private ImageButton imageButtonCloseDemo;

    /**
     * Application object cast in onCreate; read for the selected manufacturer and the demo state,
     * so it must be set before any other method here runs.
     */
    Globales globales;
    private DatabaseAdapter mDbAdapter;

    /**
     * Filled by Getlistahopacimetro; onItemClick indexes it directly with the position the adapter
     * reports.
     */
    private ArrayList<MedidaOpacimetro> listahopacimetro;

    private EditText editBusqueda;
    private Spinner spinnerBusquedaPor;
    private Spinner spinnerResultado;

    /**
     * One app bar per manufacturer; setToolbarFabricante makes one of them visible and hides the
     * other two.
     */
    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private TextView toolbarText;

    /**
     * Top and bottom accent bands that take the current manufacturer's colour.
     */
    private View viewFabricanteColorTop;
    private  View ViewFabricanteColorBottom;
    /**
     * Binds views, applies manufacturer styling, opens the database and fills the adapter; the
     * record list is loaded only here, so it is not reloaded when the screen resumes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the application class is Globales.
        globales = (Globales) this.getApplicationContext();

        setContentView(R.layout.historico_screen);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        appBarLayoutCA   = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT  = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD  = findViewById(R.id.appBarLayoutAD);

        viewFabricanteColorTop    = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // Must follow the lookups above, because setToolbarFabricante dereferences the three bars
        // and both colour views.
        setToolbarFabricante();

        mRecyclerView = findViewById(R.id.rvhistorico);
        manager = new LinearLayoutManager(HistoricoActivity.this);
        mRecyclerView.setLayoutManager(manager);

        // Opened before Getlistahopacimetro, whose non-demo branch queries this adapter.
        mDbAdapter = new DatabaseAdapter(this);
        mDbAdapter.open();
        madapter = new HistoricoItemAdapter(this,Getlistahopacimetro());
        madapter.setOnAdapterItemClickListener(this);
        mRecyclerView.setAdapter(madapter);

    }

    /**
     * Each of the three manufacturer cases shows its own bar and paints both bands in its colour;
     * any other value matches no case and leaves the layout's default visibility and colours as
     * they are.
     */
    public void setToolbarFabricante(){

        // cada fabricante tiene su barra y su color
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

    /**
     * Looks the search views up again and rebuilds both spinner adapters on every resume, so both
     * spinners start again at their first option each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();

        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        editBusqueda = findViewById(R.id.edit_busqueda_registro);
        spinnerBusquedaPor = findViewById(R.id.spinner_busqueda_por);
        spinnerResultado = findViewById(R.id.spinner_resultado);

        // Index 0 is plate and 1 is client; onTextChanged passes this position to the adapter, so
        // the order here must match what the adapter expects.
        final String [] opciones = {getResources().getString(R.string.matricula),getResources().getString(R.string.cliente)};
        // Positions 0, 1 and 2 map to the cases in onItemSelected; reordering these labels changes
        // which filter string is sent.
        final String [] opciones_resultado = {"Todos","Favorable", "Desfavorable"};

        ArrayAdapter adaptador = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,opciones);

        ArrayAdapter adaptador2 = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item,opciones_resultado);

        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adaptador2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerBusquedaPor.setAdapter(adaptador);
        spinnerResultado.setAdapter(adaptador2);

        // A spinner normally reports its initial selection once it is laid out, which reaches
        // onItemSelected with position 0 and an empty filter.
        spinnerResultado.setOnItemSelectedListener(this);

        // Shown only when the demo state is 1; otherwise the button keeps the visibility set in
        // the layout.
        if(globales.getDemoState()==1)imageButtonCloseDemo.setVisibility(View.VISIBLE);
        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });

        // Filters on every keystroke.
        editBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The search-by position is read at each text change, so changing only that
                // spinner has no effect until the text is edited again.
                madapter.setSpinnerPosition(spinnerBusquedaPor.getSelectedItemPosition());
                madapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Replaces the field with a fresh list and returns that same list, so the adapter and
     * onItemClick start from one instance.
     */
    private ArrayList<MedidaOpacimetro> Getlistahopacimetro(){

        listahopacimetro = new ArrayList<MedidaOpacimetro>();

        // Demo mode adds exactly one fixed record and never touches the database.
        if(globales.getDemoState()==1){// modo demo

            MedidaOpacimetro medidaOpacimetro =  new MedidaOpacimetro();
            medidaOpacimetro.setId_medida_opacimetro("132223545212");
            medidaOpacimetro.setMatricula_vehiculo("GHW 3211");
            medidaOpacimetro.setCliente_vehiculo("Luis Fernandez");
            medidaOpacimetro.setKm_vehiculo("168.000");
            medidaOpacimetro.setModelo_vehiculo("Seat Leon");
            medidaOpacimetro.setResultado_medida("Favorable");
            medidaOpacimetro.setValor_control("1,80");
            medidaOpacimetro.setK_limite("3,00");
            medidaOpacimetro.setTipo_vehiculo("No euro turbo");
            medidaOpacimetro.setFecha_medida("23/03/2020");
            medidaOpacimetro.setMedida_k_1("{\"k_correct\":\"2,38\",\"k\":\"65,53%\"}");
            medidaOpacimetro.setMedida_k_2("{\"k_correct\":\"0,47\",\"k\":\"18,96%\"}");
            medidaOpacimetro.setMedida_k_3("{\"k_correct\":\"2,56\",\"k\":\"68,25%\"}");
            // Slots 4 to 8 hold a different text form than slots 1 to 3; the detail dialog passes
            // all eight through the same Util helpers.
            medidaOpacimetro.setMedida_k_4("{k_correct:0,k:0%}");
            medidaOpacimetro.setMedida_k_5("{k_correct:0,k:0%}");
            medidaOpacimetro.setMedida_k_6("{k_correct:0,k:0%}");
            medidaOpacimetro.setMedida_k_7("{k_correct:0,k:0%}");
            medidaOpacimetro.setMedida_k_8("{k_correct:0,k:0%}");


            listahopacimetro.add(medidaOpacimetro);

        }else{

            // Reads every row of MEDIDAS in cursor order; an empty table yields an empty list and
            // an empty RecyclerView.
            Cursor cursor= mDbAdapter.getAll("MEDIDAS");
            while (cursor.moveToNext()) {

                MedidaOpacimetro medidaOpacimetro =  new MedidaOpacimetro();

                // getColumnIndexOrThrow throws IllegalArgumentException if any named column is
                // absent from the result, which stops the whole load.
                medidaOpacimetro.setId_medida_opacimetro(cursor.getString(cursor.getColumnIndexOrThrow("id_medida_opacimetro")));
                medidaOpacimetro.setMatricula_vehiculo(cursor.getString(cursor.getColumnIndexOrThrow("matricula_vehiculo")));
                medidaOpacimetro.setCliente_vehiculo(cursor.getString(cursor.getColumnIndexOrThrow("cliente_vehiculo")));
                medidaOpacimetro.setKm_vehiculo(cursor.getString(cursor.getColumnIndexOrThrow("km_vehiculo")));
                medidaOpacimetro.setModelo_vehiculo(cursor.getString(cursor.getColumnIndexOrThrow("modelo_vehiculo")));
                medidaOpacimetro.setResultado_medida(cursor.getString(cursor.getColumnIndexOrThrow("resultado_medida")));
                medidaOpacimetro.setValor_control(cursor.getString(cursor.getColumnIndexOrThrow("valor_control")));
                medidaOpacimetro.setK_limite(cursor.getString(cursor.getColumnIndexOrThrow("k_limite")));
                medidaOpacimetro.setTipo_vehiculo(cursor.getString(cursor.getColumnIndexOrThrow("tipo_vehiculo")));
                medidaOpacimetro.setFecha_medida(cursor.getString(cursor.getColumnIndexOrThrow("fecha_medida")));
                medidaOpacimetro.setMedida_k_1(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_1")));
                medidaOpacimetro.setMedida_k_2(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_2")));
                medidaOpacimetro.setMedida_k_3(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_3")));
                medidaOpacimetro.setMedida_k_4(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_4")));
                medidaOpacimetro.setMedida_k_5(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_5")));
                medidaOpacimetro.setMedida_k_6(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_6")));
                medidaOpacimetro.setMedida_k_7(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_7")));
                medidaOpacimetro.setMedida_k_8(cursor.getString(cursor.getColumnIndexOrThrow("medida_k_8")));

                listahopacimetro.add(medidaOpacimetro);

            }
            cursor.close();
        }

        return listahopacimetro;
    }

    /**
     * A JSONException from showDialog is caught and printed here; because it is raised before
     * dialog.show, no dialog appears for that record.
     */
    @Override
    public void onItemClick(int position) {
        MedidaOpacimetro medida_item = listahopacimetro.get(position);
        try {
            showDialog(this, medida_item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a titleless detail dialog for one record; setCancelable(false) means back and outside
     * taps do not close it, so the close button is the only way out.
     */
    public void showDialog(Activity activity, MedidaOpacimetro medida) throws JSONException {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.detalle_historico_screen);

        TextView det_n_informe = dialog.findViewById(R.id.det_n_informe);
        TextView det_matricula = dialog.findViewById(R.id.det_matricula);
        TextView det_modelo = dialog.findViewById(R.id.det_modelo);
        TextView det_cliente = dialog.findViewById(R.id.det_cliente);
        TextView det_km = dialog.findViewById(R.id.det_km);

        TextView det_medidak1 = dialog.findViewById(R.id.det_medidak1);
        TextView det_medidak2 = dialog.findViewById(R.id.det_medidak2);
        TextView det_medidak3 = dialog.findViewById(R.id.det_medidak3);
        TextView det_medidak4 = dialog.findViewById(R.id.det_medidak4);
        TextView det_medidak5 = dialog.findViewById(R.id.det_medidak5);
        TextView det_medidak6 = dialog.findViewById(R.id.det_medidak6);
        TextView det_medidak7 = dialog.findViewById(R.id.det_medidak7);
        TextView det_medidak8 = dialog.findViewById(R.id.det_medidak8);

        TextView det_medida_por1 = dialog.findViewById(R.id.det_medida_por1);
        TextView det_medida_por2 = dialog.findViewById(R.id.det_medida_por2);
        TextView det_medida_por3 = dialog.findViewById(R.id.det_medida_por3);
        TextView det_medida_por4 = dialog.findViewById(R.id.det_medida_por4);
        TextView det_medida_por5 = dialog.findViewById(R.id.det_medida_por5);
        TextView det_medida_por6 = dialog.findViewById(R.id.det_medida_por6);
        TextView det_medida_por7 = dialog.findViewById(R.id.det_medida_por7);
        TextView det_medida_por8 = dialog.findViewById(R.id.det_medida_por8);


        TextView det_klimite = dialog.findViewById(R.id.det_klimite);
        TextView det_vcontrol = dialog.findViewById(R.id.det_vcontrol);
        TextView det_resulmedida = dialog.findViewById(R.id.det_resulmedida);

        ImageButton close_button_dialog = dialog.findViewById(R.id.close_button_dialog);

        det_n_informe.setText(medida.getId_medida_opacimetro());
        det_matricula.setText(medida.getMatricula_vehiculo());
        det_modelo.setText(medida.getModelo_vehiculo());
        det_cliente.setText(medida.getCliente_vehiculo());
        det_km.setText(medida.getKm_vehiculo());

        // Each of the eight k slots yields two texts through Util: this block fills the k value
        // fields and the next block the percentage fields from the same stored strings.
        det_medidak1.setText(Util.JsonParse_K_GetData(medida.getMedida_k_1()));
        det_medidak2.setText(Util.JsonParse_K_GetData(medida.getMedida_k_2()));
        det_medidak3.setText(Util.JsonParse_K_GetData(medida.getMedida_k_3()));
        det_medidak4.setText(Util.JsonParse_K_GetData(medida.getMedida_k_4()));
        det_medidak5.setText(Util.JsonParse_K_GetData(medida.getMedida_k_5()));
        det_medidak6.setText(Util.JsonParse_K_GetData(medida.getMedida_k_6()));
        det_medidak7.setText(Util.JsonParse_K_GetData(medida.getMedida_k_7()));
        det_medidak8.setText(Util.JsonParse_K_GetData(medida.getMedida_k_8()));

        det_medida_por1.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_1()));
        det_medida_por2.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_2()));
        det_medida_por3.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_3()));
        det_medida_por4.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_4()));
        det_medida_por5.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_5()));
        det_medida_por6.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_6()));
        det_medida_por7.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_7()));
        det_medida_por8.setText(Util.JsonParse_Percent_K_GetData(medida.getMedida_k_8()));


        // Limit, control value and result are shown exactly as stored, with no formatting.
        det_klimite.setText(medida.getK_limite());
        det_vcontrol.setText(medida.getValor_control());
        det_resulmedida.setText(medida.getResultado_medida());


        close_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the dialog is what dismisses it, as the dialog cannot be cancelled
                // any other way.
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Asks whether to leave demo mode; the positive button goes to SelectionActivity and the
     * negative one only closes the alert.
     */
    private void dialogAlertDemo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.demo_si),new  DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent intent= new Intent(HistoricoActivity.this, SelectionActivity.class);
                startActivity(intent);
                // Finishing this activity removes the history screen from the back stack, so back
                // from SelectionActivity does not return here.
                finish();
            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Filters by result: position 0 sends an empty filter without updating the adapter's result
     * setting, while 1 and 2 store the spinner position and send the matching label. The filter is
     * given these labels, not the search box text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {

            case 0:
                madapter.getFilter().filter("");
                break;

            case 1:
                madapter.setSpinnerResultado(spinnerResultado.getSelectedItemPosition());
                // The string must match the label at position 1 of opciones_resultado.
                madapter.getFilter().filter("Favorable");
                break;

            case 2:
                madapter.setSpinnerResultado(spinnerResultado.getSelectedItemPosition());
                madapter.getFilter().filter("Desfavorable");
                break;
        }

    }

    /**
     * Required by the listener interface; losing the selection leaves the current filter
     * unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
