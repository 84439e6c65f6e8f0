/*
 * One graded activity with its description and score; Serializable so it can travel inside a
 * Materia.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One graded activity of a subject and the score obtained.
 */
public class Nota implements Serializable {

    @Expose
    @SerializedName("descricao")
    private String descricao;

    /**
     * A boxed Double, so it is null when the JSON has no "valor" and must be checked before
     * unboxing.
     */
    @Expose
    @SerializedName("valor")
    private Double valor;

    public Nota() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
