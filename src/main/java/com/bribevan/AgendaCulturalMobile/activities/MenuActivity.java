/*
 * Shows the logged-in user's event feed, sends users without a session back to login, and hosts a
 * side drawer for navigation and logout. onCreate wires the views and the adapter, then
 * carregarEventos sends one request per event id and collects the results in a fresh list. Success
 * and error callbacks share a counter, and when every request has answered, atualizarLista sorts
 * the collected events and swaps them into the list the adapter displays. The same load also runs
 * on pull-to-refresh and, while the screen is resumed, from a runnable that reschedules itself
 * every minute.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.bribevan.AgendaCulturalMobile.R;
import com.bribevan.AgendaCulturalMobile.adapter.EventoAdapter;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.models.Evento;
import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session check must come before anything else in onCreate, since most fields below stay null
 * when it fails.
 */
public class MenuActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView btnMenu;
    private RecyclerView recyclerEvento;
    private EventoAdapter eventoAdapter;
    private List<Evento> listaEventos;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Counts every finished request, success or error, for the load in progress; it is reset at
     * the start of each load.
     */
    private int eventosCarregados = 0;
    /**
     * Serves both as the highest event id requested and as the number of answers a load waits for
     * before it publishes its list.
     */
    private int totalRequisicoes = 50;
    private int eventosValidos = 0;
    /**
     * Posts the periodic refresh on the thread that creates the activity, so the refresh runs
     * alongside the UI callbacks.
     */
    private Handler handler = new Handler();
    private Runnable atualizarFeedRunnable;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = SessionManager.getInstance(this);
        // Verificar login
        if (!isUserLoggedIn()) {
            Toast.makeText(this, "Faça login para continuar", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Returning here skips setContentView and queue creation, so queue is still null when
            // onDestroy runs on this path.
            return;
        }
        setContentView(R.layout.tela_menu);

        // Inicializar componentes
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navigationView);
        btnMenu = findViewById(R.id.btnMenu);
        recyclerEvento = findViewById(R.id.recyclerEventos);
        swipeRefresh = findViewById(R.id.swipeRefresh);

        // Configurar o header da navigation view com dados do usuário
        configurarHeaderNavigation();

        recyclerEvento.setLayoutManager(new LinearLayoutManager(this));
        listaEventos = new ArrayList<>();
        // The adapter keeps this list instance, so later refreshes must change its contents in
        // place rather than replace it.
        eventoAdapter = new EventoAdapter(listaEventos, this);
        recyclerEvento.setAdapter(eventoAdapter);

        btnMenu.setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.END));
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

        Toast.makeText(this, "Bem-vindo, " + sessionManager.getUserNome(), Toast.LENGTH_SHORT).show();
        queue = Volley.newRequestQueue(this);
        carregarEventos();

        swipeRefresh.setOnRefreshListener(() -> {
            carregarEventos();
            // The spinner is hidden as soon as the requests are queued; the list itself changes
            // only when atualizarLista runs.
            swipeRefresh.setRefreshing(false);
        });

        // Each run loads the feed and then schedules itself again 60 000 ms later, so refreshes
        // continue until onPause removes the callback.
        atualizarFeedRunnable = () -> {
            carregarEventos();
            handler.postDelayed(atualizarFeedRunnable, 60 * 1000);
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first automatic refresh comes one minute after the screen resumes, because onCreate
        // has already made the initial load.
        handler.postDelayed(atualizarFeedRunnable, 60 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh chain while the screen is not visible; onResume starts it again.
        handler.removeCallbacks(atualizarFeedRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * Fills the drawer header with the session's name and email, and skips any view the header
     * layout does not contain.
     */
    private void configurarHeaderNavigation() {
        View headerView = navigationView.getHeaderView(0);
        if (headerView != null) {
            TextView txtUserName = headerView.findViewById(R.id.txtUserName);
            TextView txtUserEmail = headerView.findViewById(R.id.txtUserEmail);

            if (txtUserName != null) {
                txtUserName.setText(sessionManager.getUserNome());
            }
            if (txtUserEmail != null) {
                txtUserEmail.setText(sessionManager.getUserEmail());
            }
        }
    }

    private void carregarEventos() {
        // One queue serves every load; a new load cancels the previous one's pending requests,
        // whose callbacks would otherwise count toward it.
        queue.cancelAll(request -> true);
        // Each load gathers its events into its own list, so events from an earlier, cancelled
        // load never mix with this one.
        List<Evento> novaLista = new ArrayList<>();
        eventosCarregados = 0;
        eventosValidos = 0;

        int userId = sessionManager.getUserId();
        // A user id of -1 means no session; the load stops before sending any request, and the
        // displayed list stays as it was.
        if (userId == -1) {
            Toast.makeText(this, "Usuário não logado", Toast.LENGTH_SHORT).show();
            return;
        }

        // Uma requisição por id; a lista só é atualizada quando todas terminam
        for (int i = 1; i <= totalRequisicoes; i++) {
            final int id = i;
            // Each request names one event id from 1 to 50 and the current user, so the server can
            // report whether that user has favorited the event.
            String url = ApiClient.baseUrl("https://agenda.example/api/") + "APPfeedComFavoritos.php?id=" + id + "&usuario_id=" + userId;

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    response -> {
                        try {
                            // A response holding a "vazio" or "erro" key produces no event, but it
                            // still counts toward completion in the finally block.
                            if (!response.has("vazio") && !response.has("erro")) {
                                Evento evento = new Evento();
                                // If the response lacks id_pk, the event falls back to the id that
                                // was requested.
                                evento.setId_pk(response.optInt("id_pk", id));
                                evento.setTitulo(response.optString("titulo", ""));
                                evento.setDescricao(response.optString("descricao", ""));
                                evento.setData(response.optString("data", ""));
                                evento.setHora(response.optString("hora", ""));
                                evento.setLocal(response.optString("local", ""));
                                evento.setResponsavel(response.optString("responsavel", ""));
                                evento.setTipoEvento(response.optString("tipoEvento", ""));
                                evento.setCategoria(response.optString("categoria", ""));
                                evento.setCriador(response.optString("criador", ""));
                                evento.setBanner_url(response.optString("banner_url", ""));
                                evento.setFavoritado(response.optBoolean("favoritado", false));

                                // Events with an empty title are dropped even after all their
                                // fields have been read.
                                if (!evento.getTitulo().isEmpty()) {
                                    novaLista.add(evento);
                                    eventosValidos++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Counting in finally makes a response that fails to parse still
                            // advance the counter, so the list is published even then.
                            eventosCarregados++;
                            if (eventosCarregados >= totalRequisicoes) {
                                atualizarLista(novaLista);
                            }
                        }
                    },
                    error -> {
                        error.printStackTrace();
                        // Failed requests count as answered too; without this, a single
                        // unreachable id would keep the list from ever updating.
                        eventosCarregados++;
                        if (eventosCarregados >= totalRequisicoes) {
                            atualizarLista(novaLista);
                        }
                    });

            queue.add(request);
        }
    }

    private void atualizarLista(List<Evento> novaLista) {
        runOnUiThread(() -> {
            // Responses arrive in any order, so the list is sorted by descending id: events with
            // ids 5, 12 and 7 end up as 12, 7, 5.
            Collections.sort(novaLista, (e1, e2) -> Integer.compare(e2.getId_pk(), e1.getId_pk()));
            listaEventos.clear();
            listaEventos.addAll(novaLista);
            eventoAdapter.notifyDataSetChanged();

            // The toast appears only after a full load returns no valid event.
            if (listaEventos.isEmpty()) {
                Toast.makeText(this, "Nenhum evento encontrado", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_favoritos) {
            Intent intent = new Intent(MenuActivity.this, FavoritosActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_editar_perfil) {
            Intent intent = new Intent(MenuActivity.this, PerfilActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_sobre) {
            Intent intent = new Intent(MenuActivity.this, SobreActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_desconectar) {
            // Logout clears the session before the login screen opens, and the clear-top flags
            // remove this screen from the back stack.
            sessionManager.logout();
            Toast.makeText(this, "Desconectado com sucesso", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(MenuActivity.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        drawerLayout.closeDrawers();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the end-side drawer first and leaves the screen only when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Updates only the first displayed event with this id and redraws its row; if no displayed
     * event has this id, nothing changes.
     */
    public void atualizarStatusFavorito(int eventoId, boolean favoritado) {
        for (Evento evento : listaEventos) {
            if (evento.getId_pk() == eventoId) {
                evento.setFavoritado(favoritado);
                eventoAdapter.notifyItemChanged(listaEventos.indexOf(evento));
                break;
            }
        }
    }
}
