/*
 * Maps a JSON body for Iten data: the "content" array fills itens, while countRecados,
 * listaMaterial and parecerDesempenho come from same-named keys as raw strings.
 */
package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.Iten;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItenRequest extends BaseRequest {

    @Expose
    @SerializedName("content")
    public List<Iten> itens;

    /**
     * Kept as a String rather than a number, so callers must parse it and handle null when the key
     * is absent.
     */
    @Expose
    @SerializedName("countRecados")
    public String countRecados;


    @Expose
    @SerializedName("listaMaterial")
    private String listaMaterial;

    @Expose
    @SerializedName("parecerDesempenho")
    private String parecerDesempenho;

    public List<Iten> getItens() {
        return itens;
    }

    public void setItens(List<Iten> itens) {
        this.itens = itens;
    }

    public String getCountRecados() {
        return countRecados;
    }

    public void setCountRecados(String countRecados) {
        this.countRecados = countRecados;
    }

    public String getListaMaterial() {
        return listaMaterial;
    }

    public void setListaMaterial(String listaMaterial) {
        this.listaMaterial = listaMaterial;
    }

    public String getParecerDesempenho() {
        return parecerDesempenho;
    }

    public void setParecerDesempenho(String parecerDesempenho) {
        this.parecerDesempenho = parecerDesempenho;
    }
}
