package br.com.cymero.binoculo.model.request;

import br.com.cymero.binoculo.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the login and user-refresh calls; "content" holds the user, first in the list.
 */
public class UserRequest extends BaseRequest {

    /**
     * Null when "content" is missing, since no default list is set. Callers reading get(0) need at
     * least one user.
     */
    @Expose
    @SerializedName("content")
    public List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
