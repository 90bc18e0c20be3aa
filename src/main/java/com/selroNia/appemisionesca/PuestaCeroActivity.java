/*
 * Runs the opacimeter zero step over the Bluetooth connection that earlier screens opened.
 * onResume registers this screen for the service's data and, while puesta_cero_terminado is 0,
 * writes the zero command. onDataRead answers the command's echo with a status query, and
 * setTimerEstado repeats that query every second until Util.puestaAceroCompletado accepts a reply;
 * the screen then shows completion and opens the measurement. The flag is shared by the reply
 * handler, the timer and onDestroy, and any of them can stop the loop. Two receivers, registered
 * in onCreate and removed in onDestroy, send the user back to device connection when the adapter
 * switches off or a link drops.
 */
package com.selroNia.appemisionesca;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Puesta a cero del opacímetro: envía 'c', consulta el estado ('u') hasta que
 * Util.puestaAceroCompletado lo da por terminado y abre la medida (ResultActivity). En demo la
 * muestra terminada y el botón siguiente abre la medida.
 */
public class PuestaCeroActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {

    /**
     * Request code sent with the enable-Bluetooth intent in both receivers; this class defines no
     * onActivityResult that reads it.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Application object. It holds the selected manufacturer, the demo state, the chosen device
     * and the Bluetooth state that this screen reads and writes.
     */
    Globales globales;

    /**
     * The library's default instance, so this screen uses whatever connection is already open; it
     * never scans or connects by itself.
     */
    private BluetoothService mService;
    /**
     * Writer over mService; every command passes through Util.setEncryptMethod before it is
     * written.
     */
    private BluetoothWriter mWriter;

    private TextView textDeviceOpacimetro;
    private TextView conectadoTitleText;
    private TextView textPuestaCero;
    private ProgressBar progressPuestaCero;

    /**
     * In demo mode onResume hides home and shows both demo buttons; otherwise their layout
     * visibility is left untouched.
     */
    private ImageButton imageButtonCloseDemo;
    private ImageButton imageButtonNextDemo;
    private ImageButton imageButtonHome;

    /**
     * 0 mientras se espera la puesta a cero; 1 cuando ha terminado (o la pantalla se cierra) y las
     * respuestas se ignoran.
     */
    private int puesta_cero_terminado = 0;

    /**
     * Three manufacturer app bars and two colour strips; setToolbarFabricante leaves one bar
     * visible and tints both strips.
     */
    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast only works if the application class declared for the app is Globales; otherwise
        // it throws ClassCastException.
        globales = (Globales) getApplicationContext();

        setContentView(R.layout.puesta_cero_screen);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        setToolbarFabricante();

        mService = BluetoothService.getDefaultInstance();
        mWriter = new BluetoothWriter(mService);

        // Registered here and only unregistered in onDestroy, so both receivers keep firing while
        // the screen is stopped in the background.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filter2);

