/*
 * The buy button hands this activity and a listener to PurchaseManager.purchase. The listener
 * either closes the screen or shows a short snackbar anchored on the button.
 */
package com.priterix.inapp;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priterix.BaseActivity;
import com.priterix.photoglitch.R;

/**
 * Purchase screen. Ends with RESULT_OK once the premium unlock is bought; otherwise it stays.
 */
public class InAppActivity extends BaseActivity {

    @BindView(R.id.buy_button)
    Button buyButton;

    /**
     * Set by injection inside BaseActivity.onCreate, so it is ready before the button can be
     * tapped.
     */
    protected PurchaseManager purchaseManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so injection happens before the layout is bound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);
        // Binds buyButton and the click handler. It must follow setContentView so the views exist.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buy_button)
    protected void onBuy() {
        purchaseManager.purchase(this, new PurchaseManager.PurchaseListener() {
            @Override
            public void onPurchaseFinished(boolean bought) {
                if (bought) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Snackbar.make(buyButton, R.string.error_purchase, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
