/*
 * Shows live exhaust-gas readings from a Bluetooth analyser, checks them against the limits of a
 * chosen vehicle type, captures idle (ralenti) and accelerated (acelerado) snapshots and saves
 * them as a record. onResume binds the views and opens the vehicle-type dialog, whose next button
 * loads the limits into labels and bar charts. Frames arriving in onDataRead are routed by their
 * second byte; measurement frames go through setMedidasAnalizador, which updates either the
 * numeric panel or the bar panel depending on stateResults and then runs the status and error
 * checks. The ralenti button and the acelerado countdown copy the visible values into the shared
 * MedidaAnalizador, which the save dialog colours, completes from its form and inserts through
 * DatabaseAdapter. tipoVehiculoAnalizador is assigned only inside showDialog, and every limit
 * check and chart reads it without a null test, so the dialog has to run before frames or chart
 * code.
 */
package com.selroNia.appemisionesca;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Controllers.TipoVehiculoItemAdapter;
import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaAnalizador;
import com.selroNia.appemisionesca.Modelo.TipoVehiculoAnalizador;
import com.selroNia.appemisionesca.Utilidades.FuncionesAyuda;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own spinner listener, Bluetooth scan callback and Bluetooth event callback; the scan
 * callbacks and spinner selection methods are empty, and only the event callback is registered
 * with the service, in onResume.
 */
public class ResultAnaActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {
    /**
     * Request code sent with ACTION_REQUEST_ENABLE from both receivers' dialogs; this class does
     * not override onActivityResult, so the result is not read here.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Obtained from BluetoothService.getDefaultInstance() in onCreate; mWriter wraps it, and every
     * outgoing write in this class goes through mWriter.
     */
    private BluetoothService mService;
    private BluetoothWriter mWriter;

    /**
     * Holds both snapshots of one test; created once in onCreate, filled by guardardatosralenti,
     * guardardatosacelerado and setDemoValues, and given an id, plate, client and date only when
     * saved.
     */
    MedidaAnalizador medidaAnalizador;
    Globales globales;
    /**
     * Three-decimal format with US symbols so the separator is always a dot whatever the device
     * locale, e.g. 0.5 becomes "0.500"; used for CO and lambda.
     */
    DecimalFormat df_co = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Two-decimal format with a dot separator, e.g. 14.987 becomes "14.99"; used for CO2, O2 and
     * the pressure difference.
     */
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Vehicle types with their limits, loaded in onCreate; onResume reads index 0, so the list
     * must not be empty.
     */
    private ArrayList<TipoVehiculoAnalizador> listatipovehiculoana;
    private RecyclerView.LayoutManager manager;
    private TipoVehiculoItemAdapter madapter;
    private DatabaseAdapter mDbAdapter;
    /**
     * Spinner items for the capture time in seconds; getNumberSelected maps a spinner position
     * back to the same value, so the two must stay in step.
     */
    String[] tiemposEspera = {"30", "35", "40", "45", "50", "55", "60", "65", "70", "75", "80", "85", "90", "95"};

    private LinearLayout linearCharts;
    private LinearLayout linearResults;

    private BarChart barChartCo;
    private BarChart barChartO2;
    private BarChart barChartCO2;
    private BarChart barChartHC;
    private BarChart barChartLambda;

    private TextView co_max;
    private TextView co_min;
    private TextView lambda_max;
    private TextView lambda_min;

    private TextView medida_co;
    private TextView medida_lambda;
    private TextView medida_co2;
    private TextView medida_02;
    private TextView medida_hc;
    private TextView medida_nox;
    private TextView max_tiempo_espera;
    private TextView text_estado_filtros;

    private TextView medida_bar_co;
    private TextView medida_bar_lambda;
    private TextView medida_bar_co2;
    private TextView medida_bar_O2;
    private TextView medida_bar_hc;

    private TextView text_min_co;
    private TextView text_max_co;
    private TextView text_min_o2;
    private TextView text_max_o2;
    private TextView text_min_co2;
    private TextView text_max_co2;
    private TextView text_min_hc;
    private TextView text_max_hc;
    private TextView text_min_lambda;
    private TextView text_max_lambda;

    private TextView text_presion_diferencial;
    private TextView textTipoVehiculo;

    private ProgressBar progressBarAcelerado;

    private ImageButton imageButtonNextButton;
    private ImageButton imageButtonVisualBarrasButton;
    private ImageButton imageButtonVisualNumButton;
    private Button imageButtonTipoVehiculoButton;
    private ImageButton imageButtonAceleradoButton;
    private ImageButton imageButtonRalentiButton;
    private ImageButton imageButtonEstadosistemaButton;
    private TipoVehiculoAnalizador tipoVehiculoAnalizador;
    private Dialog dialogPuestaCero;
    private TextView timerPuestaCero;


    /**
     * Index into listatipovehiculoana of the chosen vehicle type; reset to 0 on every onResume,
     * used to preselect the dialog row and saved as the record's tipo_vehiculo.
     */
    private int oldposition;
    /**
     * Stores the spinner position, not seconds, so the dialog can restore the last selection; e.g.
     * position 2 stands for "40".
     */
    private int tiempo_captura_ralenti = 0;
    /**
     * Overwritten from each measurement frame.
     */
    private double temp_analizador = 0;
    /**
     * False while the numeric panel is shown, true while the bar charts are shown; it decides
     * which TextViews live values go into and which ones the capture methods read.
     */
    private boolean stateResults = false;
    /**
     * Counts obstruction alerts; it starts at 1, so two dismissable alerts are shown before the
     * exit alert takes over.
     */
    private int cont_obstruccion  = 1;
    /**
     * Status string built from byte 73 of each measurement frame; its characters 0 to 7 are read
     * by the estado_maquina_* methods, so it must be at least eight characters long.
     */
    private String estado_maquina;
    /**
     * Status string built from byte 74 of each measurement frame; the channel methods read its
     * characters 0 to 7.
     */
    private String estado_maquina_canales;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;

