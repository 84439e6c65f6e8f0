package br.com.cymero.binoculo;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;

import br.com.cymero.binoculo.dao.local.LocalDbImplement;
import br.com.cymero.binoculo.dao.voley.CallListener;
import br.com.cymero.binoculo.dao.webservice.UserDao;
import br.com.cymero.binoculo.model.User;
import br.com.cymero.binoculo.model.request.BaseRequest;
import br.com.cymero.binoculo.push.Configuration;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets the device's push token for Configuration.SENDER_ID and posts it with the device id for the
 * stored user.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        User user = new LocalDbImplement<User>(this).getDefault(User.class);
        if (user == null) {
            return;
        }
        String token = InstanceID.getInstance(this).getToken(Configuration.SENDER_ID, "GCM");
        String idDevice = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new UserDao(getApplicationContext()).addUserDevice(new CallListener<BaseRequest>(getApplicationContext(), null, null), user, token, idDevice);
    }
}
