/*
 * Shows the opacimeter's warm-up diagnostics and waits for the warm-up to end before opening the
 * zero-setting screen. On resume it becomes the event callback of the Bluetooth service and sends
 * a 'b' request. Each 'b' reply is parsed into the held DatosOpacimetroCheckCalentamiento,
 * answered with a 'u' request and shown in the fields. Each 'u' reply is parsed, answered with a
 * new 'b' request and checked for warm-up completion, so the two requests alternate until
 * precalentamiento_terminado becomes 1. In demo mode fixed sample values replace device data, and
 * two broadcast receivers send the user back to device connection when Bluetooth turns off or the
 * link drops.
 */
package com.selroNia.appemisionesca;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Modelo.DatosOpacimetroCheckCalentamiento;
import com.selroNia.appemisionesca.Modelo.MedidaConfiguracion;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;

public class EstadoSistemaOpaActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {
    /**
     * Request code passed with the system's enable-Bluetooth request from both disconnect dialogs.
     */
    private final static int REQUEST_ENABLE_BT = 1;

    /**
     * Two fixed decimals for the 430 values; for example 28.4 is shown as "28.40" and 0.776 as
     * "0.78".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Default shared instance, so this activity only receives its events once onResume sets itself
     * as the callback.
     */
    private BluetoothService mService;
    private BluetoothWriter mWriter;
    private ImageButton imageButtonCloseDemo;
    private ImageButton imageButtonNextDemo;
    private ImageButton imageButtonHome;
    private TextView conectadoTitleText;
    private TextView textDeviceOpacimetro;
    private EditText edit_vdet_max;
    private EditText edit_vdet_low;
    private EditText edit_vdet_high;
    private EditText edit_Tdet;
    private EditText edit_Tmicro;
    private EditText edit_Vmicro;
    private EditText edit_Tgas;
    private EditText edit_Vpower_15;
    private EditText edit_Vbat;
    private EditText edit_Tpcb;
    private EditText edit_Vpower_5;
    private EditText edit_rpm_fan;
    private EditText edit_n430_value;
    private EditText edit_n430_correct;
    private EditText edit_t_tubo;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    /**
     * Latest parsed values; Util.getCalentamiento and Util.getUstate receive this object and
     * return the one that replaces it, so both reply kinds build on the same data.
     */
    DatosOpacimetroCheckCalentamiento datosOpacimetroCheckCalentamiento;

    Globales globales;
    private MedidaConfiguracion medidaConfiguracion;

    /**
     * 0 while waiting for warm-up; set to 1 just before switching to the zero screen, after which
     * onDataRead drops every reply and sends no further request.
     */
    private int precalentamiento_terminado = 0;
    /**
     * True when the "menu_sistema" preference is "true"; the screen then keeps polling and showing
     * values but never leaves on warm-up completion. Nothing in this class sets it back to false.
     */
    private boolean estado_maquina = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // referencia de las variables globales ************************************************
        globales = (Globales) getApplicationContext();

        setContentView(R.layout.estado_sistema_opa);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Bound here rather than in onResume because setToolbarFabricante, called on the next
        // line, needs them already.
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        setToolbarFabricante();

        // inicialización de las variables ************************************************************
        datosOpacimetroCheckCalentamiento = new DatosOpacimetroCheckCalentamiento();

        mService = BluetoothService.getDefaultInstance();
        // Writes outgoing command bytes through the same shared service.
        mWriter = new BluetoothWriter(mService);

