/*
 * Lists subscription plans and starts purchases through an inherited billing helper. After setup
 * succeeds, querySubscriptions requests details for the monthly, quarterly and yearly SKUs, and
 * inventoryListener2 turns them into four rows for ServiceAdapter. Tapping a row calls
 * purchaseSku, which stores the SKU in pendingSku2 and launches the purchase flow with request
 * code 1 and consumeListener. That listener stores the pro flag and, when the payload matches
 * pendingSku2, sets the inherited adblockPurchased.
 */
package com.open.hotspot.vpn.free.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.open.hotspot.vpn.free.R;
import com.open.hotspot.vpn.free.component.ActivityComponentImpl;
import com.open.hotspot.vpn.free.util.AppPrefs;
import com.open.hotspot.vpn.free.util.StringUtil;
import com.open.hotspot.vpn.free.util.billing.BillingHelper;
import com.open.hotspot.vpn.free.util.billing.BillingResult;
import com.open.hotspot.vpn.free.util.billing.Inventory;
import com.open.hotspot.vpn.free.util.billing.Purchase;
import com.open.hotspot.vpn.free.api.AccountApi;
import com.open.hotspot.vpn.free.api.model.GoogleService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GoogleServiceActivity extends BaseActivity {
    /**
     * Static, so the SKU of the last purchase started outlives this activity instance;
     * consumeListener compares the bought SKU against it.
     */
    static String pendingSku2;
    AccountApi apiService;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ServiceAdapter adapter;
    /**
     * Hides the spinner first so it goes away on failure as well as on success; on failure a toast
     * is shown and no rows are built.
     */
    BillingHelper.QueryInventoryFinishedListener inventoryListener2 = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            progressBar.setVisibility(View.GONE);
            if (result.isFailure()) {
                Toast.makeText(GoogleServiceActivity.this, getString(R.string.can_not_reach_google), Toast.LENGTH_SHORT).show();
                Log.d("IAP", "Purchase finished: " + result + ", purchase: " + inventory);
                return;
            }
            // Without monthly details no rows are built and the list stays as it was.
            if(inventory.getSkuDetails("monthly")== null) {
                return;
            } else {
                // Four rows in fixed order: one, three and twelve months, then a row at position 3
                // that the adapter draws with its green layout. ServiceAdapter reads the monthly
                // price from row 0 to work out discounts.
                List<GoogleService> services = new ArrayList<>();
                services.add(new GoogleService(getString(R.string.one_month), inventory.getSkuDetails("monthly").getPrice(), inventory.getSkuDetails("monthly").getPriceCurrencyCode()));
                services.add(new GoogleService(getString(R.string.three_month), inventory.getSkuDetails("quarterly.subscription").getPrice(), inventory.getSkuDetails("quarterly.subscription").getPriceCurrencyCode()));
                services.add(new GoogleService(getString(R.string.twelve_month), inventory.getSkuDetails("yearly.subscription").getPrice(), inventory.getSkuDetails("quarterly.subscription").getPriceCurrencyCode()));
                services.add(new GoogleService(getString(R.string.na), inventory.getSkuDetails("yearly.subscription").getPrice(), ""));
                // Created once and reused on later queries, with setServices replacing its rows.
                if(adapter == null) {
                    adapter = new ServiceAdapter(GoogleServiceActivity.this);
                }
                adapter.setServices(services);
                recyclerView.setAdapter(adapter);
            }

        }
    };

    BillingHelper.PurchaseFinishedListener purchaseListener2 = new BillingHelper.PurchaseFinishedListener() {};


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityComponentImpl.builder()
                .appComponent(getApp().getAppComponent())
                .build()
                .injectGoogleService(this);
        adSuppressed = true;

        setContentView(R.layout.activity_google_service);

        hideAds();
        recyclerView = findViewById(R.id.recy_google_service);
        progressBar = findViewById(R.id.progres_loading);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        setupBilling();

    }

    /**
     * Creates the helper with the key from string resources and starts setup. Subscriptions are
     * queried only when setup succeeds and the helper field is still set when the callback runs.
     */
    private void setupBilling() {
        billingHelper = new BillingHelper(GoogleServiceActivity.this, getString(R.string.base64EncodedPublicKey));
        billingHelper.enableDebugLogging(false);

        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d("IAP", "Oh noes, there was a problem.");
                    return;
                }
                if (billingHelper == null) return;

                // Hooray, IAB is fully set up!
                Log.d("IAP", "Setup successful. Querying inventory.");
                querySubscriptions();
            }
        });
    }

    /**
     * Returns without any message if setup is not done, the helper is disposed or another async
     * operation is in progress. The spinner is shown only when a query is actually sent, and
     * inventoryListener2 hides it.
     */
    public void querySubscriptions() {
        billingHelper.flagEndAsync();
        if (!billingHelper.isSetupDone()) {
            return;
        }
        if (billingHelper.isDisposed()) {
            return;
        }

        if (billingHelper.isAsyncInProgress()) {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add("monthly");
        skuList.add("quarterly.subscription");
        skuList.add("yearly.subscription");
        progressBar.setVisibility(View.VISIBLE);
        billingHelper.queryInventoryAsync(true,skuList, inventoryListener2 );
    }


    /**
     * Called from consumeListener. On success it hides the spinner that listener showed and stores
     * the pro-server flag through AppPrefs; otherwise it only logs.
     */
    public void onConsumeFinished(BillingResult result, Purchase purchase) {
        Log.e("IAP", "物品消费过程完毕. Purchase: " + purchase + ", result: " + result);
        if (result.isSuccess()) {
            progressBar.setVisibility(View.GONE);
            AppPrefs.setProServer(true, this);
            Log.e("IAP", "物品消费 successful. Provisioning.");
        }
        else {
            Log.e("IAP", "物品消费 Error: " + result);
        }
    }

    /**
     * Only results with RESULT_OK and request code 1 reach the helper. Request code 1 is the code
     * purchaseSku passes to launchPurchaseFlow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (resultCode == RESULT_OK && requestCode == 1) {
            Log.d("IAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
            if (billingHelper == null) return;
            if (billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d("IAP", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Adapter over the four plan rows. Position 3 uses the green layout and every other position
     * the plain one.
     */
    class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<GoogleService> services = new ArrayList<>();

        private Context context;

        public ServiceAdapter(Context context) {
            this.context = context;
        }


        public void setServices(List<GoogleService> services) {
            this.services.clear();
            this.services.addAll(services);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0 ) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_service, parent, false);
                return new ServiceViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_service_green, parent, false);
                return new GreenServiceViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The holder type follows the view type, so the row at position 3 always binds through
            // GreenServiceViewHolder.
            if(viewHolder instanceof ServiceViewHolder) {
                ((ServiceViewHolder) viewHolder).bind(services.get(position), position);
            }else {
                ((GreenServiceViewHolder)viewHolder).bind(services.get(position), position);
            }

        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 3 maps to view type 1.
            switch (position) {
                case 3:
                    return 1;

                default:
                    return 0;

            }
        }

        class ServiceViewHolder extends RecyclerView.ViewHolder  {
            private TextView timeView;
            private TextView priceView;
            private TextView upgradeView;
            private TextView benefitView;

            public ServiceViewHolder(View itemView) {
                super(itemView);
                timeView = itemView.findViewById(R.id.item_time);
                priceView = itemView.findViewById(R.id.item_price);
                upgradeView = itemView.findViewById(R.id.item_upgrade);
                benefitView = itemView.findViewById(R.id.item_benefit);


            }

            /**
             * Position 0 shows the monthly price per month. Positions 1 and 2 show a per-month
             * price and the percent saved compared with paying monthly for the same number of
             * months.
             */
            public void bind(final GoogleService service, final int position) {
                timeView.setText(service.time);
                final long packagePrice = service.price;
                final long priceByMonth = services.get(0).price;

                if(position == 0) {
                    priceView.setText(service.price_currency_code + "$" + StringUtil.formatPrice(Float.valueOf(service.price)) + GoogleServiceActivity.this.getString(R.string.month));
                } else if(position == 1 || position == 2) {
                    float discount = 0;
                    String singlePrice;
                    if(position == 1) {
                        upgradeView.setText(R.string.smartsave);
                        // Example: monthly 10 and quarterly 15 give 1 - 15/30 = 0.5, so 50% off,
                        // and 15/3 = 5 per month before formatting.
                        discount = 1 - (Float.valueOf(packagePrice) / (Float.valueOf(priceByMonth) * 3));
                        singlePrice = StringUtil.formatPrice(Float.valueOf(packagePrice)/3);
                        priceView.setText(service.price_currency_code + "$" + singlePrice+ GoogleServiceActivity.this.getString(R.string.month));
                    } else {
                        upgradeView.setText(R.string.megasave);
                        timeView.setTextColor(Color.parseColor("#fad849"));
                        priceView.setTextColor(Color.parseColor("#fad849"));
                        upgradeView.setTextColor(Color.parseColor("#fad849"));
                        benefitView.setTextColor(Color.parseColor("#fad849"));
                        // Example: monthly 10 and yearly 90 give 1 - 90/120 = 0.25, so 25% off,
                        // and 90/12 = 7.5 per month before formatting.
                        discount = 1 - (Float.valueOf(packagePrice) / (Float.valueOf(priceByMonth) * 12));
                        singlePrice = StringUtil.formatPrice(Float.valueOf(packagePrice)/12);
                        priceView.setText(service.price_currency_code + "$" + singlePrice+ GoogleServiceActivity.this.getString(R.string.month));
                    }
                    // The cast truncates rather than rounds, so a discount of 0.257 shows as 25%
                    // off.
                    int off = (int) (discount * 100);

                    benefitView.setText(off + "% off");
                } else if(position == 3) {
                    benefitView.setText(R.string.with_ads);
                    priceView.setText(R.string.free_trial);
                    upgradeView.setText(R.string.back);
                }

                // Positions 0, 1 and 2 start the same SKUs that inventoryListener2 used to build
                // those rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(position == 0) {
                            purchaseSku("monthly");
                        } else if(position == 1) {
                            purchaseSku("quarterly.subscription");
                        } else if(position == 2) {
                            purchaseSku("yearly.subscription");
                        }
                    }
                });
            }
        }

        class GreenServiceViewHolder extends RecyclerView.ViewHolder  {

            public GreenServiceViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Sets no texts, so the row shows whatever its green layout holds; tapping it starts
             * the monthly purchase.
             */
            public void bind(final GoogleService service, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseSku("monthly");
                    }
                });
            }
        }

        /**
         * The payload prefix is a random suffix of the resource key. nextInt(length - 2) picks a
         * start from 0 to length - 3, so the suffix has at least three characters, and the key
         * must be longer than two. The purchase flow is launched only when the helper is set up,
         * not disposed and idle.
         */
        void purchaseSku(String sku) {
            pendingSku2 = sku;
            String prefix = getString(R.string.base64EncodedPublicKey);
            payloadPrefix = prefix.substring(new Random().nextInt(prefix.length() - 2));

            billingHelper.flagEndAsync();
            if (!billingHelper.isSetupDone()) return;
            if (billingHelper.isDisposed()) return;
            if (billingHelper.isAsyncInProgress()) return;

            // The developer payload is that prefix followed by the SKU. verifyPurchasePayload
            // later checks it against pendingSku2.
            billingHelper.launchPurchaseFlow(GoogleServiceActivity.this, sku, 1,
                    consumeListener, payloadPrefix + sku);
        }

        /**
         * A failed result only logs. Otherwise the spinner is shown and the activity's
         * onConsumeFinished stores the pro flag; if that call throws, the payload check is
         * skipped.
         */
        BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(final BillingResult result, final Purchase purchase) {
                if (result.isFailure()) {
                    Log.e("IAP", "Oh noes, there was a problem.");
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);

                Log.e("IAP", "Oh yes");
                try {
                    GoogleServiceActivity.this.onConsumeFinished(result, purchase);
                } catch (Exception e) {
                    Log.e("IAP", "Error consuming " + pendingSku2 + ". Another async operation in progress.");
                    return;
                }
                // A purchase of any SKU other than the last one requested leaves adblockPurchased
                // unchanged, as does a failed payload check.
                if (purchase.getSku().equals(pendingSku2)) {
                    if (!verifyPurchasePayload(purchase, pendingSku2)) {
                        return;
                    }
                    adblockPurchased = true;
                }
            }
        };

    }



}
