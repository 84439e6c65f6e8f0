/*
 * A performance review as Gson reads it: ids, the writing teacher and the list of teachers, the
 * text, date, type, a reminder flag and a list of images. It is Serializable so it can be passed
 * between screens, and getProfessoresFormat turns the teachers list into one display string with
 * Android's TextUtils.
 */
package br.com.cymero.binoculo.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A performance review (parecer de desempenho) written by the teachers about one student.
 */
public class Parecer implements Serializable {

    @Expose
    @SerializedName("idNotasAluno")
    private String idNotasAluno;

    @Expose
    @SerializedName("idAluno")
    private String idAluno;

    @Expose
    @SerializedName("idCriador")
    private String idCriador;

    @Expose
    @SerializedName("professor")
    private String professor;

    /**
     * Empty by default, but setProfessores can still store null, which is why getProfessoresFormat
     * checks for it.
     */
    @Expose
    @SerializedName("professores")
    private List<String> professores = new ArrayList<>();

    @Expose
    @SerializedName("descricao")
    private String descricao;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    @Expose
    @SerializedName("lembrete")
    private String lembrete;

    /**
     * The JSON key is the capitalised "Slider", unlike the other keys; FeedTest edits that same
     * key on the server's items.
     */
    @Expose
    @SerializedName("Slider")
    private List<Image> slider = new ArrayList<>();

    public Parecer() {
    }

    public String getIdNotasAluno() {
        return idNotasAluno;
    }

    public void setIdNotasAluno(String idNotasAluno) {
        this.idNotasAluno = idNotasAluno;
    }

    public String getIdAluno() {
        return idAluno;
    }

    public void setIdAluno(String idAluno) {
        this.idAluno = idAluno;
    }

    public String getIdCriador() {
        return idCriador;
    }

    public void setIdCriador(String idCriador) {
        this.idCriador = idCriador;
    }

    public String getProfessor() {
        return professor;
    }

    public void setProfessor(String professor) {
        this.professor = professor;
    }

    public List<String> getProfessores() {
        return professores;
    }

    public void setProfessores(List<String> professores) {
        this.professores = professores;
    }

    /**
     * The teachers' names joined with ", " for display, or "" when there are none.
     */
    public String getProfessoresFormat() {
        // TextUtils.join puts ", " between elements: a list of "Ana" and "Bruno" gives "Ana,
        // Bruno", a single name comes back alone and an empty list gives "".
        return professores == null ? "" : TextUtils.join(", ", professores);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getLembrete() {
        return lembrete;
    }

    public void setLembrete(String lembrete) {
        this.lembrete = lembrete;
    }

    public List<Image> getSlider() {
        return slider;
    }

    public void setSlider(List<Image> slider) {
        this.slider = slider;
    }
}
