/*
 * Groups the material lists of one student as Gson reads them from JSON; each ListaMaterial inside
 * carries its own Material items.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The material lists of one student.
 */
public class ListaMaterialAluno {

    @Expose
    @SerializedName("idAluno")
    private String idAluno;

    @Expose
    @SerializedName("alunoNome")
    private String alunoNome;

    /**
     * Empty by default, so a student whose JSON has no "listas" key yields an empty list rather
     * than null; getListas returns this list itself.
     */
    @Expose
    @SerializedName("listas")
    private List<ListaMaterial> listas = new ArrayList<>();

    public ListaMaterialAluno() {
    }

    public String getIdAluno() {
        return idAluno;
    }

    public void setIdAluno(String idAluno) {
        this.idAluno = idAluno;
    }

    public String getAlunoNome() {
        return alunoNome;
    }

    public void setAlunoNome(String alunoNome) {
        this.alunoNome = alunoNome;
    }

    public List<ListaMaterial> getListas() {
        return listas;
    }

    public void setListas(List<ListaMaterial> listas) {
        this.listas = listas;
    }
}
