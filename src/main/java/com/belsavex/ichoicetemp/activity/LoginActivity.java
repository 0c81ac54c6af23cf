/*
 * Hosts the login flow's fragments in R.id.fragment_container and keeps its own Stack of them
 * beside the FragmentManager back stack. The three-argument showFragment adds the first fragment,
 * or hides the top and adds or shows the new one with a back-stack entry. With replaceTop it
 * removes the top and takes its place instead. popFragment removes the top, calls onBack on the
 * fragment below and pops the FragmentManager back stack; with one fragment or none left it hands
 * off to AppManager.exitAppOnBackPress.
 */
package com.belsavex.ichoicetemp.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.belsavex.ichoicetemp.R;
import com.belsavex.ichoicetemp.application.AppManager;
import com.belsavex.ichoicetemp.fragment.BaseFragment;
import com.belsavex.ichoicetemp.fragment.LoginFragment;
import com.belsavex.ichoicetemp.fragment.PersonalDetailFragment;

import java.util.Stack;

public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Top entry is the visible fragment; entries below it must be BaseFragments, because
     * popFragment casts the new top.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    private void showFragment(Fragment fragment, int containerViewId, boolean replaceTop){

        if(fragment == null){
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Cases: an empty stack with a fragment not yet added falls to the else branch and adds
        // it; an empty stack with an added fragment only logs; a non-empty stack compares against
        // the top.
        if(fragmentStack.size() != 0 || fragment.isAdded()){
            if(fragmentStack.size() == 0 && fragment.isAdded()){
                Log.w(TAG,"Do nothing：" + fragmentStack.size());
            }else{
                Fragment topFragment = fragmentStack.peek();
                // The same instance already on top changes nothing, so repeated taps don't stack
                // duplicates.
                if (topFragment == fragment){
                    Log.w(TAG,"The same Fragment ,do nothing ：" + fragmentStack.size());
                }else{
                    if(fragment.isAdded()){
                        //fragment已经添加到容器中
                        transaction.hide(topFragment).show(fragment).addToBackStack(null).commit();
                    }else{
                        if (replaceTop) {
                            //替换栈顶的Fragment
                            transaction.remove(topFragment).add(containerViewId, fragment).commit();
                            fragmentStack.pop();
                        } else {
                            // Hiding rather than removing keeps the top fragment's view and state
                            // for when it is shown again.
                            transaction.hide(topFragment).add(containerViewId, fragment).addToBackStack(null).commit();
                        }
                    }

                    fragmentStack.push(fragment);
                    Log.w(TAG,"FragmentStack size："+fragmentStack.size());
                }
            }

        }else{
            transaction.add(containerViewId, fragment).commit();
            fragmentStack.push(fragment);
            Log.w(TAG,"FragmentStack size："+fragmentStack.size());
        }
    }

    private void popFragment() {
        if(fragmentStack.size() > 1){
            // Order matters: the top is removed and popped first, so the cast and onBack reach the
            // fragment now uncovered.
            getFragmentManager().beginTransaction().remove(fragmentStack.peek()).commit();
            fragmentStack.pop();
            ((BaseFragment)fragmentStack.peek()).onBack();
            getFragmentManager().popBackStack();
            Log.w(TAG,"FragmentStack size："+fragmentStack.size());
        }else{
            AppManager.getInstance().exitAppOnBackPress(LoginActivity.this);
        }
    }

    @Override
    public void showFragment(Fragment fragment) {

        showFragment(fragment, R.id.fragment_container, false);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean manageBackStack) {

        // An already-added fragment pops the top first. Example: [Login, A, B] with
        // replaceFragment(A, ...) pops B to give [Login, A], and showFragment then finds A on top
        // and does nothing.
        if (fragment.isAdded()) {
            popFragment();
        }
        showFragment(fragment, R.id.fragment_container, manageBackStack);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void goBack() {
        popFragment();
    }

    @Override
    public void toggleMenu() {

    }

    @Override
    protected void initData() {

        Fragment fragment = new LoginFragment();
        this.showFragment(fragment, R.id.fragment_container, false);
    }

    @Override
    public void onBackPressed() {
        // peek needs a non-empty stack; initData pushes LoginFragment during onCreate. A
        // PersonalDetailFragment on top handles back by skipping login instead of popping.
        if (fragmentStack.peek() instanceof PersonalDetailFragment) {
            PersonalDetailFragment fragment = (PersonalDetailFragment) fragmentStack.peek();
            fragment.skipLoginAndProceed();
        } else {
            popFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls only Activity's version, bypassing BaseActivity's resource update and app kill.
        super.onConfigurationChanged(newConfig);
    }
}
