/*
 * Plain Gson model for one trip: the ids of user, child and unit, a position as latitude and
 * longitude strings, time and distance each as display text plus an int value, a starting
 * distance, a situation string and the forceChegou flag. Each field maps to the JSON key of the
 * same name, and the accessors only read and write fields, with no checks or conversions.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The current "lá vem" pickup trip kept in the local store and posted to the server.
 */
public class LaVem {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("idUser")
    private String idUser;

    @Expose
    @SerializedName("idAluno")
    private String idAluno;

    /**
     * Coordinates are kept as text, so callers convert them to and from numbers; Gson also reads a
     * JSON number here as its text.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("tempo")
    private String tempo;

    /**
     * A primitive int: when the key is absent, or null in the JSON, it stays 0.
     */
    @Expose
    @SerializedName("tempoValue")
    private int tempoValue;

    @Expose
    @SerializedName("distancia")
    private String distancia;

    @Expose
    @SerializedName("distanciaValue")
    private int distanciaValue;

    /**
     * Also an int, so a missing value reads as 0, the same as a real zero distance.
     */
    @Expose
    @SerializedName("distanciaInicial")
    private int distanciaInicial;

    @Expose
    @SerializedName("situacao")
    private String situacao;

    @Expose
    @SerializedName("idUnidade")
    private String idUnidade;

    /**
     * Stays false when the key is missing.
     */
    @Expose
    @SerializedName("forceChegou")
    private boolean forceChegou;

    public LaVem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getIdAluno() {
        return idAluno;
    }

    public void setIdAluno(String idAluno) {
        this.idAluno = idAluno;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public int getTempoValue() {
        return tempoValue;
    }

    public void setTempoValue(int tempoValue) {
        this.tempoValue = tempoValue;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public int getDistanciaValue() {
        return distanciaValue;
    }

    public void setDistanciaValue(int distanciaValue) {
        this.distanciaValue = distanciaValue;
    }

    public int getDistanciaInicial() {
        return distanciaInicial;
    }

    public void setDistanciaInicial(int distanciaInicial) {
        this.distanciaInicial = distanciaInicial;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getIdUnidade() {
        return idUnidade;
    }

    public void setIdUnidade(String idUnidade) {
        this.idUnidade = idUnidade;
    }

    public boolean isForceChegou() {
        return forceChegou;
    }

    public void setForceChegou(boolean forceChegou) {
        this.forceChegou = forceChegou;
    }
}
