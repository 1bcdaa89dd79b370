/*
 * The pay centre screen takes the PAY_PARA map from its intent and adds each entry as a query
 * parameter to the pay centre URL. It then appends the login token saved for the current user and
 * loads the page.
 */
package com.teldelin.gamesdk.activity;

import android.net.Uri;
import android.os.Bundle;

import com.teldelin.gamesdk.ApiEndpoints;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.data.AccountDao;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay centre page, loaded with the order's PAY_PARA values and the user's login token.
 */
public class PayActivity extends BaseWebActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a HashMap<String, String> under PAY_PARA; the loop below reads it
        // without a null check.
        HashMap<String, String> payParams = (HashMap<String, String>) getIntent().getSerializableExtra("PAY_PARA");
        Uri.Builder url = Uri.parse(ApiEndpoints.payCenterUrl).buildUpon();
        for (Map.Entry<String, String> entry : payParams.entrySet()) {
            url.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // The token comes from the saved accounts. A user with no saved row gets an empty token.
        url.appendQueryParameter("login_token", AccountDao.getInstance(context).getLoginToken(Game602SDK.getInstance().getUserID()));
        loadPage("支付中心", url.build().toString());
    }
}
