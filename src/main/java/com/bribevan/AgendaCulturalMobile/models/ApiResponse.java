/*
 * Holds a success flag, a message and an untyped payload, each read and written through plain
 * getters and setters.
 */
package com.bribevan.AgendaCulturalMobile.models;

public class ApiResponse {
    private boolean sucesso;
    private String msg;
    /**
     * Typed as Object, so callers must cast or convert the payload themselves.
     */
    private Object dados;
    
    public boolean isSucesso() { return sucesso; }
    public String getMsg() { return msg; }
    public Object getDados() { return dados; }
    public void setSucesso(boolean sucesso) { this.sucesso = sucesso; }
    public void setMsg(String msg) { this.msg = msg; }
    public void setDados(Object dados) { this.dados = dados; }
}
