/*
 * Maps a JSON body holding a top-level "id" and a "content" array of LaVem entries, each carrying
 * id, idResponsavel, idAluno, situacao, idUnidade, latitude, longitude and tempoestimado as
 * strings. Gson fills the outer fields through their @SerializedName keys and the nested entries
 * by reflection, and callers read the values back through the getters.
 */
package br.com.cymero.binoculo.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaVemRequest extends BaseRequest {

    /**
     * Belongs to the wrapper itself and is separate from the id held by each LaVem entry.
     */
    @Expose
    @SerializedName("id")
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Expose
    @SerializedName("content")
    public List<LaVem> itens;

    public class LaVem {

        private String id;

        private String idResponsavel;

        private String idAluno;

        private String situacao;

        private String idUnidade;

        /**
         * Coordinates are stored as text, so any numeric use needs parsing first.
         */
        private String latitude;

        private String longitude;

        private String tempoestimado;

        public void setId(String id) {
            this.id = id;
        }

        public void setIdResponsavel(String idResponsavel) {
            this.idResponsavel = idResponsavel;
        }

        public void setIdAluno(String idAluno) {
            this.idAluno = idAluno;
        }

        public void setSituacao(String situacao) {
            this.situacao = situacao;
        }

        public void setIdUnidade(String idUnidade) {
            this.idUnidade = idUnidade;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setTempoestimado(String tempoestimado) {
            this.tempoestimado = tempoestimado;
        }

        public String getId() {
            return id;
        }

        public String getIdResponsavel() {
            return idResponsavel;
        }

        public String getIdAluno() {
            return idAluno;
        }

        public String getSituacao() {
            return situacao;
        }

        public String getIdUnidade() {
            return idUnidade;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getTempoestimado() {
            return tempoestimado;
        }
    }

    public List<LaVem> getItens() {
        return itens;
    }

    public void setItens(List<LaVem> itens) {
        this.itens = itens;
    }
}
