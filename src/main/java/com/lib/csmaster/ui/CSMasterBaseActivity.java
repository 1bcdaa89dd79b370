package com.lib.csmaster.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * A channel screen built in code: setup first, then the views, their listeners, and the work.
 */
public abstract class CSMasterBaseActivity extends Activity {

    /**
     * The order is fixed: setup, views, listeners, then the work. Listeners can then find their
     * views, and the work finds both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateByBase(savedInstanceState);
        initViews();
        setMyListener();
        operate();
    }

    /**
     * These are package-private, so only subclasses in this package can implement them.
     */
    abstract void onCreateByBase(Bundle savedInstanceState);

    abstract void initViews();

    abstract void setMyListener();

    abstract void operate();
}
