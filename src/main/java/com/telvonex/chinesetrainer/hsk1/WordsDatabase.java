package com.telvonex.chinesetrainer.hsk1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the SQLite file that is copied from the bundled assets on first open and used in place
 * afterwards.
 */
public final class WordsDatabase {

    /** The database. */
    private SQLiteDatabase db;

    /** The context. */
    Context context;

    /** The folder that holds the database file. */
    protected static String dbPath = "/data/data/com.telvonex.chinesetrainer.hsk"+ MyApp.hskLevel +"/databases/";

    /** The database file name. */
    protected static String dbName = "hsk"+ MyApp.hskLevel +".sl";

    /**
     * Instantiates a new database.
     * 
     * @param context
     *            the context
     */
    public WordsDatabase(final Context context) {
        this.context = context;
        Log.i("WordsDatabase", "DB_NAME: "+dbName);
    }

    /**
     * Query words.
     * 
     * @param where
     *            the where
     * @param orderBy
     *            the order by
     * @param limit
     *            the limit
     * @return the cursor
     */
    private Cursor queryWords(final String where, final String orderBy, final String limit) {
        // The adapter reads these columns by position, so reordering them changes what it shows.
        final String[] cols = { "_id", "score", "hsk_level", "simp", "pinyin", "eng", "starred" };

        // to maintain all your word in rows into a cursor
        Cursor cursor = null;

        // build query base on the filter condition you have set
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("word");
        // No selection arguments are passed, so where must be complete SQL. Callers build it by
        // string concatenation.
        cursor = builder.query(this.db, cols, where, null, null, null, orderBy, limit);

        if (cursor == null) {
            Log.i("WordsDatabase", "cursor is null");
        } else if (cursor.getCount() == 0) {
        } else {
            // A non-empty cursor comes back on its first row. An empty one is left before the
            // first row, so callers must check the count.
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Install a database version 1 from the asset folder
     * 
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */
    private void installDatabase() throws IOException {
        Log.i("WordsDatabase", "installDataBaseV1()");
        InputStream inputStream;

        Log.i("WordsDatabase", "copyDataBase");
        final String outFileName = WordsDatabase.dbPath + WordsDatabase.dbName;

        Log.i("WordsDatabase", "copyDataBase before");
        final File dbfile = new File(outFileName);
        // The copy happens only when the file is missing. An existing file is kept as it is.
        final boolean dbexist = dbfile.exists();

        if (!dbexist) {
            Log.i("WordsDatabase", "copyDataBase after");

            final File dir = new File(WordsDatabase.dbPath);
            if (!dir.exists()) {
                Log.i("WordsDatabase", "before 1");
                dir.mkdirs();
            }

            final OutputStream myOutput = new FileOutputStream(outFileName);
            Log.i("WordsDatabase", "before 2");

            byte[] buffer = new byte[2048];
            int length;
            Log.i("WordsDatabase", "before 3");

            Log.i("WordsDatabase", "before 4" + this.context.getAssets());
            final String[] listAssets = this.context.getAssets().list("");
            Log.i("WordsDatabase", "before 5");

            Log.i("WordsDatabase", "before assets");
            for (final String fileFrom : listAssets) {
                Log.i("WordsDatabase", "copyDataBase asset: " + fileFrom);

                // Every asset whose name contains dbName is appended to the same file, in listing
                // order. If none matches, an empty file is left behind.
                if (fileFrom.contains(WordsDatabase.dbName)) {
                    Log.i("WordsDatabase", "copyDataBase: contains db asset");

                    inputStream = this.context.getAssets().open(fileFrom);

                    while ((length = inputStream.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    inputStream.close();
                }
            }
            myOutput.flush();
            myOutput.close();
        }

        this.db = SQLiteDatabase.openDatabase(WordsDatabase.dbPath + WordsDatabase.dbName, null,
            SQLiteDatabase.OPEN_READWRITE);
        // The version is set to 1 after every install, including when an existing file was opened.
        db.setVersion(1);
    }

    /**
     * Gets the all words.
     * 
     * @return the all words
     */
    public Cursor getAllWords() {
        // Unlike dbPath, the level filter reads hskLevel on each call.
        return queryWords("hsk_level="+MyApp.hskLevel, null, null);
    }

    /**
     * Gets the words by mode.
     * 
     * @param mode
     *            the mode
     * @return the words by mode
     */
    public Cursor getWordsByMode(final int mode) {
        String extra = "";
        if (mode == 2) {
            extra = " and starred=1";
        }

        // Mode 2 keeps only starred words. Any other mode takes all words of the level. Lowest
        // scores come first, and at most 10 rows are returned.
        return queryWords("hsk_level="+MyApp.hskLevel + extra, "score", "10");
    }

    /**
     * Gets the distractor words.
     * 
     * @param notWordId
     *            the not word id
     * @param thresholdScore
     *            the threshold score
     * @return the distractor words
     */
    public Cursor getDistractorWords(final int notWordId, final int thresholdScore) {
        // Up to 4 random words, never the target itself, from any level. The score=0 test only
        // adds rows when thresholdScore is 0 or less.
        return queryWords("(score=0 or score<" + thresholdScore + ") and _id!=" + notWordId, "random()", "4");
    }

    /**
     * Sets the starred.
     * 
     * @param wordId
     *            the word id
     * @param value
     *            the value
     */
    public void setStarred(final int wordId, final boolean value) {
        final ContentValues args = new ContentValues();
        if (value) {
            args.put("starred", 1);
        } else {
            args.put("starred", 0);
        }

        db.update("word", args, "_id=" + wordId, null);
    }

    /**
     * Update score.
     * 
     * @param wordId
     *            the word id
     * @param correct
     *            the correct
     * @param currentScore
     *            the current score
     */
    public void updateScore(final int wordId, final boolean correct, final int currentScore) {
        final ContentValues args = new ContentValues();
        if (correct) {
            // The new score comes from the caller's value, not the stored one. A wrong answer
            // resets it to 0.
            args.put("score", currentScore + 1);
        } else {
            args.put("score", 0);
        }

        db.update("word", args, "_id=" + wordId, null);
    }

    /**
     * Gets the starred words.
     * 
     * @return the starred words
     */
    public Cursor getStarredWords() {
        return queryWords("hsk_level="+MyApp.hskLevel+" and starred=1", null, null);
    }

    /**
     * Gets the scored words.
     * 
     * @return the scored words
     */
    public Cursor getScoredWords() {
        return queryWords("hsk_level="+MyApp.hskLevel+" and score>0", null, null);
    }

    /**
     * Closes the database.
     */
    public void close() {
        db.close();
    }

    /**
     * Open database to read and write.
     * 
     * this is where database get created
     */
    public boolean openDatabase() {
        Log.i("WordsDatabase", "openDataBase()");
        // Opens only when there is no open handle. Any open failure falls back to installing the
        // file, and false is returned only if that also fails.
        if (this.db == null || !this.db.isOpen()) {
            try {
                Log.i("WordsDatabase", "openDataBase() OPEN");
                this.db = SQLiteDatabase.openDatabase(WordsDatabase.dbPath + WordsDatabase.dbName, null,
                    SQLiteDatabase.OPEN_READWRITE);
                Log.i("WordsDatabase", "openDataBase(): version = " + this.db.getVersion());
            } catch (final Exception e) {
                try {
                    this.installDatabase();
                } catch (final Exception ex) {
                    Log.i("WordsDatabase", "openDataBase(): Exception: " + ex.toString());
                    return false;
                }
            }
        }
        return true;
    }

}
