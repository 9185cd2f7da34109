/*
 * Binds each event to a row that shows its title, description, date and time, responsible person
 * and category. The row also has a star that reflects the event's favourite flag. Tapping the star
 * sends an add or remove request for the session's user, and only a successful answer changes
 * anything. Inside the menu screen the change is handed to MenuActivity.atualizarStatusFavorito.
 * In any other host the adapter flips the event's flag and redraws the row itself. Refusals and
 * network failures only show a toast, so the star keeps its old look.
 */
package com.bribevan.AgendaCulturalMobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bribevan.AgendaCulturalMobile.R;
import com.bribevan.AgendaCulturalMobile.activities.MenuActivity;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.api.ApiService;
import com.bribevan.AgendaCulturalMobile.models.ApiResponse;
import com.bribevan.AgendaCulturalMobile.models.Evento;
import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows of the feed and of the favourites list, over the activity's own list; the star adds or
 * removes the favourite on the server.
 */
public class EventoAdapter extends RecyclerView.Adapter<EventoAdapter.EventoViewHolder> {

    /**
     * Read at each bind and count, so the host must call the adapter's notify methods after
     * changing it.
     */
    private final List<Evento> listaEventos;
    private final Context context;
    /**
     * Built at construction and shared by every star tap.
     */
    private final ApiService apiService;

    public EventoAdapter(List<Evento> listaEventos, Context context) {
        this.listaEventos = listaEventos;
        this.context = context;
        this.apiService = ApiClient.getApiService();
    }

    @NonNull
    @Override
    public EventoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_evento, parent, false);
        return new EventoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventoViewHolder holder, int position) {
        Evento evento = listaEventos.get(position);
        holder.txtTitulo.setText(evento.getTitulo());
        holder.txtDescricao.setText(evento.getDescricao());
        // Date and time are shown as the server sent them, joined by " às ".
        holder.txtDataEvento.setText(evento.getData() + " às " + evento.getHora());
        holder.txtResponsavel.setText("Responsável: " + evento.getResponsavel());
        holder.txtCategoria.setText("Categoria: " + evento.getCategoria());
        holder.btnFavoritar.setImageResource(evento.isFavoritado()
                ? R.drawable.ic_star_filled : R.drawable.ic_star_border);
        // A new listener is set on each bind, so a recycled row never keeps the previous event's
        // listener.
        holder.btnFavoritar.setOnClickListener(v -> alternarFavorito(evento));
    }

    @Override
    public int getItemCount() {
        return listaEventos.size();
    }

    private void alternarFavorito(Evento evento) {
        // The target state is fixed at tap time: a filled star removes, an empty one adds.
        boolean favoritar = !evento.isFavoritado();
        int usuarioId = SessionManager.getInstance(context).getUserId();
        // Both calls take the session's user id and the event's id_pk.
        Call<ApiResponse> call = favoritar
                ? apiService.adicionarFavorito(usuarioId, evento.getId_pk())
                : apiService.removerFavorito(usuarioId, evento.getId_pk());

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSucesso()) {
                    // For the menu screen, the update goes through the activity by event id
                    // instead of through this adapter's list.
                    if (context instanceof MenuActivity) {
                        ((MenuActivity) context).atualizarStatusFavorito(evento.getId_pk(), favoritar);
                    } else {
                        evento.setFavoritado(favoritar);
                        // Evento does not override equals, so indexOf compares by reference and
                        // finds this exact object.
                        notifyItemChanged(listaEventos.indexOf(evento));
                    }
                } else {
                    // A missing body falls back to a generic message, and the event's flag is left
                    // as it was.
                    String msg = apiResponse != null ? apiResponse.getMsg() : "Erro ao atualizar favorito";
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Toast.makeText(context, "Erro de conexão", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks the row's views up once, so binding a recycled row needs no findViewById.
     */
    static class EventoViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitulo, txtDescricao, txtDataEvento, txtResponsavel, txtCategoria;
        ImageButton btnFavoritar;

        EventoViewHolder(@NonNull View itemView) {
            super(itemView);
            txtTitulo = itemView.findViewById(R.id.txtTituloItem);
            txtDescricao = itemView.findViewById(R.id.txtDescricaoItem);
            txtDataEvento = itemView.findViewById(R.id.txtDataEventoItem);
            txtResponsavel = itemView.findViewById(R.id.txtResponsavelItem);
            txtCategoria = itemView.findViewById(R.id.txtCategoriaItem);
            btnFavoritar = itemView.findViewById(R.id.btnFavoritar);
        }
    }
}
