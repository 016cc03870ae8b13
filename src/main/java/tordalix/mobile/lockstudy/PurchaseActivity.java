/*
 * Runs the purchase screen through server calls and one Play BillingManager. onCreate wires the
 * buttons, starts billing for one-time products and loads the list. Tapping a row stores it in
 * selectedItem, and the buy button sends it down either the points path or the Play path. Both
 * paths end in checkAdItem, which copies the server's flag into the shared user in AppData and
 * then either closes the screen or reloads the list so points and choices refresh. Server replies
 * arrive as JSON through Handler callbacks, and the list, points and verify calls show
 * showErrorDialog on failure.
 */
package tordalix.mobile.lockstudy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import tordalix.app.libs.billing.BillingManager;
import tordalix.mobile.lockstudy.adapter.InAppListAdapter;
import tordalix.mobile.lockstudy.data.InAppItem;
import tordalix.mobile.lockstudy.data.User;
import tordalix.mobile.lockstudy.response.AdRemoveItemResponse;
import tordalix.mobile.lockstudy.response.InAppResponse;

/**
 * Lists the ad-removal items (item.list) with the user's points. An item with pay_code "1" is
 * bought with points (buy.item.point), any other through Play billing with its item_no as the
 * product id, and the Play purchase is handed to the server (google.inapp.pay.verify). Whether ads
 * are removed is always taken from the server (chk.ad.item).
 */
public class PurchaseActivity extends BaseActivity {

    public TextView tvPoint;
    public RecyclerView rvItems;
    public InAppListAdapter adapter;
    /**
     * Null until a row is tapped or a default row is picked; buy() does nothing while it is null.
     */
    public InAppItem selectedItem;
    public BillingManager billingManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        tvPoint = findViewById(R.id.tvPoint);
        rvItems = findViewById(R.id.rvItems);
        rvItems.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });

        billingManager = new BillingManager(this);
        // Only complet is acted on. The connection, subscription and failure callbacks are empty,
        // so a cancelled or failed Play purchase leaves the screen as it was.
        billingManager.setBillingResultListener(new BillingManager.BillingResultListener() {
            @Override
            public void connect(BillingResult billingResult) {
            }

            @Override
            public void checkSubPurchase(int result, Purchase purchase) {
            }

            // getSkus().get(0) sends the first product id of the purchase, which is the single
            // item_no that buy() passed to purchase.
            @Override
            public void complet(Purchase purchase, BillingResult billingResult) {
                // The server records the Play purchase before the ad-removal state is read back.
                API.verifyInApp(PurchaseActivity.this, AppData.getInstance().getUser().getMem_no(), purchase.getSkus().get(0),
                        purchase.getOriginalJson(), purchase.getSignature(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                checkAdItem();
                            }
                        }, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                showErrorDialog(msg);
                            }
                        });
            }

            @Override
            public void billingFail() {
            }
        });
        // INAPP only: every item on this screen is a one-time product.
        billingManager.initBilling(BillingClient.SkuType.INAPP);

        loadItems();
    }

    private void loadItems() {
        API.getItemList(this, AppData.getInstance().getUser().getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the response body; its text is parsed into the points count and
                // the item list.
                InAppResponse response = new Gson().fromJson(msg.obj.toString(), InAppResponse.class);
                tvPoint.setText(String.valueOf(response.getPoint_cnt()));

                // A new adapter is built on every load, so a reload after a purchase replaces all
                // rows. selectedItem keeps the old row until another is tapped or preselected.
                adapter = new InAppListAdapter(PurchaseActivity.this, response.getList());
                adapter.setAdapterListener(new InAppListAdapter.AdapterListener() {
                    @Override
                    public void onClick(InAppItem data) {
                        selectedItem = data;
                    }
                });
                rvItems.setAdapter(adapter);

                // Preselects the first row with default_check 1 and stops. A null default_check
                // counts as unflagged, and when no row is flagged nothing is preselected.
                for (int i = 0; i < response.getList().size(); i++) {
                    if (response.getList().get(i).getDefault_check() != null && response.getList().get(i).getDefault_check() == 1) {
                        adapter.onClick(i);
                        break;
                    }
                }
            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                showErrorDialog(msg);
            }
        });
    }

    private void buy() {
        if (selectedItem == null) return;

        // Comparing with "1".equals puts a null pay_code on the Play path instead of throwing.
        if ("1".equals(selectedItem.getPay_code())) {
            API.buyItemPoint(this, AppData.getInstance().getUser().getMem_no(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    checkAdItem();
                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    showErrorDialog(msg);
                }
            });
        } else {
            // The Play product id is item_no as text, e.g. item_no 3 buys product "3".
            billingManager.purchase(String.valueOf(selectedItem.getItem_no()));
        }
    }

    /**
     * Takes the ad-removal state from the server and closes the screen once it is on.
     */
    private void checkAdItem() {
        // No failure handler is given, so an error on this call leaves the screen unchanged.
        API.chkAdItem(this, AppData.getInstance().getUser().getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AdRemoveItemResponse response = new Gson().fromJson(msg.obj.toString(), AdRemoveItemResponse.class);
                // Read, update and write back, so the rest of the app sees the new ad_remove_item
                // value.
                User user = AppData.getInstance().getUser();
                user.setAd_remove_item(response.getAd_remove_item());
                AppData.getInstance().setUser(user);

                // Only exactly "Y" counts as removed; any other value, null included, reloads the
                // list.
                if ("Y".equals(response.getAd_remove_item())) {
                    Toast.makeText(PurchaseActivity.this, getString(R.string.purchase_done), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    loadItems();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The manager is created in every onCreate, so it is released on every destroy.
        billingManager.destory();
        super.onDestroy();
    }
}
