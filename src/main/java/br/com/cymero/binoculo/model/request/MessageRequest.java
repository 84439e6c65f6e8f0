package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the message calls: the messages, and the id of a message just sent.
 */
public class MessageRequest extends BaseRequest {

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * Public as well as behind accessors. With no default list, it stays null when "content" is
     * missing.
     */
    @Expose
    @SerializedName("content")
    public List<Message> itens;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Message> getItens() {
        return itens;
    }

    public void setItens(List<Message> itens) {
        this.itens = itens;
    }
}
