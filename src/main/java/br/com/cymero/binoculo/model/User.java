/*
 * The logged-in parent as Gson reads it, with the children and a Config; the tests store it
 * through LocalDbImplement and read it back.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in parent as the server returns it, with the children and notification settings.
 */
public class User {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Empty by default, so a user without "filhos" still has a list; the tests reach the first
     * child with getFilhos().get(0).
     */
    @Expose
    @SerializedName("filhos")
    private List<Filho> filhos = new ArrayList<>();

    /**
     * No default, so it stays null when the JSON has no "config"; AccountDrawerTest compares it
     * with the server's config.
     */
    @Expose
    @SerializedName("config")
    private Config config;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Filho> getFilhos() {
        return filhos;
    }

    public void setFilhos(List<Filho> filhos) {
        this.filhos = filhos;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
