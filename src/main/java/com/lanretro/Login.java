package com.lanretro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brileza.LoginFragment;

/**
 * Hosts LoginFragment and ForgotFragment, which swap each other through the two setters.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On re-creation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            setFragment(new LoginFragment());
        }
    }

    public void setFragmentForgot(Fragment fragment) {
        setFragment(fragment);
    }

    public void setFragmentLogin(Fragment fragment) {
        setFragment(fragment);
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.login_container, fragment);
        fragmentTransaction.commit();
    }
}
