/*
 * Carries two integer ids, one for a user and one for an event, set through the two-argument
 * constructor or the setters.
 */
package com.bribevan.AgendaCulturalMobile.models;

public class FavoritoRequest {
    private int usuario_fk;
    private int evento_fk;
    
    /**
     * Leaves both ids at zero until the setters are called.
     */
    public FavoritoRequest() {}
    
    public FavoritoRequest(int usuario_fk, int evento_fk) {
        this.usuario_fk = usuario_fk;
        this.evento_fk = evento_fk;
    }
    
    public int getUsuario_fk() { return usuario_fk; }
    public int getEvento_fk() { return evento_fk; }
    
    public void setUsuario_fk(int usuario_fk) { this.usuario_fk = usuario_fk; }
    public void setEvento_fk(int evento_fk) { this.evento_fk = evento_fk; }
}