    /**
     * Reacts to adapter state changes: STATE_OFF only records the disconnected state, while
     * STATE_TURNING_OFF shows an alert; other states are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Calling equals on the action assumes it is non-null, which holds because the
            // receiver is registered only for ACTION_STATE_CHANGED.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // BluetoothAdapter.ERROR is the fallback when the extra is missing and matches
                // neither case below.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(Globales.DESCONECTADO);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // The alert is cancelable, so dismissing it without pressing the button
                        // neither leaves the screen nor records the disconnected state.
                        final AlertDialog alertDialog2 = new AlertDialog.Builder(ResultAnaActivity.this).create();
                        alertDialog2.setTitle(getResources().getString(R.string.titleBluetoothOff));
                        alertDialog2.setMessage(getResources().getString(R.string.textBluetoothOff));
                        alertDialog2.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // CLEAR_TOP brings an existing connection screen to the front and
                                // removes the activities above it, this one included, before the
                                // enable request is launched.
                                Intent intent = new Intent(ResultAnaActivity.this, DeviceAnaConnectionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            }
                        });

                        alertDialog2.show();
                        break;
                }
            }
        }
    };

    /**
     * Shows a blocking alert whenever an ACL link drops; the button returns to the connection
     * screen, asks to enable Bluetooth and records the disconnected state.
     */
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                final AlertDialog alertDialog2 = new AlertDialog.Builder(ResultAnaActivity.this).create();
                alertDialog2.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog2.setMessage(getResources().getString(R.string.textBluetoothOff));
                // Not cancelable, so the neutral button is the only way out of this alert.
                alertDialog2.setCancelable(false);
                alertDialog2.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ResultAnaActivity.this, DeviceAnaConnectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                        globales.setDevice_bluetoothState(Globales.DESCONECTADO);
                    }
                });
                alertDialog2.show();
            }
        }
    };



    /**
     * Sets up the application-wide state, the layout and the Bluetooth writer, registers both
     * receivers and loads the vehicle types; the views used by the measurements are bound later,
     * in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be a Globales instance or this cast throws
        // ClassCastException.
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.result_ana_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);

        // Both fields must be set before onResume, which registers the event callback on mService.
        mService = BluetoothService.getDefaultInstance();
        mWriter = new BluetoothWriter(mService);

        // Registered here and removed in onDestroy; registering anywhere else would leave the pair
        // unbalanced and make unregisterReceiver throw.
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter1);

        IntentFilter finterDesconnect = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, finterDesconnect);

        medidaAnalizador = new MedidaAnalizador();


        // Only when demo state is 0 does the screen send the initial write to the analyser; demo
        // runs send nothing.
        if(globales.getDemoState() == 0) {
            getDataStatusEnginnering();
        }

        // Resetting here means a new activity instance always starts with two dismissable
        // obstruction alerts.
        cont_obstruccion = 1;
        listatipovehiculoana = FuncionesAyuda.Getlistatipovehiculoana(ResultAnaActivity.this);
        // Needs the app-bar views found above, so it has to stay after those findViewById calls.
        setToolbarFabricante();
    }

    /**
     * Unregisters both receivers registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }


    /**
     * Binds every view and installs the click listeners on each resume, restores the chosen panel,
     * fills demo values when in demo state and ends by opening the vehicle-type dialog, which is
     * what assigns tipoVehiculoAnalizador.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Registering here routes onDataRead and the other event callbacks of the shared service
        // to this activity.
        mService.setOnEventCallback(this);
        imageButtonNextButton = findViewById(R.id.next_button);
        imageButtonVisualBarrasButton = findViewById(R.id.visu_barras_button);
        imageButtonVisualNumButton = findViewById(R.id.visu_num_button);
        imageButtonAceleradoButton = findViewById(R.id.acelerado_button);
        imageButtonRalentiButton = findViewById(R.id.ralenti_button);
        imageButtonEstadosistemaButton = findViewById(R.id.estado_sys_button);
        imageButtonTipoVehiculoButton = findViewById(R.id.tipo_vehiculo_button);

        linearCharts = findViewById(R.id.linear_Charts);
        linearResults = findViewById(R.id.linearResults);

        co_min = findViewById(R.id.co_min);
        co_max = findViewById(R.id.co_max);
        lambda_min = findViewById(R.id.lambda_min);
        lambda_max = findViewById(R.id.lambda_max);

        medida_co = findViewById(R.id.textAnalizadorCo);
        medida_lambda = findViewById(R.id.textAnalizadorLambda);
        medida_co2 = findViewById(R.id.textAnalizadorCo2);
        medida_02 = findViewById(R.id.textAnalizadorO2);
        medida_hc = findViewById(R.id.textAnalizadorHc);
        medida_nox = findViewById(R.id.textAnalizadorNox);
        max_tiempo_espera = findViewById(R.id.max_tiempo_espera);
        text_estado_filtros = findViewById(R.id.estado_maquina_filtros);

        text_min_co = findViewById(R.id.text_min_co);
        text_max_co = findViewById(R.id.text_max_co);
        text_min_o2 = findViewById(R.id.text_min_o2);
        text_max_o2 = findViewById(R.id.text_max_o2);
        text_min_co2 = findViewById(R.id.text_min_co2);
        text_max_co2 = findViewById(R.id.text_max_co2);
        text_min_hc = findViewById(R.id.text_min_hc);
        text_max_hc = findViewById(R.id.text_max_hc);
        text_min_lambda = findViewById(R.id.text_min_lambda);
        text_max_lambda = findViewById(R.id.text_max_lambda);
        text_presion_diferencial = findViewById(R.id.presion_diferencial);

        textTipoVehiculo =  findViewById(R.id.tipo_vehiculo);

        barChartCo = findViewById(R.id.bar_chart_co);
        barChartO2 = findViewById(R.id.bar_chart_o2);
        barChartCO2 = findViewById(R.id.bar_chart_co2);
        barChartHC = findViewById(R.id.bar_chart_hc);
        barChartLambda = findViewById(R.id.bar_chart_lambda);

        medida_bar_co = findViewById(R.id.text_co_bar);
        medida_bar_lambda = findViewById(R.id.text_lambda_bar);
        medida_bar_co2 = findViewById(R.id.text_co2_bar);
        medida_bar_O2 = findViewById(R.id.text_o2_bar);
        medida_bar_hc = findViewById(R.id.text_hc_bar);

        progressBarAcelerado = findViewById(R.id.progresana);

        // Starts a countdown of the vehicle type's acelerado capture time and captures the
        // accelerated snapshot when it ends; the time is set by the dialog's next button.
        imageButtonAceleradoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture time is in seconds, so e.g. 30 gives a 30000 ms countdown ticking
                // every 1000 ms.
                new CountDownTimer(tipoVehiculoAnalizador.getTiempo_captura_acelerado()*1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Long arithmetic that truncates at each division: with a 30 s time and
                        // 20000 ms left it gives (32000 - 20000) / 1000 = 12, then 12 * 100 / 30 =
                        // 40.
                        int progreso = (int) ((((tipoVehiculoAnalizador.getTiempo_captura_acelerado() + 2) * 1000) - (millisUntilFinished)) / 1000 * 100 / tipoVehiculoAnalizador.getTiempo_captura_acelerado());
                        progressBarAcelerado.setProgress(progreso);
                        // Writes the whole seconds left into text_max_co, e.g. 20999 ms shows
                        // "20".
                        text_max_co.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    // The snapshot reads whatever values are visible at this moment, not an
                    // average over the countdown.
                    public void onFinish() {
                        guardardatosacelerado();
                    }
                }.start();
            }
        });


        // Captures the idle snapshot at once, with no countdown.
        imageButtonRalentiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardardatosralenti();
            }
        });

        // Re-enables the acelerado button and resets both capture buttons' backgrounds before
        // reopening the dialog; enableaceleradobutton may disable acelerado again when the
        // dialog's next button is pressed.
        imageButtonTipoVehiculoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonAceleradoButton.setEnabled(true);
                imageButtonAceleradoButton.setImageResource(R.mipmap.acelerado);
                imageButtonRalentiButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                imageButtonAceleradoButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                showDialog(ResultAnaActivity.this);
            }
        });

        // Switches to the bar panel; from now on setMedidasAnalizador writes the bar TextViews and
        // redraws the charts.
        imageButtonVisualBarrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearResults.setVisibility(View.GONE);
                linearCharts.setVisibility(View.VISIBLE);
                stateResults = true;

                // In demo state the bar texts are filled with the same fixed values as
                // setDemoValues and the three charts redrawn; each chart parses its TextView, so
                // the text is set before its chart call.
                if(globales.getDemoState() == 1){
                    medida_bar_lambda.setText("3.048");
                    getChartLambda();

                    medida_bar_co2.setText("5.14");
                    getChartCO2();

                    medida_bar_O2.setText("14.98");
                    getChartO2();



                }
            }
        });

        // Switches back to the numeric panel; live values go to the numeric TextViews again.
        imageButtonVisualNumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearResults.setVisibility(View.VISIBLE);
                linearCharts.setVisibility(View.GONE);
                stateResults = false;
            }
        });

        imageButtonNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogSaveRegistroAnalizador(ResultAnaActivity.this);
            }
        });

        imageButtonEstadosistemaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogEstadoMaquina(ResultAnaActivity.this);
            }
        });

        // stateResults survives a pause, so a screen left on the bar panel stays there after
        // resuming.
        if(!stateResults){
            linearResults.setVisibility(View.VISIBLE);
            linearCharts.setVisibility(View.GONE);
        }

        // Every resume preselects the first vehicle type in the dialog, whatever was chosen
        // before.
        oldposition = 0;

        if(globales.getDemoState() == 1){
            setDemoValues();
        }
        // Shows the first type's name because oldposition was just reset to 0; the list must
        // contain at least one entry.
        textTipoVehiculo.setText(listatipovehiculoana.get(0).getNombre_tipo_vehiculo());
        // Opens the vehicle-type dialog on every resume; this is where tipoVehiculoAnalizador is
        // assigned before any limit check reads it.
        showDialog(ResultAnaActivity.this);
    }

    /**
     * Shows exactly one of the three app bars and colours the top strip to match the selected
     * fabricante; any other value leaves the views as the layout defines them.
     */
    public void setToolbarFabricante(){
        switch (globales.getFabricante_selecionado()) {
            case Globales.fabricante_CA:
                appBarLayoutCA.setVisibility(View.VISIBLE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_orange));
                break;
            case Globales.fabricante_EQT:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.VISIBLE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
                break;
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.VISIBLE);
                viewFabricanteColorTop.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
                break;
        }
    }


    /**
     * Fills lambda, CO2 and O2 with fixed demo readings in red and stores each one as both the
     * idle and the accelerated value, so the save dialog has data without a capture.
     */
    private void setDemoValues(){
        medida_lambda.setText("3.048");
        medidaAnalizador.setLambda_acelerado(Double.parseDouble("3.048"));
        medidaAnalizador.setLambda_ralenti(Double.parseDouble("3.048"));
        medida_lambda.setTextColor(getResources().getColor(R.color.Central_auto_red));

        medidaAnalizador.setCo2_acelerado(Double.parseDouble("5.14"));
        medidaAnalizador.setCo2_ralenti(Double.parseDouble("5.14"));
        medida_co2.setTextColor(getResources().getColor(R.color.Central_auto_red));
        medida_co2.setText("5.14");

        medidaAnalizador.setO2_acelerado(Double.parseDouble("14.98"));
        medidaAnalizador.setO2_ralenti(Double.parseDouble("14.98"));
        medida_02.setTextColor(getResources().getColor(R.color.Central_auto_red));
        medida_02.setText("14.98");
    }

    /**
     * Shows the idle CO limits and paints the idle band as 40 thick green limit lines behind an
     * empty bar; getChartCO later replaces the bar data but keeps the lines, which belong to the
     * axis.
     */
    private void getChartCO_limits(){
        // A maximum of 9999 is shown as "---" instead of the number; the minimum is always shown
        // as stored.
        if(tipoVehiculoAnalizador.getCo_ralenti_max() == 9999){
            text_max_co.setText("---");
        }else {
            text_max_co.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_max()));
        }
        text_min_co.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_min()));

        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s = { Color.RED, getResources().getColor(R.color.Central_auto_green_bar)};
        // A single zero-height placeholder bar so the chart has data before the first reading
        // arrives.
        entries.add(new BarEntry(0, 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        float max = (float) tipoVehiculoAnalizador.getCo_ralenti_max();
        float min = (float) tipoVehiculoAnalizador.getCo_ralenti_min();


        float numero_barra = 40;
        // Band step: e.g. min 0.5 and max 3.5 give 3.0 / 40 = 0.075, so lines are drawn at 0.5,
        // 0.575, and so on up to 3.425.
        float barra = (max - min)/numero_barra;

        // Clearing first keeps lines from earlier vehicle types from piling up when the dialog is
        // confirmed again.
        barChartCo.getAxisLeft().removeAllLimitLines();
        for(int i = 0; i <numero_barra ; i++) {
            LimitLine ll = new LimitLine(min, "");
            ll.setLineColor(getResources().getColor(R.color.Central_auto_green_bar));
            ll.setLineWidth(10f);
            barChartCo.getAxisLeft().addLimitLine(ll);
            min = min+barra;
        }
        barChartCo.getAxisLeft().setDrawLimitLinesBehindData(true);
        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);


        barChartCo.animateY(1000);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        // Fixes the top of the CO axis at 10, so limits or readings above that fall off the chart.
        barChartCo.getAxisLeft().setAxisMaxValue(10f);
        barChartCo.getAxisRight().setEnabled(false);
        barChartCo.setData(data);
        barChartCo.setDrawValueAboveBar(false);
        barChartCo.setDescription("");
        barChartCo.getLegend().setEnabled(false);
    }

    /**
     * Draws the current bar CO text as one bar, red when above the idle CO maximum and green
     * otherwise; the TextView must hold numeric text or parsing throws NumberFormatException.
     */
    private void getChartCO(){
        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s;
        // Only the maximum is checked, so a reading below the idle minimum still draws green.
        if(Double.parseDouble(medida_bar_co.getText().toString()) > tipoVehiculoAnalizador.getCo_ralenti_max()){
            s =  new int[]{Color.RED};
        }else{
            s =  new int[]{Color.GREEN};
        }

        entries.add(new BarEntry(Float.parseFloat(medida_bar_co.getText().toString()), 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartCo.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartCo.getAxisLeft().setAxisMaxValue(10f);
        barChartCo.getAxisRight().setEnabled(false);
        barChartCo.setData(data);
        barChartCo.setDrawValueAboveBar(false);
        barChartCo.setDescription("");
        barChartCo.getLegend().setEnabled(false);
        barChartCo.notifyDataSetChanged();
        barChartCo.invalidate();
    }

    /**
     * Shows the O2 maximum ("---" for 9999) with a fixed minimum of 0 and paints 12 band lines
     * from 0 up to the maximum behind an empty bar.
     */
    private void getChartO2Limits(){
        if(tipoVehiculoAnalizador.getO2_vehiculo_max() == 9999){
            text_max_o2.setText("---");
        }else {
            text_max_o2.setText(String.valueOf(tipoVehiculoAnalizador.getO2_vehiculo_max()));
        }

        text_min_o2.setText(String.valueOf(0));


        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s = { Color.RED, getResources().getColor(R.color.Central_auto_green_bar)};
        entries.add(new BarEntry(0, 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        float max = (float) tipoVehiculoAnalizador.getO2_vehiculo_max();
        float min = 0;
        float numero_barra = 12;
        barChartO2.getAxisLeft().removeAllLimitLines();
        // Step example: a maximum of 4 gives 4 / 12 = 0.333, so lines sit at 0, 0.333, and so on
        // up to 3.667.
        float barra = (max-min)/numero_barra;
        for(int i = 0; i <numero_barra ; i++) {
            LimitLine ll = new LimitLine(min, "");
            ll.setLineColor(getResources().getColor(R.color.Central_auto_green_bar));
            ll.setLineWidth(10f);
            barChartO2.getAxisLeft().addLimitLine(ll);
            min = min+barra;
        }

        barChartO2.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartO2.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        // The O2 axis is fixed at 22, whatever the vehicle limit is.
        barChartO2.getAxisLeft().setAxisMaxValue(22f);
        barChartO2.getAxisRight().setEnabled(false);
        barChartO2.setData(data);
        barChartO2.setDrawValueAboveBar(false);
        barChartO2.setDescription("");
        barChartO2.getLegend().setEnabled(false);
    }

    /**
     * Draws the bar O2 text as one bar, red when above the O2 maximum and green otherwise; the
     * text must be numeric.
     */
    private void getChartO2(){
        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s;
        if(Double.parseDouble(medida_bar_O2.getText().toString()) > tipoVehiculoAnalizador.getO2_vehiculo_max()){
            s =  new int[]{Color.RED};
        }else{
            s =  new int[]{Color.GREEN};
        }

        entries.add(new BarEntry(Float.parseFloat(medida_bar_O2.getText().toString()), 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        barChartO2.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartO2.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartO2.getAxisLeft().setAxisMaxValue(22f);
        barChartO2.getAxisRight().setEnabled(false);
        barChartO2.setData(data);
        barChartO2.setDrawValueAboveBar(false);
        barChartO2.setDescription("");
        barChartO2.getLegend().setEnabled(false);
        barChartO2.notifyDataSetChanged();
        barChartO2.invalidate();
    }

    /**
     * Shows the CO2 minimum ("0.0" when it is 9999) and a fixed maximum of 20, and paints 12 band
     * lines from the minimum up to 20.
     */
    private void getChartCO2Limits(){
        if(tipoVehiculoAnalizador.getCo2_vehiculo_min() == 9999){
            text_min_co2.setText("0.0");
        }else {
            text_min_co2.setText(String.valueOf(tipoVehiculoAnalizador.getCo2_vehiculo_min()));
        }
        text_max_co2.setText(String.valueOf(20));



        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s = { Color.RED, getResources().getColor(R.color.Central_auto_green_bar)};
        entries.add(new BarEntry(0, 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        float max = 20;
        float min = (float) tipoVehiculoAnalizador.getCo2_vehiculo_min();
        float numero_barra = 12;
        barChartCO2.getAxisLeft().removeAllLimitLines();
        // Step example: a minimum of 8 gives (20 - 8) / 12 = 1, so lines sit at 8, 9, and so on up
        // to 19.
        float barra = (max-min)/numero_barra;
        for(int i = 0; i <numero_barra ; i++) {
            LimitLine ll = new LimitLine(min, "");
            ll.setLineColor(getResources().getColor(R.color.Central_auto_green_bar));
            ll.setLineWidth(10f);
            barChartCO2.getAxisLeft().addLimitLine(ll);
            min = min+barra;
        }

        barChartCO2.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartCO2.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartCO2.getAxisLeft().setAxisMaxValue(20f);
        barChartCO2.getAxisRight().setEnabled(false);
        barChartCO2.setData(data);
        barChartCO2.setDrawValueAboveBar(false);
        barChartCO2.setDescription("");
        barChartCO2.getLegend().setEnabled(false);
    }

    /**
     * Draws the bar CO2 text as one bar, green when above the CO2 minimum and red otherwise, the
     * reverse of the CO and O2 checks.
     */
    private void getChartCO2(){
        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s;
        // A reading exactly equal to the minimum falls to the else branch and draws red, while the
        // text colouring in setMedidasAnalizador shows that same value green.
        if(Double.parseDouble(medida_bar_co2.getText().toString()) > tipoVehiculoAnalizador.getCo2_vehiculo_min()){
            s =  new int[]{Color.GREEN};
        }else{
            s =  new int[]{Color.RED};
        }

        entries.add(new BarEntry(Float.parseFloat(medida_bar_co2.getText().toString()), 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        barChartCO2.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartCO2.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartCO2.getAxisLeft().setAxisMaxValue(20f);
        barChartCO2.getAxisRight().setEnabled(false);
        barChartCO2.setData(data);
        barChartCO2.setDrawValueAboveBar(false);
        barChartCO2.setDescription("");
        barChartCO2.getLegend().setEnabled(false);
    }

    /**
     * Shows the HC maximum ("---" for 9999) with a minimum of 0 and paints 60 band lines; unlike
     * the other limit methods it also refreshes the chart at once.
     */
    private void getChartHcLimits(){
        if(tipoVehiculoAnalizador.getHc_vehiculo_max() == 9999){
            text_max_hc.setText("---");
        }else {
            text_max_hc.setText(String.valueOf(tipoVehiculoAnalizador.getHc_vehiculo_max()));
        }

        text_min_hc.setText(String.valueOf(0));


        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(0, 0));
        int[] s = { Color.RED, getResources().getColor(R.color.Central_auto_green_bar)};

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        float max = tipoVehiculoAnalizador.getHc_vehiculo_max();
        float min = 0;
        float numero_barra = 60;
        barChartHC.getAxisLeft().removeAllLimitLines();
        // Step example: a maximum of 120 gives 120 / 60 = 2, so lines sit at 0, 2, and so on up to
        // 118.
        float barra = (max-min)/numero_barra;
        // The loop bound is the literal 60, which only matches the divisor above while
        // numero_barra stays 60.
        for(int i = 0; i <60 ; i++) {
            LimitLine ll = new LimitLine(min, "");
            ll.setLineColor(getResources().getColor(R.color.Central_auto_green_bar));
            ll.setLineWidth(10f);
            barChartHC.getAxisLeft().addLimitLine(ll);
            min = min+barra;
        }

        barChartHC.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartHC.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        // getChartHc runs right after this in the dialog and sets the axis to 500, so 500 is the
        // top that stays in effect.
        barChartHC.getAxisLeft().setAxisMaxValue(200f);
        barChartHC.getAxisRight().setEnabled(false);
        barChartHC.setData(data);
        barChartHC.setDrawValueAboveBar(false);
        barChartHC.setDescription("");
        barChartHC.getLegend().setEnabled(false);
        barChartHC.notifyDataSetChanged();
        barChartHC.invalidate();
    }

    /**
     * Draws the bar HC text as one bar, red when above the HC maximum and green otherwise; the
     * text must be numeric.
     */
    private void getChartHc(){
        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s;
        if(Double.parseDouble(medida_bar_hc.getText().toString()) > tipoVehiculoAnalizador.getHc_vehiculo_max()){
            s =  new int[]{Color.RED};
        }else{
            s =  new int[]{Color.GREEN};
        }
        entries.add(new BarEntry(Float.parseFloat(medida_bar_hc.getText().toString()), 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartHC.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartHC.getAxisLeft().setAxisMaxValue(500f);
        barChartHC.getAxisRight().setEnabled(false);
        barChartHC.setData(data);
        barChartHC.setDrawValueAboveBar(false);
        barChartHC.setDescription("");
        barChartHC.getLegend().setEnabled(false);
        barChartHC.notifyDataSetChanged();
        barChartHC.invalidate();
    }

    private void getChartLambdaLimits(){
        if(tipoVehiculoAnalizador.getLambda_vehiculo_min() == 9999){
            text_min_lambda.setText("0.0");
        }else {
            text_min_lambda.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_min()));
        }

        if(tipoVehiculoAnalizador.getLambda_vehiculo_max() == 9999){
            text_max_lambda.setText("---");
        }else {
            text_max_lambda.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_max()));
        }

        ArrayList<BarEntry> entries = new ArrayList<>();

        int[] s = { Color.RED, getResources().getColor(R.color.Central_auto_green_bar)};
        entries.add(new BarEntry(0, 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        float max = (float) tipoVehiculoAnalizador.getLambda_vehiculo_max();
        float min = (float) tipoVehiculoAnalizador.getLambda_vehiculo_min();

        float numero_barra = 40;
        barChartLambda.getAxisLeft().removeAllLimitLines();
        // Step example: min 0.97 and max 1.03 give 0.06 / 40 = 0.0015, so lines sit at 0.97,
        // 0.9715, and so on up to 1.0285.
        float barra = (max - min)/numero_barra;
        for(int i = 0; i <numero_barra ; i++) {
            LimitLine ll = new LimitLine(min, "");
            ll.setLineColor(getResources().getColor(R.color.Central_auto_green_bar));
            ll.setLineWidth(20f);
            barChartLambda.getAxisLeft().addLimitLine(ll);
            min = min+barra;
        }
        barChartLambda.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartLambda.animateY(1000);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        // The lambda axis tops out at 1.3, so higher readings, such as the demo value 3.048, are
        // drawn past the top.
        barChartLambda.getAxisLeft().setAxisMaxValue(1.3f);
        barChartLambda.getAxisRight().setEnabled(false);
        barChartLambda.setData(data);
        barChartLambda.setDrawValueAboveBar(false);
        barChartLambda.setDescription("");
        barChartLambda.getLegend().setEnabled(false);
    }

    /**
     * Draws the bar lambda text as one bar, red when outside the closed range from minimum to
     * maximum and green inside it; the text must be numeric.
     */
    private void getChartLambda(){
        ArrayList<BarEntry> entries = new ArrayList<>();
        int[] s;

        if (Double.parseDouble(medida_bar_lambda.getText().toString()) < tipoVehiculoAnalizador.getLambda_vehiculo_min() || Double.parseDouble(medida_bar_lambda.getText().toString()) > tipoVehiculoAnalizador.getLambda_vehiculo_max()) {
            s = new int[]{Color.RED};
        } else {
            s = new int[]{Color.GREEN};
        }

        entries.add(new BarEntry(Float.parseFloat(medida_bar_lambda.getText().toString()), 0));

        ArrayList<String> labels = new ArrayList<>();
        labels.add("");

        barChartLambda.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setColors(s);

        barChartLambda.animateY(0);
        BarData data = new BarData(labels, dataset);
        data.setValueTextSize(12f);

        barChartLambda.getAxisLeft().setAxisMaxValue(1.3f);
        barChartLambda.getAxisRight().setEnabled(false);
        barChartLambda.setData(data);
        barChartLambda.setDrawValueAboveBar(false);
        barChartLambda.setDescription("");
        barChartLambda.getLegend().setEnabled(false);
        barChartLambda.notifyDataSetChanged();
        barChartLambda.invalidate();
    }

    /**
     * Copies the six visible readings into the idle fields of medidaAnalizador, taking them from
     * the numeric or the bar TextViews according to stateResults, then marks the button green.
     */
    private void guardardatosralenti(){
        if(!stateResults){
            // Double.valueOf throws NumberFormatException if a TextView still holds non-numeric
            // text, so a capture before the first frame depends on the layout's initial texts.
            medidaAnalizador.setCo_ralenti(Double.valueOf(medida_co.getText().toString()));
            medidaAnalizador.setCo2_ralenti(Double.valueOf(medida_co2.getText().toString()));
            medidaAnalizador.setLambda_ralenti(Double.valueOf(medida_lambda.getText().toString()));
            medidaAnalizador.setHc_ralenti(Double.valueOf(medida_hc.getText().toString()));
            medidaAnalizador.setO2_ralenti(Double.valueOf(medida_02.getText().toString()));
            medidaAnalizador.setNox_ralenti(Double.valueOf(medida_nox.getText().toString()));
        }else{
            medidaAnalizador.setCo_ralenti(Double.valueOf(medida_bar_co.getText().toString()));
            medidaAnalizador.setCo2_ralenti(Double.valueOf(medida_bar_co2.getText().toString()));
            medidaAnalizador.setLambda_ralenti(Double.valueOf(medida_bar_lambda.getText().toString()));
            medidaAnalizador.setHc_ralenti(Double.valueOf(medida_bar_hc.getText().toString()));
            medidaAnalizador.setO2_ralenti(Double.valueOf(medida_bar_O2.getText().toString()));
            // NOx has no bar TextView, so it is read from medida_nox in both panels.
            medidaAnalizador.setNox_ralenti(Double.valueOf(medida_nox.getText().toString()));
        }
        imageButtonRalentiButton.setBackground(getResources().getDrawable(R.drawable.button_selector_green));
        Toast.makeText(ResultAnaActivity.this, "Guardando medida ralenti..", Toast.LENGTH_LONG).show();

    }

    /**
     * Copies the six visible readings into the accelerated fields, choosing the panel by
     * stateResults like the idle capture, marks the button green and resets the progress bar.
     */
    private void guardardatosacelerado(){
        if(!stateResults){
            medidaAnalizador.setCo_acelerado(Double.valueOf(medida_co.getText().toString()));
            medidaAnalizador.setCo2_acelerado(Double.valueOf(medida_co2.getText().toString()));
            medidaAnalizador.setLambda_acelerado(Double.valueOf(medida_lambda.getText().toString()));
            medidaAnalizador.setHc_acelerado(Double.valueOf(medida_hc.getText().toString()));
            medidaAnalizador.setO2_acelerado(Double.valueOf(medida_02.getText().toString()));
            medidaAnalizador.setNox_acelerado(Double.valueOf(medida_nox.getText().toString()));
        }else{
            medidaAnalizador.setCo_acelerado(Double.valueOf(medida_bar_co.getText().toString()));
            medidaAnalizador.setCo2_acelerado(Double.valueOf(medida_bar_co2.getText().toString()));
            medidaAnalizador.setLambda_acelerado(Double.valueOf(medida_bar_lambda.getText().toString()));
            medidaAnalizador.setHc_acelerado(Double.valueOf(medida_bar_hc.getText().toString()));
            medidaAnalizador.setO2_acelerado(Double.valueOf(medida_bar_O2.getText().toString()));
            medidaAnalizador.setNox_acelerado(Double.valueOf(medida_nox.getText().toString()));
        }
        imageButtonAceleradoButton.setBackground(getResources().getDrawable(R.drawable.button_selector_green));
        Toast.makeText(ResultAnaActivity.this, "Guardando medida acelerado.", Toast.LENGTH_LONG).show();

        // The reset leaves the bar empty for the next run; the countdown does not clear it
        // otherwise.
        progressBarAcelerado.setProgress(0);
    }

    /**
     * Builds the non-cancelable vehicle-type dialog: a list of types, read-only views of the
     * chosen type's limits and a capture-time spinner. Row clicks switch the type at once; the
     * next button applies limits, charts and capture time, and the close button dismisses without
     * those steps.
     */
    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.tipo_vehiculo_ana_screen);

        final Spinner spinnertiempoespera = dialog.findViewById(R.id.spinner_tiempo_espera);
        final EditText editco_ral_min = dialog.findViewById(R.id.co_ral_min);
        final EditText editrpm_ral_min =  dialog.findViewById(R.id.rpm_ral_min);
        final EditText editco_acel_min =  dialog.findViewById(R.id.co_acel_min);
        final EditText editrpm_acel_min =  dialog.findViewById(R.id.rpm_acel_min);
        EditText editco2_min =  dialog.findViewById(R.id.co2_min);
        EditText editO2Min =  dialog.findViewById(R.id.o2_min);
        EditText editHcMin =  dialog.findViewById(R.id.hc_min);
        EditText editLambdaMin =  dialog.findViewById(R.id.lambda_min);

        final EditText editco_ral_max =  dialog.findViewById(R.id.co_ral_max);
        final EditText editrpm_ral_max =  dialog.findViewById(R.id.rpm_ral_max);
        final EditText editco_acel_max =  dialog.findViewById(R.id.co_acel_max);
        final EditText editrpm_acel_max =  dialog.findViewById(R.id.rpm_acel_max);
        EditText editCo2Max =  dialog.findViewById(R.id.co2_max);
        EditText editO2Max =  dialog.findViewById(R.id.o2_max);
        EditText edithc_max =  dialog.findViewById(R.id.hc_max);
        EditText editLambdaMax =  dialog.findViewById(R.id.lambda_max);

        RecyclerView recyclerView =  dialog.findViewById(R.id.rvtipovehiculo);
        ImageButton closeButton = dialog.findViewById(R.id.close_button_dialog);
        ImageButton nextButton = dialog.findViewById(R.id.next_button_dialog);

        // The layout manager and adapter are also kept in fields, because
        // limpiarEstadoAnteriorLista and the click listener use madapter after this method
        // returns.
        recyclerView.setLayoutManager(manager = new LinearLayoutManager(this));
        mDbAdapter = new DatabaseAdapter(this);
        // A new adapter is opened on each call to showDialog; this is the instance the save dialog
        // later inserts through.
        mDbAdapter.open();
        recyclerView.setAdapter(madapter = new TipoVehiculoItemAdapter(ResultAnaActivity.this, listatipovehiculoana));

        // The listener methods are empty; the spinner value is read only when the next button is
        // pressed.
        spinnertiempoespera.setOnItemSelectedListener(this);
        final ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,tiemposEspera);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnertiempoespera.setAdapter(aa);

        // Runs after madapter is assigned, since it iterates madapter.getVehiculos(); it clears
        // the check flag on every row before one is marked again.
        limpiarEstadoAnteriorLista();
        // Assigning here means the limits of the preselected type are in place even if the user
        // never taps a row.
        tipoVehiculoAnalizador = listatipovehiculoana.get(oldposition);

        editco_ral_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_min()));
        editco_ral_max.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_max()));
        editrpm_ral_min.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_ralenti_min()));
        editrpm_ral_max.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_ralenti_max()));
        editco_acel_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo_acelerado_min()));

        // Here and below, 9999 is shown as "---" for maximums and "0.0" for minimums, matching the
        // labels on the main screen.
        if(tipoVehiculoAnalizador.getCo_acelerado_max() == 9999){
            editco_acel_max.setText("---");
        }else {
            editco_acel_max.setText(String.valueOf(tipoVehiculoAnalizador.getCo_acelerado_max()));
        }
        editrpm_acel_min.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_acelerado_min()));
        editrpm_acel_max.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_acelerado_max()));

        if (tipoVehiculoAnalizador.getCo2_vehiculo_min() == 9999){
            editco2_min.setText("0.0");
        }else {
            editco2_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo2_vehiculo_min()));
        }

        if (tipoVehiculoAnalizador.getO2_vehiculo_max() == 9999){
            editO2Max.setText("---");
        }else {
            editO2Max.setText(String.valueOf(tipoVehiculoAnalizador.getO2_vehiculo_max()));
        }

        if(tipoVehiculoAnalizador.getHc_vehiculo_max() == 9999){
            edithc_max.setText("---");
        }else {
            edithc_max.setText(String.valueOf(tipoVehiculoAnalizador.getHc_vehiculo_max()));
        }

        if(tipoVehiculoAnalizador.getLambda_vehiculo_max() == 9999){
            editLambdaMax.setText("---");
        }else {
            editLambdaMax.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_max()));
        }

        if(tipoVehiculoAnalizador.getLambda_vehiculo_min() == 9999){
            editLambdaMin.setText("0.0");
        }else {
            editLambdaMin.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_min()));
        }
        // Restores the last spinner position chosen with the next button, 0 on first use.
        spinnertiempoespera.setSelection(tiempo_captura_ralenti);

        // Marks the preselected row so the list shows it checked when the dialog opens.
        madapter.getVehiculos().get(oldposition).setCheck(1);
        madapter.setOnAdapterItemClickListener(new TipoVehiculoItemAdapter.OnAdapterItemClickListener() {

            @Override
            public void onItemClick(final int position) {

                // A row tap switches tipoVehiculoAnalizador and the toolbar name immediately, even
                // if the dialog is then closed without the next button.
                tipoVehiculoAnalizador = listatipovehiculoana.get(position);
                textTipoVehiculo.setText(tipoVehiculoAnalizador.getNombre_tipo_vehiculo());

                // Clears every check, moves oldposition and checks the tapped type, then notifies
                // the adapter so only one row appears selected.
                limpiarEstadoAnteriorLista();
                oldposition = position;
                tipoVehiculoAnalizador.setCheck(1);
                madapter.notifyDataSetChanged();

                editco_ral_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_min()));
                editco_ral_max.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_max()));
                editrpm_ral_min.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_ralenti_min()));
                editrpm_ral_max.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_ralenti_max()));
                editco_acel_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo_acelerado_min()));

                if(tipoVehiculoAnalizador.getCo_acelerado_max() == 9999){
                    editco_acel_max.setText("---");
                }else {
                    editco_acel_max.setText(String.valueOf(tipoVehiculoAnalizador.getCo_acelerado_max()));
                }
                editrpm_acel_min.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_acelerado_min()));
                editrpm_acel_max.setText(String.valueOf(tipoVehiculoAnalizador.getRpm_acelerado_max()));


                if (tipoVehiculoAnalizador.getCo2_vehiculo_min() == 9999){
                    editco2_min.setText("0.0");
                }else {
                    editco2_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo2_vehiculo_min()));
                }

                if (tipoVehiculoAnalizador.getO2_vehiculo_max() == 9999){
                    editO2Max.setText("---");
                }else {
                    editO2Max.setText(String.valueOf(tipoVehiculoAnalizador.getO2_vehiculo_max()));
                }

                if(tipoVehiculoAnalizador.getHc_vehiculo_max() == 9999){
                    edithc_max.setText("---");
                }else {
                    edithc_max.setText(String.valueOf(tipoVehiculoAnalizador.getHc_vehiculo_max()));
                }

                if(tipoVehiculoAnalizador.getLambda_vehiculo_max() == 9999){
                    editLambdaMax.setText("---");
                }else {
                    editLambdaMax.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_max()));
                }

                if(tipoVehiculoAnalizador.getLambda_vehiculo_min() == 9999){
                    editLambdaMin.setText("0.0");
                }else {
                    editLambdaMin.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_min()));
                }

            }
        });

        // Cancels without recomputing limits, charts or capture time; any type picked by a row tap
        // stays in effect.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Applies the chosen type: stores the spinner position, updates the labels and redraws
        // every chart, limits first so the value bars are drawn in front of fresh bands.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tiempo_captura_ralenti = spinnertiempoespera.getSelectedItemPosition();
                setMaxMinValues();
                getChartCO_limits();
                // Each value chart parses its bar TextView, so those views must already hold
                // numeric text when next is pressed.
                getChartCO();


                getChartO2Limits();
                getChartO2();

                getChartCO2Limits();
                getChartCO2();

                getChartHcLimits();
                getChartHc();

                getChartLambdaLimits();
                getChartLambda();

                // Must follow the type selection, because it reads the lambda maximum of the
                // current type.
                enableaceleradobutton();

                max_tiempo_espera.setText(getNumberSelected(spinnertiempoespera.getSelectedItemPosition()));
                // Converts the position to seconds for the acelerado countdown; e.g. position 4
                // gives "50" and so 50 seconds.
                tipoVehiculoAnalizador.setTiempo_captura_acelerado(Integer.parseInt(getNumberSelected(spinnertiempoespera.getSelectedItemPosition())));
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Disables the acelerado button, with the disabled icon, when the type's lambda maximum is
     * 9999, and re-enables it otherwise.
     */
    private void enableaceleradobutton(){
        if(tipoVehiculoAnalizador.getLambda_vehiculo_max() == 9999){
            imageButtonAceleradoButton.setEnabled(false);
            imageButtonAceleradoButton.setImageResource(R.mipmap.aceleradodisable);
        }else{
            imageButtonAceleradoButton.setEnabled(true);
            imageButtonAceleradoButton.setImageResource(R.mipmap.acelerado);
        }
    }

    /**
     * Fills the main-screen CO and lambda limit labels; CO is shown as stored, lambda with the
     * 9999 substitutions.
     */
    private void setMaxMinValues(){
        co_max.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_max()));
        co_min.setText(String.valueOf(tipoVehiculoAnalizador.getCo_ralenti_min()));

        if(tipoVehiculoAnalizador.getLambda_vehiculo_max() == 9999){
            lambda_max.setText("---");
        }else {
            lambda_max.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_max()));
        }

        if(tipoVehiculoAnalizador.getLambda_vehiculo_min() == 9999){
            lambda_min.setText("0.0");
        }else {
            lambda_min.setText(String.valueOf(tipoVehiculoAnalizador.getLambda_vehiculo_min()));
        }
    }

    /**
     * Resets the check flag on each item returned by madapter.getVehiculos(), so it needs madapter
     * to be set.
     */
    private void limpiarEstadoAnteriorLista(){
        for (int i = 0; i < madapter.getVehiculos().size(); i++) {
            madapter.getVehiculos().get(i).setCheck(0);
        }
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice bluetoothDevice, int i) {

    }

    /**
     * Dispatches each incoming frame on its second byte; the frame must hold at least two bytes,
     * and a single frame can match only one of the three values.
     */
    @Override
    public void onDataRead(byte[] data, int length) {
        // Each matching frame opens a new zeroing dialog with its own 40-second countdown.
        if(data[1] == 0x02){
            showPuestaAceroDialog(ResultAnaActivity.this);
        }

        // Only for the spektra3000 model, the pressure from this frame is stored in globales and
        // later subtracted from the ambient pressure of measurement frames.
        if(data[1] == 0x16 && globales.getTipo_analizador_selec() ==  Globales.modelo_spektra3000){
            double presion = Util.getPresion3000(data);
            globales.setPression_3000(presion);
        }

        if (data[1] == 0x44) {
            // Measurement frames update readings, colours, charts, machine status and error
            // handling.
            setMedidasAnalizador(data);
        }
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void onDeviceName(String s) {

    }

    /**
     * Status changes are ignored; connection loss is handled by the broadcast receivers instead.
     */
    @Override
    public void onStatusChange(BluetoothStatus bluetoothStatus) {

    }

    @Override
    public void onToast(String s) {

    }

    @Override
    public void onDataWrite(byte[] data) {

    }

    /**
     * Decodes one measurement frame through Util and updates either the numeric panel or the bar
     * panel, colouring each value against the current vehicle limits, then refreshes the pressure
     * state and machine status and runs the error checks.
     */
    private void setMedidasAnalizador(byte[] data) {

        double co = Util.getAnalizadorCo(data);

        if(!stateResults){

            // The numeric CO text changes only for readings strictly between 0 and 10; other
            // readings keep the previous text but still set the colour below.
            if(co > 0 && co<10){
                medida_co.setText(df_co.format(co));
            }

            // The colour compares the raw reading with the idle CO maximum, even when the text was
            // not updated.
            if(co > tipoVehiculoAnalizador.getCo_ralenti_max()){
                medida_co.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_co.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }else{

            // The bar panel accepts any CO below 10, zero and negatives included, then redraws the
            // chart from the text just set.
            if(co < 10){
                medida_bar_co.setText(df_co.format(co));
            }

            getChartCO();

            if(co > tipoVehiculoAnalizador.getCo_ralenti_max()){
                medida_bar_co.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_bar_co.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }

        // CO2 text is always updated and shown red when below the type's CO2 minimum.
        double co2 = Util.getAnalizadorCo2(data);
        if(!stateResults){
            medida_co2.setText(df.format(co2));
            if(co2 < tipoVehiculoAnalizador.getCo2_vehiculo_min()){
                medida_co2.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_co2.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }else{
            medida_bar_co2.setText(df.format(co2));
            getChartCO2();

            if(co2 < tipoVehiculoAnalizador.getCo2_vehiculo_min()){
                medida_bar_co2.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_bar_co2.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }

        // O2 text is always updated and shown red when above the type's O2 maximum.
        double o2 = Util.getAnalizadorO2(data);
        if(!stateResults){
            medida_02.setText(df.format(o2));
            if(o2 > tipoVehiculoAnalizador.getO2_vehiculo_max()){
                medida_02.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_02.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }else{
            medida_bar_O2.setText(df.format(o2));
            getChartO2();
            if(o2 > tipoVehiculoAnalizador.getO2_vehiculo_max()){
                medida_bar_O2.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_bar_O2.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }

        double hc = Util.getAnalizadorHc(data);
        if(!stateResults){
            // HC is truncated to a whole number, e.g. 123.9 shows "123", and negative readings
            // leave the previous text.
            if(hc >= 0){
                medida_hc.setText(String.valueOf((int) hc));
            }


            if(hc > tipoVehiculoAnalizador.getHc_vehiculo_max()){
                medida_hc.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_hc.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }else{

            if(hc >= 0){
                medida_bar_hc.setText(String.valueOf((int) hc));
            }

            getChartHc();

            if(hc > tipoVehiculoAnalizador.getHc_vehiculo_max()){
                medida_bar_hc.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_bar_hc.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }

        // NOx is written into the numeric view in both panels and is not compared with any limit.
        double nox = Util.getAnalizadorNox(data);
        medida_nox.setText(String.valueOf(nox));

        temp_analizador = Util.getAnalizadorTemperatura(data);

        // For the spektra3000 model the difference is ambient pressure minus the value stored from
        // the earlier pressure frame, e.g. 1013.0 - 1000.0 = 13.0; other models report it in the
        // frame.
        double presion_dif;
        if(globales.getTipo_analizador_selec() == Globales.modelo_spektra3000){
            presion_dif = Util.getPresionAmbiente3000(data) - globales.getPression_3000();
        }else{
            presion_dif = Util.getPresionDiferencial(data);
        }

        // Thresholds apply to the magnitude: e.g. -120 is OK, 170 selects the dirty-filter text,
        // and 250 the obstruction text. A value of exactly 150 passes neither of the first two
        // tests and takes the last branch.
        if(Math.abs(presion_dif) < 150){
            text_estado_filtros.setText(getResources().getString(R.string.text_presion_ok));
            text_estado_filtros.setTextColor(getResources().getColor(R.color.Central_auto_green));
            text_presion_diferencial.setTextColor(getResources().getColor(R.color.Central_auto_green));
        }else if((Math.abs(presion_dif) > 150 ) && (Math.abs(presion_dif) < 200)){
            text_estado_filtros.setText(getResources().getString(R.string.text_filtros_sucios));
            text_estado_filtros.setTextColor(getResources().getColor(R.color.Central_auto_red));
            text_presion_diferencial.setTextColor(getResources().getColor(R.color.Central_auto_red));
        }else{
            text_estado_filtros.setText(getResources().getString(R.string.text_circuito_obstrucción));
            text_estado_filtros.setTextColor(getResources().getColor(R.color.Central_auto_red));
            text_presion_diferencial.setTextColor(getResources().getColor(R.color.Central_auto_red));
        }
        text_presion_diferencial.setText(df.format(presion_dif));


        // Lambda is derived from the raw CO2, CO, HC and O2 of this frame rather than from the
        // rounded texts.
        double lambda = Util.getLambda(co2, co, hc, o2);
        if(!stateResults){
            // Values of 9.9 and above keep the previous text; the range colouring below still uses
            // the new value.
            if(lambda < 9.9){
                medida_lambda.setText(df_co.format(lambda));
            }
            if(lambda < tipoVehiculoAnalizador.getLambda_vehiculo_min() || lambda > tipoVehiculoAnalizador.getLambda_vehiculo_max()){
                medida_lambda.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_lambda.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }

        }else{
            if(lambda < 9.9){
                medida_bar_lambda.setText(df_co.format(lambda));
            }

            getChartLambda();
            if(lambda < tipoVehiculoAnalizador.getLambda_vehiculo_min() || lambda > tipoVehiculoAnalizador.getLambda_vehiculo_max()){
                medida_bar_lambda.setTextColor(getResources().getColor(R.color.Central_auto_red));
            }else{
                medida_bar_lambda.setTextColor(getResources().getColor(R.color.Central_auto_green));
            }
        }
        // Both status strings are refreshed before the error checks, and the status dialog reads
        // them later.
        setEstadoMaquina(data);
        setEstadoMaquinaCanales(data);
        analizadorErrorControl(data);

    }

    /**
     * Reads the obstruction and O2-sensor flags from byte 76 and the zero flags from byte 73, then
     * shows alerts or starts zeroing; only a frame with none of the three flags set sends the next
     * write.
     */
    private void analizadorErrorControl(byte[] data) {
        boolean obstruccion = Util.getAnalizadorObstruccion(data[76]);
        boolean status_sensor_o2 = Util.getAnalizadorStatusSensorO2(data[76]);
        boolean requerido = Util.getAnalizadorCeroRequerido(data[73]);

        // Zeroing is started only when it is required and not already in progress, so a frame
        // arriving during zeroing does not start it again.
        if(requerido && !Util.getAnalizadorProgresoCero(data[73])){
            setPuestaCero();
        }

        // With the counter starting at 1, the first two obstruction frames show a dismissable
        // alert and raise it to 3; every later obstruction frame shows the alert that leaves the
        // screen.
        if(obstruccion){
            if(cont_obstruccion < 3){
                dialogAlertError(getString(R.string.error_obstruccion_title), getString(R.string.error_obstruccion_message));
                cont_obstruccion = cont_obstruccion + 1;
            }else{
                dialogAlertErrorObstruccion(getString(R.string.error_obstruccion_title), getString(R.string.error_obstruccion_message_salir));
            }
        }
        // A new O2-sensor alert is shown for each frame that carries the flag; alerts are not
        // deduplicated.
        if(status_sensor_o2){
            dialogAlertError(getString(R.string.error_sensor_o2), getString(R.string.error_sensor_message));
        }
        // When all three flags are clear the next write goes out at once; after an alert, it waits
        // for the alert's button instead.
        if(!obstruccion && !status_sensor_o2 && !requerido){
            getDataStatusEnginnering();
        }
    }

    /**
     * Keeps the status string of byte 73 for the status dialog.
     */
    private void setEstadoMaquina(byte[] data) {
        estado_maquina = Util.getAnalizadorStatusState(data[73]);
    }

    /**
     * Keeps the status string of byte 74 for the channel lines of the status dialog.
     */
    private void setEstadoMaquinaCanales(byte[] data) {
        estado_maquina_canales = Util.getAnalizadorStatusState(data[74]);
    }

    /**
     * Cancelable alert whose positive button sends the next write; dismissing it any other way
     * sends nothing.
     */
    public void dialogAlertError(String titulo, String texto){
        final AlertDialog alertDialog = new AlertDialog.Builder(ResultAnaActivity.this).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(texto);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getDataStatusEnginnering();
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Alert whose positive button goes back to PrincipalAnalizadorActivity with CLEAR_TOP, which
     * also removes this screen from the stack.
     */
    public void dialogAlertErrorObstruccion(String titulo, String texto){
        final AlertDialog alertDialog = new AlertDialog.Builder(ResultAnaActivity.this).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(texto);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                Intent intent = new Intent(ResultAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    /**
     * Called from analizadorErrorControl when the zero flags ask for zeroing.
     */
    public void setPuestaCero(){
        mWriter.write(new byte[]{});
    }

    /**
     * Called from onCreate outside demo state, from the error alert button, from the end of the
     * zeroing countdown, and for every frame with no fault flags.
     */
    public void getDataStatusEnginnering(){
        mWriter.write(new byte[]{});
    }

    /**
     * Replaces dialogPuestaCero and timerPuestaCero on each call, then starts the countdown that
     * reads those fields, so the fields must be set before setTimerPuestaCero runs.
     */
    private void showPuestaAceroDialog(Activity activity) {

        dialogPuestaCero = new Dialog(activity);
        dialogPuestaCero.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPuestaCero.setCancelable(false);
        dialogPuestaCero.setContentView(R.layout.detalle_puesta_a_cero_analizador);
        timerPuestaCero = dialogPuestaCero.findViewById(R.id.timer_inicializacion);
        setTimerPuestaCero();
        dialogPuestaCero.show();
    }

    /**
     * Counts down 40 seconds, showing whole seconds left (e.g. 25400 ms shows "25"), then closes
     * the dialog held in dialogPuestaCero and sends the next write.
     */
    public void setTimerPuestaCero() {
        new CountDownTimer(40000, 1000) {
            public void onTick(long millisUntilFinished) {
                    timerPuestaCero.setText(millisUntilFinished / 1000+"");
            }

            public void onFinish() {
                dialogPuestaCero.cancel();
                getDataStatusEnginnering();
            }
        }.start();
    }

    /**
     * Builds the non-cancelable summary dialog: the captured idle and accelerated values with pass
     * or fail colours, plus a form for vehicle details; the save button stores the record after a
     * confirmation.
     */
    public void showDialogSaveRegistroAnalizador(Activity activity) {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.detalle_analizador_registro_screen);

        TextView det_n_inf =  dialog.findViewById(R.id.det_n_informe);
        final EditText det_matricula = dialog.findViewById(R.id.det_matricula);
        final EditText det_modelo = dialog.findViewById(R.id.det_modelo);
        final EditText det_cliente = dialog.findViewById(R.id.det_cliente);
        final EditText det_km = dialog.findViewById(R.id.det_km);

        TextView co_ralenti = dialog.findViewById(R.id.co_medida_final_ralenti);
        TextView lambda_ralenti = dialog.findViewById(R.id.lambda_medida_final_ralenti);
        TextView hc_ralenti = dialog.findViewById(R.id.hc_medida_final_ralenti);
        TextView oxigeno_ralenti = dialog.findViewById(R.id.o2_medida_final_ralenti);
        TextView co2_ralenti = dialog.findViewById(R.id.co2_medida_final_ralenti);
        TextView co_correc_ralenti = dialog.findViewById(R.id.co_correc_medida_final_ralenti);
        TextView nox_ralenti = dialog.findViewById(R.id.nox_medida_final_ralenti);
        TextView rpm_ralenti = dialog.findViewById(R.id.rpm_medida_final_ralenti);
        TextView temp_ralenti = dialog.findViewById(R.id.temp_medida_final_ralenti);

        TextView co_acelerado = dialog.findViewById(R.id.co_medida_final_acelerado);
        TextView lambda_acelerado = dialog.findViewById(R.id.lambda_medida_final_acelerado);
        TextView hc_acelerado = dialog.findViewById(R.id.hc_medida_final_acelerado);
        TextView oxigeno_acelerado = dialog.findViewById(R.id.o2_medida_final_acelerado);
        TextView co2_acelerado = dialog.findViewById(R.id.co2_medida_final_acelerado);
        TextView co_correc_acelerado = dialog.findViewById(R.id.co_correc_medida_final_acelerado);
        TextView nox_acelerado = dialog.findViewById(R.id.nox_medida_final_acelerado);
        TextView rpm_acelerado = dialog.findViewById(R.id.rpm_medida_final_acelerado);
        TextView temp_acelerado = dialog.findViewById(R.id.temp_medida_final_acelerado);

        TextView co_r = dialog.findViewById(R.id.co_ralenti_title);
        TextView co_a = dialog.findViewById(R.id.co_acelerado_title);
        TextView lambda_r = dialog.findViewById(R.id.lambda_ralenti_title);
        TextView lambda_a = dialog.findViewById(R.id.lambda_acelerado_title);

        TextView title_tipo_vehiculo = dialog.findViewById(R.id.title_tipo_vehiculo);
        ImageButton closeButton = dialog.findViewById(R.id.close_button_dialog);
        ImageButton saveButton = dialog.findViewById(R.id.save_button_dialog);
        ImageButton pdfButton = dialog.findViewById(R.id.pdf_button_dialog);

        // Idle CO is red only when above the idle CO maximum; an idle snapshot never taken shows
        // whatever default the model holds.
        if(medidaAnalizador.getCo_ralenti() > tipoVehiculoAnalizador.getCo_ralenti_max()){
            co_ralenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            co_r.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }else{
            co_ralenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            co_r.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        co_ralenti.setText(String.valueOf(medidaAnalizador.getCo_ralenti()));

        // Lambda fails when outside the closed range from minimum to maximum; e.g. with 0.97 to
        // 1.03, 1.03 passes and 1.031 fails.
        if(medidaAnalizador.getLambda_ralenti() < tipoVehiculoAnalizador.getLambda_vehiculo_min()
                || medidaAnalizador.getLambda_ralenti() > tipoVehiculoAnalizador.getLambda_vehiculo_max()){
            lambda_ralenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            lambda_r.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }else{
            lambda_ralenti.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            lambda_r.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        lambda_ralenti.setText(String.valueOf(medidaAnalizador.getLambda_ralenti()));

        hc_ralenti.setText(String.valueOf(medidaAnalizador.getHc_ralenti()));
        oxigeno_ralenti.setText(String.valueOf(medidaAnalizador.getO2_ralenti()));
        co2_ralenti.setText(String.valueOf(medidaAnalizador.getCo2_ralenti()));
        co_correc_ralenti.setText(String.valueOf(medidaAnalizador.getCo_correc_ralenti()));
        nox_ralenti.setText(String.valueOf(medidaAnalizador.getNox_ralenti()));
        rpm_ralenti.setText(String.valueOf(medidaAnalizador.getRpm_ralenti()));
        temp_ralenti.setText(String.valueOf(medidaAnalizador.getT_ralenti()));


        // Accelerated CO is checked against the accelerated maximum, not the idle one.
        if(medidaAnalizador.getCo_acelerado() > tipoVehiculoAnalizador.getCo_acelerado_max()){
            co_acelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            co_a.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }else{
            co_acelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            co_a.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        co_acelerado.setText(String.valueOf(medidaAnalizador.getCo_acelerado()));

        if(medidaAnalizador.getLambda_acelerado() < tipoVehiculoAnalizador.getLambda_vehiculo_min()
                || medidaAnalizador.getLambda_acelerado() > tipoVehiculoAnalizador.getLambda_vehiculo_max()){
            lambda_acelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
            lambda_a.setBackgroundColor(getResources().getColor(R.color.Central_auto_red));
        }else{
            lambda_acelerado.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
            lambda_a.setBackgroundColor(getResources().getColor(R.color.Central_auto_green));
        }
        lambda_acelerado.setText(String.valueOf(medidaAnalizador.getLambda_acelerado()));
        hc_acelerado.setText(String.valueOf(medidaAnalizador.getHc_acelerado()));
        oxigeno_acelerado.setText(String.valueOf(medidaAnalizador.getO2_acelerado()));
        co2_acelerado.setText(String.valueOf(medidaAnalizador.getCo2_acelerado()));
        co_correc_acelerado.setText(String.valueOf(medidaAnalizador.getCo_correc_acelerado()));
        nox_acelerado.setText(String.valueOf(medidaAnalizador.getNox_acelerado()));
        rpm_acelerado.setText(String.valueOf(medidaAnalizador.getRpm_acelerado()));
        temp_acelerado.setText(String.valueOf(medidaAnalizador.getT_acelerado()));

        // Joins the localized label with the name of the type currently held in
        // tipoVehiculoAnalizador.
        title_tipo_vehiculo.setText(getResources().getText(R.string.tipo_vehiculo_analizador)+" "+tipoVehiculoAnalizador.getNombre_tipo_vehiculo());

        // In demo state the form is prefilled with fixed values and locked so it cannot be edited.
        if(globales.getDemoState() == 1){
            det_matricula.setText("");
            det_modelo.setText("Peugeot 406");
            det_cliente.setText("Jean Dupont");
            det_km.setText("");
            det_matricula.setEnabled(false);
            det_modelo.setEnabled(false);
            det_cliente.setEnabled(false);
            det_km.setEnabled(false);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plate is required; with an empty plate field only a toast is shown and no
                // confirmation opens.
                if( TextUtils.isEmpty(det_matricula.getText().toString())){
                    Toast.makeText(getApplicationContext() ,getResources().getString(R.string.text_control_save), Toast.LENGTH_SHORT).show();
                }else{
                    final AlertDialog alertDialog = new AlertDialog.Builder(ResultAnaActivity.this).create();
                    alertDialog.setTitle(getResources().getString(R.string.guardar_reg));
                    alertDialog.setMessage(getResources().getString(R.string.pulsarsi_reg));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Only live runs are written to the database; demo runs skip the
                            // insert but still open the history screen.
                            if(globales.getDemoState() == 0){
                                // A fresh random id is set on each save, so saving twice inserts
                                // two records built from the same medidaAnalizador object.
                                medidaAnalizador.setId_medida_analizador(UUID.randomUUID().toString());
                                medidaAnalizador.setMatricula(det_matricula.getText().toString());
                                medidaAnalizador.setCliente(det_cliente.getText().toString());
                                medidaAnalizador.setKm(det_km.getText().toString());
                                medidaAnalizador.setModelo(det_modelo.getText().toString());
                                // The date is stored as text in day-month-year order, e.g.
                                // "07-03-2024"-style, using the device's default locale.
                                medidaAnalizador.setFecha(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()));
                                // The vehicle type is saved as its index in the list rather than
                                // its name.
                                medidaAnalizador.setTipo_vehiculo(oldposition);
                                // Uses the adapter opened in showDialog, which has run by now
                                // because onResume always calls it.
                                mDbAdapter.insertMedidasAnalizador(medidaAnalizador);
                            }
                            alertDialog.cancel();
                            Intent intent = new Intent(ResultAnaActivity.this, HistoricoAnalizadorActivity.class);
                            startActivity(intent);
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Back does not finish the activity; it asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        dialogAlertSalir();
    }

    /**
     * On yes, sends a write to the analyser and returns to PrincipalAnalizadorActivity with
     * CLEAR_TOP; on no, just closes the alert.
     */
    private void dialogAlertSalir(){
        final AlertDialog alertDialog = new AlertDialog.Builder(ResultAnaActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_analizador_medida));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_desconexion));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                setStartMode();
                Intent intent = new Intent(ResultAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Called only from the exit confirmation, just before leaving for PrincipalAnalizadorActivity.
     */
    public void setStartMode(){
        mWriter.write(new byte[]{});
    }

    /**
     * Shows the last decoded machine and channel status; the values are filled only in live mode
     * and only after at least one measurement frame, otherwise the layout's texts stay.
     */
    public void showDialogEstadoMaquina(Activity activity) {
        final Dialog dialogEstado = new Dialog(activity);

        dialogEstado.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogEstado.setCancelable(false);
        dialogEstado.setContentView(R.layout.detalle_estado_maquina_analizador_screen);

        TextView estado_maquinam = dialogEstado.findViewById(R.id.modo_maquina_resultado);
        TextView estado_maquina_cero = dialogEstado.findViewById(R.id.cero_maquina_resultado);
        TextView estado_maquina_proceso = dialogEstado.findViewById(R.id.proceso_maquina_resultado);
        TextView estado_maquina_bombas = dialogEstado.findViewById(R.id.bomba_maquina_resultado);
        TextView estado_maquina_hc = dialogEstado.findViewById(R.id.tipo_hc_maquina_resultado);

        TextView estado_maquina_can_o2 = dialogEstado.findViewById(R.id.canal_O2_resultado);
        TextView estado_maquina_can_hc = dialogEstado.findViewById(R.id.canal_hc_resultado);
        TextView estado_maquina_can_co = dialogEstado.findViewById(R.id.canal_co_resultado);
        TextView estado_maquina_can_co2 = dialogEstado.findViewById(R.id.canal_co2_resultado);
        TextView estado_maquina_can_nox = dialogEstado.findViewById(R.id.canal_nox_resultado);


        ImageButton closeButton = dialogEstado.findViewById(R.id.close_button_dialog);
        // estado_maquina and estado_maquina_canales are set together in setMedidasAnalizador, so
        // checking one of them for null covers both.
        if(globales.getDemoState() == 0 && estado_maquina != null){
            estado_maquinam.setText(estado_maquina_control_modo());
            estado_maquina_cero.setText(estado_maquina_control_cero());
            estado_maquina_proceso.setText(estado_maquina_control_proceso());
            estado_maquina_bombas.setText(estado_maquina_bomba());
            estado_maquina_hc.setText(estado_maquina_HC());
            estado_maquina_can_o2.setText(estado_maquina_Canal_O2());
            estado_maquina_can_hc.setText(estado_maquina_Canal_HC());
            estado_maquina_can_co.setText(estado_maquina_Canal_CO());
            estado_maquina_can_co2.setText(estado_maquina_Canal_CO2());
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEstado.cancel();
            }
        });

        dialogEstado.show();
    }

    /**
     * Maps characters 0 and 1 of the status string: "00" gives estado_maquina_normal, "01"
     * startup, "10" standby, and any other pair, including "11", the system-fault text.
     */
    public String estado_maquina_control_modo(){
        String resultado;
        char modo_maquina = estado_maquina.charAt(0);
        char modo_maquina_aux = estado_maquina.charAt(1);
        if(modo_maquina == '0' && modo_maquina_aux == '0'){
            resultado = getString(R.string.estado_maquina_normal);
        }else if (modo_maquina == '0' && modo_maquina_aux == '1'){
            resultado = getString(R.string.estado_maquina_startup);
        }else if (modo_maquina == '1' && modo_maquina_aux == '0'){
            resultado = getString(R.string.estado_maquina_standby);
        }else {
            resultado = getString(R.string.estado_maquina_fallo_sistema);
        }

        return resultado;
    }

    /**
     * Character 2 of the status string: '0' gives the no-zero-required text, any other character
     * the zero-required text.
     */
    public String estado_maquina_control_cero(){
        String resultado;
        char modo_maquina = estado_maquina.charAt(2);
        if(modo_maquina == '0'){
            resultado = getString(R.string.estado_maquina_cero_no_requerido);
        }else{
            resultado = getString(R.string.estado_maquina_cero_requerido);
        }
        return resultado;
    }

    /**
     * Character 3: '0' gives the zero-not-in-progress text, any other character the in-progress
     * text.
     */
    public String estado_maquina_control_proceso(){
        String resultado;
        char modo_maquina = estado_maquina.charAt(3);
        if(modo_maquina == '0'){
            resultado = getString(R.string.estado_maquina_cero_no_progreso);
        }else{
            resultado = getString(R.string.estado_maquina_cero_progreso);
        }
        return resultado;
    }

    /**
     * Character 6: '0' gives bomba_off, any other character bomba_on; characters 4 and 5 are not
     * read.
     */
    public String estado_maquina_bomba(){
        String resultado;
        char bomba_maquina = estado_maquina.charAt(6);
        if(bomba_maquina == '0'){
            resultado = getString(R.string.bomba_off);
        }else{
            resultado = getString(R.string.bomba_on);
        }
        return resultado;
    }

    /**
     * Character 7: '0' gives hc_canal, any other character hc_canal_propano.
     */
    public String estado_maquina_HC(){
        String resultado;
        char hc_maquina = estado_maquina.charAt(7);
        if(hc_maquina == '0'){
            resultado = getString(R.string.hc_canal);
        }else{
            resultado = getString(R.string.hc_canal_propano);
        }
        return resultado;
    }

    /**
     * Characters 0 and 1 of the channel string give the O2 channel text: "00" normal, "01" invalid
     * data, "10" calibration fault, anything else zero fault.
     */
    public String estado_maquina_Canal_O2(){
        String resultado;
        char c_maquina = estado_maquina_canales.charAt(0);
        char c_maquina_aux = estado_maquina_canales.charAt(1);

        if(c_maquina == '0' && c_maquina_aux == '0'){
            resultado = getString(R.string.o2_normal);
        }else if (c_maquina == '0' && c_maquina_aux == '1'){
            resultado = getString(R.string.o2_dato_invalido);
        }else if (c_maquina == '1' && c_maquina_aux == '0'){
            resultado = getString(R.string.o2_fallo_calibracion);
        }else {
            resultado = getString(R.string.o2_fallo_en_cero);
        }

        return resultado;
    }

    /**
     * Characters 2 and 3 of the channel string give the HC channel text, with the same four-way
     * mapping as the O2 channel.
     */
    public String estado_maquina_Canal_HC(){
        String resultado;
        char c_maquina = estado_maquina_canales.charAt(2);
        char c_maquina_aux = estado_maquina_canales.charAt(3);

        if(c_maquina == '0' && c_maquina_aux == '0'){
            resultado = getString(R.string.hc_normal);
        }else if (c_maquina == '0' && c_maquina_aux == '1'){
            resultado = getString(R.string.hc_dato_invalido);
        }else if (c_maquina == '1' && c_maquina_aux == '0'){
            resultado = getString(R.string.hc_fallo_calibracion);
        }else {
            resultado = getString(R.string.hc_fallo_cero);
        }

        return resultado;
    }

    /**
     * Characters 4 and 5 of the channel string give the CO channel text, with the same four-way
     * mapping.
     */
    public String estado_maquina_Canal_CO(){
        String resultado;
        char c_maquina = estado_maquina_canales.charAt(4);
        char c_maquina_aux = estado_maquina_canales.charAt(5);

        if(c_maquina == '0' && c_maquina_aux == '0'){
            resultado = getString(R.string.co_normal);
        }else if (c_maquina == '0' && c_maquina_aux == '1'){
            resultado = getString(R.string.co_dato_invalido);
        }else if (c_maquina == '1' && c_maquina_aux == '0'){
            resultado = getString(R.string.co_fallo_calibracion);
        }else {
            resultado = getString(R.string.co_fallo_en_Cero);
        }

        return resultado;
    }

    /**
     * Characters 6 and 7 of the channel string give the CO2 channel text, with the same mapping;
     * the status dialog shows no NOx channel text.
     */
    public String estado_maquina_Canal_CO2(){
        String resultado;
        char c_maquina = estado_maquina_canales.charAt(6);
        char c_maquina_aux = estado_maquina_canales.charAt(7);

        if(c_maquina == '0' && c_maquina_aux == '0'){
            resultado = getString(R.string.co2_normal);
        }else if (c_maquina == '0' && c_maquina_aux == '1'){
            resultado = getString(R.string.co2_dato_invalido);
        }else if (c_maquina == '1' && c_maquina_aux == '0'){
            resultado = getString(R.string.co2_fallo_calibracion);
        }else {
            resultado = getString(R.string.co2_fallo_cero);
        }

        return resultado;
    }

    /**
     * Left empty: the selection is read with getSelectedItemPosition when the dialog's next button
     * is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }



    /**
     * Maps a spinner position to its capture time in seconds, matching tiemposEspera: position 1
     * gives "35", position 13 "95", and position 0 or any position outside 1 to 13 falls to the
     * default "30".
     */
    public String getNumberSelected(int id){
        String number;
        switch (id){
            case 1:
                number = "35";
                break;
            case 2:
                number = "40";
                break;
            case 3:
                number = "45";
                break;
            case 4:
                number = "50";
                break;
            case 5:
                number = "55";
                break;
            case 6:
                number = "60";
                break;
            case 7:
                number = "65";
                break;
            case 8:
                number = "70";
                break;
            case 9:
                number = "75";
                break;
            case 10:
                number = "80";
                break;
            case 11:
                number = "85";
                break;
            case 12:
                number = "90";
                break;
            case 13:
                number = "95";
                break;
            default:
                number = "30";
                break;
        }
        return number;
    }

}
