/*
 * Fills list rows from a word cursor. newView inflates the row layout and binds it at once, and
 * bindView copies one row into the row's views. bindView reads columns by position: 0 id, 1 score,
 * 3 word, 4 numbered pinyin, 5 definition. Those positions match the column order that
 * WordsDatabase queries return.
 */
package com.telvonex.chinesetrainer.hsk1;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caldatix.toneconvert.PinYinNumberToToneConvertorImpl;

public final class WordListCursorAdapter extends CursorAdapter {

    ViewGroup parent;
    /**
     * These view and button fields are overwritten on every bind, so they only ever refer to the
     * most recently bound row.
     */
    int wordId;
    StarButton starToggle;
    SoundButton playButton;
    TextView checkedView;
    TextView wordView;
    TextView pinyinView;
    TextView definitionView;
    LayoutInflater inflater;
    WordsDatabase database;
    Cursor cursor;
    CursorAdapter self;
    PinYinNumberToToneConvertorImpl converter;
    MyApp app;

    public WordListCursorAdapter(Context context, Cursor c, WordsDatabase database) {
        super(context,c);
        this.inflater = LayoutInflater.from(context);
        this.database = database;
        this.cursor = c;
        this.self = this;
        this.converter = new PinYinNumberToToneConvertorImpl();
        // The cast needs the application class to be MyApp, or construction fails.
        this.app = ((MyApp)context.getApplicationContext());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // set up child views here
        wordId = cursor.getInt(0);

        Log.i("WordlistCursorAdapter", "myApp: " + app);
        // The star button gets the cursor given to the constructor, not the cursor passed to this
        // bind.
        starToggle = new StarButton((CheckBox) view.findViewById(R.id.cbox), wordId, database, this.cursor, app);
        playButton = new SoundButton((ImageButton) view.findViewById(R.id.playbtn), wordId);

        checkedView = (TextView) view.findViewById(R.id.checked);
        wordView    = (TextView) view.findViewById(R.id.word);
        pinyinView  = (TextView) view.findViewById(R.id.pinyin);
        definitionView    = (TextView) view.findViewById(R.id.definition);

        // score
        if (cursor.getInt(1) > 0)
            checkedView.setVisibility(View.VISIBLE);
        else
            checkedView.setVisibility(View.INVISIBLE);

        String eng = MyApp.formatWord(cursor.getString(5));

        // bind ui
        wordView.setText(     cursor.getString(3));
        // Column 4 holds pinyin with tone numbers, and the converter turns it into pinyin with
        // tone marks.
        pinyinView.setText(   converter.convert(cursor.getString(4)));
        definitionView.setText(eng);

    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {

        this.parent = parent;
        // Passing false leaves attaching the row to the list, which adds it itself.
        final View view = inflater.inflate(R.layout.hsklist_result, parent, false);
        bindView(view,context,c);
        return view;
    }
}
