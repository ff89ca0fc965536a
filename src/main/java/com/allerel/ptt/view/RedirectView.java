package com.allerel.ptt.view;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allerel.ptt.R;
import com.allerel.ptt.model.bundle.RedirectViewBean;

/**
 * Holds the connection status views shown while the session reconnects: server connection level,
 * hint, status and the address being reached. Its state travels in a RedirectViewBean.
 */
public class RedirectView {
    @BindView(R.id.redirectViewConnectionLevel)
    TextView redirectViewConnectionLevel;
    @BindView(R.id.redirectViewHint)
    TextView redirectViewHint;
    @BindView(R.id.redirectViewStatus)
    TextView redirectViewStatus;
    @BindView(R.id.redirectViewAddress)
    TextView redirectViewAddress;

    View rootView;
    private RedirectViewBean bean = new RedirectViewBean();

    public RedirectView(View rootView) {
        ButterKnife.bind(this, rootView);
        this.rootView = rootView;
        setShown(false);
    }

    /**
     * Shows the texts of a reconnect: the status and hint from the client, the address it reaches
     * and the connection level last fetched from the server.
     */
    public void show(String status, String hint, String address, String connectionLevel) {
        redirectViewStatus.setText(status);
        redirectViewHint.setText(hint);
        redirectViewAddress.setText(address);
        redirectViewConnectionLevel.setText(connectionLevel);
        bean.redirected = true;
        bean.target = address;
        setShown(true);
    }

    public void hide() {
        bean.redirected = false;
        setShown(false);
    }

    public boolean isShown() {
        return bean.redirected;
    }

    public RedirectViewBean saveState() {
        return bean;
    }

    public void restoreState(RedirectViewBean savedBean) {
        bean = savedBean;
        setShown(bean.redirected);
    }

    private void setShown(boolean shown) {
        rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
