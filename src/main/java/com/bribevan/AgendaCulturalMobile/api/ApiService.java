/*
 * Declares the Retrofit interface the app uses to reach its PHP backend for login, loading one
 * event with its favorite state, loading and updating a profile, and adding, removing and listing
 * favorites. Each method becomes a Call that sends nothing until it is executed or enqueued.
 * Form-encoded POSTs put their @Field pairs in the request body, while GETs append their @Query
 * values to the URL. Paths are relative, so they resolve against the base URL of the Retrofit
 * instance that creates this service.
 */
package com.bribevan.AgendaCulturalMobile.api;

import com.bribevan.AgendaCulturalMobile.models.ApiResponse;
import com.bribevan.AgendaCulturalMobile.models.Evento;
import com.bribevan.AgendaCulturalMobile.models.LoginResponse;
import com.bribevan.AgendaCulturalMobile.models.Usuario;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations via create(ApiService.class), so
 * each method's signature and annotations define its whole request.
 */
public interface ApiService {

    /* ==========================================================
       AUTENTICAÇÃO
       ========================================================== */
    @FormUrlEncoded
    @POST("APPlogin.php")
    Call<LoginResponse> login(
            @Field("email") String email,
            @Field("senha") String senha
    );


    /* ==========================================================
       EVENTOS
       ========================================================== */

    // ✔ Retorna um evento com o estado de favorito do usuário
    @GET("APPfeedComFavoritos.php")
    Call<Evento> getEventoComFavorito(
            @Query("id") int eventoId,
            @Query("usuario_id") int usuarioId
    );


    /* ==========================================================
       PERFIL DO USUÁRIO
       ========================================================== */

    @GET("APPeditarPerfil.php")
    Call<Usuario> carregarPerfil(@Query("id") int usuarioId);

    /**
     * Uses the same path as carregarPerfil, but as a POST with form fields, so the backend tells
     * load from update by the HTTP method; Retrofit omits any field whose String argument is null.
     */
    @FormUrlEncoded
    @POST("APPeditarPerfil.php")
    Call<ApiResponse> atualizarPerfil(
            @Field("id") int id,
            @Field("nome") String nome,
            @Field("cpf") String cpf,
            @Field("email") String email,
            @Field("dataNascimento") String dataNascimento,
            @Field("senha") String senha
    );


    /* ==========================================================
       FAVORITOS
       ========================================================== */

    // ✔ Adicionar favorito via parâmetros simples
    @FormUrlEncoded
    @POST("adicionar_favorito.php")
    Call<ApiResponse> adicionarFavoritoSimple(
            @Field("usuario_fk") int usuarioFk,
            @Field("evento_fk") int eventoFk
    );

    // ✔ Remover favorito via parâmetros simples
    @FormUrlEncoded
    @POST("remover_favorito.php")
    Call<ApiResponse> removerFavoritoSimple(
            @Field("usuario_fk") int usuarioFk,
            @Field("evento_fk") int eventoFk
    );

    // ✔ Mesmas operações com outros nomes
    @FormUrlEncoded
    @POST("adicionar_favorito.php")
    Call<ApiResponse> adicionarFavorito(
            @Field("usuario_fk") int usuarioFk,
            @Field("evento_fk") int eventoFk
    );

    /**
     * Sends exactly the same request as removerFavoritoSimple, the same path and the same two
     * fields, so callers may use either name.
     */
    @FormUrlEncoded
    @POST("remover_favorito.php")
    Call<ApiResponse> removerFavorito(
            @Field("usuario_fk") int usuarioFk,
            @Field("evento_fk") int eventoFk
    );

    // ✔ Lista de favoritos do usuário
    @GET("lista_favoritos.php")
    Call<List<Evento>> getFavoritos(@Query("usuario_fk") int usuarioId);
}
