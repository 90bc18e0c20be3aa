/*
 * Drives the start-up exchange with a Bluetooth gas analyser. Command frames are written through a
 * BluetoothWriter on the shared BluetoothService, and each reply that reaches onDataRead goes to
 * analizadorBytes. There the reply kind in byte 1 and the analyser model chosen in Globales decide
 * the next command. The SPEKTRA3011 sequence starts in onCreate with setMd5, and the SPEKTRA3000
 * sequence starts with getReadUser and then steps through pump, valve and pressure commands.
 * Countdown timers space out repeated status and pressure requests, and a kind-68 reply whose
 * status byte passes the checks opens ResultAnaActivity. In demo mode no command is sent; buttons
 * move through the screens instead, and two broadcast receivers send the user back to the
 * connection screen when Bluetooth turns off or a link drops.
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
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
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

import java.util.ArrayList;

/**
 * Implements both BluetoothService callback interfaces, but only onDataRead does any work; the
 * other callbacks are empty.
 */
public class InicializacionAnaActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {

    /**
     * Request code passed along with the system request to enable Bluetooth.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothService mService;
    private BluetoothWriter mWriter;
    private TextView toolbarText,textDeviceAnalizador,titleInicializacion,textInicialización,timerInicializacion;
    private ImageButton imageButtonCloseDemo,imageButtonNextDemo;
    private AppBarLayout appBarLayoutCA,appBarLayoutEQT,appBarLayoutAD;
    private View viewFabricanteColorTop,ViewFabricanteColorBottom;

    private ArrayList<Integer> lista = new ArrayList<>();
    /**
     * Shared between the kind-7 and kind-8 branches. It is set when a kind-7 reply carries a
     * non-zero byte 3, so the next kind-8 reply requests status and does not schedule another
     * pressure reading. That branch then clears it.
     */
    private boolean finale_presion = false;

