/*
 * A student's grades as Gson reads them: the per-period Fase list and one Geral summary; being
 * Serializable needs Fase and Geral to be Serializable too.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A student's grades: one Fase per period and the overall Geral summary.
 */
public class NotaContent implements Serializable {

    /**
     * Empty by default, whereas geral has no default and stays null when the JSON lacks it.
     */
    @Expose
    @SerializedName("fase")
    private List<Fase> fase = new ArrayList<>();

    @Expose
    @SerializedName("geral")
    private Geral geral;

    public NotaContent() {
    }

    public List<Fase> getFase() {
        return fase;
    }

    public void setFase(List<Fase> fase) {
        this.fase = fase;
    }

    public Geral getGeral() {
        return geral;
    }

    public void setGeral(Geral geral) {
        this.geral = geral;
    }
}
