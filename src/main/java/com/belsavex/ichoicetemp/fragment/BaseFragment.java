/*
 * Base for the app's screens. It binds to the host activity as a FragmentNavigator and creates an
 * HTTP helper and a form validator, and it builds the view once per instance. Subclasses supply
 * createView and setupViews, which onCreateView calls in the order create, inject, set up, so
 * injected fields are ready when setupViews reads them. Validation failures appear as a toast with
 * the failing rule's message.
 */
package com.belsavex.ichoicetemp.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ToastUtil;
import app.common.module.callback.FragmentNavigator;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

public abstract class BaseFragment extends Fragment
        implements View.OnClickListener, Validator.ValidationListener {

    protected Context context;

    protected FragmentNavigator navigator;

    protected HttpUtils httpUtils;

    protected Validator validator;

    protected View rootView;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void setupViews();

    /**
     * The host activity must implement FragmentNavigator, or attaching fails with a
     * ClassCastException that names the activity.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        try {
            navigator = (FragmentNavigator) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentNavigator");
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, which wires the validator's listener.
        httpUtils = new HttpUtils();
        validator = new Validator(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for the fragment's life, so when the fragment comes back from the back
        // stack the same view is returned, and createView, injection and setupViews do not run
        // again.
        if (rootView == null) {
            rootView = createView(inflater, container);
            // Injection must come before setupViews, because subclasses read their @ViewInject
            // fields there.
            ViewUtils.inject(this, rootView);
            setupViews();
            validator.setValidationListener(this);
        }

        return rootView;
    }

    @Override public void onClick(View v) {
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onValidationSucceeded() {
    }

    @Override public void onValidationFailed(View failedView, Rule<?> failedRule) {
        ToastUtil.showToast(context, failedRule.getFailureMessage());
    }

    /**
     * A hook with no default behavior that subclasses may override.
     */
    public void onBack() {
    }

    @Override public void onStop() {
        super.onStop();
    }
}
