/*
 * Offers the purchase and, when it succeeds, records it in the preferences that MainActivity reads
 * on resume.
 */
package biz.garvebex.speakkhmer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import standin.BillingStandIn;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
    }

    public void buy(View v) {
        if (BillingStandIn.purchase()) {
            // commit writes synchronously, so the flag is stored before finish; on failure the
            // screen stays open and shows the failure text.
            getSharedPreferences("speakkhmer_pref", MODE_PRIVATE).edit().putBoolean("already_", true).commit();
            finish();
        } else {
            ((TextView) findViewById(R.id.purchase_text)).setText(R.string.purchase_failed);
        }
    }
}
