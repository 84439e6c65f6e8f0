/*
 * Maps a JSON body whose "content" array binds to a list of Parecer through itens, with a plain
 * getter and setter.
 */
package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.Parecer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParecerRequest extends BaseRequest {

    @Expose
    @SerializedName("content")
    public List<Parecer> itens;

    public List<Parecer> getItens() {
        return itens;
    }

    public void setItens(List<Parecer> itens) {
        this.itens = itens;
    }
}
