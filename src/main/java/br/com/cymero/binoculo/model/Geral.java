/*
 * Wraps the list of DisciplinasGeral entries that Gson reads from the disciplinasGeral key.
 * Because Gson calls the public no-argument constructor, the list starts empty and stays empty
 * when that key is absent.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Geral implements Serializable {

    @Expose
    @SerializedName("disciplinasGeral")
    private List<DisciplinasGeral> disciplinasGeral = new ArrayList<>();

    public Geral() {
    }

    public List<DisciplinasGeral> getDisciplinasGeral() {
        return disciplinasGeral;
    }

    public void setDisciplinasGeral(List<DisciplinasGeral> disciplinasGeral) {
        this.disciplinasGeral = disciplinasGeral;
    }
}
