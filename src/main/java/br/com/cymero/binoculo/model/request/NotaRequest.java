/*
 * Maps a JSON body whose "content" key holds one NotaContent object rather than a list.
 */
package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.NotaContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of this object also requires NotaContent to be Serializable.
 */
public class NotaRequest extends BaseRequest implements Serializable{

    @Expose
    @SerializedName("content")
    private NotaContent notaContent;

    public NotaContent getNotaContent() {
        return notaContent;
    }

    public void setNotaContent(NotaContent notaContent) {
        this.notaContent = notaContent;
    }
}
