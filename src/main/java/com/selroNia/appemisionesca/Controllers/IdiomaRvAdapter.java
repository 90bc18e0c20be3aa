/*
 * Shows a list of language entries, each row with the language name and a mark, and reports a
 * tapped row to the listener by its position. The list is the caller's own and is read on every
 * bind, so changing an entry's clic value and notifying the adapter moves the mark.
 */
package com.selroNia.appemisionesca.Controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selroNia.appemisionesca.ListaIdiomaActivity;
import com.selroNia.appemisionesca.R;

import java.util.ArrayList;

/**
 * Lista de idiomas. El idioma con getClic() == 1 (el actual) lleva la marca.
 */
public class IdiomaRvAdapter extends RecyclerView.Adapter<IdiomaRvAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ListaIdiomaActivity> listaIdioma;
    private OnAdapterItemClickListener listener;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position);
    }

    public IdiomaRvAdapter(Context context, ArrayList<ListaIdiomaActivity> listaIdioma) {
        this.context = context;
        this.listaIdioma = listaIdioma;
    }

    public void setOnAdapterItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.idioma_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListaIdiomaActivity idioma = listaIdioma.get(position);
        holder.textIdioma.setText(idioma.getIdioma());
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether a row is
        // marked or not. Any clic value other than 1 hides the mark.
        holder.textMarca.setVisibility(idioma.getClic() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return listaIdioma.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textIdioma, textMarca;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textIdioma = itemView.findViewById(R.id.idioma_nombre);
            textMarca = itemView.findViewById(R.id.idioma_marca);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is also the index in listaIdioma, because this
                    // list is never filtered. The listener must be set before rows are tapped,
                    // since it is called without a check.
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
