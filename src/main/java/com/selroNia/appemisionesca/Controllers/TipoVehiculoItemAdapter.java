/*
 * Shows the analyser's vehicle types, each row with a name and a mark, and reports taps by row
 * position. The list passed in is kept as it is and returned by getVehiculos. The caller can
 * change check values in it and have the rows redrawn by notifying the adapter.
 */
package com.selroNia.appemisionesca.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Modelo.TipoVehiculoAnalizador;
import com.selroNia.appemisionesca.R;

import java.util.ArrayList;

/**
 * Lista de tipos de vehiculo del analizador. El tipo con getCheck() == 1 lleva la marca.
 */
public class TipoVehiculoItemAdapter extends RecyclerView.Adapter<TipoVehiculoItemAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TipoVehiculoAnalizador> listaVehiculos;
    private OnAdapterItemClickListener listener;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position);
    }

    public TipoVehiculoItemAdapter(Context context, ArrayList<TipoVehiculoAnalizador> listaVehiculos) {
        this.context = context;
        this.listaVehiculos = listaVehiculos;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<TipoVehiculoAnalizador> getVehiculos() {
        return listaVehiculos;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tipo_vehiculo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TipoVehiculoAnalizador tipo = listaVehiculos.get(position);
        holder.textNombre.setText(tipo.getNombre_tipo_vehiculo());
        // Only a check value of 1 shows the mark. INVISIBLE keeps its space, so names stay
        // aligned.
        holder.textMarca.setVisibility(tipo.getCheck() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return listaVehiculos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textNombre, textMarca;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textNombre = itemView.findViewById(R.id.tipo_vehiculo_nombre);
            textMarca = itemView.findViewById(R.id.tipo_vehiculo_marca);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position equals the index in listaVehiculos, as this list is never
                    // filtered. The listener must be set first, since it is called without a
                    // check.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
