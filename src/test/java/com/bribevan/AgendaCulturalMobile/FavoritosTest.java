/*
 * Drives the star on the feed and on the favourites screen against the test server. It checks both
 * the star each row shows and the favourites the server then holds. It also covers the refused and
 * unreachable cases, where the star must keep its state. Other tests cover the favourites screen's
 * messages for no favourites, no server and no login. In this data the feed's first row is event 7
 * and its second is event 2, which starts as user 1's only favourite.
 */
package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bribevan.AgendaCulturalMobile.activities.FavoritosActivity;
import com.bribevan.AgendaCulturalMobile.activities.MenuActivity;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.models.Evento;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FavoritosTest extends AppTeste {

    private RecyclerView abrir(Class<? extends android.app.Activity> tela, int lista) throws Exception {
        RecyclerView eventos = Robolectric.setupActivity(tela).findViewById(lista);
        // The screen shows a toast when its load ends, so the wait needs one as well as rows; the
        // reset clears it for the checks that follow.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null && eventos.getAdapter().getItemCount() > 0);
        ShadowToast.reset();
        return eventos;
    }

    /** The ids of the user's favourites, as the server holds them. */
    private List<Integer> favoritosNoServidor(int usuarioId) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Asked synchronously and outside the screen, so the check reflects what was saved rather
        // than what the row displays.
        for (Evento evento : ApiClient.getApiService().getFavoritos(usuarioId).execute().body()) {
            ids.add(evento.getId_pk());
        }
        return ids;
    }

    private void tocarEstrela(RecyclerView lista, int posicao) throws Exception {
        linha(lista, posicao).findViewById(R.id.btnFavoritar).performClick();
    }

    @Test
    public void estrelaDoFeedAdicionaERemove() throws Exception {
        logar("maria@agenda.example", "maria123");
        RecyclerView feed = abrir(MenuActivity.class, R.id.recyclerEventos);
        tocarEstrela(feed, 0);
        esperar(() -> estrela(feed, 0) == R.drawable.ic_star_filled);
        // Event 7 joins event 2, so the server lists both.
        assertEquals(List.of(2, 7), favoritosNoServidor(1));

        tocarEstrela(feed, 1);
        esperar(() -> estrela(feed, 1) == R.drawable.ic_star_border);
        // The second row is event 2, so removing it leaves only event 7.
        assertEquals(List.of(7), favoritosNoServidor(1));
    }

    @Test
    public void estrelaRecusadaOuSemServidorMantemOEstado() throws Exception {
        logar("maria@agenda.example", "maria123");
        RecyclerView feed = abrir(MenuActivity.class, R.id.recyclerEventos);
        // Makes event 7 a favourite behind the screen's back, so the tap below asks to add it
        // again and the server refuses.
        ApiClient.getApiService().adicionarFavorito(1, 7).execute();
        tocarEstrela(feed, 0);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Evento já está nos favoritos", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_border, estrela(feed, 0));

        ShadowToast.reset();
        // With the server gone the call fails, and the second row must stay filled.
        servidor.parar();
        tocarEstrela(feed, 1);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Erro de conexão", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_star_filled, estrela(feed, 1));
    }

    @Test
    public void listaOsFavoritosERemoveNaLista() throws Exception {
        logar("maria@agenda.example", "maria123");
        RecyclerView lista = abrir(FavoritosActivity.class, R.id.recyclerFavoritos);
        // User 1 has only event 2 as a favourite.
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Mostra de Cinema", titulo(lista, 0));
        assertEquals(R.drawable.ic_star_filled, estrela(lista, 0));

        tocarEstrela(lista, 0);
        esperar(() -> estrela(lista, 0) == R.drawable.ic_star_border);
        assertEquals(List.of(), favoritosNoServidor(1));
    }

    @Test
    public void semFavoritosSemServidorOuSemLoginAvisa() throws Exception {
        // This second user has no favourites.
        logar("joao@agenda.example", "joao123");
        Robolectric.setupActivity(FavoritosActivity.class);
        esperar(() -> "Nenhum evento favoritado".equals(ShadowToast.getTextOfLatestToast()));

        servidor.parar();
        Robolectric.setupActivity(FavoritosActivity.class);
        esperar(() -> "Erro ao carregar favoritos".equals(ShadowToast.getTextOfLatestToast()));

        sessao.logout();
        // Without a session the screen finishes during setup, so no wait is needed.
        assertTrue(Robolectric.setupActivity(FavoritosActivity.class).isFinishing());
        assertEquals("Faça login para ver favoritos", ShadowToast.getTextOfLatestToast());
    }
}
