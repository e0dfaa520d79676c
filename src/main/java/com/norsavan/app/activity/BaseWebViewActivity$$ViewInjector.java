/*
 * Binds the title and web view of a BaseWebViewActivity and sends back_btn clicks to its onClick;
 * reset nulls the two fields but leaves the listener in place.
 */
package com.norsavan.app.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norsavan.app.R;

public class BaseWebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseWebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = (WebView) view;
    // The back button gets no field, only a listener that passes the clicked view through.
    view = finder.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  public static void reset(BaseWebViewActivity target) {
    target.mTitle = null;
    target.mWebView = null;
  }
}
