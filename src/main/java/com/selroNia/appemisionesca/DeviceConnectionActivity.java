/*
 * Lists nearby and paired Bluetooth classic devices whose names start with "TB232", connects to
 * the one the user taps through the shared BluetoothService, and opens the next screen once the
 * link is up. The connection state, the connected device and its list row are kept in the Globales
 * application object, so they survive across screens. startingObjects rebuilds the list and the
 * scan or disconnect panels from that state on create and resume. onItemClick records the tapped
 * row in position_list, and onStatusChange then marks that row and copies it into Globales. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, react to the adapter
 * switching off and to dropped links. Demo mode hides the navigation buttons and offers a
 * placeholder row instead.
 */
package com.selroNia.appemisionesca;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Controllers.DeviceItemAdapter;
import com.selroNia.appemisionesca.Database.DatabaseAdapter;
import com.selroNia.appemisionesca.Utilidades.Globales;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothDeviceDecorator;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothService;
import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothStatus;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own list-click listener and as both scan and event callback of the Bluetooth
 * service, so every device and status event lands in this one instance.
 */
public class DeviceConnectionActivity extends AppCompatActivity implements DeviceItemAdapter.OnAdapterItemClickListener, BluetoothService.OnBluetoothScanCallback
        , BluetoothService.OnBluetoothEventCallback {
    public static final String TAG = "DeviceConnection";

    /**
     * Request code for the system prompt that asks the user to switch Bluetooth on, used by the
     * scan button and both receivers.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private AppBarLayout appBarLayoutCA, appBarLayoutEQT;
    private AppBarLayout appBarLayoutAD;

    private RecyclerView mRecyclerView;
    private DeviceItemAdapter mAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothService mService;
    /**
     * Set only by onStartScan and onStopScan, so startStopScan follows the scan state the service
     * reports rather than counting button presses.
     */
    private boolean mScanning;


    private TextView toolbar_text;

    private ImageButton imageButtonBack;
    private ImageButton imageButtonHome;
    private ImageButton imageButtonScan;
    private ImageButton imageButtonBluetoothOff;
    private ImageButton imageButtonCloseDemo;

    private LinearLayout linearScan;
    private LinearLayout linearBluetoothOff;
    private LinearLayout linearItemList;
    private LinearLayout linearSeparatorList;


    private TextView listTextCenter;
    private TextView scanningText;

    private DatabaseAdapter mDbAdapter;
    Globales globales;

    /**
     * Ties requestLocationPermission to EasyPermissions, so the annotated method runs again once
     * this request is granted.
     */
    private final int REQUEST_LOCATION_PERMISSION = 1;

    private View viewFabricanteColorTop;
    private View ViewFabricanteColorBottom;
    /**
     * Row index of the device whose connection is under way, or -1 when none is pending.
     * onItemClick sets it, onStatusChange reads it and resets it to -1 after CONNECTED.
     */
    private int position_list=-1;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        mDbAdapter = new DatabaseAdapter (DeviceConnectionActivity.this);
        mDbAdapter.open ();

        // The application object is cast to Globales, which holds the connection state, stored
        // device, list position, manufacturer and demo flag shared with other screens.
        globales = ((Globales) getApplicationContext ());

        setContentView (R.layout.device_connection_screen);
        Toolbar toolbar = findViewById (R.id.toolbar);
        setSupportActionBar (toolbar);

        appBarLayoutCA = findViewById (R.id.appBarLayoutCA);
        appBarLayoutEQT = findViewById (R.id.appBarLayoutEQT);
        appBarLayoutAD = findViewById (R.id.appBarLayoutAD);

        viewFabricanteColorTop = findViewById (R.id.view_fabricante_color_top);
        ViewFabricanteColorBottom = findViewById (R.id.view_fabricante_color_bottom);

        // Needs globales and the three bars and colour strips looked up above, so it cannot move
        // earlier in onCreate.
        setToolbarFabricante ();

        // Asked for up front because Android only delivers Bluetooth discovery results to apps
        // holding location permission on many versions.
        requestLocationPermission ();

        // Null on hardware without Bluetooth; the scan button checks for that before using it.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter ();

        mRecyclerView = findViewById (R.id.rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager (this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager (layoutManager);

        List<BluetoothDevice> mData = new ArrayList<> ();
        mAdapter = new DeviceItemAdapter (DeviceConnectionActivity.this, mData);

        mAdapter.setOnAdapterItemClickListener (this);
        // If an earlier visit left a device connected, it is put back in the list so the row shows
        // again; startingObjects later clears the list and re-adds it at position 0.
        if (globales.getDevice_bluetoothState () == globales.CONECTADO) {
            mAdapter.getDevices ().add (globales.getDevice ());
            mAdapter.notifyItemInserted (globales.getDevice_list_pos ());
        }


        mRecyclerView.setAdapter (mAdapter);
        // The library's default instance, so the connection made here is the same service object
        // that later screens can use.
        mService = BluetoothService.getDefaultInstance ();
        mService.getStatus ();


        imageButtonHome = findViewById (R.id.home_button);
        imageButtonScan = findViewById (R.id.scan_button);
        imageButtonBack = findViewById (R.id.back_button);
        imageButtonBluetoothOff = findViewById (R.id.bluetooth_off_button);
        imageButtonCloseDemo = findViewById (R.id.demo_close_button);

        linearScan = findViewById (R.id.linearScan);
        linearBluetoothOff = findViewById (R.id.linearBluetoothOff);
        linearItemList = findViewById (R.id.linearItem);
        linearSeparatorList = findViewById (R.id.separator_item);



        scanningText = findViewById (R.id.scanningText);
        listTextCenter = findViewById (R.id.listTextCenter);

        // Must follow the view lookups above, since it changes the visibility of those views.
        startingObjects ();

        // Adapter on/off changes go to mReceiver; each registration here is matched by an
        // unregister in onDestroy.
        IntentFilter filter = new IntentFilter (BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver (mReceiver, filter);

        IntentFilter filterDesconnect = new IntentFilter (BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver (mReceiverDesconnect, filterDesconnect);

        // These callbacks feed onDeviceDiscovered, onStartScan, onStopScan and onStatusChange.
        mService.setOnScanCallback (this);
        mService.setOnEventCallback (this);
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        unregisterReceiver (mReceiver);
        unregisterReceiver (mReceiverDesconnect);
    }

    /**
     * Shows only the app bar for the selected manufacturer and paints the top and bottom colour
     * strips in its colour.
     */
    public void setToolbarFabricante () {
        // Any value other than these three leaves the bars and colour strips as the layout defines
        // them.
        switch (globales.getFabricante_selecionado ()) {
            case Globales.fabricante_CA:
                appBarLayoutCA.setVisibility (View.VISIBLE);
                appBarLayoutEQT.setVisibility (View.GONE);
                appBarLayoutAD.setVisibility (View.GONE);

                viewFabricanteColorTop.setBackgroundColor (getResources ().getColor (R.color.Central_auto_orange));
                ViewFabricanteColorBottom.setBackgroundColor (getResources ().getColor (R.color.Central_auto_orange));
                break;
            case Globales.fabricante_EQT:
                appBarLayoutCA.setVisibility (View.GONE);
                appBarLayoutEQT.setVisibility (View.VISIBLE);
                appBarLayoutAD.setVisibility (View.GONE);

                viewFabricanteColorTop.setBackgroundColor (getResources ().getColor (R.color.Central_auto_green));
                ViewFabricanteColorBottom.setBackgroundColor (getResources ().getColor (R.color.Central_auto_green));
                break;
            case Globales.fabricante_AD:
                appBarLayoutCA.setVisibility (View.GONE);
                appBarLayoutEQT.setVisibility (View.GONE);
                appBarLayoutAD.setVisibility (View.VISIBLE);

                viewFabricanteColorTop.setBackgroundColor (getResources ().getColor (R.color.Central_auto_red));
                ViewFabricanteColorBottom.setBackgroundColor (getResources ().getColor (R.color.Central_auto_red));
                break;
        }
    }

    /**
     * Runs after onCreate and on each return to the screen, so the toolbar, list and panels are
     * rebuilt from the current Globales state each time.
     */
    @Override
    protected void onResume () {
        super.onResume ();

        setToolbarFabricante ();

        // The service keeps a single event callback, so it is set again on every resume to route
        // status changes back to this screen.
        mService.setOnEventCallback (this);
        startingObjects ();

        // Click listeners are set on each resume, each replacing the one set before.
        imageButtonHome.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                Intent intent = new Intent (DeviceConnectionActivity.this, SelectionActivity.class);
                intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity (intent);
            }
        });

        imageButtonScan.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                // Demo state 0 is the normal mode with real Bluetooth; any other value takes the
                // demo branch below.
                if (globales.getDemoState () == 0) {
                    if (mBluetoothAdapter != null) {
                        // With Bluetooth on, the press toggles the scan; with it off, the user is
                        // asked to enable it and no scan starts on this press.
                        if (mBluetoothAdapter.isEnabled ()) {
                            startStopScan ();
                        } else {

                            Intent enableBtIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult (enableBtIntent, REQUEST_ENABLE_BT);
                        }
                    }

                    // The scanning label and hint are set even when no scan was started, for
                    // example while the enable prompt is showing.
                    scanningText.setText (getResources ().getString (R.string.textEscaneando));
                    listTextCenter.setText (getResources ().getString (R.string.textBuscandoBluetooth));

                    listTextCenter.setVisibility (View.GONE);

                    // An empty list is first filled with bonded "TB232" devices, marked
                    // disconnected as in the rebuild in onStatusChange, so already paired units
                    // show before discovery finds them.
                    if (mAdapter.getDevices ().size () == 0 && mBluetoothAdapter != null) {
                        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices ();

                        for (BluetoothDevice bt : pairedDevices) {
                            BluetoothDeviceDecorator bluetoothDeviceDecorator= new BluetoothDeviceDecorator (bt, Globales.DESCONECTADO);
                            if ((bluetoothDeviceDecorator.getName ()!= null) && (bluetoothDeviceDecorator.getName ().startsWith ("TB232"))) {
                                mAdapter.getDevices ().add (bluetoothDeviceDecorator);
                                mAdapter.notifyItemInserted (mAdapter.getDevices ().size () - 1);
                            }
                        }
                    }
                } else {
                    // In demo mode no Bluetooth is used; the placeholder row is shown so the user
                    // can tap it to move on.
                    listTextCenter.setVisibility (View.GONE);

                    linearItemList.setVisibility (View.VISIBLE);
                    linearSeparatorList.setVisibility (View.VISIBLE);
                    scanningText.setText (getResources ().getString (R.string.textEscaneando));
                }
            }
        });
        // Only asks the service to disconnect; the list and panels are updated when onStatusChange
        // reports the new status.
        imageButtonBluetoothOff.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                mService.disconnect ();
            }
        });

        imageButtonBack.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                onBackPressed ();
            }
        });
        linearItemList.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                // The placeholder row only navigates in demo state 1; in normal mode
                // startingObjects keeps it hidden.
                if (globales.getDemoState () == 1) {
                    startActivity (new Intent (DeviceConnectionActivity.this, getPantallaSiguiente ()));
                }
            }
        });
        imageButtonCloseDemo.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                dialogAlertDemo ();
            }

        });
    }

    // Pantalla que se abre al conectar o desde la fila demo; DeviceAnaConnectionActivity la cambia
    protected Class<?> getPantallaSiguiente () {
        return OpacimetroOptionsActivity.class;
    }

    /**
     * Sets the list and panels from Globales: connected shows the disconnect panel and hides
     * scanning, otherwise scanning is offered. Demo state 1 swaps the home and back buttons for
     * the close-demo button; any other state hides the demo row.
     */
    public void startingObjects () {
        // While connected, the list holds just the stored device, so any rows from a scan are
        // dropped. The stored list position becomes that row, 0, and the change is announced there.
        if (globales.getDevice_bluetoothState () == globales.CONECTADO) {
            // Removing the list from itself empties it, leaving only the stored device after the
            // next line.
            mAdapter.getDevices ().removeAll (mAdapter.getDevices ());
            mAdapter.getDevices ().add (globales.getDevice ());
            globales.setDevice_list_pos (0);
            mAdapter.notifyItemInserted (globales.getDevice_list_pos ());

        }
        // Setting the adapter again makes the RecyclerView rebind every row, covering the removals
        // that were not announced one by one.
        mRecyclerView.setAdapter (mAdapter);

        if (globales.getDevice_bluetoothState () == globales.CONECTADO) {
            listTextCenter.setVisibility (View.GONE);

            linearScan.setVisibility (View.GONE);
            linearBluetoothOff.setVisibility (View.VISIBLE);
            mRecyclerView.setAdapter (mAdapter);
        } else {
            linearScan.setVisibility (View.VISIBLE);
            linearBluetoothOff.setVisibility (View.GONE);
        }
        if (globales.getDemoState () == 1) {
            imageButtonHome.setVisibility (View.GONE);
            imageButtonCloseDemo.setVisibility (View.VISIBLE);
        } else {
            linearItemList.setVisibility (View.GONE);
        }
        if (globales.getDemoState () == 1) imageButtonBack.setVisibility (View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater ().inflate (R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId ();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected (item);
    }


    /**
     * Example: with mScanning false a press calls startScan, onStartScan then sets it true, and
     * the next press calls stopScan.
     */
    private void startStopScan () {
        if (!mScanning) {
            mService.startScan ();
        } else {
            mService.stopScan ();
        }
    }

    @Override
    public void onDeviceDiscovered (BluetoothDevice device, int rssi) {
        Log.d (TAG, "onDeviceDiscovered: " + device.getName () + " - " + device.getAddress () + " - " + Arrays.toString (device.getUuids ()));
        // Devices without a name, or whose name lacks the "TB232" prefix, are dropped before any
        // change to the list.
        if ((device.getName () != null) && (device.getName ().startsWith ("TB232"))) {
            listTextCenter.setVisibility (View.GONE);
            BluetoothDeviceDecorator bluetoothDeviceDecorator= new BluetoothDeviceDecorator (device,rssi);
            // A row equal to the new decorator is updated in place with the latest device and
            // RSSI; otherwise the device is appended as a new last row.
            int index = mAdapter.getDevices ().indexOf (bluetoothDeviceDecorator);
            if (index < 0) {
                mAdapter.getDevices ().add (bluetoothDeviceDecorator);
                mAdapter.notifyItemInserted (mAdapter.getDevices ().size () - 1);
            } else {
                mAdapter.getDevices ().get(index).setDevice (device);
                mAdapter.getDevices ().get(index).setRSSI (rssi);
                mAdapter.notifyItemChanged (index);
            }
        }
    }

    @Override
    public void onStartScan () {
        Log.d (TAG, "onStartScan");
        mScanning = true;

    }


    @Override
    public void onStopScan () {
        Log.d (TAG, "onStopScan");
        // Restores the label of the scan control to its idle text whenever the service ends a
        // scan, whether the user stopped it or not.
        mScanning = false;
        scanningText.setText (getResources ().getString (R.string.escanear));

    }

    @Override
    public void onDataRead (byte[] buffer, int length) {
        // Incoming data is only logged on this screen.
        Log.d (TAG, "onDataRead");
    }


    @Override
    public void onStatusChange (BluetoothStatus status) {

        Log.d (TAG, "onStatusChange: " + status);

        // Relies on onItemClick having set position_list first. The row's RSSI slot holds
        // connection-state constants here, alongside real signal values from discovery.
        if (status == BluetoothStatus.CONNECTING)
            mAdapter.getDevices ().get(position_list).setRSSI(Globales.CONECTANDO);
        else if (status == BluetoothStatus.CONNECTED) {
            // The connected row, its index and its device are copied into Globales so
            // startingObjects and later screens can rebuild from them.
            mAdapter.getDevices ().get(position_list).setRSSI(Globales.CONECTADO);
            globales.setDevice_bluetoothState (globales.CONECTADO);
            globales.setDevice_list_pos (position_list);

            globales.setDevice(mAdapter.getDevices ().get(position_list));
            mAdapter.notifyItemChanged (position_list);
            position_list=-1;
        }
        else {
            // Once connected position_list is -1: a dropped link marks the row kept in globales
            if (position_list == -1)
                position_list = globales.getDevice_list_pos ();

            // With several rows only the dropped device is marked. A single row, such as the
            // stored device left alone by startingObjects, is replaced by the paired TB232
            // devices. Example: one row and two paired TB232 units gives two rows, both marked
            // disconnected.
            if (mAdapter.getDevices().size() > 1) {
                mAdapter.getDevices().get(position_list).setRSSI(Globales.DESCONECTADO);
            } else {
                mAdapter.getDevices ().removeAll (mAdapter.getDevices ());
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices ();
                for (BluetoothDevice bt : pairedDevices) {
                    BluetoothDeviceDecorator bluetoothDeviceDecorator= new BluetoothDeviceDecorator (bt, Globales.DESCONECTADO);
                    if ((bluetoothDeviceDecorator.getName ()!= null) && (bluetoothDeviceDecorator.getName ().startsWith ("TB232"))) {
                        mAdapter.getDevices ().add (bluetoothDeviceDecorator);
                        mAdapter.notifyItemInserted (mAdapter.getDevices ().size () - 1);
                    }
                }
                mRecyclerView.setAdapter (mAdapter);
            }
            // Any status other than CONNECTING or CONNECTED ends here, so the shared state goes
            // back to disconnected and the scan panel returns.
            globales.setDevice_bluetoothState (globales.DESCONECTADO);
            linearScan.setVisibility (View.VISIBLE);
            linearBluetoothOff.setVisibility (View.GONE);

        }
        mAdapter.notifyItemChanged (position_list);
        // Every status, including intermediate ones, is shown to the user as a short toast with
        // the enum's name.
        Toast.makeText (this, status.toString (), Toast.LENGTH_SHORT).show ();

        // The next screen opens only after the row and Globales have been updated for the new
        // connection.
        if (status == BluetoothStatus.CONNECTED)
            startActivity (new Intent (DeviceConnectionActivity.this, getPantallaSiguiente ()));
    }

    @Override
    public void onDeviceName (String deviceName) {
        Log.d (TAG, "onDeviceName: " + deviceName);
    }

    @Override
    public void onToast (String message) {
        Log.d (TAG, "onToast");
    }

    @Override
    public void onDataWrite (byte[] buffer) {
        Log.d (TAG, "onDataWrite");
    }

    /**
     * When no device is connected, a tap starts a connection and remembers the row; when one is, a
     * tap on any row only opens the next screen.
     */
    @Override
    public void onItemClick (BluetoothDeviceDecorator device,int position) {

        if (globales.getDevice_bluetoothState () != globales.CONECTADO) {
            mService.connect (device.getDevice());
            position_list=position;

        } else startActivity (new Intent (DeviceConnectionActivity.this, getPantallaSiguiente ()));
    }


    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult (requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult (requestCode, permissions, grantResults, this);
    }


    /**
     * Prompts only when the permission is missing, so calling it again after a grant does nothing
     * further.
     */
    @AfterPermissionGranted (REQUEST_LOCATION_PERMISSION)
    public void requestLocationPermission () {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions (this, perms)) {
            // Ask for one permission
            EasyPermissions.requestPermissions (
                    this,
                    "Please grant the location permission",
                    REQUEST_LOCATION_PERMISSION,
                    perms);
        }
    }


    @Override
    public void onBackPressed () {
        // While connected, leaving asks for confirmation first, because confirming also drops the
        // link.
        if (globales.device_bluetoothState == globales.CONECTADO) {
            dialogAlertSalir ();
        } else {
            super.onBackPressed ();
        }
    }


    /**
     * Yes opens SelectionActivity and finishes this screen; No just closes the dialog.
     */
    private void dialogAlertDemo () {

        final AlertDialog alertDialog = new AlertDialog.Builder (this).create ();
        // Setting Dialog Title
        alertDialog.setTitle (getResources ().getString (R.string.salir_demo));
        // Setting Dialog Message
        alertDialog.setMessage (getResources ().getString (R.string.pulsarsi_demo));

        // Setting Positive "Yes" Button
        alertDialog.setButton (alertDialog.BUTTON_POSITIVE, getResources ().getString (R.string.demo_si), new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface dialog, int which) {
                Intent intent = new Intent (DeviceConnectionActivity.this, SelectionActivity.class);
                startActivity (intent);
                finish ();
            }
        });
        // Setting Negative "No" Button
        alertDialog.setButton (alertDialog.BUTTON_NEGATIVE, getResources ().getString (R.string.demo_no), new DialogInterface.OnClickListener () {

            public void onClick (DialogInterface dialog, int which) {
                alertDialog.cancel ();
            }
        });
        alertDialog.show ();
    }

    private void dialogAlertSalir () {

        final AlertDialog alertDialog = new AlertDialog.Builder (this).create ();
        // Setting Dialog Title
        alertDialog.setTitle (getResources ().getString (R.string.salir_desconexion));
        // Setting Dialog Message
        alertDialog.setMessage (getResources ().getString (R.string.pulsarsi_desconexion));
        // Setting Positive "Yes" Button
        alertDialog.setButton (alertDialog.BUTTON_POSITIVE, getResources ().getString (R.string.demo_si), new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface dialog, int which) {
                mService.disconnect ();
                // Calls the superclass back handling directly, since this class's own
                // onBackPressed would show the dialog again while still marked connected.
                DeviceConnectionActivity.super.onBackPressed ();
            }
        });
        // Setting Negative "No" Button
        alertDialog.setButton (alertDialog.BUTTON_NEGATIVE, getResources ().getString (R.string.demo_no), new DialogInterface.OnClickListener () {

            public void onClick (DialogInterface dialog, int which) {
                alertDialog.cancel ();
            }
        });
        alertDialog.show ();
    }

    @Override
    public void onPointerCaptureChanged (boolean hasCapture) {
    }

    /**
     * Reacts to the adapter changing state: switching off clears the connected state, and while it
     * is switching off the user is offered the prompt to turn it back on. Other states are
     * ignored.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver () {
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction ();

            if (action.equals (BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra (BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:

                        // Only acts when a connection was recorded, because the row index it needs
                        // comes from the position stored at connect time.
                        if(globales.getDevice_bluetoothState ()==globales.CONECTADO) {
                            globales.setDevice_bluetoothState(globales.DESCONECTADO);
                            mAdapter.getDevices ().get(globales.getDevice_list_pos()).setRSSI(globales.DESCONECTADO);
                            mAdapter.notifyItemChanged (globales.getDevice_list_pos());
                            linearScan.setVisibility (View.VISIBLE);
                            linearBluetoothOff.setVisibility (View.GONE);
                            mAdapter.notifyItemChanged (globales.getDevice_list_pos());
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Shown while Bluetooth is going down; OK sends the user to the system
                        // prompt to enable it again.
                        AlertDialog alertDialog1 = new AlertDialog.Builder (DeviceConnectionActivity.this).create ();
                        // Setting Dialog Title
                        alertDialog1.setTitle (getResources ().getString (R.string.titleBluetoothOff));
                        // Setting Dialog Message
                        alertDialog1.setMessage (getResources ().getString (R.string.textBluetoothOff));
                        // Setting Neutral "OK" Button
                        alertDialog1.setButton (alertDialog1.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int which) {
                                Intent enableBtIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult (enableBtIntent, REQUEST_ENABLE_BT);
                            }
                        });
                        alertDialog1.show ();
                        break;
                }
            }
        }
    };

    /**
     * Handles ACL disconnections for any remote device, not just the one stored in Globales.
     */
    private final BroadcastReceiver mReceiverDesconnect = new BroadcastReceiver () {
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction ();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals (action)) {
                // Device has disconnected
                AlertDialog alertDialog1 = new AlertDialog.Builder (DeviceConnectionActivity.this).create ();
                // Setting Dialog Title
                alertDialog1.setTitle (getResources ().getString (R.string.titleBluetoothOff));
                // Setting Dialog Message
                alertDialog1.setMessage (getResources ().getString (R.string.textBluetoothOff));
                // The dialog cannot be dismissed, so the user must press OK, which is the only
                // place here that clears the shared connected state.
                alertDialog1.setCancelable (false);
                // Setting Neutral "OK" Button
                alertDialog1.setButton (alertDialog1.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener () {
                    public void onClick (DialogInterface dialog, int which) {
                        Intent enableBtIntent = new Intent (BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult (enableBtIntent, REQUEST_ENABLE_BT);
                        // Set after the enable request is sent, so the state stays connected until
                        // the user confirms the dialog.
                        globales.setDevice_bluetoothState (globales.DESCONECTADO);
                    }
                });
                alertDialog1.show ();

            }
        }
    };



}
