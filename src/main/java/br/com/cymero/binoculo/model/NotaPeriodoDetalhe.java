package br.com.cymero.binoculo.model;

/**
 * One row of the subject detail screen, built locally: label, value and icon resource.
 */
public class NotaPeriodoDetalhe {

    private String descricao;
    private String valor;
    private int icon;

    /**
     * Never read from JSON, so it carries no Gson annotations. With no setters, the row is fixed
     * once built.
     */
    public NotaPeriodoDetalhe(String descricao, String valor, int icon) {
        this.descricao = descricao;
        this.valor = valor;
        this.icon = icon;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValor() {
        return valor;
    }

    public int getIcon() {
        return icon;
    }
}
