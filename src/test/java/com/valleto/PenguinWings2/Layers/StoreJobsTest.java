package com.valleto.PenguinWings2.Layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gummagames.payments.BillingProvider;
import com.gummagames.payments.PaidProduct;
import com.gummagames.payments.PurchaseManager;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.GameHost;
import com.valleto.PenguinWings2.HostedTest;
import com.valleto.PenguinWings2.PenguinWings;
import com.valleto.PenguinWings2.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The store's tabs, avatars, upgrades, power-ups and coin packs, tapped as a player does. */
public class StoreJobsTest extends HostedTest {
	StoreLayer openStoreFromTitle() {
		host.tapAndWait(240, 90);
		return (StoreLayer) host.layer();
	}

	/** Which of the avatar, upgrades, power-ups and coin panels show, as "1000" for the avatar's only. */
	static String panels(StoreLayer store) {
		return (store.subAvatarLayer.getVisible() ? "1" : "0") + (store.subUpgradeLayer.getVisible() ? "1" : "0")
				+ (store.subPowerupLayer.getVisible() ? "1" : "0") + (store.subCoinLayer.getVisible() ? "1" : "0");
	}

	/**
	 * Taps (x, y) twice with too few coins: the director waits for each "not enough" dialog; Back on the
	 * first resumes the same panel, the second's button leads to the coin panel.
	 */
	void notEnoughLeadsToTheCoinPanel(StoreLayer store, int message, float x, float y) {
		String shown = panels(store);
		for (boolean back : new boolean[] {true, false}) {
			host.tap(x, y);
			host.run(0.1);
			AlertDialog dialog = latestDialog();
			assertEquals(host.activity.getString(message), shadowOf(dialog).getMessage().toString());
			assertTrue(CCDirector.sharedDirector().isPaused());
			if (back)
				dialog.onBackPressed();
			else
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			host.run(0.1);
			assertFalse(CCDirector.sharedDirector().isPaused());
			assertEquals(back ? shown : "0001", panels(store));
		}
	}

	@Test
	public void tabsShowOnePanelEachWithTheCountersAndBackReturnsToTheTitle() {
		AppSettings.setMyPC(1234);
		StoreLayer store = openStoreFromTitle();
		assertEquals("1000", panels(store));
		assertEquals("1234", store.labelMyPC.getString());
		assertFalse(store.labelMyPowerup.getVisible());
		host.tap(60, 181);
		assertEquals("0100", panels(store));
		host.tap(60, 115);
		assertEquals("0010", panels(store));
		assertTrue(store.labelMyPowerup.getVisible());
		assertEquals("3", store.labelMyPowerup.getString());
		// The hidden upgrades panel takes no tap on its speed button.
		host.tap(440, 229);
		assertEquals(0, AppSettings.speedLevel());
		assertEquals(1234, AppSettings.getMyPC());
		host.tap(60, 49);
		assertEquals("0001", panels(store));
		assertFalse(store.labelMyPowerup.getVisible());
		host.tapAndWait(460, 300);
		assertTrue(host.layer() instanceof TitleLayer);
	}

