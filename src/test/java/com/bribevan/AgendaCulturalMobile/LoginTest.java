/*
 * Types credentials into the login screen, presses the button and checks the outcome against the
 * test server. A good login stores the user and opens the menu. A refused login or an unreachable
 * server shows a message and leaves both the screen and the session as they were.
 */
package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.bribevan.AgendaCulturalMobile.activities.LoginActivity;
import com.bribevan.AgendaCulturalMobile.activities.MenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTeste {

    private LoginActivity entrar(String email, String senha) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnLogar).performClick();
        // Success ends in finish and failure in a toast, so waiting for either covers both tests.
        esperar(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    @Test
    public void loginGuardaOUsuarioEAbreOFeed() throws Exception {
        // The screen trims the spaces around the password, so this still logs in.
        LoginActivity login = entrar("maria@agenda.example", " maria123 ");
        assertTrue(login.isFinishing());
        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sessao.isLoggedIn());
        assertEquals(1, sessao.getUserId());
        assertEquals("Maria Souza", sessao.getUserNome());
        // CPF and birth date are kept too, because the screen uses the full session save.
        assertEquals("12345678901", sessao.getUserCpf());
        assertEquals("1990-05-20", sessao.getUserDataNascimento());
    }

    @Test
    public void loginRecusadoOuSemServidorAvisaEFica() throws Exception {
        LoginActivity login = entrar("maria@agenda.example", "errada");
        assertEquals("Email ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(sessao.isLoggedIn());

        ShadowToast.reset();
        servidor.parar();
        login = entrar("maria@agenda.example", "maria123");
        assertEquals("Erro de conexão", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Nothing was started, so there is no next activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
