/*
 * Gson model of an id and name; toString returns the name, so adapters that label rows with
 * toString, such as ArrayAdapter, show the name directly.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A recipient group of the school that a message can be addressed to.
 */
public class Group {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("nome")
    private String nome;

    public Group() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public String toString() {
        // A null name shows as empty text rather than "null".
        return nome == null ? "" : nome;
    }
}
