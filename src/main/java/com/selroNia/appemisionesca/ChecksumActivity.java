/*
 * Drives the setup screen before a smoke-opacity measurement: the user picks a vehicle type, which
 * fills in a K limit, and enters a plate value, and the start button either begins a Bluetooth
 * exchange with the meter or, in demo mode, goes straight on. In the live case every reply from
 * the meter arrives in onDataRead, which reads the command letter at index 1 and answers with the
 * next request, so the screen advances one reply at a time. The fields linealidadState, estadoFan,
 * touch_next_button, nb_real and nb_medida are the state shared between those replies. When the
 * meter answers "#OK", the form values are stored in Globales as a MedidaConfiguracion and
 * PreCalentamientoActivity opens. Two broadcast receivers, registered in onCreate and unregistered
 * in onDestroy, send the user back to device connection if Bluetooth turns off or the link drops.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selroNia.appemisionesca.Modelo.MedidaConfiguracion;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.selroNia.appemisionesca.Utilidades.Util;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothWriter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Calendar;

public class ChecksumActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback{
    /**
     * Request code for the system enable-Bluetooth prompt started from both receivers; no result
     * handler for it appears in this class.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    private ImageButton imageButtonHome, ayudaButton, imageButtonBack, startButton, imageButtonCloseDemo;
    private TextView textDeviceOpacimetro, conectadoTitleText;
    /**
     * Application object cast in onCreate; it holds the selected maker, demo flag, connected
     * device, Bluetooth state and the finished MedidaConfiguracion.
     */
    Globales globales;
    private View viewFabricanteColorTop, ViewFabricanteColorBottom;
    private AppBarLayout appBarLayoutEQT, appBarLayoutCA, appBarLayoutAD;

    /* Trabajo con el opacimetro */
    private BluetoothService mService;
    /**
     * Every protocol request goes through this writer, always after passing the payload through
     * Util.setEncryptMethod.
     */
    private BluetoothWriter mWriter;          // Generador de la escritura en bluetooth

    /* Formulario data entry */
    private Spinner spinnerTipoVehiculo;
    private EditText edit_limite_k, edit_valor_placa;
    /**
     * The order here must match the cases in onItemSelected, which map each position to a K limit.
     */
    String tiposVehiculo[] = {"Euro 4", "Euro 5", "Euro 6", "No Euro Turbo", "No Euro Atmosférico"};

    /* Configuracion */
    private MedidaConfiguracion medidaConfiguracion;
    /* Linealidad state */
    private boolean linealidadState = false;
    /**
     * Fan state read from the first status reply of the linearity run: 0 when Util.getFanStatus is
     * false, 1 otherwise. It picks later steps both inside the run (reply 'S') and after it (reply
     * 's').
     */
    private int estadoFan = 0;
    /**
     * Replaced by Util.getNbReal on an 'S' reply and by Util.getNbMedida on each 'n' reply; setY
     * copies only bytes 2 and 3 of each, so both arrays must keep at least four bytes.
     */
    private byte[] nb_real = new byte[4];
    private byte[] nb_medida = new byte[4];

    /**
     * Builds the parts that live as long as the activity: toolbar, maker colours, the
     * configuration object, the Bluetooth writer and both receivers. Views used by the form are
     * looked up later, in onResume.
     */
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.checksum_screen);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);

        setToolbarFabricante();

        /* Instanciamiento */
        medidaConfiguracion = new MedidaConfiguracion();

        /* Servicio y escritor bluetooth */
        mService = BluetoothService.getDefaultInstance();
        // Holds the default BluetoothService instance. onResume sets this activity as its event
        // callback, so replies reach this screen again after the user returns from another one.
        mWriter = new BluetoothWriter(mService);

        /* recepcion de broadcast de bluetooth */
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregisterReceiver fails for a receiver that was never registered.
        this.registerReceiver(mReceiver, filter);

        /* recepcion de broadcast de desconexion bluetooth */
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.registerReceiver(mReceiverDesconnect, filter2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }

    /**
     * Shows the one app bar that matches the maker chosen in Globales and paints the two colour
     * strips to match. Any other value leaves the layout as it is. It runs in onCreate and again
     * in onResume, so a change of maker appears when the user comes back.
     */
    public void setToolbarFabricante(){
        switch(globales.getFabricante_selecionado()) {
            case Globales.fabricante_CA:
                appBarLayoutCA.setVisibility(View.VISIBLE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_orange));
                ViewFabricanteColorBottom.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_orange));
                break;
            case Globales.fabricante_EQT:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.VISIBLE);
                appBarLayoutAD.setVisibility(View.GONE);
                viewFabricanteColorTop.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_green));
                ViewFabricanteColorBottom.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_green));
                break;
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility(View.GONE);
                appBarLayoutEQT.setVisibility(View.GONE);
                appBarLayoutAD.setVisibility(View.VISIBLE);
                viewFabricanteColorTop.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_red));
                ViewFabricanteColorBottom.setBackgroundColor(this.getResources().getColor(R.color.Central_auto_red));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Applied again on every resume because another screen may have changed the selected
        // maker.
        setToolbarFabricante();
        // Establecemos al elemento actual los valores de recepcion de la descripcion de comunicacion
        mService.setOnEventCallback(this);

        imageButtonHome = findViewById(R.id.home_button);
        textDeviceOpacimetro = findViewById(R.id.text_device_opacimetro);
        ayudaButton = findViewById(R.id.ayuda_button);
        imageButtonBack = findViewById(R.id.back_button);

        spinnerTipoVehiculo = findViewById(R.id.spinner_tipo_vehiculo);
        edit_limite_k = findViewById(R.id.edit_limite_k);
        edit_valor_placa = findViewById(R.id.edit_valor_placa);
        startButton = findViewById(R.id.start_button);

        conectadoTitleText = findViewById(R.id.text_conectado_bluetooth);
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        // Demo mode (state 1) locks the form to one vehicle type with a K limit of 3.00, which is
        // the value onItemSelected gives "No Euro Turbo". No item listener is set here, so the
        // spinner never overwrites that limit.
        if(globales.getDemoState()==1) {
            imageButtonHome.setVisibility(View.GONE);
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
            textDeviceOpacimetro.setText("");

            edit_limite_k.setText("3.00");
            edit_limite_k.setEnabled(false);

            String [] demoArray={"No Euro Turbo"};
            ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,demoArray);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerTipoVehiculo.setAdapter(aa);
            spinnerTipoVehiculo.setEnabled(false);
            edit_valor_placa.setEnabled(false);
        }else{
            spinnerTipoVehiculo.setOnItemSelectedListener(this);

            ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,tiposVehiculo);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerTipoVehiculo.setAdapter(aa);
            // Outside demo mode this reads the connected device from Globales, so a device must
            // already have been stored there before this screen opens.
            textDeviceOpacimetro.setText(" "+globales.getDevice().getName());
        }
        if(globales.getDemoState()==1) imageButtonBack.setVisibility(View.GONE);

        imageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChecksumActivity.this, SelectionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ayudaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ChecksumActivity.this, PdfViewerActivity.class);
                startActivity(intent);
            }
        });

        // Outside demo mode the tap only sends the 'u' status request; the form is saved later,
        // when the meter answers "#OK" in onDataRead. In demo mode the form is saved and the next
        // screen opens at once.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globales.getDemoState()==0){
                    getU();
                }else{
                    medidaConfiguracion.setDato_vehiculo(spinnerTipoVehiculo.getSelectedItem().toString());
                    medidaConfiguracion.setK_limite(edit_limite_k.getText().toString());
                    medidaConfiguracion.setValor_placa(edit_valor_placa.getText().toString());
                    globales.setMedidaConfiguracion(medidaConfiguracion);

                    // commit writes the preference before returning, so "menu_sistema" is already
                    // "false" when PreCalentamientoActivity starts.
                    SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("menu_sistema", "false");
                    editor.commit();
                    startActivity(new Intent(ChecksumActivity.this, PreCalentamientoActivity.class));
                }
                // Lets the first 'u' reply start the sequence in onDataRead. Replies that arrive
                // before a tap are ignored by that branch.
                touch_next_button = true;
            }
        });

        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                dialogAlertDemo();
            }
        });
    }

    /* Metodos del spinner */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
        // Positions follow tiposVehiculo: Euro 4 and Euro 5 give 1.50, Euro 6 gives 0.70, No Euro
        // Turbo 3.00 and No Euro Atmosférico 2.50. The user can still edit the field after a
        // selection, and whatever text it holds is what gets saved.
        switch(position){
            case 0:
                edit_limite_k.setText("1.50");
                break;
            case 1:
                edit_limite_k.setText("1.50");
                break;
            case 2:
                edit_limite_k.setText("0.70");
                break;
            case 3:
                edit_limite_k.setText("3.00");
                break;
            case 4:
                edit_limite_k.setText("2.50");
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){}
    /* Metodos del spinner fin */

    /* Metodos para envio de datos por protocolo */
    public void setMd5(){
        // Sent from onDataRead when the status reply needs no linearity run, and after the 'y'
        // reply at the end of that run.
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void setResetRtcc(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void setRtccTime(){
        // Fields come from the device clock and time zone. Calendar.MONTH counts from 0, and the
        // year keeps only the last two digits of its four-digit form.
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DATE);
        int mMonth = c.get(Calendar.MONTH);
        int yearComplert = c.get(Calendar.YEAR);
        String yearString = String.valueOf(yearComplert);
        int mYear = Integer.parseInt(yearString.substring(2, 4));
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        int mSeconds = c.get(Calendar.SECOND);
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void apagarFan(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void encenderFan(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void getPuestaCero(){
        // Zero-point request, sent during the linearity run after the 'S' reply when estadoFan is
        // 0; its 'c' reply leads to getU polling.
        byte[] array = new byte[]{'c'};
        mWriter.write(Util.setEncryptMethod(array));
    }

    public void activarFiltro(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void desActivarFiltro(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    /**
     * Status request. It starts the exchange from the start button and is repeated during the
     * linearity run until Util.puestaAceroCompletado reports the zero point done.
     */
    public void getU(){
        byte[] array = new byte[]{'u'};
        mWriter.write(Util.setEncryptMethod(array));
    }

    /**
     * Sent once on the 's' reply in the linearity run and again after every 'n' reply, so 'n'
     * polling goes on until setTimerFiltro clears linealidadState.
     */
    public void getN(){
        byte[] array = new byte[]{'n'};
        mWriter.write(Util.setEncryptMethod(array));
    }

    public void setYdata_normal(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void getS(){
        mWriter.write(Util.setEncryptMethod(new byte[]{}));
    }

    public void setY(){
        // Built from nb_real and nb_medida as they stand when the 'f' reply arrives, so it carries
        // the last 'n' values read before the filter timer ended.
        byte[] array = new byte[]{'y', (byte) 0x80,
                0x02, 0x01, 0x00, 0x00, nb_real[2], nb_real[3],
                0x00, 0x00, nb_medida[2], nb_medida[3],
                'T', 'E', 'K', 'B', 'E', 'R', 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
                0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20};
        mWriter.write(Util.setEncryptMethod(array));
    }
    /* Metodos para envio de datos por protocolo fin */

    private boolean touch_next_button = false;
    /* Lectura de datos */
    @Override
    public void onDataRead(byte[] data, int len){
        // Expects each reply to be at least four bytes long, with the command letter at index 1.
        // "#OK" is tested first, so it ends the sequence whatever state the flags are in.
        if(data[1]=='#' && data[2]=='O' && data[3]=='K'){
            medidaConfiguracion.setDato_vehiculo(spinnerTipoVehiculo.getSelectedItem().toString());
            medidaConfiguracion.setK_limite(edit_limite_k.getText().toString());
            medidaConfiguracion.setValor_placa(edit_valor_placa.getText().toString());
            globales.setMedidaConfiguracion(medidaConfiguracion);

            SharedPreferences prefs = getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("menu_sistema", "false");
            editor.commit();

            startActivity(new Intent(ChecksumActivity.this, PreCalentamientoActivity.class));
        }else{
            // The first status reply after a start tap picks the path. If
            // Util.getCamaraBloqueadoStatus is false, setMd5 is sent and the tap flag is cleared.
            // If it is true and there is no RTCC error, the linearity status chooses between
            // setMd5 and starting a linearity run. An RTCC error sends a reset or a time update,
            // depending on Util.getRtccStatus. In every branch except the first, touch_next_button
            // stays true, so the next 'u' reply is tested again.
            if(!linealidadState && data[1]=='u' && touch_next_button){
                if(!Util.getCamaraBloqueadoStatus(data)){
                    setMd5();
                    touch_next_button = false;
                }else{
                    if(!Util.getRtccStatusError(data)){
                        if(!Util.getLinealidadStatus(data)){
                            setMd5();
                        }else{
                            dialogAlertaLinealidad(getResources().getString(R.string.title_linealidad),getResources().getString(R.string.linealidad_espere));
                            // From here on, 'u' replies go to the linearity branches below,
                            // because the branch above needs linealidadState to be false.
                            linealidadState = true;
                            /* Fan */
                            if(!Util.getFanStatus(data)){
                                estadoFan = 0;
                            }else{
                                estadoFan = 1;
                            }
                            getS();
                        }
                    }else{
                        if(!Util.getRtccStatus(data)){
                            setResetRtcc();
                        }else{
                            setRtccTime();
                        }
                    }
                }
            }else if(linealidadState && data[1]=='S'){
                // In a linearity run the steps go: 'S' stores nb_real, then the zero point or the
                // fan-off request. 'c' leads to a 'u' poll, and a completed 'u' turns the filter
                // on. 's' starts the 'n' polling and the 3 second timer.
                nb_real = Util.getNbReal(data);
                if(estadoFan == 0){
                    getPuestaCero();
                }else{
                    apagarFan();
                }
            }else if(linealidadState && data[1]=='c'){
                getU();
            }else if(linealidadState && data[1]=='u'){
                if(!Util.puestaAceroCompletado(data)){
                    getU();
                }else{
                    activarFiltro();
                }
            }else if(linealidadState && data[1]=='s'){
                getN();
                setTimerFiltro();
            }else if(linealidadState && data[1]=='n'){
                nb_medida = Util.getNbMedida(data);
                getN();
            }else if(!linealidadState && data[1]=='s'){
                if(estadoFan==1){
                    encenderFan();
                }else{
                    apagarFan();
                }
            }else if(!linealidadState && data[1]=='f'){
                setY();
            }else if(!linealidadState && data[1]=='y'){
                setMd5();
            }
        }
    }

    /**
     * The dialog can't be dismissed by touching outside it or pressing back. Its only button
     * closes the dialog and leaves linealidadState and the exchange running.
     */
    public void dialogAlertaLinealidad(String tituloAlerta, String cuerpoAlerta){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(tituloAlerta);
        alertDialog.setMessage(cuerpoAlerta);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.cancelar_proceso_linealidad), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * "Yes" opens SelectionActivity and finishes this screen; "No" only closes the dialog.
     */
    private void dialogAlertDemo(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                Intent intent = new Intent(ChecksumActivity.this, SelectionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        alertDialog.cancel();
                    }
                });
        alertDialog.show();
    }

    public void setTimerFiltro() {
        // Counts down 3000 ms with 1000 ms ticks that do nothing. The 'n' polling runs during
        // those 3 seconds. Once onFinish clears linealidadState, later 'n' replies match no
        // branch, so the polling stops, and the filter-off request moves the sequence to the
        // branches that need linealidadState to be false.
        CountDownTimer contador = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Una vez que termina el tiempo continuamos con el programa
                linealidadState = false;
                desActivarFiltro();
            }
        }.start();
    }

    @Override
    public void onDataWrite(byte[] value){
    }

    @Override
    public void onStatusChange(BluetoothStatus status){
    }
    @Override
    public void onDeviceName(String deviceName){
    }
    @Override
    public void onToast(String message){
    }
    /* Busqueda de dispositivos */
    @Override
    public void onStartScan() {
    }
    @Override
    public void onStopScan() {
    }
    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi) {
    }

    /* Control de broadcast */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // STATE_OFF only marks the device as disconnected and clears the labels.
            // STATE_TURNING_OFF shows a dialog that can't be dismissed and whose button returns to
            // DeviceConnectionActivity, clearing the activities above it, and asks the system to
            // turn Bluetooth back on.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if(state == BluetoothAdapter.STATE_OFF){
                    globales.setDevice_bluetoothState(Globales.DESCONECTADO);
                    conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                    textDeviceOpacimetro.setText(" ");
                } else if(state == BluetoothAdapter.STATE_TURNING_OFF){
                    AlertDialog alertDialog = new AlertDialog.Builder(ChecksumActivity.this).create();
                    alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                    alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ChecksumActivity.this, DeviceConnectionActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    };
    /* Control de broadcast absoluto desconexion */
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Clears the labels at once but sets Globales to DESCONECTADO only when the dialog
            // button is tapped, unlike mReceiver, which sets it as soon as the adapter reports
            // STATE_OFF.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                conectadoTitleText.setText(getResources().getString(R.string.desconectadoBluetooth));
                textDeviceOpacimetro.setText(" ");
                AlertDialog alertDialog = new AlertDialog.Builder(ChecksumActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChecksumActivity.this, DeviceConnectionActivity.class);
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
}
