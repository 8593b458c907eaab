/*
 * Keeps a short history of entered city names in the city table. addNote trims old rows and
 * inserts a name only when it is not already stored. getAllNoteList returns the rows newest first,
 * and delete empties the table. Every method opens the database through the one helper built in
 * the constructor.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

public class CityService {
    DBOpenHelper dbOpenHelper;

    public  CityService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    //添加新note
    public void addNote(NotesBean notesBean){
        // Empty names are skipped before any database work; a null name throws here because equals
        // is called on it.
        if(!notesBean.getConcet().equals("")) {
            SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
            int shuliang = 0;
            int maxid = 0;
            Cursor c = null;
            // A count aggregate with no GROUP BY yields a single row, so the loop runs once and
            // leaves the row count and the id carried on that row.
            c = db.rawQuery("select count(id) as shuliang,id from city order by id desc ", null);
            while (c.moveToNext()) {//查询出来的总数
                shuliang = c.getInt(c.getColumnIndex("shuliang"));//获取总数
                maxid = c.getInt(c.getColumnIndex("id"));//获取最后一条记录的ID
            }
            c.close();

            // Example: 25 rows and an id of 30 give a cutoff of 10, so every row with an id below
            // 10 is deleted before the new name is checked.
            if (shuliang > 20 && maxid > 20) {//判断如果记录的条数大于20条则删除
                // The cutoff is taken from the id, not from the count, so gaps left by earlier
                // deletes change how many rows survive.
                int checkid = maxid - 20;
                db.execSQL("delete from city where id < " + checkid);
            }

            int k = 0;
            // Any row with the same content sets k, so a repeated city name is stored only once
            // and keeps its older id.
            c = db.rawQuery("select * from city where content = ? order by id desc ", new String[]{notesBean.getConcet()});
            while (c.moveToNext()) {
                k = 1;
            }
            c.close();
            if (k == 0) {//如果要查询的城市名不存在则添加
                db.execSQL("insert into city(content) values(?)", new Object[]{notesBean.getConcet()});
            }
        }
    }

    //删除所有数据
    public void delete(){
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from city");
    }


    //得到所有note
    public List<NotesBean> getAllNoteList(){
        List<NotesBean> notesBeans = new ArrayList<NotesBean>();
        SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from city order by id desc",null);
        while (cursor.moveToNext()) {
            // addNote writes only content; the table fills the id key on insert.
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            NotesBean notesBean = new NotesBean();
            notesBean.setId(id);
            notesBean.setConcet(content);
            notesBeans.add(notesBean);
        }
        cursor.close();
        return notesBeans;
    }
}
