/*
 * Holds four flag values, kept as strings under JSON keys identical to the field names; @Expose
 * and @SerializedName let Gson map them both ways. UserDao.setConfig reads all four and posts them
 * unchanged, and a flag never set stays null because the class adds no defaults.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @Expose
    @SerializedName("isLembretes")
    private String isLembretes;

    @Expose
    @SerializedName("isNovidades")
    private String isNovidades;

    @Expose
    @SerializedName("isRecados")
    private String isRecados;

    @Expose
    @SerializedName("isNotas")
    private String isNotas;

    public Config() {
    }

    public String getIsLembretes() {
        return isLembretes;
    }

    public void setIsLembretes(String isLembretes) {
        this.isLembretes = isLembretes;
    }

    public String getIsNovidades() {
        return isNovidades;
    }

    public void setIsNovidades(String isNovidades) {
        this.isNovidades = isNovidades;
    }

    public String getIsRecados() {
        return isRecados;
    }

    public void setIsRecados(String isRecados) {
        this.isRecados = isRecados;
    }

    public String getIsNotas() {
        return isNotas;
    }

    public void setIsNotas(String isNotas) {
        this.isNotas = isNotas;
    }
}