    Globales globales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before setContentView, because setToolbarFabricante and the demo check below
        // both read it.
        globales = ((Globales) getApplicationContext());
        setContentView(R.layout.inicializacion_ana_screen);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        //Toolbar
        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);
        setToolbarFabricante();

        // Initialize Bluetooth service
        mService = BluetoothService.getDefaultInstance();
        // The writer wraps the shared default BluetoothService, so commands go over whatever
        // connection that service holds; replies reach this activity only after onResume sets it
        // as the event callback.
        mWriter = new BluetoothWriter(mService);

        //Conectar bluetooth
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Both receivers are unregistered in onDestroy, so their registration lasts exactly as
        // long as this activity instance.
        registerReceiver(mReceiver, filter);

        //Desconectar Bluetooth analizador
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filter2);

        // Only demo state 0 starts the exchange. The first command depends on the selected model,
        // and later commands come from replies and timers.
        if (globales.getDemoState()==0)
        {
            if (globales.getTipo_analizador_selec() == globales.modelo_spektra3011)
                setMd5();
            else  //Obligar autenticar y leer usuario al SPEKTRA3000
                  getReadUser();

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }
    /**
     * Shows the selected manufacturer's app bar, hides the other two and colours both accent
     * strips; unknown values leave the layout unchanged.
     */
    public void setToolbarFabricante(){

        switch (globales.getFabricante_selecionado())
        {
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
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        setToolbarFabricante();
        // Set on every resume, so replies are routed to this activity again each time it returns
        // to the foreground.
        mService.setOnEventCallback(this);

        SharedPreferences sp = getApplicationContext().getSharedPreferences("prefs",MODE_PRIVATE);

        //Device analizado Name
        textDeviceAnalizador = findViewById(R.id.text_device_analizador);
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        titleInicializacion = findViewById(R.id.title_inicializacion);
        textInicialización = findViewById(R.id.text_inicializacion);
        timerInicializacion = findViewById(R.id.timer_inicializacion);

        imageButtonNextDemo = findViewById(R.id.demo_puesta_cero_analizador);

        // In demo mode the close and next buttons appear and the device label is blanked. Outside
        // demo mode the device name is shown only when Globales holds a device, which avoids
        // dereferencing null.
        if (globales.getDemoState()==1)
        {
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
            imageButtonNextDemo.setVisibility(View.VISIBLE);
            textDeviceAnalizador.setText("");

        }
        else {
            if (globales.getDevice()!= null)
                textDeviceAnalizador.setText(" " + globales.getDevice().getName());

        }

        // ir a la pagina de resultado durante la demo
        imageButtonNextDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The demo state is checked again at click time, so the button does nothing once
                // demo mode is off.
                if (globales.getDemoState()==1) {
                    Intent intent = new Intent(InicializacionAnaActivity.this, ResultAnaActivity.class);
                    startActivity(intent);
                }
            }

        });


        //close activity y return al menu
        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
           dialogAlertDemo();
            }
        });


    }








    /**
     * Each command method writes one fixed byte frame through mWriter, and only setMd5 first
     * passes its frame through Util.setEncryptMethodAnalizador.
     */
    public void setMd5() {
        byte[] enviar = {};
        enviar = Util.setEncryptMethodAnalizador(enviar);
        mWriter.write(enviar);
    }
    public void getId() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void getReadUser() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void getDataStatusEnginnering() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void setPuestaCero() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void setBombaON() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void setBombaOFF() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void setElectroValvulaON() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void setElectroValvulaOff() {
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    public void getPressureData(){
        byte[] enviar = {};
        mWriter.write(enviar);
    }
    /**
     * Only the buffer is handed on, without length, so analizadorBytes works from fixed offsets
     * within it.
     */
    @Override
    public void onDataRead(byte[] buffer, int length) {
        analizadorBytes(buffer);
    }

    /**
     * Dispatches on byte 1 of a reply, and every branch reads byte 1 or 3, so a reply must carry
     * at least four bytes. On a SPEKTRA3000, kind 22 stores the pressure and sends pump ON. Kind 7
     * opens or closes the valve. Kind 8 either schedules a pressure request or, once
     * finale_presion is set, asks for status. Replies of other kinds, or with a model that does
     * not match, send nothing except where a branch opens an error dialog.
     */
    private  void analizadorBytes(byte[] code){


        // A model byte that differs from the model chosen in Globales, or is not one of the two
        // known values, stops the exchange with an error dialog that leads back to
        // PrincipalAnalizadorActivity.
        if (code[1] == 20) { // response serial data
            if (code[3] == 30) {//0x1e SPEKTRA3000
                if (globales.getTipo_analizador_selec() == globales.modelo_spektra3000)
                    setBombaOFF();
                else
                    dialogAlertErrorModelo(getResources().getString(R.string.error_modelo_3000));

            } else if (code[3] == (byte) 166) {//0xa6 SPEKTRA3011
                if (globales.getTipo_analizador_selec() == globales.modelo_spektra3011) {
                    getDataStatusEnginnering();
                }
                else dialogAlertErrorModelo(getResources().getString(R.string.error_modelo_3011));

            }else
                dialogAlertErrorModelo(getResources().getString(R.string.error_modelo_texto));
        }

        //terminar proceso presion analizador 3000
        if (code[1] == 7) {

            if (globales.getTipo_analizador_selec() == globales.modelo_spektra3000) {
                // When byte 3 is 0 the valve is opened. Any other value closes it and sets
                // finale_presion, so the next kind-8 reply finishes the pressure stage.
                if (code[3] == 0) {//start test
                    setElectroValvulaON();
                }
                else {
                    setElectroValvulaOff();
                    finale_presion = true;
                }
            }
        }

        //Obtener data presion
        if (code[1] == 8) {
            if (globales.getTipo_analizador_selec() == globales.modelo_spektra3000) {
                // Until finale_presion is set, each kind-8 reply schedules one more pressure
                // request 2.5 s later; after the single status request the flag is reset so a
                // later cycle starts clear.
                if (!finale_presion)
                    setTimerPresion();
                else {
                    getDataStatusEnginnering();
                    finale_presion = false;
                }
            }
        }
        if (code[1] == 22){
            if (globales.getTipo_analizador_selec() == globales.modelo_spektra3000) {

                // The pressure is decoded by Util.getPresion3000 and kept in Globales before the
                // pump is switched on.
                double presion=Util.getPresion3000(code);
                globales.setPression_3000(presion);
                setBombaON();
            }

        }


        // On the SPEKTRA3011 this reply is the step between setMd5 and getReadUser; with the
        // SPEKTRA3000 selected it is ignored.
        if (code[1] == 79) { //MD5
            if (globales.getTipo_analizador_selec()==globales.modelo_spektra3011) {
                getReadUser();
            }

        }
        // Handled the same way for both models: it requests status, switches the title to the
        // zeroing text, shows the countdown and starts a 40 s timer that requests status again
        // when it ends.
        if (code[1] == 2) { // SPEKTRA 3000 //SPEKTRA 3011
            //Data request

            getDataStatusEnginnering();
            titleInicializacion.setText(getString(R.string.text_puesta_a_cero_inicializacion));
            timerInicializacion.setVisibility(View.VISIBLE);
            setTimerPuestaCero();
        }

        else if (code[1] == 68) { //0x44 ACK ACTION for SPEKTRA3011
            // Controlar que el equipo esta listo para iniciar

                if (Util.getAnalizadorStatus(code[73])) {
                    // Reached only when the ready test on byte 73 passed; if it fails, status is
                    // polled again. If zeroing is required and in progress, status is polled
                    // again. If it is required but not running, setPuestaCero starts it. If none
                    // is required, completion is shown and ResultAnaActivity opens. Reading index
                    // 73 means a kind-68 reply must hold at least 74 bytes.
                    if (Util.getAnalizadorCeroRequerido(code[73])) {//puesta cero requerida
                        if (Util.getAnalizadorProgresoCero(code[73]))//puesta cero en progreso
                            getDataStatusEnginnering();
                        else {
                            setPuestaCero();

                           }

                    }else
                    {
                        titleInicializacion.setVisibility(View.INVISIBLE);
                        textInicialización.setText(getString(R.string.puesta_cero_completado_analizador));
                        timerInicializacion.setVisibility(View.INVISIBLE);
                        // finish() is not called here, so this activity stays in the back stack
                        // beneath the results screen.
                        Intent intent = new Intent(this, ResultAnaActivity.class);
                        startActivity(intent);
                    }
                } else  {
                        getDataStatusEnginnering();
                }

        }



    }


    @Override
    public void onToast(String message) {

    }

    @Override
    public void onDataWrite(byte[] buffer) {

    }

    @Override
    public void onStatusChange(BluetoothStatus status) {

    }

    @Override
    public void onDeviceName(String deviceName) {

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice bluetoothDevice, int i) {

    }

    @Override
    public void onStopScan() {

    }

    /**
     * Back opens a confirmation dialog, so leaving in the middle of the sequence has to be
     * confirmed first.
     */
    @Override
    public void onBackPressed() {
        dialogAlertSalir();

    }

    /**
     * Yes opens SelectionActivity and finishes this screen, leaving the demo. No only dismisses
     * the dialog.
     */
    private void dialogAlertDemo() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.salir_demo));
        dialog.setMessage(getResources().getString(R.string.pulsarsi_demo));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(InicializacionAnaActivity.this, SelectionActivity.class);
                //si
                startActivity(intent);
                finish();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //no
                dialog.cancel();
            }
        });

        dialog.show();
    }
    /**
     * Counts 40 s in 1 s ticks, and the label shows whole seconds left by integer division; for
     * example, 39500 ms remaining displays 39. The finish step sends one status request.
     */
    public  void setTimerPuestaCero(){
        new CountDownTimer(40000, 1000) {

            public void onTick(long millisUntilFinished) {
               timerInicializacion.setText(millisUntilFinished/ 1000+"");

            }

            public void onFinish() {

               getDataStatusEnginnering();
            }
        }.start();

    }
    /**
     * Only onFinish acts: after 2.5 s it sends one pressure request, and the ticks do nothing.
     */
    public  void setTimerPresion(){

        new CountDownTimer(2500, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                getPressureData();
            }
        }.start();

    }

    //AlertDialog Salir
    private void dialogAlertSalir() {
        // Yes opens PrincipalAnalizadorActivity with CLEAR_TOP, which closes the activities above
        // it, this one included, if it is already in the task. No only dismisses the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.salir_puesta_cero));
        dialog.setMessage(getResources().getString(R.string.pulsarsi_desconexion));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                //si
                Intent intent = new Intent(InicializacionAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //no
                dialog.cancel();
            }
        });

        dialog.show();
    }
    /**
     * Has only a positive button, which returns to PrincipalAnalizadorActivity the same way as
     * dialogAlertSalir; the caller passes in the model-specific message.
     */
    private void dialogAlertErrorModelo(String texto) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getResources().getString(R.string.error_modelo_titulo));
        dialog.setMessage(texto);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                //si
                Intent intent = new Intent(InicializacionAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        dialog.show();
    }


    // Create a BroadcastReceiver for ACTION_STATE_CHANGED.
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Only the turning-off transition prompts the user. STATE_OFF just records the
        // disconnected state in Globales, and other states, including the ERROR default, are
        // ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                switch (state) {

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        AlertDialog dialog = new AlertDialog.Builder(InicializacionAnaActivity.this).create();
                        dialog.setTitle(getResources().getString(R.string.titleBluetoothOff));

                        dialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Returns to the connection screen first, then asks the system to
                                // switch Bluetooth back on.
                                Intent intent = new Intent(InicializacionAnaActivity.this, DeviceAnaConnectionActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

                            }
                        });
                        dialog.show();

                        break;
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                        break;

                }
            }
        }
    };
    // Bluetooth Desconnect
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        // The filter catches ACL disconnects from any remote device, not just the analyser. The
        // dialog cannot be cancelled, so the user has to press its button, which returns to the
        // connection screen, requests Bluetooth enable and marks the device disconnected in
        // Globales.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                AlertDialog dialog = new AlertDialog.Builder(InicializacionAnaActivity.this).create();
                dialog.setTitle(getResources().getString(R.string.titleBluetoothOff));

                dialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                dialog.setCancelable(false);

                dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(InicializacionAnaActivity.this, DeviceAnaConnectionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // close alertdialog and open intend for  BLUETOOTH stade enable.
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                    }
                });
                dialog.show();
            }
        }
    };

}