        IntentFilter filterState = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Each receiver is unregistered in onDestroy; the register and unregister calls must stay
        // paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(mReceiver, filterState);
        IntentFilter filterDesconnection = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filterDesconnection);

        precalentamiento_terminado = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }
    /**
     * Shows only the app bar of the selected manufacturer and paints both colour strips to match;
     * a value that matches none of the three cases leaves visibility and colours unchanged. Called
     * again from onResume so a selection changed on another screen shows on return.
     */
    public void setToolbarFabricante(){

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
        // Set before the first request goes out so the reply to the 'b' sent next is delivered to
        // onDataRead here.
        mService.setOnEventCallback(this);

        // Starts the request loop, and restarts it after every pause while warm-up is still
        // pending.
        getChecksumState();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        textDeviceOpacimetro = findViewById(R.id.text_device_opacimetro);
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonNextDemo = findViewById(R.id.demo_next_button);
        imageButtonHome =   findViewById(R.id.home_button);
        edit_vdet_max = findViewById(R.id.edit_vdet_max);
        edit_vdet_low = findViewById(R.id.edit_vdet_low);
        edit_vdet_high = findViewById(R.id.edit_vdet_high);
        edit_Tdet = findViewById(R.id.edit_t_det);
        edit_Tmicro = findViewById(R.id.edit_t_micro);
        edit_Vmicro = findViewById(R.id.edit_v_micro);
        edit_Tgas = findViewById(R.id.edit_t_gas);
        edit_Vpower_15 = findViewById(R.id.edit_v_power_15);
        edit_Vbat = findViewById(R.id.edit_vbat_rtcc);
        edit_Tpcb = findViewById(R.id.edit_tpcb);
        edit_Vpower_5 = findViewById(R.id.edit_v_power_5);
        edit_rpm_fan = findViewById(R.id.edit_rpm_fan);
        edit_t_tubo = findViewById(R.id.edit_t_tubo);
        edit_n430_value = findViewById(R.id.edit_430_value);
        edit_n430_correct = findViewById(R.id.edit_430_correct);

        conectadoTitleText =   findViewById(R.id.text_conectado_bluetooth);

        // With a non-null default, a missing key yields "false", so only a stored "true" sets
        // estado_maquina.
        if(prefs.getString("menu_sistema", "false") != null){
            if(prefs.getString("menu_sistema", "false").equals("true")){
                estado_maquina = true;
            }
        }

        // Demo mode uses no device data: a fixed device label and sample values; the next button
        // is hidden when "menu_sistema" is "true".
        if(globales.getDemoState() == 1){
            imageButtonHome.setVisibility(View.GONE);
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
            textDeviceOpacimetro.setText(" TB232BTH.A3-A155");
            if(prefs.getString("menu_sistema", "false").equals("true")){
                imageButtonNextDemo.setVisibility(View.GONE);
            }else{
                imageButtonNextDemo.setVisibility(View.VISIBLE);
            }
            setDemoTextParams();
            // This is null if the intent carries no "medidaConf" extra.
            medidaConfiguracion = getIntent().getParcelableExtra("medidaConf");
        }else{
            // With no selected device the label keeps its layout text.
            if(globales.getDevice() != null){
                textDeviceOpacimetro.setText(" " + globales.getDevice().getName());
            }
            medidaConfiguracion = getIntent().getParcelableExtra("medidaConf");
        }

        // --------  Eventos OnClick ///// imageButtonCloseDemo
        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });
    }
    // Bluetooth comunication methods ***********************************************************************************************************
    public void getChecksumState(){
        // Builds the one-byte command 'b' (98, the value onDataRead expects back in buffer[1]) and
        // passes it through Util.setEncryptMethod before writing; getUstate does the same with 'u'
        // (117).
        byte[] txValue = new byte[1];
        String txChar = "b";
        txValue[0] = txChar.getBytes()[0];
        byte[] txValue_2 = Util.setEncryptMethod(txValue);
        mWriter.write(txValue_2);
    }
    public void getUstate(){
        byte[] txValue = new byte[1];
        String txChar = "u";
        txValue[0] = txChar.getBytes()[0];
        byte[] txValue_2 = Util.setEncryptMethod(txValue);
        mWriter.write(txValue_2);
    }

    /**
     * Required by the two implemented interfaces; status, scan, name, write and toast events are
     * ignored here.
     */
    @Override
    public void onStatusChange(BluetoothStatus status){
    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi){
    }

    // buffer[1] holds the answered command: 98 ('b') checksum state, 117 ('u') u-state
    @Override
    public void onDataRead(byte[] buffer, int length){
        // Once warm-up is done no reply is processed and no request is sent, which ends the
        // polling loop.
        if (precalentamiento_terminado == 0) {
            // Example: a reply whose second byte is 98 is parsed as warm-up data and triggers a
            // 'u' request, so the next reply should carry 117.
            if (buffer[1] == 98) {
                datosOpacimetroCheckCalentamiento = Util.getCalentamiento(buffer, datosOpacimetroCheckCalentamiento);
                getUstate();
                setEditTextParams();
            } else {

                // Since 98 is handled above, only 117 passes this test.
                if (buffer[1] == 98 || buffer[1] == 117) {

                    datosOpacimetroCheckCalentamiento = Util.getUstate(buffer, datosOpacimetroCheckCalentamiento);

                    // Sending 'b' again keeps the b, u, b, u alternation going; without it polling
                    // would stop after one round.
                    getChecksumState();
                    setEditTextParams();
                    if (!estado_maquina) {
                        // The completion check runs only on 'u' replies and only when not opened
                        // from the system menu.
                        getPrecalentamientoStatus(buffer);
                    }
                } else {
                    // Any other reply code re-sends 'b', so an unexpected answer does not stall
                    // the loop.
                    getChecksumState();
                }
            }
        }
    }
    @Override
    public void onDeviceName(String deviceName){
    }
    @Override
    public void onDataWrite(byte[] buffer){
    }
    @Override
    public void onToast(String message){
    }
    @Override
    public void onStartScan(){
    }
    @Override
    public void onStopScan(){
    }

    /**
     * Util decides from the raw 'u' reply; the flag is set before navigating so replies arriving
     * while the next screen starts are ignored.
     */
    private  void getPrecalentamientoStatus(byte[] buffer){
        if(Util.opacimetroPrecalentamientoStatus(buffer)){
            precalentamiento_terminado = 1;
            puestaCeroActivity();
        }
    }
    //Bluetooth comunication methods ***********************************************************************************************************

    //set value to EditText
    private void setEditTextParams() {
        // Raw values go through String.valueOf; only the two 430 values are formatted with df.
        edit_vdet_max.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVdet_max()));
        edit_vdet_high.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVdet_high()));
        edit_vdet_low.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVdet_low()));
        edit_Tdet.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getTdet()));
        edit_Tmicro.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getTmicro()));
        edit_Vmicro.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVmicro()));
        edit_Tgas.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getTgas()));
        edit_Vpower_15.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVpower_15()));
        edit_Vbat.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVbat_rtcc()));
        edit_Tpcb.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getTpcb()));
        edit_Vpower_5.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getVpower_5()));
        edit_rpm_fan.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getRpm_fan()));
        edit_n430_value.setText(String.valueOf(df.format(datosOpacimetroCheckCalentamiento.getN_430())));
        edit_n430_correct.setText(String.valueOf(df.format(datosOpacimetroCheckCalentamiento.getK_430_correc())));
        edit_t_tubo.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getT_tubo()));
    }
    /**
     * Sample values are written straight as text, so 28.4 appears as "28.4" here, not "28.40". The
     * completion check reads the model's tube temperature, not the 85 written to the field, so it
     * navigates only when the model itself holds 85.
     */
    private void setDemoTextParams() {
        edit_vdet_max.setText(String.valueOf(1944));
        edit_vdet_high.setText(String.valueOf(1660));
        edit_vdet_low.setText(String.valueOf(223));
        edit_Tdet.setText(String.valueOf(46));
        edit_Tmicro.setText(String.valueOf(29));
        edit_Vmicro.setText(String.valueOf(3321));
        edit_Tgas.setText(String.valueOf(38));
        edit_Vpower_15.setText(String.valueOf(14989));
        edit_Vbat.setText(String.valueOf(3118));
        edit_Tpcb.setText(String.valueOf(38));
        edit_Vpower_5.setText(String.valueOf(5017));
        edit_rpm_fan.setText(String.valueOf(2780));
        edit_n430_value.setText(String.valueOf(28.4));
        edit_n430_correct.setText(String.valueOf(0.776));
        edit_t_tubo.setText(String.valueOf(85));
        if(datosOpacimetroCheckCalentamiento.getT_tubo() == 85){
            precalentamiento_terminado = 1;
            puestaCeroActivity();
        }
    }

    //********************************************************************************************************* change activity

    private void puestaCeroActivity() {
        // This activity is not finished, so it stays on the back stack under the zero screen.
        Intent intent = new Intent(this, PuestaCeroActivity.class);
        startActivity(intent);
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                // Only OFF and TURNING_OFF are handled; OFF just resets the global state and
                // labels, while the dialog appears on TURNING_OFF.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                        conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                        textDeviceOpacimetro.setText(" ");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        final AlertDialog alertDialog = new AlertDialog.Builder(EstadoSistemaOpaActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                        alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(EstadoSistemaOpaActivity.this, DeviceConnectionActivity.class);
                                // With CLEAR_TOP, if the connection screen is already in the task,
                                // every activity above it, this one included, is finished.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // The enable request is started after the connection screen, so
                                // the system prompt appears over it.
                                startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                            }
                        });
                        alertDialog.show();
                        break;
                }
            }
        }
    };

    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The device that disconnected is not checked, so any ACL disconnect triggers this
            // dialog.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                textDeviceOpacimetro.setText(" ");

                final AlertDialog alertDialog = new AlertDialog.Builder(EstadoSistemaOpaActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                // Unlike the turning-off dialog, this one cannot be dismissed with back; the user
                // must press OK.
                alertDialog.setCancelable(false);

                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(EstadoSistemaOpaActivity.this, DeviceConnectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
                        // Here the global state is marked disconnected only when OK is pressed,
                        // whereas STATE_OFF sets it at once.
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                    }
                });
                alertDialog.show();
            }
        }
    };
    /**
     * Confirming leaves demo mode by opening SelectionActivity and finishing this screen;
     * declining just closes the dialog.
     */
    private void dialogAlertDemo(){
        final AlertDialog alertDialog = new AlertDialog.Builder(EstadoSistemaOpaActivity.this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(EstadoSistemaOpaActivity.this, SelectionActivity.class);
                startActivity(intent);
                finish();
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
