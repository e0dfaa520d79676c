/*
 * Binds the login screen's views into LoginActivity fields and routes clicks on eight views to its
 * single onClick method, finding each view by id through the Butter Knife finder. inject must run
 * after the layout is set, so that every required id resolves. reset clears the stored field
 * references afterwards.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

// Generated code from Butter Knife. Do not modify!
public class LoginActivity$$ViewInjector
{
    /**
     * source is the object the views are looked up in; it is the activity itself when called
     * through ButterKnife.inject(this). findRequiredView throws with the given description if an
     * id is absent, so every id here must exist in the loaded layout.
     */
    public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = ((TextView)view);
        view = finder.findRequiredView(source, R.id.edt_username, "field 'mUsernameEdt'");
        target.mUsernameEdt = ((EditText)view);
        view = finder.findRequiredView(source, R.id.edt_password, "field 'mPasswordEdt'");
        target.mPasswordEdt = ((EditText)view);
        // The login button is both kept as a field and wired to onClick. The enabled state that
        // the text watchers set on it therefore decides whether these clicks arrive.
        view = finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onClick'");
        target.mLoginBtn = ((Button)view);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        target.mProgressBar = ((ProgressBar)view);
        // The remaining views get only a click listener and no field. The shared onClick tells
        // them apart by view id.
        view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_clear_mobile, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_clear_psw, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.register, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.forgot_password, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.login_weixin, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.login_qq, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }
        });
    }
    
    /**
     * Only the five stored fields are nulled; the listeners attached in inject stay on their
     * views.
     */
    public static void reset(LoginActivity target)
    {
        target.mTitle = null;
        target.mUsernameEdt = null;
        target.mPasswordEdt = null;
        target.mLoginBtn = null;
        target.mProgressBar = null;
    }
}
