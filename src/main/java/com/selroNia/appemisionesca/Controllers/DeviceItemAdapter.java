/*
 * Shows Bluetooth devices in a RecyclerView, one row per device with name, address and a status
 * line. The constructor wraps each device in a BluetoothDeviceDecorator whose RSSI slot starts at
 * Globales.DESCONECTADO. Code holding the list from getDevices changes that slot, and the adapter
 * turns it into a label and colour when a row is bound. A tap passes the decorator and its row
 * position to the listener set with setOnAdapterItemClickListener.
 */
package com.selroNia.appemisionesca.Controllers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.douglasjunior.bluetoothclassiclibrary.BluetoothDeviceDecorator;
import com.selroNia.appemisionesca.R;
import com.selroNia.appemisionesca.Utilidades.Globales;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de equipos Bluetooth. El valor RSSI de cada equipo guarda su estado de conexion
 * (Globales.CONECTANDO, CONECTADO, DESCONECTADO); un valor negativo es la señal en dBm.
 */
public class DeviceItemAdapter extends RecyclerView.Adapter<DeviceItemAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Decorators are built once in the constructor, and every bind and click reads this same list,
     * so a changed decorator shows after its row is rebound.
     */
    private List<BluetoothDeviceDecorator> mDevices;
    private OnAdapterItemClickListener mListener;

    public interface OnAdapterItemClickListener {
        void onItemClick (BluetoothDeviceDecorator device, int position);
    }

    public DeviceItemAdapter (Context context, List<BluetoothDevice> devices) {
        mContext = context;
        mDevices = new ArrayList<> ();
        for (BluetoothDevice device : devices) {
            // Every device starts as disconnected until its RSSI slot is updated.
            mDevices.add (new BluetoothDeviceDecorator (device, Globales.DESCONECTADO));
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so added or changed entries show once the
     * adapter is notified.
     */
    public List<BluetoothDeviceDecorator> getDevices () {
        return mDevices;
    }

    public void setOnAdapterItemClickListener (OnAdapterItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from (mContext).inflate (R.layout.device_item, parent, false);
        return new ViewHolder (view);
    }

    @Override
    public void onBindViewHolder (@NonNull ViewHolder holder, int position) {
        BluetoothDeviceDecorator device = mDevices.get (position);
        holder.textNombre.setText (device.getName ());
        holder.textDireccion.setText (device.getAddress ());

        // The three state constants are checked first; any other value falls through to the last
        // branch and is shown as a signal reading.
        int rssi = device.getRSSI ();
        if (rssi == Globales.CONECTANDO) {
            holder.textEstado.setText (mContext.getString (R.string.lista_conectando));
            holder.textEstado.setTextColor (mContext.getResources ().getColor (R.color.Central_auto_orange));
        } else if (rssi == Globales.CONECTADO) {
            holder.textEstado.setText (mContext.getString (R.string.lista_conectado));
            holder.textEstado.setTextColor (mContext.getResources ().getColor (R.color.Central_auto_green));
        } else if (rssi == Globales.DESCONECTADO) {
            holder.textEstado.setText (mContext.getString (R.string.lista_desconectado));
            holder.textEstado.setTextColor (mContext.getResources ().getColor (R.color.Central_auto_red));
        } else {
            // lista_senal is formatted with the number itself. The colour is copied from the
            // address line so a signal reading gets the row's normal text colour, not a state
            // colour left on a reused row.
            holder.textEstado.setText (mContext.getString (R.string.lista_senal, rssi));
            holder.textEstado.setTextColor (holder.textDireccion.getCurrentTextColor ());
        }
    }

    @Override
    public int getItemCount () {
        return mDevices.size ();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textNombre, textDireccion, textEstado;

        public ViewHolder (@NonNull View itemView) {
            super (itemView);
            textNombre = itemView.findViewById (R.id.device_nombre);
            textDireccion = itemView.findViewById (R.id.device_direccion);
            textEstado = itemView.findViewById (R.id.device_estado);
            itemView.setOnClickListener (new View.OnClickListener () {
                public void onClick (View v) {
                    int position = getAdapterPosition ();
                    // The listener is called without a check, so it has to be set before rows can
                    // be tapped. The position is taken from the holder at click time, not at bind
                    // time.
                    mListener.onItemClick (mDevices.get (position), position);
                }
            });
        }
    }
}
