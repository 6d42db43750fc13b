/*
 * Robolectric tests of logging in against the test server object, which records the calls it gets,
 * can activate a key and holds user data. A refused key must leave no stored user and keep the
 * login screen open. An activated key must store user 101, download the account's data and lead
 * through unit selection to the main screen.
 */
package com.meldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.seldabex.go.util.Databasehelper;

public class LoginTest extends AppTest {

	private LoginActivity openLogin(String userName, String key) throws Exception {
		// The database is created before the login screen is built, since the login stores
		// downloaded data in it.
		new Databasehelper(RuntimeEnvironment.getApplication()).createDataBase();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editTextUserName)).setText(userName);
		((EditText) login.findViewById(R.id.editTextPass)).setText(key);
		return login;
	}

	@Test
	public void logInAndFirstDownload() throws Exception {
		final LoginActivity login = openLogin("client", "DEMO-KEY");
		login.findViewById(R.id.loginLayout).performClick();
		// The wait lasts until the progress dialog has been replaced by the answer dialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your account is not active yet. Contact your plan provider.", shadowOf(refused).getMessage().toString());
		// A refused login stores no UserID, so the preference stays at its default.
		assertEquals("", login.getSharedPreferences("pref", 0).getString("UserID", ""));
		assertFalse(login.isFinishing());

		// Once the key is active, the same tap must log in; the refusal dialog is dismissed first
		// so it cannot be mistaken for a new one.
		server.activate("DEMO-KEY");
		refused.dismiss();
		login.findViewById(R.id.loginLayout).performClick();
		Intent units = waitForStarted(login);
		assertEquals(UnitSelectionActivity.class.getName(), units.getComponent().getClassName());
		assertEquals("101", login.getSharedPreferences("pref", 0).getString("UserID", ""));
		// Each count checks a table filled by the first download: profile, weights, own foods,
		// favourites, favourite meals and both logs.
		assertEquals(1, count("SELECT * FROM user WHERE BMR = 1800 AND GoalStartDate = '2015-01-05' AND goalrate = 1"));
		assertTrue(count("SELECT * FROM weightlog") > 0);
		assertTrue(count("SELECT * FROM Food WHERE FoodKey = 3001") > 0);
		assertTrue(count("SELECT * FROM Favorite_Food") > 0);
		assertTrue(count("SELECT * FROM Favorite_Meal_Items") > 0);
		assertTrue(count("SELECT * FROM Exercise_Log") > 0);
		assertTrue(count("SELECT * FROM Food_Log_Items") > 0);

		UnitSelectionActivity unitScreen = Robolectric.buildActivity(UnitSelectionActivity.class, units).setup().get();
		unitScreen.findViewById(R.id.buttonDone).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(unitScreen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInWithNoGraphicWhileTheDataCallsFail() throws Exception {
		// The response is fed straight to the handler, skipping the login request.
		LoginActivity login = openLogin("client", "DEMO-KEY");
		// a company with no graphic; the account is not active, so every down sync call answers a fault
		login.getLoginResponce("[{\"Message\":\"Success\",\"Status\":true,\"UserID\":\"101\",\"Reserved\":false,"
				+ "\"CompanyID\":\"7\",\"Email1\":\"\",\"Email2\":\"\",\"Token\":\"DEMO-TOKEN-101\"}]");
		// Failing data calls still lead to unit selection, with no dialog left showing.
		assertEquals(UnitSelectionActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		assertTrue(server.calls().contains("GetUserData"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void emptyUserNameSendsNothing() throws Exception {
		LoginActivity login = openLogin("", "DEMO-KEY");
		login.findViewById(R.id.loginLayout).performClick();
		assertEquals("Enter UserName", ((EditText) login.findViewById(R.id.editTextUserName)).getError().toString());
		// The pause gives any background request time to reach the server before its call list is
		// checked for being empty.
		Thread.sleep(200);
		assertTrue(server.calls().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
