/*
 * Reads and writes Message records through scripts under serverUrl. It offers a GET of recados for
 * the stored user and AlunoId preference and a call marking one recado as read. It also offers a
 * POST of a Message's fields, two image uploads sent as a base64 form field, and a GET of groups.
 * Each method queues a CustomResquest or CustomPostResquest with one CallListener as both
 * listeners. Writes pass a zero-retry DefaultRetryPolicy, 10 seconds for recado calls and 30 for
 * images.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import br.com.cymero.binoculo.dao.custom.CustomPostResquest;
import br.com.cymero.binoculo.dao.custom.CustomResquest;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;
import br.com.cymero.binoculo.extras.BitmapUtil;
import br.com.cymero.binoculo.model.Message;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.GroupRequest;
import br.com.cymero.binoculo.model.request.MessageRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class RecadoDao  extends GerenicAbstractDaoImp {

	public RecadoDao(Context context) {
		super(context);
	}

	/**
	 *
	 * Pega a lista de Recados
	 * */
	public void getRecadosMobile(CallListener respListener) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// For user 4 and stored AlunoId 9, the query is ?UserId=4&AlunoId=9, with -1 used when the
		// preference is absent.
		String URL = serverUrl+"controller/getters/recadosMobile.php?"
              + "UserId="+ user.getId()
              + "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

			CustomResquest<MessageRequest> request = new CustomResquest<MessageRequest>(MessageRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}

	/**
	 *
	 * Marca o recado como lido
	 * */
	public void addLido(CallListener respListener, String idRecado) {

		String URL = serverUrl+"controller/setters/addLido.php?"
              + "idRecado="+ idRecado;

			// Built as a CustomPostResquest but with Request.Method.GET and null params, so
			// idRecado in the query string is the only data sent.
			CustomPostResquest<BaseRequest> request = new CustomPostResquest	<BaseRequest>(BaseRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));
	}


	public void addRecadoMobile(CallListener respListener, Message message) {

                Map<String, String> params = new HashMap<String, String>();
                // The four fields are put unconditionally, so a null getter result becomes a null
                // map value.
                params.put("criador", message.getIdCriador());
                params.put("Destinatario", message.getIdDestinatario());
                params.put("Assunto", message.getAssunto());
                params.put("Mensagem", message.getMensagem());
                // IdRecado is added only for a non-null, non-empty id, so an empty string is
                // treated the same as no id.
                if (message.getId() != null && !message.getId().isEmpty()) params.put("IdRecado", message.getId());

         String URL = serverUrl+"controller/setters/addRecadoMobile.php";

			CustomPostResquest<MessageRequest> request = new CustomPostResquest<MessageRequest>(MessageRequest.class, Request.Method.POST, URL, params, respListener, respListener);
                addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));
	}
    
    
    public void anexoRecados(CallListener respListener, String recado, Bitmap image){

        LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
        User user = localDbImplement.getDefault(User.class);

        Map<String, String> params = new HashMap<String, String>();
        // The bitmap is encoded before recycle() frees its pixel memory, so the caller must not
        // draw or read image after this call.
        params.put("image", BitmapUtil.getBase64FromBitmap(image));
        image.recycle();
        System.gc();

        String URL = serverUrl+"files/anexoRecados.php?"
                + "Id="+ recado;

				CustomPostResquest<BaseRequest> request = new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, URL, params, respListener, respListener);

        // Timeout of 30000 ms, three times the 10 s used for the other posts, still with 0
        // retries.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 0.1F);

        addRequest(request, retryPolicy);

    }

    /**
     * Same upload as the Bitmap overload, but it takes an already-encoded string and has no bitmap
     * to recycle.
     */
    public void anexoRecados(CallListener respListener, String recado, String base64){

        LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
        User user = localDbImplement.getDefault(User.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("image", base64);

        String URL = serverUrl+"files/anexoRecados.php?"
                + "Id="+ recado;

				CustomPostResquest<BaseRequest> request = new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, URL, params, respListener, respListener);

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(30000, 0, 0.1F);

        addRequest(request, retryPolicy);

    }


	/**
	 * Unlike the other getters in this file, it sends no user or student id.
	 */
	public void getGrupos(CallListener respListener) {
		String URL = serverUrl+"controller/getters/getGrupos.php";

		CustomResquest<GroupRequest> request = new CustomResquest<GroupRequest>(GroupRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}
}
