/*
 * Holds one item that can stand for several kinds of record, chosen by the string codes tipo and
 * subtipo. Gson fills it from server JSON in which the same datum can arrive under keys that
 * differ only in case or spelling. getIdAluno, getIdDestinatario and getFotocapa merge those
 * alternative fields. getHorario, getTipoNome, getSubtitulo, getTituloevento and getIsEnsino
 * replace a null with a default, so they never return null. getIdCard derives the item's id from
 * tipo and subtipo, and locally made entries carry only title and type.
 */
package br.com.cymero.binoculo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Iten {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("titulo")
    private String titulo;

    @Expose
    @SerializedName("descricao")
    private String descricao;

    @Expose
    @SerializedName("endereco")
    private String endereco;

    @Expose
    @SerializedName("fotocapa")
    private String fotocapa;

    @Expose
    @SerializedName("data")
    private String data;

    @Expose
    @SerializedName("hora")
    private String hora;

    @Expose
    @SerializedName("local")
    private String local;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    @Expose
    @SerializedName("subtipo")
    private String subtipo;

    @Expose
    @SerializedName("lembrete")
    private String lembrete;

    /**
     * Gson matches JSON names case-sensitively, so idAluno and idaluno below fill separate fields;
     * getIdAluno reads the camel-case one first and falls back to the lower-case one.
     */
    @Expose
    @SerializedName("idAluno")
    private String idAluno;

    @Expose
    @SerializedName("idaluno")
    private String idaluno;

    /**
     * iddestinatario and idDestinatario are two spellings of one key. getIdDestinatario prefers
     * the camel-case field, and getIdAluno falls back to their merged value.
     */
    @Expose
    @SerializedName("iddestinatario")
    private String iddestinatario;

    @Expose
    @SerializedName("idDestinatario")
    private String idDestinatario;

    @Expose
    @SerializedName("idAlunoRotina")
    private String idAlunoRotina;

    @Expose
    @SerializedName("idGrupo")
    private String idGrupo;

    @Expose
    @SerializedName("link")
    private String link;

    /**
     * The JSON key is all lower-case isensino while the field is isEnsino; getIsEnsino reports a
     * missing value as "0".
     */
    @Expose
    @SerializedName("isensino")
    private String isEnsino;

    @Expose
    @SerializedName("idComunicado")
    private String idComunicado;

    /**
     * idRotina here and idrotina further down are separate fields with separate getters. Nothing
     * merges them, so a caller must read whichever spelling the reply used.
     */
    @Expose
    @SerializedName("idRotina")
    private String idRotina;

    @Expose
    @SerializedName("idEvento")
    private String idEvento;

    @Expose
    @SerializedName("tituloevento")
    private String tituloevento;

    /**
     * fotoCapa is the camel-case twin of fotocapa above; getFotocapa falls back to it, whereas
     * getFotoCapa returns it raw.
     */
    @Expose
    @SerializedName("fotoCapa")
    private String fotoCapa;

    @Expose
    @SerializedName("idunidade")
    private String idunidade;

    @Expose
    @SerializedName("idempresa")
    private String idempresa;

    @Expose
    @SerializedName("idEditor")
    private String idEditor;

    @Expose
    @SerializedName("nota")
    private String nota;

    @Expose
    @SerializedName("horario")
    private String horario;

    @Expose
    @SerializedName("bimestre")
    private String bimestre;

    @Expose
    @SerializedName("userNome")
    private String userNome;

    @Expose
    @SerializedName("alunoNome")
    private String alunoNome;

    /**
     * The JSON key starts with a capital T, TipoNome, unlike the field name.
     */
    @Expose
    @SerializedName("TipoNome")
    private String tipoNome;

    @Expose
    @SerializedName("subtitulo")
    private String subtitulo;

    @Expose
    @SerializedName("remetente")
    private String remetente;

    @Expose
    @SerializedName("idCriador")
    private String idCriador;


    /**
     * Set through the constructor for items built locally, such as list headers. They carry no
     * {@code @Expose} mark, but the plain Gson instances still read and write them.
     */
    public String title;
    /**
     * This is an int, so Gson-built items keep 0 here and null in title unless the JSON carries
     * keys with those names.
     */
    public int type;

    /**
     * Returns the id for the item's kind. tipo 1 with subtipo 2 gives idComunicado, and tipo 4
     * gives idEvento, each falling back to id when null; any other combination gives an empty
     * string, never null. For example, tipo "4" with idEvento null and id "57" returns "57", while
     * tipo "1" with subtipo "3" returns "".
     */
    public String getIdCard() {


        // Calling equalsIgnoreCase on the literal keeps a null tipo or subtipo from throwing; it
        // simply fails the match.
        if ("1".equalsIgnoreCase(tipo) && "2".equalsIgnoreCase(subtipo)) {
            return idComunicado == null ? id : idComunicado;
        } else if ("4".equalsIgnoreCase(tipo)) {

            return idEvento == null ? id : idEvento;
        }


        return "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Expose
    @SerializedName("idrotina")
    private String idrotina;

    @Expose
    @SerializedName("obsgeral")
    private String obsgeral;

    @Expose
    @SerializedName("atividade")
    private String atividade;

    @Expose
    @SerializedName("fotosaluno")
    private String fotosaluno;

    @Expose
    @SerializedName("saudeobs")
    private String saudeobs;

    /**
     * The escala, obs, periodo and duracao fields are kept as the server's raw strings; no parsing
     * or range check happens in this class.
     */
    @Expose
    @SerializedName("alimentacaoescala")
    private String alimentacaoescala;

    @Expose
    @SerializedName("humorescala")
    private String humorescala;

    @Expose
    @SerializedName("evacuacaoescala")
    private String evacuacaoescala;

    @Expose
    @SerializedName("alimentacaoobs")
    private String alimentacaoobs;

    @Expose
    @SerializedName("evacuacaoobs")
    private String evacuacaoobs;

    @Expose
    @SerializedName("humorobs")
    private String humorobs;

    @Expose
    @SerializedName("descansoperiodo")
    private String descansoperiodo;

    @Expose
    @SerializedName("descansoduracao")
    private String descansoduracao;

    @Expose
    @SerializedName("fotoatividade")
    private String fotoatividade;

    @Expose
    @SerializedName("ultimaEdicao")
    private String ultimaEdicao;

    /**
     * Both image lists start empty only in items built through the constructor. Gson creates items
     * without it, so a list that the JSON leaves out reads as null.
     */
    @Expose
    @SerializedName("Slider")
    private List<Image> slider = new ArrayList<>();

    @Expose
    @SerializedName("SliderAluno")
    private List<Image> sliderAluno = new ArrayList<>();


    /**
     * This is the only constructor. Items made here have every JSON-backed field null except the
     * two image lists, and the defaulting getters such as getFotocapa and getIdCard still return
     * their fallbacks.
     */
    public Iten(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getIdrotina() {
        return idrotina;
    }

    public void setIdrotina(String idrotina) {
        this.idrotina = idrotina;
    }

    public String getObsgeral() {
        return obsgeral;
    }

    public void setObsgeral(String obsgeral) {
        this.obsgeral = obsgeral;
    }

    public String getAtividade() {
        return atividade;
    }

    public void setAtividade(String atividade) {
        this.atividade = atividade;
    }

    public String getFotosaluno() {
        return fotosaluno;
    }

    public void setFotosaluno(String fotosaluno) {
        this.fotosaluno = fotosaluno;
    }

    public String getSaudeobs() {
        return saudeobs;
    }

    public void setSaudeobs(String saudeobs) {
        this.saudeobs = saudeobs;
    }

    public String getAlimentacaoescala() {
        return alimentacaoescala;
    }

    public void setAlimentacaoescala(String alimentacaoescala) {
        this.alimentacaoescala = alimentacaoescala;
    }

    public String getHumorescala() {
        return humorescala;
    }

    public void setHumorescala(String humorescala) {
        this.humorescala = humorescala;
    }

    public String getEvacuacaoescala() {
        return evacuacaoescala;
    }

    public void setEvacuacaoescala(String evacuacaoescala) {
        this.evacuacaoescala = evacuacaoescala;
    }

    public String getAlimentacaoobs() {
        return alimentacaoobs;
    }

    public void setAlimentacaoobs(String alimentacaoobs) {
        this.alimentacaoobs = alimentacaoobs;
    }

    public String getEvacuacaoobs() {
        return evacuacaoobs;
    }

    public void setEvacuacaoobs(String evacuacaoobs) {
        this.evacuacaoobs = evacuacaoobs;
    }

    public String getHumorobs() {
        return humorobs;
    }

    public void setHumorobs(String humorobs) {
        this.humorobs = humorobs;
    }

    public String getDescansoperiodo() {
        return descansoperiodo;
    }

    public void setDescansoperiodo(String descansoperiodo) {
        this.descansoperiodo = descansoperiodo;
    }

    public String getDescansoduracao() {
        return descansoduracao;
    }

    public void setDescansoduracao(String descansoduracao) {
        this.descansoduracao = descansoduracao;
    }

    public String getFotoatividade() {
        return fotoatividade;
    }

    public void setFotoatividade(String fotoatividade) {
        this.fotoatividade = fotoatividade;
    }

    public String getUltimaEdicao() {
        return ultimaEdicao;
    }

    public void setUltimaEdicao(String ultimaEdicao) {
        this.ultimaEdicao = ultimaEdicao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSubtipo() {
        return subtipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setSubtipo(String subtipo) {
        this.subtipo = subtipo;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getFotocapa() {
        // Chooses fotocapa, then fotoCapa, then "", so the result is never null; an empty but
        // non-null fotocapa still wins over a filled fotoCapa.
        return fotocapa == null ? fotoCapa != null ? fotoCapa : "" : fotocapa;
    }

    public void setFotocapa(String fotocapa) {
        this.fotocapa = fotocapa;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show up in this item;
     * the value may be null, as noted on the field.
     */
    public List<Image> getSlider() {
        return slider;
    }

    public void setSlider(List<Image> slider) {
        this.slider = slider;
    }

    public List<Image> getSliderAluno() {
        return sliderAluno;
    }

    public void setSliderAluno(List<Image> sliderAluno) {
        this.sliderAluno = sliderAluno;
    }

    public String getIdempresa() {
        return idempresa;
    }

    public void setIdempresa(String idempresa) {
        this.idempresa = idempresa;
    }

    public String getIdunidade() {
        return idunidade;
    }

    public void setIdunidade(String idunidade) {
        this.idunidade = idunidade;
    }

    public String getHorario() {
        // A null horario is returned as "", never null.
        return horario == null ? "" : horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getIdEditor() {
        return idEditor;
    }

    public void setIdEditor(String idEditor) {
        this.idEditor = idEditor;
    }

    public String getNota() {
        return nota;
    }

    public void setNota(String nota) {
        this.nota = nota;
    }

    public String getBimestre() {
        return bimestre;
    }

    public void setBimestre(String bimestre) {
        this.bimestre = bimestre;
    }

    public String getUserNome() {
        return userNome;
    }

    public void setUserNome(String userNome) {
        this.userNome = userNome;
    }

    public String getAlunoNome() {
        return alunoNome;
    }

    public void setAlunoNome(String alunoNome) {
        this.alunoNome = alunoNome;
    }

    public String getTipoNome() {
        // Returns "" when the TipoNome key was absent.
        return tipoNome == null ? "" : tipoNome;
    }

    public void setTipoNome(String tipoNome) {
        this.tipoNome = tipoNome;
    }

    public String getIdAluno() {

        // Picks the first usable student id: idAluno if it has non-blank text, else idaluno if
        // non-blank, else the merged destinatario value, unless that is null, blank or exactly
        // "0", in which case "". The chosen value is returned as stored, without trimming, and the
        // result is never null. For example, idAluno " " with idaluno null and idDestinatario "12"
        // yields "12"; with idDestinatario "0" it yields "".
        return idAluno != null && !idAluno.trim().isEmpty() ? idAluno : (idaluno != null && !idaluno.trim().isEmpty() ? idaluno : (this.getIdDestinatario() == null ? "" : (this.getIdDestinatario().trim().isEmpty() || this.getIdDestinatario().equalsIgnoreCase("0") ? "" : this.getIdDestinatario())));
    }

    public void setSubtitulo(String subtitulo) {
        this.subtitulo = subtitulo;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public String getSubtitulo() {
        // Returns "" in place of null.
        return subtitulo == null ? "" : subtitulo;
    }

    public String getRemetente() {
        return remetente;
    }

    public String getIdCriador() {

        return idCriador;
    }

    public void setIdCriador(String idCriador) {
        this.idCriador = idCriador;
    }

    public String getIdDestinatario() {
        // Only null falls through to iddestinatario. An empty idDestinatario is returned as ""
        // even when iddestinatario holds a value, and the result is null when both are null.
        return idDestinatario == null ? iddestinatario : idDestinatario;
    }

    public void setIdDestinatario(String idDestinatario) {
        this.idDestinatario = idDestinatario;
    }

    public void setIdAluno(String idAluno) {
        this.idAluno = idAluno;
    }

    public String getIdAlunoRotina() {
        return idAlunoRotina;
    }

    public void setIdAlunoRotina(String idAlunoRotina) {
        this.idAlunoRotina = idAlunoRotina;
    }

    public String getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(String idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIsEnsino() {
        // Defaults to the string "0" rather than "", so a missing isensino reads the same as an
        // explicit "0".
        return isEnsino == null ? "0" : isEnsino;
    }

    public void setIsEnsino(String isEnsino) {
        this.isEnsino = isEnsino;
    }

    public String getIdComunicado() {
        return idComunicado;
    }

    public void setIdComunicado(String idComunicado) {
        this.idComunicado = idComunicado;
    }

    public String getIdRotina() {
        return idRotina;
    }

    public void setIdRotina(String idRotina) {
        this.idRotina = idRotina;
    }

    public String getIdEvento() {
        return idEvento;
    }

    public void setIdEvento(String idEvento) {
        this.idEvento = idEvento;
    }

    public String getLembrete() {
        return lembrete;
    }

    public void setLembrete(String lembrete) {
        this.lembrete = lembrete;
    }

    public String getTituloevento() {
        // A null tituloevento becomes "".
        return tituloevento == null ? "" : tituloevento;
    }

    public void setTituloevento(String tituloevento) {
        this.tituloevento = tituloevento;
    }

    public String getFotoCapa() {
        // Returns the raw field, which may be null; getFotocapa gives the merged value with its ""
        // fallback.
        return fotoCapa;
    }

    public void setFotoCapa(String fotoCapa) {
        this.fotoCapa = fotoCapa;
    }

    public String getIddestinatario() {

        // Returns the raw lower-case field, bypassing the camel-case preference of
        // getIdDestinatario; it may be null.
        return iddestinatario;
    }

    public void setIddestinatario(String iddestinatario) {
        this.iddestinatario = iddestinatario;
    }
}
