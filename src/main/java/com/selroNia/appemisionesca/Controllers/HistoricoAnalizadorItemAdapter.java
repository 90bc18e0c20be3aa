/*
 * Lists analyser measurements as rows with plate, client, date and vehicle type name, and narrows
 * them with a text filter. listaMedidas holds every record and listaFiltrada holds the rows on
 * screen. Both start as the same list object, and each filter run replaces listaFiltrada with a
 * new list built from listaMedidas. The search field is chosen by spinnerPosition, which is read
 * while filtering runs, so setSpinnerPosition must come before filter(). Clicks are mapped from
 * the shown row back to the full list before they reach the listener.
 */
package com.selroNia.appemisionesca.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.Modelo.MedidaAnalizador;
import com.selroNia.appemisionesca.Modelo.TipoVehiculoAnalizador;
import com.selroNia.appemisionesca.R;
import com.selroNia.appemisionesca.Utilidades.FuncionesAyuda;

import java.util.ArrayList;

/**
 * Historico del analizador. El filtro busca el texto en la matricula (setSpinnerPosition 0) o en
 * el cliente (1); filter("") lo muestra todo. onItemClick da la posicion del registro en la lista
 * recibida en el constructor, no en la filtrada.
 */
public class HistoricoAnalizadorItemAdapter extends RecyclerView.Adapter<HistoricoAnalizadorItemAdapter.ViewHolder> implements Filterable {

    private Context context;
    private ArrayList<MedidaAnalizador> listaMedidas;
    private ArrayList<MedidaAnalizador> listaFiltrada;
    /**
     * Vehicle types are loaded once at construction. Each record's getTipo_vehiculo() is used as
     * an index into this list, so it must lie between 0 and size minus one.
     */
    private ArrayList<TipoVehiculoAnalizador> tiposVehiculo;
    private OnAdapterItemClickListener listener;
    /**
     * 0 searches the plate and 1 the client; any other value also searches the plate, since only 1
     * is tested.
     */
    private int spinnerPosition = 0;
    private Filter filtro;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position);
    }

    public HistoricoAnalizadorItemAdapter(Context context, ArrayList<MedidaAnalizador> listaMedidas) {
        this.context = context;
        this.listaMedidas = listaMedidas;
        this.listaFiltrada = listaMedidas;
        this.tiposVehiculo = FuncionesAyuda.Getlistatipovehiculoana(context);
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public void setSpinnerPosition(int spinnerPosition) {
        this.spinnerPosition = spinnerPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.historico_analizador_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MedidaAnalizador medida = listaFiltrada.get(position);
        holder.textMatricula.setText(medida.getMatricula());
        holder.textCliente.setText(medida.getCliente());
        holder.textFecha.setText(medida.getFecha());
        holder.textTipoVehiculo.setText(tiposVehiculo.get(medida.getTipo_vehiculo()).getNombre_tipo_vehiculo());
    }

    @Override
    public int getItemCount() {
        return listaFiltrada.size();
    }

    @Override
    public Filter getFilter() {
        if (filtro == null) {
            filtro = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The text and each field are lowercased, so the match ignores case: searching
                    // "ab" on the plate keeps a record with plate "1234ABC", because "1234abc"
                    // contains "ab".
                    String texto = constraint.toString().toLowerCase();
                    ArrayList<MedidaAnalizador> filtrada = new ArrayList<>();
                    // Always filters the full list, never the previous result, so a shorter search
                    // widens the rows again.
                    for (MedidaAnalizador medida : listaMedidas) {
                        String campo = spinnerPosition == 1 ? medida.getCliente() : medida.getMatricula();
                        if (campo.toLowerCase().contains(texto)) {
                            filtrada.add(medida);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = filtrada;
                    results.count = filtrada.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter runs performFiltering on a worker thread and this method on the main
                    // thread, so the shown list is swapped and the view refreshed only here.
                    listaFiltrada = (ArrayList<MedidaAnalizador>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filtro;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMatricula, textCliente, textFecha, textTipoVehiculo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textMatricula = itemView.findViewById(R.id.historico_ana_matricula);
            textCliente = itemView.findViewById(R.id.historico_ana_cliente);
            textFecha = itemView.findViewById(R.id.historico_ana_fecha);
            textTipoVehiculo = itemView.findViewById(R.id.historico_ana_tipo_vehiculo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf looks up the tapped record in the full list by equals and returns
                    // the first match. A click on a filtered row therefore reports the record's
                    // position in listaMedidas: if the filter kept the records at indexes 3 and 7,
                    // the second shown row reports 7.
                    listener.onItemClick(listaMedidas.indexOf(listaFiltrada.get(getAdapterPosition())));
                }
            });
        }
    }
}
