/*
 * Holds one material list as Gson reads it from JSON: an id, a title and its items, each JSON key
 * mapped to its field by @SerializedName.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A school material list with its items.
 */
public class ListaMaterial {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("titulo")
    private String titulo;

    /**
     * Starts empty, so a reply that lacks "materiais" still gives a list; the getter hands out
     * this same list object, so changes to it change the model.
     */
    @Expose
    @SerializedName("materiais")
    private List<Material> materiais = new ArrayList<>();

    public ListaMaterial() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public List<Material> getMateriais() {
        return materiais;
    }

    public void setMateriais(List<Material> materiais) {
        this.materiais = materiais;
    }
}
