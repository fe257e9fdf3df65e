package videoplayer.videodownloader.downloader.old.activity;


import app.ids.CipherStrings;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import bk.l_2;

import jk.d_2;

import qj.b_2;

import v.q0_2;

import videoplayer.videodownloader.downloader.activity.MainActivity;

public class ShareIntoActivity extends b_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nd.a_2.f(this);
        ic.a_2.f(this);
        Intent intent = getIntent();
        String actionText = "";
        if (intent != null && intent.hasExtra(CipherStrings.decrypt("", ""))) {
            actionText = intent.getStringExtra(CipherStrings.decrypt("", ""));
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (!TextUtils.isEmpty(actionText) && actionText.contains(CipherStrings.decrypt("", ""))) {
            try {
                actionText = actionText.substring(actionText.indexOf(CipherStrings.decrypt("", "")));
                mainIntent.setData(Uri.parse(actionText));
            } catch (Exception e) {
                je.a_2.a().c(this, e);
                e.printStackTrace();
            }
            q0_2.n(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        } else {
            q0_2.n(this, CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""));
        }
        if (!TextUtils.isEmpty(actionText) && (l_2.k(this, actionText)
                || l_2.j(this, actionText)
        )) {
            actionText = actionText.replace(CipherStrings.decrypt("", ""), "").replace(CipherStrings.decrypt("", ""), "");
            d_2.b().a(this, actionText, false);
        } else {
            startActivity(mainIntent);
        }
        finish();
    }
}
