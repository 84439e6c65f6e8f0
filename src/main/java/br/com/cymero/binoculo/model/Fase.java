/*
 * Gson model of one period: a description and its list of Materia, each field read from the JSON
 * key named in @SerializedName. It is Serializable, which for a stored list also requires Materia
 * to be serializable.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One grading period (bimestre) with the grades of each subject.
 */
public class Fase implements Serializable {

    @Expose
    @SerializedName("descricao")
    private String descricao;

    @Expose
    @SerializedName("materias")
    private List<Materia> materias = new ArrayList<>();

    public Fase() {
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<Materia> getMaterias() {
        return materias;
    }

    public void setMaterias(List<Materia> materias) {
        this.materias = materias;
    }
}
