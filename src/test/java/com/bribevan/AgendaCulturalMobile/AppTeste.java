package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stub.ServidorStub;

/** Each test runs the app against a fresh stand-in of its server (stubs/), logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTeste {
    protected ServidorStub servidor;
    protected SessionManager sessao;

    @Before
    public void iniciarServidor() throws IOException {
        servidor = ServidorStub.iniciar();
        // Set before any activity builds its ApiService, since ApiClient reads the property at
        // build time.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, servidor.baseUrl());
        sessao = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // Logging out here keeps a user from an earlier test out of this one.
        sessao.logout();
    }

    @After
    public void pararServidor() {
        servidor.parar();
        // Cleared after stopping, so later services fall back to the built-in URL.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** Puts the user in the session from the server's login answer, as LoginActivity does. */
    protected void logar(String email, String senha) throws IOException {
        // Synchronous call. A refused login has a null body and throws here, so pass only accepted
        // credentials.
        sessao.saveUserSessionFull(ApiClient.getApiService().login(email, senha).execute().body().getDados());
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    protected static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Fails with "tempo esgotado" after 10 000 ms.
        long limite = System.currentTimeMillis() + 10000;
        while (!condicao.getAsBoolean()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            // Answers are posted to the main looper, so they run only when it is idled. The sleep
            // leaves time for the network thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The row at that position, laid out as the screen would. */
    protected static View linha(RecyclerView lista, int posicao) {
        // Exact 1080×5000 px leaves room for all rows. findViewHolderForAdapterPosition returns
        // null for rows not laid out.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 5000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    protected static String titulo(RecyclerView lista, int posicao) {
        return ((TextView) linha(lista, posicao).findViewById(R.id.txtTituloItem)).getText().toString();
    }

    /** The drawable resource that the row's star shows. */
    protected static int estrela(RecyclerView lista, int posicao) {
        ImageButton botao = linha(lista, posicao).findViewById(R.id.btnFavoritar);
        // Compares resource ids, since drawables from the same resource are distinct objects.
        return shadowOf(botao.getDrawable()).getCreatedFromResId();
    }
}