        // Matches the field's initial value; onResume sends the zero command only while this is 0.
        puesta_cero_terminado = 0;
    }

    /**
     * Shows the bar of the manufacturer stored in Globales and tints both strips to match: CA
     * orange, EQT green, AD red. A value that matches none of the three constants changes nothing
     * and leaves the layout defaults.
     */
    public void setToolbarFabricante() {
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

        // Repeated on each resume, so the bar reflects whatever manufacturer Globales holds on
        // return.
        setToolbarFabricante();

        // These fields are only set from here on; setPuestaCeroCompletada and both receivers write
        // to the two text views.
        textDeviceOpacimetro = findViewById(R.id.text_device_opacimetro);
        conectadoTitleText = findViewById(R.id.text_conectado_bluetooth);
        textPuestaCero = findViewById(R.id.text_puesta_cero);
        progressPuestaCero = findViewById(R.id.progress_puesta_cero);

        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonNextDemo = findViewById(R.id.demo_next_button);
        imageButtonHome = findViewById(R.id.home_button);

        // Demo state 1: the callback is not registered and no command is sent. A fixed device name
        // and the completed zero are shown at once, and the next button opens the measurement.
        if (globales.getDemoState() == 1) {
            setVisibilidadBoton(imageButtonHome, View.GONE);
            setVisibilidadBoton(imageButtonCloseDemo, View.VISIBLE);
            setVisibilidadBoton(imageButtonNextDemo, View.VISIBLE);
            textDeviceOpacimetro.setText(" TB232BTH.A3-A155");

            setPuestaCeroCompletada();
        } else {
            // When no device is stored, the label keeps its layout text.
            if (globales.getDevice() != null) {
                textDeviceOpacimetro.setText(" " + globales.getDevice().getName());
            }

            // Las respuestas del servicio compartido llegan a la última pantalla que se registra
            mService.setOnEventCallback(PuestaCeroActivity.this);

            // Each resume while still waiting sends the zero command again and restarts the
            // exchange. Once the flag is 1, resuming sends nothing.
            if (puesta_cero_terminado == 0) {
                getPuestaCero();
            }
        }

        // CLEAR_TOP returns to an existing home screen in the task and closes the screens above
        // it, this one included.
        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PuestaCeroActivity.this, SelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens the measurement without finishing, so back returns to this demo screen.
        imageButtonNextDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultActivity();
            }
        });

        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlertDemo();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Al cerrar la pantalla se deja de consultar el estado y se quitan los receptores
        puesta_cero_terminado = 1;
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }

    // Bluetooth comunication methods ***********************************************************

    /**
     * 'c': orden de puesta a cero, como ChecksumActivity.getPuestaCero.
     */
    public void getPuestaCero() {
        // One-byte command. Its reply is recognised in onDataRead by the same character at index
        // 1.
        byte[] array = new byte[]{'c'};
        mWriter.write(Util.setEncryptMethod(array));
    }

    /**
     * Status query. It is sent once after the zero command's reply, then once per timer expiry
     * until a reply reports completion.
     */
    public void getU() {
        byte[] array = new byte[]{'u'};
        mWriter.write(Util.setEncryptMethod(array));
    }

    /**
     * La respuesta a 'c' inicia la consulta de estado; cada 'u' sin la puesta a cero terminada
     * programa la siguiente consulta.
     */
    @Override
    public void onDataRead(byte[] buffer, int length) {
        // Index 1 of the reply says which command it answers; index 0 is not examined. Example:
        // the 'c' reply triggers getU. An incomplete 'u' reply starts a one-second timer that
        // sends getU again. A complete 'u' reply sets the flag, updates the text, opens
        // ResultActivity and finishes. Replies with any other character, or any reply after the
        // flag is 1, are dropped.
        if (puesta_cero_terminado == 0) {
            if (buffer[1] == 'c') {
                getU();
            } else if (buffer[1] == 'u') {
                if (Util.puestaAceroCompletado(buffer)) {
                    // Setting the flag first makes a timer still pending skip its query. The
                    // screen then finishes, so back from the measurement does not return here.
                    puesta_cero_terminado = 1;
                    setPuestaCeroCompletada();
                    resultActivity();
                    finish();
                } else {
                    setTimerEstado();
                }
            }
        }
    }

    public void setTimerEstado() {
        // A one-second countdown whose only work is in onFinish; a new timer is created for each
        // incomplete reply. The flag is checked again because the zero may have completed, or the
        // screen been destroyed, during that second.
        new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (puesta_cero_terminado == 0) {
                    getU();
                }
            }
        }.start();
    }

    // Cada botón va con su rótulo en un mismo contenedor, que lo sigue
    private void setVisibilidadBoton(ImageButton boton, int visibilidad) {
        boton.setVisibility(visibilidad);
        ((View) boton.getParent()).setVisibility(visibilidad);
    }

    /**
     * Hides the spinner and shows the completion text; the demo path and a real completed reply
     * both call it.
     */
    private void setPuestaCeroCompletada() {
        progressPuestaCero.setVisibility(View.GONE);
        textPuestaCero.setText(getResources().getString(R.string.puesta_cero_opa_completada));
    }

    /**
     * Starts the measurement without finishing; only the real path in onDataRead finishes this
     * screen afterwards.
     */
    private void resultActivity() {
        startActivity(new Intent(PuestaCeroActivity.this, ResultActivity.class));
    }

    /**
     * Yes starts home without CLEAR_TOP and finishes this screen, and SelectionActivity's onResume
     * then sets the demo state to 0. No only cancels the dialog.
     */
    private void dialogAlertDemo() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PuestaCeroActivity.this, SelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * The remaining callbacks are required by the two interfaces and do nothing here; the
     * broadcast receivers below notice disconnection.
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
    public void onStartScan() {
    }

    @Override
    public void onStopScan() {
    }

    /**
     * When the adapter is fully off, Globales is marked disconnected and the labels are cleared.
     * While it is turning off, a dialog is shown whose OK opens device connection with CLEAR_TOP
     * and then asks the system to enable Bluetooth. Other states are ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // If the extra is missing, the ERROR default matches no case, so nothing happens.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                        conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                        textDeviceOpacimetro.setText(" ");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Cancelable by default, unlike the disconnect dialog, so dismissing it
                        // leaves the user on this screen.
                        AlertDialog alertDialog = new AlertDialog.Builder(PuestaCeroActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                        alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PuestaCeroActivity.this, DeviceConnectionActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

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
     * Reacts to an ACL disconnection of any device, since the device extra in the intent is not
     * read.
     */
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                textDeviceOpacimetro.setText(" ");

                AlertDialog alertDialog = new AlertDialog.Builder(PuestaCeroActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                // Not cancelable, so OK is the only way out. OK opens device connection, requests
                // Bluetooth enabling and marks Globales disconnected.
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PuestaCeroActivity.this, DeviceConnectionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                                // Here the state is marked disconnected only when OK is pressed;
                                // the adapter-off path marks it as soon as the broadcast arrives.
                                globales.setDevice_bluetoothState(globales.DESCONECTADO);
                            }
                        });
                alertDialog.show();
            }
        }
    };
}
