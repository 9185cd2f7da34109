/*
 * Loads the profile screen for user 1 and checks its fields, the save path to the server, the
 * input checks, the fallback to session data and the cancel prompt. Dates show day first with
 * slashes on screen, while the server keeps them year first with dashes. A CPF typed with dots and
 * a dash is stored as its 11 digits. The server's state is read back through a login, whose answer
 * carries the whole user.
 */
package com.bribevan.AgendaCulturalMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bribevan.AgendaCulturalMobile.activities.PerfilActivity;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.models.Usuario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PerfilTest extends AppTeste {

    private PerfilActivity abrirPerfil() throws Exception {
        logar("maria@agenda.example", "maria123");
        PerfilActivity perfil = Robolectric.setupActivity(PerfilActivity.class);
        // The user-type label fills only when loading ends, so it marks the screen as ready.
        esperar(() -> texto(perfil, R.id.txtTipoUsuario).length() > 0);
        return perfil;
    }

    private static String texto(PerfilActivity perfil, int id) {
        return ((TextView) perfil.findViewById(id)).getText().toString();
    }

    private static EditText campo(PerfilActivity perfil, int id) {
        return perfil.findViewById(id);
    }

    /**
     * Uses the original email, so it only works while the stored email is unchanged.
     */
    private Usuario noServidor() throws Exception {
        return ApiClient.getApiService().login("maria@agenda.example", "maria123").execute().body().getDados();
    }

    @Test
    public void perfilCarregaESalva() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        assertEquals("Maria Souza", texto(perfil, R.id.edtNome));
        assertEquals("20/05/1990", texto(perfil, R.id.edtDataNascimento));
        assertEquals("Usuário Comum", texto(perfil, R.id.txtTipoUsuario));
        // Save stays disabled until a field changes.
        assertFalse(perfil.findViewById(R.id.btnSalvar).isEnabled());

        campo(perfil, R.id.edtNome).setText("Maria Souza Lima");
        campo(perfil, R.id.edtCpf).setText("123.456.789-01");
        campo(perfil, R.id.edtEmail).setText("maria.lima@agenda.example");
        perfil.findViewById(R.id.btnCalendario).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 1 here shows as 02 in the field.
        calendario.updateDate(1991, 1, 1);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "01/02/1991".equals(texto(perfil, R.id.edtDataNascimento)));

        perfil.findViewById(R.id.btnSalvar).performClick();
        // Waiting on the session's name waits for the save's answer.
        esperar(() -> "Maria Souza Lima".equals(sessao.getUserNome()));
        assertEquals("maria.lima@agenda.example", sessao.getUserEmail());
        // The new email logs in, so the server applied the change.
        Usuario salvo = ApiClient.getApiService().login("maria.lima@agenda.example", "maria123")
                .execute().body().getDados();
        assertEquals("Maria Souza Lima", salvo.getNome());
        assertEquals("12345678901", salvo.getCpf());
        assertEquals("1991-02-01", salvo.getDataNascimento());
    }

    @Test
    public void dadosInvalidosNaoSaoEnviados() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        // Each case puts one bad value in one field, and the save must stop with that field's
        // error.
        Object[][] casos = {
                {R.id.edtNome, " ", "Nome é obrigatório"},
                {R.id.edtCpf, "123.456", "CPF deve ter 11 dígitos"},
                {R.id.edtEmail, "maria", "Email inválido"},
                {R.id.edtDataNascimento, "abc", "Data inválida (use DD/MM/AAAA)"},
        };
        for (Object[] caso : casos) {
            EditText editado = campo(perfil, (int) caso[0]);
            String antes = editado.getText().toString();
            editado.setText((String) caso[1]);
            perfil.findViewById(R.id.btnSalvar).performClick();
            assertEquals(caso[2], String.valueOf(editado.getError()));
            // Restores the field and clears its error, so the next case fails only on its own
            // field.
            editado.setText(antes);
            editado.setError(null);
        }
        // No invalid save reached the server.
        assertEquals("Maria Souza", noServidor().getNome());

        // This email belongs to the second user, so the server refuses it. The message is shown
        // after "Erro: " and the button is enabled again for another try.
        campo(perfil, R.id.edtEmail).setText("joao@agenda.example");
        perfil.findViewById(R.id.btnSalvar).performClick();
        esperar(() -> texto(perfil, R.id.txtMensagem).startsWith("Erro"));
        assertEquals("Erro: Email já cadastrado", texto(perfil, R.id.txtMensagem));
        assertTrue(perfil.findViewById(R.id.btnSalvar).isEnabled());
        // A refused save leaves the session's email unchanged.
        assertEquals("maria@agenda.example", sessao.getUserEmail());
    }

    @Test
    public void semServidorUsaASessaoESemLoginFecha() throws Exception {
        logar("maria@agenda.example", "maria123");
        servidor.parar();
        PerfilActivity perfil = Robolectric.setupActivity(PerfilActivity.class);
        // With no server the screen fills from the session and says so.
        esperar(() -> "Usando dados da sessão".equals(texto(perfil, R.id.txtMensagem)));
        assertEquals("Maria Souza", texto(perfil, R.id.edtNome));
        assertEquals("maria@agenda.example", texto(perfil, R.id.edtEmail));

        sessao.logout();
        // Without a session the screen closes during setup.
        assertTrue(Robolectric.setupActivity(PerfilActivity.class).isFinishing());
    }

    @Test
    public void cancelarPerguntaSoComAlteracoes() throws Exception {
        PerfilActivity perfil = abrirPerfil();
        campo(perfil, R.id.edtNome).setText("Outro nome");
        perfil.findViewById(R.id.btnCancelar).performClick();
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pergunta.isShowing());
        assertFalse(perfil.isFinishing());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(perfil::isFinishing);

        // Clears the recorded dialog, so the next check sees whether a new one appears.
        ShadowDialog.reset();
        PerfilActivity intocado = abrirPerfil();
        intocado.findViewById(R.id.btnCancelar).performClick();
        // Without changes no dialog appears and the screen closes at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(intocado.isFinishing());
    }
}
