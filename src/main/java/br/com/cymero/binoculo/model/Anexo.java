package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image attached to a message, given by its URL.
 */
public class Anexo implements Serializable {

    /**
     * Gson maps this field to the JSON key "url". Being Serializable lets the object travel in a
     * Bundle or Intent.
     */
    @Expose
    @SerializedName("url")
    private String url;

    public Anexo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
