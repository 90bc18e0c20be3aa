/*
 * Runs a timed pressure-hold check against a Bluetooth analyser. After two instruction steps, it
 * sends commands through mWriter and receives differential-pressure frames in onDataRead, storing
 * readings until one exceeds 450 in magnitude. After that, frames with particular second bytes
 * call setBombaOFF or start a 10-second countdown. When the countdown ends, the smallest stored
 * reading becomes the reference, a green band from 75% to 100% of its magnitude is drawn, and a
 * 30-second hold starts in which each reading is plotted as a bar. A reading that falls below 75%
 * of the reference ends the check as failed; otherwise the end of the hold reports success. Three
 * boolean flags track the phase, and Bluetooth-off or disconnection broadcasts send the user back
 * to the connection screen.
 */
package com.selroNia.appemisionesca;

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
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class PruebaFugasAnaActivity extends AppCompatActivity implements BluetoothService.OnBluetoothScanCallback, BluetoothService.OnBluetoothEventCallback {

    // Member fields
    private Globales globales;

    /**
     * Three alternative app bars. setToolbarFabricante shows the one for the selected manufacturer
     * and hides the other two.
     */
    private AppBarLayout appBarLayoutCA;
    private AppBarLayout appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;
    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;
    private ImageButton imageButtonCloseDemo;

    /**
     * The step views. The two next buttons move the screen from the first instructions to the
     * second, then to the vacuum wait with the chart.
     */
    private ImageButton imageButtonNextEstanqueidad;
    private LinearLayout linearLayoutEstanqueidad;
    private LinearLayout linearLayoutTapon;
    private ImageButton imageButtonNextTapon;
    private LinearLayout linearPruebaFugas;
    private LinearLayout linearMaximoVacio;
    private LinearLayout linearVerticalChart;

    private TextView textMaxPresion;
    private TextView textPresionDiferencial;
    private TextView textContador5;
    private TextView textContador30;
    private BarChart barChartPresion;

    /**
     * Formats pressure with two decimals and a dot separator whatever the device locale, so -452.3
     * is shown as "-452.30".
     */
    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Readings stored before presion_final is set. Collections.min over this list gives the
     * reference value, used both when the 10-second timer ends and in each hold-phase comparison.
     */
    private ArrayList<Double> arrayListPresion;
    /**
     * Latest reading while presion_final is set; getChartPresion draws it.
     */
    private double medida_presion;
    /**
     * Set once the 10-second countdown has picked the reference. From then on, readings update the
     * bar instead of growing arrayListPresion.
     */
    private boolean presion_final = false;
    /**
     * Set by the first reading whose magnitude exceeds 450. Until then, onDataRead ignores the
     * frames that call setBombaOFF or start the countdown.
     */
    private boolean presion_ok = false;
    /**
     * True only during the 30-second hold. A failing reading clears it, so the hold's end does not
     * also show the success dialog.
     */
    private boolean proceso_hermeticidad = false;
    /**
     * Kept as fields so onDestroy can cancel them.
     */
    private CountDownTimer timerPresionMaximo, timer30Segundos;

    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothService mService;
    private BluetoothWriter mWriter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object is cast to Globales; it holds demo state, selected manufacturer
        // and Bluetooth state shared with other screens.
        globales = (Globales) getApplicationContext();
        setContentView(R.layout.prueba_fugas_ana);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        appBarLayoutCA = findViewById(R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById(R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById(R.id.appBarLayoutAD);
        viewFabricanteColorTop = findViewById(R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById(R.id.view_fabricante_color_bottom);
        imageButtonCloseDemo = findViewById(R.id.demo_close_button);
        imageButtonNextEstanqueidad = findViewById(R.id.button_next_estanqueidad);
        linearLayoutEstanqueidad = findViewById(R.id.linear_estanqueidad);
        linearLayoutTapon = findViewById(R.id.linear_tapon);
        imageButtonNextTapon = findViewById(R.id.button_next_tapon);
        linearPruebaFugas = findViewById(R.id.linear_prueba_fugas);
        linearMaximoVacio = findViewById(R.id.linear_maximo_vacio);
        linearVerticalChart = findViewById(R.id.linearVerticalChart);
        textMaxPresion = findViewById(R.id.textMaxPresion);
        textPresionDiferencial = findViewById(R.id.text_presion_diferencial);
        textContador5 = findViewById(R.id.contador_prueba_fugas_5);
        textContador30 = findViewById(R.id.contador_prueba_fugas_30);
        barChartPresion = findViewById(R.id.bar_chart_presion);

        // Demo state 1 shows the close-demo button. In state 0 the setMd5 command is sent below
        // instead.
        if (globales.getDemoState() == 1){
            imageButtonCloseDemo.setVisibility(View.VISIBLE);
        }
        imageButtonCloseDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertDemo();
            }
        });

        imageButtonNextEstanqueidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutEstanqueidad.setVisibility(View.GONE);
                linearLayoutTapon.setVisibility(View.VISIBLE);
                imageButtonNextEstanqueidad.setVisibility(View.GONE);
                imageButtonNextTapon.setVisibility(View.VISIBLE);
                // Leaving the first instruction step sends the first command to the device, so
                // readings start arriving while the second step is shown.
                getDataStatusEnginnering();
            }
        });

        imageButtonNextTapon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutTapon.setVisibility(View.GONE);
                linearMaximoVacio.setVisibility(View.VISIBLE);
                imageButtonNextTapon.setVisibility(View.GONE);
                linearVerticalChart.setVisibility(View.VISIBLE);
            }
        });

        // The shared service instance is used, so the connection opened on an earlier screen
        // carries over. Events reach this activity only after onResume registers it.
        mService = BluetoothService.getDefaultInstance();
        mWriter = new BluetoothWriter(mService );
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Both receivers registered here are unregistered in onDestroy. Registration and
        // unregistration must stay paired across these two methods.
        registerReceiver(mReceiver, filter);
        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiverDesconnect, filter2);

        if (globales.getDemoState() == 0){
            setMd5();
        }

        setToolbarFabricante();
        // The list is created after the first command is sent. Frames are still handled only after
        // onResume sets the event callback, which runs after onCreate returns.
        arrayListPresion = new ArrayList<Double>();
    }

    /**
     * Draws 40 green limit lines of width 10, evenly spaced from |mn| upward in steps of (|mx| -
     * |mn|)/40. They form a band, with a zero-height bar as placeholder data. With mx = -500 and
     * mn = -375 the step is 3.125, and the lines run from 375 to 496.875. Existing limit lines are
     * removed first, so repeated calls do not stack bands. The axis top is set to 600 here.
     */
    private void getChartPresionLimits (double mx, double mn){

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        int[] barColorsArray = {Color.RED, Color.GREEN};
        yVals1.add(new BarEntry(0, 0));

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");

        float division = (Math.abs((float) mx) - Math.abs((float) mn))/40;
        float inicio = (Math.abs((float) mn));
        barChartPresion.getAxisLeft().removeAllLimitLines();
        for (int i=0; i<40; i++){
            LimitLine ll1 = new LimitLine(inicio, "");
            ll1.setLineColor(getResources().getColor(R.color.Central_auto_green));
            ll1.setLineWidth(10f);
            barChartPresion.getAxisLeft().addLimitLine(ll1);
            inicio = inicio + division;
        }

        barChartPresion.getAxisLeft().setDrawLimitLinesBehindData(true);

        BarDataSet set1;
        set1  = new BarDataSet(yVals1, "");
        set1.setColors(barColorsArray);

        barChartPresion.animateY(0);

        BarData data1 = new BarData(xVals, set1);
        data1.setValueTextSize(12f);
        barChartPresion.getAxisLeft().setAxisMaxValue(600);
        barChartPresion.getAxisRight().setEnabled(false);
        barChartPresion.setData(data1);
        barChartPresion.setDrawValueAboveBar (false);
        barChartPresion.setDescription("");
        barChartPresion.getLegend().setEnabled(false);
    }

    /**
     * Replaces the chart data with one bar of height |medida_presion|. The colour test uses the
     * signed value: 500 gives a gray bar, while -500 gives a red bar of height 500. The limit
     * lines from getChartPresionLimits stay, and the axis top is raised to 800.
     * notifyDataSetChanged and invalidate make the new value redraw at once on every reading.
     */
    private void getChartPresion (){

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        int[] barColorsArray;
        if (medida_presion > 480){
            barColorsArray = new int[]{Color.GRAY};
        } else {
            barColorsArray = new int[]{Color.RED};
        }

        yVals1.add(new BarEntry((float) Math.abs(medida_presion), 0));

        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add("");

        BarDataSet set1;

        set1  = new BarDataSet(yVals1, "");
        set1.setColors(barColorsArray);

        barChartPresion.animateY(0);

        BarData data1 = new BarData(xVals, set1);
        data1.setValueTextSize(12f);
        barChartPresion.getAxisLeft().setAxisMaxValue(800);
        barChartPresion.getAxisRight().setEnabled(false);
        barChartPresion.setData(data1);
        barChartPresion.setDrawValueAboveBar (false);
        barChartPresion.setDescription("");
        barChartPresion.getLegend().setEnabled(false);
        barChartPresion.notifyDataSetChanged();
        barChartPresion.invalidate();
    }

    public void setToolbarFabricante(){

        // Manufacturer values outside the three cases leave the bars and colour strips as they
        // are. The method runs again in onResume, so a selection changed elsewhere is applied on
        // return.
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
        // Paired with onPause. While this activity is in the background, onDataRead and the other
        // event callbacks are not delivered to it.
        mService.setOnEventCallback(this);
        setToolbarFabricante();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume la vuelve a poner
        mService.setOnEventCallback(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Al salir, las cuentas atrás no deben mostrar ya su resultado
        if (timerPresionMaximo != null) timerPresionMaximo.cancel();
        if (timer30Segundos != null) timer30Segundos.cancel();
        unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiverDesconnect);
    }

    //*************************************************************************************************************************
    //***************************************************   BLUETOOTH    ****************************************************
    //*************************************************************************************************************************

    // The BroadcastReceiver that listens for bluetooth broadcasts
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Reacts to adapter state changes. STATE_OFF only marks the shared state as disconnected.
        // While the adapter is turning off, a dialog offers a button that returns to
        // DeviceAnaConnectionActivity, clearing the screens above it, and asks the system to
        // enable Bluetooth.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        AlertDialog alertDialog = new AlertDialog.Builder(PruebaFugasAnaActivity.this).create();
                        alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                        alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intentBack = new Intent(PruebaFugasAnaActivity.this, DeviceAnaConnectionActivity.class);
                                intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentBack);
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

    // The BroadcastReceiver que escucha los broadcasts de desconexión bluetooth
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver() {
        // Fires for any ACL disconnection broadcast. The dialog cannot be dismissed, so the user
        // must return to the connection screen. The shared Bluetooth state is marked disconnected
        // only when the button is pressed.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                AlertDialog alertDialog = new AlertDialog.Builder(PruebaFugasAnaActivity.this).create();
                alertDialog.setTitle(getResources().getString(R.string.titleBluetoothOff));
                alertDialog.setMessage(getResources().getString(R.string.textBluetoothOff));
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentBack = new Intent(PruebaFugasAnaActivity.this, DeviceAnaConnectionActivity.class);
                        intentBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentBack);
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        globales.setDevice_bluetoothState(globales.DESCONECTADO);
                    }
                });
                alertDialog.show();
            }
        }
    };

    /**
     * These event callbacks are required by the interface; this screen does not act on them.
     */
    @Override
    public void onDataWrite(byte[] data) {

    }

    @Override
    public void onStatusChange(BluetoothStatus status) {

    }

    @Override
    public void onDeviceName(String deviceName) {

    }

    @Override
    public void onToast(String message) {

    }

    //*************************************************************************************************************************
    //************************************************   FIN   BLUETOOTH    ***************************************************
    //*************************************************************************************************************************

    private void dialogAlertDemo(){
        // Yes opens SelectionActivity and finishes this screen, leaving the demo; No only closes
        // the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_demo));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_demo));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent (PruebaFugasAnaActivity.this, SelectionActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Called after each stored or plotted reading, after the first instruction step, when a
     * countdown-start frame arrives, and from dialogAlertError.
     */
    public void getDataStatusEnginnering(){
        mWriter.write(new byte[] {});
    }

    public void setBombaON(){
        mWriter.write(new byte[] {});
    }

    public void setBombaOFF(){
        mWriter.write(new byte[] {});
    }

    /**
     * The command bytes pass through Util.setEncryptMethodAnalizador before writing. It is sent in
     * non-demo mode from onCreate, when the 450 threshold is first crossed, and when the hold
     * ends.
     */
    public void setMd5(){
        mWriter.write(Util.setEncryptMethodAnalizador(new byte[] {}));
    }

    /**
     * Dispatches on the second byte of each frame. 68 carries a pressure reading. 79 and 7 act
     * only once presion_ok is set: 79 calls setBombaOFF, and 7 starts the 10-second countdown and
     * sends a status command. Any other value is ignored.
     */
    @Override
    public void onDataRead(byte[] buffer, int length) {

        if (buffer[1] == 68){
            setPresionDiferencial(buffer);
        } else if (buffer[1] == 79 && presion_ok){
            setBombaOFF();
        } else if (buffer[1] == 7 && presion_ok){
            setTimerPresionMaximo();
            getDataStatusEnginnering();
        }
    }

    private void setPresionDiferencial(byte[] buffer){

        // The reading is always displayed, whatever phase the check is in.
        double presion_diferencial = Util.getPresionDiferencial(buffer);
        textPresionDiferencial.setText(df.format(presion_diferencial));

        // Hold-phase test against 75% of the reference magnitude. With a reference of -500, any
        // reading whose magnitude is under 375 fails the check at once.
        if (proceso_hermeticidad){
            if (Math.abs(presion_diferencial) < (Math.abs(Collections.min(arrayListPresion)) * 0.75)){
                proceso_hermeticidad = false;
                dialogAlertHermeticidadOK(getResources().getString(R.string.error_hermeticidad_title), getResources().getString(R.string.error_hermeticidad));
            }
        }

        // The reading that first crosses 450 is not stored, and no status command follows it in
        // this branch. With readings -300, -420, -460, -470, the first two are stored, -460 sets
        // presion_ok, and -470 is stored. After presion_ok is set, every reading takes the else
        // branch.
        if (Math.abs(presion_diferencial) > 450 && !presion_ok){
            presion_ok = true;
            setMd5();
        }else {
            if (!presion_final){
                arrayListPresion.add(presion_diferencial);
            } else {
                medida_presion = presion_diferencial;
                getChartPresion ();
            }
            getDataStatusEnginnering();
        }
    }

    /**
     * Back asks for confirmation instead of leaving immediately.
     */
    @Override
    public void onBackPressed() {
        dialogAlertSalir();
    }

    /**
     * Counts down 10 seconds, showing the remaining whole seconds each second. Each call creates a
     * new timer and replaces the field. A second countdown-start frame therefore starts another
     * timer, but the presion_final guard lets only the first finish act.
     */
    public void setTimerPresionMaximo (){
        timerPresionMaximo = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                textContador5.setText("Espere... " + ((millisUntilFinished / 1000)) + "");
            }

            public void onFinish() {
                if (!presion_final){
                    // The smallest stored value becomes the reference, and 75% of it is the band's
                    // lower edge. proceso_hermeticidad is set only after the hold timer starts, so
                    // readings arriving now are compared with this reference.
                    double mx = Collections.min(arrayListPresion);
                    textMaxPresion.setText(String.valueOf(mx));
                    linearMaximoVacio.setVisibility(View.GONE);
                    linearPruebaFugas.setVisibility(View.VISIBLE);
                    getChartPresionLimits(mx, mx*0.75);
                    presion_final = true;
                    setTimer30Segundos();
                    proceso_hermeticidad = true;
                }
            }
        }.start();
    }

    /**
     * Counts down the 30-second hold. The success dialog appears only if no reading failed in the
     * meantime, but setMd5 and setBombaON are sent in either case.
     */
    public void setTimer30Segundos (){
        timer30Segundos = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                textContador30.setText("Espere... " + ((millisUntilFinished / 1000)) + "");
            }

            public void onFinish() {
                if (proceso_hermeticidad)
                    dialogAlertHermeticidadOK(getResources().getString(R.string.ok_hermeticidad_title), getResources().getString(R.string.ok_hermeticidad));
                setMd5();
                setBombaON();
            }
        }.start();
    }

    private void dialogAlertSalir(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.salir_prueba_fugas));
        alertDialog.setMessage(getResources().getString(R.string.pulsarsi_desconexion));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                // PrincipalAnalizadorActivity if it is already in the back stack, which removes
                // this screen without calling finish.
                Intent intent = new Intent (PruebaFugasAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void dialogAlertError(String title, String message){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Confirming the error sends a status command again before the dialog closes.
                getDataStatusEnginnering();
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Shared by both outcomes: the fail path in setPresionDiferencial and the success path when
     * the hold ends. Either way, Yes returns to PrincipalAnalizadorActivity with the stack above
     * it cleared.
     */
    public void dialogAlertHermeticidadOK(String title, String message){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_si), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent (PruebaFugasAnaActivity.this, PrincipalAnalizadorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Scan callbacks are part of the implemented interface; this screen does not use them.
     */
    @Override
    public void onStartScan() {

    }

    @Override
    public void onStopScan() {

    }

    @Override
    public void onDeviceDiscovered(BluetoothDevice device, int rssi) {

    }
}
