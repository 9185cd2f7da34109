/*
 * Stores the signed-in user's details in a private SharedPreferences file and reads them back with
 * fallback defaults. One process-wide instance, created lazily by getInstance, holds the
 * preferences and a single editor that every write method reuses, and each write ends with apply,
 * which saves in the background. saveUserSession and saveUserSessionFull set the logged-in flag,
 * updateUserBasicInfo changes only name and email, and logout clears every key.
 */
package com.bribevan.AgendaCulturalMobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribevan.AgendaCulturalMobile.models.Usuario;

public class SessionManager {
    private static final String PREF_NAME = "UserSession";
    private static final String KEY_ID = "user_id";
    private static final String KEY_NOME = "user_nome";
    private static final String KEY_EMAIL = "user_email";
    private static final String KEY_TIPO = "user_tipo";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_CPF = "user_cpf";
    private static final String KEY_DATA_NASCIMENTO = "user_data_nascimento";
    
    private static SessionManager instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private Context context;
    
    private SessionManager(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
    
    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances;
     * the context argument is ignored after the first call.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }
    
    /**
     * Leaves any stored CPF and birth date untouched, so values from an earlier
     * saveUserSessionFull remain.
     */
    public void saveUserSession(Usuario usuario) {
        editor.putInt(KEY_ID, usuario.getId_pk());
        editor.putString(KEY_NOME, usuario.getNome());
        editor.putString(KEY_EMAIL, usuario.getEmail());
        editor.putString(KEY_TIPO, usuario.getTipo());
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.apply();
    }
    
    public void saveUserSessionFull(Usuario usuario) {
        editor.putInt(KEY_ID, usuario.getId_pk());
        editor.putString(KEY_NOME, usuario.getNome());
        editor.putString(KEY_EMAIL, usuario.getEmail());
        editor.putString(KEY_TIPO, usuario.getTipo());
        editor.putString(KEY_CPF, usuario.getCpf());
        editor.putString(KEY_DATA_NASCIMENTO, usuario.getDataNascimento());
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.apply();
    }
    
    public String getUserCpf() {
        return sharedPreferences.getString(KEY_CPF, "");
    }
    
    public String getUserDataNascimento() {
        return sharedPreferences.getString(KEY_DATA_NASCIMENTO, "");
    }
    
    public void updateUserBasicInfo(String nome, String email) {
        editor.putString(KEY_NOME, nome);
        editor.putString(KEY_EMAIL, email);
        editor.apply();
    }
    
    public int getUserId() {
        // Returns -1 when no id has been saved, for example after logout.
        return sharedPreferences.getInt(KEY_ID, -1);
    }
    
    public String getUserNome() {
        return sharedPreferences.getString(KEY_NOME, "");
    }
    
    public String getUserEmail() {
        return sharedPreferences.getString(KEY_EMAIL, "");
    }
    
    public String getUserTipo() {
        return sharedPreferences.getString(KEY_TIPO, "");
    }
    
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }
    
    public void logout() {
        // Clearing removes the logged-in flag too, so isLoggedIn then falls back to false.
        editor.clear();
        editor.apply();
    }
}
