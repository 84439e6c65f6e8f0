/*
 * Maps a JSON body whose "content" array binds to a list of ListaMaterialAluno through itens, read
 * and replaced through the accessor pair.
 */
package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.ListaMaterialAluno;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListaMaterialRequest extends BaseRequest {

    @Expose
    @SerializedName("content")
    public List<ListaMaterialAluno> itens;

    public List<ListaMaterialAluno> getItens() {
        return itens;
    }

    public void setItens(List<ListaMaterialAluno> itens) {
        this.itens = itens;
    }
}