	@Test
	public void avatarsClearNameBrowseBuyEquipAndTheHeroWearsThem() {
		// Opened from the level select, so that Back leads to a game.
		host.tapAndWait(240, 163);
		host.tapAndWait(240, 28);
		AppSettings.setMyPC(9999);
		AppSettings.setAvatarHatItemLock(3, true);
		AppSettings.setUseAvatarHatCategory(true);
		AppSettings.updateSpeedLevel(4, true);
		host.tapAndWait(380, 290);
		StoreLayer store = (StoreLayer) host.layer();
		StoreSubAvatarLayer avatar = store.subAvatarLayer;
		// Clear resets every setting.
		host.tap(421, 30);
		assertEquals(500, AppSettings.getMyPC());
		assertFalse(AppSettings.getAvatarHatItemLock(3));
		assertFalse(AppSettings.getUseAvatarHatCategory());
		assertEquals(0, AppSettings.speedLevel());
		// Change Name saves the typed name.
		host.tap(165, 30);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		avatar.m_NameEditView.setText("Pingu");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0.1);
		assertEquals("Pingu", AppSettings.getPwName());
		assertEquals("Pingu", avatar.nameLabel.getString());
		host.tap(421, 87);
		assertTrue(PenguinWings.m_fImagePost);
		// The next penguin costs 1000: Buy charges, owns and wears it.
		AppSettings.setMyPC(1250);
		host.tap(424, 162);
		assertEquals("1000", avatar.labelUnlockByGold.getString());
		assertTrue(avatar.buyMenu.getVisible());
		host.tap(290, 38);
		assertEquals(250, AppSettings.getMyPC());
		assertTrue(AppSettings.getCharLock(1));
		assertEquals(1, AppSettings.getCurrentPlayer());
		assertFalse(avatar.buyMenu.getVisible());
		// Penguin 3 costs more than is left: nothing bought, the dialog leads to the coin panel.
		host.tap(424, 162);
		notEnoughLeadsToTheCoinPanel(store, R.string.notenough, 290, 38);
		assertFalse(AppSettings.getCharLock(2));
		// Back on the penguins at the one worn: penguin 1 is owned, so Equip wears it.
		host.tap(60, 247);
		host.tap(158, 287);
		host.tap(150, 162);
		assertTrue(avatar.selectMenu.getVisible());
		host.tap(290, 38);
		assertEquals(0, AppSettings.getCurrentPlayer());
		// A tap on the preview wears an owned penguin and buys a hat not owned (250 of the 250 coins).
		host.tap(424, 162);
		host.run(1.0);
		host.tap(287, 150);
		assertEquals(1, AppSettings.getCurrentPlayer());
		host.tap(220, 287);
		host.tap(424, 162);
		host.run(1.0);
		host.tap(287, 150);
		assertTrue(AppSettings.getAvatarHatItemLock(1));
		assertTrue(AppSettings.getUseAvatarHatCategory());
		assertEquals(1, AppSettings.getCurrentAvatarHatItem());
		assertEquals(0, AppSettings.getMyPC());
		// The hero in play wears them, with the first of the other items, stacked as in the preview.
		AppSettings.setUseAvatarGlassCategory(true);
		AppSettings.setUseAvatarSuitCategory(true);
		AppSettings.setUseAvatarFlagCategory(true);
		AppSettings.setEnterGame();
		host.tapAndWait(460, 300);
		host.tapAndWait(76, 214);
		GameLayer game = (GameLayer) host.layer();
		List<Object> worn = new ArrayList<>(), preview = new ArrayList<>();
		for (CCNode child : game.hero.getChildren())
			worn.add(((CCSprite) child).getTexture());
		for (String image : new String[] {"avatars-penguin2.png", "avatars-sunglasses1.png", "avatars-clothing1.png", "avatars-hat2.png", "avatars-flag1.png"})
			preview.add(CCTextureCache.sharedTextureCache().addImage(image));
		assertEquals(preview, worn);
	}

	@Test
	public void everyAvatarCategoryWrapsAtItsOwnCount() {
		// Tab, price of the last item (reached by the left arrow from item 0).
		int[][] categories = {{158, 5000}, {220, 8 * 250}, {282, 4 * 300}, {344, 33 * 150}, {406, 3 * 400}};
		StoreSubAvatarLayer avatar = openStoreFromTitle().subAvatarLayer;
		for (int[] category : categories) {
			host.tap(category[0], 287);
			host.tap(150, 162);
			assertEquals(String.valueOf(category[1]), avatar.labelUnlockByGold.getString());
			host.tap(424, 162);
			assertEquals(" ", avatar.labelUnlockByGold.getString());
		}
	}

	@Test
	public void upgradesClimbToTheTopChargingEachStepAndAreSaved() {
		// The speed steps cost 500, 1000, 2000, 4000, 7000 and 12000; the first magnet step 400, coins 600.
		AppSettings.setMyPC(26500 + 400 + 600);
		StoreLayer store = openStoreFromTitle();
		host.tap(60, 181);
		StoreSubUpgradeLayer upgrades = store.subUpgradeLayer;
		assertEquals("500", upgrades.labelSpeedUpgrade.getString());
		host.tap(440, 229);
		assertEquals(1, AppSettings.speedLevel());
		assertEquals(27000, AppSettings.getMyPC());
		assertFalse(upgrades.fasterSprite[0].getVisible());
		assertTrue(upgrades.fasterSprite[1].getVisible());
		assertEquals("1000", upgrades.labelSpeedUpgrade.getString());
		for (int i = 2; i <= 6; i++)
			host.tap(440, 229);
		assertEquals(6, AppSettings.speedLevel());
		assertEquals(1000, AppSettings.getMyPC());
		assertFalse(upgrades.speedUpgradeMenu.getVisible());
		// At the top the hidden button takes no tap.
		host.tap(440, 229);
		host.run(0.1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		host.tap(440, 90);
		assertEquals(1, AppSettings.magnetLevel());
		assertEquals(600, AppSettings.getMyPC());
		assertEquals("800", upgrades.labelMagnetUpgrade.getString());
		// An exact balance buys.
		host.tap(440, 16);
		assertEquals(1, AppSettings.coinsLevel());
		assertEquals(0, AppSettings.getMyPC());
		assertEquals("1200", upgrades.labelCoinUpgrade.getString());
		notEnoughLeadsToTheCoinPanel(store, R.string.notenoughforheightlevelup, 440, 161);
		assertEquals(0, AppSettings.heightLevel());
		// A new store after a restart shows the saved levels.
		host.restart();
		store = openStoreFromTitle();
		upgrades = store.subUpgradeLayer;
		assertFalse(upgrades.speedUpgradeMenu.getVisible());
		assertTrue(upgrades.magnetSprite[1].getVisible());
		assertEquals("800", upgrades.labelMagnetUpgrade.getString());
	}

	@Test
	public void powerUpsBuyOneFiveTenAndTwentyFiveRocketsForTheirPrice() {
		float[][] buttons = {{201, 179}, {371, 180}, {201, 39}, {371, 40}};
		int[] rockets = {1, 5, 10, 25};
		int[] prices = {100, 450, 800, 1750};
		int coins = 3100, owned = 3;
		AppSettings.setMyPC(coins);
		StoreLayer store = openStoreFromTitle();
		host.tap(60, 115);
		for (int i = 0; i < 4; i++) {
			assertEquals(String.valueOf(prices[i]), store.subPowerupLayer.coinLabel[i].getString());
			host.tap(buttons[i][0], buttons[i][1]);
			assertEquals(coins -= prices[i], AppSettings.getMyPC());
			assertEquals(owned += rockets[i], AppSettings.getPowerups());
		}
		assertEquals("44", store.labelMyPowerup.getString());
		assertEquals("0", store.labelMyPC.getString());
		notEnoughLeadsToTheCoinPanel(store, R.string.notenoughforpowerup, 201, 179);
		assertEquals(44, AppSettings.getPowerups());
	}

	static Field billingListener() throws ReflectiveOperationException {
		Field f = PurchaseManager.class.getDeclaredField("listener");
		f.setAccessible(true);
		return f;
	}

	@Test
	public void coinPacksBrowseWithTheirAmountsAndOnlyAPaidAnswerCredits() throws Exception {
		int[] amounts = {2000, 8000, 12000, 30000, 100000, 300000};
		AppSettings.setMyPC(500);
		StoreLayer store = openStoreFromTitle();
		host.tap(60, 49);
		StoreSubCoinLayer packs = store.subCoinLayer;
		assertEquals("2000", packs.labelUnlockByGold.getString());
		// Left wraps to the sixth pack, right goes round all six back to it.
		host.tap(150, 162);
		assertEquals("300000", packs.labelUnlockByGold.getString());
		for (int i = 0; i < 6; i++) {
			host.tap(424, 162);
			assertEquals(String.valueOf(amounts[i]), packs.labelUnlockByGold.getString());
		}
		host.run(1.0);
		assertEquals(1, GameHost.count(packs, "BigCoins6.png"));
		// Buy asks for the sixth pack; the stand-in refuses and nothing is credited.
		BillingProvider.BillingResponseListener game = (BillingProvider.BillingResponseListener) billingListener().get(null);
		List<String> refused = new ArrayList<>();
		billingListener().set(null, new BillingProvider.BillingResponseListener() {
			public void onBillingSupported(boolean supported) {}
			public void onPurchaseSuccess(PaidProduct product, int code) {}
			public void onPurchaseFailed(PaidProduct product, int code) {
				refused.add(product.getProductID());
				game.onPurchaseFailed(product, code);
			}
		});
		host.tap(290, 38);
		billingListener().set(null, game);
		assertEquals(List.of("pw2coinspack6"), refused);
		assertEquals(500, AppSettings.getMyPC());
		// A paid answer (tests only) credits its pack, the product id's case aside; an unknown one nothing.
		game.onPurchaseSuccess(new PaidProduct("pw2coinspack3"), 0);
		assertEquals(12500, AppSettings.getMyPC());
		game.onPurchaseSuccess(new PaidProduct("PW2CoinsPack1"), 0);
		game.onPurchaseSuccess(new PaidProduct("pw2coinspack7"), 0);
		assertEquals(14500, AppSettings.getMyPC());
	}
}
