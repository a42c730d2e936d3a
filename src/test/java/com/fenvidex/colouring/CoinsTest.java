/*
 * Robolectric tests of the coin economy, run through the real activity. They cover unlocking a
 * picture with coins, earning coins from a rewarded advert, and the bank screen, where every store
 * purchase fails. They also cover how signed store purchases turn into owned packs and coins. Each
 * test starts from a fresh balance of 50 coins and reads it back with PurchaseUtils.getBalance.
 * The static PlayStore record is emptied around each test, and helpers sign and record purchases
 * there that an IabHelper then reads.
 */
package com.fenvidex.colouring;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.fenvidex.colouring.billing.InventoryFinishedListener;
import com.fenvidex.colouring.billing.PurchaseUtils;
import com.fenvidex.colouring.data.PictureCatalog;
import com.fenvidex.colouring.util.IabHelper;
import com.fenvidex.colouring.util.IabResult;
import com.fenvidex.common.res.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinsTest extends AppTest {

    /**
     * Runs both before and after each test. PlayStore is reached only through static calls, so
     * purchases recorded by one test would otherwise still be there for the next.
     */
    @Before
    @After
    public void clearStore() {
        PlayStore.clearForTest();
    }

    private GridView animals() {
        return (GridView) findAll(activity.getWindow().getDecorView(), R.id.category_grid).get(0);
    }

    /**
     * Clicks the third cell (position 2) of the first category grid. Returns the dialog tagged
     * "unlock", which is null when that picture is already unlocked.
     */
    private UnlockPictureDialog tapButterfly() {
        GridView grid = animals();
        // performItemClick needs the child view, its position and its id. The idle that follows
        // lets the click's dialog transaction run before the lookup.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        idle();
        return dialog("unlock");
    }

    private static String text(View root, int id) {
        return ((TextView) findAll(root, id).get(0)).getText().toString();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /**
     * Pauses, stops and destroys the activity, then starts a new one, so anything read at startup,
     * such as the inventory and the welcome dialog, is read again.
     */
    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    @Test
    public void unlockPictureWithCoins() {
        start();
        UnlockPictureDialog unlock = tapButterfly();
        assertEquals("You have 50 coins", text(unlock.getView(), R.id.unlockBalanceDesc));
        click(unlock.getView().findViewById(R.id.buyPictureBtn));
        // Buying charges PictureCatalog.PICTURE_PRICE once and switches straight to the picture
        // screen, which is identified by its tag.
        assertEquals(50 - PictureCatalog.PICTURE_PRICE, PurchaseUtils.getBalance(activity));
        assertEquals(String.valueOf(PackActivity.SCREEN_PICTURE), screen().getTag());
        menu(R.id.action_home);
        // Back on the home grid, the bought picture's cell no longer shows a price.
        assertEquals(View.GONE, animals().getChildAt(2).findViewById(R.id.picture_price).getVisibility());
        // A second tap on an unlocked picture offers "continue" instead of "unlock" and leaves the
        // balance as it was.
        assertNull(tapButterfly());
        assertNotNull(dialog("continue"));
        assertEquals(50 - PictureCatalog.PICTURE_PRICE, PurchaseUtils.getBalance(activity));
    }

    @Test
    public void rewardedAdvertEarnsCoins() {
        start();
        UnlockPictureDialog unlock = tapButterfly();
        click(unlock.getView().findViewById(R.id.unlockEarnMoreBtn));
        // Moves the main looper clock on by 300 ms so that delayed work posted by the advert click
        // runs before the balance is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The open dialog's balance text changes in place, with no reopen. For example, with an
        // AD_REWARD of 10 it would read "You have 60 coins".
        int earned = 50 + PictureCatalog.AD_REWARD;
        assertEquals("You have " + earned + " coins", text(unlock.getView(), R.id.unlockBalanceDesc));
        click(unlock.getView().findViewById(R.id.bankBtn));
        assertTrue(screen() instanceof BankFragment);
        assertEquals("You have " + earned + " coins", text(screen().getView(), R.id.bankBalanceDesc));
    }

    @Test
    public void bankSellsNothingTheStoreRefuses() {
        start();
        menu(R.id.action_piggybank);
        View bank = screen().getView();
        assertEquals(String.valueOf(PackActivity.SCREEN_BANK), screen().getTag());
        assertEquals("You have 50 coins", text(bank, R.id.bankBalanceDesc));
        assertEquals("0.99", text(bank, R.id.bankBuy1Btn));
        assertEquals("2.99", text(bank, R.id.buyMonthlySubBtn));
        // Both purchase buttons must fail in the same way. The error dialog is closed with its OK
        // button each time, so the next dialog("error") finds the new dialog and not the old one.
        for (int button : new int[]{R.id.bankBuy1Btn, R.id.buyMonthlySubBtn}) {
            click(bank.findViewById(button));
            DialogFragment error = dialog("error");
            assertTrue(text(error.getView(), R.id.error_body).startsWith(activity.getString(R.string.billing_error)));
            click(error.getView().findViewById(R.id.ok));
        }
        // A failed purchase leaves the 50 starting coins untouched and AppPrefs.hasThem false.
        assertEquals(50, PurchaseUtils.getBalance(activity));
        assertFalse(AppPrefs.hasThem(activity));
    }

    @Test
    public void startReadsInventoryAndWelcomesNoneWithoutPacks() {
        // Stores a claim to the monthly SKU before launch. Because the store holds no such
        // purchase, startup clears the claim, and no welcome dialog appears.
        AppPrefs.addThem(RuntimeEnvironment.getApplication(), "coloring_monthly_v2");
        start();
        assertFalse(AppPrefs.hasThem(activity));
        assertNull(dialog("welcome"));
    }

    // ************* Rules *************

    @Test
    public void tooFewCoinsBelowThePrice() {
        start();
        // Sets the balance through AppPrefs.saveVersion, as the later getBalance check bears out.
        // A balance exactly equal to the price is enough, while price minus one is not.
        AppPrefs.saveVersion(activity, PictureCatalog.PICTURE_PRICE);
        assertTrue(PurchaseUtils.hasEnoughCoins(activity));
        AppPrefs.saveVersion(activity, PictureCatalog.PICTURE_PRICE - 1);
        assertFalse(PurchaseUtils.hasEnoughCoins(activity));
        UnlockPictureDialog unlock = tapButterfly();
        click(unlock.getView().findViewById(R.id.buyPictureBtn));
        // With too few coins the unlock dialog stays open and shows the locked_popup snackbar
        // inside its own window. The balance and the lock are unchanged.
        assertTrue(unlock.isAdded());
        assertEquals(activity.getString(R.string.locked_popup), text(unlock.getDialog().getWindow().getDecorView(), com.androidadvance.topsnackbar.R.id.snackbar_text));
        assertEquals(PictureCatalog.PICTURE_PRICE - 1, PurchaseUtils.getBalance(activity));
        assertFalse(activity.isPictureUnlocked("butterfly_1536"));
    }

    /**
     * Makes a new 1024-bit RSA pair on every call. Two calls therefore give keys that cannot
     * verify each other's signatures, which invalidPurchasesAreNotRecorded relies on.
     */
    private KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    /**
     * Builds the purchase JSON, with purchaseToken "t-" plus the SKU (for example
     * "t-coloring_packs_1"). It signs the UTF-8 bytes with SHA1withRSA and records the data with
     * its Base64 signature under the given type, "inapp" or "subs".
     */
    private void record(String type, String sku, String payload, KeyPair signer) throws Exception {
        String data = new JSONObject().put("productId", sku).put("purchaseToken", "t-" + sku)
                .put("developerPayload", payload).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(data.getBytes("UTF-8"));
        PlayStore.recordPurchaseForTest(type, data, Base64.getEncoder().encodeToString(signature.sign()));
    }

    private String payload() throws Exception {
        // Reads the payload this install expects by calling PackActivity's private
        // getPayload(Context). The null receiver in invoke means the method is static.
        Method get = PackActivity.class.getDeclaredMethod("getPayload", Context.class);
        get.setAccessible(true);
        return (String) get.invoke(null, activity);
    }

    /** Reads the store through a helper holding the test's public key and the app's listener. */
    private Set<String> readInventory(KeyPair appKeys) {
        final Set<String> owned = new HashSet<>();
        // Gives the helper the Base64 of the public key's encoded form. Only purchases signed with
        // the matching private key can then pass.
        final IabHelper helper = new IabHelper(activity, Base64.getEncoder().encodeToString(appKeys.getPublic().getEncoded()));
        // The inventory is queried only once setup has finished. The idle below runs both
        // asynchronous steps before the set is returned.
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The app's own InventoryFinishedListener fills the owned set, so the test checks
                // what the app itself accepts.
                helper.queryInventoryAsync(false, null, new InventoryFinishedListener(activity, owned));
            }
        });
        idle();
        return owned;
    }

    @Test
    public void recordedPurchaseUnlocksItsPack() throws Exception {
        start();
        KeyPair appKeys = keys();
        // A correctly signed pack purchase carrying this install's payload is reported as owned.
        record("inapp", "coloring_packs_1", payload(), appKeys);
        Set<String> owned = readInventory(appKeys);
        assertTrue(owned.contains("coloring_packs_1"));
        // After a relaunch the pack's pictures are unlocked. Confirming the welcome dialog adds
        // 550 coins, so 50 becomes 600.
        restart();
        assertTrue(activity.isPictureUnlocked("tree_1536"));
        click(dialog("welcome").getView().findViewById(R.id.okBtn));
        assertEquals(50 + 550, PurchaseUtils.getBalance(activity));
        // A second relaunch shows no welcome dialog, so the pack's coins are granted only once.
        restart();
        assertNull(dialog("welcome"));
    }

    @Test
    public void invalidPurchasesAreNotRecorded() throws Exception {
        start();
        KeyPair appKeys = keys();
        // The pack purchase carries a payload from another install, and the subscription is signed
        // with a different key pair from the helper's. Both are rejected, so the inventory is
        // empty and nothing is stored.
        record("inapp", "coloring_packs_1", "another install", appKeys);
        record("subs", "coloring_monthly_v2", payload(), keys());
        assertTrue(readInventory(appKeys).isEmpty());
        assertFalse(AppPrefs.hasThem(activity));
    }
}
