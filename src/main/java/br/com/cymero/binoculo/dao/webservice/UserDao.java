/*
 * Sends user-account calls to the server through Volley. Each method fills a map of form fields,
 * builds a request typed by the class its JSON reply is parsed into, and queues it with addRequest
 * from GerenicAbstractDaoImp, which also supplies serverUrl and context. Every request gets the
 * same siteListener in both of its listener arguments, and the methods return void, so callers
 * learn the outcome only through that listener. getAluno reads the stored default User from
 * LocalDbImplement instead of taking one as an argument.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;

import br.com.cymero.binoculo.dao.custom.CustomPostResquest;
import br.com.cymero.binoculo.dao.custom.CustomResquest;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.AvatarRequest;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.UserRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;

public class UserDao extends GerenicAbstractDaoImp {

    public UserDao(Context context) {
        super(context);
    }

    public void login(CallListener siteListener, String cpf, String senha) {


        // The reply to login is parsed into a UserRequest, not the BaseRequest that the setter
        // calls use.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cpf", cpf);
        params.put("pass", senha);

        CustomPostResquest<UserRequest> gsonRequest =
                new CustomPostResquest<UserRequest>(UserRequest.class, Request.Method.POST, serverUrl + "safe/loginmobile.php",
                        params, siteListener, siteListener);

        final int MY_SOCKET_TIMEOUT_MS = 10000;
        // DefaultRetryPolicy(10000, 0, 0.1f) gives one attempt with a 10 second socket timeout;
        // with zero retries the 0.1 backoff multiplier is never applied.
        addRequest(gsonRequest, new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 0.1f));
    }

    public void recover(CallListener siteListener, String email) {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Email", email);

        CustomPostResquest<BaseRequest> gsonRequest =
                new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, serverUrl + "controller/setters/recuperarSenhaMobile.php",
                        params, siteListener, siteListener);

        final int MY_SOCKET_TIMEOUT_MS = 10000;
        addRequest(gsonRequest, new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 0.1f));
    }


    public void addUserDevice(CallListener siteListener, User user, String Token, String idDevice) {


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idDevice", idDevice);
        params.put("token", Token);


        // The user id is concatenated into the query string as is, with no URL encoding, while
        // device id and token travel in the POST body; a null user throws before anything is
        // queued.
        CustomPostResquest<BaseRequest> gsonRequest =
                new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, serverUrl + "controller/setters/addUserDevice.php?idUser=" + user.getId(),
                        params, siteListener, siteListener);

        final int MY_SOCKET_TIMEOUT_MS = 10000;
        addRequest(gsonRequest, new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 0.1f));
    }


    public void setConfig(CallListener siteListener, User user) {


        HashMap<String, String> params = new HashMap<String, String>();
        // getConfig() must not return null here, and the four flag strings are posted exactly as
        // Config holds them.
        params.put("isNovidades", user.getConfig().getIsNovidades());
        params.put("isRecados", user.getConfig().getIsRecados());
        params.put("isNotas", user.getConfig().getIsNotas());
        params.put("isLembretes", user.getConfig().getIsLembretes());


        CustomPostResquest<BaseRequest> gsonRequest =
                new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, serverUrl + "controller/setters/setConfig.php?idUser=" + user.getId(),
                        params, siteListener, siteListener);

        final int MY_SOCKET_TIMEOUT_MS = 10000;
        addRequest(gsonRequest, new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 0.1f));
    }

    public void addAvatarMobile(CallListener siteListener, String idAluno, String image) {

        LocalDbImplement local = new LocalDbImplement(context);
        User user = (User) local.getDefault(User.class);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("image", image);
        CustomPostResquest<AvatarRequest> gsonRequest =
                new CustomPostResquest<AvatarRequest>(AvatarRequest.class, Request.Method.POST, serverUrl + "controller/getters/addAvatarMobile.php?AlunoId=" + idAluno,
                        params, siteListener, siteListener);
        // Avatar posts wait 30000 ms, three times the other POST calls, and still get no retry.
        final int MY_SOCKET_TIMEOUT_MS = 30000;
        addRequest(gsonRequest, new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 0.1f));
    }


    public void getAluno(CallListener siteListener) {

        LocalDbImplement local = new LocalDbImplement(context);
        // If getDefault returns null, user.getId() below throws NullPointerException and no
        // request is queued.
        User user = (User) local.getDefault(User.class);

        String vUrl = serverUrl + "safe/getAluno.php?id=" + user.getId();

        CustomResquest<UserRequest> gsonRequest = new CustomResquest<UserRequest>(UserRequest.class, Request.Method.GET, vUrl,
                null, siteListener, siteListener);

        // The one-argument addRequest is used, so this GET runs under whatever policy that
        // overload applies rather than the 10 second, no-retry policy of the POST calls.
        addRequest(gsonRequest);
    }
}
