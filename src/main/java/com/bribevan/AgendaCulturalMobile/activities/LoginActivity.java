/*
 * Sends the typed email and password to the server's login call. On a successful answer that
 * carries a user, it stores that user in the session, opens the menu screen and closes itself.
 * Every other outcome leaves the screen open. A refused or empty answer shows the server's message
 * or a fallback, and a network failure shows a connection error.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bribevan.AgendaCulturalMobile.R;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.api.ApiService;
import com.bribevan.AgendaCulturalMobile.models.LoginResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText edtEmail, edtSenha;
    private Button btnLogar;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_login);

        edtEmail = findViewById(R.id.edtEmail);
        edtSenha = findViewById(R.id.edtSenha);
        btnLogar = findViewById(R.id.btnLogar);
        // Built once here and reused by every tap of the button.
        apiService = ApiClient.getApiService();

        btnLogar.setOnClickListener(v -> fazerLogin());
    }

    private void fazerLogin() {
        // Both fields are trimmed, so a password typed with surrounding spaces still matches.
        String email = edtEmail.getText().toString().trim();
        String senha = edtSenha.getText().toString().trim();

        apiService.login(email, senha).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                // All three checks must pass, so a successful envelope without user data counts as
                // a failure.
                if (loginResponse != null && loginResponse.isSucesso() && loginResponse.getDados() != null) {
                    // The full save keeps CPF and birth date too, which the profile falls back on.
                    sessionManager.saveUserSessionFull(loginResponse.getDados());
                    startActivity(new Intent(LoginActivity.this, MenuActivity.class));
                    // Finishing removes the login screen from the back stack, so back from the
                    // menu does not return here.
                    finish();
                } else {
                    // A missing body, as with an HTTP error status, falls back to the generic
                    // message.
                    String msg = loginResponse != null ? loginResponse.getMsg() : "Falha no login";
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                Toast.makeText(LoginActivity.this, "Erro de conexão", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
