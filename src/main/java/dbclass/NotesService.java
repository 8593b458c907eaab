/*
 * Keeps the keyword search history in the notes table. addNote trims old rows and then always
 * inserts the new keyword. getAllNoteList returns at most 20 rows, newest first, and delete clears
 * the table. All methods share the helper built in the constructor.
 */
package dbclass;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bean.NotesBean;

import java.util.ArrayList;
import java.util.List;

public class NotesService {
    DBOpenHelper dbOpenHelper;

    public  NotesService(Context context) {
        this.dbOpenHelper = new DBOpenHelper(context);
    }

    //添加新note
    public void addNote(NotesBean notesBean){
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        Cursor c = null;
        int shuliang=0;
        int maxid=0;
        // The aggregate returns one row, giving the row count and the id carried on that row.
        c=db.rawQuery("select count(id) as shuliang,id from notes order by id desc ",null);
        while(c.moveToNext()) {//查询出来的总数
            shuliang = c.getInt(c.getColumnIndex("shuliang"));//获取总数
            maxid = c.getInt(c.getColumnIndex("id"));//获取最后一条记录的ID
        }

        // Example: 22 rows and an id of 40 give a cutoff of 20, so ids below 20 are deleted.
        if(shuliang>20&&maxid>20) {//判断如果记录的条数大于20条则删除
            int checkid = maxid - 20;
            db.execSQL("delete from notes where id < " + checkid);
        }
        c.close();
        // There is no duplicate or empty-text check here, unlike the city history, so one keyword
        // can be stored many times.
        db.execSQL("insert into notes(content) values(?)",new Object[]{notesBean.getConcet()});//插入新的关键字
    }

    //删除所有数据
    public void delete(){
        SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from notes");
    }


    //得到所有note
    public List<NotesBean> getAllNoteList(){
        List<NotesBean> notesBeans = new ArrayList<NotesBean>();
        SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
        // limit 0,20 skips no rows and returns at most 20 of the newest.
        Cursor cursor = db.rawQuery("select * from notes order by id desc limit 0,20",null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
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
