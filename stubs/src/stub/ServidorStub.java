/*
 * Stand-in of the app's PHP server, which can't be had on this machine: own code, written from the
 * app's calls (api/ApiService and the activities' URLs). It keeps users, events and favourites in
 * memory, seeded from stubs/dados.json, does each endpoint's work and answers in the JSON shapes that
 * the app parses. It listens on loopback only, on a free port.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class ServidorStub {
    private final Map<Integer, JsonObject> usuarios = new TreeMap<>();
    private final Map<Integer, JsonObject> eventos = new TreeMap<>();
    private final Map<Integer, Set<Integer>> favoritos = new HashMap<>();
    private final HttpServer http;

    public static ServidorStub iniciar() throws IOException {
        return new ServidorStub();
    }

    private ServidorStub() throws IOException {
        JsonObject dados = JsonParser.parseString(
                Files.readString(Path.of("stubs", "dados.json"))).getAsJsonObject();
        for (JsonElement u : dados.getAsJsonArray("usuarios")) {
            usuarios.put(u.getAsJsonObject().get("id_pk").getAsInt(), u.getAsJsonObject());
        }
        for (JsonElement e : dados.getAsJsonArray("eventos")) {
            eventos.put(e.getAsJsonObject().get("id_pk").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement f : dados.getAsJsonArray("favoritos")) {
            JsonObject fav = f.getAsJsonObject();
            favoritosDe(fav.get("usuario_fk").getAsInt()).add(fav.get("evento_fk").getAsInt());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::atender);
        http.start();
    }

    /** What the app's base-URL setting (ApiClient.BASE_URL_PROPERTY) takes to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void parar() {
        http.stop(0);
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        Map<String, String> p = new HashMap<>();
        lerParametros(troca.getRequestURI().getRawQuery(), p);
        lerParametros(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String caminho = troca.getRequestURI().getPath();
        boolean post = "POST".equals(troca.getRequestMethod());

        JsonElement resposta;
        switch (caminho.substring(caminho.lastIndexOf('/') + 1)) {
            case "APPlogin.php": resposta = login(p); break;
            case "APPfeedComFavoritos.php": resposta = evento(p); break;
            case "APPeditarPerfil.php": resposta = post ? salvarPerfil(p) : perfil(p); break;
            case "adicionar_favorito.php": resposta = alterarFavorito(p, true); break;
            case "remover_favorito.php": resposta = alterarFavorito(p, false); break;
            case "lista_favoritos.php": resposta = listaFavoritos(p); break;
            default: resposta = falha("Endpoint não encontrado");
        }
        byte[] corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }

    private JsonObject login(Map<String, String> p) {
        for (JsonObject usuario : usuarios.values()) {
            if (usuario.get("email").getAsString().equalsIgnoreCase(p.getOrDefault("email", ""))
                    && usuario.get("senha").getAsString().equals(p.get("senha"))) {
                return sucesso("Login realizado com sucesso", semSenha(usuario));
            }
        }
        return falha("Email ou senha inválidos");
    }

    /** One event with the user's favourite state; "erro" for bad input, "vazio" for no event. */
    private JsonObject evento(Map<String, String> p) {
        Integer id = inteiro(p.get("id"));
        Integer usuarioId = inteiro(p.get("usuario_id"));
        JsonObject resposta = new JsonObject();
        if (id == null || usuarioId == null || !usuarios.containsKey(usuarioId)) {
            resposta.addProperty("erro", "Parâmetros inválidos");
        } else if (!eventos.containsKey(id)) {
            resposta.addProperty("vazio", true);
        } else {
            resposta = eventos.get(id).deepCopy();
            resposta.addProperty("favoritado", favoritosDe(usuarioId).contains(id));
        }
        return resposta;
    }

    private JsonObject perfil(Map<String, String> p) {
        JsonObject usuario = usuarios.get(inteiro(p.get("id")));
        return usuario == null ? falha("Usuário não encontrado") : sucesso("Perfil carregado", semSenha(usuario));
    }

    private JsonObject salvarPerfil(Map<String, String> p) {
        JsonObject usuario = usuarios.get(inteiro(p.get("id")));
        String nome = p.getOrDefault("nome", "").trim();
        String email = p.getOrDefault("email", "").trim();
        String cpf = p.getOrDefault("cpf", "");
        String data = p.getOrDefault("dataNascimento", "");
        if (usuario == null) return falha("Usuário não encontrado");
        if (nome.isEmpty() || email.isEmpty()) return falha("Nome e email são obrigatórios");
        if (!cpf.matches("[0-9]{11}")) return falha("CPF inválido");
        if (!data.isEmpty()) {
            try {
                LocalDate.parse(data);
            } catch (DateTimeParseException e) {
                return falha("Data de nascimento inválida");
            }
        }
        for (JsonObject outro : usuarios.values()) {
            if (outro != usuario && outro.get("email").getAsString().equalsIgnoreCase(email)) {
                return falha("Email já cadastrado");
            }
        }
        usuario.addProperty("nome", nome);
        usuario.addProperty("email", email);
        usuario.addProperty("cpf", cpf);
        usuario.addProperty("dataNascimento", data);
        if (!p.getOrDefault("senha", "").isEmpty()) usuario.addProperty("senha", p.get("senha"));
        return sucesso("Perfil atualizado com sucesso", null);
    }

    private JsonObject alterarFavorito(Map<String, String> p, boolean adicionar) {
        Integer usuarioId = inteiro(p.get("usuario_fk"));
        Integer eventoId = inteiro(p.get("evento_fk"));
        if (!usuarios.containsKey(usuarioId) || !eventos.containsKey(eventoId)) {
            return falha("Usuário ou evento não encontrado");
        }
        Set<Integer> doUsuario = favoritosDe(usuarioId);
        if (adicionar ? !doUsuario.add(eventoId) : !doUsuario.remove(eventoId)) {
            return falha(adicionar ? "Evento já está nos favoritos" : "Evento não está nos favoritos");
        }
        return sucesso(adicionar ? "Favorito adicionado" : "Favorito removido", null);
    }

    private JsonElement listaFavoritos(Map<String, String> p) {
        Integer usuarioId = inteiro(p.get("usuario_fk"));
        if (!usuarios.containsKey(usuarioId)) return falha("Usuário não encontrado");
        JsonArray lista = new JsonArray();
        for (int eventoId : favoritosDe(usuarioId)) {
            JsonObject evento = eventos.get(eventoId).deepCopy();
            evento.addProperty("favoritado", true);
            lista.add(evento);
        }
        return lista;
    }

    private Set<Integer> favoritosDe(int usuarioId) {
        return favoritos.computeIfAbsent(usuarioId, id -> new TreeSet<>());
    }

    private static JsonObject semSenha(JsonObject usuario) {
        JsonObject copia = usuario.deepCopy();
        copia.remove("senha");
        return copia;
    }

    private static JsonObject sucesso(String msg, JsonObject dados) {
        JsonObject resposta = falha(msg);
        resposta.addProperty("sucesso", true);
        if (dados != null) resposta.add("dados", dados);
        return resposta;
    }

    private static JsonObject falha(String msg) {
        JsonObject resposta = new JsonObject();
        resposta.addProperty("sucesso", false);
        resposta.addProperty("msg", msg);
        return resposta;
    }

    private static Integer inteiro(String valor) {
        try {
            return Integer.valueOf(valor);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void lerParametros(String texto, Map<String, String> p) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                p.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
