/*
 * Forwards to the LoginAccountActivity in the ui.login package, which shares this class's simple
 * name. It does not call finish, so it stays beneath that screen in the back stack.
 */
package com.ixvonia.cloudsim.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class LoginAccountActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, com.ixvonia.cloudsim.ui.login.LoginAccountActivity.class);
        startActivity(intent);
    }
}
