/*
 * Lists opacimeter measurements with plate, client, date and result, and filters them on two
 * criteria kept between calls: a lowercased search text and a result text. Each call to filter()
 * updates one of the two, or clears both on an empty string. It then rebuilds listaFiltrada from
 * the full listaMedidas using both criteria. spinnerPosition and spinnerResultado are read while
 * filtering runs, so they must be set before the matching filter() call. Clicks are mapped from
 * the shown row back to the full list.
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

import com.selroNia.appemisionesca.Modelo.MedidaOpacimetro;
import com.selroNia.appemisionesca.R;

import java.util.ArrayList;

/**
 * Historico del opacimetro. El filtro busca el texto en la matricula (setSpinnerPosition 0) o en
 * el cliente (1). Tras setSpinnerResultado(1 o 2), filter("Favorable"/"Desfavorable") deja solo
 * los registros con ese resultado, y se combina con la busqueda. filter("") lo muestra todo.
 * onItemClick da la posicion del registro en la lista recibida en el constructor, no en la filtrada.
 */
public class HistoricoItemAdapter extends RecyclerView.Adapter<HistoricoItemAdapter.ViewHolder> implements Filterable {

    // En el orden del spinner de resultado de HistoricoActivity
    private static final String[] RESULTADOS = {"Todos", "Favorable", "Desfavorable"};

    private Context context;
    private ArrayList<MedidaOpacimetro> listaMedidas;
    private ArrayList<MedidaOpacimetro> listaFiltrada;
    private OnAdapterItemClickListener listener;
    private int spinnerPosition = 0;
    private int spinnerResultado = 0;
    /**
     * Both criteria survive between filter() calls, so a new search keeps the result filter and a
     * new result filter keeps the search. An empty string means no restriction.
     */
    private String textoBusqueda = "";
    private String textoResultado = "";
    private Filter filtro;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position);
    }

    public HistoricoItemAdapter(Context context, ArrayList<MedidaOpacimetro> listaMedidas) {
        this.context = context;
        this.listaMedidas = listaMedidas;
        this.listaFiltrada = listaMedidas;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    public void setSpinnerPosition(int spinnerPosition) {
        this.spinnerPosition = spinnerPosition;
    }

    public void setSpinnerResultado(int spinnerResultado) {
        this.spinnerResultado = spinnerResultado;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.historico_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MedidaOpacimetro medida = listaFiltrada.get(position);
        holder.textMatricula.setText(medida.getMatricula_vehiculo());
        holder.textCliente.setText(medida.getCliente_vehiculo());
        holder.textFecha.setText(medida.getFecha_medida());
        holder.textResultado.setText(medida.getResultado_medida());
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
                    // The constraint decides which criterion it replaces. For example, after
                    // setSpinnerResultado(1), filter("Favorable") sets textoResultado. A following
                    // filter("12") sets textoBusqueda to "12" and keeps "Favorable", leaving the
                    // plates containing 12 that have a favourable result.
                    String texto = constraint.toString();
                    if (texto.isEmpty()) {
                        textoBusqueda = "";
                        textoResultado = "";
                    } else if (spinnerResultado > 0 && texto.equals(RESULTADOS[spinnerResultado])) {
                        textoResultado = texto;
                    } else {
                        textoBusqueda = texto.toLowerCase();
                    }

                    ArrayList<MedidaOpacimetro> filtrada = new ArrayList<>();
                    // Each record in the full list is checked against both criteria. The result
                    // comparison ignores case, and an empty textoResultado lets every result
                    // through.
                    for (MedidaOpacimetro medida : listaMedidas) {
                        String campo = spinnerPosition == 1 ? medida.getCliente_vehiculo() : medida.getMatricula_vehiculo();
                        if (campo.toLowerCase().contains(textoBusqueda)
                                && (textoResultado.isEmpty() || textoResultado.equalsIgnoreCase(medida.getResultado_medida()))) {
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
                    // Runs on the main thread after the background filtering, replacing the shown
                    // list and redrawing all rows.
                    listaFiltrada = (ArrayList<MedidaOpacimetro>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filtro;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMatricula, textCliente, textFecha, textResultado;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textMatricula = itemView.findViewById(R.id.historico_matricula);
            textCliente = itemView.findViewById(R.id.historico_cliente);
            textFecha = itemView.findViewById(R.id.historico_fecha);
            textResultado = itemView.findViewById(R.id.historico_resultado);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown record is found in listaMedidas with indexOf, which compares by
                    // equals and returns the first match, so the listener receives the position in
                    // the full list.
                    listener.onItemClick(listaMedidas.indexOf(listaFiltrada.get(getAdapterPosition())));
                }
            });
        }
    }
}
