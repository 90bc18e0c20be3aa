/*
 * Runs one opacity measuring session with a device reached through a Bluetooth classic service. It
 * shows live readings, captures up to eight peak results and saves them as a database record. Each
 * command is a one-byte code, sometimes followed by parameters, passed through
 * Util.setEncryptMethod and written by mWriter. Every reply comes back through onDataRead, which
 * uses inicioCiclo, medida_confirmado and timerState to arm the device, wait ten seconds and then
 * ask for the peak. Each peak passes through saveMedidaArraylist into a numbered slot;
 * resultsTextControls colours it against the k limit, and getMediaValorControl keeps a rolling
 * mean of the last three slots. The slots are JSON strings in the MedidaConfiguracion taken from
 * Globales; showDialog reads them back for the record and cleanOpacimetroMedida empties them. The
 * order matters: onCreate sends the disarm command first, then onResume sends the first status
 * request, and that request starts the polling loop.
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
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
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

import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Modelo.MedidaConfiguracion;
import com.selroNia.appemisionesca.Modelo.MedidaOpacimetro;
import com.selroNia.appemisionesca.Modelo.MedidaResult;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the callback methods this class must provide, only onDataRead does any work. The scan methods
 * and the other event methods are left empty.
 */
public class ResultActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {

    /**
     * Request code sent with the enable-Bluetooth intent by both broadcast receivers.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Shared default service instance. onResume sets this activity as its event callback, which is
     * how device replies reach onDataRead.
     */
    private BluetoothService mService;
    /**
     * Wraps mService. Every command method in this class sends through it.
     */
    private BluetoothWriter mWriter;
    /**
     * Application-wide state: selected manufacturer, demo flag, Bluetooth state and the session
     * configuration.
     */
    Globales globales;
    /**
     * Samples of the cycle in progress. A sample is added only when the peak reply arrives, and
     * saveMedidaArraylist empties the list straight after, so it holds at most one entry between
     * cycles.
     */
    private ArrayList<MedidaResult> arrayResults;
    /**
     * One entry per finished cycle. Its size right after each add is the slot number (1 to 8) that
     * resultsTextControls fills. Saving is offered only while this list is not empty, except in
     * demo mode.
     */
    private ArrayList<MedidaResult> arrayMedidasFinales;
    private ProgressBar progressBar_k;
    private EditText edit_k_result, edit_valor_control_result;
    /**
     * Two-light indicator: red during the countdown, green once the peak is stored and the screen
     * reads ready.
     */
    private LinearLayout linearSemaforoRojo, linearSemaforoVerde;
    private TextView text_semaforoRojo, text_semaforoVerde;
    private TextView text_result_1, text_result_2, text_result_3, text_result_4,
            text_result_5, text_result_6, text_result_7, text_result_8;
    private ImageButton imageButtonHomeButton, imageCloseDemo, imageButtonSave;
    /**
     * Holds 0 while idle and 1 from the start of the ten-second countdown until
     * saveMedidaArraylist stores the peak. A new cycle can start only while it is 0.
     */
    private int timerState = 0;
    /**
     * Latest corrected k from a status reply. onDataRead tests it against the threshold on every
     * reply, including replies that are not status replies.
     */
    private float result_correc;
    /**
     * Record form built by showDialog. It is kept as a field so the save confirmation can cancel
     * it from inside a nested listener.
     */
    private Dialog dialog;
    /**
     * Opened once in onCreate. It serves getDbCount and insertMedidas.
     */
    private DatabaseAdapter mDbAdapter;
    private TextView escala_1, escala_2, escala_3, escala_5, escala_6,
            escala_7, escala_8, escala_9, escala_max, escala_limite_k;
    /**
     * Both formats use US symbols, so the output always has a dot decimal separator whatever the
     * device locale. resultsTextControls, getMediaValorControl and showDialog depend on this when
     * they parse the formatted text back with Double.parseDouble. For example, 1.234 formats as
     * "1.23" and parses back as 1.23.
     */
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    DecimalFormat df_scale = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Session configuration taken from Globales in each onResume. It holds the k limit as a string
     * and the eight slot strings. Only cleanOpacimetroMedida passes it back through
     * globales.setMedidaConfiguracion.
     */
    private MedidaConfiguracion medidaConfiguracion;
    private ImageButton image_manual_button;
    private EditText edit_limite_k, edit_valor_disparo;
    /**
     * True from the trigger until the peak reply arrives. While it is true and the cycle is not
     * yet confirmed, status replies drive the arming steps instead of the normal poll.
     */
    private boolean inicioCiclo = false;
    /**
     * Set once the device reports armed and the trigger time has been sent. While set, status
     * replies keep polling through the countdown; saveMedidaArraylist clears it.
     */
    private boolean medida_confirmado = false;
    private Spinner spinnerTipoDisparo;
    /**
     * Threshold that starts a cycle; a reading must be strictly above it. It starts at the same
     * 0.20 written into edit_valor_disparo and is replaced only by positive numbers typed there.
     */
    private double disparo_opacimetro = 0.20;
    /**
     * Set by the manual button so a cycle starts without crossing the threshold.
     * saveMedidaArraylist clears it when the peak is stored.
     */
    private boolean disparo_manual = false;
    private TextView toolbarText;
    // View Toolbar
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT,appBarLayoutAD;
    /**
     * Colour strips that setToolbarFabricante tints to match the selected manufacturer.
     */
    private View viewFabricanteColorTop , ViewFabricanteColorBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast works only because the application object is a Globales; with any other
        // application class it throws ClassCastException.
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.result_screen);
        //Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);
        // Also called in onResume, so a manufacturer change made while this screen was in the
        // background shows when the user returns.
        setToolbarFabricante();
        //Toolbar end

        getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);
        mService = BluetoothService.getDefaultInstance();
        // Every command written below goes through this writer.
        mWriter = new BluetoothWriter(mService);

        //DatabaseAdapter
        mDbAdapter = new DatabaseAdapter(this);
        mDbAdapter.open();

        //Receptor del state bluetooth
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Both receivers are registered here and unregistered in onDestroy. Keep the pairing
        // symmetric, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(mReceiver, filter);

        //Receptor de la desconexion bluetooth
        IntentFilter filterDiscon = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filterDiscon);

        // The disarm command goes out before onResume sends the first status request. onDataRead
        // does not poll after a disarm reply, so this command does not start a second polling
        // loop.
        getDesarme();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate.
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }
    //Toolbar y colores segun el fabricante seleccionado
    public void setToolbarFabricante(){
        // Shows one of the three app bars and tints both strips to match. A value that matches no
        // case leaves the views exactly as they were inflated.
        switch (globales.getFabricante_selecionado()){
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
        setToolbarFabricante();
        // Registering here on every resume routes device replies to this instance's onDataRead.
        mService.setOnEventCallback(this);
        // Fresh lists on every resume discard any in-progress or finished results from before the
        // pause. The slot strings held in medidaConfiguracion are not touched here.
        arrayResults = new ArrayList<>();
        arrayMedidasFinales = new ArrayList<>();
        // Must be read before edit_limite_k and setEscalaNumeros below, which both need its k
        // limit string. setEscalaNumeros parses that string as a number.
        medidaConfiguracion = globales.getMedidaConfiguracion();
        // Views are looked up again on every resume, and the listeners below are attached again
        // each time.
        imageButtonHomeButton = findViewById(R.id.home_button);
        imageCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonSave = findViewById(R.id.save_button);
        image_manual_button = findViewById(R.id.manual_button);
        text_result_1 = findViewById(R.id.text_result_1);
        text_result_2 = findViewById(R.id.text_result_2);
        text_result_3 = findViewById(R.id.text_result_3);
        text_result_4 = findViewById(R.id.text_result_4);
        text_result_5 = findViewById(R.id.text_result_5);
        text_result_6 = findViewById(R.id.text_result_6);
        text_result_7 = findViewById(R.id.text_result_7);
        text_result_8 = findViewById(R.id.text_result_8);

        escala_1 = findViewById(R.id.escala_1);
        escala_2 = findViewById(R.id.escala_2);
        escala_3 = findViewById(R.id.escala_3);
        escala_5 = findViewById(R.id.escala_5);
        escala_6 = findViewById(R.id.escala_6);
        escala_7 = findViewById(R.id.escala_7);
        escala_8 = findViewById(R.id.escala_8);
        escala_9 = findViewById(R.id.escala_9);
        escala_max = findViewById(R.id.escala_max);
        escala_limite_k = findViewById(R.id.escala_limite_k);

        text_semaforoRojo = findViewById(R.id.textSemaforoRojo);
        text_semaforoVerde = findViewById(R.id.textSemaforoVerde);
        edit_k_result = findViewById(R.id.edit_k_result);
        edit_valor_control_result = findViewById(R.id.edit_valor_control_result);
        edit_valor_disparo = findViewById(R.id.edit_valor_disparo);
        edit_limite_k = findViewById(R.id.edit_limite_k);

        //Inicializar datos de las medidas
        progressBar_k = findViewById(R.id.progress_bar_k);
        linearSemaforoRojo = findViewById(R.id.linear_semaforo_rojo);
        linearSemaforoVerde = findViewById(R.id.linear_semaforo_verde);

        spinnerTipoDisparo = findViewById(R.id.spinner_tipo_disparo);

        // The spinner offers the single entry "k".
        String [] tipo_disparos = {"k"};
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,tipo_disparos);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoDisparo.setAdapter(adapterSpinner);

        //valores limite k
        edit_limite_k.setText(medidaConfiguracion.getK_limite());
        // Same text as the 0.20 default of disparo_opacimetro, so the field and the threshold
        // start out equal.
        edit_valor_disparo.setText("0.20");
        //escala de numeros
        setEscalaNumeros(Double.parseDouble(medidaConfiguracion.getK_limite()));

        //Demo state --------------------------------------------------------------------------------------------------------------
        if (globales.getDemoState() == 1) {
            // Demo mode hides home, shows the demo close button and fills fixed values. It sends
            // no command, so no polling starts.
            imageButtonHomeButton.setVisibility(View.GONE);
            imageCloseDemo.setVisibility(View.VISIBLE);
            setDemovalues();
        } else {
          // Starts the status poll. Each later request comes from onDataRead, so this single call
          // keeps the device answering for as long as replies arrive.
          getU();
        }

        //Set valor disparo del opasimetro
        edit_valor_disparo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty, zero, negative or unparsable text keeps the previous threshold, so
                // clearing the field leaves the last valid value in force. For example, "0.35"
                // sets 0.35, while "0", "-1" and "abc" change nothing.
                String text = s.toString();
              try {
                    if(!text.equals("")) {
                        double dp = Double.parseDouble(text);
                        if (dp > 0) {
                            disparo_opacimetro = dp;
                        }
                    }
               }catch (NullPointerException | NumberFormatException e){}
            }
        });

        //Actividad de los botones -------------------------------------------------------------------------------------------------------------
        imageButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers saving once at least one cycle has finished, or always in demo mode.
                // Otherwise it only shows an alert.
                if (arrayMedidasFinales.size() > 0 || globales.getDemoState() == 1) {
                    dialogGuardarmedidas(getResources().getString(R.string.finDecicloTitle), getResources().getString(R.string.finDeciclo));
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
                    alertDialog.setTitle(getResources().getString(R.string.tituloAlertaGuardar));
                    alertDialog.setMessage(getResources().getString(R.string.mensajeAlertaGuardar));
                    alertDialog.show();
                }
            }
        });
        imageButtonHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultActivity.this, OpacimetroOptionsActivity.class);
                // With CLEAR_TOP, if an OpacimetroOptionsActivity is already in the task, the
                // activities above it, this one included, are finished and the user returns to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        imageCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });
        //Disparo manual del opacimetro
        image_manual_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag. The cycle itself starts on the next reply handled by
                // onDataRead, and only while timerState is 0.
                if (!disparo_manual) {
                    disparo_manual = true;
                }
            }
        });

    }
    //Set para los valores de la escala
    public void setEscalaNumeros(double valor_limite_k) {
        double max, cal1, cal2, cal3, cal5, cal6, cal7, cal8, cal9, divisor;

        // Full scale is 2.5 times the limit, split into ten steps. The fourth mark therefore
        // always equals the limit, and escala_limite_k shows it. For a limit of 3.00: max 7.5,
        // step 0.75, marks 0.75, 1.50 and 2.25, then 3.75, 4.50, 5.25, 6.00 and 6.75.
        max = (valor_limite_k * 2.5);
        divisor = (max / 10);
        cal1 = (1 * divisor);
        cal2 = (2 * divisor);
        cal3 = (3 * divisor);
        escala_1.setText(String.valueOf(df_scale.format(cal1)));
        escala_2.setText(String.valueOf(df_scale.format(cal2)));
        escala_3.setText(String.valueOf(df_scale.format(cal3)));
        // The limit and the maximum are printed with String.valueOf rather than df_scale, so 3.00
        // appears as "3.0" and 7.5 as "7.5".
        escala_limite_k.setText(String.valueOf(valor_limite_k));

        cal5 = (5 * divisor);
        cal6 = (6 * divisor);
        cal7 = (7 * divisor);
        cal8 = (8 * divisor);
        cal9 = (9 * divisor);
        escala_5.setText(String.valueOf(df_scale.format(cal5)));
        escala_6.setText(String.valueOf(df_scale.format(cal6)));
        escala_7.setText(String.valueOf(df_scale.format(cal7)));
        escala_8.setText(String.valueOf(df_scale.format(cal8)));
        escala_9.setText(String.valueOf(df_scale.format(cal9)));
        escala_max.setText(String.valueOf(max));
    }

    //SETS DEMO DATOS
    private void setDemovalues() {
        // Fixed sample values for the demo. Only slots 1 to 3 get values and green backgrounds;
        // the rest show zero.
        text_result_1.setText("2,38");
        text_result_1.setBackground(getResources().getDrawable(R.color.Central_auto_green));


        text_result_2.setText("0,47");
        text_result_2.setBackground(getResources().getDrawable(R.color.Central_auto_green));


        text_result_3.setText("2,56");
        text_result_3.setBackground(getResources().getDrawable(R.color.Central_auto_green));

        text_result_4.setText("0,0");
        text_result_5.setText("0,0");
        text_result_6.setText("0,0");
        text_result_7.setText("0,0");
        text_result_8.setText("0,0");

        edit_k_result.setText("0,00");
        // Written with a dot, unlike the comma values above, because showDialog parses this field
        // with Double.parseDouble to decide the verdict.
        edit_valor_control_result.setText("1.80");
        edit_valor_disparo.setText("0.20");
        // The trigger and limit fields are locked so the demo values cannot change.
        edit_valor_disparo.setEnabled(false);
        //valores limite k
        edit_limite_k.setText("3.00");
        edit_limite_k.setEnabled(false);


        //disparo Spinner
        String[] tipo_disparos = {"k"};
        // Sets up the same single-entry spinner that onResume already set up.
        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tipo_disparos);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipoDisparo.setAdapter(adapterSpinner);
    }


