package com.bribevan.AgendaCulturalMobile.models;

/**
 * User as the server sends it (the login answer and the profile); Gson fills the fields by name.
 */
public class Usuario {
    /**
     * No setters: only Gson fills these. A missing key leaves 0 or null.
     */
    private int id_pk;
    private String nome;
    private String email;
    private String tipo;
    private String cpf;
    private String dataNascimento;

    public int getId_pk() { return id_pk; }
    public String getNome() { return nome; }
    public String getEmail() { return email; }
    public String getTipo() { return tipo; }
    public String getCpf() { return cpf; }
    public String getDataNascimento() { return dataNascimento; }
}
