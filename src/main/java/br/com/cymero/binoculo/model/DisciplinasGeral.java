/*
 * Holds one entry of four strings, descricao, pontuacaoGeral, totaldeFaltas and resultado, which
 * Gson fills from JSON keys of the same names; Geral gathers these entries in a list.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisciplinasGeral implements Serializable {

    @Expose
    @SerializedName("descricao")
    private String descricao;

    /**
     * pontuacaoGeral and totaldeFaltas are kept as text, so any arithmetic needs the caller to
     * parse them and to handle a null or non-numeric value.
     */
    @Expose
    @SerializedName("pontuacaoGeral")
    private String pontuacaoGeral;

    @Expose
    @SerializedName("totaldeFaltas")
    private String totaldeFaltas;

    @Expose
    @SerializedName("resultado")
    private String resultado;

    public DisciplinasGeral() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getPontuacaoGeral() {
        return pontuacaoGeral;
    }

    public void setPontuacaoGeral(String pontuacaoGeral) {
        this.pontuacaoGeral = pontuacaoGeral;
    }

    public String getTotaldeFaltas() {
        return totaldeFaltas;
    }

    public void setTotaldeFaltas(String totaldeFaltas) {
        this.totaldeFaltas = totaldeFaltas;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