//Comandos bluetooth del opacimetro -------------------------------------------------------------------------------

    //Pide el estado actual, entrada de los datos
    public void getU() {
        // Status request. onDataRead recognises its reply by the same code in the second byte.
        // Util reads the live reading and the armed and trigger flags from that reply.
        byte[] command = new byte[1];
        command[0] = 0x75;
        byte []send= Util.setEncryptMethod(command);
        mWriter.write(send);
    }

    //Desarma el ciclo de medida
    public void getDesarme() {
        // Disarm command. Its reply is left out of the poll at the end of onDataRead.
        byte[] command = new byte[1];
        command[0] = 0x71;
        mWriter.write(Util.setEncryptMethod(command));
    }

    //Arma la medida
    public void getArmado() {
        // Sent from onDataRead while a status reply in an open cycle reports the device as not
        // armed. Its reply leads to another status request.
        byte[] command = new byte[1];
        command[0] = 0x61;
        mWriter.write(Util.setEncryptMethod(command));
    }

    // Pide el valor pico de la medida
    public void getPico() {
        // Sent only when the countdown finishes. Its reply carries the peak values and closes the
        // cycle.
        byte[] command = new byte[1];
        command[0] = 0x70;
        mWriter.write(Util.setEncryptMethod(command));
    }

    // Establecemos tiempo disparo
    public void setTriggerTime() {
        // Three-byte command; the two parameter bytes are always the same. Its reply does not
        // trigger a poll, because the status reply that caused this command has already asked for
        // the next status.
        byte[] command = new byte[3];
        command[0] = 0x74;
        command[1] = 0x0a;
        command[2] = 0x06;
        mWriter.write(Util.setEncryptMethod(command));
    }

    //Final del los comandos ---------------------------------------------------------------------------------------------------


    //Lectura de los datos del opacimetro
    @Override
    public void onDataRead(byte[] buffer, int length) {
        // The second byte is compared with the command codes, so each reply must have at least two
        // bytes. The length argument is not used.
        if (buffer[1] == 0x75) {
            // Only status replies refresh result_correc and the progress bar. Every other reply
            // reuses the last stored value in the trigger test below.
            result_correc = Util.getUstateResultsCorrect (buffer);
            edit_k_result.setText(df.format(result_correc));
            setProgressBarKValue();
        }
        //Inicio de captura de medidas, respecto al disparo
        if (result_correc > disparo_opacimetro || disparo_manual) {
            // A cycle opens when the reading is above the threshold or the manual flag is set, and
            // only while no countdown runs. With the threshold at 0.20, a reading of 0.21 opens
            // one and 0.20 does not.
            if (!inicioCiclo) {
                if (!inicioCiclo && timerState==0) {
                    inicioCiclo = true;
                }
            }
        }

        //Armado de medida si no lo esta
        if (inicioCiclo && buffer[1] == 0x75 && !medida_confirmado) {
            // Runs only once per cycle, on status replies before confirmation. If the device is
            // not armed it is sent the arm command. If it is armed and its trigger flag is off, it
            // is sent the trigger time, the cycle is confirmed and the ten-second countdown
            // starts. Setting medida_confirmado keeps this block from running again in the same
            // cycle.
            if (!Util.getArmadoStatus(buffer)) {
                getArmado();
            } else if (!Util.getTriggerState(buffer)) {
                setTriggerTime();
                medida_confirmado = true;
                setTimerGetU();
                timerState = 1;
            }
        }
        //respuesta de armado: se pide de nuevo el estado (la del tiempo de disparo no, pues la
        // respuesta de estado que lo envió sigue pidiéndolo abajo)
        else if (inicioCiclo && buffer[1] == 0x61 || inicioCiclo && buffer[1] == 0x24) {
            // Before confirmation, the poll at the end is skipped, so these replies are what keep
            // status requests flowing while the device is being armed.
            getU();
        }
        //Obtenemos pico de medida estavilizada
        else if (inicioCiclo && buffer[1] == 0x70 ) {
            // inicioCiclo is cleared first so that the next trigger starts a new cycle. Status
            // polling went on during the countdown and goes on.
            inicioCiclo = false;

             // Both values come from the peak reply through Util. The sign check below looks only
             // at result_k.
             float result_k = Util.getPicoStateKCorrect(buffer);
             float result_k_porcenaje = Util.getPicoStateKPorcentaje (buffer);
            MedidaResult mKmedidas = new MedidaResult(result_k_porcenaje, result_k);
            // A negative peak is dropped. saveMedidaPico still runs, so the screen and the cycle
            // flags are reset even when no result is stored.
            if (result_k >= 0) {
                arrayResults.add(mKmedidas);
            }
            saveMedidaPico();
        }

        //Se sigue pidiendo el estado al opacimetro: un solo bucle, así que no tras el desarme (lo
        // empieza onResume), el tiempo de disparo ni el pico, enviados aparte del sondeo
        if ((!inicioCiclo || medida_confirmado) && buffer[1] != 0x71 && buffer[1] != 0x74 && buffer[1] != 0x70) {
            // Two states reach this line: idle, or confirmed and counting down. While a cycle is
            // being armed the arm replies ask for status instead, so each round sends only one
            // request.
            getU();
        }
    }
    // Ajuste del progres bar segun valores k del opacimetro
    public void setProgressBarKValue() {
        // The reading is shown as a percentage of full scale (2.5 × the limit), truncated to an
        // int. For a limit of 3.00 and a reading of 1.50, 150 / 7.5 gives 20. Below 20 is green,
        // 20 to 39 is yellow, and 40 and above is red.
        double valor_result_k = (result_correc * 100);
        // The limit is parsed on every reading, so a new limit in medidaConfiguracion takes effect
        // at once. The percentage value_k picks the colour and the bar position. ProgressBar
        // clamps the value to its range, so a reading above full scale fills the bar and a
        // negative one leaves it empty and green.
        double max_k_value = Double.parseDouble(medidaConfiguracion.getK_limite()) * 2.5;
        int value_k =   (int) (valor_result_k / max_k_value);

        if (value_k < 20) {
            progressBar_k.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        } else if (value_k >= 20 && value_k < 40) {
            progressBar_k.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
        } else {
            progressBar_k.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        }
        // Set Current Progress
        progressBar_k.setProgress(value_k);
    }

    //Timer de 10 segundos antes de pedir el pico
    public void setTimerGetU() {
        // Runs ten seconds with one-second ticks. Each tick repaints the lights, shows the whole
        // seconds left (7600 ms shows 7) and keeps the save button disabled. When it finishes it
        // asks for the peak and changes the label while waiting for the reply.
        new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                linearSemaforoRojo.setBackground(getResources().getDrawable(R.drawable.red_shape));
                linearSemaforoVerde.setBackground(getResources().getDrawable(R.drawable.green_black_shape));
                text_semaforoRojo.setText("Espere..." + millisUntilFinished / 1000);
                text_semaforoVerde.setText("");
                imageButtonSave.setEnabled(false);
            }

            public void onFinish() {
                getPico();
                text_semaforoRojo.setText("Cogiendo max...");
            }

        }.start();
    }

    //Guarda la medida pico
    public void saveMedidaPico() {
        // A JSONException from building a slot is only printed. The steps after the throw in
        // saveMedidaArraylist are then skipped, so timerState and medida_confirmado keep their
        // cycle values.
        try {
            saveMedidaArraylist();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //copia datos medidos en el array de medidas finales cogiendo los maximos
    public void saveMedidaArraylist() throws JSONException {
        // Clears the live display first; the next status reply fills it again.
        progressBar_k.setProgress(0);
        edit_k_result.setText("0.00");
        // A cycle whose peak was negative kept no sample and gives no result.
        if (!arrayResults.isEmpty()) {
            // Reduces the samples of this cycle to one result. The list size after the add is the
            // slot number, so the third stored cycle fills slot 3.
            MedidaResult med_max = ResultActivity.getMaxValues(arrayResults);
            arrayMedidasFinales.add(med_max);
            resultsTextControls(med_max, arrayMedidasFinales.size());
        }
        // Removing the list from itself empties it, ready for the next cycle.
        arrayResults.removeAll(arrayResults);
        // Lights switch from waiting to ready, and saving becomes possible again.
        linearSemaforoRojo.setBackground(getResources().getDrawable(R.drawable.red_black_shape));
        linearSemaforoVerde.setBackground(getResources().getDrawable(R.drawable.green_shape));
        text_semaforoRojo.setText("");
        text_semaforoVerde.setText("Preparado");
        Toast.makeText(getApplicationContext(), "Finalizó", Toast.LENGTH_SHORT).show();
        imageButtonSave.setEnabled(true);
        // These resets reopen the trigger test in onDataRead. inicioCiclo was already cleared when
        // the peak reply arrived, so the state is back to idle.
        timerState = 0;
        medida_confirmado = false;
        //Reset disparo manual
        if (disparo_manual) {
            disparo_manual = false;
        }
    }

    //get Valores maximos divididos por canales
    public static MedidaResult getMaxValues(ArrayList<MedidaResult> list) {
        // Takes the maximum of each field separately, so the result can mix values from different
        // samples. Samples with result_k 4 and result_correct 1.1, and with result_k 3 and
        // result_correct 1.3, give result_k 4 and result_correct 1.3. Collections.max throws on an
        // empty list, which is why the caller checks isEmpty first.
        ArrayList<Float> l_k = new ArrayList<Float>();
        ArrayList<Float> l_correct = new ArrayList<Float>();
        MedidaResult m = new MedidaResult();
        for (int i = 0; i < list.size(); i++) {
            l_k.add(list.get(i).getResult_k());
        }
        for (int ii = 0; ii < list.size(); ii++) {
            l_correct.add(list.get(ii).getResult_correct());
        }
        m.setResult_k(Collections.max(l_k));
        m.setResult_correct(Collections.max(l_correct));
        return m;
    }

    //Text views del control de los valores k
    public void resultsTextControls(MedidaResult valores_medidad_k, int control_medidas_opacimetro) throws JSONException {
        // A slot at or above the k limit turns red, below it green. Slots 1 and 2 also show their
        // own value as the control value, because a mean of three needs three results. Slots 3 to
        // 8 get the mean of the last three from getMediaValorControl. A ninth or later result
        // matches no case and changes nothing on screen.
        switch (control_medidas_opacimetro) {
            case 1:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_1.setBackground(getResources().getDrawable(R.drawable.red_shape));
                    edit_valor_control_result.setText(df.format(valores_medidad_k.getResult_correct()));
                    edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.red_shape));

                } else {
                    text_result_1.setBackground(getResources().getDrawable(R.drawable.green_shape));
                    edit_valor_control_result.setText(df.format(valores_medidad_k.getResult_correct()));
                    edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                // The slot is saved as JSON before any mean is taken, because getMediaValorControl
                // reads the slots back from medidaConfiguracion.
                medidaConfiguracion.setMedida_k_1(Util.medidaToJson(valores_medidad_k).toString());
                text_result_1.setText(df.format(valores_medidad_k.getResult_correct()));
                // Rounds to two decimals by formatting and parsing back; 1.236 becomes 1.24.
                medidaConfiguracion.setValor_k_media_tiempo_real(Double.parseDouble(df.format(valores_medidad_k.getResult_correct())));
                break;
            case 2:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_2.setBackground(getResources().getDrawable(R.drawable.red_shape));
                    edit_valor_control_result.setText(df.format(valores_medidad_k.getResult_correct()));
                    edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.red_shape));

                } else {
                    text_result_2.setBackground(getResources().getDrawable(R.drawable.green_shape));
                    edit_valor_control_result.setText(df.format(valores_medidad_k.getResult_correct()));
                    edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_2(Util.medidaToJson(valores_medidad_k).toString());
                text_result_2.setText(df.format(valores_medidad_k.getResult_correct()));
                medidaConfiguracion.setValor_k_media_tiempo_real(Double.parseDouble(df.format(valores_medidad_k.getResult_correct())));
                break;
            case 3:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_3.setBackground(getResources().getDrawable(R.drawable.red_shape));

                }else{
                    text_result_3.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                // Slots 3 to 7 colour only their own cell. The control field's value and colour
                // come from getMediaValorControl.
                medidaConfiguracion.setMedida_k_3(Util.medidaToJson(valores_medidad_k).toString());
                text_result_3.setText(df.format(valores_medidad_k.getResult_correct()));
                getMediaValorControl(3);
                break;
            case 4:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_4.setBackground(getResources().getDrawable(R.drawable.red_shape));
                }else{
                    text_result_4.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_4(Util.medidaToJson(valores_medidad_k).toString());
                text_result_4.setText(df.format(valores_medidad_k.getResult_correct()));
                getMediaValorControl(4);
                break;
            case 5:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_5.setBackground(getResources().getDrawable(R.drawable.red_shape));
                }else{
                    text_result_5.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_5(Util.medidaToJson(valores_medidad_k).toString());
                text_result_5.setText(df.format(valores_medidad_k.getResult_correct()));
                getMediaValorControl(5);
                break;
            case 6:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_6.setBackground(getResources().getDrawable(R.drawable.red_shape));
                }else{
                    text_result_6.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_6(Util.medidaToJson(valores_medidad_k).toString());
                text_result_6.setText(df.format(valores_medidad_k.getResult_correct()));
                getMediaValorControl(6);
                break;
            case 7:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_7.setBackground(getResources().getDrawable(R.drawable.red_shape));
                }else{
                    text_result_7.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_7(Util.medidaToJson(valores_medidad_k).toString());
                text_result_7.setText(df.format(valores_medidad_k.getResult_correct()));
                getMediaValorControl(7);
                break;
            case 8:
                if (valores_medidad_k.getResult_correct() >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    text_result_8.setBackground(getResources().getDrawable(R.drawable.red_shape));
                }else{
                    text_result_8.setBackground(getResources().getDrawable(R.drawable.green_shape));
                }
                medidaConfiguracion.setMedida_k_8(Util.medidaToJson(valores_medidad_k).toString());
                text_result_8.setText(df.format(valores_medidad_k.getResult_correct()));
                // Showing the dialog does not block, so getMediaValorControl(8) below has already
                // updated the control value by the time the user can press Yes.
                dialogGuardarmedidas(getResources().getString(R.string.tituloMedidasCompletadas), getResources().getString(R.string.mensajeDialogoMedidasCompletadas));
                getMediaValorControl(8);
                break;
        }
    }
    //CALCULO MEDIA de las tres ultimas medidas
    public void getMediaValorControl(int num_medida) throws JSONException {
        double media_valor_control, gact, gant, gnew;
        // Averages the k_correct fields of slots n-2, n-1 and n, parsed from their JSON strings.
        // For n of 5 with 1.20, 0.90 and 1.50 the mean is 1.20. Any other n gives 0. A slot that
        // is empty or lacks the key throws JSONException to the caller.
        switch (num_medida) {
            case 3:
                // CALCULO MEDIA tres medidas
                JSONObject object1 = new JSONObject(medidaConfiguracion.getMedida_k_1());
                gact = object1.getDouble("k_correct");
                JSONObject object2 = new JSONObject(medidaConfiguracion.getMedida_k_2());
                gant = object2.getDouble("k_correct");
                JSONObject object3 = new JSONObject(medidaConfiguracion.getMedida_k_3());
                gnew = object3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            case 4:
                // CALCULO MEDIA tres medidas
                JSONObject ob2_1 = new JSONObject(medidaConfiguracion.getMedida_k_2());
                gact = ob2_1.getDouble("k_correct");
                JSONObject ob2_2 = new JSONObject(medidaConfiguracion.getMedida_k_3());
                gant = ob2_2.getDouble("k_correct");
                JSONObject ob2_3 = new JSONObject(medidaConfiguracion.getMedida_k_4());
                gnew = ob2_3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            case 5:
                // CALCULO MEDIA tres medidas
                JSONObject ob3_1 = new JSONObject(medidaConfiguracion.getMedida_k_3());
                gact = ob3_1.getDouble("k_correct");
                JSONObject ob3_2 = new JSONObject(medidaConfiguracion.getMedida_k_4());
                gant = ob3_2.getDouble("k_correct");
                JSONObject ob3_3 = new JSONObject(medidaConfiguracion.getMedida_k_5());
                gnew = ob3_3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            case 6:
                // CALCULO MEDIA tres medidas
                JSONObject ob4_1 = new JSONObject(medidaConfiguracion.getMedida_k_4());
                gact = ob4_1.getDouble("k_correct");
                JSONObject ob4_2 = new JSONObject(medidaConfiguracion.getMedida_k_5());
                gant = ob4_2.getDouble("k_correct");
                JSONObject ob4_3 = new JSONObject(medidaConfiguracion.getMedida_k_6());
                gnew = ob4_3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            case 7:
                // CALCULO MEDIA tres medidas
                JSONObject ob5_1 = new JSONObject(medidaConfiguracion.getMedida_k_5());
                gact = ob5_1.getDouble("k_correct");
                JSONObject ob5_2 = new JSONObject(medidaConfiguracion.getMedida_k_6());
                gant = ob5_2.getDouble("k_correct");
                JSONObject ob5_3 = new JSONObject(medidaConfiguracion.getMedida_k_7());
                gnew = ob5_3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            case 8:
                // CALCULO MEDIA tres medidas
                JSONObject ob6_1 = new JSONObject(medidaConfiguracion.getMedida_k_6());
                gact = ob6_1.getDouble("k_correct");
                JSONObject ob6_2 = new JSONObject(medidaConfiguracion.getMedida_k_7());
                gant = ob6_2.getDouble("k_correct");
                JSONObject ob6_3 = new JSONObject(medidaConfiguracion.getMedida_k_8());
                gnew = ob6_3.getDouble("k_correct");
                media_valor_control = (gact + gant + gnew) / 3;
                break;
            default:
                media_valor_control = 0;
        }
        // The mean is stored rounded to two decimals, through the same format-and-parse step used
        // for slots 1 and 2. showDialog shows this stored value and the record saves it.
        medidaConfiguracion.setValor_k_media_tiempo_real(Double.parseDouble(df.format(media_valor_control)));
        edit_valor_control_result.setText(df.format(media_valor_control));
        // A mean equal to the limit already counts as red, matching the per-slot test.
        if (media_valor_control >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
            edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.red_shape));
        } else {
            edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.green_shape));
        }
    }

    //Dialog guardar medidas en base al k limite
    public void dialogGuardarmedidas(String titulo, String mensaje) {
        // Both buttons clear the screen and the result lists. "Yes" opens the record dialog first;
        // "No" also clears the stored slots, as closing the record dialog does.
        AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensaje);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // showDialog must run before cleanAllValues, because it reads
                        // edit_valor_control_result for the verdict and cleanAllValues resets that
                        // field to 0.00. The slot strings it also reads are not touched by
                        // cleanAllValues.
                        showDialog(ResultActivity.this, "Dialog Save");
                        cleanAllValues();
                    }
                });

        alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                        cleanAllValues();
                        // The slot strings are cleared as well, so a later record cannot pick up
                        // this series.
                        cleanOpacimetroMedida();
                    }
                });
        alertDialog.show();
    }

    //RESET CHANNELS VALUES Y CLEAN
    public void cleanAllValues() {

        // Puts each slot number back in its cell with the neutral shape, and empties both lists so
        // the next stored cycle is slot 1 again. The slot strings in medidaConfiguracion are kept
        // for the record form.
        text_result_1.setText("1");
        text_result_1.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_2.setText("2");
        text_result_2.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_3.setText("3");
        text_result_3.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_4.setText("4");
        text_result_4.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_5.setText("5");
        text_result_5.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_6.setText("6");
        text_result_6.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_7.setText("7");
        text_result_7.setBackground(getResources().getDrawable(R.drawable.result_shape));

        text_result_8.setText("8");
        text_result_8.setBackground(getResources().getDrawable(R.drawable.result_shape));

        // The live reading is blanked; the next status reply fills it again.
        edit_k_result.setText("");

        edit_valor_control_result.setText("0.00");
        edit_valor_control_result.setBackground(getResources().getDrawable(R.drawable.result_shape));
         // Emptying arrayMedidasFinales also disables saving until a new cycle finishes.
         arrayMedidasFinales.removeAll(arrayMedidasFinales);
         arrayResults.removeAll(arrayResults);

    }
