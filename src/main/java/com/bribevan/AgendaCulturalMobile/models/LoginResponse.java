package com.bribevan.AgendaCulturalMobile.models;

/**
 * Answer of APPlogin.php, whose dados is the logged-in Usuario.
 */
public class LoginResponse {
    private boolean sucesso;
    private String msg;
    private Usuario dados;

    public boolean isSucesso() { return sucesso; }
    public String getMsg() { return msg; }
    public Usuario getDados() { return dados; }
}
