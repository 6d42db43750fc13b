-- DMG.sql - the app's shipped database, in its readable form.
--
-- The build turns it into the asset DMG.sqlite:
--     sqlite3 -bail target/assets/DMG.sqlite < src/main/sql/DMG.sql
-- Databasehelper (com.seldabex.go.util) copies that asset to Constant.DB_PATH on
-- the first start. The schema follows shared/reference/schema.md section 1; the
-- rows are only those that nothing downloads (schema.md section 3).
--
-- Version: Databasehelper is an SQLiteOpenHelper of version 2. With
-- user_version = 2 (and the column Food.ScannedFood already present) opening the
-- copied file runs neither onCreate nor onUpgrade.
--
-- ---------------------------------------------------------------------------
-- THE SHIPPED FOOD CATALOGUE (the replacement web service serves the same one)
--
-- FoodKey is an INTEGER (positive = known to the server). FoodPK = FoodID =
-- FoodKey for every shipped food. Nutrients are per 100 g and ServingSize is 1,
-- so the app's formula  kcal = servings * Calories * GramWeight / 100 / ServingSize
-- gives the energy of one unit (FoodMeasure.GramWeight = grams in one unit).
-- The exchange group of a food is its CategoryID (FoodCategory below):
--   1 Starch, 2 Fruit, 3 Vegetable, 4 Protein, 5 Dairy, 6 Fat.
--
--   FoodKey  Name                                   Exchange group (CategoryID)
--   1001     Apple, raw                             2 Fruit
--   1002     Banana, raw                            2 Fruit
--   1003     Orange, raw                            2 Fruit
--   1004     White rice, cooked                     1 Starch
--   1005     Whole wheat bread                      1 Starch
--   1006     Oatmeal, cooked with water             1 Starch
--   1007     Broccoli, boiled                       3 Vegetable
--   1008     Carrot, raw                            3 Vegetable
--   1009     Chicken breast, skinless, roasted      4 Protein
--   1010     Egg, whole, hard-boiled                4 Protein
--   1011     Salmon, Atlantic, cooked               4 Protein
--   1012     Milk, 2% reduced fat                   5 Dairy
--   1013     Yogurt, plain, low fat                 5 Dairy
--   1014     Olive oil                              6 Fat
--   1015     Almonds                                6 Fat
--
-- Measures (MeasureID Description): 1 medium, 2 slice, 3 large, 4 cup, 5 oz,
-- 6 tbsp, 7 tsp, 8 fl oz, 9 container (6 oz), 10 fillet, 20 gram.
-- Every food has the unit 20 "gram" (GramWeight 1) plus its household units;
-- the household unit with the lowest MeasureID is the food's first unit
-- (getMesureIDForExchnage takes the first FoodMeasure row of a food).
--
-- Exercises: 257, 259, 260, 267, 268, 269 are the ids the code names;
-- 101-109 are ordinary activities. CaloriesPerHour is kcal per hour per pound
-- of body weight (the app multiplies it by the weight, lbs by default).
-- ---------------------------------------------------------------------------

PRAGMA user_version = 2;

BEGIN TRANSACTION;

-- Android reads (and would otherwise create) this table when it opens the file.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');

