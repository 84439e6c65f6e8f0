/*
 * Carries one record keyed by Id, idAluno, idResponsavel and idMatricula, mapped field by field
 * from JSON through Gson's @SerializedName keys. It implements Serializable, and every field is a
 * String, so standard Java serialization can write it whole. All values, ids and coordinates
 * included, stay strings exactly as received; no getter parses, validates or defaults them, so an
 * absent key reads as null, except localFile. toString shows alunoNome.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filho implements Serializable {

    /**
     * The key is "Id" with a capital I; this id is separate from idAluno and idMatricula, and
     * getId and setId work on it alone.
     */
    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("alunoNome")
    private String alunoNome;

    @Expose
    @SerializedName("alunoTurma")
    private String alunoTurma;

    @Expose
    @SerializedName("alunoSerie")
    private String alunoSerie;

    @Expose
    @SerializedName("idAluno")
    private String idAluno;

    @Expose
    @SerializedName("idResponsavel")
    private String idResponsavel;

    @Expose
    @SerializedName("idMatricula")
    private String idMatricula;

    @Expose
    @SerializedName("idEmpresa")
    private String idEmpresa;

    @Expose
    @SerializedName("idUnidade")
    private String idUnidade;

    @Expose
    @SerializedName("alunoAvatar")
    private String alunoAvatar;

    @Expose
    @SerializedName("idPeriodo")
    private String idPeriodo;

    @Expose
    @SerializedName("idCurso")
    private String idCurso;

    /**
     * Starts as "" because Gson builds instances through the public no-argument constructor, which
     * runs field initializers; it keeps "" unless the JSON supplies a localFile key.
     */
    @Expose
    @SerializedName("localFile")
    private String localFile = "";

    /**
     * latitude, longitude and raio are stored as strings; nothing here converts them to numbers or
     * checks their range, so parsing and its failures fall to the caller.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;


    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRaio(String raio) {
        this.raio = raio;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRaio() {
        return raio;
    }

    /**
     * Declared after its accessors; neither Java nor Gson depends on field order, so this
     * placement has no effect on mapping.
     */
    @Expose
    @SerializedName("longitude")
    private String longitude;


    @Expose
    @SerializedName("raio")
    private String raio;


    public Filho() {

    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getAlunoNome() {
        return alunoNome;
    }

    public void setAlunoNome(String alunoNome) {
        this.alunoNome = alunoNome;
    }

    public String getAlunoTurma() {
        return alunoTurma;
    }

    public void setAlunoTurma(String alunoTurma) {
        this.alunoTurma = alunoTurma;
    }

    public String getAlunoSerie() {
        return alunoSerie;
    }

    public void setAlunoSerie(String alunoSerie) {
        this.alunoSerie = alunoSerie;
    }

    public String getIdAluno() {
        return idAluno;
    }

    public void setIdAluno(String idAluno) {
        this.idAluno = idAluno;
    }

    public String getIdResponsavel() {
        return idResponsavel;
    }

    public void setIdResponsavel(String idResponsavel) {
        this.idResponsavel = idResponsavel;
    }

    public String getIdMatricula() {
        return idMatricula;
    }

    public void setIdMatricula(String idMatricula) {
        this.idMatricula = idMatricula;
    }

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(String idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdUnidade() {
        return idUnidade;
    }

    public void setIdUnidade(String idUnidade) {
        this.idUnidade = idUnidade;
    }

    public String getAlunoAvatar() {
        return alunoAvatar;
    }

    public void setAlunoAvatar(String alunoAvatar) {
        this.alunoAvatar = alunoAvatar;
    }

    public String getIdPeriodo() {
        return idPeriodo;
    }

    public void setIdPeriodo(String idPeriodo) {
        this.idPeriodo = idPeriodo;
    }

    public String getIdCurso() {
        return idCurso;
    }

    public void setIdCurso(String idCurso) {
        this.idCurso = idCurso;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public static String localFile(String alunoId) {
        return "";
    }

    @Override
    public String toString() {
        // Returns alunoNome, or "" when it is null, so string conversion of a record never yields
        // the text null.
        return alunoNome == null ? "" : alunoNome;
    }

    /**
     * isFundamental is a raw string with no default, so it reads null when the key is absent.
     */
    @Expose
    @SerializedName("isFundamental")
    private String isFundamental;

    public String getIsFundamental() {
        return isFundamental;
    }

    public void setIsFundamental(String isFundamental) {
        this.isFundamental = isFundamental;
    }
}
