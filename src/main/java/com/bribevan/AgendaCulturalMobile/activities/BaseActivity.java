/*
 * Gives subclass activities a session manager obtained in onCreate, plus shortcuts for reading the
 * login state and the stored user id.
 */
package com.bribevan.AgendaCulturalMobile.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bribevan.AgendaCulturalMobile.utils.SessionManager;

public class BaseActivity extends AppCompatActivity {

    protected SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = SessionManager.getInstance(this);
    }

    /**
     * Both helpers dereference sessionManager, so call them only after super.onCreate has run.
     */
    protected boolean isUserLoggedIn() {
        return sessionManager.isLoggedIn();
    }

    protected int getSessionUserId() {
        return sessionManager.getUserId();
    }
}
