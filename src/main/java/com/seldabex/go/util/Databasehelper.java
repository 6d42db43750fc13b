/*
 * Wraps a prebuilt SQLite nutrition database that ships as an app asset. createDataBase copies the
 * asset into place when no usable file exists, and openDataBase opens it read-write into
 * myDataBase. Nearly every other method reads or writes through that one shared handle, so those
 * two calls must come first. The methods cover foods and their serving measures, the food,
 * exercise and weight logs, favorite foods and meals, messages and the single user profile row;
 * one group writes rows received from a sync, and another reads locally created rows with
 * non-positive ids back out so the updateSave...Responce methods can later swap in new ids. Food
 * rows are told apart by marker values: FoodID -100 is written by downSyncUserFood and filtered on
 * by the my-food searches, and CompanyID -200 is written by downSyncCompanyFood and filtered on by
 * getProgramFoodData. Every method that returns a Cursor first moves it to its first row and
 * leaves closing it to the caller.
 */
package com.seldabex.go.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.ExerciseLogBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.FavoriteMealItemBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.log.bean.LogListBean;
import com.meldato.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Databasehelper extends SQLiteOpenHelper {

	/**
	 * DB_NAME names both the bundled asset and the file under Constant.DB_PATH. copyDataBase,
	 * checkDataBase, openDataBase and ExportDB all build their paths from it, so changing it
	 * changes every one of them together.
	 */
	@SuppressLint("SdCardPath")
	static String DB_NAME = "DMG.sqlite";
	/**
	 * Used only to reach the asset manager when the bundled database is copied.
	 */
	private final Context myContext;
	/**
	 * Shared handle behind almost every query and write. It stays null until createDataBase or
	 * openDataBase assigns it, so calling a query method before either of them fails on the null
	 * handle.
	 */
	private SQLiteDatabase myDataBase;

	public Databasehelper(Context context) {
		// Version 2 makes SQLiteOpenHelper call onUpgrade when getReadableDatabase opens a file
		// that is still stamped version 1.
		super(context, DB_NAME, null, 2);
		this.myContext = context;
	}

	/**
	 * Left empty because the tables come from the copied asset, not from CREATE statements run
	 * here.
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
	}

	@Override
	public synchronized void onUpgrade(SQLiteDatabase database, int oldversion,
			int newversion) {
		// Only the step up from version 1 is handled; any other old version passes through
		// unchanged. For example, a version 1 file gains the ScannedFood column here, and the
		// helper then stamps it version 2.
		if (oldversion == 1) {
			database.execSQL("ALTER TABLE Food ADD COLUMN ScannedFood boolean");
			Log.i("schema_changes", "table altered");
		}
	}

	/**
	 * First-run setup. If checkDataBase finds a file that opens, it is simply opened through the
	 * helper. If not, the bundled asset is written to the target path, and myDataBase is left
	 * closed, so openDataBase still has to be called afterwards.
	 */
	public synchronized void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();
		this.myDataBase = null;
		if (dbExist) {
			this.myDataBase = this.getReadableDatabase();
		} else {
			// Opening through the helper first makes the helper create its own database file. That
			// handle is closed right away so copyDataBase can overwrite the file with the asset's
			// contents.
			this.myDataBase = this.getReadableDatabase();

			myDataBase.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				// An IOException during the copy is rethrown as an Error, which a caller's catch
				// (Exception) does not intercept.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Checks for an existing database by trying to open it read-write. A missing or unreadable
	 * file raises SQLiteException, which is printed and reported as false.
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			checkDB = SQLiteDatabase.openDatabase(Constant.DB_PATH + DB_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			e.printStackTrace();

		}

		if (checkDB != null) {

			checkDB.close();

		}

		// The result is true exactly when the open succeeded. The probe handle is closed before
		// returning, so only the answer is kept.
		return checkDB != null ? true : false;
	}

	/**
	 * Streams the asset into Constant.DB_PATH + DB_NAME in 1024-byte chunks, replacing any file
	 * already there. read returns -1 at the end of the stream, which ends the loop; a chunk of 0
	 * bytes would also end it.
	 */
	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = Constant.DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the copied file read-write into myDataBase. This must run after createDataBase and
	 * before the query methods. A failure is only printed, so myDataBase keeps its previous value,
	 * which may be null.
	 */
	public synchronized void openDataBase() throws SQLException {
		String myPath = Constant.DB_PATH + DB_NAME;
		try {
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes the directly opened handle first and then the helper's own connection, so both are
	 * released.
	 */
	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
		}

		super.close();

	}

	/**
	 * Copies the live database file into a SeldaBexGo folder at the root of external storage under
	 * the same file name, overwriting any earlier copy. mkdir creates only that single folder
	 * level, and I/O errors are printed rather than thrown.
	 */
	public synchronized void ExportDB() {

		String currentDBPath = Constant.DB_PATH + DB_NAME;
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/SeldaBexGo");

		if (!folder.exists())
			folder.mkdir();
		File currentDB = new File(currentDBPath);
		File backupDB = new File(folder, DB_NAME);
		try {
			FileInputStream inputStream = new FileInputStream(currentDB);
			FileChannel src = inputStream.getChannel();
			FileOutputStream outputStream = new FileOutputStream(backupDB);
			FileChannel dst = outputStream.getChannel();
			// transferFrom copies src.size() bytes in one call, writing from position 0 of the
			// destination file.
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Returns a FoodKey that sits one below the current minimum, capped at 0. This gives each
	 * newly created local food a fresh non-positive key.
	 */
	public synchronized int getMinID() {
		int minIDvalue;
		Cursor mCursor = myDataBase
				.rawQuery("SELECT MIN(FoodKey) as FoodKey FROM Food", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		// The MIN aggregate always yields exactly one row, so this do/while reads that single
		// value.
		do {
			minIDvalue = mCursor.getInt(mCursor.getColumnIndex("FoodKey"));

		} while (mCursor.moveToNext());

		mCursor.close();
		// Example: a minimum of 5 becomes 4 here, and a minimum of -3 becomes -4.
		minIDvalue = minIDvalue - 1;

		// For a non-negative value the loop subtracts 1 exactly x times, so it always ends at 0: 4
		// steps down to 0, and 0 stays 0. Negative values skip the loop and are returned as they
		// are. The overall result is min(MIN(FoodKey) - 1, 0).
		if (minIDvalue >= 0) {
			int x = minIDvalue;
			for (int i = 0; i < x; i++) {
				if (minIDvalue < 0) {
					break;
				}

				minIDvalue = minIDvalue - 1;
			}
		}

		return minIDvalue;
	}

	/**
	 * Inserts or overwrites a Food row, taking every column from the bean, including UPCA and
	 * FactualID. Apostrophes are removed from the name because each value is spliced inside single
	 * quotes.
	 */
	public synchronized void AddFood(DownSyncUserFoodsBean foodBean) {
		myDataBase
				.execSQL("REPLACE INTO Food (FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID)  VALUES('"
						+ foodBean.getFoodKey()
						+ "','"
						+ foodBean.getFoodID()
						+ "','"
						+ foodBean.getName().replace("'", "")
						+ "','"
						+ foodBean.getCategoryID()
						+ "','"
						+ foodBean.getCalories()
						+ "','"
						+ foodBean.getFat()
						+ "','"
						+ foodBean.getSodium()
						+ "','"
						+ foodBean.getCarbohydrates()
						+ "','"
						+ foodBean.getSaturatedFat()
						+ "','"
						+ foodBean.getCholesterol()
						+ "','"
						+ foodBean.getProtein()
						+ "','"
						+ foodBean.getFiber()
						+ "','"
						+ foodBean.getSugars()
						+ "','"
						+ foodBean.getPot()
						+ "','"
						+ foodBean.getA()
						+ "','"
						+ foodBean.getThi()
						+ "','"
						+ foodBean.getRib()
						+ "','"
						+ foodBean.getNia()
						+ "','"
						+ foodBean.getB6()
						+ "','"
						+ foodBean.getB12()
						+ "','"
						+ foodBean.getFol()
						+ "','"
						+ foodBean.getC()
						+ "','"
						+ foodBean.getCalc()
						+ "','"
						+ foodBean.getIron()
						+ "','"
						+ foodBean.getMag()
						+ "','"
						+ foodBean.getZn()
						+ "','"
						+ foodBean.getServingSize()
						+ "','"
						+ foodBean.getTransfat()
						+ "','"
						+ foodBean.getE()
						+ "','"
						+ foodBean.getD()
						+ "','"
						+ foodBean.getFolate()
						+ "','"
						+ foodBean.getFrequency()
						+ "','"
						+ foodBean.getUserID()
						+ "','"
						+ foodBean.getCompanyID()
						+ "','"
						+ foodBean.getUPCA()
						+ "','"
						+ foodBean.getFactualID()
						+ "')");
	}

	/**
	 * Finds a food with FoodID -100 that matches the barcode, FactualID and exact name, and
	 * returns its FoodKey. It returns null when nothing matches. Unlike most methods it works
	 * through getReadableDatabase instead of myDataBase, and it closes that handle before
	 * returning.
	 */
	public String hasFoodFactualID(String upca, String FactualID, String name) {
		String FoodID = null;
		SQLiteDatabase database = this.getReadableDatabase();
		String selectString = "select * from food where FoodID = -100 AND UPCA = '"
				+ upca
				+ "' AND FactualID = '"
				+ FactualID
				+ "' AND Name = '"
				+ name.replaceAll("'", "''") + "'";

		Cursor cursor = database.rawQuery(selectString, null);
		if (cursor != null) {

			if (cursor.getCount() > 0)
				if (cursor.moveToFirst()) {
					FoodID = cursor
							.getString(cursor.getColumnIndex("FoodKey"));
					Log.d("log_tag", "Inside hasFoodFactualID FoodKey = "
							+ cursor.getString(cursor.getColumnIndex("FoodKey")));
				}
			cursor.close();
		}
		database.close();
		return FoodID;
	}

	/**
	 * Returns true when a Food row with this FoodKey exists; the key is bound as a query argument.
	 * Like hasFoodFactualID, it uses the helper's readable handle and closes it afterwards.
	 */
	public boolean hasFoodKey(String key) {
		SQLiteDatabase database = this.getReadableDatabase();
		String selectString = "SELECT * FROM  Food  WHERE FoodKey =? ";
		Cursor cursor = database.rawQuery(selectString, new String[] { key });

		boolean hasObject = false;
		if (cursor != null) {

			if (cursor.getCount() > 0)
				if (cursor.moveToFirst()) {
					hasObject = true;
				}

			cursor.close();
		}
		database.close();

		return hasObject;
	}

	/**
	 * Upserts a food and then its measure links. A new key is inserted with FoodID copied from
	 * FoodKey, and Frequency, UserID and CompanyID fixed at 1, 100 and 100. An existing key has
	 * every column rewritten from the bean, with the name bound as an argument so apostrophes are
	 * kept.
	 */
	public synchronized void AddOrUpdateFood(DownSyncUserFoodsBean foodBean) {
		if (!hasFoodKey(foodBean.getFoodKey())) {
			myDataBase
					.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( '"
							+ foodBean.getFoodKey()
							+ "', '"
							+ foodBean.getFoodKey()
							+ "', '"
							+ foodBean.getName().replace("'", "")
							+ "', '"
							+ foodBean.getCategoryID()
							+ "', '"
							+ foodBean.getCalories()
							+ "', '"
							+ foodBean.getFat()
							+ "','"
							+ foodBean.getSodium()
							+ "', '"
							+ foodBean.getCarbohydrates()
							+ "','"
							+ foodBean.getSaturatedFat()
							+ "', '"
							+ foodBean.getCholesterol()
							+ "', '"
							+ foodBean.getProtein()
							+ "', '"
							+ foodBean.getFiber()
							+ "', '"
							+ foodBean.getSugars()
							+ "','"
							+ foodBean.getPot()
							+ "', '"
							+ foodBean.getA()
							+ "', '"
							+ foodBean.getThi()
							+ "', '"
							+ foodBean.getRib()
							+ "','"
							+ foodBean.getNia()
							+ "', '"
							+ foodBean.getB6()
							+ "', '"
							+ foodBean.getB12()
							+ "', '"
							+ foodBean.getFol()
							+ "','"
							+ foodBean.getC()
							+ "', '"
							+ foodBean.getCalc()
							+ "', '"
							+ foodBean.getIron()
							+ "', '"
							+ foodBean.getMag()
							+ "','"
							+ foodBean.getZn()
							+ "', '"
							+ foodBean.getServingSize()
							+ "', '"
							+ foodBean.getTransfat()
							+ "', '"
							+ foodBean.getE()
							+ "','"
							+ foodBean.getD()
							+ "', '"
							+ foodBean.getFolate() + "', 1, 100, 100)");
		} else {
			myDataBase.execSQL("UPDATE Food SET  FoodKey = '"
					+ foodBean.getFoodKey() + "',FoodID='"
					+ foodBean.getFoodID() + "',Name=?"
					+ ",CategoryID='" + foodBean.getCategoryID()
					+ "', Calories='" + foodBean.getCalories() + "', Fat='"
					+ foodBean.getFat() + "',Sodium='" + foodBean.getSodium()
					+ "', Carbohydrates='" + foodBean.getCarbohydrates()
					+ "', SaturatedFat='" + foodBean.getSaturatedFat()
					+ "', Cholesterol='" + foodBean.getCholesterol()
					+ "',Protein='" + foodBean.getProtein() + "', Fiber='"
					+ foodBean.getFiber() + "',Sugars='" + foodBean.getSugars()
					+ "', Pot='" + foodBean.getPot() + "',A='"
					+ foodBean.getA() + "', Thi='" + foodBean.getThi()
					+ "', Rib='" + foodBean.getRib() + "',Nia='"
					+ foodBean.getNia() + "', B6='" + foodBean.getB6()
					+ "', B12='" + foodBean.getB12() + "',Fol='"
					+ foodBean.getFol() + "',C='" + foodBean.getC()
					+ "', Calc='" + foodBean.getCalc() + "', Iron='"
					+ foodBean.getIron() + "',Mag='" + foodBean.getMag()
					+ "',Zn='" + foodBean.getZn() + "',ServingSize='"
					+ foodBean.getServingSize() + "', Transfat='"
					+ foodBean.getTransfat() + "', E='" + foodBean.getE()
					+ "', D='" + foodBean.getD() + "',Folate='"
					+ foodBean.getFolate() + "', Frequency='"
					+ foodBean.getFrequency() + "', UserID='"
					+ foodBean.getUserID() + "', CompanyID='"
					+ foodBean.getCompanyID() + "', UPCA='" + foodBean.getUPCA()
					+ "', FactualID='" + foodBean.getFactualID()
					+ "' WHERE FoodKey = " + foodBean.getFoodKey(),
					new Object[] { foodBean.getName() });
		}
		// The bean carries its measures as three comma-separated lists that are read position by
		// position. For example, MeasureID "a,b" with GramWeight "x,y" links measure a with weight
		// x and measure b with weight y.
		String[] singleMeasureIds = foodBean.getMeasureID().split(",");
		String[] singleWeights = foodBean.getGramWeight().split(",");
		String[] singleDescription = foodBean.getMeasureDescription().split(
				",");

		// If the weight or description list is shorter, an ArrayIndexOutOfBoundsException is
		// thrown at the first missing position. It is caught and logged, so links added for
		// earlier positions stay and the rest are skipped.
		try {
			for (int i = 0; i < singleMeasureIds.length; i++) {
				// Links that already exist are left untouched, so a changed gram weight for a
				// measure that is already linked is not written here.
				if (!hasFoodMeasure(foodBean.getFoodKey(), singleMeasureIds[i])) {
					AddFoodMeasure(foodBean.getFoodKey(), singleMeasureIds[i],
							singleWeights[i]);
				}
				// A measure's description is stored only when its id is new; existing descriptions
				// are kept as they are.
				if (!hasMeasure(singleMeasureIds[i])) {
					AddMeasure(singleMeasureIds[i], singleDescription[i]);
				}

			}
		} catch (Exception e) {
			Log.e("log_tag",
					"error while adding MeasureIds & GramWeights"
							+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites every column except FactualID on each row whose FactualID matches, so this can also
	 * change FoodKey. The name is spliced in exactly as given.
	 */
	public void UpdateFoodBarcode(DownSyncUserFoodsBean foodBean) {

		myDataBase.execSQL("UPDATE Food SET  FoodKey = '"
				+ foodBean.getFoodKey() + "',FoodID='" + foodBean.getFoodID()
				+ "',Name='" + foodBean.getName() + "',CategoryID='"
				+ foodBean.getCategoryID() + "', Calories='"
				+ foodBean.getCalories() + "', Fat='" + foodBean.getFat()
				+ "',Sodium='" + foodBean.getSodium() + "', Carbohydrates='"
				+ foodBean.getCarbohydrates() + "', SaturatedFat='"
				+ foodBean.getSaturatedFat() + "', Cholesterol='"
				+ foodBean.getCholesterol() + "',Protein='"
				+ foodBean.getProtein() + "', Fiber='" + foodBean.getFiber()
				+ "',Sugars='" + foodBean.getSugars() + "', Pot='"
				+ foodBean.getPot() + "',A='" + foodBean.getA() + "', Thi='"
				+ foodBean.getThi() + "', Rib='" + foodBean.getRib()
				+ "',Nia='" + foodBean.getNia() + "', B6='" + foodBean.getB6()
				+ "', B12='" + foodBean.getB12() + "',Fol='" + foodBean.getFol()
				+ "',C='" + foodBean.getC() + "', Calc='" + foodBean.getCalc()
				+ "', Iron='" + foodBean.getIron() + "',Mag='"
				+ foodBean.getMag() + "',Zn='" + foodBean.getZn()
				+ "',ServingSize='" + foodBean.getServingSize()
				+ "', Transfat='" + foodBean.getTransfat() + "', E='"
				+ foodBean.getE() + "', D='" + foodBean.getD() + "',Folate='"
				+ foodBean.getFolate() + "', Frequency='"
				+ foodBean.getFrequency() + "', UserID='"
				+ foodBean.getUserID() + "', CompanyID='"
				+ foodBean.getCompanyID() + "', UPCA='" + foodBean.getUPCA()
				+ "'WHERE FactualID='" + foodBean.getFactualID() + "'");

	}

	/**
	 * Performs the same full rewrite as the update branch of AddOrUpdateFood but leaves measures
	 * alone. The row is found by FoodKey, which is spliced unquoted, so the key must be numeric
	 * text.
	 */
	public synchronized void UpdateFood(DownSyncUserFoodsBean foodBean) {

		myDataBase.execSQL("UPDATE Food SET  FoodKey = '"
				+ foodBean.getFoodKey() + "',FoodID='" + foodBean.getFoodID()
				+ "',Name=?,CategoryID='"
				+ foodBean.getCategoryID() + "', Calories='"
				+ foodBean.getCalories() + "', Fat='" + foodBean.getFat()
				+ "',Sodium='" + foodBean.getSodium() + "', Carbohydrates='"
				+ foodBean.getCarbohydrates() + "', SaturatedFat='"
				+ foodBean.getSaturatedFat() + "', Cholesterol='"
				+ foodBean.getCholesterol() + "',Protein='"
				+ foodBean.getProtein() + "', Fiber='" + foodBean.getFiber()
				+ "',Sugars='" + foodBean.getSugars() + "', Pot='"
				+ foodBean.getPot() + "',A='" + foodBean.getA() + "', Thi='"
				+ foodBean.getThi() + "', Rib='" + foodBean.getRib()
				+ "',Nia='" + foodBean.getNia() + "', B6='" + foodBean.getB6()
				+ "', B12='" + foodBean.getB12() + "',Fol='" + foodBean.getFol()
				+ "',C='" + foodBean.getC() + "', Calc='" + foodBean.getCalc()
				+ "', Iron='" + foodBean.getIron() + "',Mag='"
				+ foodBean.getMag() + "',Zn='" + foodBean.getZn()
				+ "',ServingSize='" + foodBean.getServingSize()
				+ "', Transfat='" + foodBean.getTransfat() + "', E='"
				+ foodBean.getE() + "', D='" + foodBean.getD() + "',Folate='"
				+ foodBean.getFolate() + "', Frequency='"
				+ foodBean.getFrequency() + "', UserID='"
				+ foodBean.getUserID() + "', CompanyID='"
				+ foodBean.getCompanyID() + "', UPCA='" + foodBean.getUPCA()
				+ "', FactualID='" + foodBean.getFactualID()
				+ "' WHERE FoodKey = " + foodBean.getFoodKey(),
				new Object[] { foodBean.getName() });

	}

	/**
	 * Moves one food's link from OldMeasureID to MeasureID and sets its gram weight. The ids are
	 * spliced unquoted into the WHERE clause, so they must be numeric text. A failure is logged
	 * with the three values and then swallowed.
	 */
	public synchronized void UpdateFoodMeasure(String FoodID, String MeasureID,
			String GramWeight, String OldMeasureID) {

		try {
			myDataBase.execSQL("UPDATE FoodMeasure SET MeasureID = '"
					+ MeasureID + "', GramWeight= '" + GramWeight
					+ "' WHERE FoodID = " + FoodID + " AND MeasureID = "
					+ OldMeasureID);
		} catch (Exception e) {

			Log.e("log_tag", "GramWeight : " + GramWeight + "MeasureID "
					+ MeasureID + "FoodID = " + FoodID);
			e.printStackTrace();
		}

	}

	/**
	 * REPLACE overwrites a row that conflicts on a unique or primary key and inserts a new row
	 * otherwise, so adding an existing link does not raise an error.
	 */
	public synchronized void AddFoodMeasure(String FoodID, String MeasureID,
			String GramWeight) {
		myDataBase
				.execSQL("REPLACE INTO FoodMeasure (FoodID, MeasureID, GramWeight) VALUES ('"
						+ FoodID
						+ "','"
						+ MeasureID
						+ "','"
						+ GramWeight
						+ "' ) ");
	}

	/**
	 * Same REPLACE behavior for the Measure table. The description goes in between single quotes,
	 * so it is stored as given.
	 */
	public synchronized void AddMeasure(String MeasureID, String Description) {
		myDataBase
				.execSQL("REPLACE INTO Measure (MeasureID, Description) VALUES ('"
						+ MeasureID + "','" + Description + "' ) ");
	}

	/**
	 * Returns true when at least one link row exists for this food and measure pair. Both ids are
	 * spliced unquoted, so they must be numeric text.
	 */
	public boolean hasFoodMeasure(String FoodID, String MeasureID) {

		boolean isFoodExist = false;

		Cursor cursor = myDataBase
				.rawQuery("select FoodID from FoodMeasure where FoodID = "
						+ FoodID + " and MeasureID = " + MeasureID, null);

		if (cursor.getCount() > 0) {

			isFoodExist = true;

		}

		if (cursor != null)
			cursor.close();

		return isFoodExist;

	}

	/**
	 * Searches foods with FoodID -100 by name or tags, returning at most 150 rows, with names that
	 * start with the search text ranked first. An empty search returns the 150 highest FoodKeys
	 * instead. The two branches list FoodID and ServingSize in different orders, so callers should
	 * read columns by name.
	 */
	public synchronized Cursor GetMyFood(String SearchText) {
		Cursor mCursor = null;
		String piecesOfOriginalString[];
		String queryString = "";
		List<String> args = new ArrayList<String>();

		if (SearchText.length() > 0) {

			// a trailing 's' is dropped so plural searches match too
			String lastLetter = SearchText.substring(SearchText.length() - 1,
					SearchText.length());
			if (lastLetter.equals("s")) {
				SearchText = SearchText.substring(0, SearchText.length() - 1);
			}

			// Example: "green apples" loses its final lowercase s and splits into green and apple.
			// green fills the first clause and apple adds one AND clause, so every word must
			// match.
			piecesOfOriginalString = SearchText.split(" ");

			int count = 0;

			if (piecesOfOriginalString.length > 1) {
				SearchText = piecesOfOriginalString[0];

				for (String word : piecesOfOriginalString) {
					if (count == 0) {
						count++;
						continue;
					}

					queryString = queryString
							+ " AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?)";
					args.add("%" + word + "%");
					args.add("%" + word + "%");
				}
			}
			// The first word's two patterns go in at indexes 0 and 1 because its placeholders come
			// first in the SQL, ahead of the AND clauses. The prefix pattern is added last for the
			// ORDER BY placeholder. For "green apple" the arguments become %green%, %green%,
			// %apple%, %apple%, green%.
			args.add(0, "%" + SearchText + "%");
			args.add(1, "%" + SearchText + "%");
			args.add(SearchText + "%");

			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.FoodID,Food.ServingSize,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK " +
							"FROM Food " +
							"WHERE (Food.Name LIKE ? OR Food.FoodTags LIKE ?) "
									+ queryString
									+ " AND Food.FoodID = -100 " +
							" ORDER BY CASE " +
							" WHEN Food.Name " +
							" LIKE ? THEN 1 ELSE 2 END"
									+ " LIMIT 150", args.toArray(new String[args.size()]));
		} else {
			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK " +
							"FROM Food " +
							"WHERE Food.FoodID = -100 " +
							"ORDER BY Food.FoodKey DESC " +
							"LIMIT 150", null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Fetches one food by FoodKey with every column. The key is spliced unquoted, and the query is
	 * also written to the error log.
	 */
	public synchronized Cursor GetFoodDetails(String FoodKey) {
		Log.e("api",
				"SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = "
						+ FoodKey);
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = "
								+ FoodKey, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Lists the measures linked to a food with their gram weights, sorted by description. A link
	 * whose MeasureID has no Measure row drops out of the inner join.
	 */
	public synchronized Cursor GetFoodMeasure(String FoodKey) {
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT m.MeasureID, m.Description, fm.GramWeight FROM Measure m INNER JOIN FoodMeasure fm ON fm.MeasureID = m.MeasureID WHERE fm.FoodID = "
								+ FoodKey + " ORDER BY m.Description", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns up to limit of the newest messages in ascending Id order. The inner query takes the
	 * newest limit rows, and the outer query sorts them oldest first. Any row not flagged Read = 1
	 * is updated to 1 while it is read, so fetching messages also marks them as read.
	 */
	public synchronized List<MessagesBean> getAllMessages(int limit) {
		List<MessagesBean> messagesBeans = new ArrayList<MessagesBean>();
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT * FROM (SELECT * FROM Messages ORDER BY Id DESC LIMIT '"
								+ limit + "') ORDER BY Id ASC", null);
		if (mCursor.moveToFirst()) {
			do {
				MessagesBean mMessagesBean = new MessagesBean();
				mMessagesBean.setId(mCursor.getInt(mCursor.getColumnIndex("Id"))); // Id
				if (mCursor.getInt(mCursor.getColumnIndex("Read")) != 1) {
					myDataBase
							.execSQL("Update Messages set Read=1 where Id="
									+ mCursor
											.getInt(mCursor.getColumnIndex("Id")));
				}
				mMessagesBean.setText(mCursor.getString(mCursor
						.getColumnIndex("Text"))); // Text
				mMessagesBean.setSender(mCursor.getInt(mCursor
						.getColumnIndex("Sender"))); // Sender
				mMessagesBean.setDate(mCursor.getString(mCursor
						.getColumnIndex("Date"))); // Date
				mMessagesBean.setReadflag(mCursor.getInt(mCursor
						.getColumnIndex("Read"))); // Readflag
				messagesBeans.add(mMessagesBean);
			} while (mCursor.moveToNext());
		}
		return messagesBeans;
	}

	/**
	 * Apostrophes are stripped from the text because it sits inside a quoted literal. With
	 * REPLACE, a message that conflicts on a key overwrites the stored one.
	 */
	public synchronized void insertMessage(MessagesBean messagesBean) {
		String msg = messagesBean.getText();
		if (msg.contains("'")) {
			msg = msg.replace("'", "");
		}
		myDataBase
				.execSQL("REPLACE INTO 'Messages' (Id, Text, Sender, Date,Read) VALUES ('"
						+ messagesBean.getId()
						+ "', '"
						+ msg
						+ "', '"
						+ messagesBean.getSender()
						+ "', '"
						+ messagesBean.getDate()
						+ "','"
						+ messagesBean.getReadflag() + "') ");
	}

	/**
	 * Returns the Id and Date of the message with the highest Id. When there are no messages it
	 * returns Id 0 and Date "0", so callers always get a bean.
	 */
	public synchronized MessagesBean getLastMessageId() {

		MessagesBean messagesBean = new MessagesBean();
		Cursor mCursor = myDataBase.rawQuery(
				"select * from Messages order by Id desc", null);
		Log.e("id count", "" + mCursor.getCount());
		if (mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			messagesBean.setId(mCursor.getInt(mCursor.getColumnIndex("Id")));
			messagesBean
					.setDate(mCursor.getString(mCursor.getColumnIndex("Date")));

		} else {
			messagesBean.setId(0);
			messagesBean.setDate("0");
		}
		mCursor.close();
		return messagesBean;
	}

	/**
	 * Categories come back in CategoryID order, already positioned on the first one.
	 */
	public synchronized Cursor getSpinnerCategiries() {
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT CategoryID, Name FROM FoodCategory ORDER BY CategoryID",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Only measures with a MeasureID up to 37 are offered, in id order.
	 */
	public synchronized Cursor getSpinnerMeasure() {
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT MeasureID, Description FROM Measure WHERE MeasureID <= 37  ORDER BY MeasureID",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Writes the synced profile into the single user row with id 1; if that row is missing,
	 * nothing is updated. The lactation boolean is written as its text form, "true" or "false".
	 */
	public synchronized void downSyncUser(UserBean mUserBean) {
		myDataBase
				.execSQL("UPDATE user SET weight_goal = '"
						+ mUserBean.getWeightGoal() + "', Height = '"
						+ mUserBean.getHeight() + "', Goals = '"
						+ mUserBean.getGoals() + "', BirthDate = '"
						+ mUserBean.getBirthDate() + "', Profession = '"
						+ mUserBean.getProfession() + "', BodyType = '"
						+ mUserBean.getBodyType() + "', GoalStartDate = '"
						+ mUserBean.getGoalStartDate()
						+ "', ProteinRequirements = '"
						+ mUserBean.getProteinRequirements() + "', gender = '"
						+ mUserBean.getGender() + "', lactating = '"
						+ mUserBean.isLactation() + "', goalrate = '"
						+ mUserBean.getGoalRate() + "', BMR = '"
						+ mUserBean.getBMR() + "', CarbRatio = '"
						+ mUserBean.getCarbRatio() + "', ProteinRatio = '"
						+ mUserBean.getProteinRatio() + "', FatRatio = '"
						+ mUserBean.getFatRatio() + "'" + "WHERE id = 1");
	}

	/**
	 * Weight entries are stored with deleted = 1 and entry_type 0. The weight and body-fat reads
	 * in this class count only rows with deleted = 1.
	 */
	public synchronized void downSyncWeight(DownSyncWeightBean mDownSyncWeightBean) {
		myDataBase
				.execSQL("REPLACE INTO weightlog (weight, logtime, deleted, entry_type) VALUES ('"
						+ mDownSyncWeightBean.getValue()
						+ "', '"
						+ mDownSyncWeightBean.getLogDate() + "', 1, 0) ");
	}

	/**
	 * Writes a body-fat value for a log time while keeping any weight and deleted value already
	 * stored at that time. With no existing row, the defaults are weight 0 and deleted 0, so a
	 * body-fat-only entry stays out of the deleted = 1 reads.
	 */
	public synchronized void downSyncBodyFat(DownSyncWeightBean mDownSyncWeightBean) {
		String wei = "0", deleted = "0";
		try {

			Cursor mCursor = myDataBase
					.rawQuery(
							"select weight,deleted from weightlog WHERE logtime = '"
									+ mDownSyncWeightBean.getLogDate() + "'",
							null);
			if (mCursor.getCount() > 0) {
				if (mCursor.moveToFirst()) {
					wei = mCursor.getString(mCursor.getColumnIndex("weight"));
					deleted = mCursor.getString(mCursor
							.getColumnIndex("deleted"));
					Log.e("log_tag", "====" + wei);
					Log.e("log_tag", "deleted====" + deleted);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// entry_type 1 marks a body-fat write. deleted and weight are spliced unquoted, so the
		// values read back must be numeric text.
		myDataBase
				.execSQL("REPLACE INTO weightlog (bodyfat, logtime, deleted, entry_type, weight) VALUES ('"
						+ mDownSyncWeightBean.getValue()
						+ "', '"
						+ mDownSyncWeightBean.getLogDate()
						+ "', "
						+ deleted
						+ ", 1," + wei + ") ");
	}

	/**
	 * Stores a synced food with FoodID -100, the marker the my-food searches filter on, and then
	 * adds its single measure link and measure description if they are missing.
	 */
	public synchronized void downSyncUserFood(DownSyncUserFoodsBean mBean) {
		myDataBase
				.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( '"
						+ mBean.getFoodKey()
						+ "', -100,'"
						+ mBean.getName().replace("'", "")
						+ "', '"
						+ mBean.getCategoryID()
						+ "', '"
						+ mBean.getCalories()
						+ "', '"
						+ mBean.getFat()
						+ "','"
						+ mBean.getSodium()
						+ "', '"
						+ mBean.getCarbohydrates()
						+ "','"
						+ mBean.getSaturatedFat()
						+ "', '"
						+ mBean.getCholesterol()
						+ "', '"
						+ mBean.getProtein()
						+ "', '"
						+ mBean.getFiber()
						+ "', '"
						+ mBean.getSugars()
						+ "','"
						+ mBean.getPot()
						+ "', '"
						+ mBean.getA()
						+ "', '"
						+ mBean.getThi()
						+ "', '"
						+ mBean.getRib()
						+ "','"
						+ mBean.getNia()
						+ "', '"
						+ mBean.getB6()
						+ "', '"
						+ mBean.getB12()
						+ "', '"
						+ mBean.getFol()
						+ "','"
						+ mBean.getC()
						+ "', '"
						+ mBean.getCalc()
						+ "', '"
						+ mBean.getIron()
						+ "', '"
						+ mBean.getMag()
						+ "','"
						+ mBean.getZn()
						+ "', '"
						+ mBean.getServingSize()
						+ "', '"
						+ mBean.getTransfat()
						+ "', '"
						+ mBean.getE()
						+ "','"
						+ mBean.getD()
						+ "', '" + mBean.getFolate() + "', 1, 100, 100)");

		// Unlike AddOrUpdateFood, this uses MeasureID and GramWeight whole, without splitting them
		// on commas.
		replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(), mBean.getGramWeight());

		replaceMeasure(mBean.getMeasureID(), mBean.getMeasureDescription());

	}

	/**
	 * Adds a measure only when its id is absent, so an existing description is never replaced.
	 */
	private void replaceMeasure(String measureID, String Description) {
		if (!hasMeasure(measureID))
			AddMeasure(measureID, Description);
	}

	/**
	 * measureID is spliced unquoted, so it must be numeric text. A match on at least one row means
	 * the measure exists.
	 */
	public boolean hasMeasure(String measureID) {

		boolean isMeasureExist = false;
		Cursor cursor = myDataBase.rawQuery(
				"select MeasureID from Measure where MeasureID = " + measureID,
				null);
		if (cursor.getCount() > 0) {
			isMeasureExist = true;
		}
		if (cursor != null)
			cursor.close();

		return isMeasureExist;
	}

	/**
	 * Stores a food under the bean's own FoodID, then links every measure in its comma-separated
	 * lists position by position. Links and measures that already exist are skipped.
	 */
	public synchronized void missingPlanFood(DownSyncUserFoodsBean mBean) {
		myDataBase
				.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( '"
						+ mBean.getFoodKey()
						+ "','"
						+ mBean.getFoodID()
						+ "','"
						+ mBean.getName().replace("'", "")
						+ "', '"
						+ mBean.getCategoryID()
						+ "', '"
						+ mBean.getCalories()
						+ "', '"
						+ mBean.getFat()
						+ "','"
						+ mBean.getSodium()
						+ "', '"
						+ mBean.getCarbohydrates()
						+ "','"
						+ mBean.getSaturatedFat()
						+ "', '"
						+ mBean.getCholesterol()
						+ "', '"
						+ mBean.getProtein()
						+ "', '"
						+ mBean.getFiber()
						+ "', '"
						+ mBean.getSugars()
						+ "','"
						+ mBean.getPot()
						+ "', '"
						+ mBean.getA()
						+ "', '"
						+ mBean.getThi()
						+ "', '"
						+ mBean.getRib()
						+ "','"
						+ mBean.getNia()
						+ "', '"
						+ mBean.getB6()
						+ "', '"
						+ mBean.getB12()
						+ "', '"
						+ mBean.getFol()
						+ "','"
						+ mBean.getC()
						+ "', '"
						+ mBean.getCalc()
						+ "', '"
						+ mBean.getIron()
						+ "', '"
						+ mBean.getMag()
						+ "','"
						+ mBean.getZn()
						+ "', '"
						+ mBean.getServingSize()
						+ "', '"
						+ mBean.getTransfat()
						+ "', '"
						+ mBean.getE()
						+ "','"
						+ mBean.getD()
						+ "', '" + mBean.getFolate() + "', 1, 100, 100)");

		String[] singleMeasureIds = mBean.getMeasureID().split(",");
		String[] singleWeights = mBean.getGramWeight().split(",");
		String[] singleDescription = mBean.getMeasureDescription().split(",");

		// As in AddOrUpdateFood, lists of unequal length stop at the first missing position and
		// the exception is logged, not rethrown.
		try {
			for (int i = 0; i < singleMeasureIds.length; i++) {
				replaceFoodMeasure(mBean.getFoodKey(), singleMeasureIds[i],
						singleWeights[i]);
				replaceMeasure(singleMeasureIds[i], singleDescription[i]);
			}
		} catch (Exception e) {
			Log.e("log_tag",
					"error while adding MeasureIds & GramWeights"
							+ e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Adds a food-measure link only if it is absent, so an existing gram weight is kept.
	 */
	private synchronized void replaceFoodMeasure(String FoodId, String MeasureId, String GramWeight) {

		if (!hasFoodMeasure(FoodId, MeasureId))
			AddFoodMeasure(FoodId, MeasureId, GramWeight);
	}

	/**
	 * Stores a food with FoodID equal to FoodKey and CompanyID -200, the marker getProgramFoodData
	 * filters on. Only its one measure link is added; no Measure description is written.
	 */
	public synchronized void downSyncCompanyFood(DownSyncUserFoodsBean mBean) {
		myDataBase
				.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( '"
						+ mBean.getFoodKey()
						+ "', '"
						+ mBean.getFoodKey()
						+ "','"
						+ mBean.getName().replace("'", "")
						+ "', '"
						+ mBean.getCategoryID()
						+ "', '"
						+ mBean.getCalories()
						+ "', '"
						+ mBean.getFat()
						+ "','"
						+ mBean.getSodium()
						+ "', '"
						+ mBean.getCarbohydrates()
						+ "','"
						+ mBean.getSaturatedFat()
						+ "', '"
						+ mBean.getCholesterol()
						+ "', '"
						+ mBean.getProtein()
						+ "', '"
						+ mBean.getFiber()
						+ "', '"
						+ mBean.getSugars()
						+ "','"
						+ mBean.getPot()
						+ "', '"
						+ mBean.getA()
						+ "', '"
						+ mBean.getThi()
						+ "', '"
						+ mBean.getRib()
						+ "','"
						+ mBean.getNia()
						+ "', '"
						+ mBean.getB6()
						+ "', '"
						+ mBean.getB12()
						+ "', '"
						+ mBean.getFol()
						+ "','"
						+ mBean.getC()
						+ "', '"
						+ mBean.getCalc()
						+ "', '"
						+ mBean.getIron()
						+ "', '"
						+ mBean.getMag()
						+ "','"
						+ mBean.getZn()
						+ "', '"
						+ mBean.getServingSize()
						+ "', '"
						+ mBean.getTransfat()
						+ "', '"
						+ mBean.getE()
						+ "','"
						+ mBean.getD()
						+ "', '" + mBean.getFolate() + "', 1, 100, -200) ");

		replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(),
				mBean.getGramWeight());

	}

	/**
	 * Replaces a logged meal and all of its items with the synced copy. The items are deleted
	 * first so that none dropped from the synced copy remain. Each item is then inserted, and
	 * every food it references is upserted along with its measure link.
	 */
	public synchronized void LogDataSyncToDatabase(LogDataBean mLogDataBean) {
		myDataBase
				.execSQL("REPLACE INTO Food_Log (MealID, MealDate) VALUES ('"
						+ mLogDataBean.getMealID()
						+ "', '"
						+ mLogDataBean.getMealDate() + "') ");

		myDataBase.execSQL("DELETE FROM Food_Log_Items WHERE MealID = '"
				+ mLogDataBean.getMealID() + "'");

		for (int i = 0; i < mLogDataBean.getFoodsArray().size(); i++) {
			myDataBase
					.execSQL("REPLACE INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings) VALUES ('"
							+ mLogDataBean.getFoodsArray().get(i).getMealID()
							+ "', '"
							+ mLogDataBean.getFoodsArray().get(i).getFoodID()
							+ "', '"
							+ mLogDataBean.getFoodsArray().get(i).getMealCode()
							+ "', '"
							+ mLogDataBean.getFoodsArray().get(i)
									.getMeasureID()
							+ "', '"
							+ mLogDataBean.getFoodsArray().get(i)
									.getNumberOfServings() + "') ");

			for (int j = 0; j < mLogDataBean.getFoodsArray().get(i)
					.getFoodDetailsArray().size(); j++) {

				DownSyncUserFoodsBean mBean = mLogDataBean.getFoodsArray()
						.get(i).getFoodDetailsArray().get(j);

				// Apostrophes are stripped from this name because it is spliced between quotes;
				// the original name on the bean stays unchanged.
				String name = mBean.getName();
				if (mBean.getName().contains("'")) {
					name = mBean.getName().replace("'", "");
				}

				myDataBase
						.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( '"
								+ mBean.getFoodKey()
								+ "', '"
								+ mBean.getFoodID()
								+ "','"
								+ name
								+ "', '"
								+ mBean.getCategoryID()
								+ "', '"
								+ mBean.getCalories()
								+ "', '"
								+ mBean.getFat()
								+ "','"
								+ mBean.getSodium()
								+ "', '"
								+ mBean.getCarbohydrates()
								+ "','"
								+ mBean.getSaturatedFat()
								+ "', '"
								+ mBean.getCholesterol()
								+ "', '"
								+ mBean.getProtein()
								+ "', '"
								+ mBean.getFiber()
								+ "', '"
								+ mBean.getSugars()
								+ "','"
								+ mBean.getPot()
								+ "', '"
								+ mBean.getA()
								+ "', '"
								+ mBean.getThi()
								+ "', '"
								+ mBean.getRib()
								+ "','"
								+ mBean.getNia()
								+ "', '"
								+ mBean.getB6()
								+ "', '"
								+ mBean.getB12()
								+ "', '"
								+ mBean.getFol()
								+ "','"
								+ mBean.getC()
								+ "', '"
								+ mBean.getCalc()
								+ "', '"
								+ mBean.getIron()
								+ "', '"
								+ mBean.getMag()
								+ "','"
								+ mBean.getZn()
								+ "', '"
								+ mBean.getServingSize()
								+ "', '"
								+ mBean.getTransfat()
								+ "', '"
								+ mBean.getE()
								+ "','"
								+ mBean.getD()
								+ "', '"
								+ mBean.getFolate() + "', 1, 100, 100)");

				replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(),
						mBean.getGramWeight());

			}
		}
	}

	/**
	 * Empties every favorite meal header; items are cleared separately by
	 * clearFavoritesMealItemTable.
	 */
	public synchronized void clearFavoritesMealTable() {
		myDataBase.execSQL("DELETE FROM Favorite_Meal");
	}

	public synchronized void clearFavoritesMealItemTable() {
		myDataBase.execSQL("DELETE FROM Favorite_Meal_Items");
	}

	/**
	 * Stores a synced favorite meal stamped with the current local time in yyyy-MM-dd HH:mm:ss
	 * form. The name is bound as an argument, so apostrophes are kept.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void downSyncFavoritesMeals(FavMealsBean mFavMealsBean) {

		String TodayDate = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		myDataBase
				.execSQL("REPLACE INTO Favorite_Meal (Favorite_MealID, Favorite_Meal_Name, modified) VALUES ('"
						+ mFavMealsBean.getMealFavoriteID()
						+ "', ?, '"
						+ TodayDate + "') ",
						new Object[] { mFavMealsBean.getMealFavoriteName() });

	}

	/**
	 * FoodID and MeasureID are doubles, so they are written in Java's decimal form; a FoodID of 12
	 * is stored as the text 12.0.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void downSyncFavoritesFoods(double FoodID, double MeasureID) {

		String TodayDate = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		myDataBase
				.execSQL("REPLACE INTO Favorite_Food (FoodID, MeasureID, modified) VALUES ('"
						+ FoodID
						+ "', '"
						+ MeasureID
						+ "', '" + TodayDate + "') ");

	}

	/**
	 * Stores a synced exercise entry under a text key made of the exercise date in yyyyMMdd form,
	 * a dash and the exercise id. The log date is normalized to midnight, and Date_Modified is set
	 * to the current local time.
	 */
	public synchronized void downSyncExerciseLog(ExerciseLogBean mELogBean) {

		String TodayDate = "";

		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String Exercise_Log_StrID = mELogBean.getExerciseDate();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			// Date.parse is the deprecated java.util.Date parser, inherited by java.sql.Date; it
			// turns the text into epoch milliseconds for the formatter. If it throws, the key
			// stays as the raw date text without the id suffix.
			Exercise_Log_StrID = df.format(Date.parse(Exercise_Log_StrID));
			Exercise_Log_StrID = Exercise_Log_StrID + "-"
					+ mELogBean.getExerciseID();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String Log_Date = mELogBean.getExerciseDate();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Same fallback: if parsing fails, Log_Date stays exactly as it was received, without
			// the midnight suffix.
			Log_Date = df.format(Date.parse(Log_Date));
			Log_Date = Log_Date + " 00:00:00";
		} catch (Exception e) {
			e.printStackTrace();
		}

		myDataBase
				.execSQL("REPLACE INTO Exercise_Log (Exercise_Log_StrID, ExerciseID, Exercise_Time_Minutes, Log_Date, Date_Modified) VALUES ('"
						+ Exercise_Log_StrID
						+ "','"
						+ mELogBean.getExerciseID()
						+ "', '"
						+ mELogBean.getDuration()
						+ "', '"
						+ Log_Date
						+ "', '"
						+ TodayDate
						+ "') ");

	}

	/**
	 * Only rows with a positive Favorite_MealID are returned, which leaves out the locally created
	 * meals with non-positive ids.
	 */
	public synchronized Cursor getFavoritesMeals() {
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Favorite_MealID, modified FROM Favorite_Meal WHERE Favorite_MealID >0",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Items are keyed by meal id, a dash and the food id, so the same food added twice to one meal
	 * overwrites itself. FoodKey and FoodID both receive the item's FoodID.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void downSyncFavoritesMealItems(FavoriteMealItemBean mMealItemBean, String mealID) {
		String TodayDate = "";
		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String meal_srd = mealID + "-" + mMealItemBean.getFoodID();
		myDataBase
				.execSQL("REPLACE INTO Favorite_Meal_Items (Favorite_Meal_Items_strID, Favorite_Meal_ID, FoodKey, FoodID, MeasureID, Servings, Last_Modified) VALUES ('"
						+ meal_srd
						+ "', '"
						+ mealID
						+ "', '"
						+ mMealItemBean.getFoodID()
						+ "', '"
						+ mMealItemBean.getFoodID()
						+ "','"
						+ mMealItemBean.getMeasureID()
						+ "', '"
						+ mMealItemBean.getNumberOfServings()
						+ "', '"
						+ TodayDate
						+ "') ");
	}

	/**
	 * Returns the BMR column of every user row, positioned on the first one.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized Cursor getGoalData() {

		Cursor mCursor = myDataBase.rawQuery("SELECT BMR FROM user", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Builds today's bounds as 00:00:00 and 23:59:59 of the current local date; BETWEEN includes
	 * both ends. The joins keep only items whose food exists and whose logged measure has a
	 * FoodMeasure row for that food. Rows are ordered by MealCode.
	 */
	public synchronized Cursor getTodaysData() {
		String statDate = "";
		String endDate = "";

		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			statDate = format.format(c.getTime()) + " 00:00:00";
			endDate = format.format(c.getTime()) + " 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.Food_Log_Items_ID, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey, Food.Name, Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize FROM Food_Log INNER JOIN Food_Log_Items ON Food_Log.MealID = Food_Log_Items.MealID INNER JOIN Food ON Food.FoodKey = Food_Log_Items.FoodID INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE (Food_Log.MealDate BETWEEN DATETIME('"
								+ statDate
								+ "') AND DATETIME('"
								+ endDate
								+ "')) AND Food_Log_Items.MeasureID = FoodMeasure.MeasureID ORDER BY Food_Log_Items.MealCode ASC",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public synchronized Cursor getWeightHeightData() {

		Cursor mCursor = myDataBase.rawQuery(
				"SELECT weight_goal, Height FROM User", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * If any row exists at exactly currentDate, this returns that date's weight only when its
	 * deleted value is 1, which can mean no rows at all. Otherwise it returns the weight at the
	 * latest logtime among rows with deleted = 1.
	 */
	public synchronized Cursor getWeightData(String currentDate) {

		String selectQuery = "";
		Cursor selCursor = myDataBase.rawQuery("SELECT logtime FROM weightlog WHERE logtime ='"+currentDate+"'", null);
		if (null!=selCursor && selCursor.getCount()>0){
			selectQuery = "SELECT weight FROM weightlog where logtime ='"+currentDate+"' AND deleted = 1";
		}else{
			selectQuery = "SELECT weight FROM weightlog where logtime in (select max(logtime) from weightlog  WHERE deleted = 1) AND deleted = 1";
		}
		selCursor.close();
		Cursor mCursor = myDataBase.rawQuery(selectQuery, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Today's exercise entries, joined to their activity names and calories per hour. An entry
	 * whose ExerciseID has no Exercises row drops out.
	 */
	public synchronized Cursor getExeciseData() {

		String statDate = "";
		String endDate = "";

		try {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			statDate = format.format(c.getTime()) + " 00:00:00";
			endDate = format.format(c.getTime()) + " 23:59:59";
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Exercise_Log.Exercise_Log_ID, Exercise_Log.ExerciseID, Exercise_Log.Exercise_Time_Minutes, Exercise_Log.Log_Date, Exercises.ActivityName, Exercises.CaloriesPerHour FROM Exercise_Log INNER JOIN Exercises ON Exercise_Log.ExerciseID = Exercises.ExerciseID WHERE (Exercise_Log.Log_Date BETWEEN DATETIME('"
								+ statDate
								+ "') AND DATETIME('"
								+ endDate
								+ "')) ORDER BY Log_Date", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The subquery picks the latest logtime among rows with deleted = 1. The outer query then
	 * returns the bodyfat of every row at that time, whatever that row's deleted value.
	 */
	public synchronized Cursor getBodyFatData() {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT bodyfat FROM weightlog where logtime in (select max(logtime) from weightlog WHERE deleted = 1)",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor getGoalWeightData() {

		Cursor mCursor = myDataBase.rawQuery("SELECT weight_goal FROM user",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * count(*) produces exactly one row, so the LIMIT never changes the result. Rows with deleted
	 * = 1 are counted inclusively between the two normalized dates.
	 */
	public synchronized Cursor getcountQueryData(String limit,
			String startDate, String endDate) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT count(*) as row_count FROM weightlog WHERE deleted = 1  AND (logtime BETWEEN DATETIME('"
								+ startDate
								+ "') AND DATETIME('"
								+ endDate
								+ "')) LIMIT '" + limit + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns rows with deleted = 1 in the date range, newest first, at most limit of them. SQLite
	 * converts the quoted limit text to a number.
	 */
	public synchronized Cursor getGraphData(String limit, String startDate,
			String endDate) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT * FROM weightlog WHERE deleted = 1  AND (logtime BETWEEN DATETIME('"
								+ startDate
								+ "') AND DATETIME('"
								+ endDate
								+ "')) ORDER by logtime DESC"
								+ " LIMIT '" + limit + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Writes a weight for strDate while keeping any bodyfat and entry_type already stored for that
	 * date, which default to 0 and 0. The REPLACE runs through rawQuery; moveToFirst on the
	 * returned cursor is what steps the statement.
	 */
	public synchronized Cursor setWeightGoalUpdate(String Weight,
			String strDate, int WEIGHT_ENTRY) {

		String bfat = "0", etType = "0";
		try {

			Cursor mCursor = myDataBase
					.rawQuery(
							"select bodyfat,entry_type from weightlog WHERE logtime = '"
									+ strDate + "'", null);
			if (mCursor.getCount() > 0) {
				if (mCursor.moveToFirst()) {
					bfat = mCursor.getString(mCursor
							.getColumnIndex("bodyfat"));
					etType = mCursor.getString(mCursor
							.getColumnIndex("entry_type"));
					Log.e("log_tag", "====" + bfat);
					Log.e("log_tag", "entry_type====" + etType);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Cursor mCursor = myDataBase
				.rawQuery(
						"REPLACE INTO weightlog (weight,logtime, deleted, entry_type,bodyfat) VALUES ('"
								+ Weight + "','" + strDate + "', '"
								+ 1 + "'," + etType + "," + bfat
								+ ")", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor getRatioLog() {

		Cursor mCursor = myDataBase.rawQuery(
				"SELECT CarbRatio, ProteinRatio, FatRatio FROM user", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Same food-log join as getTodaysData but over the caller's date range. The query text is also
	 * written to the error log.
	 */
	public synchronized Cursor getDatesData(String strDateStart, String strDateEnd) {
		String queary = "SELECT Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.Food_Log_Items_ID, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey, Food.Name, Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize FROM Food_Log INNER JOIN Food_Log_Items ON Food_Log.MealID = Food_Log_Items.MealID INNER JOIN Food ON Food.FoodKey = Food_Log_Items.FoodID INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE (Food_Log.MealDate BETWEEN DATETIME('"
				+ strDateStart
				+ "') AND DATETIME('"
				+ strDateEnd
				+ "')) AND Food_Log_Items.MeasureID = FoodMeasure.MeasureID ORDER BY Food_Log_Items.MealCode ASC";

		Log.e("Commit", "Queary  " + queary);

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.Food_Log_Items_ID, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey, Food.Name, Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize FROM Food_Log INNER JOIN Food_Log_Items ON Food_Log.MealID = Food_Log_Items.MealID INNER JOIN Food ON Food.FoodKey = Food_Log_Items.FoodID INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE (Food_Log.MealDate BETWEEN DATETIME('"
								+ strDateStart
								+ "') AND DATETIME('"
								+ strDateEnd
								+ "')) AND Food_Log_Items.MeasureID = FoodMeasure.MeasureID ORDER BY Food_Log_Items.MealCode ASC",
						null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * A non-empty search matches the activity name anywhere and is bound as an argument. An empty
	 * search lists every exercise, sorted by name.
	 */
	public synchronized Cursor getExerciseData(String searchString) {

		Cursor mCursor;
		if (searchString.length() > 0) {

			mCursor = myDataBase
					.rawQuery(
							"SELECT ExerciseID,ActivityName,CaloriesPerHour FROM Exercises WHERE ActivityName LIKE ? ORDER BY ActivityName",
							new String[] { "%" + searchString + "%" });
		} else {

			mCursor = myDataBase
					.rawQuery(
							"SELECT ExerciseID,ActivityName,CaloriesPerHour FROM Exercises ORDER BY ActivityName",
							null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Searches all foods, and every word must match either the name or the tags. Names that start
	 * with the full search text rank first, with at most 150 rows. An empty search returns the 150
	 * most frequent foods.
	 */
	public synchronized Cursor getAllFoodData(String searchString) {
		Cursor mCursor;
		String attachQueary;
		List<String> args = new ArrayList<String>();
		if (searchString.length() > 0) {
			try {
				attachQueary = "";
				String[] words = searchString.split(" ");
				for (int i = 0; i < words.length; i++) {
					attachQueary += " (Food.Name LIKE ? OR Food.FoodTags LIKE ?) AND";
					args.add("%" + words[i] + "%");
					args.add("%" + words[i] + "%");
				}
				// Cutting the last three characters removes the final AND and leaves a trailing
				// space, so the WHERE clause stays valid. Example: "brown rice" yields two
				// bracketed clauses joined by one AND.
				attachQueary = attachQueary.substring(0,
						attachQueary.length() - 3);
			} catch (Exception e) {
				// This fallback searches the whole text as one phrase, with its two patterns bound
				// in the same order as the placeholders.
				attachQueary = " (Food.Name LIKE ? OR Food.FoodTags LIKE ?) ";
				args.add("%" + searchString + "%");
				args.add("%" + searchString + "%");
			}
			args.add(searchString + "%");

			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE"
									+ attachQueary
									+ " ORDER BY CASE  WHEN Food.Name  LIKE ? THEN 1 ELSE 2 END"
									+ " LIMIT 150", args.toArray(new String[args.size()]));
		} else {
			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food ORDER BY Food.Frequency DESC LIMIT 150",
							null);
		}

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Searches only foods with FoodID -100 by name or tags, ranking names that start with the text
	 * first. An empty search lists them alphabetically, ignoring case, with at most 150 rows.
	 */
	public synchronized Cursor getMyFoodData(String searchString) {

		Cursor mCursor;
		if (searchString.length() > 0) {

			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
									+ "FROM Food WHERE Food.FoodID = -100 "
									+ "AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?) "
									+ "ORDER BY CASE WHEN Food.Name LIKE ? THEN 1 ELSE 2 END "
									+ "LIMIT 150", new String[] { "%" + searchString + "%",
									"%" + searchString + "%", searchString + "%" });

		} else {
			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
									+ "FROM Food WHERE Food.FoodID = -100 "
									+ "ORDER BY LOWER(Food.Name) ASC "
									+ "LIMIT 150", null);
		}

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Lists favorite foods joined to their Food rows by FoodKey, so a favorite whose food is
	 * missing drops out. A food stored as favorite more than once appears once per favorite row.
	 */
	public synchronized Cursor getMyFavFoodData(String searchString) {
		Cursor mCursor;
		if (searchString.length() > 0) {

			mCursor = myDataBase
					.rawQuery(
							"SELECT fav.Favorite_FoodID, fav.FoodID, food.ServingSize,food.Name,food.Calories,food.Fat,food.Carbohydrates,food.Protein,food.FoodKey,food.UserID,food.FoodPK "
									+ "FROM Favorite_Food fav INNER JOIN Food food ON fav.FoodID = food.FoodKey "
									+ "WHERE (Food.Name LIKE ? OR Food.FoodTags LIKE ?)  "
									+ "ORDER BY CASE  WHEN Food.Name  LIKE ? THEN 1 ELSE 2 END "
									+ "LIMIT 150", new String[] { "%" + searchString + "%",
									"%" + searchString + "%", searchString + "%" });

		} else {
			mCursor = myDataBase
					.rawQuery(
							"SELECT fav.Favorite_FoodID, fav.FoodID, food.ServingSize,food.Name,food.Calories,food.Fat,food.Carbohydrates,food.Protein,food.FoodKey,food.UserID,food.FoodPK "
									+ "FROM Favorite_Food fav INNER JOIN Food food ON fav.FoodID = food.FoodKey "
									+ "ORDER BY LOWER(food.Name) ASC LIMIT 150", null);
		}

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Searches only foods with CompanyID -200. Unlike the other searches, the empty-search branch
	 * has no row limit.
	 */
	public synchronized Cursor getProgramFoodData(String searchString) {

		Cursor mCursor;
		if (searchString.length() > 0) {

			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
									+ "FROM Food WHERE Food.CompanyID = -200 "
									+ "AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?) "
									+ "ORDER BY CASE WHEN Food.Name LIKE ? THEN 1 ELSE 2 END "
									+ "LIMIT 150", new String[] { "%" + searchString + "%",
									"%" + searchString + "%", searchString + "%" });

		} else {
			mCursor = myDataBase
					.rawQuery(
							"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
									+ "FROM Food WHERE Food.CompanyID = -200 "
									+ "ORDER BY LOWER(Food.Name) ASC", null);
		}

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Returns every favorite meal header, including locally created ones with non-positive ids.
	 */
	public synchronized Cursor getFavMealData() {
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Favorite_Meal.Favorite_MealID, Favorite_Meal.Favorite_Meal_Name FROM Favorite_Meal",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Returns a meal's items with food names. The inner join on FoodKey hides any item whose food
	 * is not stored.
	 */
	public synchronized Cursor getFavMealItemsData(String mealID) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Fav.Favorite_Meal_Items_ID, Fav.FoodKey, Fav.FoodID, Fav.MeasureID, Fav.Servings, Food.Name "
								+ "FROM Favorite_Meal_Items Fav INNER JOIN Food ON Fav.FoodKey = Food.FoodKey "
								+ "WHERE Fav.Favorite_Meal_ID = '" + mealID
								+ "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Deletes the meal header and then all of its items, so neither is left behind without the
	 * other.
	 */
	public synchronized void removeFavoriteMealToLog(String mealFavoriteID) {
		myDataBase.execSQL("DELETE FROM Favorite_Meal WHERE Favorite_MealID = '"
				+ mealFavoriteID + "'");

		myDataBase
				.execSQL("DELETE FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = '"
						+ mealFavoriteID + "'");
	}

	/**
	 * Returns the MealIDs logged between the two dates; DATETIME normalizes each bound before the
	 * comparison.
	 */
	public synchronized Cursor getMealQueary(String statDate, String endDate) {
		String qry = "SELECT MealID FROM Food_Log WHERE (MealDate BETWEEN DATETIME('"
				+ statDate + "') AND DATETIME('" + endDate + "'))";
		Log.e("Qry", qry);
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT MealID FROM Food_Log WHERE (MealDate BETWEEN DATETIME('"
								+ statDate + "') AND DATETIME('" + endDate
								+ "'))", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Returns the smallest MealID as a single row; an empty table gives a NULL value in that row.
	 */
	public synchronized Cursor getMinMealQueary() {
		String qry = "SELECT MIN(MealID) as MealID FROM Food_Log";
		Log.e("Qry", qry);
		Cursor mCursor = myDataBase.rawQuery(
				"SELECT MIN(MealID) as MealID FROM Food_Log", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The meal date goes through DATETIME, so it is stored in SQLite's yyyy-MM-dd HH:MM:SS form.
	 * An id that already exists makes this INSERT fail.
	 */
	public synchronized void insertIntoFoodLog(int minIDvalue, String date_string) {
		String qry = "INSERT INTO Food_Log (MealID, MealDate) VALUES ('"
				+ minIDvalue + "', DATETIME('" + date_string + "'))";
		Log.e("Qry1", qry);
		myDataBase.execSQL("INSERT INTO Food_Log (MealID, MealDate) VALUES ('"
				+ minIDvalue + "', DATETIME('" + date_string + "'))");
	}

	/**
	 * LastModified is stored through DATETIME, which is the form getSaveMealItems compares
	 * against. The serving amount is written as a Java double, for example 1.0.
	 */
	public synchronized void insertIntoFoodLogItems(int mealID,
			String foodId, String mealCode, String mesureId,
			double servingAmount, String date_string) {
		String qry = "INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings, LastModified)  VALUES ('"
				+ mealID
				+ "', '"
				+ foodId
				+ "', '"
				+ mealCode
				+ "', '"
				+ mesureId
				+ "', '"
				+ servingAmount
				+ "', DATETIME('"
				+ date_string
				+ "'))";
		Log.e("Qry1", qry);
		myDataBase
				.execSQL("INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings, LastModified)  VALUES ('"
						+ mealID
						+ "', '"
						+ foodId
						+ "', '"
						+ mealCode
						+ "', '"
						+ mesureId
						+ "', '"
						+ servingAmount
						+ "', DATETIME('"
						+ date_string + "'))");
	}

	/**
	 * Fetches one food together with one specific measure, including its gram weight and
	 * description. No row comes back when the pair is not linked or the measure has no Measure
	 * row.
	 */
	public synchronized Cursor getPlanListData(String foodID, String measureID) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description "
								+ "FROM Food "
								+ "INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey "
								+ "INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID "
								+ "WHERE Food.FoodKey =" + foodID
								+ " AND Measure.MeasureID =" + measureID
								+ " LIMIT 1", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.e("query",
				"SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description "
						+ "FROM Food "
						+ "INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey "
						+ "INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID "
						+ "WHERE Food.FoodKey =" + foodID + " AND Measure.MeasureID =" + measureID + " LIMIT 1");

		return mCursor;
	}

	/**
	 * Lists a food's measures, and favCount repeats the number of favorite rows for that food on
	 * every measure row.
	 */
	public synchronized Cursor getWellColoum(String foodId) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT m.MeasureID, m.Description, fm.GramWeight, (SELECT count(*) FROM Favorite_Food WHERE FoodID = "
								+ foodId+" ) as favCount FROM Measure m INNER JOIN FoodMeasure fm ON fm.MeasureID = m.MeasureID "
								+ "WHERE fm.FoodID ="+ foodId + " ORDER BY m.Description",null);


		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns the smallest Exercise_Log_ID as a single row, or NULL when the table is empty.
	 */
	public synchronized Cursor getExerciseMinIDQueary() {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT MIN(Exercise_Log_ID) as Exercise_Log_ID FROM Exercise_Log",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Writes an exercise entry under the given id. REPLACE overwrites any row that conflicts on a
	 * key.
	 */
	public synchronized void replaceExerciseLog(int minIDvalue,
			String exerciseLogStrID, String excID, int minutesExercised,
			String strDate, String selectedDate) {
		myDataBase
				.execSQL("REPLACE INTO Exercise_Log (Exercise_Log_ID, Exercise_Log_StrID, ExerciseID, Exercise_Time_Minutes, Date_Modified, Log_Date) VALUES ('"
						+ minIDvalue
						+ "', '"
						+ exerciseLogStrID
						+ "', '"
						+ excID
						+ "', '"
						+ minutesExercised
						+ "', '"
						+ strDate
						+ "', '" + selectedDate + "')");
	}

	/**
	 * Changes the minutes and modification time of one entry found by its id.
	 */
	public synchronized void UpdateExerciseLog(String exerciseLogID,
			int minutesExercised, String strDate) {
		myDataBase
				.execSQL("UPDATE Exercise_Log SET Exercise_Time_Minutes = '"
						+ minutesExercised + "', Date_Modified = '" + strDate
						+ "' WHERE Exercise_Log_ID = '" + exerciseLogID + "'");
	}

	/**
	 * Same exercise join as getExeciseData but over the caller's date range, ordered by log date.
	 */
	public synchronized Cursor getExcerciseAtMyLog(String statDate,
			String endDate) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Exercise_Log.Exercise_Log_ID, Exercise_Log.ExerciseID, Exercise_Log.Exercise_Time_Minutes, Exercise_Log.Log_Date, Exercises.ActivityName, Exercises.CaloriesPerHour FROM Exercise_Log INNER JOIN Exercises ON Exercise_Log.ExerciseID = Exercises.ExerciseID WHERE (Exercise_Log.Log_Date BETWEEN DATETIME('"
								+ statDate
								+ "') AND DATETIME('"
								+ endDate
								+ "')) ORDER BY Log_Date", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Deletes one exercise entry; a failure is printed and swallowed.
	 */
	public synchronized void removeExcerciseFromLog(int exerciseLogID) {

		try {
			myDataBase.execSQL("DELETE FROM Exercise_Log WHERE Exercise_Log_ID = '"
					+ exerciseLogID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same update as UpdateExerciseLog, but the query text is logged and any failure is swallowed.
	 */
	public synchronized void updateExcerciseFromLog(int exerciseLogID,
			String statDate, int minutesExercised) {
		try {
			String qry = "UPDATE Exercise_Log " + "SET "
					+ "Exercise_Time_Minutes = '" + minutesExercised
					+ "', Date_Modified = '" + statDate + "' "
					+ "WHERE Exercise_Log_ID = '" + exerciseLogID + "'";
			Log.e("Commit", qry);
			myDataBase
					.execSQL("UPDATE Exercise_Log " + "SET "
							+ "Exercise_Time_Minutes = '" + minutesExercised
							+ "', Date_Modified = '" + statDate + "' "
							+ "WHERE Exercise_Log_ID = '" + exerciseLogID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects the log items modified at or after lastSyncDate. Comparing text works because
	 * DATETIME values in yyyy-MM-dd HH:MM:SS sort in time order, provided lastSyncDate uses the
	 * same form.
	 */
	public synchronized Cursor getSaveMealItems(String lastSyncDate) {

		String qry = "SELECT MealID, FoodID, MealCode, MeasureID, NumberOfServings  "
				+ "FROM Food_Log_Items "
				+ "WHERE LastModified >= '"
				+ lastSyncDate
				+ "'";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT MealID, FoodID, MealCode, MeasureID, NumberOfServings  "
								+ "FROM Food_Log_Items "
								+ "WHERE LastModified >= '" + lastSyncDate
								+ "'", null);
		Log.e("Commit", qry);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Returns every exercise entry for upload.
	 */
	public synchronized Cursor getSaveExerciseLogs(String lastModifyDate) {

		String qry = "SELECT ExerciseID, Exercise_Time_Minutes, Log_Date, Exercise_Log_StrID "
				+ "FROM Exercise_Log";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT ExerciseID, Exercise_Time_Minutes, Log_Date, Exercise_Log_StrID FROM Exercise_Log",
						null);
		Log.e("Commit", qry);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns the weight and time of every weight-log row for upload, regardless of the deleted
	 * value.
	 */
	public synchronized Cursor getSaveWeightLogs(String lastModifyDate) {

		String qry = "SELECT weight, logtime "
				+ "FROM weightlog";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT weight, logtime FROM weightlog",
						null);
		Log.e("Commit", qry);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Only favorite foods with a negative id are selected, which are the locally created ones that
	 * still need uploading.
	 */
	public synchronized Cursor getSaveFavoriteFood(String lastModifyDate) {

		String qry = "SELECT Favorite_FoodID, FoodID, MeasureID, modified "
				+ "FROM Favorite_Food "
				+ "WHERE Favorite_FoodID < 0";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Favorite_FoodID, FoodID, MeasureID, modified "
								+ "FROM Favorite_Food "
								+ "WHERE Favorite_FoodID < 0", null);
		Log.e("Commit", qry);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Favorite meals with an id of zero or less are selected; getFavoritesMeals takes the positive
	 * ones.
	 */
	public synchronized Cursor getSaveFavoriteMeal(String lastModifyDate) {

		String qry = "SELECT Favorite_MealID, Favorite_Meal_Name "
				+ "FROM Favorite_Meal "
				+ "WHERE Favorite_MealID <=0";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Favorite_MealID, Favorite_Meal_Name "
								+ "FROM Favorite_Meal "
								+ "WHERE Favorite_MealID <=0", null);
		Log.e("Commit", qry);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Selects the foods with FoodKey of zero or less, one row per measure link. A food with no
	 * FoodMeasure row is left out of the result.
	 */
	public synchronized Cursor getSaveFood(String lastModifyDate) {

		String qry = "SELECT f.FoodKey,f.FoodID,f.Name,f.CategoryID, f.Calories, f.Fat, f.Sodium, f.Carbohydrates, f.SaturatedFat, f.Cholesterol,f.Protein, f.Fiber,f.Sugars, f.Pot,f.A, f.Thi, f.Rib,f.Nia, f.B6, f.B12,f.Fol,f.C, f.Calc, f.Iron,f.Mag,f.Zn,f.ServingSize, f.Transfat, f.E, f.D,f.Folate, f.Frequency, f.UserID, f.CompanyID, fm.MeasureID, f.UPCA, f.FactualID "
				+ "FROM Food f "
				+ "INNER JOIN FoodMeasure fm ON fm.FoodID = f.FoodKey "
				+ "WHERE f.FoodKey <= 0";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT f.FoodKey,f.FoodID,f.Name,f.CategoryID, f.Calories, f.Fat, f.Sodium, f.Carbohydrates, f.SaturatedFat, f.Cholesterol,f.Protein, f.Fiber,f.Sugars, f.Pot,f.A, f.Thi, f.Rib,f.Nia, f.B6, f.B12,f.Fol,f.C, f.Calc, f.Iron,f.Mag,f.Zn,f.ServingSize, f.Transfat, f.E, f.D,f.Folate, f.Frequency, f.UserID, f.CompanyID, fm.MeasureID, f.UPCA, f.FactualID "
								+ "FROM Food f "
								+ "INNER JOIN FoodMeasure fm ON fm.FoodID = f.FoodKey "
								+ "WHERE f.FoodKey <= 0", null);
		Log.e("Commit", qry);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Updates one log item's measure, servings and modification time; failures are printed and
	 * swallowed.
	 */
	public synchronized void updateFoodLog(String foodLogItemsID, String mesureId,
			double totalServingAmount, String date_string) {
		try {
			String qry = "UPDATE Food_Log_Items " + "SET " + "MeasureID = '"
					+ mesureId + "', " + "NumberOfServings = '"
					+ totalServingAmount + "', " + "LastModified = '"
					+ date_string + "' " + "WHERE Food_Log_Items_ID = '" + foodLogItemsID + "'";
			Log.e("Commit", qry);
			myDataBase
					.execSQL("UPDATE Food_Log_Items " + "SET " + "MeasureID = '"
							+ mesureId + "', " + "NumberOfServings = '"
							+ totalServingAmount + "', " + "LastModified = '"
							+ date_string + "' " + "WHERE Food_Log_Items_ID = '" + foodLogItemsID
							+ "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every favorite row for this food, not just one.
	 */
	public synchronized void deleteFromFav(String foodId) {
		try {
			String qry = "DELETE FROM Favorite_Food " + "WHERE FoodID = '"
					+ foodId + "'";
			Log.e("Commit", qry);
			myDataBase.execSQL("DELETE FROM Favorite_Food "
					+ "WHERE FoodID = '" + foodId + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes a log item only when both the item id and the meal id match.
	 */
	public synchronized void deleteFromLog(String foodLogItemsID, String mealId) {

		try {
			String qry = "DELETE FROM Food_Log_Items "
					+ "WHERE Food_Log_Items_ID = '" + foodLogItemsID + "'"
							+ " AND MealID = '" + mealId + "'";
			Log.e("Commit deleteFromLog", qry);
			myDataBase.execSQL(qry);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the smallest Favorite_FoodID as a single row, or NULL when there are no favorites.
	 */
	public synchronized Cursor getMiFavFoodID() {

		Cursor mCursor = myDataBase.rawQuery(
				"SELECT min(Favorite_FoodID) as Favorite_FoodID FROM Favorite_Food",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Inserts a favorite food under the given id with a DATETIME-normalized time; an id that
	 * already exists makes the insert fail, and the failure is swallowed.
	 */
	public synchronized void getFavFood(int minIDvalue, String foodId,
			String date_string, String mesureId) {
		try {
			String qry = "INSERT INTO Favorite_Food (Favorite_FoodID, FoodID,modified,MeasureID) VALUES ('"
					+ minIDvalue
					+ "', '"
					+ foodId
					+ "',DATETIME('"
					+ date_string + "'),'" + mesureId + "')";
			Log.e("Commit", qry);
			myDataBase
					.execSQL("INSERT INTO Favorite_Food (Favorite_FoodID, FoodID,modified,MeasureID) VALUES ('"
							+ minIDvalue
							+ "', '"
							+ foodId
							+ "',DATETIME('"
							+ date_string + "'),'" + mesureId + "')");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the description of one measure, matching on its id as quoted text.
	 */
	public synchronized Cursor getMeasureName(String mesureId) {

		Cursor mCursor = myDataBase.rawQuery("Select description from Measure where measureID='" + mesureId + "'", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Runs the same minimum-id query as getMiFavFoodID.
	 */
	public synchronized Cursor getFoodFavoriteQueary() {

		Cursor mCursor = myDataBase.rawQuery(
				"SELECT min(Favorite_FoodID) as Favorite_FoodID FROM Favorite_Food",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Like getFavFood, but stores date_string as given without DATETIME, and lets any failure
	 * propagate.
	 */
	public synchronized void insertSaveToFavorite(int minIDvalue,
			Integer foodID, String date_string, String num_measureID) {
		myDataBase
				.execSQL("INSERT INTO Favorite_Food (Favorite_FoodID,FoodID,modified,MeasureID) VALUES ('"
						+ minIDvalue
						+ "', '"
						+ foodID
						+ "', '"
						+ date_string + "', '" + num_measureID + "')");

	}

	/**
	 * Lists foods in the same category as the current one, excluding the food whose FoodKey is
	 * foodPK, ordered by frequency, with at most 200 rows. The search words follow the same
	 * trailing-s and multi-word rules as GetMyFood.
	 */
	public synchronized Cursor GetMyFoodForPlan(int foodPK, int categoryID,
			String SearchText) {
		Cursor mCursor;
		String query;
		if (SearchText.length() > 0) {

			String queryString = "";
			String piecesOfOriginalString[];

			// a trailing 's' is dropped so plural searches match too
			String lastLetter = SearchText.substring(SearchText.length() - 1,
					SearchText.length());
			if (lastLetter.equals("s")) {
				SearchText = SearchText.substring(0, SearchText.length() - 1);
			}

			piecesOfOriginalString = SearchText.split(" ");

			int count = 0;

			if (piecesOfOriginalString.length > 1) {
				SearchText = piecesOfOriginalString[0];
				for (String word : piecesOfOriginalString) {

					if (count == 0) {
						count++;
						continue;
					}

					// Here the words are spliced straight into LIKE patterns instead of being
					// bound as arguments.
					queryString = queryString + " AND (Food.Name LIKE '%"
							+ word + "%' OR Food.FoodTags LIKE '%" + word
							+ "%')";
				}
			}

			// The correlated subquery with LIMIT 1 picks one measure per food, so each food
			// appears once with that measure's gram weight. With no ORDER BY, which link counts as
			// first is up to SQLite.
			query = "SELECT Food.CategoryID, Food.FoodID,Food.ServingSize,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.MeasureID, FoodMeasure.GramWeight "
					+ "FROM Food "
					+ "INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey "
					+ "AND FoodMeasure.MeasureID = (SELECT FoodMeasure.MeasureID FROM FoodMeasure WHERE FoodMeasure.FoodID = Food.FoodKey LIMIT 1) "
					+ "WHERE (Food.Name LIKE '%"
					+ SearchText
					+ "%' OR Food.FoodTags LIKE '%"
					+ SearchText
					+ "%') "
					+ queryString
					+ " AND Food.CategoryID ="
					+ categoryID
					+ " AND Food.FoodKey != "
					+ foodPK
					+ " ORDER BY Food.Frequency DESC LIMIT 200";

		} else {
			query = "SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK,FoodMeasure.MeasureID, FoodMeasure.GramWeight "
					+ "FROM Food "
					+ "INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey "
					+ "AND FoodMeasure.MeasureID = (SELECT FoodMeasure.MeasureID FROM FoodMeasure WHERE FoodMeasure.FoodID = Food.FoodKey LIMIT 1) "
					+ "WHERE Food.CategoryID = " + categoryID
					+ " AND Food.FoodKey != " + foodPK
					+ " ORDER BY Food.Frequency DESC LIMIT 200";
		}

		mCursor = myDataBase.rawQuery(query, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Fetches one food with one measure. The ids are compared as quoted text, and the query is
	 * also logged.
	 */
	public synchronized Cursor GetMyFoodForExchange(String foodKey,
			String mesaureID) {

		String qry = "SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description FROM Food INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID WHERE Food.FoodKey = '"
				+ foodKey
				+ "' AND Measure.MeasureID = '"
				+ mesaureID
				+ "' LIMIT 1";

		Log.e("Food", "Query:--" + qry);
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description "
								+ "FROM Food "
								+ "INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey "
								+ "INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID "
								+ "WHERE Food.FoodKey = '"
								+ foodKey
								+ "' AND Measure.MeasureID = '"
								+ mesaureID
								+ "' LIMIT 1", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;

	}

	/**
	 * Writes the profile into the user row with id 1, leaving the three ratio columns unchanged.
	 * Failures are printed and swallowed.
	 */
	public synchronized void insertSyncUser(SyncUserBean syncUserBean) {
		try {
			myDataBase
					.execSQL("UPDATE user SET weight_goal = '"
							+ syncUserBean.getWeightGoal() + "', Height = '"
							+ syncUserBean.getHeight() + "', Goals = '"
							+ syncUserBean.getGoals() + "', BirthDate = '"
							+ syncUserBean.getBirthDate() + "', Profession = '"
							+ syncUserBean.getProfession() + "', BodyType = '"
							+ syncUserBean.getBodyType() + "', GoalStartDate = '"
							+ syncUserBean.getGoalStartDate()
							+ "', ProteinRequirements = '"
							+ syncUserBean.getProteinRequirements()
							+ "', gender = '" + syncUserBean.getGender()
							+ "', lactating = '" + syncUserBean.getLactation()
							+ "', goalrate = '" + syncUserBean.getGoalRate()
							+ "', BMR = '" + syncUserBean.getBMR()
							+ "' WHERE id = 1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves a food from its old key to the new one in Food and FoodMeasure. Only these two tables
	 * are rewritten. The statements run separately, so if the second throws, the first has already
	 * been applied.
	 */
	public synchronized void updateSaveFoodResponce(String foodkey,
			String foodkeyOld) {
		try {
			String qry = "UPDATE Food  SET FoodKey = '" + foodkey + "' "
					+ "WHERE FoodKey = '" + foodkeyOld + "'";
			Log.e("Commit", qry);
			myDataBase.execSQL("UPDATE Food  SET FoodKey = '" + foodkey + "' "
					+ "WHERE FoodKey = '" + foodkeyOld + "'");
			myDataBase.execSQL("UPDATE FoodMeasure SET FoodID = '" + foodkey
					+ "' WHERE FoodID = '" + foodkeyOld + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches one food with every column, including UPCA and FactualID, matching FoodKey as quoted
	 * text.
	 */
	public synchronized Cursor getUPCSaveFood(String foodId) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = '"
								+ foodId + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns the smallest Favorite_MealID as a single row, or NULL when the table is empty.
	 */
	public synchronized Cursor getFavMealQueary() {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT min(Favorite_MealID) as Favorite_MealID FROM Favorite_Meal",
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Inserts a favorite meal under the given id. The name is bound as an argument, and the time
	 * is normalized through DATETIME.
	 */
	public synchronized void insertIntoFavMeal(int minIDvalue,
			String favoriteMealName, String date_string) {
		try {
			myDataBase
					.execSQL("INSERT INTO Favorite_Meal (Favorite_MealID, Favorite_Meal_Name, modified) VALUES ('"
							+ minIDvalue
							+ "', ?,DATETIME('" + date_string + "'))",
							new Object[] { favoriteMealName });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the single count(*) row; the result is 0 when the table is empty.
	 */
	public synchronized int getRawCountFavMealTable() {
		int lastraw = 0;
		Cursor mCursor = myDataBase.rawQuery(
				"SELECT COUNT(*) FROM Favorite_Meal", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			lastraw = mCursor.getInt(0);
		}
		return lastraw;
	}

	/**
	 * Inserts one item under favMealID without setting Favorite_Meal_Items_strID; failures are
	 * printed and swallowed.
	 */
	public synchronized void insertFavoriteMealItem(LogListBean logListBean,
			int favMealID, String date_string) {
		try {
			myDataBase
					.execSQL("INSERT INTO Favorite_Meal_Items (FoodKey, Favorite_Meal_ID, FoodID, MeasureID, Servings, Last_Modified) VALUES ('"
							+ logListBean.getFoodKey()
							+ "', '"
							+ favMealID
							+ "', '"
							+ logListBean.getFoodID()
							+ "', '"
							+ logListBean.getMeasureID()
							+ "', '"
							+ logListBean.getNumberOfServings()
							+ "', DATETIME('" + date_string + "'))");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Moves a favorite meal and its items from goMealID to MealID. The two updates are separate
	 * statements, so if the second throws, the first has already been applied.
	 */
	public synchronized void updateSaveFavMealResponce(String MealID,
			String goMealID) {
		try {
			myDataBase
					.execSQL("UPDATE Favorite_Meal  SET Favorite_MealID = '"
							+ MealID + "' WHERE Favorite_MealID = '" + goMealID
							+ "' ");
			myDataBase
					.execSQL("UPDATE Favorite_Meal_Items  SET Favorite_Meal_ID = '"
							+ MealID
							+ "' WHERE Favorite_Meal_ID = '"
							+ goMealID
							+ "'");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the items of one favorite meal for upload.
	 */
	public synchronized Cursor getSaveFavoriteMealItem(String MealID) {

		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Favorite_Meal_ID, FoodKey, MeasureID, Servings FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = '"
								+ MealID + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Selects the meals with MealID of zero or less, which are the locally created ones.
	 */
	public synchronized Cursor getSaveMeal() {
		Cursor mCursor = myDataBase.rawQuery(
				"SELECT MealID, MealDate FROM Food_Log WHERE MealID <= 0",
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Moves a logged meal and its items from goMealID to MealID, in the same two-step way as
	 * updateSaveFavMealResponce.
	 */
	public synchronized void updateSaveMealResponce(String MealID,
			String goMealID) {
		try {
			myDataBase.execSQL("UPDATE Food_Log SET MealID = '" + MealID
					+ "' WHERE MealID = '" + goMealID + "'");
			myDataBase.execSQL("UPDATE Food_Log_Items SET MealID = '" + MealID
					+ "' WHERE MealID = '" + goMealID + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The executed query matches on FoodKey and the exact Name, both as quoted text.
	 */
	public synchronized Cursor getFoodInfo(String foodIDSaved, String foodName) {

		Log.e("api",
				"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
						+ "FROM Food WHERE Food.FoodID='" + foodIDSaved
						+ "' && Food.Name='" + foodName + "'");
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK "
								+ "FROM Food WHERE Food.FoodKey='"
								+ foodIDSaved
								+ "' AND Food.Name='" + foodName + "'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Counts the rows with Sender 0 and Read 0 and returns that count as text, which is "0" when
	 * there are none.
	 */
	public synchronized String getMessageCounter() {

		String Counter = "0";

		Cursor mCursor = myDataBase.rawQuery(
				"SELECT * FROM Messages WHERE Sender = 0 AND Read = 0", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			Counter = mCursor.getCount() + "";
		}
		mCursor.close();
		return Counter;
	}

	/**
	 * Returns the id of the first measure linked to the food, or an empty string when it has no
	 * links.
	 */
	public synchronized String getMesureIDForExchnage(String foodKey) {

		String MeasureID = "";
		Cursor mCursor = myDataBase
				.rawQuery(
						"SELECT Measure.MeasureID, Measure.Description, FoodMeasure.FoodID "
								+ "FROM Measure INNER JOIN FoodMeasure ON Measure.MeasureID  = FoodMeasure.MeasureID "
								+ "WHERE FoodMeasure.FoodID = '" + foodKey
								+ "' LIMIT 1", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		if (mCursor.getCount() != 0) {
			if (mCursor.moveToFirst()) {
				MeasureID = mCursor.getString(mCursor
						.getColumnIndex("MeasureID"));
			}
		}
		return MeasureID;
	}

	/**
	 * Empties the weight, food and exercise logs, log items, favorite foods, favorite meal items
	 * and messages through the helper's readable handle. Food, measures, Favorite_Meal headers and
	 * the user row are left in place. Any failure stops the remaining deletes and is only printed.
	 */
	public void LogOut() {
		try {
			SQLiteDatabase database = this.getReadableDatabase();
			database.delete("weightlog", null, null);
			database.delete("Food_Log", null, null);
			database.delete("Exercise_Log", null, null);
			database.delete("Food_Log_Items", null, null);
			database.delete("Favorite_Food", null, null);
			database.delete("Favorite_Meal_Items", null, null);
			database.delete("Messages", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