//Salir con el boton atras
    @Override
    public void onBackPressed() {
        // Back opens the same confirmation as leaving the measurement instead of finishing at
        // once.
        dialogAlertSalir();
    }

    //Alert demo salir
    private void dialogAlertDemo() {
        // Yes leaves demo mode for SelectionActivity and finishes this screen. No only closes the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ResultActivity.this, SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    //Dialogo de detalle para guardar el registro de la medida
    public void showDialog(Activity activity, String msg) {
        // Record form. It cannot be cancelled by tapping outside, so it closes only through its
        // close button or a completed save.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.detalle_registro_medida_screen);

        TextView n_informe = dialog.findViewById(R.id.det_n_informe);

        EditText matricula_vehiculo = dialog.findViewById(R.id.det_matricula);
        final EditText modelo_vehiculo = dialog.findViewById(R.id.det_modelo);
        final EditText cliente_vehiculo = dialog.findViewById(R.id.det_cliente);
        final EditText km_vehiculo = dialog.findViewById(R.id.det_km);

        TextView medida_k_1 = dialog.findViewById(R.id.det_medidak1);
        TextView medida_k_2 = dialog.findViewById(R.id.det_medidak2);
        TextView medida_k_3 = dialog.findViewById(R.id.det_medidak3);
        TextView medida_k_4 = dialog.findViewById(R.id.det_medidak4);
        TextView medida_k_5 = dialog.findViewById(R.id.det_medidak5);
        TextView medida_k_6 = dialog.findViewById(R.id.det_medidak6);
        TextView medida_k_7 = dialog.findViewById(R.id.det_medidak7);
        TextView medida_k_8 = dialog.findViewById(R.id.det_medidak8);

        TextView medida_por_1 = dialog.findViewById(R.id.det_medida_por1);
        TextView medida_por_2 = dialog.findViewById(R.id.det_medida_por2);
        TextView medida_por_3 = dialog.findViewById(R.id.det_medida_por3);
        TextView medida_por_4 = dialog.findViewById(R.id.det_medida_por4);
        TextView medida_por_5 = dialog.findViewById(R.id.det_medida_por5);
        TextView medida_por_6 = dialog.findViewById(R.id.det_medida_por6);
        TextView medida_por_7 = dialog.findViewById(R.id.det_medida_por7);
        TextView medida_por_8 = dialog.findViewById(R.id.det_medida_por8);

        TextView valor_k_limite = dialog.findViewById(R.id.det_klimite);
        TextView valor_control = dialog.findViewById(R.id.det_vcontrol);
        TextView resultado_medida = dialog.findViewById(R.id.det_resulmedida);

        // The report number is the row count of MEDIDAS plus one. The save recomputes it, so both
        // numbers match as long as no other row is inserted in between.
        n_informe.setText(String.valueOf(getDbCount()));

        final ImageButton close_button_dialog = dialog.findViewById(R.id.close_button_dialog);
        ImageButton save_button_dialog = dialog.findViewById(R.id.save_button_dialog);

        valor_k_limite.setText(medidaConfiguracion.getK_limite());
        // Shows the stored control value from getMediaValorControl or resultsTextControls, not the
        // text on screen.
        valor_control.setText(String.valueOf(medidaConfiguracion.getValor_k_media_tiempo_real()));

        // The verdict comes from the on-screen control value, which must parse as a number. At or
        // above the limit it is unfavourable; below it, favourable.
        if (Double.parseDouble(String.valueOf(edit_valor_control_result.getText())) >= Double.parseDouble(medidaConfiguracion.getK_limite())) {
            valor_control.setBackground(getResources().getDrawable(R.drawable.red_shape));
            resultado_medida.setText(getResources().getString(R.string.desfavorable));
        } else {
            resultado_medida.setText(getResources().getString(R.string.favorable));
            valor_control.setBackground(getResources().getDrawable(R.drawable.green_shape));
        }

        try {
            // Each slot row is filled only when its string is not null. The corrected value turns
            // red only when strictly above the limit. Every slot is parsed inside one try, so the
            // first JSONException is logged and the rows after it stay empty.
            if (medidaConfiguracion.getMedida_k_1() != null) {
                JSONObject jsonObjectK_1 = new JSONObject(medidaConfiguracion.getMedida_k_1());
                medida_k_1.setText(jsonObjectK_1.getString("k_correct"));
                medida_por_1.setText(jsonObjectK_1.getString("k"));
                if (Double.parseDouble(jsonObjectK_1.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_1.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_1.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }

            }
            if (medidaConfiguracion.getMedida_k_2() != null) {
                JSONObject jsonObjectK_2 = new JSONObject(medidaConfiguracion.getMedida_k_2());
                medida_k_2.setText(jsonObjectK_2.getString("k_correct"));
                medida_por_2.setText(jsonObjectK_2.getString("k"));
                if (Double.parseDouble(jsonObjectK_2.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_2.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_2.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

            if (medidaConfiguracion.getMedida_k_3() != null) {
                JSONObject jsonObjectK_3 = new JSONObject(medidaConfiguracion.getMedida_k_3());
                medida_k_3.setText(jsonObjectK_3.getString("k_correct"));
                medida_por_3.setText(jsonObjectK_3.getString("k"));
                if (Double.parseDouble(jsonObjectK_3.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_3.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_3.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }
            if (medidaConfiguracion.getMedida_k_4() != null) {
                JSONObject jsonObjectK_4 = new JSONObject(medidaConfiguracion.getMedida_k_4());
                medida_k_4.setText(jsonObjectK_4.getString("k_correct"));
                medida_por_4.setText(jsonObjectK_4.getString("k"));
                if (Double.parseDouble(jsonObjectK_4.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_4.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_4.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

            if (medidaConfiguracion.getMedida_k_5() != null) {
                JSONObject jsonObjectK_5 = new JSONObject(medidaConfiguracion.getMedida_k_5());
                medida_k_5.setText(jsonObjectK_5.getString("k_correct"));
                medida_por_5.setText(jsonObjectK_5.getString("k"));
                if (Double.parseDouble(jsonObjectK_5.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_5.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_5.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

            if (medidaConfiguracion.getMedida_k_6() != null) {
                JSONObject jsonObjectK_6 = new JSONObject(medidaConfiguracion.getMedida_k_6());
                medida_k_6.setText(jsonObjectK_6.getString("k_correct"));
                medida_por_6.setText(jsonObjectK_6.getString("k"));
                if (Double.parseDouble(jsonObjectK_6.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_6.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_6.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

            if (medidaConfiguracion.getMedida_k_7() != null) {
                JSONObject jsonObjectK_7 = new JSONObject(medidaConfiguracion.getMedida_k_7());
                medida_k_7.setText(jsonObjectK_7.getString("k_correct"));
                medida_por_7.setText(jsonObjectK_7.getString("k"));
                if (Double.parseDouble(jsonObjectK_7.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_7.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_7.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

            if (medidaConfiguracion.getMedida_k_8() != null) {
                JSONObject jsonObjectK_8 = new JSONObject(medidaConfiguracion.getMedida_k_8());
                medida_k_8.setText(jsonObjectK_8.getString("k_correct"));
                medida_por_8.setText(jsonObjectK_8.getString("k"));
                if (Double.parseDouble(jsonObjectK_8.getString("k_correct")) > Double.parseDouble(medidaConfiguracion.getK_limite())) {
                    medida_k_8.setTextColor(getResources().getColor(R.color.Central_auto_red));
                } else {
                    medida_k_8.setTextColor(getResources().getColor(R.color.Central_auto_green));
                }
            }

        } catch (JSONException e) {
            Log.d("Error", e.toString());
        }
        save_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the registration field is required; the other vehicle fields may be left
                // empty.
                if (TextUtils.isEmpty(matricula_vehiculo.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_control_save), Toast.LENGTH_SHORT).show();
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
                    alertDialog.setTitle(getResources().getString(R.string.guardar_reg));
                    alertDialog.setMessage(getResources().getString(R.string.pulsarsi_reg));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    // In demo mode nothing is written; the user goes to the
                                    // history screen and this activity finishes.
                                    if (globales.getDemoState() == 1) {
                                        Intent intent = new Intent(ResultActivity.this, HistoricoActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Builds the record from the form, the verdict text, the
                                        // stored control value, the limit, the vehicle type and
                                        // each non-null slot string.
                                        MedidaOpacimetro med_opac = new MedidaOpacimetro();
                                        med_opac.setId_medida_opacimetro(String.valueOf(getDbCount()));
                                        med_opac.setMatricula_vehiculo(matricula_vehiculo.getText().toString());
                                        med_opac.setCliente_vehiculo(cliente_vehiculo.getText().toString());
                                        med_opac.setKm_vehiculo(km_vehiculo.getText().toString());
                                        med_opac.setModelo_vehiculo(modelo_vehiculo.getText().toString());
                                        med_opac.setResultado_medida(resultado_medida.getText().toString());
                                        med_opac.setValor_control(String.valueOf(medidaConfiguracion.getValor_k_media_tiempo_real()));
                                        med_opac.setK_limite(medidaConfiguracion.getK_limite());
                                        med_opac.setTipo_vehiculo(medidaConfiguracion.getDato_vehiculo());
                                        // Date as day-month-year, formatted in the device's
                                        // default locale.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                        Date date = new Date();
                                        med_opac.setFecha_medida(dateFormat.format(date));
                                        if (medidaConfiguracion.getMedida_k_1() != null) {
                                            med_opac.setMedida_k_1(medidaConfiguracion.getMedida_k_1());
                                        }
                                        if (medidaConfiguracion.getMedida_k_2() != null) {
                                            med_opac.setMedida_k_2(medidaConfiguracion.getMedida_k_2());
                                        }
                                        if (medidaConfiguracion.getMedida_k_3() != null) {
                                            med_opac.setMedida_k_3(medidaConfiguracion.getMedida_k_3());
                                        }
                                        if (medidaConfiguracion.getMedida_k_4() != null) {
                                            med_opac.setMedida_k_4(medidaConfiguracion.getMedida_k_4());
                                        }
                                        if (medidaConfiguracion.getMedida_k_5() != null) {
                                            med_opac.setMedida_k_5(medidaConfiguracion.getMedida_k_5());
                                        }
                                        if (medidaConfiguracion.getMedida_k_6() != null) {
                                            med_opac.setMedida_k_6(medidaConfiguracion.getMedida_k_6());
                                        }
                                        if (medidaConfiguracion.getMedida_k_7() != null) {
                                            med_opac.setMedida_k_7(medidaConfiguracion.getMedida_k_7());
                                        }
                                        if (medidaConfiguracion.getMedida_k_8() != null) {
                                            med_opac.setMedida_k_8(medidaConfiguracion.getMedida_k_8());
                                        }
                                        // After the insert the slots are cleared and the form
                                        // closes. The result screen was already reset by
                                        // cleanAllValues when the form opened.
                                        mDbAdapter.insertMedidas(med_opac);
                                        cleanOpacimetroMedida();
                                        ResultActivity.this.dialog.cancel();
                                        Toast.makeText(getApplicationContext(), "Guardado correctamente", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                    alertDialog.setButton(
                            DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.cancel();
                                }
                            });
                    alertDialog.show();
                }
            }
        });

        close_button_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without saving also clears the slots, the same as declining to save.
                dialog.cancel();
                cleanOpacimetroMedida();
            }
        });
        //Test demo datos
        if (globales.getDemoState() == 1) {
            // In demo mode the form is overwritten with fixed sample data and the vehicle fields
            // are locked. This runs after the slot rows above were filled.
            n_informe.setText("000001");
            matricula_vehiculo.setText("GHW 3211");
            modelo_vehiculo.setText("Seat Leon");
            cliente_vehiculo.setText("Pedro Lozano");
            km_vehiculo.setText("168.000");
            matricula_vehiculo.setEnabled(false);
            modelo_vehiculo.setEnabled(false);
            cliente_vehiculo.setEnabled(false);
            km_vehiculo.setEnabled(false);

            medida_k_1.setText("2.38");
            medida_k_2.setText("0.47");
            medida_k_3.setText("2.56");
            medida_por_1.setText("65.53%");
            medida_por_2.setText("18.96%");
            medida_por_3.setText("68.25%");
            valor_k_limite.setText("3.00");
            valor_control.setText("1.80");
            resultado_medida.setText("Favorable");
        }
        dialog.show();

    }

    private int getDbCount() {

        // Row count plus one, narrowed to int. This is the id both shown and saved by showDialog.
        long count = mDbAdapter.getCount("MEDIDAS");
        return (int) (count + 1);
    }

    private void cleanOpacimetroMedida() {
        // Every slot becomes an empty string, not null, so the null checks in showDialog do not
        // skip these slots. The configuration is then handed back to Globales.
        medidaConfiguracion.setMedida_k_1("");
        medidaConfiguracion.setMedida_k_2("");
        medidaConfiguracion.setMedida_k_3("");
        medidaConfiguracion.setMedida_k_4("");
        medidaConfiguracion.setMedida_k_5("");
        medidaConfiguracion.setMedida_k_6("");
        medidaConfiguracion.setMedida_k_7("");
        medidaConfiguracion.setMedida_k_8("");
        globales.setMedidaConfiguracion(medidaConfiguracion);
    }

    private void dialogAlertSalir() {
        AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_opacimetro_medida));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_desconexion));
        // Yes returns to OpacimetroOptionsActivity with CLEAR_TOP, the same route as the home
        // button. No only closes the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ResultActivity.this, OpacimetroOptionsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    //Receptor del estado del adaptador bluetooth
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing state extra falls back to ERROR, which matches no case.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // Only two states act. OFF marks the device as disconnected in Globales.
                    // TURNING_OFF shows a dialog whose OK returns to DeviceConnectionActivity and
                    // asks the user to enable Bluetooth.
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(Globales.DESCONECTADO);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                        alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(ResultActivity.this, DeviceConnectionActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        // The enable request is started from this activity after
                                        // the connection screen is launched, so its result comes
                                        // back here with REQUEST_ENABLE_BT.
                                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                    }
                                });
                        alertDialog.show();

                        break;
                }
            }
        }
    };
    //Desconexion bluetooth
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any ACL disconnect reaches this branch, because the device in the intent is not
            // checked. The dialog cannot be cancelled, so OK is the only way on: it goes to the
            // connection screen, asks to enable Bluetooth and marks the device as disconnected.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                AlertDialog alertDialog = new AlertDialog.Builder(ResultActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ResultActivity.this, DeviceConnectionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                globales.setDevice_bluetoothState(Globales.DESCONECTADO);
                            }
                        });
                alertDialog.show();
            }
        }
    };

    /**
     * Writes are not tracked. Only replies handled by onDataRead move a cycle forward.
     */
    @Override
    public void onDataWrite(byte[] buffer) {
    }

    /**
     * Status changes are ignored here. Adapter shutdown and disconnection are handled by the two
     * broadcast receivers.
     */
    @Override
    public void onStatusChange(BluetoothStatus status) {

    }

    @Override
    public void onDeviceName(String deviceName) {

    }

    @Override
    public void onToast(String message) {

    }

    /**
     * Scanning is not used on this screen, so the discovery and scan callbacks are empty.
     */
    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi) {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }
}
