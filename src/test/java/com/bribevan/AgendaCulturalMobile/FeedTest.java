/*
 * Opens the menu screen as a logged-in user and checks the feed's order and stars, the drawer
 * header, the reload every sixty seconds and the empty feed without a server. It also checks the
 * drawer's navigation to each screen and logging out. The reload test counts Volley's
 * NetworkDispatcher threads before and after, so a reload must reuse the existing request queue
 * instead of starting a new one.
 */
package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.bribevan.AgendaCulturalMobile.activities.FavoritosActivity;
import com.bribevan.AgendaCulturalMobile.activities.LoginActivity;
import com.bribevan.AgendaCulturalMobile.activities.MenuActivity;
import com.bribevan.AgendaCulturalMobile.activities.PerfilActivity;
import com.bribevan.AgendaCulturalMobile.activities.SobreActivity;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class FeedTest extends AppTeste {

    /**
     * Logs user 1 in first, since the menu screen needs a session, then waits until the feed has
     * rows.
     */
    private MenuActivity abrirFeed() throws Exception {
        logar("maria@agenda.example", "maria123");
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        RecyclerView lista = menu.findViewById(R.id.recyclerEventos);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        return menu;
    }

    private static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    @Test
    public void feedMostraOsEventosDoMaisNovoAoMaisAntigo() throws Exception {
        MenuActivity menu = abrirFeed();
        RecyclerView lista = menu.findViewById(R.id.recyclerEventos);
        assertEquals(3, lista.getAdapter().getItemCount());
        assertEquals("Concerto de Violão", titulo(lista, 0));
        assertEquals("Mostra de Cinema", titulo(lista, 1));
        assertEquals("Sarau de Poesia", titulo(lista, 2));
        // The adapter joins the date and the time with " às ".
        assertEquals("2027-01-10 às 18:30", texto(linha(lista, 0), R.id.txtDataEventoItem));
        assertEquals(R.drawable.ic_star_border, estrela(lista, 0));
        // The second row is event 2, already a favourite of user 1, so it loads with a filled
        // star.
        assertEquals(R.drawable.ic_star_filled, estrela(lista, 1));

        View cabecalho = ((NavigationView) menu.findViewById(R.id.navigationView)).getHeaderView(0);
        // The drawer header shows the logged-in user's name and email.
        assertEquals("Maria Souza", texto(cabecalho, R.id.txtUserName));
        assertEquals("maria@agenda.example", texto(cabecalho, R.id.txtUserEmail));
    }

    @Test
    public void feedRecarregaACadaMinuto() throws Exception {
        MenuActivity menu = abrirFeed();
        RecyclerView lista = menu.findViewById(R.id.recyclerEventos);
        long despachantes = despachantes();
        // Changes the server directly, so only a fresh load can fill the first row's star.
        ApiClient.getApiService().adicionarFavorito(1, 7).execute();
        // The main looper runs on a paused clock, and advancing it sixty seconds fires the reload
        // the screen schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        esperar(() -> estrela(lista, 0) == R.drawable.ic_star_filled);
        // Each Volley queue starts its own dispatcher threads, so a new queue per reload would
        // raise the count.
        assertEquals("a recarga reusa a fila do Volley", despachantes, despachantes());
    }

    /**
     * Counts live threads of Volley's network dispatcher class across the whole JVM.
     */
    private static long despachantes() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void semServidorNenhumEvento() throws Exception {
        logar("maria@agenda.example", "maria123");
        servidor.parar();
        Robolectric.setupActivity(MenuActivity.class);
        // With no answer the feed ends empty and says so in a toast.
        esperar(() -> "Nenhum evento encontrado".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gavetaAbreAsTelas() throws Exception {
        MenuActivity menu = abrirFeed();
        DrawerLayout gaveta = menu.findViewById(R.id.drawerLayout);
        // The menu button opens the drawer, which slides in from the end side, as animar checks.
        menu.findViewById(R.id.btnMenu).performClick();
        animar(gaveta, true);
        // While the drawer is open, back closes it instead of finishing the activity.
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        animar(gaveta, false);

        NavigationView navegacao = menu.findViewById(R.id.navigationView);
        // Each item starts its screen, and proxima reads the started intents in order, one per
        // call.
        navegacao.getMenu().performIdentifierAction(R.id.nav_favoritos, 0);
        assertEquals(FavoritosActivity.class.getName(), proxima(menu).getComponent().getClassName());
        navegacao.getMenu().performIdentifierAction(R.id.nav_editar_perfil, 0);
        assertEquals(PerfilActivity.class.getName(), proxima(menu).getComponent().getClassName());
        navegacao.getMenu().performIdentifierAction(R.id.nav_sobre, 0);
        Intent sobre = proxima(menu);
        assertEquals(SobreActivity.class.getName(), sobre.getComponent().getClassName());

        // The about screen is built from the same intent the menu started.
        SobreActivity telaSobre = Robolectric.buildActivity(SobreActivity.class, sobre).setup().get();
        assertTrue(((ImageView) telaSobre.findViewById(R.id.imgLogo)).getDrawable() != null);
        for (int id : new int[] {R.id.txtVersao, R.id.txtWhats, R.id.txtContato, R.id.txtEndereco,
                R.id.txtSite, R.id.txtDescricao}) {
            // Every one of these texts on the about screen must be filled.
            assertFalse(texto(telaSobre.getWindow().getDecorView(), id).isEmpty());
        }
    }

    @Test
    public void desconectarLimpaASessao() throws Exception {
        MenuActivity menu = abrirFeed();
        ((NavigationView) menu.findViewById(R.id.navigationView)).getMenu()
                .performIdentifierAction(R.id.nav_desconectar, 0);
        assertFalse(sessao.isLoggedIn());
        // After logout the session reports -1 as the user id.
        assertEquals(-1, sessao.getUserId());
        assertTrue(menu.isFinishing());
        assertEquals(LoginActivity.class.getName(), proxima(menu).getComponent().getClassName());
    }

    /**
     * The drawer slides by frames driven from computeScroll. Each pass moves the clock one 16 ms
     * frame and calls it, until the drawer reaches the wanted state or the wait times out.
     */
    private static void animar(DrawerLayout gaveta, boolean aberta) throws Exception {
        esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            gaveta.computeScroll();
            return gaveta.isDrawerOpen(GravityCompat.END) == aberta;
        });
    }

    /**
     * Pops the next intent the activity started, or null when none is left.
     */
    private static Intent proxima(MenuActivity menu) {
        return shadowOf(menu).getNextStartedActivity();
    }
}
