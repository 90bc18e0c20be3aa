/*
 * Shows live readings from the connected device and moves on to PuestaCeroActivity once the device
 * reports its warm-up finished. onResume sets this screen as the Bluetooth event callback and
 * sends a 0x62 request. onDataRead then alternates 0x62 and 0x75 requests, folds each reply into
 * one DatosOpacimetroCheckCalentamiento, and copies it into the fields. After a 0x75 reply, unless
 * the stored menu_sistema preference is "true", the reply is checked for an error or finished
 * state; finished sets precalentamiento_terminado, which stops the loop. Demo mode fills the
 * fields with fixed sample values, and two receivers handle Bluetooth being switched off or a link
 * dropping.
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
import android.widget.ProgressBar;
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

public class PreCalentamientoActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback{

    /**
     * Application object cast in onCreate; supplies the selected manufacturer, demo state and
     * device, and records the Bluetooth state when a disconnect is handled.
     */
    Globales globales;

    private BluetoothService mService;
    private BluetoothWriter mWriter;

    /**
     * Single model instance that both reply parsers update in turn, so fields from a 0x62 reply
     * stay in place while a 0x75 reply fills the others.
     */
    DatosOpacimetroCheckCalentamiento datosOpacimetroCheckCalentamiento;
    /**
     * Formats the two 430 values with exactly two decimals, e.g. 0.7764 is shown as "0.78" and
     * 28.4 as "28.40".
     */
    private static DecimalFormat df = new DecimalFormat("0.00");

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
    private ProgressBar progressBarTubo;
    private TextView text_temp_tubo;
    /**
     * Acts as the stop flag for polling. onDataRead only handles replies while this is 0, and
     * setting it to 1 ends the request/reply loop until onResume starts it again.
     */
    private int precalentamiento_terminado = 0;
    private TextView estado_maquina_text;
    /**
     * Becomes true when the menu_sistema preference is "true" and is never set back to false here,
     * so for the rest of this instance replies are displayed but warm-up status is never checked
     * and the screen never advances on its own.
     */
    private boolean estado_maquina = false;

    private TextView textDeviceOpacimetro;
    private TextView conectadoTitleText;

    private ImageButton imageButtonCloseDemo;
    private ImageButton imageButtonNextDemo;
    private ImageButton imageButtonHome;

    private MedidaConfiguracion medidaConfiguracion;

    /**
     * Request code passed with the system prompt to turn Bluetooth back on.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's Application class to be Globales, otherwise onCreate throws
        // ClassCastException.
        globales = (Globales)getApplicationContext();

        setContentView(R.layout.pre_calentamiento_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // View
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        // Called here and again in onResume, so a manufacturer changed while this screen was
        // paused is applied when it returns.
        setToolbarFabricante();

        datosOpacimetroCheckCalentamiento = new DatosOpacimetroCheckCalentamiento();

        // Uses the library's default service instance, so requests go over whatever connection
        // that instance already holds; the writer sends through it.
        mService = BluetoothService.getDefaultInstance();
        mWriter = new BluetoothWriter(mService);

        // Both receivers are registered here and unregistered in onDestroy, so they stay active
        // while the activity is stopped but not yet destroyed.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filter2);

        precalentamiento_terminado = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }

    public void setToolbarFabricante() {

        // Shows only the app bar for the selected manufacturer and tints both colour strips to
        // match; a value matching no case leaves the views unchanged.
        switch(globales.getFabricante_selecionado()) {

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

        // Without this, replies would go to whichever screen last set the callback and onDataRead
        // here would never run.
        mService.setOnEventCallback(PreCalentamientoActivity.this);

        // Clears the stop flag before the first request; without the reset, returning to this
        // screen after warm-up ended would leave onDataRead ignoring every reply.
        precalentamiento_terminado = 0;
        getChecksumState();

        SharedPreferences settings = getApplicationContext().getSharedPreferences("prefs", MODE_PRIVATE);

        textDeviceOpacimetro = findViewById(R.id.text_device_opacimetro);

        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonNextDemo = findViewById(R.id.demo_next_button);
        imageButtonHome = findViewById(R.id.home_button);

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
        progressBarTubo = findViewById(R.id.progress);
        text_temp_tubo = findViewById(R.id.text_tubo);
        edit_n430_value = findViewById(R.id.edit_430_value);
        edit_n430_correct = findViewById(R.id.edit_430_correct);
        conectadoTitleText =findViewById(R.id.text_conectado_bluetooth);
        estado_maquina_text =findViewById(R.id.estado_maquina_text);

        // Reads the preference that turns off the automatic warm-up check in onDataRead.
        if (settings.getString("menu_sistema","false") != null) {
            if (settings.getString("menu_sistema","false").equals("true")) {
                estado_maquina = true;
            }
        }

        // In demo mode the Home button is replaced by the close button, and the next button is
        // shown only when menu_sistema is not "true", giving a manual way forward when automatic
        // advancing is off.
        if(globales.getDemoState() == 1) {
            imageButtonHome.setVisibility(View.GONE);
            imageButtonCloseDemo.setVisibility(View.VISIBLE);

            textDeviceOpacimetro.setText(" TB232BTH.A3-A155");
            if (settings.getString("menu_sistema","false").equals("true")) {
                imageButtonNextDemo.setVisibility(View.GONE);
            } else {
                imageButtonNextDemo.setVisibility(View.VISIBLE);
            }

            setDemoTextParams();
            medidaConfiguracion = getIntent().getParcelableExtra("medidaConf");

        } else {
            if(globales.getDevice() != null) {
                textDeviceOpacimetro.setText(" " + globales.getDevice().getName());
            }
            medidaConfiguracion = getIntent().getParcelableExtra("medidaConf");
        }

        // Goes to PuestaCeroActivity without setting precalentamiento_terminado, so polling
        // continues if this screen is resumed later.
        imageButtonNextDemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(PreCalentamientoActivity.this, PuestaCeroActivity.class));
            }
        });

        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialogAlertDemo();
            }
        });


    }

    /**
     * Sends the one-byte 0x62 command through Util.setEncryptMethod; its reply comes back in
     * onDataRead with 0x62 as the second byte.
     */
    public void getChecksumState() {

        byte[] buf = {0x62};
        byte[] bbuf = Util.setEncryptMethod(buf);
        mWriter.write(bbuf);
    }

    /**
     * Same as getChecksumState but for the 0x75 command; onDataRead answers a 0x75 reply by
     * sending 0x62 again, keeping the two requests alternating.
     */
    public void getUstate() {

        byte[] buf = {0x75};
        byte[] bbuf = Util.setEncryptMethod(buf);
        mWriter.write(bbuf);
    }

    /**
     * Reads buffer[1], so every reply must be at least two bytes long. Each handled reply triggers
     * exactly one new request, which keeps one request outstanding at a time.
     */
    @Override
    public void onDataRead(byte[] buffer, int length) {

        // Once warm-up is finished (flag 1), replies are dropped and no further request is sent,
        // which ends the loop.
        if(precalentamiento_terminado == 0) {

            // A 0x62 reply is parsed into the shared model and the 0x75 request goes out before
            // the fields are refreshed.
            if (buffer[1] == 0x62) {
                datosOpacimetroCheckCalentamiento = Util.getCalentamiento(buffer, datosOpacimetroCheckCalentamiento);
                getUstate();
                setEditTextParams();
            }else if (buffer[1] == 0x62 || buffer[1] == 0x75) {
                // Parses the 0x75 reply, asks for 0x62 again and refreshes the fields; only this
                // branch checks warm-up status.
                datosOpacimetroCheckCalentamiento = Util.getUstate(buffer, datosOpacimetroCheckCalentamiento);
                getChecksumState();
                setEditTextParams();

                if (!estado_maquina) {
                    getPrecalentamientoStatus(buffer);
                }
            }
            else {
                // Any other second byte is not parsed; the 0x62 request is sent again so the loop
                // keeps going.
                getChecksumState();
            }
        }
    }

    /**
     * The error check runs first, so a reply that reports an error never advances the screen even
     * if it also reports completion.
     */
    private void getPrecalentamientoStatus (byte[] buffer) {

        if (Util.opacimetroPrecalentamientoErrorStatus(buffer)) {
            estado_maquina_text.setText(getResources().getString(R.string.error_estado_maquina));
            estado_maquina_text.setTextColor(getResources().getColor(R.color.Central_auto_red));

        } else if (Util.opacimetroPrecalentamientoStatus(buffer)) {
            // Setting the flag before starting the next activity makes onDataRead ignore replies
            // still arriving for this screen.
            precalentamiento_terminado = 1;
            puestaCeroActivity();
        }
    }
    /**
     * Copies every value from the shared model into its field, so fields not touched by the latest
     * reply keep their last parsed values.
     */
    private void setEditTextParams() {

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

        // The tube temperature drives both the bar and the label, e.g. a value of 85 sets progress
        // 85 and the text "85 °C".
        progressBarTubo.setProgress(datosOpacimetroCheckCalentamiento.getT_tubo());
        text_temp_tubo.setText(String.valueOf(datosOpacimetroCheckCalentamiento.getT_tubo()) + " " + '\u00B0' + 'C');

    }

    /**
     * Fixed sample values used only in demo mode. The two 430 values skip the formatter, so 28.4
     * appears as "28.4", not "28.40".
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

        progressBarTubo.setProgress(85);
        text_temp_tubo.setText(String.valueOf(85) + " " + '\u00B0' + 'C');


        // Advances only if the model's tube temperature equals 85, the same value shown in the
        // bar; the model is read here, not the sample value just displayed.
        if(datosOpacimetroCheckCalentamiento.getT_tubo() == 85) {
            precalentamiento_terminado = 1;
            puestaCeroActivity();
        }
    }

    private void puestaCeroActivity() {
        Intent intent = new Intent( this,PuestaCeroActivity.class);
        startActivity(intent);
    }

    /**
     * Yes opens SelectionActivity and finishes this screen to leave demo mode; No only closes the
     * dialog.
     */
    private void dialogAlertDemo() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(getResources().getString(R.string.salir_demo));

        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(PreCalentamientoActivity.this, SelectionActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Of the library's event and scan callbacks, only onDataRead acts; the rest are empty.
     */
    @Override
    public void onDataWrite(byte[] buffer) {

    }

    @Override
    public void onToast(String message) {

    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi) {

    }

    @Override
    public void onDeviceName(String deviceName) {

    }

    @Override
    public void onStatusChange(BluetoothStatus status) {

    }

    @Override
    public void onStartScan() {}

    @Override
    public void onStopScan() {}

    /**
     * Reacts to adapter state changes; states other than off and turning off are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    // Marks the global state as disconnected and blanks the connection labels
                    // without leaving the screen.
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                        conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                        textDeviceOpacimetro.setText(" ");

                        break;
                    // The dialog can be dismissed without pressing OK, in which case no navigation
                    // happens.
                    case BluetoothAdapter.STATE_TURNING_OFF:

                        AlertDialog alertDialog = new AlertDialog.Builder(PreCalentamientoActivity.this).create();
                        alertDialog.setTitle(getResources().getString((R.string.titleBluetoothOff)));
                        alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));

                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PreCalentamientoActivity.this, DeviceConnectionActivity.class);
                                        // CLEAR_TOP lets an existing DeviceConnectionActivity come
                                        // back to the top instead of stacking a new copy over this
                                        // screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                        // Started right after the navigation intent, so the
                                        // system's enable-Bluetooth prompt is shown as the
                                        // connection screen opens.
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

    /**
     * The filter names no device, so this runs on any ACL disconnect broadcast, not only for the
     * device in Globales.
     */
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                textDeviceOpacimetro.setText(" ");

                AlertDialog alertDialog = new AlertDialog.Builder(PreCalentamientoActivity.this).create();
                alertDialog.setTitle(getResources().getString((R.string.titleBluetoothOff)));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));

                // Not cancelable, so the user can only leave through OK, which always takes them
                // to the connection screen.
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PreCalentamientoActivity.this, DeviceConnectionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                                // Unlike the adapter-off path, the global state is set to
                                // disconnected only when OK is pressed.
                                globales.setDevice_bluetoothState(globales.DESCONECTADO);
                            }
                        });

                alertDialog.show();
            }
        }
    };

}
