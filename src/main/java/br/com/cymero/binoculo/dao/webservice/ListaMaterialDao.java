/*
 * Fetches a student's material list and posts back the marcado value of each material.
 * getAlunoLista sends a GET built from the stored user id and the AlunoId preference.
 * addAlunoMaterial flattens the first list of each ListaMaterialAluno into MaterialUpdate rows and
 * serialises them to JSON with Gson. It sends that JSON as the single Material form field with a
 * 10-second, zero-retry policy.
 */
package br.com.cymero.binoculo.dao.webservice;

import android.content.Context;
import android.preference.PreferenceManager;

import br.com.cymero.binoculo.dao.custom.CustomPostResquest;
import br.com.cymero.binoculo.dao.custom.CustomResquest;
import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.voley.GerenicAbstractDaoImp;
import br.com.cymero.binoculo.model.ListaMaterialAluno;
import br.com.cymero.binoculo.model.Material;
import br.com.cymero.binoculo.model.MaterialUpdate;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.model.request.ListaMaterialRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListaMaterialDao extends GerenicAbstractDaoImp {

    public ListaMaterialDao(Context context) {
        super(context);
    }

    /**
     * Pega a lista de materiais do aluno
     * */
    public void getAlunoLista(CallListener respListener) {
        LocalDbImplement<User> localDbImplement = new LocalDbImplement<User>(this.context);
        User user = localDbImplement.getDefault(User.class);

        // For user 3 and no AlunoId preference, the query is ?UserId=3&AlunoId=-1.
        String URL = serverUrl + "controller/getters/getAlunoLista.php?"
                + "UserId=" + user.getId()
                + "&AlunoId=" + PreferenceManager.getDefaultSharedPreferences(this.context).getString("AlunoId", "-1");

        CustomResquest<ListaMaterialRequest> request = new CustomResquest<ListaMaterialRequest>(ListaMaterialRequest.class, Request.Method.GET, URL, null, respListener, respListener);

        addRequest(request);
    }

    /**
     * Envia os materiais marcados da primeira lista de cada aluno
     * */
    public void addAlunoMaterial(CallListener respListener, ArrayList<ListaMaterialAluno> alunos) {


        Map<String, String> params = new HashMap<String, String>();
        List<MaterialUpdate> materiais = new ArrayList<MaterialUpdate>();

        // Only index 0 of getListas() is read. A student whose lists are null or empty, or whose
        // first list has null materials, adds no rows.
        for (ListaMaterialAluno aluno:alunos){
            if (aluno.getListas() != null && aluno.getListas().size() > 0){
                if (aluno.getListas().get(0).getMateriais() != null) {
                    for (Material material:aluno.getListas().get(0).getMateriais()) {
                        try {
                            // Integer.valueOf converts each of the three values. Any exception,
                            // such as a NumberFormatException from a non-numeric string, is
                            // swallowed, so only that one material is left out and the loop
                            // continues.
                            materiais.add(new MaterialUpdate(Integer.valueOf(aluno.getIdAluno()), Integer.valueOf(material.getId()), Integer.valueOf(material.getMarcado())));
                        }catch (Exception e){}
                    }
                }
            }
        }

        Gson gson = new Gson();
        // When no rows qualify, the field is still sent, holding the JSON text [].
        params.put("Material", gson.toJson(materiais));

        String url = serverUrl + "controller/setters/addAlunoMaterial.php";

        CustomPostResquest<BaseRequest> request = new CustomPostResquest<BaseRequest>(BaseRequest.class, Request.Method.POST, url, params, respListener, respListener);

        // No retries, so a timed-out upload is not posted twice.
        addRequest(request, new DefaultRetryPolicy(10000, 0, 0.1F));

    }

}
