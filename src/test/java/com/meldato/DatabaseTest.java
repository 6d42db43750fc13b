package com.meldato;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

import com.seldabex.go.util.Databasehelper;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Before
	public void freshDatabaseFolder() {
		new File(Constant.DB_PATH).mkdirs();
		new File(Constant.DB_PATH, "DMG.sqlite").delete();
	}

	@Test
	public void createsTheDatabaseFromTheAssetAndTotalsADay() throws Exception {
		Databasehelper db = new Databasehelper(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		db.insertIntoFoodLog(-1, today + " 08:00:00");
		db.insertIntoFoodLogItems(-1, "1001", "1", "1", 2, today + " 08:00:00");
		Cursor c = db.getTodaysData();
		assertEquals(1, c.getCount());
		assertEquals("Apple, raw", c.getString(c.getColumnIndex("Name")));
		assertEquals(2.0, c.getDouble(c.getColumnIndex("NumberOfServings")), 0);
		db.close();
	}
}
