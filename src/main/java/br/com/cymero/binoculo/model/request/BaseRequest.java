package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.dao.voley.DataResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common part of every reply: "result" ("success" or "error") and the "exception" text that the
 * screens show when the call failed.
 */
public class BaseRequest extends DataResponse implements Serializable {

    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("exception")
    private String exception;

    /**
     * Case is ignored, so "Success" also counts. A missing result counts as failure, since
     * equalsIgnoreCase(null) is false.
     */
    @Override
    public boolean success() {
        return "success".equalsIgnoreCase(result);
    }

    public String getResult() {
        return result;
    }

    public String getException() {
        return exception;
    }
}
