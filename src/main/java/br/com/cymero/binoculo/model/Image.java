package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of a card's slider, given by its URL.
 */
public class Image implements Serializable {

    /**
     * Gson maps this field to the JSON key "url". Being Serializable lets the object travel in a
     * Bundle or Intent.
     */
    @Expose
    @SerializedName("url")
    private String url;

    public Image() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
