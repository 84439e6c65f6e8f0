package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ticked state of one material for one student, as sent in the "Material" form field.
 */
public class MaterialUpdate {

    @Expose
    @SerializedName("idAluno")
    private int idAluno;

    @Expose
    @SerializedName("idMaterial")
    private int idMaterial;

    @Expose
    @SerializedName("marcado")
    private int marcado;

    /**
     * The ids and marcado are ints here, though Material holds them as Strings. They have to be
     * parsed before an update can be built.
     */
    public MaterialUpdate(int idAluno, int idMaterial, int marcado) {
        this.idAluno = idAluno;
        this.idMaterial = idMaterial;
        this.marcado = marcado;
    }
}
