/*
 * Sends a LaVem record's fields to the server as a POST and fetches one back by id with a GET.
 * Both calls go through addRequest, with one CallListener serving as both success and error
 * listener.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;

import br.com.cymero.binoculo.dao.custom.CustomPostResquest;
import br.com.cymero.binoculo.dao.custom.CustomResquest;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;
import br.com.cymero.binoculo.model.LaVem;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.LaVemRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class LaVemDao extends GerenicAbstractDaoImp {

       public LaVemDao(Context context) {
        super(context);
    }

	public void lavem(CallListener respListener, LaVem laVem) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		Map<String, String> params = new HashMap<String, String>();
        // The Id key is present in the body only when laVem has a non-null id.
        if (laVem.getId() != null)params.put("Id", laVem.getId());
        // The other fields are put unconditionally, so a null getter result becomes a null map
        // value.
        params.put("idUser", laVem.getIdUser());
        params.put("idAluno", laVem.getIdAluno());
        params.put("latitude", laVem.getLatitude());
        params.put("longitude", laVem.getLongitude());
        params.put("tempo", laVem.getTempo());
        params.put("situacao", laVem.getSituacao());
        params.put("idUnidade", laVem.getIdUnidade());

        // All of the data travels in the body, and this URL has no query string.
        String URL = serverUrl+"controller/setters/lavem.php";

        CustomPostResquest<LaVemRequest> request = new CustomPostResquest<LaVemRequest>(LaVemRequest.class, Request.Method.POST, URL, params, respListener, respListener);
        // 10-second timeout with no retries, so a timeout is reported once to the error listener.
        addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));
	}
    
    /**
     * Does not read the stored user. For example, id 5 yields getLavemMobile.php?Id=5.
     */
    public void getLavemMobile(CallListener respListener, String id){
        String url = serverUrl+"controller/getters/getLavemMobile.php?"
                + "Id="+ id;

        CustomResquest<LaVemRequest> request = new CustomResquest<LaVemRequest>(LaVemRequest.class, Request.Method.GET, url, null, respListener, respListener);
        addRequest(request);
    }
    
}
