/*
 * Shows and edits the logged-in user's profile. onCreate wires the views, listeners and a Volley
 * queue, then fetches the profile by user id with a GET and fills the form from it. If the request
 * or its answer fails, it falls back to the name, email and type kept by SessionManager. A shared
 * TextWatcher and the date picker set dadosModificados and enable Save, and that flag also decides
 * whether Cancel or Back ask before closing. Saving validates the fields, posts them as a form
 * and, on success, updates the session and reloads the profile one second later.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.bribevan.AgendaCulturalMobile.R;
import com.bribevan.AgendaCulturalMobile.api.ApiClient;
import com.bribevan.AgendaCulturalMobile.models.PerfilResponse;
import com.bribevan.AgendaCulturalMobile.models.Usuario;
import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the callbacks: the views, the modified flag, the calendar
 * the picker reads and writes, and the request queue.
 */
public class PerfilActivity extends AppCompatActivity {

    private EditText edtNome, edtCpf, edtEmail, edtDataNascimento, edtSenha;
    private TextView txtTipoUsuario, txtMensagem;
    private Button btnSalvar, btnCancelar;
    private ImageButton btnCalendario;
    private ProgressBar progressBar;

    private SessionManager sessionManager;
    private Calendar calendar;
    /**
     * Two formats convert between what the user sees and what the API uses, e.g. "1990-07-04" from
     * the server is shown as "04/07/1990".
     */
    private SimpleDateFormat displayFormat;
    private SimpleDateFormat serverFormat;
    /**
     * Set by the text watcher or the date picker and cleared after a load or a successful save;
     * Cancel and Back only ask for confirmation while it is true.
     */
    private boolean dadosModificados = false;
    /**
     * Created in onCreate before the first load, and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup, including the RuntimeException thrown by initViews, is
        // logged and closes the activity.
        try {
            setContentView(R.layout.tela_perfil);
            Log.d("PerfilActivity", "Activity criada");

            // 1. Inicializar SessionManager
            sessionManager = SessionManager.getInstance(this);

            // 2. Inicializar Calendar
            calendar = Calendar.getInstance();
            displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // 3. Inicializar views
            initViews();

            // 4. Configurar listeners
            setupListeners();

            // 5. Configurar TextWatchers
            setupTextWatchers();

            // 6. Carregar dados do perfil
            queue = Volley.newRequestQueue(this);
            // Must run after initViews and after the queue exists, since it touches the progress
            // bar and Save button and adds to the queue.
            carregarPerfilComVolley();

        } catch (Exception e) {
            Log.e("PerfilActivity", "ERRO NO ONCREATE: " + e.getMessage(), e);
            finish();
        }
    }

    private void initViews() {
        try {
            edtNome = findViewById(R.id.edtNome);
            edtCpf = findViewById(R.id.edtCpf);
            edtEmail = findViewById(R.id.edtEmail);
            edtDataNascimento = findViewById(R.id.edtDataNascimento);
            edtSenha = findViewById(R.id.edtSenha);

            txtTipoUsuario = findViewById(R.id.txtTipoUsuario);
            txtMensagem = findViewById(R.id.txtMensagem);

            btnSalvar = findViewById(R.id.btnSalvar);
            btnCancelar = findViewById(R.id.btnCancelar);
            btnCalendario = findViewById(R.id.btnCalendario);
            progressBar = findViewById(R.id.progressBar);

            Log.d("PerfilActivity", "Todas as views encontradas");

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro ao encontrar views: " + e.getMessage());
            // Rethrown so the catch in onCreate finishes the activity instead of continuing with
            // missing views.
            throw new RuntimeException("View não encontrada: " + e.getMessage());
        }
    }

    private void setupListeners() {
        // The calendar button and a tap on the date field itself open the same picker.
        btnCalendario.setOnClickListener(v -> mostrarDatePicker());

        btnSalvar.setOnClickListener(v -> {
            try {
                // Validation runs here and again inside salvarPerfilComVolley; failure leaves an
                // error on the first bad field.
                if (validarDados()) {
                    salvarPerfilComVolley();
                }
            } catch (Exception e) {
                Log.e("PerfilActivity", "Erro no btnSalvar: " + e.getMessage());
            }
        });

        btnCancelar.setOnClickListener(v -> {
            try {
                // Closes directly when nothing changed; otherwise asks before discarding.
                if (dadosModificados) {
                    mostrarConfirmacaoCancelar();
                } else {
                    finish();
                }
            } catch (Exception e) {
                Log.e("PerfilActivity", "Erro no btnCancelar: " + e.getMessage());
            }
        });

        edtDataNascimento.setOnClickListener(v -> mostrarDatePicker());
    }

    private void setupTextWatchers() {
        // One watcher instance is shared by all five fields, so any change, including setText
        // calls made by the code itself, marks the form modified and enables Save.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dadosModificados = true;
                btnSalvar.setEnabled(true);
                try {
                    // A failure to tint is only logged; Save stays enabled either way.
                    btnSalvar.setBackgroundTintList(getResources().getColorStateList(R.color.primary_color));
                } catch (Exception e) {
                    Log.e("PerfilActivity", "Erro ao mudar cor do botão: " + e.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        edtNome.addTextChangedListener(textWatcher);
        edtCpf.addTextChangedListener(textWatcher);
        edtEmail.addTextChangedListener(textWatcher);
        edtDataNascimento.addTextChangedListener(textWatcher);
        edtSenha.addTextChangedListener(textWatcher);
    }

    private void mostrarDatePicker() {
        try {
            // Seeds the picker from the field. An empty field keeps whatever the calendar already
            // holds (the last picked or loaded date, or now at start), and unparsable text resets
            // it to today.
            String dataTexto = edtDataNascimento.getText().toString().trim();
            if (!dataTexto.isEmpty()) {
                try {
                    Date data = displayFormat.parse(dataTexto);
                    calendar.setTime(data);
                } catch (ParseException e) {
                    calendar.setTime(new Date());
                }
            }

            int ano = calendar.get(Calendar.YEAR);
            int mes = calendar.get(Calendar.MONTH);
            int dia = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePicker = new DatePickerDialog(
                    this,
                    (view, year, monthOfYear, dayOfMonth) -> {
                        // The month from the picker is zero-based, as in Calendar, so year 2000,
                        // month 2, day 15 is written back as "15/03/2000".
                        calendar.set(year, monthOfYear, dayOfMonth);
                        edtDataNascimento.setText(displayFormat.format(calendar.getTime()));
                        dadosModificados = true;
                        btnSalvar.setEnabled(true);
                    },
                    ano, mes, dia
            );

            Calendar hoje = Calendar.getInstance();
            // Limits the choice to between 120 years ago and today.
            datePicker.getDatePicker().setMaxDate(hoje.getTimeInMillis());

            Calendar dataMinima = Calendar.getInstance();
            dataMinima.add(Calendar.YEAR, -120);
            datePicker.getDatePicker().setMinDate(dataMinima.getTimeInMillis());

            datePicker.show();

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro no DatePicker: " + e.getMessage());
        }
    }

    private void carregarPerfilComVolley() {
        try {
            // A value of -1 is treated as no logged-in user: the message is shown and the screen
            // closes without a request.
            int userId = sessionManager.getUserId();
            Log.d("PerfilActivity", "Carregando perfil para userId: " + userId);

            if (userId == -1) {
                mostrarMensagem("Faça login primeiro", false);
                finish();
                return;
            }

            progressBar.setVisibility(View.VISIBLE);
            // Save stays disabled while loading; it is enabled again by the first edit.
            btnSalvar.setEnabled(false);

            // The user id goes in the query string of a GET to the profile endpoint, built from
            // the base returned by ApiClient.baseUrl.
            String url = ApiClient.baseUrl("https://servidor.example/api/") + "APPeditarPerfil.php?id=" + userId;
            Log.d("PerfilActivity", "URL GET: " + url);

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        Log.d("PerfilActivity", "Resposta GET: " + response.toString());

                        try {
                            // Usando GSON para parsear a resposta
                            Gson gson = new Gson();
                            // Gson maps the JSON into PerfilResponse. sucesso false or a missing
                            // dados object falls back to the session data, and any exception while
                            // reading the response does the same in the catch below.
                            PerfilResponse perfilResponse = gson.fromJson(response.toString(), PerfilResponse.class);

                            if (perfilResponse.isSucesso() && perfilResponse.getDados() != null) {
                                Usuario usuario = perfilResponse.getDados();
                                preencherDados(usuario);
                                mostrarMensagem("Perfil carregado", true);
                            } else {
                                mostrarMensagem("Erro: " + perfilResponse.getMsg(), false);
                                carregarDadosSessao();
                            }

                        } catch (Exception e) {
                            Log.e("PerfilActivity", "Erro ao processar resposta: " + e.getMessage());
                            mostrarMensagem("Erro ao carregar perfil", false);
                            carregarDadosSessao();
                        }
                    },
                    error -> {
                        // Network or HTTP failure: the progress bar is hidden and the session data
                        // are shown instead.
                        progressBar.setVisibility(View.GONE);
                        Log.e("PerfilActivity", "Erro Volley GET: " + error.toString());
                        mostrarMensagem("Erro de conexão", false);
                        carregarDadosSessao();
                    }
            );

            queue.add(request);

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro no carregarPerfil: " + e.getMessage());
            // Only the progress bar is reset here; the session fallback is not used for errors
            // raised before the request is queued.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void preencherDados(Usuario usuario) {
        try {
            Log.d("PerfilActivity", "Preenchendo dados do usuário:");
            Log.d("PerfilActivity", "Nome: " + usuario.getNome());
            Log.d("PerfilActivity", "CPF: " + usuario.getCpf());
            Log.d("PerfilActivity", "Email: " + usuario.getEmail());
            Log.d("PerfilActivity", "Data Nascimento: " + usuario.getDataNascimento());
            Log.d("PerfilActivity", "Tipo: " + usuario.getTipo());

            // Preencher campos básicos
            edtNome.setText(usuario.getNome());
            edtCpf.setText(usuario.getCpf());
            edtEmail.setText(usuario.getEmail());
            // The raw type is mapped to a display label by formatarTipoUsuario.
            txtTipoUsuario.setText(formatarTipoUsuario(usuario.getTipo()));

            // Preencher data de nascimento
            if (usuario.getDataNascimento() != null && !usuario.getDataNascimento().isEmpty()) {
                // Converts the server date to the display format and moves the calendar to it, so
                // the picker opens on the stored birth date. If parsing fails, the raw text is
                // shown as sent.
                try {
                    // A API envia a data no formato yyyy-MM-dd
                    Date data = serverFormat.parse(usuario.getDataNascimento());
                    String dataFormatada = displayFormat.format(data);
                    Log.d("PerfilActivity", "Data formatada para exibição: " + dataFormatada);

                    edtDataNascimento.setText(dataFormatada);
                    calendar.setTime(data);

                } catch (ParseException e) {
                    Log.e("PerfilActivity", "Erro ao formatar data: " + e.getMessage());
                    // Se não conseguir formatar, mostra como está
                    edtDataNascimento.setText(usuario.getDataNascimento());
                }
            } else {
                Log.d("PerfilActivity", "Data de nascimento vazia ou nula");
            }

            // The setText calls above fired the watcher, so the flag and Save are reset here to
            // keep loaded values from counting as edits.
            dadosModificados = false;
            btnSalvar.setEnabled(false);

            Log.d("PerfilActivity", "Dados preenchidos com sucesso!");

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro ao preencher dados: " + e.getMessage(), e);
        }
    }

    private void carregarDadosSessao() {
        try {
            // Only name, email and type are known to the session; CPF and birth date stay as they
            // were. The modified flag is not cleared here, so the watcher leaves Save enabled
            // after this fallback.
            edtNome.setText(sessionManager.getUserNome());
            edtEmail.setText(sessionManager.getUserEmail());
            txtTipoUsuario.setText(formatarTipoUsuario(sessionManager.getUserTipo()));
            mostrarMensagem("Usando dados da sessão", true);
        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro ao carregar dados da sessão: " + e.getMessage());
        }
    }

    private boolean validarDados() {
        try {
            String nome = edtNome.getText().toString().trim();
            if (TextUtils.isEmpty(nome)) {
                edtNome.setError("Nome é obrigatório");
                edtNome.requestFocus();
                return false;
            }

            String cpf = edtCpf.getText().toString().trim();
            if (TextUtils.isEmpty(cpf)) {
                edtCpf.setError("CPF é obrigatório");
                edtCpf.requestFocus();
                return false;
            }

            // Only digits are counted, so "123.456.789-09" gives "12345678909" and passes with 11
            // digits. Only the length is checked.
            String cpfNumerico = cpf.replaceAll("[^0-9]", "");
            if (cpfNumerico.length() != 11) {
                edtCpf.setError("CPF deve ter 11 dígitos");
                edtCpf.requestFocus();
                return false;
            }

            String email = edtEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                edtEmail.setError("Email é obrigatório");
                edtEmail.requestFocus();
                return false;
            }

            // Uses Android's built-in email address pattern.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                edtEmail.setError("Email inválido");
                edtEmail.requestFocus();
                return false;
            }

            String dataTexto = edtDataNascimento.getText().toString().trim();
            if (!dataTexto.isEmpty()) {
                try {
                    // Only checks that the text parses as dd/MM/yyyy; the date itself is
                    // discarded. SimpleDateFormat is lenient by default, so a value such as
                    // 31/02/2000 is accepted.
                    displayFormat.parse(dataTexto);
                } catch (ParseException e) {
                    edtDataNascimento.setError("Data inválida (use DD/MM/AAAA)");
                    edtDataNascimento.requestFocus();
                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro na validação: " + e.getMessage());
            return false;
        }
    }

    private void salvarPerfilComVolley() {
        try {
            // Re-validates so a call from anywhere cannot post invalid fields.
            if (!validarDados()) return;

            progressBar.setVisibility(View.VISIBLE);
            btnSalvar.setEnabled(false);

            int userId = sessionManager.getUserId();
            String nome = edtNome.getText().toString().trim();
            // The CPF is sent as digits only, stripped the same way as in validation.
            String cpf = edtCpf.getText().toString().trim().replaceAll("[^0-9]", "");
            String email = edtEmail.getText().toString().trim();
            String senha = edtSenha.getText().toString().trim();

            // Converted to yyyy-MM-dd for the API, or left as an empty string when the field is
            // empty or does not parse. The copy on the next line is effectively final so the
            // getParams override can capture it.
            String dataNascimentoTemp = "";
            String dataTexto = edtDataNascimento.getText().toString().trim();
            if (!dataTexto.isEmpty()) {
                try {
                    Date data = displayFormat.parse(dataTexto);
                    dataNascimentoTemp = serverFormat.format(data);
                } catch (ParseException e) {
                    // Ignora
                }
            }
            String dataNascimentoFinal = dataNascimentoTemp;

            String url = ApiClient.baseUrl("https://servidor.example/api/") + "APPeditarPerfil.php";

            Log.d("PerfilActivity", "=== INICIANDO SALVAR ===");
            Log.d("PerfilActivity", "URL: " + url);
            Log.d("PerfilActivity", "UserId: " + userId);
            Log.d("PerfilActivity", "Nome: " + nome);
            Log.d("PerfilActivity", "CPF (numérico): " + cpf);
            Log.d("PerfilActivity", "Email: " + email);
            Log.d("PerfilActivity", "Data: " + dataNascimentoFinal);
            // Only whether a password was typed is logged, never its value.
            Log.d("PerfilActivity", "Senha: " + (senha.isEmpty() ? "VAZIA" : "PREENCHIDA"));

            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    response -> {
                        progressBar.setVisibility(View.GONE);
                        Log.d("PerfilActivity", "=== RESPOSTA DO SERVIDOR ===");
                        Log.d("PerfilActivity", "Resposta completa: " + response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // getBoolean and getString throw JSONException if either key is
                            // missing; that is handled below as an invalid response.
                            boolean sucesso = jsonResponse.getBoolean("sucesso");
                            String mensagem = jsonResponse.getString("msg");

                            Log.d("PerfilActivity", "Sucesso: " + sucesso);
                            Log.d("PerfilActivity", "Mensagem: " + mensagem);

                            if (sucesso) {
                                // Keeps the session's name and email in step with the server, so a
                                // later fallback to session data shows the saved values.
                                sessionManager.updateUserBasicInfo(nome, email);
                                mostrarMensagem("Perfil atualizado com sucesso!", true);
                                dadosModificados = false;
                                btnSalvar.setEnabled(false);
                                edtSenha.setText("");

                                // Reloads the profile from the server after 1000 ms; a successful
                                // reload refills the fields and resets the modified flag and the
                                // Save button through preencherDados.
                                new Handler().postDelayed(() -> {
                                    carregarPerfilComVolley();
                                }, 1000);

                            } else {
                                mostrarMensagem("Erro: " + mensagem, false);
                                // On a refused save, Save is enabled again so the user can correct
                                // the data and retry.
                                btnSalvar.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            Log.e("PerfilActivity", "Erro ao parsear JSON: " + e.getMessage());
                            mostrarMensagem("Resposta inválida do servidor", false);
                            btnSalvar.setEnabled(true);
                        }
                    },
                    error -> {
                        progressBar.setVisibility(View.GONE);
                        Log.e("PerfilActivity", "=== ERRO VOLLEY ===");
                        Log.e("PerfilActivity", "Erro: " + error.toString());

                        // networkResponse is null when no HTTP answer arrived, such as a timeout
                        // or no connection; otherwise the status and body are logged.
                        if (error.networkResponse != null) {
                            String responseBody = new String(error.networkResponse.data);
                            Log.e("PerfilActivity", "Status: " + error.networkResponse.statusCode);
                            Log.e("PerfilActivity", "Response: " + responseBody);
                        }

                        mostrarMensagem("Erro de conexão", false);
                        btnSalvar.setEnabled(true);
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley encodes this map as the form body. dataNascimento is always sent,
                    // possibly empty, while senha is added only when typed, so an empty password
                    // field leaves it out of the request.
                    Map<String, String> params = new HashMap<>();

                    params.put("id", String.valueOf(userId));
                    params.put("nome", nome);
                    params.put("cpf", cpf);
                    params.put("email", email);
                    params.put("dataNascimento", dataNascimentoFinal);

                    if (!senha.isEmpty()) {
                        params.put("senha", senha);
                    }

                    Log.d("PerfilActivity", "=== PARÂMETROS ENVIADOS ===");
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // A senha não é escrita no log
                        String valor = "senha".equals(entry.getKey()) ? "***" : entry.getValue();
                        Log.d("PerfilActivity", entry.getKey() + " = " + valor);
                    }

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body as a URL-encoded form to match the parameters built in
                    // getParams.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }
            };

            queue.add(stringRequest);

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro no salvarPerfil: " + e.getMessage(), e);
            // Restores the UI if building or queuing the request throws.
            progressBar.setVisibility(View.GONE);
            btnSalvar.setEnabled(true);
        }
    }

    private void mostrarConfirmacaoCancelar() {
        try {
            // "Sim" closes the screen and discards changes; "Não" only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle("Descartar alterações?")
                    .setMessage("Você tem alterações não salvas. Deseja descartá-las?")
                    .setPositiveButton("Sim", (dialog, which) -> finish())
                    .setNegativeButton("Não", null)
                    .show();
        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro no alerta: " + e.getMessage());
        }
    }

    private void mostrarMensagem(String mensagem, boolean sucesso) {
        try {
            // Green means success and red means error; the message is hidden again 3000 ms after
            // it is shown.
            txtMensagem.setText(mensagem);
            txtMensagem.setTextColor(sucesso ?
                    getResources().getColor(android.R.color.holo_green_dark) :
                    getResources().getColor(android.R.color.holo_red_dark));
            txtMensagem.setVisibility(View.VISIBLE);

            new Handler().postDelayed(() -> txtMensagem.setVisibility(View.GONE), 3000);

        } catch (Exception e) {
            Log.e("PerfilActivity", "Erro ao mostrar mensagem: " + e.getMessage());
        }
    }

    private String formatarTipoUsuario(String tipo) {
        // Null becomes "Usuário". The match ignores case, so "ADMIN" becomes "Administrador", and
        // unknown values are shown unchanged.
        if (tipo == null) return "Usuário";
        switch (tipo.toLowerCase()) {
            case "admin": return "Administrador";
            case "organizador": return "Organizador";
            case "comum": return "Usuário Comum";
            default: return tipo;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back behaves like Cancel; if showing the dialog throws, the default back behaviour
            // still runs.
            if (dadosModificados) {
                mostrarConfirmacaoCancelar();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is null when onCreate failed before creating it.
        if (queue != null) {
            queue.stop();
        }
    }
}
