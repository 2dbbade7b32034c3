/*
 * Superclass for activities that receive injected fields. Its onCreate gets the injector through
 * the application and fills this activity, then runs the normal activity start.
 */
package com.priterix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import dagger.android.AndroidInjection;

/**
 * Injects each activity before its onCreate reads the injected fields.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }
}
