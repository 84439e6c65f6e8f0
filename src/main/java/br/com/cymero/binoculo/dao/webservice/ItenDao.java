/*
 * Most methods load the stored User through LocalDbImplement.getDefault. They then build a URL
 * under serverUrl from the user id and a student id. Each request is wrapped in a CustomResquest
 * for GET or a CustomPostResquest for POST and queued with addRequest. The student id comes either
 * from the AlunoId shared preference, which defaults to "-1", or from a Filho argument. The POST
 * calls pass a 10-second, zero-retry policy, while the GET calls take whatever addRequest applies.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;
import android.preference.PreferenceManager;

import br.com.cymero.binoculo.dao.custom.CustomPostResquest;
import br.com.cymero.binoculo.dao.custom.CustomResquest;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;
import br.com.cymero.binoculo.model.Filho;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.ItenRequest;
import br.com.cymero.binoculo.model.request.NotaRequest;
import br.com.cymero.binoculo.model.request.ParecerRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

public class ItenDao  extends GerenicAbstractDaoImp {

	public ItenDao(Context context) {
		super(context);
	}

	/**
	 * Pega a agenda do aluno
	 * */
	public void getAgenda(CallListener respListener) {
		// If getDefault returns null, the user.getId() call below throws NullPointerException.
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// With user id 7 and no AlunoId preference, the query becomes ?UserId=7&AlunoId=-1. Values
		// are appended as-is, with no URL encoding.
		String URL = serverUrl+"controller/getters/getAgendaMobile.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

		// params is null because everything travels in the query string. respListener fills both
		// the response and the error slot, so CallListener must implement both Volley listener
		// interfaces and receives either outcome.
		CustomResquest<ItenRequest> request = new CustomResquest<ItenRequest>( ItenRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		// No retry policy is passed here, so this request keeps the default that addRequest
		// applies.
		addRequest(request);
	}

	/**
	 * Pega a lista de Informes
	 * */
	public void getInforme(CallListener respListener) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// Same query shape as getAgenda. Only the script name differs.
		String URL = serverUrl+"controller/getters/getInformesMobile.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

		CustomResquest<ItenRequest> request = new CustomResquest<ItenRequest>( ItenRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}


	/**
	 * Pega a lista de Calendario
	 * */
	public void getCalendario(CallListener respListener) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// Same UserId/AlunoId query as getAgenda, sent to the events script.
		String URL = serverUrl+"controller/getters/getEventosMobile.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

		CustomResquest<ItenRequest> request = new CustomResquest<ItenRequest>( ItenRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}


	/**
	 * Pega a lista de Pareceres
	 * */
	public void getParecerMobile(CallListener respListener) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		String URL = serverUrl+"controller/getters/getParecerMobile.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

		// ParecerRequest.class is passed to DefaultRequest here, where the agenda, informe and
		// feed getters pass ItenRequest.class.
		CustomResquest<ParecerRequest> request = new CustomResquest<ParecerRequest>( ParecerRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}


	/**
	 * Pega a lista de Pareceres
	 * */
	public void getParecerMobile(CallListener respListener, Filho filho) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// This overload takes the student id from filho instead of the AlunoId preference, so it
		// can query a student other than the stored one. A null filho throws here.
		String URL = serverUrl+"controller/getters/getParecerMobile.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + filho.getIdAluno();

		CustomResquest<ParecerRequest> request = new CustomResquest<ParecerRequest>( ParecerRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}

	/**
	 * Pega o feed
	 * */
	public void getFeed(CallListener respListener) {
		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// Same query as getAgenda, sent to the feed script.
		String URL = serverUrl+"controller/getters/getFeed.php?"
				+ "UserId="+ user.getId()
				+ "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

		CustomResquest<ItenRequest> request = new CustomResquest<ItenRequest>( ItenRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}


	/**
	 * Define um lembrete para um item
	 * */
	public void setLembrete(CallListener respListener, String tipoPush, String idItem) {

		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		Map<String, String> params = new HashMap<>();
		// tipoPush and idItem go in the POST body, while the user id travels in the query string
		// as idUser.
		params.put("tipoPush", tipoPush);
		params.put("idItem", idItem);

		String url = serverUrl + "controller/setters/setLembrete.php?idUser="+user.getId();

		CustomPostResquest<BaseRequest> request = new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, url, params, respListener, respListener);

		// Timeout of 10000 ms with 0 retries, so the 0.1 backoff multiplier never takes effect. A
		// timed-out POST reaches the error listener once and is not resent.
		addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));
	}

	/**
	 * Marca as notas do aluno como vistas
	 * */
	public void setViewNota(CallListener respListener, Filho filho) {

		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// The body map stays empty, so the only data sent is idAluno in the URL.
		Map<String, String> params = new HashMap<>();

		String url = serverUrl + "controller/setters/setViewNota.php?idAluno="+filho.getIdAluno();

		CustomPostResquest<BaseRequest> request = new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, url, params, respListener, respListener);

		addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));
	}

	/**
	 * Pega as notas do aluno
	 * */
	public void getNotas(CallListener respListener, Filho filho) {

		LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
		User user = localDbImplement.getDefault(User.class);

		// This script takes parameters named user and alunos rather than UserId and AlunoId. For
		// example, user 7 and student 12 give ?user=7&alunos=12.
		String URL = serverUrl+"controller/getters/getNotas.php?"
				      + "user="+ user.getId()
					  + "&alunos=" + filho.getIdAluno();

		CustomResquest<NotaRequest> request = new CustomResquest<NotaRequest>(NotaRequest.class, Request.Method.GET, URL, null, respListener, respListener);
		addRequest(request);
	}
}
