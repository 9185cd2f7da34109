/*
 * Shows the logged-in user's favourite events in a vertical list fetched from the server. onCreate
 * closes the screen with a notice when no session exists; otherwise it binds an EventoAdapter to a
 * list it owns and calls carregarFavoritosAPI. That method sends one GET request whose success
 * callback refills that same list and notifies the adapter, so the adapter and the request share
 * listaFavoritos. onDestroy stops the request queue if one was created.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bribevan.AgendaCulturalMobile.R;
import com.bribevan.AgendaCulturalMobile.adapter.EventoAdapter;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.models.Evento;
import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FavoritosActivity extends AppCompatActivity {

    private RecyclerView recyclerFavoritos;
    private EventoAdapter adapter;
    private List<Evento> listaFavoritos;
    private SessionManager sessionManager;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_favoritos);

        sessionManager = SessionManager.getInstance(this);

        // Returning before the view setup and the request means queue stays null, which is why
        // onDestroy checks it.
        if (!sessionManager.isLoggedIn()) {
            Toast.makeText(this, "Faça login para ver favoritos", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        recyclerFavoritos = findViewById(R.id.recyclerFavoritos);
        listaFavoritos = new ArrayList<>();
        // listaFavoritos is never reassigned after this; the response callback mutates it in place
        // and then calls notifyDataSetChanged.
        adapter = new EventoAdapter(listaFavoritos, this);

        recyclerFavoritos.setLayoutManager(new LinearLayoutManager(this));
        recyclerFavoritos.setAdapter(adapter);

        // Carrega favoritos da API
        carregarFavoritosAPI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    private void carregarFavoritosAPI() {
        // -1 is the value treated as having no stored user, and the early return sends no request.
        int userId = sessionManager.getUserId();

        if (userId == -1) {
            Toast.makeText(this, "Usuário não logado", Toast.LENGTH_SHORT).show();
            return;
        }

        // For user id 7 the URL ends in lista_favoritos.php?usuario_fk=7.
        String url = ApiClient.baseUrl("https://agenda.example/api/") + "lista_favoritos.php?usuario_fk=" + userId;

        // The queue is kept so that onDestroy can stop its threads.
        queue = Volley.newRequestQueue(this);
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // Clearing first means a repeated load replaces the previous results
                        // instead of appending to them.
                        listaFavoritos.clear();

                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);

                            Evento evento = new Evento();
                            // Missing keys fall back to 0 or an empty string instead of throwing,
                            // so only an array element that is not a JSON object reaches the catch
                            // block.
                            evento.setId_pk(obj.optInt("id_pk", 0));
                            evento.setTitulo(obj.optString("titulo", ""));
                            evento.setDescricao(obj.optString("descricao", ""));
                            evento.setData(obj.optString("data", ""));
                            evento.setHora(obj.optString("hora", ""));
                            evento.setLocal(obj.optString("local", ""));
                            evento.setResponsavel(obj.optString("responsavel", ""));
                            evento.setTipoEvento(obj.optString("tipoEvento", ""));
                            evento.setCategoria(obj.optString("categoria", ""));
                            evento.setCriador(obj.optString("criador", ""));
                            evento.setBanner_url(obj.optString("banner_url", ""));
                            // Every row from this endpoint is marked as favourited without reading
                            // any field from the response.
                            evento.setFavoritado(true);

                            listaFavoritos.add(evento);
                        }

                        adapter.notifyDataSetChanged();

                        // For three parsed events the toast reads "3 favoritos carregados".
                        if (listaFavoritos.isEmpty()) {
                            Toast.makeText(this, "Nenhum evento favoritado", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this,
                                    listaFavoritos.size() + " favoritos carregados",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Erro ao processar favoritos", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Network or HTTP failures land here, and the list keeps whatever it held
                    // before.
                    error.printStackTrace();
                    Toast.makeText(this, "Erro ao carregar favoritos", Toast.LENGTH_SHORT).show();
                }
        );

        // Volley runs the request off the main thread and delivers either callback back on it, so
        // the list and adapter are only touched on the UI thread.
        queue.add(request);
    }
}
