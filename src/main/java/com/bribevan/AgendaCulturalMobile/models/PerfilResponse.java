/*
 * Reads a success flag, a message and a Usuario payload, with SerializedName binding each field to
 * the Gson JSON key of the same name.
 */
package com.bribevan.AgendaCulturalMobile.models;

import com.google.gson.annotations.SerializedName;

public class PerfilResponse {
    @SerializedName("sucesso")
    private boolean sucesso;

    @SerializedName("msg")
    private String msg;

    @SerializedName("dados")
    private Usuario dados;

    public boolean isSucesso() {
        return sucesso;
    }

    public String getMsg() {
        return msg;
    }

    public Usuario getDados() {
        return dados;
    }
}
