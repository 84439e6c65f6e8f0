/*
 * A message as Gson reads it from JSON: sender and recipient ids, the sender's name, subject,
 * body, read flag, a count, the last edit and the attachments. It is Serializable so a Message can
 * ride in an Intent extra, as FeedTest reads one back from the message-writing screen; that needs
 * each Anexo in the list to be Serializable as well.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message (recado) between the user and the school, with its attachments.
 */
public class Message implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * FeedTest expects a reply built from a feed card to carry the card author's id here and the
     * student's id in idDestinatario.
     */
    @Expose
    @SerializedName("idCriador")
    private String idCriador;

    @Expose
    @SerializedName("nomeCriador")
    private String nomeCriador;

    @Expose
    @SerializedName("idDestinatario")
    private String idDestinatario;

    @Expose
    @SerializedName("assunto")
    private String assunto;

    @Expose
    @SerializedName("mensagem")
    private String mensagem;

    /**
     * Read flag kept as text; FeedTest sets it to "1" on the server to make the feed treat that
     * message as read.
     */
    @Expose
    @SerializedName("lido")
    private String lido;

    /**
     * The JSON key is "count" while the field and its accessors say countInt; as a boxed Integer
     * it stays null when the key is absent.
     */
    @Expose
    @SerializedName("count")
    private Integer countInt;

    @Expose
    @SerializedName("ultimaEdicao")
    private String ultimaEdicao;

    /**
     * Empty by default, so a message without "anexos" gives an empty list.
     */
    @Expose
    @SerializedName("anexos")
    private List<Anexo> anexos = new ArrayList<>();

    public Message() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdCriador() {
        return idCriador;
    }

    public void setIdCriador(String idCriador) {
        this.idCriador = idCriador;
    }

    public String getNomeCriador() {
        return nomeCriador;
    }

    public void setNomeCriador(String nomeCriador) {
        this.nomeCriador = nomeCriador;
    }

    public String getIdDestinatario() {
        return idDestinatario;
    }

    public void setIdDestinatario(String idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public String getLido() {
        return lido;
    }

    public void setLido(String lido) {
        this.lido = lido;
    }

    public Integer getCountInt() {
        return countInt;
    }

    public void setCountInt(Integer countInt) {
        this.countInt = countInt;
    }

    public String getUltimaEdicao() {
        return ultimaEdicao;
    }

    public void setUltimaEdicao(String ultimaEdicao) {
        this.ultimaEdicao = ultimaEdicao;
    }

    public List<Anexo> getAnexos() {
        return anexos;
    }

    public void setAnexos(List<Anexo> anexos) {
        this.anexos = anexos;
    }
}
