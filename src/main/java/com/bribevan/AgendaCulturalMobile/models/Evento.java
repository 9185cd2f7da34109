/*
 * Plain data holder that Gson fills from the server's event JSON, one object per row of the feed
 * or the favourites list. The adapter reads the title, description, date, time, responsible
 * person, category and favourite flag. The flag is the only field it writes back, after a
 * successful toggle.
 */
package com.bribevan.AgendaCulturalMobile.models;

/**
 * Event of the feed and of the favourites list; field names match the server's JSON keys.
 */
public class Evento {
    /**
     * Server id used to add or remove a favourite and to tell MenuActivity which event changed.
     */
    private int id_pk;
    private String titulo;
    private String descricao;
    private String data;
    private String hora;
    private String local;
    private String responsavel;
    private String tipoEvento;
    private String categoria;
    private String criador;
    private String banner_url;
    /**
     * Picks the filled or empty star, and stays false when the JSON omits it.
     */
    private boolean favoritado;

    public int getId_pk() { return id_pk; }
    public String getTitulo() { return titulo; }
    public String getDescricao() { return descricao; }
    public String getData() { return data; }
    public String getHora() { return hora; }
    public String getResponsavel() { return responsavel; }
    public String getCategoria() { return categoria; }
    public boolean isFavoritado() { return favoritado; }

    public void setId_pk(int id_pk) { this.id_pk = id_pk; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public void setData(String data) { this.data = data; }
    public void setHora(String hora) { this.hora = hora; }
    public void setLocal(String local) { this.local = local; }
    public void setResponsavel(String responsavel) { this.responsavel = responsavel; }
    public void setTipoEvento(String tipoEvento) { this.tipoEvento = tipoEvento; }
    public void setCategoria(String categoria) { this.categoria = categoria; }
    public void setCriador(String criador) { this.criador = criador; }
    public void setBanner_url(String banner_url) { this.banner_url = banner_url; }
    public void setFavoritado(boolean favoritado) { this.favoritado = favoritado; }
}
