/*
 * Holds process-wide state shared by the app's screens, as an Application subclass. Android
 * creates one instance per process and calls onCreate before any activity runs, and this is where
 * the Bluetooth classic library gets its configuration. The instance then keeps the selected
 * device's connection state, name, MAC, list position and decorator. It also keeps user
 * selections: fabricante, analyzer model, Bluetooth mode, language-change flag, demo state,
 * measurement configuration and a pressure value. Screens read and write these through the getters
 * and setters, and several fields are also public, so they can be assigned directly. The static
 * int constants supply the codes stored in those fields.
 */
package com.selroNia.appemisionesca.Utilidades;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selroNia.appemisionesca.Modelo.MedidaConfiguracion;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothClassicService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothConfiguration;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothDeviceDecorator;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;

import java.util.UUID;

public class Globales extends Application {

    /**
     * This fixed UUID is handed to the library as config.uuid when the Bluetooth service is
     * initialised.
     */
    private static final UUID UUID_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * These are the codes kept in fabricante_selecionado, which starts as fabricante_CA (1111).
     */
    public static final int fabricante_CA = 1111;
    public static final int fabricante_EQT = 2222;
    public static final int fabricante_AD = 3333;


    /**
     * These are the codes kept in device_bluetoothState, which starts as DESCONECTADO (2) until a
     * screen reports a connection.
     */
    public static int CONECTANDO = 0;
    public static int CONECTADO = 1;
    public static int DESCONECTADO = 2;

    /**
     * These are the values of modo_bt; its default of 0 equals OPACIMETRO_BT.
     */
    public static int OPACIMETRO_BT = 0;
    public static int ANALIZADOR_BT = 1;

    /**
     * These are the codes kept in tipo_analizador_selec, which defaults to modelo_spektra3011 (1).
     */
    public static int modelo_spektra3011 = 1;
    public static int modelo_spektra3000 = 2;


    // variables que se actualizara con los datos del Dispositivo bluetooth conectado
    public  int device_bluetoothState = DESCONECTADO;
    /**
     * device_name, device_mac and device stay null until their setters run, and device_list_pos
     * stays 0. Readers must handle the case where no device has been chosen yet.
     */
    public   String device_name;
    public   String device_mac;
    public   int device_list_pos;
    public   BluetoothDeviceDecorator device;

    // cambio de idioma
    private int cambioLang = 0;

    // Demo
    private int demoState = 0;

    private int modo_bt = 0; //0.- Opacimetro    1-Analizador


    // fabricante selecionado

    public int fabricante_selecionado = fabricante_CA;

    public int tipo_analizador_selec = modelo_spektra3011;

    /**
     * Null until setMedidaConfiguracion is called, so getMedidaConfiguracion can return null early
     * in the app's life.
     */
    private MedidaConfiguracion medidaConfiguracion;
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Defaults to 0.0 until setPression_3000 or a direct assignment stores a value.
     */
    public double pression_3000;



    @Override
    public void onCreate() {
        // super.onCreate runs first, then the library is configured. Because Android calls this
        // once per process before activities start, every screen finds BluetoothService already
        // initialised.
        super.onCreate();
        setBluetoothInitConfiguration();

    }


    //----------------------------------METODOS PARA INICIAR LA CONEXION BT--------------------------------------
    private void setBluetoothInitConfiguration() {
        // The library takes all its settings from this one object, passed once to
        // BluetoothService.init below.
        BluetoothConfiguration config = new BluetoothConfiguration();
        config.bluetoothServiceClass = BluetoothClassicService.class; // BluetoothClassicService.class or BluetoothLeService.class
        // The application context outlives every activity, so the long-lived Bluetooth service
        // does not hold on to a finished screen.
        config.context = getApplicationContext(); // set application context (dont set activity context)
        // Incoming bytes are collected in a 1024-byte buffer. characterDelimiter '\n' makes the
        // library deliver the data in pieces ending at each newline the device sends.
        config.bufferSize = 1024; // buffer size
        config.characterDelimiter = '\n';
        config.deviceName = "AppEmisionesCA"; // your app name
        // Because listeners are called on the main thread, they can update views directly without
        // posting to the UI thread.
        config.callListenersInMainThread = true; // set it to true to receive data form listener in main thread
        config.uuid = UUID_DEVICE; // set it if you nedd
        // see documentation to more options

        BluetoothService.init(config);
    }
    //-----------------------------------------------------------------------------------------------------------

    public int getDevice_bluetoothState() {
        return device_bluetoothState;
    }

    /**
     * Any int is accepted here. Callers are expected to pass one of CONECTANDO, CONECTADO or
     * DESCONECTADO.
     */
    public void setDevice_bluetoothState(int device_bluetoothState) {
        this.device_bluetoothState = device_bluetoothState;
    }

    // metodos para la variable   device_name
    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_mac() {
        return device_mac;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_mac(String device_mac) {
        this.device_mac = device_mac;
    }


    public int getDevice_list_pos() {
        return device_list_pos;
    }

    public void setDevice_list_pos(int device_list_pos) {
        this.device_list_pos = device_list_pos;
    }

    public BluetoothDeviceDecorator getDevice() {
        return device;
    }

    public void setDevice(BluetoothDeviceDecorator device) {
        this.device = device;
    }

    // metodo para el cambio de idioma
    public void setCambioLang(int cambioLang) {
        this.cambioLang = cambioLang;
    }

    public int getCambioLang() {
        return cambioLang;
    }


    // metodos para el estado del Demo
    public int getDemoState() {
        return demoState;
    }

    public void setDemoState(int demoState) {
        this.demoState = demoState;
    }


    public MedidaConfiguracion getMedidaConfiguracion() {
        return medidaConfiguracion;
    }

    public void setMedidaConfiguracion(MedidaConfiguracion medidaConfiguracion) {
        this.medidaConfiguracion = medidaConfiguracion;
    }


    public int getModo_bt() {
        return modo_bt;
    }

    public void setModo_bt(int modo_bt) {
        this.modo_bt = modo_bt;
    }

    public int getFabricante_selecionado() {
        return fabricante_selecionado;
    }

    public void setFabricante_selecionado(int fabricante_selecionado) {
        this.fabricante_selecionado = fabricante_selecionado;
    }

    public int getTipo_analizador_selec() {
        return tipo_analizador_selec;
    }

    public void setTipo_analizador_selec(int tipo_analizador_selec) {
        this.tipo_analizador_selec = tipo_analizador_selec;
    }

    public double getPression_3000() {
        return pression_3000;
    }

    public void setPression_3000(double pression_3000) {
        this.pression_3000 = pression_3000;
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);




            }
        }
    };

}
