/*
 * Wraps a Gson-mapped body whose JSON "content" array binds to a list of Group through itens,
 * reached through a plain getter and setter.
 */
package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.Group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupRequest extends BaseRequest {

    @Expose
    @SerializedName("content")
    public List<Group> itens;

    public List<Group> getItens() {
        return itens;
    }

    public void setItens(List<Group> itens) {
        this.itens = itens;
    }
}
