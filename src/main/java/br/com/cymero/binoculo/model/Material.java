/*
 * One item of a material list as Gson reads it, with its id, description and ticked flag.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a material list; marcado is "1" when the parent has ticked it, "0" otherwise.
 */
public class Material {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("descricao")
    private String descricao;

    /**
     * Compared as text rather than as a boolean; MaterialUpdate sends the same flag back as an
     * int.
     */
    @Expose
    @SerializedName("marcado")
    private String marcado;

    public Material() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getMarcado() {
        return marcado;
    }

    public void setMarcado(String marcado) {
        this.marcado = marcado;
    }
}
