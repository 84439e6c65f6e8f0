/*
 * One subject's results for a period as Gson fills them from JSON: a description, four summary
 * values kept as text and the list of graded activities. It is Serializable so it can travel in an
 * Intent or Bundle, which needs every object it holds, such as each Nota, to be Serializable too.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One subject's results in a period; the summary scores stay Strings as received.
 */
public class Materia implements Serializable {

    @Expose
    @SerializedName("descricao")
    private String descricao;

    /**
     * Kept as the received String, so no number parsing happens here and an empty or non-numeric
     * value is carried as it is.
     */
    @Expose
    @SerializedName("media")
    private String media;

    @Expose
    @SerializedName("recuperacaoBimestral")
    private String recuperacaoBimestral;

    @Expose
    @SerializedName("avaliacaoDiscursiva")
    private String avaliacaoDiscursiva;

    @Expose
    @SerializedName("pontuacaoParcial")
    private String pontuacaoParcial;

    /**
     * Empty by default, so a subject without "notas" still gives a list; unlike the summary
     * fields, each Nota holds its score as a Double.
     */
    @Expose
    @SerializedName("notas")
    private List<Nota> notas = new ArrayList<>();

    public Materia() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getRecuperacaoBimestral() {
        return recuperacaoBimestral;
    }

    public void setRecuperacaoBimestral(String recuperacaoBimestral) {
        this.recuperacaoBimestral = recuperacaoBimestral;
    }

    public String getAvaliacaoDiscursiva() {
        return avaliacaoDiscursiva;
    }

    public void setAvaliacaoDiscursiva(String avaliacaoDiscursiva) {
        this.avaliacaoDiscursiva = avaliacaoDiscursiva;
    }

    public String getPontuacaoParcial() {
        return pontuacaoParcial;
    }

    public void setPontuacaoParcial(String pontuacaoParcial) {
        this.pontuacaoParcial = pontuacaoParcial;
    }

    public List<Nota> getNotas() {
        return notas;
    }

    public void setNotas(List<Nota> notas) {
        this.notas = notas;
    }
}