-- ===========================================================================
-- Schema (names are case-sensitive for the app's getColumnIndex reads)
-- ===========================================================================

CREATE TABLE Food (
  FoodPK        INTEGER PRIMARY KEY,       -- rowid alias, read by the food lists
  FoodKey       INTEGER NOT NULL UNIQUE,   -- conflict target of every REPLACE INTO Food
  FoodID        INTEGER,                   -- -100 = "my foods"
  Name          TEXT,
  CategoryID    INTEGER,
  Calories      REAL,
  Fat           REAL,
  Sodium        REAL,
  Carbohydrates REAL,
  SaturatedFat  REAL,
  Cholesterol   REAL,
  Protein       REAL,
  Fiber         REAL,
  Sugars        REAL,
  Pot           REAL,
  A             REAL,
  Thi           REAL,
  Rib           REAL,
  Nia           REAL,
  B6            REAL,
  B12           REAL,
  Fol           REAL,
  C             REAL,
  Calc          REAL,
  Iron          REAL,
  Mag           REAL,
  Zn            REAL,
  ServingSize   REAL,
  Transfat      REAL,
  E             REAL,
  D             REAL,
  Folate        REAL,
  Frequency     INTEGER,
  UserID        INTEGER,
  CompanyID     INTEGER,                   -- -200 = "program foods"
  UPCA          TEXT,                      -- TEXT keeps leading zeros
  FactualID     TEXT,
  FoodTags      TEXT,                      -- searched with LIKE, never written by the app
  ScannedFood   boolean                    -- the column onUpgrade(1 -> 2) adds
);

CREATE TABLE FoodMeasure (
  FoodID     INTEGER NOT NULL,             -- = Food.FoodKey
  MeasureID  INTEGER NOT NULL,             -- = Measure.MeasureID
  GramWeight REAL,                         -- grams in one unit
  PRIMARY KEY (FoodID, MeasureID)
);

CREATE TABLE Measure (
  MeasureID   INTEGER PRIMARY KEY,
  Description TEXT
);

CREATE TABLE FoodCategory (
  CategoryID INTEGER PRIMARY KEY,
  Name       TEXT
);

CREATE TABLE Messages (
  Id     INTEGER PRIMARY KEY,              -- conflict target of REPLACE INTO 'Messages'
  Text   TEXT,
  Sender INTEGER,                          -- 0 = the coach
  Date   TEXT,                             -- Unix seconds as text
  Read   INTEGER
);

CREATE TABLE user (
  id                  INTEGER PRIMARY KEY, -- the app only ever updates id = 1
  weight_goal         REAL,
  Height              REAL,
  Goals               TEXT,
  BirthDate           TEXT,
  Profession          TEXT,
  BodyType            TEXT,
  GoalStartDate       TEXT,
  ProteinRequirements TEXT,
  gender              TEXT,
  lactating           TEXT,
  goalrate            TEXT,
  BMR                 REAL,
  CarbRatio           REAL,
  ProteinRatio        REAL,
  FatRatio            REAL
);

-- Column order matters: getGraphData reads SELECT * by position.
CREATE TABLE weightlog (
  id         INTEGER PRIMARY KEY,          -- 0
  weight     REAL,                         -- 1
  logtime    TEXT UNIQUE,                  -- 2  'yyyy-MM-dd', one row per day
  deleted    INTEGER,                      -- 3  1 = visible
  entry_type INTEGER,                      -- 4
  bodyfat    REAL                          -- 5
);

CREATE TABLE Food_Log (
  MealID   INTEGER PRIMARY KEY,            -- <= 0: created on the device, not uploaded
  MealDate TEXT                            -- 'yyyy-MM-dd HH:mm:ss'
);

CREATE TABLE Food_Log_Items (
  Food_Log_Items_ID INTEGER PRIMARY KEY,
  MealID            INTEGER,
  FoodID            INTEGER,               -- = Food.FoodKey
  MealCode          INTEGER,
  MeasureID         INTEGER,
  NumberOfServings  REAL,
  LastModified      TEXT
);

CREATE TABLE Favorite_Meal (
  Favorite_MealID    INTEGER PRIMARY KEY,
  Favorite_Meal_Name TEXT,
  modified           TEXT
);

CREATE TABLE Favorite_Meal_Items (
  Favorite_Meal_Items_ID    INTEGER PRIMARY KEY,
  Favorite_Meal_Items_strID TEXT UNIQUE,   -- '<mealID>-<FoodID>' from the down-sync
  Favorite_Meal_ID          INTEGER,
  FoodKey                   INTEGER,
  FoodID                    INTEGER,
  MeasureID                 INTEGER,
  Servings                  REAL,
  Last_Modified             TEXT
);

CREATE TABLE Favorite_Food (
  Favorite_FoodID INTEGER PRIMARY KEY AUTOINCREMENT,
  FoodID          INTEGER UNIQUE,          -- = Food.FoodKey
  MeasureID       INTEGER,
  modified        TEXT
);

CREATE TABLE Exercise_Log (
  Exercise_Log_ID       INTEGER PRIMARY KEY AUTOINCREMENT,
  Exercise_Log_StrID    TEXT UNIQUE,       -- 'yyyyMMdd-<ExerciseID as double>'
  ExerciseID            INTEGER,
  Exercise_Time_Minutes INTEGER,           -- kcal for 257/267, steps for 259/269, moves for 268
  Log_Date              TEXT,
  Date_Modified         TEXT
);

CREATE TABLE Exercises (
  ExerciseID      INTEGER PRIMARY KEY,
  ActivityName    TEXT,
  CaloriesPerHour REAL                     -- kcal per hour per lb of body weight
);

-- ===========================================================================
-- Seed rows
-- ===========================================================================

-- Food categories = exchange groups.
INSERT INTO FoodCategory (CategoryID, Name) VALUES
  (1, 'Starch'),
  (2, 'Fruit'),
  (3, 'Vegetable'),
  (4, 'Protein'),
  (5, 'Dairy'),
  (6, 'Fat');

-- Units (all <= 37, so getSpinnerMeasure lists them).
INSERT INTO Measure (MeasureID, Description) VALUES
  (1,  'medium'),
  (2,  'slice'),
  (3,  'large'),
  (4,  'cup'),
  (5,  'oz'),
  (6,  'tbsp'),
  (7,  'tsp'),
  (8,  'fl oz'),
  (9,  'container (6 oz)'),
  (10, 'fillet'),
  (20, 'gram');

-- The catalogue. Values per 100 g (USDA-style): Calories kcal; Fat, Carbohydrates,
-- SaturatedFat, Protein, Fiber, Sugars, Transfat g; Sodium, Cholesterol, Pot,
-- Calc, Iron, Mag, Zn, Thi, Rib, Nia, B6, C, E mg; A IU; B12, Fol, Folate, D mcg.
-- UserID 0 / CompanyID 0: catalogue foods, neither "my foods" nor "program foods".
INSERT INTO Food (FoodPK, FoodKey, FoodID, Name, CategoryID,
  Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars,
  Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn,
  ServingSize, Transfat, E, D, Folate,
  Frequency, UserID, CompanyID, UPCA, FactualID, FoodTags, ScannedFood) VALUES
  (1001, 1001, 1001, 'Apple, raw', 2,
   52, 0.17, 1, 13.81, 0.03, 0, 0.26, 2.4, 10.39,
   107, 54, 0.017, 0.026, 0.091, 0.041, 0, 3, 4.6, 6, 0.12, 5, 0.04,
   1, 0, 0.18, 0, 3,
   95, 0, 0, NULL, NULL, 'fruit apple fresh snack', 0),
  (1002, 1002, 1002, 'Banana, raw', 2,
   89, 0.33, 1, 22.84, 0.11, 0, 1.09, 2.6, 12.23,
   358, 64, 0.031, 0.073, 0.665, 0.367, 0, 20, 8.7, 5, 0.26, 27, 0.15,
   1, 0, 0.10, 0, 20,
   90, 0, 0, NULL, NULL, 'fruit banana fresh snack', 0),
  (1003, 1003, 1003, 'Orange, raw', 2,
   47, 0.12, 0, 11.75, 0.02, 0, 0.94, 2.4, 9.35,
   181, 225, 0.087, 0.040, 0.282, 0.060, 0, 30, 53.2, 40, 0.10, 10, 0.07,
   1, 0, 0.18, 0, 30,
   70, 0, 0, NULL, NULL, 'fruit orange citrus fresh', 0),
  (1004, 1004, 1004, 'White rice, cooked', 1,
   130, 0.28, 1, 28.17, 0.08, 0, 2.69, 0.4, 0.05,
   35, 0, 0.163, 0.013, 1.476, 0.093, 0, 58, 0, 10, 1.20, 12, 0.49,
   1, 0, 0.04, 0, 58,
   85, 0, 0, NULL, NULL, 'starch grain rice white cooked', 0),
  (1005, 1005, 1005, 'Whole wheat bread', 1,
   252, 3.50, 450, 42.71, 0.75, 0, 12.45, 6.0, 4.41,
   254, 3, 0.392, 0.165, 4.438, 0.215, 0, 42, 0, 161, 2.47, 76, 1.80,
   1, 0, 0.35, 0, 42,
   80, 0, 0, NULL, NULL, 'starch grain bread whole wheat toast', 0),
  (1006, 1006, 1006, 'Oatmeal, cooked with water', 1,
   71, 1.52, 4, 12.00, 0.31, 0, 2.54, 1.7, 0.27,
   70, 0, 0.076, 0.019, 0.226, 0.005, 0, 6, 0, 9, 0.90, 27, 1.00,
   1, 0, 0.08, 0, 6,
   60, 0, 0, NULL, NULL, 'starch grain oats oatmeal porridge breakfast cereal', 0),
  (1007, 1007, 1007, 'Broccoli, boiled', 3,
   35, 0.41, 41, 7.18, 0.08, 0, 2.38, 3.3, 1.39,
   293, 1548, 0.063, 0.123, 0.553, 0.200, 0, 108, 64.9, 40, 0.67, 21, 0.45,
   1, 0, 1.45, 0, 108,
   65, 0, 0, NULL, NULL, 'vegetable broccoli green cooked', 0),
  (1008, 1008, 1008, 'Carrot, raw', 3,
   41, 0.24, 69, 9.58, 0.04, 0, 0.93, 2.8, 4.74,
   320, 16706, 0.066, 0.058, 0.983, 0.138, 0, 19, 5.9, 33, 0.30, 12, 0.24,
   1, 0, 0.66, 0, 19,
   55, 0, 0, NULL, NULL, 'vegetable carrot raw snack', 0),
  (1009, 1009, 1009, 'Chicken breast, skinless, roasted', 4,
   165, 3.57, 74, 0, 1.01, 85, 31.02, 0, 0,
   256, 21, 0.070, 0.114, 13.712, 0.600, 0.34, 4, 0, 15, 1.04, 29, 1.00,
   1, 0.03, 0.27, 0.1, 4,
   100, 0, 0, NULL, NULL, 'protein meat chicken poultry breast lean', 0),
  (1010, 1010, 1010, 'Egg, whole, hard-boiled', 4,
   155, 10.61, 124, 1.12, 3.27, 373, 12.58, 0, 1.12,
   126, 520, 0.066, 0.513, 0.064, 0.121, 1.11, 44, 0, 50, 1.19, 10, 1.05,
   1, 0.02, 1.03, 2.2, 44,
   75, 0, 0, NULL, NULL, 'protein egg eggs breakfast boiled', 0),
  (1011, 1011, 1011, 'Salmon, Atlantic, cooked', 4,
   206, 12.35, 61, 0, 2.51, 63, 22.10, 0, 0,
   384, 50, 0.340, 0.135, 8.045, 0.647, 2.80, 34, 3.7, 15, 0.34, 30, 0.43,
   1, 0, 3.55, 13.1, 34,
   50, 0, 0, NULL, NULL, 'protein fish salmon seafood', 0),
  (1012, 1012, 1012, 'Milk, 2% reduced fat', 5,
   50, 1.98, 47, 4.80, 1.26, 8, 3.30, 0, 5.06,
   140, 190, 0.039, 0.185, 0.092, 0.038, 0.53, 5, 0.2, 120, 0.03, 11, 0.48,
   1, 0.06, 0.03, 1.2, 5,
   85, 0, 0, NULL, NULL, 'dairy milk drink beverage', 0),
  (1013, 1013, 1013, 'Yogurt, plain, low fat', 5,
   63, 1.55, 70, 7.04, 1.00, 6, 5.25, 0, 7.04,
   234, 51, 0.044, 0.214, 0.114, 0.049, 0.56, 11, 0.8, 183, 0.08, 17, 0.89,
   1, 0, 0.03, 0, 11,
   60, 0, 0, NULL, NULL, 'dairy yogurt yoghurt plain snack', 0),
  (1014, 1014, 1014, 'Olive oil', 6,
   884, 100, 2, 0, 13.81, 0, 0, 0, 0,
   1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0.56, 0, 0,
   1, 0, 14.35, 0, 0,
   70, 0, 0, NULL, NULL, 'fat oil olive cooking dressing', 0),
  (1015, 1015, 1015, 'Almonds', 6,
   579, 49.93, 1, 21.55, 3.80, 0, 21.15, 12.5, 4.35,
   733, 2, 0.205, 1.138, 3.618, 0.137, 0, 44, 0, 269, 3.71, 270, 3.12,
   1, 0.01, 25.63, 0, 44,
   45, 0, 0, NULL, NULL, 'fat nuts almond snack', 0);

-- Units of each food: (FoodKey, MeasureID, grams in one unit).
INSERT INTO FoodMeasure (FoodID, MeasureID, GramWeight) VALUES
  (1001, 1, 182),   (1001, 4, 125),  (1001, 20, 1),    -- apple: medium, cup sliced
  (1002, 1, 118),   (1002, 4, 150),  (1002, 20, 1),    -- banana: medium, cup sliced
  (1003, 1, 131),   (1003, 4, 180),  (1003, 20, 1),    -- orange: medium, cup sections
  (1004, 4, 158),   (1004, 20, 1),                     -- rice: cup
  (1005, 2, 32),    (1005, 20, 1),                     -- bread: slice
  (1006, 4, 234),   (1006, 20, 1),                     -- oatmeal: cup
  (1007, 4, 156),   (1007, 20, 1),                     -- broccoli: cup chopped
  (1008, 1, 61),    (1008, 4, 128),  (1008, 20, 1),    -- carrot: medium, cup chopped
  (1009, 5, 28.35), (1009, 20, 1),                     -- chicken: oz
  (1010, 3, 50),    (1010, 20, 1),                     -- egg: large
  (1011, 5, 28.35), (1011, 10, 178), (1011, 20, 1),    -- salmon: oz, fillet
  (1012, 4, 244),   (1012, 8, 30.5), (1012, 20, 1),    -- milk: cup, fl oz
  (1013, 4, 245),   (1013, 9, 170),  (1013, 20, 1),    -- yogurt: cup, container
  (1014, 6, 13.5),  (1014, 7, 4.5),  (1014, 20, 1),    -- olive oil: tbsp, tsp
  (1015, 5, 28.35), (1015, 20, 1);                     -- almonds: oz

-- The exercise catalogue. Special ids (the code names them):
--   257 the value entered is kcal burned (counted as is)
--   259 steps from a pedometer (never counted as kcal)
--   260 an ordinary activity (named in a case in MyLogActivity)
--   267 Fitbit kcal (counted only when the preference ignoreFitbit is false)
--   268 moves from an activity tracker (never counted)
--   269 Fitbit steps (never counted)
INSERT INTO Exercises (ExerciseID, ActivityName, CaloriesPerHour) VALUES
  (257, 'Calories burned (enter calories)', 0),
  (259, 'Steps (pedometer)',                0),
  (260, 'Walking, moderate pace (3 mph)',   1.59),
  (267, 'Fitbit calories burned',           0),
  (268, 'Moves (activity tracker)',         0),
  (269, 'Fitbit steps',                     0),
  (101, 'Aerobics, low impact',             2.27),
  (102, 'Bicycling, moderate (12-14 mph)',  3.63),
  (103, 'Elliptical trainer, moderate',     2.27),
  (104, 'Jumping rope',                     5.58),
  (105, 'Running, 6 mph',                   4.45),
  (106, 'Swimming laps, moderate',          3.18),
  (107, 'Tennis',                           3.31),
  (108, 'Weight lifting, general',          1.59),
  (109, 'Yoga',                             1.13);

-- The one profile row. GetUserData / SyncUser fill it with UPDATE ... WHERE id = 1.
-- The numbers the screens read are 0 until then (not NULL, so getString shows "0").
INSERT INTO user (id, weight_goal, Height, Goals, BirthDate, Profession, BodyType,
  GoalStartDate, ProteinRequirements, gender, lactating, goalrate,
  BMR, CarbRatio, ProteinRatio, FatRatio) VALUES
  (1, 0, 0, NULL, NULL, NULL, NULL,
   NULL, NULL, NULL, 'false', NULL,
   0, 0, 0, 0);

COMMIT;
