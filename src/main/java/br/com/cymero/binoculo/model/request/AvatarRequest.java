package br.com.cymero.binoculo.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the avatar upload; "content" is the URL of the student's new avatar.
 */
public class AvatarRequest extends BaseRequest {

    /**
     * Only the key "content" ties this field to the JSON, so the Java name avatar can change
     * freely.
     */
    @Expose
    @SerializedName("content")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
